/*
 * Shows the name, IP and MAC of a connected device passed as a PLCDeviceInfo under the
 * "INTENT_DEVICE" extra, and adds it to the router blacklist after the user confirms.
 * AddBlackListTask first posts the device's MAC with enable 1 to "/admin/router?method=black",
 * then fetches "/view/router?method=get_blacklist" and stores the list in PlcHomeActivity's static
 * mBlackList. The activity closes only when the first request returns non-null. Device and
 * credentials come from PlcHomeActivity's static fields.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.BaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBlackInfoList;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;
import com.norvidor.rmt.plc.data.PLCSetBlackListParam;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

public class PlcUserBlackDeviceDetailActivity extends TitleActivity {
	
    private TextView mTVName;
    
    private TextView mTVIP;
    
    private TextView mTVMac;
    
    private Button   mBtnBlack;
   
    /**
     * Loaded in onCreate and read by initView and by the background task, which takes the MAC from
     * it.
     */
    private PLCDeviceInfo   mPlcDeviceInfo;
    
    private PLCRouterAccessor mRouterAccessor;
    
    private void findView(){
    	mTVName = (TextView) findViewById(R.id.tv_name);
    	mTVIP = (TextView) findViewById(R.id.tv_ip);
    	mTVMac = (TextView) findViewById(R.id.tv_mac);
    	mBtnBlack = (Button) findViewById(R.id.btn_black);
    }
    
    
    private void initView(){
		mTVName.setText(mPlcDeviceInfo.getN());
		mTVIP.setText(mPlcDeviceInfo.getI());
		mTVMac.setText(mPlcDeviceInfo.getM());
	}
	
	private void setListener(){
		mBtnBlack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                BLAlert.showAlert(PlcUserBlackDeviceDetailActivity.this, 
                        R.string.blacklist, R.string.remove_black, new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Only button index 0 starts the task; any other choice closes the alert
                        // with no request.
                        if (whichButton == 0) {
                            new AddBlackListTask().execute();
                        }
                    }
                });
            }
        });
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_black_device_detail_layout);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.device_detail, R.color.white);
        mRouterAccessor = new PLCRouterAccessor(PlcUserBlackDeviceDetailActivity.this);
        mPlcDeviceInfo = (PLCDeviceInfo) getIntent().getSerializableExtra("INTENT_DEVICE");
        findView();
        setListener();
        initView();
	}
	
	/**
	 * 往黑名单添加设备
	 */
	class AddBlackListTask extends AsyncTask<Void, Void, BaseResult>{
        
        MyProgressDialog myProgressDialog;
        
        @Override
        protected BaseResult doInBackground(Void... params) {
            PLCSetBlackListParam plcSetBlackListParam = new PLCSetBlackListParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            plcSetBlackListParam.setMac(mPlcDeviceInfo.getM());
            plcSetBlackListParam.setEnable(1);
            BaseResult result = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=black",
                    plcSetBlackListParam, BaseResult.class);
            // The blacklist refresh runs whether or not the add request succeeded, so the shared
            // list is reloaded either way.
            PLCBaseParam plcBaseParam = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            PLCBlackInfoList plcBlackInfoList = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_blacklist",
                    plcBaseParam, PLCBlackInfoList.class);
            // If the refresh fails, PlcHomeActivity.mBlackList keeps its previous contents.
            if (plcBlackInfoList != null) {
                PlcHomeActivity.mBlackList = plcBlackInfoList.getList();
            }
            // Only the add request's result is returned, so a failed refresh does not stop the
            // activity from closing.
            return result;
        }
        
        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // A null result from the add request closes the dialog but keeps the screen open with
            // no message.
            if (result != null) {
                finish();
            }
        }
        
        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(PlcUserBlackDeviceDetailActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

}
