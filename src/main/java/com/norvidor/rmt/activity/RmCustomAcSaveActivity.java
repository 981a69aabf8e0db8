/*
 * Lets the user name an air-conditioner button, pick a mode and a temperature, then store the
 * button record with its learned IR code. onCreate reads the edited button, sub-remote, position
 * and code bytes from the intent, then binds the views, attaches listeners and paints the current
 * state through initView. The two pickers write mCurrentMode or mCurrentTem and repaint. The
 * title-bar save button starts SaveCodeTask, which shows a progress dialog, writes the button and
 * then its code row in the background, and closes the screen on success or shows a failure toast.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.List;

public class RmCustomAcSaveActivity extends TitleActivity {

    private EditText mItemNameText;

    private Button   mSelectModeButton;

    private Button   mSelectTemButton;

    private ButtonData  mButtonData;

    private SubIRTableData   mSubIRTableData;

    /**
     * Slot position from the intent, 1 when the extra is absent; it is copied only onto a newly
     * created button.
     */
    private int        mIndex;

    private byte[]      mStudyCode;

    /**
     * Mode index 0 to 4, matching initView's switch cases hot, cool, arefaction, ventilate and
     * auto; the screen starts on cool.
     */
    private int mCurrentMode = 1;

    /**
     * Bounds handed to the temperature wheel; the starting value of 28 lies inside 16..33.
     */
    private final int MAX_TEM = 33;
    
    private final int MIN_TEM = 16;
    
    private int mCurrentTem = 28;

    private void findView() {

        mItemNameText = (EditText) findViewById(R.id.item_name);

        mSelectModeButton = (Button) findViewById(R.id.btn_select_mode);

        mSelectTemButton = (Button) findViewById(R.id.btn_select_tem);
    }

    /**
     * Repaints both buttons from the current fields; a mode outside 0..4 hits the default case and
     * leaves the mode button's text and icons unchanged.
     */
    private void initView() {
        switch (mCurrentMode) {
        case 0:
            mSelectModeButton.setText(R.string.ac_mode_hot);
            mSelectModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_sun2, 0, R.drawable.arrow_small_right, 0);
            break;
        case 1:
            mSelectModeButton.setText(R.string.ac_mode_cool);
            mSelectModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_cold2, 0, R.drawable.arrow_small_right, 0);
            break;
        case 2:
            mSelectModeButton.setText(R.string.ac_mode_arefaction);
            mSelectModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_rain2, 0, R.drawable.arrow_small_right, 0);
            break;
        case 3:
            mSelectModeButton.setText(R.string.ac_mode_ventilate);
            mSelectModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_wind2, 0, R.drawable.arrow_small_right, 0);
            break;
        case 4:
            mSelectModeButton.setText(R.string.ac_mode_auto);
            mSelectModeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_mode_auto2, 0, R.drawable.arrow_small_right, 0);
            break;
        default:
            break;
        }
        
        // The temperature is inserted into the format_tem_unit string, so 28 becomes that template
        // filled with 28.
        mSelectTemButton.setText(getString(R.string.format_tem_unit, mCurrentTem));
    }

    private void setListener() {

        mSelectModeButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The list's selected position is stored directly as the mode, so ac_mode_array
                // must list modes in the same order as initView's cases.
                String[] modeArray = getResources().getStringArray(R.array.ac_mode_array);
                BLListAlert.showAlert(RmCustomAcSaveActivity.this, getString(R.string.select_ac_mode), modeArray, null, new BLListAlert.OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        mCurrentMode = whichButton;
                        initView();
                    }
                }, null);
            }
        });

        mSelectTemButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                
                BLWheelAlert.showAlert(RmCustomAcSaveActivity.this, R.string.select_ac_mode_tem, mCurrentTem, MIN_TEM, MAX_TEM, new BLWheelAlert.OnAlertClick() {
                    
                    @Override
                    public void onClick(int which) {
                        mCurrentTem = which;
                        initView();
                    }
                });
            }
        });

        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                new SaveCodeTask().execute();
            }
        });
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_custom_button_save_layout);

        setBackVisible();

        setTitle(R.string.naming_pattern);

        // A null button means a new button is being created; otherwise the existing record is
        // edited in place.
        mButtonData = (ButtonData) getIntent().getSerializableExtra("INTENT_EDIT_BUTTON");

        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");

        mIndex = getIntent().getIntExtra("INTENT_POSITION", 1);

        mStudyCode = getIntent().getByteArrayExtra("INTENT_CODE_DATA");

        findView();
        setListener();
        initView();

    }

    /**
     * mSaved stays false unless every database step completes, so any SQLException thrown in
     * doInBackground leads to the failure toast.
     */
    class SaveCodeTask extends AsyncTask<Void, Void, Void> {

        MyProgressDialog myProgressDialog;

        private boolean mSaved;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
                // For a new button, the id is one more than the id of the last row queryForAll
                // returns, or 1 when the table is empty; for example, a last id of 7 gives 8.
                if (mButtonData == null) {
                    mButtonData = new ButtonData();
                    List<ButtonData> list = buttonDataDao.queryForAll();
                    if (list == null || list.isEmpty()) {
                        mButtonData.setId(1L);
                    } else {
                        mButtonData.setId(1L + (list.get(list.size() - 1).getId()));
                    }
                    mButtonData.setIndex(mIndex);
                    mButtonData.setSubIRId(mSubIRTableData.getId());
                }
                // The stored name joins the typed text and the temperature label, so "Bedroom" at
                // 28 becomes "Bedroom" followed by the formatted 28.
                mButtonData.setName(mItemNameText.getText().toString() + mSelectTemButton.getText().toString());
                // The mode index is saved as the button type.
                mButtonData.setType(mCurrentMode);
                buttonDataDao.createOrUpdate(mButtonData);

                CodeDataDao codeDataDao = new CodeDataDao(getHelper());
                // Existing codes for this button id are deleted first, so the new code row
                // replaces them instead of sitting beside them on a re-save.
                codeDataDao.deleteCodeByButtonId(mButtonData.getId());
                CodeData codeData = new CodeData();
                codeData.setButtonId(mButtonData.getId());
                codeData.setIrCode(mStudyCode);
                codeDataDao.createOrUpdate(codeData);
                mSaved = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is created in onPreExecute, which runs before doInBackground, so it is
            // already set when this method runs.
            myProgressDialog.dismiss();
            if (mSaved) {
                // back() runs only after a successful save; the screen stays open on failure so
                // the user can retry.
                back();
            } else {
                CommonUnit.toastShow(RmCustomAcSaveActivity.this, R.string.save_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(RmCustomAcSaveActivity.this);
            myProgressDialog.setMessage(R.string.saving);
            myProgressDialog.show();
        }
    }

}
