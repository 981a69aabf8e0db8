/*
 * Shows two lists of the user's devices and turns a tap into an action that is handed to another
 * activity. LoadDeviceTask fills mSp2List and mRm2List from the database off the UI thread, then
 * creates SpAdapter and Rm2Adapter to show them. A tap on a switch-style device opens a dialog.
 * The dialog either builds a control code, which is passed as INTENT_CODE_DATA with INTENT_NAME,
 * or sets a switch state and then finishes. Other taps open a further selection screen, passing
 * INTENT_DEVICE and the control device type as INTENT_SENSOR. The chosen target depends on
 * RmtApplaction.mControlDevice: type 10004 goes to A1AddIFTTTActivity, and every other type goes
 * to S1AddIFTTTActivity.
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

public class A1SelectDeviceAvtivity extends TitleActivity {
	/**
	 * Devices from the database, appended in the order LoadDeviceTask queries them; list positions
	 * are the positions SpAdapter and the click listener use.
	 */
	private List<ManageDevice> mSp2List = new ArrayList<ManageDevice>();
	/**
	 * Sub-device rows of every device with type 10002; backs Rm2Adapter, and the Rm click listener
	 * also reads it directly by position.
	 */
	private List<SubIRTableData> mRm2List = new ArrayList<SubIRTableData>();
	
	private ListView mSpListView;
	private ListView mRmListView;
	private ManageDeviceDao mManageDeviceDao;
	private SubIRTableDataDao mSubIRTableDataDao;

	private SpAdapter mSpAdapter;
	private Rm2Adapter mRm2Adapter;

	/**
	 * Device picked in the open/close dialog, carrying the switch state that dialog set; it is put
	 * into the intent as INTENT_DEVICE.
	 */
	private ManageDevice mDevice;
	
	private BitmapUtils mBitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a1_select_device_layout);
		setBackVisible();
		setTitle(R.string.select_order);
		
		// Must run before LoadDeviceTask starts, because doInBackground reads both DAOs.
		initDataBase();
		
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);

		findView();
		setListener();
		
		// Started after findView so that onPostExecute finds both list views to attach adapters
		// to.
		new LoadDeviceTask().execute();
	}

	/**
	 * Reads everything on a background thread and only appends to the lists; the adapters are
	 * created in onPostExecute on the UI thread, so no adapter sees the lists while they are being
	 * filled.
	 */
	class LoadDeviceTask extends AsyncTask<Void, Void, Void>{

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				// Used below to keep only the V1 and OEM V2 devices whose related record has data2
				// "0" or "1", the same two values dnaDevice branches on.
				DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
				
				// The order of these calls is the order devices appear on screen: types 10016,
				// 10024 and 10001 first, then the remaining codes.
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
				
				List<ManageDevice> v1List = mManageDeviceDao.getV1Device();
				for (ManageDevice manageDevice : v1List) {
					DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(manageDevice.getId());
					if(deviceRelateData != null && deviceRelateData.getData2() != null){
						if(deviceRelateData.getData2().equals("0") || deviceRelateData.getData2().equals("1")){
                            mSp2List.add(manageDevice);
						}
					}
				}
				
				List<ManageDevice> oemV2List = mManageDeviceDao.getOemV2Device();
				for (ManageDevice manageDevice : oemV2List) {
					DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(manageDevice.getId());
					if(deviceRelateData != null && deviceRelateData.getData2() != null){
						if(deviceRelateData.getData2().equals("0") || deviceRelateData.getData2().equals("1")){
                            mSp2List.add(manageDevice);
						}
					}
				}
				
				// Each device of type 10002 adds all of its sub-device rows; a null result for the
				// device list or for one device's rows is skipped.
				List<ManageDevice> manageDevices = mManageDeviceDao.getDeviceList(10002);
				
				if(null != manageDevices){
					for (ManageDevice manageDevice : manageDevices) {
						List<SubIRTableData> subs =  mSubIRTableDataDao.queryRmSubDeviceByDeviceId(manageDevice.getId());
						if(null != subs){
							mRm2List.addAll(subs);
						}
					}	
				}
				
			} catch (SQLException e) {
				// A failed query ends loading early; rows already added stay in the lists, and
				// onPostExecute still runs and shows them.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Adapters exist only from here on; the click listeners read mSpAdapter and
			// mRm2Adapter, but there are no rows to tap before this point.
			mSpAdapter = new SpAdapter();
			mSpListView.setAdapter(mSpAdapter);
			
			mRm2Adapter = new Rm2Adapter();
			mRmListView.setAdapter(mRm2Adapter);
		}
	}
	
	/**
	 * Offers six choices, and choice i builds the code from arguments (i / 2, i % 2); for example,
	 * choice 3 gives (1, 1). The final else covers choice 5 and any higher index.
	 */
	private void honyarSwitchTwo(final ManageDevice device){
		final String[] items = getResources().getStringArray(R.array.honyar_switch2_array);
		BLListAlert.showAlert(this, getString(R.string.please_choose), items, new BLListAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				byte[] code = null;
				
				BLHoneyWellDataParse blHoneyWellDataParse = new BLHoneyWellDataParse();
				
				if (whichButton == 0) {
					code = blHoneyWellDataParse.honyWellSwitchControl(0, 0);
				} else if (whichButton == 1) {
					code = blHoneyWellDataParse.honyWellSwitchControl(0, 1);
				} else if (whichButton == 2) {
					code = blHoneyWellDataParse.honyWellSwitchControl(1, 0);
				} else if (whichButton == 3) {
					code = blHoneyWellDataParse.honyWellSwitchControl(1, 1);
				} else if (whichButton == 4) {
					code = blHoneyWellDataParse.honyWellSwitchControl(2, 0);
				} else {
					code = blHoneyWellDataParse.honyWellSwitchControl(2, 1);
				}
				Intent intent =  new Intent();
				intent.putExtra("INTENT_DEVICE", device);
				intent.putExtra("INTENT_CODE_DATA", code);
				// The label is the device name with the chosen item's text appended.
				intent.putExtra("INTENT_NAME", device.getDeviceName() + items[whichButton]);

				// Type 10018 and all other types lead to S1AddIFTTTActivity; only 10004 leads to
				// A1AddIFTTTActivity.
				if(RmtApplaction.mControlDevice.getDeviceType() == 10004){
					intent.setClass(A1SelectDeviceAvtivity.this, A1AddIFTTTActivity.class);
				} else if (RmtApplaction.mControlDevice.getDeviceType() == 10018) {
					intent.setClass(A1SelectDeviceAvtivity.this, S1AddIFTTTActivity.class);
				} else {
					intent.setClass(A1SelectDeviceAvtivity.this, S1AddIFTTTActivity.class);
				}

				startActivity(intent);
				// Finishing here means that going back from the next screen skips this picker.
				finish();
			}
		}).show();
	}

	/**
	 * Choices 0 to 3 open a second on/off dialog; choice 4 maps straight to position 8 and every
	 * later choice to 9, both handled by selectHonaryMs1.
	 */
	private void honyarMs1(final ManageDevice manageDevice){
		final String[] items = getResources().getStringArray(R.array.honyar_ms1_array);
		BLListAlert.showAlert(this, getString(R.string.please_choose), items, "", new BLListAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				if (whichButton < 4) {
					honyarMs1SelectOnOff(manageDevice, items[whichButton], whichButton);
				} else {
					overridePendingTransition(0, R.anim.roll_down);

					selectHonaryMs1(manageDevice, manageDevice.getDeviceName() + items[whichButton], whichButton == 4?8:9);
				}
			}
		}, null).show();
	}
	
	/**
	 * The final position is whichButton + position * 2, so choice 2 followed by status 1 gives 5.
	 * Indices outside the status array are ignored.
	 */
	private void honyarMs1SelectOnOff(final ManageDevice manageDevice, final String keyArray, final int position){
		final String[] items = getResources().getStringArray(R.array.sp_status);
		BLListAlert.showAlert(this, getString(R.string.please_choose), items, "", new BLListAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				if (whichButton < items.length) {
					selectHonaryMs1(manageDevice, manageDevice.getDeviceName() + keyArray + items[whichButton], whichButton + position * 2);
				}
			}
		}, null).show();
	}
	
	/**
	 * Maps position to arguments: 0 and 1 give (3, 0) and (3, 1); positions 2 to 7 give ((p - 2) /
	 * 2, p % 2), so 5 gives (1, 1); 8 gives (4, 0); and any other value gives (4, 1).
	 */
	private void selectHonaryMs1(final ManageDevice manageDevice, final String name, final int position){
			byte[] code = null;
		
			BLHonyarDataParse blHoneyWellDataParse = new BLHonyarDataParse();
			
			if (position == 0) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(3, 0);
			} else if (position == 1) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(3, 1);
			} else if (position == 2) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(0, 0);
			} else if (position == 3) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(0, 1);
			} else if (position == 4) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(1, 0);
			} else if (position == 5) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(1, 1);
			} else if (position == 6) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(2, 0);
			} else if (position == 7) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(2, 1);
			} else if (position == 8) {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(4, 0);
			} else {
				code = blHoneyWellDataParse.honyarMs3SwitchControl(4, 1);
			}
			
			Intent intent =  new Intent();
			intent.putExtra("INTENT_DEVICE", manageDevice);
			intent.putExtra("INTENT_CODE_DATA", code);
			intent.putExtra("INTENT_NAME", name);

			if (RmtApplaction.mControlDevice.getDeviceType() == 10004) {
				intent.setClass(A1SelectDeviceAvtivity.this, A1AddIFTTTActivity.class);
			} else if (RmtApplaction.mControlDevice.getDeviceType() == 10018) {
				intent.setClass(A1SelectDeviceAvtivity.this, S1AddIFTTTActivity.class);
			} else {
				intent.setClass(A1SelectDeviceAvtivity.this, S1AddIFTTTActivity.class);
			}

			startActivity(intent);
			finish();
	}

	/**
	 * Looks up the device's related record. It does nothing if the record or its data2 is null,
	 * and only logs a failed query.
	 */
	private void dnaDevice(ManageDevice manageDevice){
		try {
			DeviceRelateDao deviceRelateDao = new DeviceRelateDao(getHelper());
			DeviceRelateData deviceRelateData = deviceRelateDao.queryForId(manageDevice.getId());
			if(deviceRelateData != null && deviceRelateData.getData2() != null){
				Intent intent =  new Intent();
				intent.putExtra("INTENT_DEVICE", manageDevice);
				// The control device type travels on as INTENT_SENSOR so the next screen knows
				// which kind of action it is building.
				intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
				
				// data2 "0" opens SelectSuperAcActivity and "1" opens SelectSupAirActivity.
				if(deviceRelateData.getData2().equals("0")){
					intent.setClass(this, SelectSuperAcActivity.class);
				}else if(deviceRelateData.getData2().equals("1")){
					intent.setClass(this, SelectSupAirActivity.class);
				}
				
				startActivity(intent);
			}
		} catch (SQLException e) {
			e.printStackTrace();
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
				ManageDevice deviceItem = mSpAdapter.getItem(position);
				
				// Dispatch is by device type code. These six codes get a simple open/close choice,
				// while 10012 and 10019 get coded dialogs.
				if(deviceItem.getDeviceType() == 10001 ||
						deviceItem.getDeviceType() == 10016
						|| deviceItem.getDeviceType() == 10024
						|| deviceItem.getDeviceType() == 10009
						|| deviceItem.getDeviceType() == 10010
						|| deviceItem.getDeviceType() == 10011){
					
					// Item 0 is the open label and item 1 the close label, matching switch states
					// 1 and 0 below.
					String[] itemStrings = {getString(R.string.format_device_open, mSpAdapter.getItem(position).getDeviceName()), getString(R.string.format_device_close, mSpAdapter.getItem(position).getDeviceName())};
					BLListAlert.showAlert(A1SelectDeviceAvtivity.this, getString(R.string.select_order), itemStrings, "", new BLListAlert.OnAlertSelectId() {
						
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								mDevice = mSpAdapter.getItem(position);
								// This sets the state on the object held in mSp2List itself, so
								// the change is still visible if the list is shown again.
								mDevice.setSwitchState(1);
								break;
							case 1:
								mDevice = mSpAdapter.getItem(position);
								mDevice.setSwitchState(0);
								break;
	
							default:
								break;
							}
							Intent intent =  new Intent();
							intent.putExtra("INTENT_DEVICE", mDevice);
							
							if(RmtApplaction.mControlDevice.getDeviceType() == 10004){
								intent.setClass(A1SelectDeviceAvtivity.this, A1AddIFTTTActivity.class);
							}else if(RmtApplaction.mControlDevice.getDeviceType() == 10018){
								intent.setClass(A1SelectDeviceAvtivity.this, S1AddIFTTTActivity.class);
							} else{
								intent.setClass(A1SelectDeviceAvtivity.this, S1AddIFTTTActivity.class);
							}
	
							startActivity(intent);
							finish();
						}
					}, null);
				} else if (deviceItem.getDeviceType() == 10012) {
					// Six-way choice that produces a control code, handled by honyarSwitchTwo.
					honyarSwitchTwo(deviceItem);
				} else if (deviceItem.getDeviceType() == 15) {
					Intent intent =  new Intent();
					intent.putExtra("INTENT_DEVICE", deviceItem);
					intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
					
					// Unlike the dialog paths, these direct launches do not finish this activity.
					intent.setClass(A1SelectDeviceAvtivity.this, SelectSmartLightActivity.class);
					
					startActivity(intent);
				} else if (deviceItem.getDeviceType() == 10015) {
					Intent intent =  new Intent();
					intent.putExtra("INTENT_DEVICE", deviceItem);
					intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
					
					intent.setClass(A1SelectDeviceAvtivity.this, SelectM1Activity.class);
					
					startActivity(intent);
				} else if (deviceItem.getDeviceType() == 45 || deviceItem.getDeviceType() == 20045) {
					Intent intent =  new Intent();
					intent.putExtra("INTENT_DEVICE", deviceItem);
					intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
					
					intent.setClass(A1SelectDeviceAvtivity.this, SelectDooYaActivity.class);
					
					startActivity(intent);
				} else if (deviceItem.getDeviceType() == 10019) {
					// Two-step dialog that produces a control code, handled by honyarMs1.
					honyarMs1(deviceItem);
				} else if (deviceItem.getDeviceType() == 10020 
						|| deviceItem.getDeviceType() == 10021 
						|| deviceItem.getDeviceType() == 10022 
						|| deviceItem.getDeviceType() == 10023) {
					// these device types have no action here
				} else {
					// Any type not matched above, including V1 and OEM V2 devices whose codes are
					// not listed, is routed by its related record in dnaDevice.
					dnaDevice(deviceItem);
				}
			}
		});

		mRmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Fetches the parent device of the tapped sub-device, so the next screen gets
					// both the parent and the sub row.
					ManageDevice manageDevice = mManageDeviceDao.queryForId(mRm2Adapter.getItem(position).getDeviceId());
					Intent intent =  new Intent();
					intent.putExtra("INTENT_SENSOR", RmtApplaction.mControlDevice.getDeviceType());
					intent.putExtra("INTENT_DEVICE", manageDevice);
					intent.putExtra("INTENT_FROM_EAIR", true);
					// mRm2List.get(position) is the same row as the adapter item; the cast selects
					// the Serializable overload of putExtra.
					intent.putExtra("INTENT_SUB_RM", (Serializable) mRm2List.get(position));
					intent.setClass(A1SelectDeviceAvtivity.this, SelectRmMenuActivity.class);
					startActivity(intent);
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Any exception while creating the DAOs is ignored, and the DAO fields then stay null.
	 */
	private void initDataBase(){
	      try {
	    	  mManageDeviceDao = new ManageDeviceDao(getHelper());
	    	  mSubIRTableDataDao = new SubIRTableDataDao(getHelper());
	      } catch (Exception e) {
	      }	
	}
	
	/**
	 * Shows each sub-device's name and an icon loaded from IR_DATA_PATH/<parent mac>/<icon>.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled: the first inflate stores a ViewHolder as the tag, and later calls
			// reuse it instead of searching the views again.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.a1_select_device_item_layout, null);
				vh.icon = (ImageView) convertView.findViewById(R.id.icon);

				vh.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			try {
				// Each row bind runs a database query on the UI thread to get the parent's MAC; if
				// the query fails, only the icon is skipped and the name is still set.
				ManageDevice manageDevice = mManageDeviceDao.queryForId(getItem(position).getDeviceId());
				mBitmapUtils.display(vh.icon, Settings.IR_DATA_PATH + File.separator + manageDevice.getDeviceMac() + File.separator +getItem(position).getIcon());
			} catch (SQLException e) {
				e.printStackTrace();
			}

			vh.name.setText(getItem(position).getName());

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}

	/**
	 * Shows each device in mSp2List with its name and an icon file named after its MAC.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.a1_select_device_item_layout, null);
				vh.icon = (ImageView) convertView.findViewById(R.id.icon);

				vh.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// For example, a device with MAC m loads DEVICE_ICON_PATH/m.png through the shared
			// BitmapUtils.
			mBitmapUtils.display(vh.icon, Settings.DEVICE_ICON_PATH + File.separator + getItem(position).getDeviceMac() + ".png");
			vh.name.setText(getItem(position).getDeviceName());

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}
}
