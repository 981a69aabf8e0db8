/*
 * Shows one sensor passed in as a serialized S1SensorInfo under the "INTENT_ACTION" extra, and
 * lets the user delete it with a single button. onCreate sets up the layout and title, gets the
 * parser and a network unit, reads the sensor, then wires the button. A press builds a delete
 * packet from the sensor's index and sends it to the shared RmtApplaction.mControlDevice. A
 * progress dialog covers the request: success closes the screen, and failure shows a toast.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.S1SensorInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

public class S1SensorInfoActivity extends TitleActivity {

    private BLNetworkDataParse          mBlNetworkDataParse;
    private NewModuleNetUnit            mNewModuleNetUnit;
    private Button                      mDeleteButton;
    private S1SensorInfo                mS1SensorInfo;

    private void deleteSensor() {
        // The packet names the sensor only by its index and goes to the app-wide control device,
        // not to a device taken from the intent. mS1SensorInfo must have been read in onCreate
        // before this runs.
        mNewModuleNetUnit.sendData(RmtApplaction.mControlDevice, mBlNetworkDataParse.s1DeleteOldSensor(mS1SensorInfo.getIndex()),
                new AsyncTaskCallBack() {

                    // Created in onPreExecute and dismissed in onPostExecute, so it relies on the
                    // callback calling those two in that order.
                    MyProgressDialog                           myProgressDialog;

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        myProgressDialog.dismiss();
                        // A null result means no reply came back, so a generic network error is
                        // shown. Code 0 is success, and any other code is turned into a message by
                        // ErrCodeParseUnit.
                        if (result == null) {
                            CommonUnit.toastShow(S1SensorInfoActivity.this, R.string.err_network);
                        } else if (result.resultCode == 0) {
                            // Closing the screen after a successful delete returns the user to the
                            // previous screen.
                            finish();
                        } else {
                            CommonUnit.toastShow(S1SensorInfoActivity.this, ErrCodeParseUnit.parser(S1SensorInfoActivity.this, result.resultCode));
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(S1SensorInfoActivity.this);
                        myProgressDialog.setMessage(R.string.deleting);
                        myProgressDialog.show();
                    }
                });

    }

    private void findView() {
        mDeleteButton = (Button) findViewById(R.id.btn_delete);
    }

    private void setListener() {

        mDeleteButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                deleteSensor();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s1_sensor_info_layout);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));

        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        mNewModuleNetUnit = new NewModuleNetUnit();

        mS1SensorInfo = (S1SensorInfo) this.getIntent().getSerializableExtra("INTENT_ACTION");

        // findView must come before setListener, which attaches the listener to mDeleteButton.
        findView();

        setListener();
    }

}
