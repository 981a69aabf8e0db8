/*
 * Edits the router's WAN settings in DHCP, Static or PPP mode. The current PLCWanInfo arrives as
 * the "INTENT_ACTION" extra and is kept in mWanInfo, which the mode picker, initView, validation
 * and the save task all read. Choosing a mode in the picker writes it into mWanInfo and redraws
 * the form, showing only that mode's fields. Save validates the input, sends a modify request,
 * reads the WAN info back from the router, returns it to the caller under the same extra key and
 * finishes.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCBaseResult;
import com.norvidor.rmt.plc.data.PLCSetWanInfoParam;
import com.norvidor.rmt.plc.data.PLCWanInfo;
import com.norvidor.rmt.view.BLWheelAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.regex.Pattern;

public class PlcWanSetActivity extends TitleActivity {
	/**
	 * Each request in SetWanLanTask goes through this accessor, which is created in onCreate.
	 */
	public  PLCRouterAccessor mRouterAccessor;
	
	/**
	 * These are display labels from R.array.wan_mode; indexes 0, 1 and 2 stand for DHCP, Static
	 * and PPP in getWanModeNum, initView and the picker.
	 */
	private String[] mWanModes;
	
	/**
	 * This is the working copy; the picker changes its mode in place before anything is saved, and
	 * after a successful save it is replaced by the router's reply.
	 */
	private PLCWanInfo mWanInfo;

	private RelativeLayout mLayoutWan;
	private LinearLayout mLayoutStatic;
	private LinearLayout mLayoutPPP;
	private TextView mTVWanMode;
	private EditText mETIp;
	private EditText mETMask;
	private EditText mETGateway;
	private EditText mETFirstDNS;
	private EditText mETSecondDNS;
	private EditText mETUser;
	private EditText mETPWD;
	
	private void findView() {
		mLayoutWan = (RelativeLayout) findViewById(R.id.wan_layout);
		mLayoutStatic = (LinearLayout) findViewById(R.id.static_layout);
		mLayoutPPP = (LinearLayout) findViewById(R.id.ppp_layout);
		
		mTVWanMode = (TextView) findViewById(R.id.tv_wan_mode);
		mETIp = (EditText) findViewById(R.id.et_ip);
		mETMask = (EditText) findViewById(R.id.et_mask);
		mETGateway = (EditText) findViewById(R.id.et_gateway);
		mETFirstDNS = (EditText) findViewById(R.id.et_first_dns);
		mETSecondDNS = (EditText) findViewById(R.id.et_second_dns);
		mETUser = (EditText) findViewById(R.id.et_user);
		mETPWD = (EditText) findViewById(R.id.et_pwd);
	}
	
	/**
	 * Gives the picker's starting index; any unrecognized mode falls back to 0, so the picker
	 * opens on DHCP.
	 */
	private int getWanModeNum(){
		if ("DHCP".equals(mWanInfo.getMode())) {
			return 0;
		}else if ("Static".equals(mWanInfo.getMode())) {
			return 1;
		}else if("PPP".equals(mWanInfo.getMode())){
			return 2;
		}else {
			return 0;
		}
	}
	
	private void initView(){
		// The raw mode text is set first, so an unrecognized mode stays visible because no branch
		// below overwrites it.
		mTVWanMode.setText(mWanInfo.getMode());
		if ("DHCP".equals(mWanInfo.getMode())) {
			mTVWanMode.setText(mWanModes[0]);
			mLayoutStatic.setVisibility(View.GONE);
			mLayoutPPP.setVisibility(View.GONE);
		}else if ("Static".equals(mWanInfo.getMode())) {
			mTVWanMode.setText(mWanModes[1]);
			mLayoutStatic.setVisibility(View.VISIBLE);
			mLayoutPPP.setVisibility(View.GONE);
			
			// Null values from the router become empty text instead of being passed to setText.
			mETIp.setText(mWanInfo.getIp() != null ? mWanInfo.getIp(): "");
			mETMask.setText(mWanInfo.getMask() != null ? mWanInfo.getMask() : "");
			mETGateway.setText(mWanInfo.getGateway() != null ? mWanInfo.getGateway() : "");
			mETFirstDNS.setText(mWanInfo.getDns0() != null ? mWanInfo.getDns0() : "");
			mETSecondDNS.setText(mWanInfo.getDns1() != null ? mWanInfo.getDns1() : "");
			
		}else if("PPP".equals(mWanInfo.getMode())){
			mTVWanMode.setText(mWanModes[2]);
			mLayoutStatic.setVisibility(View.GONE);
			mLayoutPPP.setVisibility(View.VISIBLE);
			
			// These PPP credentials are filled in only in PPP mode; for the other modes the fields
			// keep whatever they held before.
			mETUser.setText(mWanInfo.getPppuser() != null ? mWanInfo.getPppuser() : "");
			mETPWD.setText(mWanInfo.getPppwd() != null ? mWanInfo.getPppwd() : "");
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plc_wan_set_layout);
		setBackVisible(R.drawable.back_white,R.color.white);
		setTitleBackground(this.getResources().getDrawable(R.drawable.bg_title));
		setTitle(R.string.wan_setting, R.color.white);
		mRouterAccessor = new PLCRouterAccessor(this);
		// mWanInfo must be set before findView, setListener and initView use it, because
		// getWanModeNum and initView dereference it.
		mWanInfo = (PLCWanInfo) getIntent().getSerializableExtra("INTENT_ACTION");
		
		// Must be loaded before initView, which indexes into the array.
		mWanModes = getResources().getStringArray(R.array.wan_mode);
		findView();
		setListener();
		initView();
	}
	
	private void setListener(){
		mLayoutWan.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				BLWheelAlert.showTextAlert(PlcWanSetActivity.this, R.string.wan_setting, getWanModeNum(), mWanModes, new BLWheelAlert.OnAlertClick() {
					
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							mWanInfo.setMode("DHCP");
							break;
						case 1:
							mWanInfo.setMode("Static");
							break;
						case 2:
							mWanInfo.setMode("PPP");
							break;
						default:
							break;
						}
						// Redraws the form for the new mode; switching into Static or PPP refills
						// those fields from mWanInfo, which replaces anything the user typed.
						initView();
					}
				});
			}
		});
		setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener(){

			@Override
			public void doOnClick(View v) {
				// Nothing is sent unless the validation for the current mode passes.
				if(checkInputMessage()){
					new SetWanLanTask().execute();
				}
			}
			
		});
	}
	
	class SetWanLanTask extends AsyncTask<Void, Void, PLCWanInfo>{
		MyProgressDialog myProgressDialog;

		@Override
		protected PLCWanInfo doInBackground(Void... params) {
			// Every field is copied whatever the mode is; only the mode-specific flags below
			// differ.
			PLCSetWanInfoParam param = new PLCSetWanInfoParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
			param.setIp(mETIp.getText().toString());
			param.setMask(mETMask.getText().toString());
			param.setGateway(mETGateway.getText().toString());
			param.setDns0(mETFirstDNS.getText().toString());
			param.setDns1(mETSecondDNS.getText().toString());
			param.setPppuser(mETUser.getText().toString());
			param.setPppwd(mETPWD.getText().toString());
			param.setMode(mWanInfo.getMode());

			if ("DHCP".equals(mWanInfo.getMode())) {
				//自动获取IP和DNS
				param.setDnsmode(0);
			}else if ("Static".equals(mWanInfo.getMode())) {
				// Static mode sends dnsmode 1 together with the typed DNS addresses.
				param.setDnsmode(1);
			}else if("PPP".equals(mWanInfo.getMode())){
				//PPP模式下自动获取IP和DNS
				param.setPppmode(0);
				param.setDnsmode(0);
				// PPP mode overrides whatever was typed in the IP field with "0".
				param.setIp("0");
			}
			
			PLCBaseResult baseResult = mRouterAccessor.execute(PlcHomeActivity.mDevice, 
					"/admin/wan?method=modify", param, PLCBaseResult.class);
			PLCWanInfo result = null;
			// Only code 200 counts as success; the settings are then read back, so the caller gets
			// what the router actually stored.
			if (baseResult != null && baseResult.getCode() == 200) {
				PLCBaseParam param1 = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
				 result = mRouterAccessor.execute(PlcHomeActivity.mDevice, 
						"/view/wan?method=info", param1, PLCWanInfo.class);

			}
			// Returns null if the modify request fails, if it returns a code other than 200, or if
			// the read-back fails.
			return result;
		}

		@Override
		protected void onPostExecute(PLCWanInfo result) {
			super.onPostExecute(result);
			// The dialog is always closed; when the result is null, the user stays on the form and
			// no message is shown.
			myProgressDialog.dismiss();
			if (result != null) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.save_success);
				mWanInfo = result;
				Intent intent = new Intent();
				// Uses the same extra key that onCreate reads, so the caller can update its copy.
				intent.putExtra("INTENT_ACTION", result);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		
		@Override
		public void onPreExecute() {
			myProgressDialog = MyProgressDialog.createDialog(PlcWanSetActivity.this);
			myProgressDialog.setMessage(R.string.loading);
			myProgressDialog.show();
		}
	}
/**校验输入框IP地址是否合法*/
	private boolean checkInputMessage(){
		// Only Static and PPP modes are checked; DHCP always passes.
		if ("Static".equals(mWanInfo.getMode())) {
			// Each group must have 1 to 3 digits, and matches() requires the whole text to fit, so
			// all five fields, including both DNS servers, must be filled in.
			Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
			if (!pattern.matcher(mETIp.getText().toString()).matches()) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.error_format);
				return false;
			}
			if (!pattern.matcher(mETMask.getText().toString()).matches()) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.error_format);
				return false;
			}
			if (!pattern.matcher(mETGateway.getText().toString()).matches()) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.error_format);
				return false;
			}
			if (!pattern.matcher(mETFirstDNS.getText().toString()).matches()) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.error_format);
				return false;
			}
			if (!pattern.matcher(mETSecondDNS.getText().toString()).matches()) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.error_format);
				return false;
			}
			// Splits on literal dots; after the pattern check, each address has four groups.
			String[] ipItem = mETIp.getText().toString().split("\\.");
			String[] gatewayItem = mETGateway.getText().toString().split("\\.");
			if (ipItem.length != 4 || gatewayItem.length != 4) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.ip_gateway_not_in_same_segment);
				return false;
			}
			if (!ipItem[0].equals(gatewayItem[0]) || !ipItem[1].equals(gatewayItem[1]) 
					|| !ipItem[2].equals(gatewayItem[2])) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.ip_gateway_not_in_same_segment);
				return false;
			}
			// The last group must differ, so the IP cannot be the same address as the gateway.
			if (ipItem[3].equals(gatewayItem[3])) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.ip_gateway_not_in_same_segment);
				return false;
			}
		}else if ("PPP".equals(mWanInfo.getMode())) {
			// In PPP mode only the password is required; an empty user name still passes.
			if (TextUtils.isEmpty(mETPWD.getText().toString())) {
				CommonUnit.toastShow(PlcWanSetActivity.this, R.string.pwd_empt);
				return false;
			}
		}
		return true;
	}
}
