/*
 * Form for adding a user-defined network radio station. A name and a URL are checked for
 * emptiness, then stored as a custom channel and the screen is closed. Save in the title bar is
 * the only action.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.dao.M1NetRadioInfoDao;
import com.norvidor.rmt.db.data.M1NetRadioInfo;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;

public class M1AddCustomRadioActivity extends TitleActivity {

    private EditText mRadioNameView;

    private EditText mRadioUrlView;

    /**
     * Checks the name before the URL, so at most one toast appears per tap. Only emptiness is
     * tested, so text made only of spaces counts as filled.
     */
    private boolean checkInputMessage() {
        if (TextUtils.isEmpty(mRadioNameView.getText().toString())) {
            CommonUnit.toastShow(this, R.string.input_radio_name);
            return false;
        } else if (TextUtils.isEmpty(mRadioUrlView.getText().toString())) {
            CommonUnit.toastShow(this, R.string.input_radio_url);
            return false;
        }
        return true;
    }

    private void findView() {
        mRadioNameView = (EditText) findViewById(R.id.radio_name_view);

        mRadioUrlView = (EditText) findViewById(R.id.radio_url_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_add_custom_radio_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.add_radio_address);

        findView();
        setListener();
    }

    private void saveRadio() {
        try {
            // The entry is stored with type CUSTOM through createOrUpdate. On a database error the
            // stack trace is printed, no toast is shown and the screen stays open with its input.
            M1NetRadioInfoDao dao = new M1NetRadioInfoDao(getHelper());

            M1NetRadioInfo info = new M1NetRadioInfo();
            info.setChannelName(mRadioNameView.getText().toString());
            // The lists show the English name outside Chinese, so it gets the same name.
            info.setChannelEnName(mRadioNameView.getText().toString());
            info.setChannelAddress(mRadioUrlView.getText().toString());
            info.setChannelType(M1Constat.NetRadioId.CUSTOM);
            dao.createOrUpdate(info);
            back();
            CommonUnit.toastShow(this, R.string.save_success);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {

        setRightButtonOnClick(R.string.save, R.color.m1_orange, new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Nothing is saved unless both fields pass checkInputMessage.
                if (checkInputMessage()) {
                    saveRadio();
                }
            }
        });
    }
}
