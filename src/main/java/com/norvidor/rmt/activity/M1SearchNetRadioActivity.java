package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.adapter.M1NetSourceAdapter;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.dao.M1NetRadioInfoDao;
import com.norvidor.rmt.db.data.M1NetRadioInfo;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stored internet radio stations by name or address and binds the tapped one to the
 * source slot given under INTENT_ACTION, as M1NetRadioActivity does.
 */
public class M1SearchNetRadioActivity extends TitleActivity {

    private EditText             mSearchView;
    private Button               mSearchButton;
    private ListView             mSourceList;
    private M1NetSourceAdapter   mM1NetSourceAdapter;

    private M1BoundUnit          mM1BoundUnit;
    private List<M1NetRadioInfo> mNetSourceList = new ArrayList<M1NetRadioInfo>();

    private String               mBindSourceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_search_net_radio_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.source_net);

        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
        mM1BoundUnit = new M1BoundUnit(this);

        findView();
        setListener();
        mM1NetSourceAdapter = new M1NetSourceAdapter(this, mNetSourceList);
        mSourceList.setAdapter(mM1NetSourceAdapter);
    }

    private void findView() {
        mSearchView = (EditText) findViewById(R.id.search_edit);
        mSearchButton = (Button) findViewById(R.id.btn_search);
        mSourceList = (ListView) findViewById(R.id.source_listview);
    }

    private void setListener() {
        mSearchButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                searchRadio(mSearchView.getText().toString().trim());
            }
        });

        mSourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                M1NetRadioInfo radioInfo = mNetSourceList.get(position);
                BindSoureInfo item = new BindSoureInfo();
                if (CommonUnit.isZh(M1SearchNetRadioActivity.this)) {
                    item.setName(radioInfo.getChannelName());
                } else {
                    item.setName(radioInfo.getChannelEnName());
                }
                item.setPbType(M1Constat.PBType.PLAY_LIST);
                item.setSource(mBindSourceName);
                item.setUrl(String.format("IR:%1$s:-:-", radioInfo.getChannelAddress()));
                mM1BoundUnit.showBoundSourceAlert(RmtApplaction.mControlDevice, item);
            }
        });
    }

    private void searchRadio(String key) {
        mNetSourceList.clear();
        if (!TextUtils.isEmpty(key)) {
            try {
                mNetSourceList.addAll(new M1NetRadioInfoDao(getHelper()).queryRadioLike(key));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        mM1NetSourceAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(key) && mNetSourceList.isEmpty()) {
            CommonUnit.toastShow(this, R.string.no_search_result);
        }
    }
}
