/*
 * The save button checks the two fields, builds a set-password request from the UUID and current
 * admin password held in PlcHomeActivity's static fields, and hands it to a background task. That
 * task posts the request to the router's newpassphase path. On success it writes the new password
 * to this device's row in the local database and to the static field, then closes the screen.
 * PlcHomeActivity's mUUID, mUserAdminPassword and mDevice are read directly, so they must be set
 * before this screen opens.
 */
package com.norvidor.rmt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvidor.rmt.plc.data.PLCBaseResult;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCSetPassword;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

/**
 * Changes the PLC router admin password, and stores the new one locally once the router returns a
 * success result.
 */
public class PlcAmendPasswordActivity extends TitleActivity {
	
	private EditText mETPwd;
	
	private EditText mETConfirm;

	private PLCRouterAccessor mRouterAccessor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.plc_amend_password_layout);
		
		setBackVisible(R.drawable.back_white, R.color.white);
		
		setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
		
		setTitle(R.string.access_token_setting, R.color.white);
		
		mRouterAccessor = new PLCRouterAccessor(this);
		
		findView();
		
		setListener();
		
	}

	private void findView() {
		mETPwd = (EditText) findViewById(R.id.et_new_pwd);
		mETConfirm = (EditText) findViewById(R.id.et_confirm_pwd);
	}

	private void setListener() {
		setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				if(checkInputMessgae()) {
					// The request carries the current admin password from PlcHomeActivity, and the
					// new password is set as its key.
					PLCSetPassword setPasswordParam = new PLCSetPassword(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
					setPasswordParam.setKey(mETPwd.getText().toString());
					new SavePasswordTask().execute(setPasswordParam);
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity only receives touch events that no view consumed, so a tap on empty space
		// hides the keyboard.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			closeInputMethod();
		}
		return super.onTouchEvent(event);
	}

	private void closeInputMethod() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 输入信息是否匹配
	 * @return 匹配为true
	 */
	private boolean checkInputMessgae() {
		String pwd = mETPwd.getText().toString();
		String confirm = mETConfirm.getText().toString();
		
		// An empty field fails first. Otherwise the two entries must match exactly, including case
		// and spaces. No length or character rule is applied.
		if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirm)) {
			CommonUnit.toastShow(this, R.string.pwd_empt);
			return false;
		} 
		
		if(!(pwd.equals(confirm))){
			CommonUnit.toastShow(this, R.string.pwd_unequal);
			return false;
		}
		return true;
	}
	
	class SavePasswordTask extends AsyncTask<PLCSetPassword, Void, PLCBaseResult>{

		private MyProgressDialog myProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			myProgressDialog = MyProgressDialog.createDialog(PlcAmendPasswordActivity.this);
			myProgressDialog.setMessage(R.string.loading);
			myProgressDialog.show();
			
		}

		@Override
		protected PLCBaseResult doInBackground(PLCSetPassword... params) {
			// Only the first parameter is sent. The call blocks on this background thread, and its
			// parsed result, which may be null, goes to onPostExecute.
			PLCBaseResult storeResult = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=newpassphase", params[0], PLCBaseResult.class);
			return storeResult;
		}

		@Override
		protected void onPostExecute(PLCBaseResult result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			
			// Only a result with a success code counts as success. Otherwise the dialog closes and
			// the screen stays open with no message.
			if(result != null && result.getCode() == 200) {
				
				// If a database call throws, the trace is printed and the in-memory password is
				// not updated. The success toast still shows and the screen still closes.
				try {
					// Read again from the field rather than from the request, so this is the text
					// shown when the reply arrives.
					String newPwd = mETPwd.getText().toString();
					DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
					DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(PlcHomeActivity.mDevice.getId());
					// When no row is stored for this device yet, a new one keyed by the device id
					// is made, so createOrUpdate inserts instead of updating.
					if(deviceRelateData == null) {
						deviceRelateData = new DeviceRelateData();
						deviceRelateData.setDeviceId(PlcHomeActivity.mDevice.getId());
					}
					deviceRelateData.setPlcAdminPassword(newPwd);
					deviceRelateDao.createOrUpdate(deviceRelateData);
					
					//更新内存值
					PlcHomeActivity.mUserAdminPassword = newPwd;
					
					OpenHelperManager.releaseHelper();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				CommonUnit.toastShow(PlcAmendPasswordActivity.this, R.string.save_success);
				finish();
			}
		}
	}
}
