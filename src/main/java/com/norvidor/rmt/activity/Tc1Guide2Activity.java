/*
 * Guides the user through adding an RF wall switch to the current control device. The send button
 * opens a list of three switch layouts. The chosen layout's learning frame is sent to
 * RmtApplaction.mControlDevice, and once the send returns a result and the user confirms, one of
 * three AsyncTasks writes a sub-device, its buttons and their codes to the database, saves an
 * icon, adds a shortcut and opens RmMenuActivity. mControlDevice is copied from the application in
 * onCreate and read by the tasks on their background thread. While the screen is resumed, a Timer
 * flips the guide image between two drawables, and onPause stops it.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;
import cn.com.broadlink.broadlinkrfswitch.BLRFSwitch;
import cn.com.broadlink.broadlinkrfswitch.BLRFTCSwitch1Code;
import cn.com.broadlink.broadlinkrfswitch.BLRFTCSwitch3Code;
import cn.com.broadlink.broadlinkrfswitch.BLRFTCSwitchLearningCode;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Tc1Guide2Activity extends TitleActivity{

	/**
	 * Used only when encoding the stored control codes in the save tasks. The learning-frame
	 * builders are passed the literal 315 instead, so changing this field alone changes only what
	 * is stored.
	 */
	private final int FREQUENCY = 315;
	/**
	 * Passed both to the learning-frame builders and to every stored control code.
	 */
	private final int REPEAT_COUNT = 10;

	/**
	 * Non-null only between onResume and onPause; onResume relies on null to decide whether to
	 * start a new Timer.
	 */
	private Timer mSwitchImageTimer;
	/**
	 * Picks which guide drawable the next timer tick shows; it is read and written only inside the
	 * runOnUiThread block.
	 */
	private boolean mSwitch;

	private CircleProgress mSendButton;
	private TextView mErrText;

	/**
	 * Set once in onCreate from RmtApplaction.mControlDevice; its MAC names the icon folder and
	 * its id becomes the new sub-device's deviceId and the shortcut's device.
	 */
	private ManageDevice 			mControlDevice;

	/**
	 * Loaded in loadAnim, started on mConfingAnimView when a switch type is picked, and cleared in
	 * each send callback.
	 */
	private Animation 		mScanAnim;
	private View 					mConfingAnimView;

	private ImageView mGuidanceView;

	/**
	 * Stores the one-switch layout as a sub-device of type 12 with two buttons: index 0 holds
	 * firstON and index 1 holds firstOFF.
	 */
	class SaveTc1OneSwitchTask extends AsyncTask<BLRFTCSwitch1Code, Void, Void>{

		/**
		 * Filled in doInBackground and set to null after an SQLException; onPostExecute passes it
		 * to createShort and to RmMenuActivity.
		 */
		SubIRTableData mIrDevice;

		MyProgressDialog progressDialog;

		@Override
		protected Void doInBackground(BLRFTCSwitch1Code... params) {

			// The per-device folder under Settings.IR_DATA_PATH, keyed by the control device's
			// MAC; the icon file is written into it.
			String dir = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac();

			File file = new File(dir);
			// The .nomedia entry is made with mkdirs, so it is a directory, and only when the
			// folder itself was just created.
			if(!file.exists()){
				file.mkdirs();
				File nomedia = new File(dir, ".nomedia");
				nomedia.mkdirs();
			}

			try {
				SubIRTableDataDao subIRTableDao = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> subIRTableList = new ArrayList<SubIRTableData>();
				// The new id is taken from the last element of this list, so it assumes the query
				// returns rows in ascending id order.
				subIRTableList.addAll(subIRTableDao.queryAllorderById());

				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mControlDevice.getId());
				mIrDevice.setName(getIntent().getStringExtra("INTENT_NAME"));
				mIrDevice.setType(12);
				// With no rows the id is 1; if the last row has id 7 the new id is 8.
				if(subIRTableList.isEmpty()){
					mIrDevice.setId(1);
				}else {

					mIrDevice.setId(1+subIRTableList.get(subIRTableList.size()-1).getId());
				}

				// For id 8 this gives "device_8.png", the same name used when the bitmap is saved
				// below.
				mIrDevice.setIcon("device_"+mIrDevice.getId()+".png");

				subIRTableDao.createOrUpdate(mIrDevice);

				ButtonDataDao buttonDao = new ButtonDataDao(getHelper());
				CodeDataDao codeDataDao = new CodeDataDao(getHelper());
				// Exactly two buttons: one for ON and one for OFF.
				for (int i = 0; i < 2; i++) {
					ButtonData buttonData = new ButtonData();
					// Queried again on every pass so the button saved in the previous pass counts.
					// If the last id is 20, pass 0 gets 21 and pass 1 gets 22.
					List<ButtonData> buttonDatas = buttonDao.queryForAll();
					if(buttonDatas != null && !buttonDatas.isEmpty()){
						buttonData.setId(1+buttonDatas.get(buttonDatas.size()-1).getId());
					}else {
						buttonData.setId(1);
					}
					buttonData.setIndex(i);

					buttonData.setSubIRId(mIrDevice.getId());

					buttonDao.createOrUpdate(buttonData);

					BLRFSwitch blrfSwitch = new BLRFSwitch();
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					// The loop index picks which code field is encoded at FREQUENCY and
					// REPEAT_COUNT; the index is also stored on the button.
					switch (i) {
						case 0:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].firstON,FREQUENCY,REPEAT_COUNT));
							break;

						case 1:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].firstOFF, FREQUENCY, REPEAT_COUNT));
							break;

						default:
							break;
					}
					// Saved after the button so that buttonId refers to a stored row.
					codeDataDao.createOrUpdate(codeData);
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				mIrDevice = null;
			}

			// After an SQLException, cancel(false) makes AsyncTask call onCancelled instead of
			// onPostExecute, so the dialog closes without navigating.
			if(mIrDevice == null){
				cancel(false);
				return null;
			}

			// The icon is written after the database work; after an SQLException the task is
			// cancelled instead, with no icon and no menu.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tc1);

			// Decodes the shared icon_tc1 drawable and writes it under the sub-device's icon name.
			FileUtils.saveBitmapToFile(bitmap, dir+File.separator+mIrDevice.getIcon());
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only closes the dialog; no shortcut and no navigation.
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// Adds the shortcut before leaving. CLEAR_TOP then brings RmMenuActivity forward with
			// the new sub-device, and this screen finishes.
			createShort(mIrDevice);
			progressDialog.dismiss();

			Intent intent = new Intent();
			intent.setClass(Tc1Guide2Activity.this,RmMenuActivity.class);
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(0,R.anim.roll_down);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before the background work starts; both onCancelled and
			// onPostExecute dismiss it.
			progressDialog = MyProgressDialog.createDialog(Tc1Guide2Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}
	
	/**
	 * Stores the three-switch layout as type 13 with eight buttons, an ON and an OFF for each of
	 * first, second, three and all.
	 */
	class SaveTc13Task extends AsyncTask<BLRFTCSwitch3Code, Void, Void>{
		
		SubIRTableData mIrDevice;

		MyProgressDialog progressDialog;
		@Override
		protected Void doInBackground(BLRFTCSwitch3Code... params) {
			String dir = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac();

			File file = new File(dir);
			if(!file.exists()){
			file.mkdirs();
			File nomedia = new File(dir, ".nomedia");
			nomedia.mkdirs();
			}

			try {
				SubIRTableDataDao subIRTableDao = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> subIRTableList = new ArrayList<SubIRTableData>();
				subIRTableList.addAll(subIRTableDao.queryAllorderById());

				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mControlDevice.getId());
				mIrDevice.setName(getIntent().getStringExtra("INTENT_NAME"));
				mIrDevice.setType(13);
				if(subIRTableList.isEmpty()){
					mIrDevice.setId(1);
				}else {

					mIrDevice.setId(1+subIRTableList.get(subIRTableList.size()-1).getId());
				}

				mIrDevice.setIcon("device_"+mIrDevice.getId()+".png");

				subIRTableDao.createOrUpdate(mIrDevice);

				ButtonDataDao buttonDao = new ButtonDataDao(getHelper());
				CodeDataDao codeDataDao = new CodeDataDao(getHelper());
				// Indices 0 to 7 map in pairs of ON then OFF: first, second, three, then all.
				for (int i = 0; i < 8; i++) {
					ButtonData buttonData = new ButtonData();
					List<ButtonData> buttonDatas = buttonDao.queryForAll();
					if(buttonDatas != null && !buttonDatas.isEmpty()){
						buttonData.setId(1+buttonDatas.get(buttonDatas.size()-1).getId());
					}else {
						buttonData.setId(1);
					}
					buttonData.setIndex(i);
					
					buttonData.setSubIRId(mIrDevice.getId());
					
					buttonDao.createOrUpdate(buttonData);
					
					BLRFSwitch blrfSwitch = new BLRFSwitch();
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					switch (i) {
					case 0:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].firstON,FREQUENCY,REPEAT_COUNT));
						break;
						
					case 1:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].firstOFF, FREQUENCY, REPEAT_COUNT));
						break;
						
					case 2:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].secondON, FREQUENCY, REPEAT_COUNT));
						break;
						
					case 3:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].secondOFF, FREQUENCY, REPEAT_COUNT));
						break;
						
					case 4:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].threeON, FREQUENCY, REPEAT_COUNT));
						break;
						
					case 5:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].threeOFF, FREQUENCY, REPEAT_COUNT));
						break;
						
					case 6:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].allON, FREQUENCY, REPEAT_COUNT));
						break;
						
					case 7:
						
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].allOFF, FREQUENCY, REPEAT_COUNT));
						break;
						
					default:
						break;
					}
					codeDataDao.createOrUpdate(codeData);
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				mIrDevice = null;
			}

			// Same rule as the one-switch task: a failed database step cancels the task, skipping
			// the icon, the shortcut and the menu.
			if(mIrDevice == null){
				cancel(false);
				return null;
			}

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tc1);

			FileUtils.saveBitmapToFile(bitmap, dir+File.separator+mIrDevice.getIcon());
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}
		
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			createShort(mIrDevice);
			progressDialog.dismiss();

			Intent intent = new Intent();
			intent.setClass(Tc1Guide2Activity.this,RmMenuActivity.class);
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(0,R.anim.roll_down);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.createDialog(Tc1Guide2Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		
	}

	/**
	 * Stores the two-switch learning code as type 2 with six buttons. Note the order: second comes
	 * before first.
	 */
	class SaveTc1Task extends AsyncTask<BLRFTCSwitchLearningCode, Void, Void>{

		SubIRTableData mIrDevice;

		MyProgressDialog progressDialog;
		@Override
		protected Void doInBackground(BLRFTCSwitchLearningCode... params) {
			String dir = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac();

			File file = new File(dir);
			if(!file.exists()){
				file.mkdirs();
				File nomedia = new File(dir, ".nomedia");
				nomedia.mkdirs();
			}

			try {
				SubIRTableDataDao subIRTableDao = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> subIRTableList = new ArrayList<SubIRTableData>();
				subIRTableList.addAll(subIRTableDao.queryAllorderById());

				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mControlDevice.getId());
				mIrDevice.setName(getIntent().getStringExtra("INTENT_NAME"));
				mIrDevice.setType(2);
				if(subIRTableList.isEmpty()){
					mIrDevice.setId(1);
				}else {

					mIrDevice.setId(1+subIRTableList.get(subIRTableList.size()-1).getId());
				}

				mIrDevice.setIcon("device_"+mIrDevice.getId()+".png");

				subIRTableDao.createOrUpdate(mIrDevice);

				ButtonDataDao buttonDao = new ButtonDataDao(getHelper());
				CodeDataDao codeDataDao = new CodeDataDao(getHelper());
				int count = 6;
				for (int i = 0; i < count; i++) {
					ButtonData buttonData = new ButtonData();
					List<ButtonData> buttonDatas = buttonDao.queryForAll();
					if(buttonDatas != null && !buttonDatas.isEmpty()){
						buttonData.setId(1+buttonDatas.get(buttonDatas.size()-1).getId());
					}else {
						buttonData.setId(1);
					}
					buttonData.setIndex(i);

					buttonData.setSubIRId(mIrDevice.getId());

					buttonDao.createOrUpdate(buttonData);

					BLRFSwitch blrfSwitch = new BLRFSwitch();
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					// Indices 0 and 1 are secondON and secondOFF, 2 and 3 are firstON and
					// firstOFF, and 4 and 5 are allON and allOFF.
					switch (i) {
						case 0:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].secondON,FREQUENCY,REPEAT_COUNT));
							break;

						case 1:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].secondOFF, FREQUENCY, REPEAT_COUNT));
							break;

						case 2:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].firstON, FREQUENCY, REPEAT_COUNT));
							break;

						case 3:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].firstOFF, FREQUENCY, REPEAT_COUNT));
							break;

						case 4:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].allON, FREQUENCY, REPEAT_COUNT));
							break;

						case 5:

							codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(params[0].allOFF, FREQUENCY, REPEAT_COUNT));
							break;

						default:
							break;
					}
					codeDataDao.createOrUpdate(codeData);
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				mIrDevice = null;
			}

			// Same rule as the other tasks: after an SQLException no icon is written and
			// onCancelled runs.
			if(mIrDevice == null){
				cancel(false);
				return null;
			}

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tc1);

			FileUtils.saveBitmapToFile(bitmap, dir+File.separator+mIrDevice.getIcon());
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			createShort(mIrDevice);
			progressDialog.dismiss();

			Intent intent = new Intent();
			intent.setClass(Tc1Guide2Activity.this,RmMenuActivity.class);
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(0,R.anim.roll_down);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.createDialog(Tc1Guide2Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}

	/**
	 * Links the new sub-device to mControlDevice through ShortcutDataDao.
	 */
	private void createShort(SubIRTableData irData){
		try {
			
			// A toast appears only when createShortcut returns true; false gives no message, and
			// an SQLException is only printed.
			boolean succeed = new ShortcutDataDao(getHelper()).createShortcut(mControlDevice.getId(),irData.getId());
			if(succeed){
                Toast.makeText(this, R.string.create_success, Toast.LENGTH_SHORT).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * List positions 0, 1 and 2 pick the one-, two- and three-switch layouts. Dismissing the list
	 * does nothing.
	 */
	private void saveTcAlert(){
		BLListAlert.showAlert(this,getString(R.string.select_tc1_type),getResources().getStringArray(R.array.tc1_array),null,new BLListAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichId) {
				switch (whichId) {
					case 0:
						// The animation starts and the button is disabled before sending; the send
						// callback undoes both.
						mConfingAnimView.startAnimation(mScanAnim);
						mSendButton.setEnabled(false);
						saveTc1OneSwtichTemp();
						break;

					case 1:
						mConfingAnimView.startAnimation(mScanAnim);
						mSendButton.setEnabled(false);
						saveTc1Temp();
						break;

					case 2:
						mConfingAnimView.startAnimation(mScanAnim);
						mSendButton.setEnabled(false);
						saveTc1ThreeSwitchTemp();
						break;

					default:
						break;
				}
			}
		},null);

	}
	
	/**
	 * The listener keeps mConfingAnimView visible while the animation runs or repeats, and hides
	 * it when the animation ends.
	 */
	private void loadAnim() {
		
		mScanAnim = AnimationUtils.loadAnimation(this, R.anim.confing_anim);
		mScanAnim.setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mConfingAnimView.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						mConfingAnimView.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mConfingAnimView.setVisibility(View.INVISIBLE);

					}
				});
	}

	/**
	 * Sends the three-switch learning frame; on a confirmed result the same code object is handed
	 * to SaveTc13Task.
	 */
	private void saveTc1ThreeSwitchTemp(){
		BLRFSwitch blrfSwitch = new BLRFSwitch();
		// When the library returns null, nothing is sent and no callback runs.
		final BLRFTCSwitch3Code blrf315SwitchLearningCode = blrfSwitch.getBlrftcSwitch3Code(315,REPEAT_COUNT);
		if (blrf315SwitchLearningCode!=null) {
			NewModuleNetUnit netUnit = new NewModuleNetUnit();
			BLNetworkDataParse parse = BLNetworkDataParse.getInstance();
			BLRM2Irda m2Irda = new BLRM2Irda();
			// The raw RF frame is wrapped in a BLRM2Irda so the parser can turn it into the byte
			// packet that sendData expects.
			m2Irda.irda = blrf315SwitchLearningCode.RFFrame;
			byte[] data = parse.BLRM2IrdaSendBytes(m2Irda);
			// Sent to RmtApplaction.mControlDevice as read at this moment, not to the copy in
			// mControlDevice.
			netUnit.sendData(RmtApplaction.mControlDevice,data, new AsyncTaskCallBack() {
				@Override
				public void onPreExecute() {}
				@Override
				public void onPostExecute(SendDataResultInfo resultInfo) {
					// Runs for both outcomes: it re-enables the button and stops the animation
					// before checking the result.
					mSendButton.setEnabled(true);
					mConfingAnimView.clearAnimation();
					mConfingAnimView.setVisibility(View.INVISIBLE);
					// A non-null result leads to the confirm alert; null is reported as a network
					// error.
					if (resultInfo != null) {
						BLAlert.showAlert(Tc1Guide2Activity.this, R.string.message_add_tc1, new BLAlert.OnAlertSelectId() {
							@Override
							public void onClick(int which) {
								// Only choice 0 saves; any other choice leaves nothing stored. The
								// final local is what the task receives.
								switch (which) {
									case 0:
										new SaveTc13Task().execute(blrf315SwitchLearningCode);
										break;

									default:
										break;
								}

							}
						}).show();
					}else {
						CommonUnit.toastShow(Tc1Guide2Activity.this, R.string.err_network);
					}
				}
			});
		}
	}

	/**
	 * Two-switch variant of the same send and confirm flow; on confirm it runs SaveTc1Task.
	 */
	private void saveTc1Temp(){
		BLRFSwitch blrfSwitch = new BLRFSwitch();
		final BLRFTCSwitchLearningCode blrf315SwitchLearningCode = blrfSwitch.getBLRFTCSwtichLearningCode(315,REPEAT_COUNT);
		if (blrf315SwitchLearningCode!=null) {
			NewModuleNetUnit netUnit = new NewModuleNetUnit();
			BLNetworkDataParse parse = BLNetworkDataParse.getInstance();
			BLRM2Irda m2Irda = new BLRM2Irda();
			m2Irda.irda = blrf315SwitchLearningCode.RFFrame;
			byte[] data = parse.BLRM2IrdaSendBytes(m2Irda);
			netUnit.sendData(RmtApplaction.mControlDevice,data, new AsyncTaskCallBack() {
				@Override
				public void onPreExecute() {}

				@Override
				public void onPostExecute(SendDataResultInfo resultInfo) {
					mSendButton.setEnabled(true);
					mConfingAnimView.clearAnimation();
					mConfingAnimView.setVisibility(View.INVISIBLE);

					// A non-null result leads to the confirm alert; null shows the network error
					// toast.
					if (resultInfo != null) {
						BLAlert.showAlert(Tc1Guide2Activity.this, R.string.message_add_tc1, new BLAlert.OnAlertSelectId() {
							@Override
							public void onClick(int which) {
								switch (which) {

									case 0:

										new SaveTc1Task().execute(blrf315SwitchLearningCode);

										break;

									default:
										break;
								}
							}

						}).show();
					} else {
						CommonUnit.toastShow(Tc1Guide2Activity.this, R.string.err_network);
					}
				}
			});
		}
	}

	/**
	 * One-switch variant of the same send and confirm flow; on confirm it runs
	 * SaveTc1OneSwitchTask.
	 */
	private void saveTc1OneSwtichTemp() {
		BLRFSwitch blrfSwitch = new BLRFSwitch();
		final BLRFTCSwitch1Code blrf315SwitchLearningCode = blrfSwitch.getBlrftcSwitch1Code(315,REPEAT_COUNT);
		if (blrf315SwitchLearningCode!=null) {
			NewModuleNetUnit netUnit = new NewModuleNetUnit();
			BLNetworkDataParse parse = BLNetworkDataParse.getInstance();
			BLRM2Irda m2Irda = new BLRM2Irda();
			m2Irda.irda = blrf315SwitchLearningCode.RFFrame;
			byte[] data = parse.BLRM2IrdaSendBytes(m2Irda);
			netUnit.sendData(RmtApplaction.mControlDevice,data, new AsyncTaskCallBack() {
				@Override
				public void onPreExecute() {}

				@Override
				public void onPostExecute(SendDataResultInfo resultInfo) {
					mSendButton.setEnabled(true);
					mConfingAnimView.clearAnimation();
					mConfingAnimView.setVisibility(View.INVISIBLE);
					// A non-null result leads to the confirm alert; null shows the network error
					// toast.
					if (resultInfo != null) {
						BLAlert.showAlert(Tc1Guide2Activity.this, R.string.message_add_tc1, new BLAlert.OnAlertSelectId() {
							@Override
							public void onClick(int which) {
								switch (which) {

									case 0:

										new SaveTc1OneSwitchTask().execute(blrf315SwitchLearningCode);

										break;

									default:
										break;
								}
							}

						}).show();
					} else {
						CommonUnit.toastShow(Tc1Guide2Activity.this, R.string.err_network);
					}
				}
			});
		}
	}

	/**
	 * The send button opens the type list. The error text opens WebActivity on one of two pages,
	 * chosen by CommonUnit.isZh.
	 */
	private void setListener() {
		
		mSendButton.setOnClickListener(new OnSingleClickListener(){

			@Override
			public void doOnClick(View v) {
				saveTcAlert();
			}
		});
		
		mErrText.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Tc1Guide2Activity.this, WebActivity.class);
				if(CommonUnit.isZh(Tc1Guide2Activity.this)){
					intent.putExtra("INTENT_URL", "http://www.support-site.example/support.php?mod=FAQ");
				}else {
					intent.putExtra("INTENT_URL", "http://support-site.example/home/tpl/jadz_html/FAQ_English.html");
				}
				startActivity(intent);
				// Opens the web page with its own enter and exit animations; this screen stays on
				// the back stack.
				overridePendingTransition(R.anim.top_roll_down,R.anim.roll);
			}
		});
		
	}

	/**
	 * Must run before setListener and loadAnim, which use these views.
	 */
	private void findView() {

		mGuidanceView = (ImageView) findViewById(R.id.config_guide_view);
		mErrText = (TextView) findViewById(R.id.err_text);
		mSendButton = (CircleProgress) findViewById(R.id.submit);
		mConfingAnimView = findViewById(R.id.confing_anim_view);
	}
	
	/**
	 * The order matters: the layout is set before findView, and the views are found before the
	 * listeners and the animation listener use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc1_guide_2_layout);
		setBodyBackGround(R.drawable.wifi_config_bg);

		setBackVisible();
		
		mControlDevice = RmtApplaction.mControlDevice;
		
		findView();
		
		setListener();
		
		loadAnim();
		
		// setFlags replaces the paint's existing flags with only the underline flag.
		mErrText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be reused, so it is also set to null and onResume will build a
		// fresh one.
		if(mSwitchImageTimer != null){
			mSwitchImageTimer.cancel();
			mSwitchImageTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps a second resume from stacking a second Timer.
		if(mSwitchImageTimer == null){
			mSwitchImageTimer = new Timer();
			// Runs its first tick at once, then every 155 ms.
			mSwitchImageTimer.schedule(new TimerTask() {

				@Override
				public void run() {

					// The Timer runs on its own thread, so the image change is posted to the UI
					// thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Alternates the images: true shows view1 and clears the flag, false
							// shows view2 and sets it.
							if(mSwitch){
								mGuidanceView.setImageResource(R.drawable.tc_guide2_view1);
								mSwitch = false;
							}else {
								mGuidanceView.setImageResource(R.drawable.tc_guide2_view2);
								mSwitch = true;
							}
						}
					});
				}
			}, 0, 155);
		}
	}
}
