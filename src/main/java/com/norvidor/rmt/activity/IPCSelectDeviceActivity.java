/*
 * Lets the user choose a target device and an action for an automation rule, then passes that
 * choice to a follow-up screen. On creation it builds the DAOs and binds two list views. It then
 * starts a background task that fills one list with managed devices of listed type codes and
 * another with IR sub-devices; the adapters are attached only once the task finishes. Tapping a
 * row branches on the device type. Some types open an on/off dialog, some build a switch-control
 * byte payload, and the rest forward the device with INTENT_DEVICE and INTENT_SENSOR extras to a
 * selection activity. Both lists are fields that only the task fills, so the listeners and
 * adapters index them by row position.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLListAlert;
import com.example.bljnitest.BLHoneyWellDataParse;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备
 */
public class IPCSelectDeviceActivity extends TitleActivity {

	private ListView mSpListView;

	private ListView mRmListView;

	private SpAdapter mSpAdapter;

	private Rm2Adapter mRm2Adapter;

	private BitmapUtils mBitmapUtils;

	/**
	 * Managed devices shown in the first list; row position in mSp2List equals list index, which
	 * both SpAdapter and the click listener rely on.
	 */
	private List<ManageDevice> mSp2List = new ArrayList<ManageDevice>();

	/**
	 * IR sub-device records shown in the second list; each record's deviceId points back to its
	 * parent ManageDevice.
	 */
	private List<SubIRTableData> mRm2List = new ArrayList<SubIRTableData>();

	private SubIRTableDataDao mSubIRTableDataDao;

	private ManageDeviceDao mManageDeviceDao;

	/**
	 * Holds the device picked in the on/off dialog; setSwitchState changes the very object stored
	 * in mSp2List, not a separate one.
	 */
	private ManageDevice mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_select_device_layout);

		setBackVisible();
		setTitle(R.string.select_order);

		// The DAOs must exist before LoadDeviceTask runs; any exception during their creation is
		// ignored and the fields stay null.
		initDataBase();

		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);

		findView();

		setListener();

		// Started after setListener, but the adapters are set only in onPostExecute, so the lists
		// show nothing until the queries end.
		new LoadDeviceTask().execute();

	}

	/**
	 * Runs all database queries off the UI thread and appends to the shared lists, then attaches
	 * the adapters on the UI thread.
	 */
	class LoadDeviceTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {

				DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());

				// The order of these addAll calls sets the display order: devices appear grouped
				// by type code in the order queried.
				mSp2List.addAll(mManageDeviceDao.getDeviceList(0));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(10016));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(10024));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(10001));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(10015));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(10009));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(10010));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(10011));

				mSp2List.addAll(mManageDeviceDao.getDeviceList(10012));

				mSp2List.addAll(mManageDeviceDao.getDeviceList(10019));

				mSp2List.addAll(mManageDeviceDao.getDeviceList(15));

				mSp2List.addAll(mManageDeviceDao.getDeviceList(45));
				mSp2List.addAll(mManageDeviceDao.getDeviceList(20045));

				// A device returned by getV1Device is included only when its relation record
				// exists and data2 is "0" or "1"; those same two values later choose the screen in
				// dnaDevice.
				for (ManageDevice manageDevice : mManageDeviceDao.getV1Device()) {
					DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(manageDevice.getId());
					if (deviceRelateData != null) {
						if (deviceRelateData.getData2() != null
									&& (deviceRelateData.getData2().equals("0") || deviceRelateData.getData2().equals("1"))) {
							mSp2List.add(manageDevice);
						}
					}
				}

				// Same inclusion rule as the previous loop, applied to the devices from
				// getOemV2Device.
				for (ManageDevice manageDevice : mManageDeviceDao.getOemV2Device()) {
					DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(manageDevice.getId());
					if (deviceRelateData != null) {
						if (deviceRelateData.getData2() != null
									&& (deviceRelateData.getData2().equals("0") || deviceRelateData.getData2().equals("1"))) {
							mSp2List.add(manageDevice);
						}
					}
				}

				// Collects the IR sub-devices of every device of types 10000 and 10002; a null
				// result adds nothing.
				for (final ManageDevice manageDevice : mManageDeviceDao.getDeviceList(10000)) {
					List<SubIRTableData> list = mSubIRTableDataDao.queryRmSubDeviceByDeviceId(manageDevice.getId());
					if (list != null) {
						mRm2List.addAll(list);
					}
				}

				for (final ManageDevice manageDevice : mManageDeviceDao.getDeviceList(10002)) {
					List<SubIRTableData> list = mSubIRTableDataDao.queryRmSubDeviceByDeviceId(manageDevice.getId());
					if (list != null) {
						mRm2List.addAll(list);
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Creating the adapters here, after doInBackground returns, means the list views never
			// read a list that is still being filled.
			mSpAdapter = new SpAdapter();
			mSpListView.setAdapter(mSpAdapter);

			mRm2Adapter = new Rm2Adapter();
			mRmListView.setAdapter(mRm2Adapter);
		}

	}

	private void initDataBase() {
		try {
			mManageDeviceDao = new ManageDeviceDao(getHelper());
			mSubIRTableDataDao = new SubIRTableDataDao(getHelper());

		} catch (Exception e) {
		}
	}

	private void findView() {
		mSpListView = (ListView) findViewById(R.id.sp_lsit);
		mRmListView = (ListView) findViewById(R.id.rm_lsit);

	}

	private void setListener() {
		mSpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Types 0, 10001, 10016, 10024, 10009, 10010 and 10011 share a two-option dialog
				// that only sets the switch state.
				if (mSp2List.get(position).getDeviceType() == 0 || mSp2List.get(position).getDeviceType() == 10001
							|| mSp2List.get(position).getDeviceType() == 10016
							|| mSp2List.get(position).getDeviceType() == 10024
							|| mSp2List.get(position).getDeviceType() == 10009
							|| mSp2List.get(position).getDeviceType() == 10010
							|| mSp2List.get(position).getDeviceType() == 10011) {

					// Index 0 of this array is the open label and index 1 the close label,
					// matching the cases below.
					String[] orderNameArray = new String[] { getString(R.string.format_device_open, mSp2List.get(position).getDeviceName()),
								getString(R.string.format_device_close, mSp2List.get(position).getDeviceName()) };

					BLListAlert.showAlert(IPCSelectDeviceActivity.this, getString(R.string.select_order),
								orderNameArray, "", new BLListAlert.OnAlertSelectId() {
									@Override
									public void onClick(int whichId) {
										// Case 0 stores switch state 1 and case 1 stores 0; any
										// other id leaves mDevice as it was before the intent is
										// built.
										switch (whichId) {
										case 0:
											mDevice = mSp2List.get(position);
											mDevice.setSwitchState(1);

											break;

										case 1:
											mDevice = mSp2List.get(position);
											mDevice.setSwitchState(0);
											break;

										default:
											break;
										}
										// The chosen device travels as INTENT_DEVICE with its
										// switch state already set.
										Intent pushAppSetting = new Intent();
										pushAppSetting.setClass(IPCSelectDeviceActivity.this, IPCSetIFTTTActivity.class);
										pushAppSetting.putExtra("INTENT_DEVICE", mDevice);
										startActivity(pushAppSetting);
									}

								}, null);

				} else if (mSp2List.get(position).getDeviceType() == 10012) {
					// Type 10012 goes through the two-channel switch dialog, which builds a byte
					// payload instead of setting a switch state.
					honyarSwitchTwo(mSp2List.get(position));

				} else if (mSp2List.get(position).getDeviceType() == 10015) {

					Intent select = new Intent();
					select.putExtra("INTENT_DEVICE", mSp2List.get(position));
					// INTENT_SENSOR carries the type of the application-wide current control
					// device, not of the tapped device.
					select.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
					select.setClass(IPCSelectDeviceActivity.this, SelectM1Activity.class);
					startActivity(select);
				}

				else if (mSp2List.get(position).getDeviceType() == 15) {

					Intent select = new Intent();
					select.putExtra("INTENT_DEVICE", mSp2List.get(position));
					select.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
					select.setClass(IPCSelectDeviceActivity.this, SelectSmartLightActivity.class);
					startActivity(select);

				} else if (mSp2List.get(position).getDeviceType() == 45 || mSp2List.get(position).getDeviceType() == 20045) {

					Intent select = new Intent();
					select.putExtra("INTENT_DEVICE", mSp2List.get(position));
					select.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
					select.setClass(IPCSelectDeviceActivity.this, SelectDooYaActivity.class);
					startActivity(select);

				} else if (mSp2List.get(position).getDeviceType() == 10019) {
					honyarMs1(mSp2List.get(position));

				} else if (mSp2List.get(position).getDeviceType() != 10020
							&& mSp2List.get(position).getDeviceType() != 10021
							&& mSp2List.get(position).getDeviceType() != 10022
							&& mSp2List.get(position).getDeviceType() != 10023) {
					dnaDevice(mSp2List.get(position));
				}

			}
		});
		mRmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The parent device is looked up from the sub-device's deviceId and sent
					// together with the sub-device itself and a fixed sensor value of 10017.
					ManageDevice md = mManageDeviceDao.queryForId(mRm2List.get(position).getDeviceId());

					Intent pushAppSetting = new Intent();
					pushAppSetting.putExtra("INTENT_DEVICE", md);
					pushAppSetting.putExtra("INTENT_SENSOR", 10017);
					pushAppSetting.putExtra("INTENT_SUB_RM", (Serializable) mRm2List.get(position));
					pushAppSetting.setClass(IPCSelectDeviceActivity.this, SelectRmMenuActivity.class);
					startActivity(pushAppSetting);

				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Chooses the next screen from the device's relation record. With no record or a null data2 it
	 * does nothing; "0" opens SelectSuperAcActivity and "1" opens SelectSupAirActivity.
	 */
	private void dnaDevice(final ManageDevice manageDevice) {

		try {
			DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
			DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(manageDevice.getId());
			if (deviceRelateData != null) {
				if (deviceRelateData.getData2() == null) {
					return;
				}

				Intent pushAppSetting = new Intent();
				pushAppSetting.putExtra("INTENT_DEVICE", manageDevice);
				pushAppSetting.putExtra("INTENT_SENSOR", 10017);

				if (deviceRelateData.getData2().equals("0")) {
					pushAppSetting.setClass(IPCSelectDeviceActivity.this, SelectSuperAcActivity.class);

				} else if (deviceRelateData.getData2().equals("1")) {
					pushAppSetting.setClass(IPCSelectDeviceActivity.this, SelectSupAirActivity.class);
				}
				startActivity(pushAppSetting);

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over mSp2List that shows each device's stored icon and its name.
	 */
	class SpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSp2List.size();
		}

		@Override
		public ManageDevice getItem(int position) {
			return mSp2List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when none is recycled; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.a1_select_device_item_layout, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The icon file is named after the device MAC, for example a MAC of "ab" gives
			// DEVICE_ICON_PATH/ab.png.
			mBitmapUtils.display(viewHolder.icon, Settings.DEVICE_ICON_PATH + File.separator + getItem(position).getDeviceMac() + ".png");

			viewHolder.name.setText(getItem(position).getDeviceName());
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}

	/**
	 * Adapter over mRm2List that shows each sub-device's icon and name.
	 */
	class Rm2Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRm2List.size();
		}

		@Override
		public SubIRTableData getItem(int position) {
			return mRm2List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.a1_select_device_item_layout, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// Each row bind queries the parent device on the UI thread to get its MAC; the
				// icon path is IR_DATA_PATH/<parent MAC>/<sub-device icon>.
				ManageDevice manageDevice = mManageDeviceDao.queryForId(getItem(position).getDeviceId());
				mBitmapUtils.display(viewHolder.icon, Settings.IR_DATA_PATH + File.separator + manageDevice.getDeviceMac() + File.separator + getItem(position)
							.getIcon());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			viewHolder.name.setText(getItem(position).getName());

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}

	/**
	 * Shows the channel choices from honyar_ms1_array. Indexes 0 to 3 open a second on/off dialog
	 * for that channel. Index 4 goes straight to type 8, and any higher index to type 9.
	 */
	private void honyarMs1(final ManageDevice device) {
		final String[] deviceName = getResources().getStringArray(R.array.honyar_ms1_array);

		BLListAlert.showAlert(this, getString(R.string.please_choose), deviceName, "", new BLListAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				if (whichButton < 4) {
					honyarMs1SelectOnOff(device, deviceName[whichButton], whichButton);

				} else {
					// Sets the exit animation used when this activity is left.
					overridePendingTransition(0, R.anim.roll_down);
					selectHonaryMs1(device, device.getDeviceName() + deviceName[whichButton], whichButton == 4 ? 8 : 9);
				}
			}
		}, null).show();
	}

	/**
	 * Asks for a status from sp_status and combines it with the channel index as type =
	 * whichButton + 2 × position. For example, position 2 with status 1 gives type 5.
	 */
	private void honyarMs1SelectOnOff(final ManageDevice device, final String name, final int position) {
		final String[] deviceName = getResources().getStringArray(R.array.sp_status);

		BLListAlert.showAlert(this, getString(R.string.please_choose), deviceName, "", new BLListAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				// Guards against an index outside the status array.
				if (whichButton < deviceName.length) {

					// The rule name joins the device name, the channel label and the status label.
					selectHonaryMs1(device, device.getDeviceName() + name + deviceName[whichButton], whichButton + (2 * position));
				}
			}
		}, null).show();
	}

	/**
	 * Each pair of types (off, on) maps to one channel of the switch control command.
	 */
	private void selectHonaryMs1(final ManageDevice device, String name, int type) {

		// Worked mapping: types 0/1 give channel 3, 2/3 give 0, 4/5 give 1, 6/7 give 2, and 8
		// gives (4, 0). Any other type falls to (4, 1), and in each pair the second argument is
		// the type's parity.
		byte[] data = null;

		BLHonyarDataParse blData = new BLHonyarDataParse();
		if (type == 0) {
			data = blData.honyarMs3SwitchControl(3, 0);

		} else if (type == 1) {
			data = blData.honyarMs3SwitchControl(3, 1);

		} else if (type == 2) {
			data = blData.honyarMs3SwitchControl(0, 0);

		} else if (type == 3) {
			data = blData.honyarMs3SwitchControl(0, 1);

		} else if (type == 4) {
			data = blData.honyarMs3SwitchControl(1, 0);

		} else if (type == 5) {
			data = blData.honyarMs3SwitchControl(1, 1);

		} else if (type == 6) {
			data = blData.honyarMs3SwitchControl(2, 0);

		} else if (type == 7) {
			data = blData.honyarMs3SwitchControl(2, 1);

		} else if (type == 8) {
			data = blData.honyarMs3SwitchControl(4, 0);

		} else {
			data = blData.honyarMs3SwitchControl(4, 1);
		}

		// The payload is sent as INTENT_CODE_DATA together with the device and display name.
		Intent pushAppSetting = new Intent();
		pushAppSetting.putExtra("INTENT_DEVICE", device);
		pushAppSetting.putExtra("INTENT_CODE_DATA", data);
		pushAppSetting.putExtra("INTENT_NAME", name);
		pushAppSetting.setClass(IPCSelectDeviceActivity.this, IPCSetIFTTTActivity.class);
		startActivity(pushAppSetting);
		// Closing this screen means going back from the rule screen skips the selection list.
		finish();
	}

	/**
	 * Maps option indexes of honyar_switch2_array onto three channels: 0/1 give channel 0, 2/3
	 * give 1, 4 gives 2, and any higher index gives (2, 1). The second argument alternates off and
	 * on.
	 */
	private void honyarSwitchTwo(final ManageDevice device) {
		final String[] deviceName = getResources().getStringArray(R.array.honyar_switch2_array);

		BLListAlert.showAlert(this, getString(R.string.please_choose), deviceName, new BLListAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				byte[] data = null;
				BLHoneyWellDataParse blData = new BLHoneyWellDataParse();
				if (whichButton == 0) {
					data = blData.honyWellSwitchControl(0, 0);

				} else if (whichButton == 1) {
					data = blData.honyWellSwitchControl(0, 1);

				} else if (whichButton == 2) {
					data = blData.honyWellSwitchControl(1, 0);

				} else if (whichButton == 3) {
					data = blData.honyWellSwitchControl(1, 1);

				} else if (whichButton == 4) {
					data = blData.honyWellSwitchControl(2, 0);

				} else {
					data = blData.honyWellSwitchControl(2, 1);
				}

				Intent pushAppSetting = new Intent();
				pushAppSetting.putExtra("INTENT_DEVICE", device);
				pushAppSetting.putExtra("INTENT_CODE_DATA", data);
				// The rule name is the device name followed by the chosen option label.
				pushAppSetting.putExtra("INTENT_NAME", device.getDeviceName() + deviceName[whichButton]);
				pushAppSetting.setClass(IPCSelectDeviceActivity.this, IPCSetIFTTTActivity.class);
				startActivity(pushAppSetting);

				// Like selectHonaryMs1, this removes the selection screen from the back stack once
				// the rule screen starts.
				finish();
			}
		}).show();
	}
}
