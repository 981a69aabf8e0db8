/*
 * Shows a remote-control screen whose buttons the user placed freely. Each custom button stored
 * for the current sub-remote is drawn at its saved x/y position. Its icon comes from the device's
 * IR data folder, and the last pressed button's name is tinted green. onCreate reads the
 * controlled device and the sub-remote, then sets up the first-run overlay and the dialog menus.
 * onResume and onActivityResult reload the buttons from the database and rebuild every view. A tap
 * records the button as last key and then sends its stored IR codes, or offers learning when it
 * has none. A long press opens a menu whose entries depend on the device type, and mInSendCode
 * blocks a new send until the running one finishes.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.SharedFileUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.LastKeyDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.LastKey;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLGrildAlert;
import com.norvidor.rmt.view.BLGrildAlert.BLGrildItem;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmCustom2Activity extends BaseActivity {
	
	/**
	 * Container that receives one inflated view per button; initView empties it and refills it
	 * from mIrButtonList.
	 */
	private FrameLayout					mBoadyLayout;
	
	private BitmapUtils					mBitmapUtils;
	
	/**
	 * Buttons of the current sub-remote in index order; querAllButton fills it, deleteButton
	 * shrinks it and initView draws it.
	 */
	private List<ButtonData>				mIrButtonList		= new ArrayList<ButtonData>();
	
	private ButtonDataDao					mButtonDataDao;
	
	private CodeDataDao					mCodeDataDao;
	
	/**
	 * Built in onCreate from IR_DATA_PATH and the device MAC, ending in a separator so a button's
	 * background file name can be appended directly.
	 */
	private String							mButtonIconPath;
	
	private ManageDevice					mDevice;
	
	private RmUnit							mRmUnit;
	
	/**
	 * Entries used when the device type is 10000; the list order fixes the which values handled in
	 * the long-press switch (edit 0, learn single 1, learn group 2, delete 3).
	 */
	private List<BLGrildItem>				mRM1DialogItemList	= new ArrayList<BLGrildItem>();
	
	/**
	 * Entries for every other device type, with a timer entry at 1 that shifts learn single to 2,
	 * learn group to 3 and delete to 4.
	 */
	private List<BLGrildItem>				mRM2DialogItemList	= new ArrayList<BLGrildItem>();
	
	/**
	 * Set in the send callback's onPreExecute and cleared in onPostExecute; while true, sendRmCode
	 * returns at once so taps cannot start overlapping sends.
	 */
	private boolean						mInSendCode			= false;
	
	private FrameLayout					mFirstInLayout;
	
	/**
	 * Record keyed by the sub-remote id; loaded once by queryLastPressButton, then updated in
	 * memory and persisted by saveLastKey.
	 */
	private LastKey						mLastKey;
	
	private ProgressBar					mProgressBar;
	
	/**
	 * Name label currently shown in green, kept so saveLastKey can turn it back to white when
	 * another button is pressed.
	 */
	private TextView						mLastPressText;
	
	private SubIRTableData					mSubIRTableData;
	
	private SharedFileUnit					mSharedFileUnit;
	
	private LastKeyDao					mLastKeyDao;
	

	/**
	 * Places the view with top-left gravity and uses x and y, truncated to int, as left and top
	 * margins, so the saved coordinates are offsets from the layout's top-left corner.
	 */
	private void addButton(float x, float y, int type, ButtonData btdata) {
		
		View item = getLayoutInflater().inflate(R.layout.custom_button_item_layout, null);
		final ImageView iconView = (ImageView)item.findViewById(R.id.btn_icon);
		final TextView btnNameText = (TextView)item.findViewById(R.id.btn_name);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = (int)x;
		params.topMargin = (int)y;
		
		item.setLayoutParams(params);
		
		
		// The icon loads asynchronously; on success the bitmap is cropped to a circle, and on
		// failure the default selector is set as the view's background instead.
		mBitmapUtils.display(iconView, mButtonIconPath+btdata.getBackground(), new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				((ImageView)container).setImageBitmap(BitmapUtil.toImageCircle(bitmap));
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				container.setBackgroundResource(R.drawable.btn_rm_selector);
			}
	
		});
		
		// Since initView rebuilds every view, this reassigns mLastPressText to the fresh label of
		// the saved button; a button whose index does not match gets white text.
		if(mLastKey != null && btdata.getIndex() == mLastKey.getButtonIndex()){
			mLastPressText = btnNameText;
			mLastPressText.setTextColor(Color.GREEN);
		}else{
			btnNameText.setTextColor(Color.WHITE);
		}
		
		
		btnNameText.setText(btdata.getName());
		
		// The tag carries the ButtonData so the shared click and long-click listeners can tell
		// which button was touched.
		item.setTag(btdata);
		item.setOnClickListener(mButtonSingClick);
		item.setOnLongClickListener(onLongClickListener);
		
		mBoadyLayout.addView(item);
		
	}
	
	/**
	 * Asks for confirmation, and only choice 0 deletes. The row is removed by device MAC, then
	 * from the list, then the views are redrawn; an SQLException skips both removal from the list
	 * and the redraw.
	 */
	private void deleteButton(final ButtonData buttonData){
		BLAlert.showAlert(this, R.string.delete_button_hint, new BLAlert.OnAlertSelectId() {
			@Override
			public void onClick(int which) {
				if(which == 0){
					try {
						
						if (mButtonDataDao == null) {
							mButtonDataDao = new ButtonDataDao(getHelper());
						}
						
						mButtonDataDao.deleteButtonById(mDevice.getDeviceMac(),buttonData);
						
						mIrButtonList.remove(buttonData);
						
						initView();
						
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Must run after onCreate has set mSharedFileUnit and mSubIRTableData. The first-run overlay's
	 * visibility follows the stored flag for this sub-remote id, and tapping the overlay hides it
	 * and stores the flag.
	 */
	private void findView() {
		mBoadyLayout = (FrameLayout)this.findViewById(R.id.custon_layout);
		mFirstInLayout = (FrameLayout)this.findViewById(R.id.fisrt_in_layout);
		
		mProgressBar = (ProgressBar)this.findViewById(R.id.progress_dialg);
		
		if(mSharedFileUnit.getCustom2FisrtIn(mSubIRTableData.getId())){
			mFirstInLayout.setVisibility(View.VISIBLE);
		}else{
			mFirstInLayout.setVisibility(View.GONE);
		}
		
		mFirstInLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mFirstInLayout.setVisibility(View.GONE);
				mSharedFileUnit.putCustom2FisrtIn(mSubIRTableData.getId());
			}
		}); 
	}
	
	/**
	 * The same item objects are shared by all three lists. mCustomButtonDialogItemList holds only
	 * the two learning entries and is shown when a tapped button has no code yet.
	 */
	private void initDialogArray() {
		BLGrildItem editItem = new BLGrildItem();
		editItem.setIconResId(R.drawable.btn_edit_selector);
		editItem.setNameResId(R.string.edit);
		
		BLGrildItem deleteItem = new BLGrildItem();
		deleteItem.setIconResId(R.drawable.btn_delete_selector);
		deleteItem.setNameResId(R.string.delete);
		
		BLGrildItem timerIte = new BLGrildItem();
		timerIte.setIconResId(R.drawable.btn_timer_selector);
		timerIte.setNameResId(R.string.timer_start);
		
		BLGrildItem sigleItem = new BLGrildItem();
		sigleItem.setIconResId(R.drawable.btn_study_selector);
		sigleItem.setNameResId(R.string.study_sing_button);
		
		BLGrildItem groupItem = new BLGrildItem();
		groupItem.setIconResId(R.drawable.btn_study_selector);
		groupItem.setNameResId(R.string.study_scence_button);
		
		mRM1DialogItemList.add(editItem);
		mRM1DialogItemList.add(sigleItem);
		mRM1DialogItemList.add(groupItem);
		mRM1DialogItemList.add(deleteItem);
		
		mRM2DialogItemList.add(editItem);
		mRM2DialogItemList.add(timerIte);
		mRM2DialogItemList.add(sigleItem);
		mRM2DialogItemList.add(groupItem);
		mRM2DialogItemList.add(deleteItem);
		
		mCustomButtonDialogItemList.add(sigleItem);
		mCustomButtonDialogItemList.add(groupItem);
	}
	
	/**
	 * Drops all existing button views before adding one per list entry, so calling it twice never
	 * duplicates buttons.
	 */
	private void initView() {
		
		mBoadyLayout.removeAllViews();
		
		for(ButtonData btdata : mIrButtonList){
			addButton(btdata.getX(), btdata.getY(), btdata.getType(), btdata);
		}
	}
	
	/**
	 * Puts the device into learning. When done, every code stored for this button is deleted and
	 * replaced by one CodeData holding result.data, and any exception on the way shows the
	 * save-fail toast.
	 */
	private void intoStudyCode(final ButtonData buttonData) {
		mRmUnit.intoRmStudy(new AsyncTaskCallBack() {
			
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				try {
					if(mCodeDataDao == null){
						mCodeDataDao = new CodeDataDao(getHelper());
					}
					
					mCodeDataDao.deleteCodeByButtonId(buttonData.getId());
					
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					codeData.setIrCode(result.data);
					
					mCodeDataDao.createOrUpdate(codeData);
					
					CommonUnit.toastShow(RmCustom2Activity.this, R.string.save_success);
					
				} catch (Exception e) {
					e.printStackTrace();
					CommonUnit.toastShow(RmCustom2Activity.this, R.string.save_fail);
				}
			}
			
			@Override
			public void onPreExecute() {
				
			}
			
		});
	}
	
	/**
	 * The list is cleared before the query runs, so an SQLException leaves it empty and the next
	 * initView draws no buttons.
	 */
	private void querAllButton() {
		try {
			if(mButtonDataDao == null){
				mButtonDataDao = new ButtonDataDao(getHelper());
			}
			
			mIrButtonList.clear();
			mIrButtonList.addAll(mButtonDataDao.queryCoustomButtonBySubIdOrderByIndex(mSubIRTableData.getId()));
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queries only while mLastKey is null, so after the first load the in-memory copy kept current
	 * by saveLastKey is used; a null result means no button is highlighted.
	 */
	private void queryLastPressButton() {
		try {
			if(mLastKeyDao == null){
				mLastKeyDao = new LastKeyDao(getHelper());
			}
			
			if(mLastKey == null){
				mLastKey = mLastKeyDao.queryForId(mSubIRTableData.getId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the record for this sub-remote on the first press, sets the pressed index and
	 * persists it. Only after a successful write does it move the green highlight from the
	 * previous label to this one.
	 */
	private void saveLastKey(ButtonData buttonData,View view){
		final TextView btnNameText = (TextView)view.findViewById(R.id.btn_name);
		
		try {
			if(mLastKeyDao == null){
				mLastKeyDao = new LastKeyDao(getHelper());
			}
			
			if(mLastKey == null){
				mLastKey = new LastKey();
				mLastKey.setSubIrId(mSubIRTableData.getId());
			}
			
			mLastKey.setButtonIndex(buttonData.getIndex());
			
			mLastKeyDao.createOrUpdate(mLastKey);
			
			if(mLastPressText != null){
				mLastPressText.setTextColor(Color.WHITE);
			}
			
			btnNameText.setTextColor(Color.GREEN);
			mLastPressText = btnNameText;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the button has stored codes, all of them go to RmUnit in one call and the progress bar
	 * shows while it runs. Otherwise the learning menu opens, and an SQLException does neither.
	 */
	private void sendRmCode(final ButtonData buttonData) {
		if(mInSendCode){
			return;
		}
		
		
		try {
			if(mCodeDataDao == null){
				mCodeDataDao = new CodeDataDao(getHelper());
			}
			
			final List<CodeData> codeDataList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
			
			if(codeDataList != null && !codeDataList.isEmpty()){
				mRmUnit.sendRmCode(codeDataList, new AsyncTaskCallBack() {
					
					@Override
					public void onPostExecute(SendDataResultInfo result) {
						mInSendCode = false;
						mProgressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onPreExecute() {
						mInSendCode = true;
						mProgressBar.setVisibility(View.VISIBLE);
					}
				});
			}else{
				
				showCoustonButtonStudy(buttonData);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Choice 0 learns a single code for this button; choice 1 opens group learning with the
	 * button's index.
	 */
	private void showCoustonButtonStudy(final ButtonData buttonData){
		BLGrildAlert.showAlert(this, null, mCustomButtonDialogItemList, new BLGrildAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int which) {
				switch (which) {
				case 0:
					intoStudyCode(buttonData);
					break;
					
				case 1:
					toGroupButtonStudyActivty(buttonData.getIndex());
					break;
				default:
					break;
				}
			}
			
		}).show();
	}
	
	/**
	 * Opens the timer screen only when the button has learned codes and the device holds fewer
	 * than 15 timer tasks. For example, 14 existing tasks opens it, while 15 shows the max-size
	 * toast.
	 */
	private void toAddTimerActivity(ButtonData editButton) {
		//检测是否有这个按键学习过按键
        try {
        	if(mCodeDataDao == null){
				mCodeDataDao = new CodeDataDao(getHelper());
			}
        	
        	if(editButton == null){
        		CommonUnit.toastShow(this, R.string.button_unstudy);
        		return;
        	}
        	
			List<CodeData> codeDataList = mCodeDataDao.queryCodeByButtonId(editButton.getId());
			
			if(codeDataList == null || codeDataList.isEmpty()){
				CommonUnit.toastShow(this, R.string.button_unstudy);
				return;
			}
			
			if(mDevice.getRm2TimerTaskInfoList().size() < 15){
				Intent intent = new Intent(this,RmAddTimerTaskActivity.class);
				intent.putExtra("INTENT_EDIT_BUTTON", editButton);
				intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
				startActivity(intent);
				// The transition is applied through getParent(), the activity that hosts this
				// screen.
				getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}else{
				CommonUnit.toastShow(this, R.string.err_timer_max_size);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the single-button editor with the button index, the sub-remote and INTENT_ACTION set
	 * to true.
	 */
	private void toEditCoustomButtonActivity(int index) {
		Intent intent = new Intent(this,RmEditCoustomButtonActivity.class);
		intent.putExtra("INTENT_INDEX", index);
		intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
		intent.putExtra("INTENT_ACTION", true);
		startActivity(intent);
		getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}
	
	private void toGroupButtonStudyActivty(int index) {
		Intent intent = new Intent(this,RmGroupButtonStudyActivity.class);
		intent.putExtra("INTENT_INDEX", index);
		intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
		startActivity(intent);
		getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}

	private List<BLGrildItem> mCustomButtonDialogItemList = new ArrayList<BLGrildItem>();
	
	/**
	 * The last key is saved before sending, so the highlight moves even when the send is skipped
	 * because one is running or no code exists.
	 */
	private OnClickListener mButtonSingClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final ButtonData tag = (ButtonData)v.getTag();
			saveLastKey(tag,v);
			sendRmCode(tag);
		}
	};
	
	
	/**
	 * Returns true to consume the long press, so the tap listener does not also fire for the same
	 * touch.
	 */
	OnLongClickListener onLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			final ButtonData buttonData = (ButtonData)v.getTag();
			// Device type 10000 gets the menu without a timer entry, so the same which value means
			// different actions in the two switches.
			if(mDevice.getDeviceType() == 10000){
				
				BLGrildAlert.showAlert(RmCustom2Activity.this, null, mRM1DialogItemList,new BLGrildAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int which) {
						switch (which) {
						case 0:
							toEditCoustomButtonActivity(buttonData.getIndex());
							break;
						case 1:
							intoStudyCode(buttonData);
							break;
						case 2:
							toGroupButtonStudyActivty(buttonData.getIndex());
							break;
						case 3:
							deleteButton(buttonData);
							break;
						default:
							break;
						}
						
					}
				});
			}else{
				BLGrildAlert.showAlert(RmCustom2Activity.this, null, mRM2DialogItemList,new BLGrildAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int which) {
						switch (which) {
						case 0:
							toEditCoustomButtonActivity(buttonData.getIndex());
							break;
						case 1:
							toAddTimerActivity(buttonData);
							break;
							
						case 2:
							intoStudyCode(buttonData);
							break;
						case 3:
							toGroupButtonStudyActivty(buttonData.getIndex());
							break;
						case 4:
							deleteButton(buttonData);
							break;
						default:
							break;
						}
						
					}
				});
				
			}
			return true;
		}
	};

	/**
	 * Reloads and redraws whatever the result codes are, so edits and deletions made in the
	 * started screens appear.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		querAllButton();
		initView();
	}

	/**
	 * mDevice and mSubIRTableData must be set first, because RmUnit, the icon path and findView
	 * all read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_custom2_layout);
		mDevice = RmtApplaction.mControlDevice;
		mSubIRTableData = (SubIRTableData)getIntent().getSerializableExtra("INTENT_SUB_RM");
		mRmUnit = new RmUnit(mDevice, this);
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
		mButtonIconPath = Settings.IR_DATA_PATH+File.separator+mDevice.getDeviceMac()+File.separator;
		mSharedFileUnit = new SharedFileUnit(this);
		findView();
		initDialogArray();
	}

	/**
	 * Opens the layout editor for this sub-remote, using the parent activity as the intent's
	 * context.
	 */
	@Override
	public void onGestureClick() {
		super.onGestureClick();
		
		Intent intent = new Intent();
		intent.setClass(getParent(),EditRmCustom2Activity.class);
		intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
		startActivity(intent);
		getParent().overridePendingTransition(R.anim.roll_up,R.anim.roll);
	}

	/**
	 * The last key is loaded before the buttons are drawn so that addButton can highlight the
	 * saved button.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		queryLastPressButton();
		querAllButton();
		initView();
	}

}
