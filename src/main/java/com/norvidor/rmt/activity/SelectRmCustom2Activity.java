/*
 * Places the custom buttons of one sub remote at their stored x/y positions inside a FrameLayout
 * and, on a tap, routes that button's stored codes to the next screen according to flags in the
 * launching intent. onCreate reads the device, the sub-remote record and the mode flags, builds
 * the icon folder path, loads the buttons ordered by index, and then lets initView rebuild the
 * layout from that list. Each button view carries its ButtonData as a tag, which the shared click
 * listener reads back before calling sendRmCode. onActivityResult reloads the list and rebuilds
 * the views.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectRmCustom2Activity extends BaseActivity {

	private BitmapUtils mBitmapUtils;
	private boolean mEditGroupButton;

	private SubIRTableData mSubIRTableData;
	private List<ButtonData> mIrButtonList = new ArrayList<ButtonData>();
	private ManageDevice mDevice;
	private CodeDataDao mCodeDataDao;
	private ButtonDataDao mButtonDataDao;
	private boolean mAddRmTimer;
	/**
	 * Absolute-position container; each button's stored coordinates become margins inside it.
	 */
	private FrameLayout mBoadyLayout;
	/**
	 * Per-device icon folder ending in a separator, so a background file name can be appended
	 * directly.
	 */
	private String mButtonIconPath;
	private int mDeviceType;
	private boolean mFromEair;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The query must run before initView, because initView draws from mIrButtonList.
		querAllButton();
		initView();
	}

	private void initView() {
		// Old views are removed first so that a rebuild does not stack duplicates over the
		// previous buttons.
		mBoadyLayout.removeAllViews();
		for (ButtonData buttonData : mIrButtonList) {
			addButton(buttonData.getX(), buttonData.getY(), buttonData.getType(), buttonData);
		}
	}

	/**
	 * One listener serves every button; which button was tapped comes from the view's tag.
	 */
	private View.OnClickListener mButtonSingClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ButtonData buttonData = (ButtonData) view.getTag();
			sendRmCode(buttonData);
		}
	};

	private void addButton(float x, float y, int buttonType, final ButtonData buttonData) {
		LayoutInflater inflate = getLayoutInflater();
		final View buttonView = inflate.inflate(R.layout.custom_button_item_layout, null);
		ImageView iconView = (ImageView) buttonView.findViewById(R.id.btn_icon);
		TextView nameView = (TextView) buttonView.findViewById(R.id.btn_name);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// With TOP|LEFT gravity, the margins below measure from the container's top-left corner.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Float coordinates are truncated to whole pixels; e.g. x = 12.7 gives leftMargin 12.
		layoutParams.leftMargin = (int) x;
		layoutParams.topMargin = (int) y;
		buttonView.setLayoutParams(layoutParams);

		mBitmapUtils.display(iconView, mButtonIconPath + buttonData.getBackground(), new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				((ImageView) container).setImageBitmap(BitmapUtil.toImageCircle(bitmap));
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				// If the icon cannot be loaded, the default button selector is used as the
				// background.
				container.setBackgroundResource(R.drawable.btn_rm_selector);
			}
		});
		nameView.setText(buttonData.getName());
		// The tag is required: mButtonSingClick casts it back to ButtonData.
		buttonView.setTag(buttonData);
		buttonView.setOnClickListener(mButtonSingClick);
		// FrameLayout draws later children on top, so index order decides overlap.
		mBoadyLayout.addView(buttonView);
	}

	private void findView() {
		mBoadyLayout = (FrameLayout) findViewById(R.id.custon_layout);
	}

	private void querAllButton() {
		try {
			// The DAO is created on first use and then reused by later reloads.
			if (mButtonDataDao == null)
				mButtonDataDao = new ButtonDataDao(getHelper());
			// Clearing first makes each reload replace the list rather than append to it.
			mIrButtonList.clear();
			mIrButtonList.addAll(mButtonDataDao.queryCoustomButtonBySubIdOrderByIndex(mSubIRTableData.getId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void sendRmCode(final ButtonData buttonData) {
		try {
			// The code DAO is also created lazily and kept for later taps.
			if (mCodeDataDao == null)
				mCodeDataDao = new CodeDataDao(getHelper());
			List list = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
			// A button with no stored codes has not been learned, so a toast is shown and nothing
			// is started.
			if (list == null || list.isEmpty()) {
				CommonUnit.toastShow(this, R.string.button_unstudy);
				return;
			}
			final Intent intent = new Intent();
			// These modes are checked before the timer flag. Example: mFromEair true with
			// mAddRmTimer true still takes this branch.
			if (mEditGroupButton || mFromEair || mDeviceType == 10017 || mDeviceType == 10018) {
				// Only the first code is forwarded, so a button with two or more codes is refused.
				if (list.size() > 1) {
					CommonUnit.toastShow(this, R.string.not_select_group_button);
					return;
				}
				intent.putExtra("INTENT_CODE_DATA", (Serializable) list.get(0));
				// The dialog callback completes and starts the intent, so the method returns here
				// instead of reaching the start below.
				if (!mEditGroupButton) {
					BLAlert.showEditAlert(SelectRmCustom2Activity.this, R.string.input_order_name_hint, buttonData.getName(), new BLAlert.OnAlertClick() {
						@Override
						public void onClick(String name) {
							intent.putExtra("INTENT_DEVICE", mDevice);
							intent.putExtra("INTENT_NAME", name);
							// 10017 and 10018 each choose their own screen; every other type goes
							// to A1AddIFTTTActivity.
							if (mDeviceType == 10017) {
								intent.setClass(SelectRmCustom2Activity.this, IPCSetIFTTTActivity.class);
							} else if (mDeviceType == 10018) {
								intent.setClass(SelectRmCustom2Activity.this, S1SelectCommandActivity.class);
							} else {
								intent.setClass(SelectRmCustom2Activity.this, A1AddIFTTTActivity.class);
							}
							startActivity(intent);
							getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
							finish();
						}
					});
					return;
				} else {
					// Group editing forwards only the code, with no dialog, and falls through to
					// the start below.
					intent.setClass(this, RmGroupButtonStudyActivity.class);
				}
			} else if (mAddRmTimer) {
				// Timer mode passes the button object, the sub remote and the flag itself.
				intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
				intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
				intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
				intent.setClass(this, RmAddTimerTaskActivity.class);
			} else {
				BLAlert.showEditAlert(SelectRmCustom2Activity.this, R.string.input_order_name_hint, buttonData.getName(), new BLAlert.OnAlertClick() {
					@Override
					public void onClick(String name) {
						// Scene mode passes the button id and device id rather than the objects.
						intent.putExtra("INTENT_ACTION", buttonData.getId());
						intent.putExtra("INTENT_DEVICE_ID", mDevice.getId());
						intent.putExtra("INTENT_NAME", name);
						intent.setClass(SelectRmCustom2Activity.this, AddSceneActivity.class);
						startActivity(intent);
						getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
						finish();
					}
				});
				return;
			}
			// Reached only from the group-edit and timer branches; this activity stays open.
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rm_custom2_layout);
		mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
		mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
		mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
		mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
		// Routing type; 10004 when the extra is absent.
		mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
		// The sub-remote and device extras are dereferenced here and below, so the caller must
		// supply both.
		setTitle(mSubIRTableData.getName());
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
		mButtonIconPath = Settings.IR_DATA_PATH + File.separator + mDevice.getDeviceMac() + File.separator;
		findView();
		querAllButton();
		// The first build runs only after the list is loaded.
		initView();
	}
}
