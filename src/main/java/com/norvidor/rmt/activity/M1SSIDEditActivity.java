/*
 * Edits one saved Wi-Fi network, or adds a new one, and sends the device the complete network
 * list. The list arrives in "INTENT_LIST", and "INTENT_INDEX" selects the entry to edit, with -1
 * meaning a new entry. After the device answers with code 200, the updated list is returned to the
 * caller as a RESULT_OK result in "INTENT_LIST".
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1APInfo;
import com.norvidor.rmt.net.data.M1GetAPInfoReslut;
import com.norvidor.rmt.net.data.M1SaveSSOIDParam;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class M1SSIDEditActivity extends TitleActivity{
	private EditText      			 mSSIDView;
	private EditText				 mPasswordView;
	
	/**
	 * Index into the network list of the entry being edited, or -1 when a network is being added.
	 */
	private int               	     mPosition;
	private M1APInfo        		 mM1APInfo;
	private M1GetAPInfoReslut        mM1GetAPInfoReslut;
	
	private JSONScoketAccessor		 mJsonScoketAccessor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m1_ssid_edit_layout);
		setBackVisible(R.drawable.m1_back, R.color.m1_orange);
		setTitle(R.string.wifi_link);
		mM1APInfo = (M1APInfo) getIntent().getSerializableExtra("INTENT_ACTION");
		mM1GetAPInfoReslut = (M1GetAPInfoReslut) getIntent().getSerializableExtra("INTENT_LIST");
		// With no list supplied, an empty result is used, so a new network is saved as the only
		// entry.
		if(mM1GetAPInfoReslut == null){
			mM1GetAPInfoReslut = new M1GetAPInfoReslut();
		}
		mPosition = getIntent().getIntExtra("INTENT_INDEX", -1);
		
		mJsonScoketAccessor = new JSONScoketAccessor(this);
		
		findView();
		setListener();
		initView();
	}
	
	private void findView() {
		mSSIDView = (EditText) findViewById(R.id.ssid_view);
		mPasswordView = (EditText) findViewById(R.id.password_view);
	}
	
	private void setListener() {
		setRightButtonOnClick(R.string.save, R.color.m1_orange, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setSSID();
			}
		});
	}
	
	private void setSSID() {
		// An empty SSID stops the save; an empty password is accepted.
		if(TextUtils.isEmpty(mSSIDView.getText().toString())){
			CommonUnit.toastShow(M1SSIDEditActivity.this, R.string.err_null_name);
			return;
		}
		
		final M1SaveSSOIDParam m1SaveSSOIDParam = new M1SaveSSOIDParam();
		m1SaveSSOIDParam.setCommand("set-networkinfo");		
		
		// A new network gets a connection status of 0 and is added after the existing entries in a
		// fresh copy of the list.
		if(mPosition == -1){
			mM1APInfo = new M1APInfo();
			mM1APInfo.setPsk(mPasswordView.getText().toString());
			mM1APInfo.setSsid(mSSIDView.getText().toString());
			mM1APInfo.setConstatus(0);
			
			List<M1APInfo> listM1APInfos = new ArrayList<M1APInfo>();
			if(mM1GetAPInfoReslut.getNetworkinfo() != null){
				listM1APInfos.addAll(mM1GetAPInfoReslut.getNetworkinfo());
			}
			listM1APInfos.add(mM1APInfo);
			m1SaveSSOIDParam.setNetworkinfo(listM1APInfos);
		} else {
			mM1APInfo.setPsk(mPasswordView.getText().toString());
			mM1APInfo.setSsid(mSSIDView.getText().toString());
			
			List<M1APInfo> listM1APInfos = new ArrayList<M1APInfo>();
			listM1APInfos.addAll(mM1GetAPInfoReslut.getNetworkinfo());
			listM1APInfos.remove(mPosition);
			listM1APInfos.add(mM1APInfo);
			m1SaveSSOIDParam.setNetworkinfo(listM1APInfos);
		}
		
		mJsonScoketAccessor.setProgressDialogMessage(R.string.saving);
		mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, m1SaveSSOIDParam, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {
			@Override
			public <T> void complete(T result) {
				HttpBaseResult baseResult = (HttpBaseResult) result;
				if (baseResult != null && baseResult.getCode() == 200) {
					// The caller's list is replaced only after the device confirms the save, so a
					// failed save returns nothing and leaves the screen open.
					mM1GetAPInfoReslut.setNetworkinfo(m1SaveSSOIDParam.getNetworkinfo());
					
					Intent data = new Intent();
					data.putExtra("INTENT_LIST", mM1GetAPInfoReslut);
					setResult(RESULT_OK, data);
					
					back();
					CommonUnit.toastShow(M1SSIDEditActivity.this, R.string.save_success);
				} else{
					CommonUnit.toastShow(M1SSIDEditActivity.this, R.string.err_network);
				}
			}
		});
	}
	
	private void initView() {
		if(mM1APInfo != null){
			mSSIDView.setText(mM1APInfo.getSsid());
			mPasswordView.setText(mM1APInfo.getPsk());
		} 
	}
}
