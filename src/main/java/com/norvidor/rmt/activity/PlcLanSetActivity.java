/*
 * Lets the user edit the PLC router's LAN IP address and mask. The current PLCLanInfo arrives as a
 * serialized Intent extra under "INTENT_ACTION" and fills both fields. The Save button runs
 * checkInputMessage; if that passes, SetLanTask posts the new values to the router's LAN modify
 * endpoint with PlcHomeActivity's UUID and admin password, and the screen closes on a non-null
 * reply.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.broadlink.blnetworkunit.BaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCLanInfo;
import com.norvidor.rmt.plc.data.PLCLanSetParam;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.regex.Pattern;

public class PlcLanSetActivity extends TitleActivity {

    private                 EditText       mETIp;
    private                 EditText       mETMask;
    /**
     * Besides the starting field values, it supplies the getLipmin/getLipmax range that the new IP
     * is checked against.
     */
    private                 PLCLanInfo     mLanInfo;

    public                  PLCRouterAccessor  mRouterAccessor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_lan_set_layout);

        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.lan_setting, R.color.white);

        mRouterAccessor = new PLCRouterAccessor(this);
        mLanInfo = (PLCLanInfo) getIntent().getSerializableExtra("INTENT_ACTION");

        findView();
        setListener();
        initView();
    }


    /**
     * Returns false right after showing a toast. Both patterns check only for four dot-separated
     * groups of one to three digits each.
     */
    private boolean checkInputMessage() {

        Pattern pIP = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if(!pIP.matcher(mETIp.getText().toString()).matches()) {
            CommonUnit.toastShow(this, R.string.error_format);
            return false;
        }

        Pattern pMask = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if(!pMask.matcher(mETMask.getText().toString()).matches()) {
            CommonUnit.toastShow(this, R.string.error_format);
            return false;
        }

        String[] ipmcs = mETIp.getText().toString().split("\\.");
        // Only the last group is parsed; the match above guarantees it has 1 to 3 digits, so
        // parseInt cannot fail. With lipmin 100 and lipmax 200, an IP ending in .100 or .150 is
        // rejected and one ending in .1 passes.
        int ip = Integer.parseInt(ipmcs[ipmcs.length-1]);

        // 路由器IP不能落在[lipmin, lipmax]范围内
        if(ip >= mLanInfo.getLipmin() && ip <= mLanInfo.getLipmax()) {
            CommonUnit.toastShow(this, R.string.ip_error);
            return false;
        }
        return true;
    }

    private void findView() {

        mETIp = (EditText) findViewById(R.id.et_ip);
        mETMask = (EditText) findViewById(R.id.et_mask);
    }

    private void initView() {

        mETIp.setText(mLanInfo.getLip());
        mETMask.setText(mLanInfo.getLmask());
    }

    private void setListener() {

        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                if(checkInputMessage()) {
                    new SetLanTask().execute();
                }

            }
        });
    }

    class SetLanTask extends AsyncTask<Void, Void, BaseResult> {

        MyProgressDialog myProgressDialog;
        @Override
        protected BaseResult doInBackground(Void... params) {

            PLCLanSetParam param = new PLCLanSetParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            param.setIp(mETIp.getText().toString());
            param.setMask(mETMask.getText().toString());
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/lan?method=modify", param, BaseResult.class);
        }
        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            // The dialog is dismissed in every case. A null result shows no toast, and the screen
            // stays open so the user can try again.
            myProgressDialog.dismiss();
            if(result!=null) {

                CommonUnit.toastShow(PlcLanSetActivity.this, R.string.save_success);
                PlcLanSetActivity.this.finish();
            }
        }
        @Override
        public void onPreExecute() {

            myProgressDialog = MyProgressDialog.createDialog(
                    PlcLanSetActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }
}
