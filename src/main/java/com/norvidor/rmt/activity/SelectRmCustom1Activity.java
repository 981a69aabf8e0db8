/*
 * Shows the custom buttons of one sub remote in a grid and, when one is tapped, routes that
 * button's stored codes to the next screen according to flags in the launching intent. onCreate
 * reads the device, the sub-remote record and the mode flags, fills mButtonDataList, then attaches
 * an adapter that reads that same list by position. A tap passes the grid position to sendRmCode,
 * which looks up the button's codes and then does one of three things: rejects the button, opens a
 * naming dialog whose confirmation starts the target screen and finishes this one, or starts the
 * target at once.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.DragGridBaseAdapter;
import com.norvidor.rmt.view.DragGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectRmCustom1Activity extends BaseActivity {

	private BitmapUtils mBitmapUtils;
	private DragGridView mCustomGridView;
	/**
	 * When true, a single-code button is handed to the group-button study screen with no naming
	 * dialog.
	 */
	private boolean mEditGroupButton;

	/**
	 * Backs the grid directly, so an index in this list is the same position the click listener
	 * passes to sendRmCode.
	 */
	private ArrayList<ButtonData> mButtonDataList = new ArrayList<ButtonData>();
	private ManageDevice mControlDevice;
	private SubIRTableData mSubIRTableData;
	private ButtonDataDao mButtonDataDao;
	private boolean mFromEair;
	private boolean mAddRmTimer;
	/**
	 * Read from "INTENT_SENSOR" and defaults to 10004; only 10017 and 10018 change routing in
	 * sendRmCode.
	 */
	private int mDeviceType;

	private void findView() {
		mCustomGridView = (DragGridView) findViewById(R.id.custom_griadview);
	}

	private void queryAllButton() {
		// Clearing first keeps a repeated call from duplicating entries; if the query throws, the
		// list stays empty and the grid shows nothing.
		mButtonDataList.clear();
		try {
			// The DAO is created on first use and then reused.
			if (mButtonDataDao == null)
				mButtonDataDao = new ButtonDataDao(getHelper());
			mButtonDataList.addAll(mButtonDataDao.queryCoustomButtonBySubId(mSubIRTableData.getId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void sendRmCode(final int position) {
		try {
			// Loads every code stored for the tapped button; position indexes mButtonDataList.
			List list = new CodeDataDao(getHelper()).queryCodeByButtonId(mButtonDataList.get(position).getId());
			// A button with no stored codes has not been learned, so a toast is shown and nothing
			// is started.
			if (list == null || list.isEmpty()) {
				CommonUnit.toastShow(this, R.string.button_unstudy);
				return;
			}
			final Intent intent = new Intent();
			// Branches are checked in order, so these modes win over the timer flag. Example: all
			// three flags false and type 10004 with no timer flag reaches the scene branch; with
			// mAddRmTimer true it reaches the timer branch.
			if (mEditGroupButton || mFromEair || mDeviceType == 10017 || mDeviceType == 10018) {
				// Only list.get(0) is passed on, so a button holding two or more codes is refused
				// here.
				if (list.size() > 1) {
					CommonUnit.toastShow(this, R.string.not_select_group_button);
					return;
				}
				intent.putExtra("INTENT_CODE_DATA", (Serializable) list.get(0));
				// The intent is finished and started inside the dialog callback, so the method
				// returns here and never reaches the start call below.
				if (!mEditGroupButton) {
					BLAlert.showEditAlert(SelectRmCustom1Activity.this, R.string.input_order_name_hint, mButtonDataList.get(position).getName(),
							new BLAlert.OnAlertClick() {

								@Override
								public void onClick(String name) {
									intent.putExtra("INTENT_DEVICE", mControlDevice);
									intent.putExtra("INTENT_NAME", name);
									// 10017 and 10018 each select their own screen; any other
									// type, including the mFromEair case, goes to
									// A1AddIFTTTActivity.
									if (mDeviceType == 10017) {
										intent.setClass(SelectRmCustom1Activity.this, IPCSetIFTTTActivity.class);
									} else if (mDeviceType == 10018) {
										intent.setClass(SelectRmCustom1Activity.this, S1SelectCommandActivity.class);
									} else {
										intent.setClass(SelectRmCustom1Activity.this, A1AddIFTTTActivity.class);
									}
									startActivity(intent);
									// The transition is set on the parent activity that hosts this
									// one.
									getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
									// Finishing after the hand-off removes this selection screen
									// from the back stack.
									finish();
								}
							});

					return;
				} else {
					// Group editing passes only the code and falls through to the start below.
					intent.setClass(this, RmGroupButtonStudyActivity.class);
				}
			} else if (mAddRmTimer) {
				// Timer mode passes the whole button and sub remote, not just the code.
				intent.putExtra("INTENT_EDIT_BUTTON", mButtonDataList.get(position));
				intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
				intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
				intent.setClass(this, RmAddTimerTaskActivity.class);
			} else {
				BLAlert.showEditAlert(SelectRmCustom1Activity.this, R.string.input_order_name_hint, mButtonDataList.get(position).getName(),
						new BLAlert.OnAlertClick() {
							@Override
							public void onClick(String name) {
								// Scene mode passes ids rather than the button and device objects.
								intent.putExtra("INTENT_ACTION", mButtonDataList.get(position).getId());
								intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
								intent.putExtra("INTENT_NAME", name);
								intent.setClass(SelectRmCustom1Activity.this, AddSceneActivity.class);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
								finish();
							}
						});
				return;
			}
			// Reached only from the group-edit and timer branches; this activity is not finished.
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setOnListener() {
		mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendRmCode(position);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_custom_layout);
		mControlDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
		mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
		mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
		mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
		// Type used for routing; 10004 when the extra is absent.
		mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
		findView();
		setOnListener();
		queryAllButton();
		// Set after queryAllButton so the first layout already sees the loaded buttons.
		mCustomGridView.setAdapter(new DragDropGridAdapter());
		// Column count is Settings.P_WIDTH integer-divided by the pixel size of 70dp; e.g. 1080 /
		// 210 gives 5 columns.
		mCustomGridView.setNumColumns(Settings.P_WIDTH / CommonUnit.dip2px(this, 70));
	}

	/**
	 * Grid adapter over mButtonDataList; the item id is simply the position.
	 */
	class DragDropGridAdapter extends BaseAdapter implements DragGridBaseAdapter {

		private String buttonBasePath;

		DragDropGridAdapter() {
			// Icons live in a per-device folder named by the device MAC, with a trailing separator
			// so a file name can be appended.
			buttonBasePath = Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac() + File.separator;
		};

		@Override
		public int getCount() {
			return mButtonDataList.size();
		}

		@Override
		public ButtonData getItem(int position) {
			return mButtonDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 得到item的View视图
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.custom_button_item_layout, null);
			ImageView iconView = (ImageView) view.findViewById(R.id.btn_icon);
			TextView nameView = (TextView) view.findViewById(R.id.btn_name);
			ButtonData buttonData = getItem(position);
			// Only type 0 buttons get an icon and a label; other types produce an empty cell.
			if (buttonData.getType() == 0) {
				mBitmapUtils.display(iconView, buttonBasePath + buttonData.getBackground(), new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						// The loaded bitmap is cropped to a circle and set as the view's
						// background.
						container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));
					}

					@Override
					@SuppressWarnings("deprecation")
					public void onLoadFailed(View container, String uri, Drawable drawable) {
						// If the icon file cannot be loaded, the default button selector is used
						// instead.
						container.setBackgroundResource(R.drawable.btn_rm_selector);
					}
				});
				nameView.setText(buttonData.getName());
			}
			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}

		public void reorderItems(int oldPosition, int newPosition) {
		}

		public void setHideItem(int hidePosition) {
		}
	}
}
