/*
 * Shows the kinds of remote a user can add to the currently controlled device and saves the chosen
 * one as a new SubIRTableData row before opening it in RmMenuActivity. A list tap either saves
 * directly, opens a sub-choice dialog or, for position 0, tries a cloud air-conditioner template
 * first. Every save path sets the shared field mSelectType and then runs SaveDeviceTask with an
 * index, and that task reads both to pick the remote's name, type and icon. On success the task
 * creates a shortcut and switches screens on the UI thread.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CheckCloudAcUint;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.dao.SubIRTableDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddRMTempActivity extends TitleActivity{

	private ListView mTempListView;
	private View mSearchTepView;
	/**
	 * Icons are matched to list rows by position, so ir_array must have no more than these 7
	 * entries; index 5 is also reused as the icon for every custom type.
	 */
	private int[] mTempIcons = new int[]{R.drawable.icon_ac, R.drawable.icon_sound , R.drawable.icon_tv_box , R.drawable.icon_tv , R.drawable.icon_tc1 , R.drawable.icon_custom, R.drawable.icon_gestrue};
	/**
	 * Indexed by the top-box dialog choice, in step with top_box_array.
	 */
	private int[] mTopBoxIcons = new int[]{R.drawable.icon_mi, R.drawable.icon_appletv, R.drawable.icon_dish};
	private String[] mIRNameArray;
	private String[] mTopBoxArray;
	private String[] mTcArray;
	
	private ManageDevice mDevice;
	/**
	 * Type code of the remote being added, set on the UI thread just before a SaveDeviceTask
	 * starts and read by that task in the background: 1, 3 and 4 come from list rows, 5 is the
	 * custom AC, 6, 7 and 11 are custom choices and 8 to 10 are top boxes.
	 */
	private int mSelectType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_rm_tem_layout);
		this.setTitle(R.string.add_remote);
		setBackVisible();
		mDevice = RmtApplaction.mControlDevice;
		mIRNameArray = getResources().getStringArray(R.array.ir_array);
		mTopBoxArray = getResources().getStringArray(R.array.top_box_array);
		mTcArray = getResources().getStringArray(R.array.tc_type_array);
		// Views are found before listeners are attached, and the string arrays are loaded before
		// the adapter is set because getCount reads mIRNameArray.
		findView();
		setListener();
		mTempListView.setAdapter(new RmTempAdapter());
	}
	
	/**
	 * Lists one row per ir_array entry, reusing inflated rows through a ViewHolder kept in the
	 * view's tag.
	 */
	class RmTempAdapter extends BaseAdapter{

		@Override
		public int getCount () {
			return mIRNameArray.length;
		}

		@Override
		public Object getItem (int position) {
			return position;
		}

		@Override
		public long getItemId (int position) {
			return position;
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.rm_temp_item_layout, null);
				holder.tempIcon = (ImageView) convertView.findViewById(R.id.temp_icon);
				holder.tempName = (TextView) convertView.findViewById(R.id.temp_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tempIcon.setBackgroundResource(mTempIcons[position]);
			holder.tempName.setText(mIRNameArray[position]);
			return convertView;
		}
		
		class ViewHolder{
			ImageView tempIcon;
			TextView tempName;
		}
		
	}
	
	private void findView(){
		mSearchTepView = findViewById(R.id.search_view);
		mTempListView = (ListView) findViewById(R.id.temp_list);
	}
	
	
	private void setListener(){
		mSearchTepView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick (View v) {
				Intent intent = new Intent();
				intent.setClass(AddRMTempActivity.this, CheckOutRmTempActivity.class);
				startActivity(intent);
			}
		});
		
		mTempListView.setOnItemClickListener(new OnItemClickListener() {
			

			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				// For positions 1, 3 and 6 the list position itself is passed to the task, which
				// then uses it to index both mIRNameArray and mTempIcons.
				switch (position) {
				case 0:
					addCloudAcTemp();
					break;
				case 1:
					mSelectType = 4;
					new SaveDeviceTask().execute(position);
					break;
				case 2:
					showTopBoxDialog();
					break;
				case 3:
					mSelectType = 3;
					new SaveDeviceTask().execute(position);
					break;
				case 4:
					// Only a device of type 0x2712 may offer the list at position 4; any other
					// device just gets a toast.
					if (mDevice.getDeviceType() == 0x2712) {
						showTcDialog();
					}else {
						CommonUnit.toastShow(AddRMTempActivity.this, R.string.rm1_add_tc1_fail);
					}
					break;
				case 5:
					showCustomDialog();
					break;
				case 6:
					mSelectType = 1;
					new SaveDeviceTask().execute(position);
					break;
				default:
					break;
				}
			}
			
		});
	}
	
	private void showTcDialog(){
		BLListAlert.showAlert(this, getString(R.string.please_select_type), mTcArray ,new BLListAlert.OnAlertSelectId() {
			
			@Override
			public void onClick (int which) {
				Intent intent = new Intent();
				// Either choice starts its guide screen and finishes this one, so no remote is
				// saved here.
				switch (which) {
				case 0:
					intent.setClass(AddRMTempActivity.this, Tc1Guide1Activity.class);
					intent.putExtra("INTENT_NAME", mTcArray[which]);
					startActivity(intent);
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
					finish();
					break;
				case 1:
					intent.setClass(AddRMTempActivity.this, Tc2Guide1Activity.class);
					intent.putExtra("INTENT_NAME", mTcArray[which]);
					startActivity(intent);
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
					finish();
				default:
					break;
				}
			}
		});
	}
	
	private void showTopBoxDialog(){
		BLListAlert.showAlert(this, getString(R.string.top_box), mTopBoxArray ,new BLListAlert.OnAlertSelectId() {
			@Override
			public void onClick (int which) {
				switch (which) {
				case 0:
					mSelectType = 8;
					break;
				case 1:
					mSelectType = 9;
					break;
				case 2:
					mSelectType = 10;
					break;
				default:
					break;
				}
				// The dialog index is passed on, so it must stay within mTopBoxArray and
				// mTopBoxIcons.
				new SaveDeviceTask().execute(which);
			}
		});
	}
	
	/**
	 * Choices 0 to 2 map to types 6, 7 and 11, and the task names the remote from
	 * custom_temp_array at the same index.
	 */
	private void showCustomDialog(){
		BLListAlert.showAlert(this, getString(R.string.custom), getResources().getStringArray(R.array.custom_temp_array),new BLListAlert.OnAlertSelectId() {
			@Override
			public void onClick (int which) {
				switch (which) {
				case 0:
					mSelectType = 6;
					break;
				case 1:
					mSelectType = 7;
					break;
				case 2:
					// Only devices of type 0x2712 get an RF remote; others get a toast and
					// nothing is saved.
					if (mDevice.getDeviceType() != 0x2712) {
						CommonUnit.toastShow(AddRMTempActivity.this, R.string.rm1_add_tc1_fail);
						return;
					}
					mSelectType = 11;
					break;
				default:
					break;
				}
				new SaveDeviceTask().execute(which);
			}
		});
	}
	
	/**
	 * On success the cloud helper supplies a ready remote, which is opened without SaveDeviceTask;
	 * on failure a custom AC of type 5 is created instead, with -1 as the index because type 5
	 * never reads it.
	 */
	private void addCloudAcTemp(){
		CheckCloudAcUint cloudAcUint = new CheckCloudAcUint(this, getHelper());
		cloudAcUint.checkCloudAcTemp(mDevice, new CheckCloudAcUint.DownLoadCloudListener() {
			@Override
			public void success (SubIRTableData irDevice) {
				saveDeviceSuccess(irDevice);
			}
			@Override
			public void fail () {
				mSelectType = 5;
				new SaveDeviceTask().execute(-1);
			}
		});
	}
	
	/**
	 * A false result from createShortcut is shown as "already exists"; an SQLException is only
	 * printed, and the caller still moves on to the remote screen.
	 */
	private void createShort(SubIRTableData irDevice){
		try {
			ShortcutDataDao dao = new ShortcutDataDao(getHelper());
			if (dao.createShortcut(mDevice.getId() ,irDevice.getId())) {
				Toast.makeText(this, R.string.create_success, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, R.string.is_exist, Toast.LENGTH_SHORT).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void saveDeviceSuccess(SubIRTableData irDevice){
		createShort(irDevice);
		toActivity(irDevice);
	}
	
	/**
	 * CLEAR_TOP removes screens above an existing RmMenuActivity, and this screen finishes before
	 * the exit animation is set.
	 */
	private void toActivity(SubIRTableData irDevice){
		Intent intent = new Intent();
		intent.setClass(this, RmMenuActivity.class);
		intent.putExtra("INTENT_SUB_RM", irDevice);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.roll_down);
	}
	
	/**
	 * Builds and stores one new remote off the UI thread and opens it in onPostExecute; mIrDevice
	 * stays null when the database step fails.
	 */
	class SaveDeviceTask extends AsyncTask<Integer, Void, Void>{
		
		SubIRTableData mIrDevice;
		MyProgressDialog mMyProgressDialog;
		
		@Override
		protected void onPreExecute () {
			super.onPreExecute();
			mMyProgressDialog = MyProgressDialog.createDialog(AddRMTempActivity.this);
			mMyProgressDialog.setMessage(R.string.saving);
			mMyProgressDialog.show();
		}
		

		@Override
		protected Void doInBackground (Integer... arg) {
			int which = arg[0];
			// Each device gets its own folder named by its MAC under IR_DATA_PATH; when it is
			// first created, a ".nomedia" entry is made inside it too.
			String path = Settings.IR_DATA_PATH+File.separator+mDevice.getDeviceMac();
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
				new File(path, ".nomedia").mkdirs();;
			}
			
			try {
				SubIRTableDataDao dao = new SubIRTableDataDao(getHelper());
				List<SubIRTableData> list = new ArrayList<SubIRTableData>();
				list.addAll(dao.queryAllorderById());
				mIrDevice = new SubIRTableData();
				mIrDevice.setDeviceId(mDevice.getId());
				// The name source follows the type: a fixed string for 5, the top-box array for 8
				// to 10, custom_temp_array for 6, 7 and 11, and the main list otherwise.
				if (mSelectType == 5) {
					mIrDevice.setName(getString(R.string.custom_ac));
				} else if (mSelectType == 8 || mSelectType == 9 || mSelectType == 10) {
					mIrDevice.setName(mTopBoxArray[which]);
				} else if (mSelectType == 6 || mSelectType == 7 || mSelectType == 11) {
					String[] array = getResources().getStringArray(R.array.custom_temp_array);
					mIrDevice.setName(array[which]);
				} else {
					mIrDevice.setName(mIRNameArray[which]);
				}
				mIrDevice.setType(mSelectType);
				// The new id is one more than the id of the last row returned, or 1 when the table
				// is empty; a last id of 7 gives id 8 and icon "device_8.png".
				if(list.isEmpty()) {
				    mIrDevice.setId(1);
				}else {
				    mIrDevice.setId(1 + list.get(list.size()-1).getId());
				}
				mIrDevice.setIcon("device_"+mIrDevice.getId()+".png");
				// Two buttons are added for the custom AC, types 0 and 1 with indexes 100 and 101,
				// both linked to the new remote's id.
				if (mSelectType == 5) {
					// custom AC gets two default buttons
					ButtonDataDao buttonDao = new ButtonDataDao(getHelper());
					List<ButtonData> buttonList = buttonDao.queryForAll();
					ButtonData buttonData = new ButtonData();
					buttonData.setType(0);
					buttonData.setSubIRId(mIrDevice.getId());
					buttonData.setIndex(100);
					if (buttonList == null || buttonList.isEmpty()) {
						buttonData.setId(1);
					}else {
						// Button ids follow the same last-plus-one rule: a last button id of 12
						// gives 13 and 14, and an empty table gives 1 and 2.
						buttonData.setId(1 + buttonList.get(buttonList.size()-1).getId());
					}
					buttonDao.createOrUpdate(buttonData);
					ButtonData buttonDataUp = new ButtonData();
					buttonDataUp.setType(1);
					buttonDataUp.setSubIRId(mIrDevice.getId());
					buttonDataUp.setIndex(101);
					if (buttonList == null || buttonList.isEmpty()) {
						buttonDataUp.setId(2);
					}else {
						buttonDataUp.setId(2 + buttonList.get(buttonList.size()-1).getId());
					}
					buttonDao.createOrUpdate(buttonDataUp);
				}
				// The remote row is written after its buttons, so both button rows already carry
				// its id.
				dao.createOrUpdate(mIrDevice);
			} catch (SQLException e) {
				e.printStackTrace();
				// Clearing the field tells onPostExecute not to open anything, and the early
				// return skips writing the icon.
				mIrDevice = null;
				return null;
			}
			// The icon is written under the same per-MAC folder prepared above, once the
			// database step has succeeded.
			Bitmap bitmap;
			// The icon is chosen in the same order as the name: a fixed image for 5, the top-box
			// icon at the dialog index, the shared custom icon at index 5, or the list icon at the
			// row position.
			if (mSelectType == 5 ) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_customac);
			}else if (mSelectType == 8 || mSelectType == 9 || mSelectType == 10) {
				bitmap = BitmapFactory.decodeResource(getResources(), mTopBoxIcons[which]);
			}else if (mSelectType == 6 || mSelectType == 7 || mSelectType == 11) {
				bitmap = BitmapFactory.decodeResource(getResources(), mTempIcons[5]);
			}else {
				bitmap = BitmapFactory.decodeResource(getResources(), mTempIcons[which]);
			}
			// The file name comes from getIcon, so the image on disk matches the name stored in
			// the row.
			FileUtils.saveBitmapToFile(bitmap,path+File.separator+mIrDevice.getIcon());
			return null;
		}
		
		@Override
		protected void onPostExecute (Void result) {
			super.onPostExecute(result);
			// Runs after every background pass; the remote is opened only when the database
			// step succeeded.
			if (mIrDevice != null) {
				saveDeviceSuccess(mIrDevice);
			}
			// The progress dialog is dismissed whether or not the save worked, after the screen
			// switch has been started.
			mMyProgressDialog.dismiss();
		}
		
	}

}
