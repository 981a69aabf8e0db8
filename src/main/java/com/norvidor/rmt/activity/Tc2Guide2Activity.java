/*
 * Walks the user through adding an RF switch to the current control device and stores it as a new
 * remote with ready-made button codes. While the screen is visible, a timer swaps two guide
 * images. The send button opens a type list, and each choice leads to a matching pair of steps.
 * First a learning frame is built at FREQUENCY and REPEAT_COUNT and sent to the device in the
 * application's mControlDevice. If the device replies, a confirm alert starts an AsyncTask that
 * writes a SubIRTableData row, its ButtonData and CodeData rows and an icon file, then adds a
 * shortcut and opens RmMenuActivity.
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
import android.view.animation.Animation.AnimationListener;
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

/**
 * Holds no saved state between launches; everything it writes goes to the database and to a
 * per-device folder under Settings.IR_DATA_PATH.
 */
public class Tc2Guide2Activity extends TitleActivity {
	
	/**
	 * Shows the two guide frames that the timer in onResume alternates.
	 */
	private ImageView		mGuidanceView;
	private TextView		mErrText;
	/**
	 * Loaded once in loadAnim; started when a switch type is picked and cleared in each send
	 * callback.
	 */
	private Animation		mScanAnim;
	/**
	 * Its visibility follows mScanAnim through the listener set in loadAnim, so it is shown only
	 * while the scan animation runs.
	 */
	private View			mConfingAnimView;
	/**
	 * Null while paused; onResume creates a new one only when this is null, so there is never more
	 * than one ticking.
	 */
	private Timer 			mSwitchImageTimer;
	/**
	 * Picks which guide frame comes next; it is read and flipped only inside the runOnUiThread
	 * block.
	 */
	private boolean			mSwitch;
	
	/**
	 * Copied from RmtApplaction in onCreate; the save tasks use it for the folder name (MAC) and
	 * the owning device id.
	 */
	private ManageDevice 	mControlDevice;

	private CircleProgress mSendButton;
	
	/**
	 * Passed as the frequency argument to every BLRFSwitch call here, both for the learning frame
	 * and for each stored control code.
	 */
	private final int FREQUENCY 	= 433;
	/**
	 * Passed with FREQUENCY to every BLRFSwitch call, so learned and stored codes are built with
	 * the same repeat setting.
	 */
	private final int REPEAT_COUNT 	= 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc2_guide_2_layout);
		setBodyBackGround(R.drawable.wifi_config_bg);
		setBackVisible();
		// Must be set before any save task runs, because doInBackground and createShort read it
		// without a null check.
		mControlDevice = RmtApplaction.mControlDevice;
		findView();
		setListener();
		loadAnim();
		// Underlines the error text so it reads as a link to the help page opened by its click
		// listener.
		mErrText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled java.util.Timer cannot be scheduled again, so it is dropped here and rebuilt
		// in onResume.
		if (mSwitchImageTimer != null) {
			mSwitchImageTimer.cancel();
			mSwitchImageTimer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mSwitchImageTimer == null) {
			mSwitchImageTimer = new Timer();
			// Fires at once and then every 155 ms. TimerTask runs on the timer's own thread, so
			// the image swap is posted to the UI thread.
			mSwitchImageTimer.schedule(new TimerTask() {

				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (mSwitch) {
								mGuidanceView
										.setImageResource(R.drawable.tc2_guide2_view1);
								mSwitch = false;
							} else {
								mGuidanceView
										.setImageResource(R.drawable.tc2_guide2_view2);
								mSwitch = true;
							}
						}
					});
				}
			}, 0, 155);
		}
	}
	
	private void findView(){
		mGuidanceView = (ImageView) findViewById(R.id.config_guide_view);
		mErrText = (TextView) findViewById(R.id.err_text);
		mSendButton = (CircleProgress) findViewById(R.id.submit);
		mConfingAnimView = findViewById(R.id.confing_anim_view);
	}
	
	private void setListener(){
		
		// Only opens the type picker; the actual send starts from the list callback in
		// saveTcAlert.
		mSendButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				saveTcAlert();
			}
		});
		
		mErrText.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Tc2Guide2Activity.this, WebActivity.class);
				// The language check picks which help page URL goes into INTENT_URL for
				// WebActivity.
				if (CommonUnit.isZh(Tc2Guide2Activity.this)) {
					intent.putExtra("INTENT_URL", "http://www.vendor.example/support.php?mod=FAQ");
				} else {
					intent.putExtra("INTENT_URL", "http://vendor.example/home/tpl/jadz_html/FAQ_English.html");
				}
				Tc2Guide2Activity.this.startActivity(intent);
				Tc2Guide2Activity.this.overridePendingTransition(
						R.anim.top_roll_down, R.anim.roll);
			}
		});
	}
	
	private void loadAnim(){
		mScanAnim = AnimationUtils.loadAnimation(this, R.anim.confing_anim);
		// Keeps the overlay visible through every repeat and hides it when the animation ends;
		// clearAnimation in the send callbacks also hides it explicitly.
		mScanAnim.setAnimationListener(new AnimationListener() {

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
	 * Handles list index 1 and produces a six-code remote. If BLRFSwitch returns no learning code,
	 * nothing is sent and no callback runs.
	 */
	private void saveTc2Temp() {
		final BLRFTCSwitchLearningCode blRFTCSwitchLearningCode = new BLRFSwitch().getBLRFTCSwtichLearningCode(FREQUENCY, REPEAT_COUNT);
		if (blRFTCSwitchLearningCode!=null) {
			NewModuleNetUnit mIrDataNetUnit = new NewModuleNetUnit();
			BLRM2Irda irda = new BLRM2Irda();
			// The learned RF frame travels in the irda field and is serialised by
			// BLNetworkDataParse into the bytes sent to the device.
			irda.irda = blRFTCSwitchLearningCode.RFFrame;
			byte[] sendBuff = BLNetworkDataParse.getInstance().BLRM2IrdaSendBytes(irda);
			// Sends to RmtApplaction.mControlDevice directly rather than the field copied in
			// onCreate.
			mIrDataNetUnit.sendData(RmtApplaction.mControlDevice, sendBuff, new AsyncTaskCallBack() {
				
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onPostExecute(SendDataResultInfo resultInfo) {
					// Runs on both outcomes, undoing what saveTcAlert did before the send: the
					// button is enabled again and the overlay is stopped.
					mSendButton.setEnabled(true);
					mConfingAnimView.clearAnimation();
					mConfingAnimView.setVisibility(View.INVISIBLE);
					// A null result is treated as a network failure; only a non-null result leads
					// to the confirm alert.
					if ( resultInfo == null ){
						CommonUnit.toastShow(Tc2Guide2Activity.this, R.string.err_network);
					}else{
						BLAlert.OnAlertSelectId alertSelectId = new BLAlert.OnAlertSelectId() {
							
							@Override
							public void onClick(int type) {
								switch (type) {
								case 0:
									// Alert choice 0 confirms. The learning code is final so this
									// callback can hand the same object to the task, which reads
									// its six sub-codes.
									new SaveTc2Task().execute(blRFTCSwitchLearningCode);
									break;
									
								default:
									break;
								}
							}
						};
						BLAlert.showAlert(Tc2Guide2Activity.this, R.string.message_add_tc2, alertSelectId).show();
					}
				}
			});
		}		
	}
	
	/**
	 * Handles list index 0; same flow as saveTc2Temp but with the one-switch code set and
	 * SaveTc2OneSwitchTask.
	 */
	private void saveTc2OneSwtichTemp() {
		final BLRFTCSwitch1Code blrf315SwitchLearningCode = new BLRFSwitch().getBlrftcSwitch1Code(FREQUENCY, REPEAT_COUNT);
		if (blrf315SwitchLearningCode != null) {
			NewModuleNetUnit mIrDataNetUnit = new NewModuleNetUnit();
			BLRM2Irda irda = new BLRM2Irda();
			irda.irda = blrf315SwitchLearningCode.RFFrame;
			byte[] sendBuff = BLNetworkDataParse.getInstance().BLRM2IrdaSendBytes(irda);
			mIrDataNetUnit.sendData(RmtApplaction.mControlDevice, sendBuff, new AsyncTaskCallBack() {
						
				@Override
				public void onPreExecute() {
				}
						
				@Override
				public void onPostExecute(SendDataResultInfo resultInfo) {
					mSendButton.setEnabled(true);
					mConfingAnimView.clearAnimation();
					mConfingAnimView.setVisibility(View.INVISIBLE);
					if ( resultInfo == null ){
						CommonUnit.toastShow(
								Tc2Guide2Activity.this, R.string.err_network);
					}else{
						BLAlert.OnAlertSelectId alertSelectId = new BLAlert.OnAlertSelectId() {
								
							@Override
							public void onClick(int type) {
								switch (type) {
								case 0:
									// Passes the one-switch code set, whose firstON and firstOFF
									// become the two stored buttons.
									new SaveTc2OneSwitchTask().execute(blrf315SwitchLearningCode);
										break;
										
								default:
									break;
								}
							}
						};
						BLAlert.showAlert(Tc2Guide2Activity.this, R.string.message_add_tc2, alertSelectId).show();
					}
				}
			});
		}
	}
	
	/**
	 * Handles list index 2; same flow again, using the three-switch code set and SaveTc23Task.
	 */
	private void saveTc2ThreeSwitchTemp() {
		final BLRFTCSwitch3Code blrf315SwitchLearningCode = new BLRFSwitch().getBlrftcSwitch3Code(FREQUENCY, REPEAT_COUNT);
		if (blrf315SwitchLearningCode != null) {
			NewModuleNetUnit mIrDataNetUnit = new NewModuleNetUnit();
			BLRM2Irda irda = new BLRM2Irda();
			irda.irda = blrf315SwitchLearningCode.RFFrame;
			byte[] sendBuff = BLNetworkDataParse.getInstance().BLRM2IrdaSendBytes(irda);
			mIrDataNetUnit.sendData(RmtApplaction.mControlDevice, sendBuff, new AsyncTaskCallBack() {
						
				@Override
				public void onPreExecute() {
				}
						
				@Override
				public void onPostExecute(SendDataResultInfo resultInfo) {
					mSendButton.setEnabled(true);
					mConfingAnimView.clearAnimation();
					mConfingAnimView.setVisibility(View.INVISIBLE);
					if ( resultInfo == null ){
						CommonUnit.toastShow(
								Tc2Guide2Activity.this, R.string.err_network);
					}else{
						BLAlert.OnAlertSelectId alertSelectId = new BLAlert.OnAlertSelectId() {
								
							@Override
							public void onClick(int type) {
								switch (type) {
								case 0:
									// Passes the three-switch code set, whose eight on/off fields
									// become the stored buttons.
									new SaveTc23Task().execute(blrf315SwitchLearningCode);
										break;
										
								default:
									break;
								}
							}
						};
						BLAlert.showAlert(Tc2Guide2Activity.this, R.string.message_add_tc2, alertSelectId).show();
					}
				}
			});
		}
	}


	/**
	 * Writes a six-button remote in the background. mIrDevice doubles as the success flag: null
	 * after an SQLException tells onPostExecute not to navigate.
	 */
	class SaveTc2Task extends AsyncTask<BLRFTCSwitchLearningCode, Void, Void>{
		
		SubIRTableData mIrDevice;
		MyProgressDialog progressDialog;
		
		@Override
		protected Void doInBackground(BLRFTCSwitchLearningCode... intents) {
			// Files go in a folder named by the device MAC, for example
			// IR_DATA_PATH/<mac>/device_6.png; the folders are made only the first time.
			String ir_data_root_path = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac();
			File tempFile = new File(ir_data_root_path);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
				File mediaFile = new File(ir_data_root_path, ".nomedia");
				mediaFile.mkdirs();
			}
			try {
				SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> subirList = new ArrayList<SubIRTableData>();
				// The new id is derived from the last row this query returns: if it ends with id
				// 5, the new remote gets 6; an empty table gives 1.
				subirList.addAll(subIRTableDataDao.queryAllorderById());
				
				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mControlDevice.getId());
				// The display name comes from the INTENT_NAME extra of the intent that started
				// this screen.
				mIrDevice.setName(getIntent().getStringExtra("INTENT_NAME"));
				// Type 15 marks this six-code remote; the sibling tasks write 14 and 16 for the
				// other switch kinds.
				mIrDevice.setType(15);
				if (subirList.isEmpty()) {
					mIrDevice.setId(1);
				} else {
					mIrDevice.setId(subirList.get(subirList.size() - 1).getId() + 1);
				}
				// The icon name is tied to the id, so id 6 gives device_6.png, the same name used
				// for the bitmap saved after the try block.
				mIrDevice.setIcon("device_" + mIrDevice.getId()+ ".png");
				subIRTableDataDao.createOrUpdate(mIrDevice);
				
				ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
				CodeDataDao codeDataDao = new CodeDataDao(getHelper());
				
				// The button table is re-read on every pass so each new row gets the last id plus
				// one, including rows written earlier in this loop. If the table ends at 20, the
				// six buttons become 21 to 26 with indexes 0 to 5.
				for (int i = 0 ;i < 6 ; i++){
					ButtonData buttonData = new ButtonData();
					List<ButtonData> buttonDatas = buttonDataDao.queryForAll();
					if (buttonDatas == null || buttonDatas.isEmpty()) {
						buttonData.setId(1);
					} else {
						buttonData.setId(buttonDatas.get(buttonDatas.size() - 1).getId() + 1);
					}
					buttonData.setIndex(i);
					buttonData.setSubIRId(mIrDevice.getId());
					buttonDataDao.createOrUpdate(buttonData);
					
					BLRFSwitch blrfSwitch = new BLRFSwitch();
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					
					// Index order here is second on/off, first on/off, then all on/off; the
					// three-switch task starts with first instead, so button indexes map to
					// different channels per type.
					switch (i) {
					case 0:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].secondON, FREQUENCY, REPEAT_COUNT));
						break;
					case 1:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].secondOFF, FREQUENCY, REPEAT_COUNT));
						break;
					case 2:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].firstON, FREQUENCY, REPEAT_COUNT));
						break;
					case 3:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].firstOFF, FREQUENCY, REPEAT_COUNT));
						break;
					case 4:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].allON, FREQUENCY, REPEAT_COUNT));
						break;
					case 5:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].allOFF, FREQUENCY, REPEAT_COUNT));
						break;

					default:
						break;
					}
					// Each button gets exactly one code row, linked by the button id set just
					// above.
					codeDataDao.createOrUpdate(codeData);
				}
				
			} catch (SQLException e) {
				// A database error is logged. No icon is written and the menu does not open.
				e.printStackTrace();
				mIrDevice = null;
				return null;
			}
			// Reached only when all rows were written; the same icon_tc1 drawable is used for all
			// three switch types.
			Bitmap iconBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.icon_tc1);
			FileUtils.saveBitmapToFile(iconBitmap, ir_data_root_path
					+ File.separator + mIrDevice.getIcon());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On failure the progress dialog closes and the user stays on this screen.
			if (mIrDevice == null) {
				progressDialog.dismiss();
				return;
			}
			// The shortcut is made before leaving; a failure there is only logged by createShort
			// and does not stop navigation.
			createShort(mIrDevice);
			progressDialog.dismiss();
			Intent intent = new Intent();
			intent.setClass(Tc2Guide2Activity.this,RmMenuActivity.class);
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			// CLEAR_TOP together with finish keeps the guide screens from staying in the back
			// stack behind the menu.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Tc2Guide2Activity.this.finish();
			Tc2Guide2Activity.this.overridePendingTransition(0,
					R.anim.roll_down);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created before doInBackground starts, so onPostExecute can always dismiss it;
			// outside taps cannot close it while rows are being written.
			progressDialog = MyProgressDialog.createDialog(Tc2Guide2Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		
	}


	/**
	 * Two-button variant of SaveTc2Task: type 14, with buttons 0 and 1 holding first on and first
	 * off.
	 */
	class SaveTc2OneSwitchTask extends AsyncTask<BLRFTCSwitch1Code, Void, Void>{
		
		SubIRTableData mIrDevice;
		MyProgressDialog progressDialog;
		
		@Override
		protected Void doInBackground(BLRFTCSwitch1Code... intents) {
			// Same per-MAC folder layout as SaveTc2Task, so all remotes of one device share a
			// folder.
			String ir_data_root_path = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac();
			File tempFile = new File(ir_data_root_path);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
				File mediaFile = new File(ir_data_root_path, ".nomedia");
				mediaFile.mkdirs();
			}
			try {
				SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> subirList = new ArrayList<SubIRTableData>();
				// Same last-id-plus-one rule as in SaveTc2Task: the new remote gets one more than
				// the last id returned, or 1 when the table is empty.
				subirList.addAll(subIRTableDataDao.queryAllorderById());
				
				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mControlDevice.getId());
				mIrDevice.setName(getIntent().getStringExtra("INTENT_NAME"));
				mIrDevice.setType(14);
				if (subirList.isEmpty()) {
					mIrDevice.setId(1);
				} else {
					mIrDevice.setId(subirList.get(subirList.size() - 1).getId() + 1);
				}
				mIrDevice.setIcon("device_" + mIrDevice.getId()+ ".png");
				subIRTableDataDao.createOrUpdate(mIrDevice);
				
				ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
				CodeDataDao codeDataDao = new CodeDataDao(getHelper());
				
				// Two passes, each re-reading the button table, so ids are consecutive after the
				// current last button.
				for (int i = 0 ;i < 2 ; i++){
					ButtonData buttonData = new ButtonData();
					List<ButtonData> buttonDatas = buttonDataDao.queryForAll();
					if (buttonDatas == null || buttonDatas.isEmpty()) {
						buttonData.setId(1);
					} else {
						buttonData.setId(buttonDatas.get(buttonDatas.size() - 1).getId() + 1);
					}
					buttonData.setIndex(i);
					buttonData.setSubIRId(mIrDevice.getId());
					buttonDataDao.createOrUpdate(buttonData);
					
					BLRFSwitch blrfSwitch = new BLRFSwitch();
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					switch (i) {
					case 0:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].firstON, FREQUENCY, REPEAT_COUNT));
						break;
					case 1:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].firstOFF, FREQUENCY, REPEAT_COUNT));
						break;
					default:
						break;
					}
					codeDataDao.createOrUpdate(codeData);
				}		
			} catch (SQLException e) {
				e.printStackTrace();
				// Clearing the field is what makes onPostExecute stop after dismissing the dialog.
				mIrDevice = null;
				return null;
			}
			Bitmap iconBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.icon_tc1);
			FileUtils.saveBitmapToFile(iconBitmap, ir_data_root_path
					+ File.separator + mIrDevice.getIcon());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mIrDevice == null) {
				progressDialog.dismiss();
				return;
			}
			// Runs only when the database writes succeeded, since mIrDevice is non-null here.
			createShort(mIrDevice);
			progressDialog.dismiss();
			Intent intent = new Intent();
			intent.setClass(Tc2Guide2Activity.this,RmMenuActivity.class);
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Tc2Guide2Activity.this.finish();
			Tc2Guide2Activity.this.overridePendingTransition(0,
					R.anim.roll_down);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.createDialog(Tc2Guide2Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		
	}	
	
	/**
	 * Eight-button variant: type 16, covering first, second and third channel on/off followed by
	 * all on/off.
	 */
	class SaveTc23Task extends AsyncTask<BLRFTCSwitch3Code, Void, Void>{
		
		SubIRTableData mIrDevice;
		MyProgressDialog progressDialog;
		
		@Override
		protected Void doInBackground(BLRFTCSwitch3Code... intents) {
			String ir_data_root_path = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac();
			File tempFile = new File(ir_data_root_path);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
				File mediaFile = new File(ir_data_root_path, ".nomedia");
				mediaFile.mkdirs();
			}
			try {
				SubIRTableDataDao subIRTableDataDao = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> subirList = new ArrayList<SubIRTableData>();
				subirList.addAll(subIRTableDataDao.queryAllorderById());
				
				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mControlDevice.getId());
				mIrDevice.setName(getIntent().getStringExtra("INTENT_NAME"));
				// Type 16 sets this remote apart from the 14 and 15 written by the other tasks.
				mIrDevice.setType(16);
				if (subirList.isEmpty()) {
					mIrDevice.setId(1);
				} else {
					mIrDevice.setId(subirList.get(subirList.size() - 1).getId() + 1);
				}
				mIrDevice.setIcon("device_" + mIrDevice.getId()+ ".png");
				subIRTableDataDao.createOrUpdate(mIrDevice);
				
				ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
				CodeDataDao codeDataDao = new CodeDataDao(getHelper());
				
				// Eight passes give button indexes 0 to 7; index 6 and 7 hold the all-on and
				// all-off codes.
				for (int i = 0 ;i < 8 ; i++){
					ButtonData buttonData = new ButtonData();
					List<ButtonData> buttonDatas = buttonDataDao.queryForAll();
					if (buttonDatas == null || buttonDatas.isEmpty()) {
						buttonData.setId(1);
					} else {
						buttonData.setId(buttonDatas.get(buttonDatas.size() - 1).getId() + 1);
					}
					buttonData.setIndex(i);
					buttonData.setSubIRId(mIrDevice.getId());
					buttonDataDao.createOrUpdate(buttonData);
					
					BLRFSwitch blrfSwitch = new BLRFSwitch();
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					
					// Channel order here is first, second, third, then all, each as an on/off
					// pair.
					switch (i) {
					case 0:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].firstON, FREQUENCY, REPEAT_COUNT));
						break;
					case 1:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].firstOFF, FREQUENCY, REPEAT_COUNT));
						break;
					case 2:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].secondON, FREQUENCY, REPEAT_COUNT));
						break;
					case 3:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].secondOFF, FREQUENCY, REPEAT_COUNT));
						break;
					case 4:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].threeON, FREQUENCY, REPEAT_COUNT));
						break;
					case 5:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].threeOFF, FREQUENCY, REPEAT_COUNT));
						break;
					case 6:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].allON, FREQUENCY, REPEAT_COUNT));
						break;
					case 7:
						codeData.setIrCode(blrfSwitch.getBLRFTCSwtichControlBytes(intents[0].allOFF, FREQUENCY, REPEAT_COUNT));
						break;

					default:
						break;
					}
					codeDataDao.createOrUpdate(codeData);
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
				mIrDevice = null;
				return null;
			}
			// As in the other tasks, the icon file name matches the icon field stored in the
			// database row.
			Bitmap iconBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.icon_tc1);
			FileUtils.saveBitmapToFile(iconBitmap, ir_data_root_path
					+ File.separator + mIrDevice.getIcon());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mIrDevice == null) {
				progressDialog.dismiss();
				return;
			}
			// Same finish path as the other tasks: shortcut, dismiss, open RmMenuActivity with the
			// new remote, close this screen.
			createShort(mIrDevice);
			progressDialog.dismiss();
			Intent intent = new Intent();
			intent.setClass(Tc2Guide2Activity.this,RmMenuActivity.class);
			intent.putExtra("INTENT_SUB_RM", mIrDevice);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Tc2Guide2Activity.this.finish();
			Tc2Guide2Activity.this.overridePendingTransition(0,
					R.anim.roll_down);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.createDialog(Tc2Guide2Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		
	}
	
	/**
	 * Adds a shortcut linking the control device to the new remote. The toast appears only when
	 * createShortcut returns true, and an SQLException is only logged.
	 */
	private void createShort(SubIRTableData devInfo){
		try {
			ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
			if (shortcutDataDao.createShortcut(mControlDevice.getId(), devInfo.getId())) {
				Toast.makeText(Tc2Guide2Activity.this, R.string.create_success, Toast.LENGTH_SHORT).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The list index picks the switch type: 0 gives the two-code set, 1 the six-code set and 2 the
	 * eight-code set. Each choice starts the overlay and disables the button until the send
	 * callback undoes both.
	 */
	private void saveTcAlert() {
		BLListAlert.OnAlertSelectId onAlertSelectId = new BLListAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int id) {
				switch (id) {
				case 0:
					mConfingAnimView.startAnimation(mScanAnim);
					mSendButton.setEnabled(false);
					saveTc2OneSwtichTemp();
					break;

				case 1:
					mConfingAnimView.startAnimation(mScanAnim);
					mSendButton.setEnabled(false);
					saveTc2Temp();
					break;
					
				case 2:
					mConfingAnimView.startAnimation(mScanAnim);
					mSendButton.setEnabled(false);
					saveTc2ThreeSwitchTemp();
					break;
					
				default:
					break;
				}
				
			}
		};
		
		// Labels come from the tc2_array resource, so its order must match the case numbers in the
		// callback above.
		BLListAlert.showAlert(Tc2Guide2Activity.this,
				Tc2Guide2Activity.this.getString(R.string.select_tc2_type), getResources()
						.getStringArray(R.array.tc2_array), null,
						onAlertSelectId, null);
	}
	
}
