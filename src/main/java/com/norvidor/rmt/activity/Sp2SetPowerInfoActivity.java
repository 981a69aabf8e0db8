/*
 * Edits electricity pricing: the peak price, the low price and the low-price time window. Values
 * are loaded from SettingUnit, and the window is picked in SelectHourActivity, whose reply comes
 * back under request code 1. On save both prices are checked, only the window's start and end hour
 * and minute are sent to the device, and only after the device accepts are the prices and window
 * stored through SettingUnit, after which the screen closes.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

public class Sp2SetPowerInfoActivity extends TitleActivity {

    private EditText           mPeakMoneyText;
    private EditText           mLowMoneyText;
    private TextView           mLowStartTimeText;
    private TextView           mLowEndTimeText;
    private RelativeLayout     mSetTimeLayout;

    private NewModuleNetUnit   mNewModuleNetUnit;
    private BLNetworkDataParse mBlNetworkDataParse;
    private SettingUnit        mSettingUnit;

    private void findView() {
        mSetTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        mLowStartTimeText = (TextView) findViewById(R.id.low_start_time);
        mLowEndTimeText = (TextView) findViewById(R.id.low_end_time);
        mPeakMoneyText = (EditText) findViewById(R.id.peak_money);
        mLowMoneyText = (EditText) findViewById(R.id.low_money);
    }

    /**
     * getLowElectricityTime supplies the start time at index 0 and the end time at index 1.
     */
    private void initView() {
        mPeakMoneyText.setText(String.valueOf(mSettingUnit.getElectricityPeak()));
        mLowMoneyText.setText(String.valueOf(mSettingUnit.getElectricityLow()));

        String[] electricityTime = mSettingUnit.getLowElectricityTime();
        mLowStartTimeText.setText(electricityTime[0]);
        mLowEndTimeText.setText(electricityTime[1]);
    }

    /**
     * Both time texts must be "HH:MM"; "23:00" sends 23 and 0, and text without a colon or with
     * non-numeric parts makes parsing throw.
     */
    private void saveSetPower() {
        String[] lowStartTime = mLowStartTimeText.getText().toString().split(":");
        String[] lowEndTime = mLowEndTimeText.getText().toString().split(":");
        byte[] cmd = mBlNetworkDataParse.BLSP2SetPeakTimeBytes(Integer.parseInt(lowStartTime[0]),
                Integer.parseInt(lowStartTime[1]), Integer.parseInt(lowEndTime[0]), Integer.parseInt(lowEndTime[1]));
        mNewModuleNetUnit.sendData(RmtApplaction.mControlDevice, cmd, new AsyncTaskCallBack() {

            // Kept in the callback so onPostExecute dismisses the dialog that onPreExecute
            // created.
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(Sp2SetPowerInfoActivity.this);
                myProgressDialog.setMessage(R.string.saving);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                if (result != null) {
                    if (result.resultCode == 0) {
                        // Local settings change only after the device accepts, so a device error
                        // leaves the stored prices and window as they were; the prices were
                        // already checked by the save listener.
                        mSettingUnit.putElectricity(
                                Float.parseFloat(mPeakMoneyText.getText().toString()),
                                Float.parseFloat(mLowMoneyText.getText().toString()));
                        mSettingUnit.putLowElectricityTime(mLowStartTimeText.getText().toString(), mLowEndTimeText.getText().toString());
                        CommonUnit.toastShow(Sp2SetPowerInfoActivity.this, R.string.save_success);
                        back();
                    } else {
                        String errcodeDes = ErrCodeParseUnit.parser(Sp2SetPowerInfoActivity.this, result.resultCode);
                        CommonUnit.toastShow(Sp2SetPowerInfoActivity.this, errcodeDes);
                    }
                } else {
                    CommonUnit.toastShow(Sp2SetPowerInfoActivity.this, R.string.err_network);
                }
            }
        });
    }

    private void setListener() {
        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Both prices must be non-empty and parse as floats before anything is sent to the
                // device.
                if (TextUtils.isEmpty(mPeakMoneyText.getText().toString()) || TextUtils.isEmpty(mLowMoneyText.getText().toString())) {
                    CommonUnit.toastShow(Sp2SetPowerInfoActivity.this, R.string.please_input_price);
                    return;
                }
                // The parsed values are discarded; this only checks that each price parses.
                try {
                    Float.parseFloat(mPeakMoneyText.getText().toString());
                    Float.parseFloat(mLowMoneyText.getText().toString());
                } catch (NumberFormatException e) {
                    CommonUnit.toastShow(Sp2SetPowerInfoActivity.this, R.string.please_input_price);
                    return;
                }
                saveSetPower();
            }
        });
        // Opens the picker with the current times; request code 1 matches the case handled in
        // onActivityResult.
        mSetTimeLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent outIntent = new Intent();
                outIntent.setClass(Sp2SetPowerInfoActivity.this, SelectHourActivity.class);
                outIntent.putExtra("INTENT_START_TIME", mLowStartTimeText.getText().toString());
                outIntent.putExtra("INTENT_END_TIME", mLowEndTimeText.getText().toString());
                startActivityForResult(outIntent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps the current times; times it returns are shown here but stored
        // only when saved.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String startTime = data.getStringExtra("INTENT_START_TIME");
                    String endTime = data.getStringExtra("INTENT_END_TIME");
                    mLowStartTimeText.setText(startTime);
                    mLowEndTimeText.setText(endTime);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SettingUnit must exist before initView reads it, and findView must run before
        // setListener attaches listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_set_power_info_layout);
        setBackVisible();
        setTitle(R.string.electrovalence);

        mNewModuleNetUnit = new NewModuleNetUnit();
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();

        mSettingUnit = new SettingUnit(this);

        findView();
        setListener();
        initView();
    }

}
