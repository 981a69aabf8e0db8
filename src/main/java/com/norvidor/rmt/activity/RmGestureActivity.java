/*
 * Turns swipes, taps, long presses and phone shakes into infrared codes sent to the controlled
 * device, and lets the user learn a code for each of eight gestures. onCreate takes the device
 * from the application and the sub-remote from the intent, then binds views and listeners.
 * queryData then opens both DAOs and marks learned gestures. Every gesture maps to an index
 * constant, and sendRmCode looks up the button row for that sub-remote id and index, loads its
 * codes and passes them to RmUnit. Tapping an icon in the overlay panel either starts learning,
 * which stores one button row and one code row, or offers timer and relearn choices.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLGrildAlert;
import com.norvidor.rmt.view.GestureControlView;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.norvidor.rmt.view.ShakeListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RmGestureActivity extends BaseActivity {
	/**
	 * These values double as the stored button index and as the numbers parsed from each icon's
	 * tag in the click handler, so tags, rows and constants must agree.
	 */
	private final int INDEX_UP = 0;
	private final int INDEX_DOWN = 1;
	private final int INDEX_LEFT = 2;
	private final int INDEX_RIGHT = 3;
	private final int INDEX_OK = 4;
	private final int INDEX_LONG = 5;
	private final int INDEX_BACK = 6;
	private final int INDEX_SHARK = 7;
	private GestureControlView mGestureControlView;
	
	/**
	 * Read once from the application's static field at creation, so a later change there is not
	 * seen by this screen.
	 */
	private ManageDevice mControldDevice;
	private RmUnit mRmUnit;
	
	private SubIRTableData mSubIRTableData;
	private ButtonDataDao mButtonDataDao;
	private CodeDataDao mCodeDataDao;
	
	private LinearLayout mGestureLayout;
	private ImageView mUpButton;
	private ImageView mDownButton;
	private ImageView mLeftButton;
	private ImageView mRightButton;
	private ImageView mOkButton;
	private ImageView mLongButton;
	private ImageView mBackButton;
	private ImageView mSharkButton;
	private ShakeListener mShakeListener;
	/**
	 * Set when a shake is accepted and cleared by a Timer thread 500 ms later, so bursts of shake
	 * callbacks send at most one code per window.
	 */
	private boolean inShaking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_gesture_layout);
        // findView must run before setListener and queryData because both use the view fields, and
        // queryData may show the panel.
        mControldDevice = RmtApplaction.mControlDevice;
        mRmUnit = new RmUnit(mControldDevice, this);
        mSubIRTableData = (SubIRTableData)getIntent().getSerializableExtra("INTENT_SUB_RM");
        mShakeListener = new ShakeListener(this);
        findView();
        setListener();
        queryData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shake listener so it no longer calls back into a destroyed activity.
		mShakeListener.stop();
	}
	
	@Override
	public void onGestureClick() {
		super.onGestureClick();
		
		// Toggles the learning panel between shown and hidden.
		if (mGestureLayout.getVisibility() == View.GONE) {
			mGestureLayout.setVisibility(View.VISIBLE);
		} else {
			mGestureLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While the panel is open, a touch outside it only closes it and is consumed, so the
		// gesture view gets no event and no code is sent.
		if (mGestureLayout.getVisibility() == View.VISIBLE) {
			if (!inRangeOfView(mGestureLayout, event)) {
				mGestureLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open panel first and leaves the activity only when the panel is hidden.
		if (mGestureLayout.getVisibility() == View.VISIBLE) {
			mGestureLayout.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	private void findView() {
		mGestureControlView = (GestureControlView)this.findViewById(R.id.gesture_control_view);
		mGestureLayout =  (LinearLayout) findViewById(R.id.gesture_study_view);
		mUpButton = (ImageView) findViewById(R.id.btn_gesture_up);
		mDownButton = (ImageView) findViewById(R.id.btn_gesture_down);
		mLeftButton = (ImageView) findViewById(R.id.btn_gesture_left);
		mRightButton = (ImageView) findViewById(R.id.btn_gesture_right);
		mOkButton = (ImageView) findViewById(R.id.btn_gesture_ok);
		mLongButton = (ImageView) findViewById(R.id.btn_gesture_long);
		mBackButton = (ImageView) findViewById(R.id.btn_gesture_back);
		mSharkButton = (ImageView) findViewById(R.id.btn_gesture_shark); 
	}
	
	/**
	 * Compares the raw screen touch point with the view's on-screen box, edges included; for a
	 * view at (100, 200) sized 300 by 150, rawX 400 is inside and 401 is outside.
	 */
	private boolean inRangeOfView(View view, MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (event.getRawX() < x || event.getRawX() > (x + view.getWidth()) || event.getRawY() < y
				|| event.getRawY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Switches a gesture icon to its second image to mark it as learned; an index outside the
	 * constants leaves every icon unchanged.
	 */
	private void initButton(int index) {
		switch (index) {
		case INDEX_UP:
			mUpButton.setImageResource(R.drawable.btn_gesture_up2);
			break;
		case INDEX_DOWN:
			mDownButton.setImageResource(R.drawable.btn_gesture_down2);
			break;
		case INDEX_LEFT:
			mLeftButton.setImageResource(R.drawable.btn_gesture_left2);
			break;
		case INDEX_RIGHT:
			mRightButton.setImageResource(R.drawable.btn_gesture_right2);
			break;
		case INDEX_OK:
			mOkButton.setImageResource(R.drawable.btn_gesture_ok2);
			break;
		case INDEX_LONG:
			mLongButton.setImageResource(R.drawable.btn_gesture_long2);
			break;
		case INDEX_BACK:
			mBackButton.setImageResource(R.drawable.btn_gesture_back2);
			break;
		case INDEX_SHARK:
			mSharkButton.setImageResource(R.drawable.btn_gesture_shark2);
		default:
			break;
		}
	}
	
	private void setListener() {
		mUpButton.setOnClickListener(onSingleClickListener);
		mDownButton.setOnClickListener(onSingleClickListener);
		mLeftButton.setOnClickListener(onSingleClickListener);
		mRightButton.setOnClickListener(onSingleClickListener);
		mOkButton.setOnClickListener(onSingleClickListener);
		mLongButton.setOnClickListener(onSingleClickListener);
		mBackButton.setOnClickListener(onSingleClickListener);
		mSharkButton.setOnClickListener(onSingleClickListener);
		
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// ignore further shakes for 500 ms after one is handled
				if (!inShaking) {
					inShaking = true;
					sendRmCode(INDEX_SHARK);
					// A fresh Timer is made for each accepted shake only to clear the flag after
					// the delay.
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							inShaking = false;
						}
					};
					timer.schedule(task, 500);
				}
			}
		});
		
		// A single down maps to OK and a long touch to the long-press code; every other callback
		// maps to the direction of the same name.
		mGestureControlView.setOnGestureListener(new GestureControlView.OnGestureMoveListener() {
			
			@Override
			public void up() {
				sendRmCode(INDEX_UP);
			}
			
			@Override
			public void right() {
				sendRmCode(INDEX_RIGHT);
			}
			
			@Override
			public void signDown() {
				sendRmCode(INDEX_OK);
			}
			
			@Override
			public void longTouch() {
				sendRmCode(INDEX_LONG);
			}
			
			@Override
			public void left() {
				sendRmCode(INDEX_LEFT);
			}
			
			@Override
			public void down() {
				sendRmCode(INDEX_DOWN);
			}
			
			@Override
			public void back() {
				sendRmCode(INDEX_BACK);
			}
		});
	}
	
	OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
		@Override
		public void doOnClick(final View v) {
			// Each icon's tag must be a numeric string equal to one of the index constants.
			final int index = Integer.parseInt(String.valueOf(v.getTag()));
			try {
				// An unlearned gesture goes straight to learning, and a learned one opens the
				// options instead.
				ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
				if (buttonData == null) {
					intoStudyCode(index);
					return;
				}
				show(index);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
	};

	private void intoStudyCode(final int index) {
		mRmUnit.intoRmStudy(new AsyncTaskCallBack() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute(SendDataResultInfo result) {
				try {
					// Looked up again because the button row may have been created while learning
					// ran.
					ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
					if (buttonData == null) {
						buttonData = new ButtonData();
						List<ButtonData> allBtn = mButtonDataDao.queryForAll();
						if (allBtn != null && !allBtn.isEmpty()) {
							// The new id is one more than the id of the last row returned, so the
							// last row is taken to hold the largest id; last id 7 gives 8, and an
							// empty table gives 1.
							buttonData.setId(allBtn.get(allBtn.size() - 1).getId() + 1);
						} else {
							buttonData.setId(1L);
						}
						buttonData.setIndex(index);
						buttonData.setSubIRId(mSubIRTableData.getId());
						// The icon name follows the id, so id 8 gives icon_8.png.
						buttonData.setBackground("icon_" + buttonData.getId() + ".png");
						mButtonDataDao.createOrUpdate(buttonData);
					}
					CodeDataDao codeDataDao = new CodeDataDao(getHelper());
					// Old codes for the button are deleted first so it keeps only the newly
					// learned code.
					codeDataDao.deleteCodeByButtonId(buttonData.getId());
					CodeData codeData = new CodeData();
					codeData.setButtonId(buttonData.getId());
					codeData.setIrCode(result.data);
					codeDataDao.createOrUpdate(codeData);
					CommonUnit.toastShow(RmGestureActivity.this, R.string.save_success);
					initButton(index);
				} catch (Exception e) {
					e.printStackTrace();
					CommonUnit.toastShow(RmGestureActivity.this, R.string.save_fail);
				}
				
			}
		});
	}

	private void queryData() {
		try {
			mButtonDataDao = new ButtonDataDao(getHelper());
			mCodeDataDao = new CodeDataDao(getHelper());
			List<ButtonData> itemList = mButtonDataDao.queryButtonBySubId(mSubIRTableData.getId());
			// With no learned gestures the panel opens at once so the user can start learning, and
			// no icon is marked.
			if (itemList == null || itemList.isEmpty()) {
				mGestureLayout.setVisibility(View.VISIBLE);
				return;
			}
			for (int k = 0; k < itemList.size(); k++) {
				initButton(itemList.get(k).getIndex());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void sendRmCode(int index) {
		try {
			// Gestures with no button row or no stored codes are dropped silently.
			ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
			if (buttonData == null) {
				return;
			}
			List<CodeData> codeList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
			if (codeList == null || codeList.isEmpty()) {
				return;
			}
			// Both callbacks are empty, so the result of sending is not shown to the user.
			mRmUnit.sendRmCode(codeList, new AsyncTaskCallBack() {
				
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public void onPostExecute(SendDataResultInfo result) {
					
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void show(final int index) {
		// This device type skips the options grid and goes straight to the relearn confirmation.
		if (mControldDevice.getDeviceType() == 10000) {
			studyAginDialoh(index);
			return;
		}
		ArrayList<BLGrildAlert.BLGrildItem> itemList = new ArrayList<BLGrildAlert.BLGrildItem>();
		BLGrildAlert.BLGrildItem timerItem = new BLGrildAlert.BLGrildItem();
		timerItem.setIconResId(R.drawable.btn_timer_selector);
		timerItem.setNameResId(R.string.timer_start);
		BLGrildAlert.BLGrildItem studyAginItem = new BLGrildAlert.BLGrildItem();
		studyAginItem.setIconResId(R.drawable.btn_study_selector);
		studyAginItem.setNameResId(R.string.study_sing_button);
		itemList.add(timerItem);
		itemList.add(studyAginItem);
		// Choice 0 is the timer and 1 is relearn, matching the order the items were added.
		BLGrildAlert.showAlert(this, null, itemList, new BLGrildAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichs) {
				switch (whichs) {
				case 0:
					toAddTimerActivity(index);
					break;
				case 1:
					studyAginDialoh(index);
					break;
				default:
					break;
				}
			}
		}).show();
	}

	private void studyAginDialoh(final int index) {
		BLAlert.showAlert(this, R.string.hint_again_study_gesture, new BLAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichs) {
				switch (whichs) {
				// Only choice 0 relearns; any other choice closes the alert with no action.
				case 0:
					intoStudyCode(index);
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void toAddTimerActivity(final int index) {
		try {
			// The DAOs are created here if queryData failed before making them.
			if (mCodeDataDao == null) {
				mCodeDataDao = new CodeDataDao(getHelper());
			}
	        if(mButtonDataDao == null){
	        	mButtonDataDao = new ButtonDataDao(getHelper());
	        }
			ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
			if (buttonData == null) {
				CommonUnit.toastShow(RmGestureActivity.this, R.string.button_unstudy);
				return;
			}
			List<CodeData> codeList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
			if (codeList == null || codeList.isEmpty()) {
				CommonUnit.toastShow(RmGestureActivity.this, R.string.button_unstudy);
				return;
			}
			// A new timer task is allowed only while the device has fewer than 15; with 14 the
			// editor opens, with 15 the limit toast is shown.
			int taskInfoSize = mControldDevice.getRm2TimerTaskInfoList().size();
			if (taskInfoSize < 15) {
				Intent intent = new Intent(this, RmAddTimerTaskActivity.class);
				intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
				intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
				startActivity(intent);
				// The transition is set on the parent activity, which hosts this screen.
				this.getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
			} else {
				CommonUnit.toastShow(RmGestureActivity.this, R.string.err_timer_max_size);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
