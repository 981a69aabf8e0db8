/*
 * Shows the device's current firmware version, fetches the latest published version over HTTP, and
 * shows an update button when the two differ. After the user confirms, UpdateTask sends an upgrade
 * command to the router, and ReloadThread polls the device until it answers again, then opens the
 * home page. The device, UUID and admin password come from static fields on PlcHomeActivity.
 * UpdateTask creates the progress dialog in mMyProgressDialog, and either UpdateTask or
 * ReloadThread dismisses it.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.BLHttpGetAccessor;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseInfo;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBaseResult;
import com.norvidor.rmt.plc.data.PLCUpdateParam;
import com.norvidor.rmt.plc.data.PLCVersionResult;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

public class PlcVersionActivity extends TitleActivity {
    /**
     * ReloadThread polls the device through this accessor; it is created in onCreate before any
     * update can start.
     */
    private PLCRouterAccessor mRouterAccessor;

    /**
     * Stays null until the first update attempt, because UpdateTask.onPreExecute creates it; it
     * stays on screen for the whole wait until the device reloads.
     */
    MyProgressDialog mMyProgressDialog;


    private Button                         mUpdate         = null;
    private TextView                       mCurVersion      = null;
    private TextView                       mNewVersion      = null;

    private boolean mIsReloading = false;

    /**
     * Must run before setListener and initView, because both use these fields.
     */
    private void findView() {
        mCurVersion = (TextView) findViewById(R.id.tv_curversion);
        mNewVersion = (TextView) findViewById(R.id.tv_newversion);
        mUpdate = (Button) findViewById(R.id.btn_update);
    }

    private void initView(){
        // Depends on PlcHomeActivity.mDevice already holding base info read from the device.
        mCurVersion.setText(PlcHomeActivity.mDevice.getPlcBaseInfo().getVersion());

    }

    private void setListener(){
        mUpdate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The confirmation alert reports the chosen button: index 0 starts the upgrade,
                // and index 1 only closes the alert.
                BLAlert.showAlert(PlcVersionActivity.this,  R.string.firmware_update, R.string.insure_update,new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                new UpdateTask().execute();
                                break;

                            case 1:
                                // 取消
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_version_layout);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(this.getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.firmware_version, R.color.white);
        findView();
        setListener();
        initView();
        mRouterAccessor = new PLCRouterAccessor(this);
        // The version lookup runs off the UI thread; mUpdate is only made visible once the result
        // arrives.
        new GetRemoteVersionTask().execute();

    }

    class GetRemoteVersionTask extends AsyncTask<Void, Void, PLCVersionResult> {

        @Override
        protected PLCVersionResult doInBackground(Void... params) {
            BLHttpGetAccessor accessor = new BLHttpGetAccessor(PlcVersionActivity.this);
            return accessor.execute("http://203.0.113.42/sw/plc/stable/version", null, null, PLCVersionResult.class);
        }

        @Override
        protected void onPostExecute(PLCVersionResult result) {
            super.onPostExecute(result);
            // The result can arrive after the user has left the screen, so views are only touched
            // while the activity is still active.
            if (!isFinishing()) {
                if (result == null) {
                    mNewVersion.setText(R.string.err_get_data_fial);
                } else {
                    mNewVersion.setText(result.getVersion());
                    // This is a plain string comparison, so any difference from the installed
                    // version shows the button, whether the remote version is newer or older.
                    if(!result.getVersion().equals(PlcHomeActivity.mDevice.getPlcBaseInfo().getVersion())){
                        mUpdate.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNewVersion.setText(R.string.get_versioning);
        }
    }

    class UpdateTask extends AsyncTask<Void, Void, PLCBaseResult> {

        @Override
        protected PLCBaseResult doInBackground(Void... params) {
            PLCRouterAccessor accessor = new PLCRouterAccessor(PlcVersionActivity.this);
            PLCUpdateParam param = new PLCUpdateParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            // Sets the server base from which the device downloads the new firmware.
            param.setServer("http://203.0.113.42/sw/plc/stable/");
            return accessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=upgrade",
                   param, PLCBaseResult.class);
        }

        @Override
        protected void onPostExecute(PLCBaseResult result) {
            super.onPostExecute(result);
            // Any non-null reply counts as accepted, and no result code is checked; the dialog
            // stays up while ReloadThread waits.
            if (result != null){
                //开始进入(等待)重载

                new ReloadThread().start();
            }else {
                mMyProgressDialog.dismiss();
                CommonUnit.toastShow(PlcVersionActivity.this, R.string.err_network);
            }
        }

        @Override
        public void onPreExecute() {
            mMyProgressDialog = MyProgressDialog.createDialog(PlcVersionActivity.this);
            mMyProgressDialog.setMessage(R.string.loading);
            mMyProgressDialog.show();
        }
    }

    private class ReloadThread extends Thread{
        @Override
        public void run() {
            super.run();
            mIsReloading = true;
            // The loop makes up to 24 attempts with a 5000 ms sleep before each, so the device
            // gets about 24 × 5 s = 120 s to come back, and the first query goes out only after 5
            // s.
            for (int i = 0; i < 24; i++) {
                try {
                    sleep(5000);
                    PLCBaseParam param = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
                    PLCBaseInfo result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_devinfo", param, PLCBaseInfo.class);
                    // Any parsed device info means the router is answering again after the
                    // upgrade.
                    if (result != null) {
                        // 重载完成
                        if (null != mMyProgressDialog && mMyProgressDialog.isShowing()) {
                            mMyProgressDialog.dismiss();
                        }
                        // Stores the fresh info so that other screens show the new firmware
                        // version.
                        PlcHomeActivity.mDevice.setPlcBaseInfo(result);
                        Intent intent = new Intent(PlcVersionActivity.this, HomePageActivity.class);
                        startActivity(intent);
                        // Returning here skips the failure toast below.
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on to its next attempt.
                    e.printStackTrace();
                }
            }
            if (null != mMyProgressDialog && mMyProgressDialog.isShowing()) {
                mMyProgressDialog.dismiss();
            }

            // The toast and the navigation are posted to the UI thread because this code runs on
            // the worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUnit.toastShow(PlcVersionActivity.this, R.string.reload_failed);
                    Intent intent = new Intent(PlcVersionActivity.this, HomePageActivity.class);
                    startActivity(intent);
                }
            });

        }
    }
}
