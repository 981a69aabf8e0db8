/*
 * Lets the user switch a device setting on or off and save it. The toggle button only flips
 * isEnable and its image. The title-bar save button calls setEleProtect, which encodes the flag
 * with a fixed 10800 argument and sends it to the device asynchronously. On a zero result it
 * stores the same values in the local database under the device MAC and closes the screen. Any
 * failure shows a toast and leaves the screen open.
 */
package com.norvidor.rmt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.SpminiPhoneChargeDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;

public class SpMiniV2PhoneChargeEditActivity extends TitleActivity {
    /**
     * Created on the first successful send and reused by later saves.
     */
    private SpminiPhoneChargeDataDao mSpminiPhoneChargeDataDao;
    private ManageDevice             mControldDevice;
    private BLNetworkDataParse       mBroadLinkNetworkData;

    private Button                   mBtnEnable;

    /**
     * Starts false each time the screen opens and changes only through the toggle; it is read both
     * when encoding the command and when storing the record.
     */
    private boolean                  isEnable = false;

    private void findView() {
        mBtnEnable = (Button) findViewById(R.id.enable_button);
    }

    /**
     * The flag is encoded as 1 for on and 0 for off, with the same second argument either way.
     */
    private void setEleProtect() {
        byte[] data = null;
        if (isEnable) {
            data = mBroadLinkNetworkData.spminiSetEleProtect(1, 10800);
        } else {
            data = mBroadLinkNetworkData.spminiSetEleProtect(0, 10800);
        }
        // onPreExecute shows the progress dialog, and onPostExecute dismisses it before handling
        // any outcome.
        new NewModuleNetUnit().sendData(mControldDevice, data, new AsyncTaskCallBack() {

            private MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(SpMiniV2PhoneChargeEditActivity.this);
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                if (result != null && result.resultCode == 0) {
                    try {
                        if (mSpminiPhoneChargeDataDao == null) {
                            mSpminiPhoneChargeDataDao = new SpminiPhoneChargeDataDao(getHelper());
                        }
                        // Reusing the row found for this MAC lets createOrUpdate update it instead
                        // of adding another.
                        SpminiPhoneChargeData mData = mSpminiPhoneChargeDataDao.querySpminiPhoneChargeByMac(mControldDevice.getDeviceMac());
                        if (mData == null) {
                            mData = new SpminiPhoneChargeData();
                        }
                        mData.setMac(mControldDevice.getDeviceMac());
                        mData.setSetEleProtect(isEnable);
                        mData.setEleProtectTime(10800);
                        mSpminiPhoneChargeDataDao.createOrUpdate(mData);
                        // The screen closes only once the database write succeeds; a SQLException
                        // is just printed and the screen stays open.
                        back();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (result != null) {
                    CommonUnit.toastShow(SpMiniV2PhoneChargeEditActivity.this,
                            ErrCodeParseUnit.parser(SpMiniV2PhoneChargeEditActivity.this, result.resultCode));
                } else {
                    CommonUnit.toastShow(SpMiniV2PhoneChargeEditActivity.this, R.string.err_network);
                }
            }
        });
    }

    private void setListener() {
        mBtnEnable.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (isEnable) {
                    isEnable = false;
                    mBtnEnable.setBackgroundResource(R.drawable.switch_off);
                } else {
                    isEnable = true;
                    mBtnEnable.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });
        // Saving sends the current isEnable value; toggling alone sends nothing to the device.
        setRightButtonOnClick(R.string.save2, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                setEleProtect();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_mini_phone_charge_edit_layout);
        setBackVisible(View.VISIBLE, R.color.white, R.string.cancel);
        setTitle(R.string.timer_phone_charge, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        setRightButtonTextColor(Color.WHITE);

        // Taken from the application-wide static; both the send and the stored MAC depend on it.
        mControldDevice = RmtApplaction.mControlDevice;
        mBroadLinkNetworkData = BLNetworkDataParse.getInstance();

        findView();
        setListener();
    }
}
