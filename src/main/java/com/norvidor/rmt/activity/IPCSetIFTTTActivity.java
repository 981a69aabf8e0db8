/*
 * Edits one camera rule made of a trigger, a daily time window and a command, then writes it to
 * the controlled camera. It starts from the CameraIFTTT passed in, or from a new one when none is
 * given. Trigger and time are edited in sub-screens that return an updated copy through
 * onActivityResult. The command arrives in a later intent handled by onNewIntent, where
 * getIntentData turns the chosen device and code into a command label and payload bytes. Saving
 * validates the rule, gives a new rule a free slot number, and sends it in two packets on a
 * background task.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.data.CameraIFTTT;
import com.norvidor.rmt.net.data.IFTTTCount;
import com.norvidor.rmt.udp.CameraIFTTTDataTranser;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.example.bljnitest.BLHoneyWellDataParse;

public class IPCSetIFTTTActivity extends TitleActivity {
	private LinearLayout mLayoutTrigger;
	private LinearLayout mLayoutSetTime;
	private LinearLayout mLayoutSetCommand;

	private TextView mTVTrigger;
	private TextView mTVExcuteTime;
	private TextView mOrderText;
	private TextView mDeviceView;

	/**
	 * The device the rule is written to, taken from the application-wide control device.
	 */
	private ManageDevice mDevice;

	private CameraIFTTT mIFTTT;
	private BLNetworkDataParse mBlNetworkDataParse;

	/**
	 * True only when no rule was passed in. Only new rules get a free slot number assigned in
	 * savaIfttt.
	 */
	private boolean mAddNewIfttt = true;

	/**
	 * Supplied by the caller: the number of rules already stored and the slot numbers they occupy.
	 */
	private IFTTTCount mIFTTTCount;

	private void findView() {
		mLayoutTrigger = (LinearLayout) this.findViewById(R.id.set_environment_layout);
		mLayoutSetTime = (LinearLayout) this.findViewById(R.id.set_time_layout);
		mLayoutSetCommand = (LinearLayout) this.findViewById(R.id.set_command_layout);

		mTVTrigger = (TextView) this.findViewById(R.id.arrow_environment);
		mTVExcuteTime = (TextView) this.findViewById(R.id.exectue_time);
		mDeviceView = (TextView) this.findViewById(R.id.arrow_order);
		mOrderText = (TextView) this.findViewById(R.id.command);
	}

	private void initView() {
		// Main class 10003 always shows the single pir label whatever its value. The other two
		// classes pick a label from their list by value.
		if (mIFTTT.getMainClass() == 10003) {
			mTVTrigger.setText(R.string.pir);
		} else if (mIFTTT.getMainClass() == 10004) {
			String[] light_array = getResources().getStringArray(R.array.camera_light_array);
			switch (mIFTTT.getValue()) {
			case 0:
				mTVTrigger.setText(light_array[0]);
				break;
			case 1:
				mTVTrigger.setText(light_array[1]);
				break;
			default:
				break;
			}
		} else if (mIFTTT.getMainClass() == 10002) {
			String[] move_array = getResources().getStringArray(R.array.camera_move_array);
			switch (mIFTTT.getValue()) {
			case 0:
				// The value is mirrored here: value 0 shows item 1 and value 1 shows item 0,
				// matching the selection in IPCSelectTriggerActivity.
				mTVTrigger.setText(move_array[1]);
				break;
			case 1:
				mTVTrigger.setText(move_array[0]);
				break;
			default:
				break;
			}
		} else {
			// Any other class, including 0 on a new rule, shows the prompt to choose a trigger.
			mTVTrigger.setText(R.string.choose);
		}

		mOrderText.setText(mIFTTT.getCmd());

		// For example, start 8:05 and end 17:30 display as "08:05-17:30".
		mTVExcuteTime.setText(String.format("%02d:%02d-%02d:%02d", mIFTTT.getStartHour(), mIFTTT.getStartMin(),
				mIFTTT.getEndHour(), mIFTTT.getEndMin()));
	}

	/**
	 * Builds the command from the device chosen by the user. A null device leaves the rule
	 * unchanged and only refreshes the view. The device type picks how the payload is made.
	 * Message type is set only for type 0 (102) and for types up to 10000 (101); every other
	 * branch keeps the previous message type.
	 */
	private void getIntentData(Intent intent) {
		ManageDevice device;
		CodeData codeData;

		device = (ManageDevice) intent.getSerializableExtra("INTENT_DEVICE");
		if (device != null) {
			mDeviceView.setText(device.getDeviceName());
			mIFTTT.setMac(device.getDeviceMac());
			mIFTTT.setDeviceType(device.getDeviceType());
			if (device.getDeviceType() == 0) {
				mIFTTT.setMsgType(102);
				mIFTTT.setData(mBlNetworkDataParse.BLSP1SwitchControlBytes(device.getSwitchState()));
				// A switch state other than 0 or 1 still sets the payload but leaves the command
				// text unchanged.
				switch (device.getSwitchState()) {
				case 0:
					mIFTTT.setCmd(getString(R.string.format_device_close, device.getDeviceName()));
					mOrderText.setText(getString(R.string.format_device_close, device.getDeviceName()));
					break;
				case 1:
					mIFTTT.setCmd(getString(R.string.format_device_open, device.getDeviceName()));
					mOrderText.setText(getString(R.string.format_device_open, device.getDeviceName()));
					break;
				default:
					break;
				}
			} else if (device.getDeviceType() == 10001 || device.getDeviceType() == 10016
					|| device.getDeviceType() == 10024 || device.getDeviceType() == 10009
					|| device.getDeviceType() == 10010) {

				mIFTTT.setData(mBlNetworkDataParse.BLSP2SwitchControlBytes(device.getSwitchState()));
				switch (device.getSwitchState()) {
				case 0:
					mIFTTT.setCmd(getString(R.string.format_device_close, device.getDeviceName()));
					mOrderText.setText(getString(R.string.format_device_close, device.getDeviceName()));
					break;
				case 1:
					mIFTTT.setCmd(getString(R.string.format_device_open, device.getDeviceName()));
					mOrderText.setText(getString(R.string.format_device_open, device.getDeviceName()));
					break;
				default:
					break;
				}
			} else if (device.getDeviceType() == 10002) {
				// For this type, INTENT_CODE_DATA holds a CodeData whose IR code is wrapped into a
				// send packet. The other branches below read it either as a CodeData or as raw
				// bytes.
				codeData = (CodeData) intent.getSerializableExtra("INTENT_CODE_DATA");
				BLRM2Irda irda = new BLRM2Irda();
				irda.irda = codeData.getIrCode();
				mIFTTT.setData(mBlNetworkDataParse.BLRM2IrdaSendBytes(irda));
				mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setCmd(intent.getStringExtra("INTENT_NAME"));
			} else if (device.getDeviceType() == 10015 
					|| device.getDeviceType() == 20045 
					|| device.getDeviceType() == 10012
					|| device.getDeviceType() == 10019) {
				// 20045 matches this branch before the wider 20000–30000 range below. Both
				// branches copy the raw bytes unchanged.
				mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setCmd(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setData(intent.getByteArrayExtra("INTENT_CODE_DATA"));
			} else if (device.getDeviceType() == 10000) {
				mIFTTT.setMsgType(101);
				codeData = (CodeData) intent.getSerializableExtra("INTENT_CODE_DATA");
				mIFTTT.setData(codeData.getIrCode());
				mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setCmd(intent.getStringExtra("INTENT_NAME"));
			} else if (device.getDeviceType() == 10011) {
				BLHoneyWellDataParse blHoneyWellDataParse = new BLHoneyWellDataParse();
				mIFTTT.setData(blHoneyWellDataParse.honyWellSwitchControl(0, device.getSwitchState()));
				switch (device.getSwitchState()) {
				case 0:
					mOrderText.setText(getString(R.string.format_device_close, device.getDeviceName()));
					mIFTTT.setCmd(getString(R.string.format_device_close, device.getDeviceName()));
					break;
				case 1:
					mOrderText.setText(getString(R.string.format_device_open, device.getDeviceName()));
					mIFTTT.setCmd(getString(R.string.format_device_open, device.getDeviceName()));
					break;
				default:
					break;
				}
			} else if (device.getDeviceType() > 20000 && device.getDeviceType() < 30000) {
				byte[] data = intent.getByteArrayExtra("INTENT_CODE_DATA");
				mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setCmd(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setData(data);

			} else if (device.getDeviceType() < 10000) {
				mIFTTT.setMsgType(101);
				byte[] data = intent.getByteArrayExtra("INTENT_CODE_DATA");
				mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setCmd(intent.getStringExtra("INTENT_NAME"));
				mIFTTT.setData(data);
			}
		}
		// Refreshes the whole view from the rule, so the command label always ends up showing
		// mIFTTT's command text.
		initView();
	}

	private void setListener() {
		mLayoutTrigger.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(IPCSetIFTTTActivity.this, IPCSelectTriggerActivity.class);
				intent.putExtra("IFTTT", mIFTTT);
				// Trigger and time requests share REQUEST_CODE. Both return the updated rule under
				// "IFTTT", so onActivityResult does not need to tell them apart.
				startActivityForResult(intent, REQUEST_CODE);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

		mLayoutSetTime.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(IPCSetIFTTTActivity.this, IPCSetTimeActivity.class);
				intent.putExtra("IFTTT", mIFTTT);
				startActivityForResult(intent, REQUEST_CODE);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

		mLayoutSetCommand.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(IPCSetIFTTTActivity.this, IPCSelectDeviceActivity.class);
				intent.putExtra("IFTTT", mIFTTT);
				// No result is awaited here. The command fields are filled in getIntentData when
				// an intent carrying INTENT_DEVICE reaches onNewIntent.
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

		this.setRightButtonOnClick(R.string.save, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				savaIfttt();
			}
		});
	}

	/**
	 * Rejects a rule with no trigger, no payload, or too many stored rules, in that order, and
	 * shows a toast for each. It then assigns a slot when the rule is new and starts the
	 * background save.
	 */
	private void savaIfttt() {
		if (mIFTTT.getMainClass() == 0 && mIFTTT.getSubClass() == 0) {
			CommonUnit.toastShow(IPCSetIFTTTActivity.this, R.string.please_set_trigger);
			return;
		}
		if (mIFTTT.getData() == null) {
			CommonUnit.toastShow(IPCSetIFTTTActivity.this, R.string.please_set_order);
			return;
		}
		if (mIFTTTCount.getCount() > 15) {
			CommonUnit.toastShow(IPCSetIFTTTActivity.this, R.string.error_camera_max_time_list);
			return;
		}

		if (mAddNewIfttt) {
			// Starts past the last valid slot, so it stays 15 if every slot from 0 to 14 is taken.
			int index = 15;

			int[] indeices = mIFTTTCount.getIndex();

			// 确认位置序号
			for (int j = 0; j < 15; j++) {
				boolean used = false;
				for (int i : indeices) {
					if (j == i) {
						used = true;
						break;
					}
				}

				if (!used) {
					index = j;
					break;
				}
			}

			if (index >= 15) {
				CommonUnit.toastShow(IPCSetIFTTTActivity.this, R.string.error_camera_max_time_list);
				return;
			}

			mIFTTT.setIndex(index);
		}

		new SaveIFTTTTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == 1 || resultCode == 2
					|| resultCode == 3) {
				// Replaces the rule with the copy edited by the sub-screen. Any other result code
				// keeps the current rule.
				mIFTTT = (CameraIFTTT) data.getSerializableExtra("IFTTT");
			}
		}
		// Runs after every return, cancelled ones included, so the labels always match the current
		// rule.
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_set_ifttt_layout);
		setBackVisible();
		mDevice = RmtApplaction.mControlDevice;
		mBlNetworkDataParse = BLNetworkDataParse.getInstance();
		if (this.getIntent().getSerializableExtra("IFTTT") == null) {
			mIFTTT = new CameraIFTTT();
			mAddNewIfttt = true;
		} else {
			mIFTTT = (CameraIFTTT) this.getIntent().getSerializableExtra("IFTTT");
			mAddNewIfttt = false;
		}
		mIFTTTCount = (IFTTTCount) this.getIntent().getSerializableExtra("INTENT_IFTTT_COUNT");
		findView();
		setListener();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getIntentData(intent);
	}

	/**
	 * Sends the rule's basic attributes, then its content, to the control device's MAC. The second
	 * packet goes out only when the first one returns result code 0. The first failing result, or
	 * null, is what onPostExecute reports.
	 */
	class SaveIFTTTTask extends AsyncTask<Void, Void, SendDataResultInfo> {
		MyProgressDialog mProgressDialog;

		@Override
		protected SendDataResultInfo doInBackground(Void... params) {
			// 下发IFTTT基本属性
			SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(),
					CameraIFTTTDataTranser.setIFTTTNormal(mIFTTT),
					1, 3, 3);
			if (result == null || result.resultCode != 0) {
				if (result != null && result.data != null) {
					// On a failed first send, any reply bytes are logged as text before the
					// failure is returned.
					Log.i("msg", new String(result.data));
				}
				return result;
			}

			// 下发IFTTT具体内容
			result = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(),
					CameraIFTTTDataTranser.setIFTTTData(mIFTTT),
					1, 3, 3);

			return result;

		}

		@Override
		public void onPostExecute(SendDataResultInfo result) {
			mProgressDialog.dismiss();

			// A null result means no reply came back and is reported as a network error. A
			// non-zero code is turned into a message by ErrCodeParseUnit.
			if (result == null) {
				CommonUnit.toastShow(IPCSetIFTTTActivity.this, R.string.err_network);
				return;
			}

			if (result.resultCode != 0) {
				CommonUnit.toastShow(IPCSetIFTTTActivity.this, ErrCodeParseUnit.parser(IPCSetIFTTTActivity.this,
						result.resultCode));
				return;
			}

			// The screen closes only after both packets succeed.
			IPCSetIFTTTActivity.this.back();
		}

		@Override
		public void onPreExecute() {
			// This dialog is dismissed in onPostExecute whatever the result.
			mProgressDialog = MyProgressDialog.createDialog(IPCSetIFTTTActivity.this);
			mProgressDialog.setMessage(R.string.wating);
			mProgressDialog.show();
		}

	}

	/**
	 * Request code shared by the trigger and time sub-screens.
	 */
	public static final int REQUEST_CODE = 100;
}
