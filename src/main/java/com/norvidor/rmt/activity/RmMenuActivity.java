/*
 * Shows one sub-remote record as a remote-control page embedded in a flipper body, under a title
 * bar with a drop-down "more" menu. The record comes from the launching intent or a later new
 * intent, and its type decides which page activity the local activity manager starts, which menu
 * entries appear and which title colors apply. Menu entries create a shortcut, open the template
 * editor or timer list, toggle a per-record skin flag, or call onGestureClick on the hosted page.
 * The handlers share mCurretIrData and mControlDevice, and a touch outside the open menu closes
 * it.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;

public class RmMenuActivity extends BaseActivity {

	/**
	 * Taken from RmtApplaction.mControlDevice each time toSwitchActivity runs, not from the
	 * intent.
	 */
	private ManageDevice	mControlDevice;

	/**
	 * The record being shown; replaced by onNewIntent and by a successful result from the template
	 * editor.
	 */
	private SubIRTableData	mCurretIrData;

	private Button			mHomeButton;
	/**
	 * Drop-down menu; every entry handler hides it again, and dispatchTouchEvent hides it on any
	 * touch outside its bounds.
	 */
	private LinearLayout	mMoreLayout;
	private LinearLayout	mCreateShortcutLayout;
	private LinearLayout	mEditTempLayout;
	private LinearLayout	mGestureStudyLayout;
	private LinearLayout	mSetSkinLayout;
	private LinearLayout	mTimerLayout;
	private ImageButton		mGeneralButton;
	private TextView		mTitleText;
	private TextView		mSetSkinText;

	private ViewFlipper		mRmBody;

	/**
	 * Stores a skin flag per record, keyed by the record id as a string; a nonzero value means the
	 * white title.
	 */
	private TcSkinUnit		mTcSkinUnit;

	private LinearLayout	mAddCustomAcLayout;
	private LinearLayout	mEditCustom2Layout;

	/**
	 * Type of the page last passed to switchActivity; also used as the local activity id.
	 */
	private int				mSelectedMenu;

	/**
	 * Links the current device id to the record id; a true result shows the success toast, a false
	 * one the already-exists toast. A SQLException only prints its stack trace, so no toast
	 * appears.
	 */
	private void createShort() {
		try {
			ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
			boolean ret = shortcutDataDao.createShortcut(mControlDevice.getId(), mCurretIrData.getId());
			if (ret) {
				Toast.makeText(RmMenuActivity.this, R.string.create_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RmMenuActivity.this, R.string.is_exist, Toast.LENGTH_SHORT).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		mRmBody = (ViewFlipper) findViewById(R.id.rm_body);
		mMoreLayout = (LinearLayout) findViewById(R.id.more_layout);
		mCreateShortcutLayout = (LinearLayout) findViewById(R.id.layout_shortcut);
		mEditTempLayout = (LinearLayout) findViewById(R.id.layout_edit_tep);
		mGestureStudyLayout = (LinearLayout) findViewById(R.id.layout_study_gesture);
		mAddCustomAcLayout =  (LinearLayout) findViewById(R.id.layout_add_custom_ac);
		mEditCustom2Layout =  (LinearLayout) findViewById(R.id.layout_edit_custom2);
		mSetSkinLayout = (LinearLayout) findViewById(R.id.layout_set_skin);
		mTimerLayout =  (LinearLayout) findViewById(R.id.add_timer_task_layout);
		mSetSkinText = (TextView) findViewById(R.id.set_skin_text);
		mTitleText = (TextView) findViewById(R.id.title);
		mHomeButton = (Button) findViewById(R.id.btn_home);
		mGeneralButton = (ImageButton) findViewById(R.id.btn_general);
	}

	/**
	 * Compares the raw screen coordinates of the touch with the view's on-screen rectangle, edges
	 * included. For a view at (100, 200) sized 300 by 400, a touch at (350, 650) is inside and one
	 * at (450, 650) is outside.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		boolean flag = false;
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y
				|| ev.getRawY() > (y + view.getHeight())) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Dark title text, blue back and more icons, and no background on the title bar (resource 0
	 * clears it).
	 */
	private void setBlueTite() {
		mHomeButton.setTextColor(getResources().getColorStateList(R.color.title_btn_text_selector));
		mHomeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_return, 0, 0, 0); 
		mTitleText.setTextColor(getResources().getColor(R.color.eair_text_black));
		mGeneralButton.setImageResource(R.drawable.more_blue);
		((View) mTitleText.getParent()).setBackgroundResource(0);
	}

	/**
	 * Must run after findView, since every listener is attached to a view it looks up.
	 */
	private void setListener() {

		mHomeButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		mGeneralButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The more button toggles the menu between VISIBLE and GONE.
				if (mMoreLayout.getVisibility() == View.GONE) {
					mMoreLayout.setVisibility(View.VISIBLE);
				} else {
					mMoreLayout.setVisibility(View.GONE);
				}
			}
		});

		mCreateShortcutLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				createShort();
				mMoreLayout.setVisibility(View.GONE);
			}
		});

		mEditTempLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RmMenuActivity.this, EditRmTempActivity.class);
				intent.putExtra("INTENT_SUB_RM_DEVICE", mCurretIrData);
				startActivityForResult(intent, 1);
				// Slides the editor in; the result comes back to onActivityResult under request
				// code 1.
				RmMenuActivity.this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
				mMoreLayout.setVisibility(View.GONE);

			}
		});
		mGestureStudyLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mMoreLayout.setVisibility(View.GONE);
				// Asks the page currently hosted in the body to handle the action; nothing happens
				// when no page is running.
				BaseActivity activity = (BaseActivity) getLocalActivityManager().getCurrentActivity();
				if (activity != null) {
					activity.onGestureClick();
				}
			}
		});
		
		mSetSkinLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mMoreLayout.setVisibility(View.GONE);
				// Flips the stored flag: 0 becomes 1 with the white title, anything else becomes 0
				// with the blue title. This matches the check in toSwitchActivity, so the choice
				// survives reopening the record.
				if (mTcSkinUnit.getTcSkin(String.valueOf(mCurretIrData.getId())) == 0) {
					mTcSkinUnit.putTcSkin(String.valueOf(mCurretIrData.getId()), 1);
					setWhiteTite();
					mSetSkinText.setText(R.string.set_white_skin);
				} else {
					mTcSkinUnit.putTcSkin(String.valueOf(mCurretIrData.getId()), 0);
					setBlueTite();
					mSetSkinText.setText(R.string.set_black_skin);
				}
				
				// Notifies the hosted page after the flag changes.
				BaseActivity activity = (BaseActivity) getLocalActivityManager().getCurrentActivity();
				if (activity != null) {
					activity.onGestureClick();
				}
			}
		});
		
		mAddCustomAcLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mMoreLayout.setVisibility(View.GONE);
				BaseActivity activity = (BaseActivity) getLocalActivityManager().getCurrentActivity();
				if (activity != null) {
					activity.onGestureClick();
				}
			}
		});
		
		mEditCustom2Layout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mMoreLayout.setVisibility(View.GONE);
				BaseActivity activity = (BaseActivity) getLocalActivityManager().getCurrentActivity();
				if (activity != null) {
					activity.onGestureClick();
				}
			}
		});
		
		mTimerLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RmMenuActivity.this, RmTimerListActivity.class);
				startActivity(intent);
				RmMenuActivity.this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
				mMoreLayout.setVisibility(View.GONE);
			}
		});
		

	}
	
	/**
	 * White title text and back and more icons, on a blue title bar background.
	 */
	private void setWhiteTite() {
		mHomeButton.setTextColor(Color.WHITE);
		mHomeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_back, 0, 0, 0); 
		mTitleText.setTextColor(Color.WHITE);
		mGeneralButton.setImageResource(R.drawable.more_white);
		((View) mTitleText.getParent()).setBackgroundColor(getResources().getColor(R.color.eair_title_blue_normal));
	}

	/**
	 * Every type starts with the white title, and type 1 switches it to blue. Types 14, 15 and 16
	 * reuse the pages of 12, 2 and 13. Any other type leaves the body unchanged.
	 */
	private void toMenuActivity(int type) {
		setWhiteTite();
		Intent intent = new Intent();
		// Every page is started with the same record under INTENT_SUB_RM, the key toSwitchActivity
		// reads.
		intent.putExtra("INTENT_SUB_RM", mCurretIrData);
		switch (type) {
		case 0:
			intent.setClass(this, RmAcActivity.class);
			switchActivity(intent, type);
			break;
		case 1:
			setBlueTite();
			intent.setClass(this, RmGestureActivity.class);
			switchActivity(intent, type);
			break;
		case 2: // 315
			intent.setClass(this, Rm315SwitchActivity.class);
			switchActivity(intent, type);
			break;
		case 3: // 高清
			intent.setClass(this, RmTvActivity.class);
			switchActivity(intent, type);
			break;
		case 4: // 音频
			intent.setClass(this, RmSoundActivity.class);
			switchActivity(intent, type);
			break;
		case 5:
			intent.setClass(this, RmCustomAcActivity.class);
			switchActivity(intent, type);
			break;
		case 6: // 客制化1
			intent.setClass(this, RmCustom1Actity.class);
			switchActivity(intent, type);
			break;
		case 7: // 客制化2
			intent.setClass(this, RmCustom2Activity.class);
			switchActivity(intent, type);
			break;
		case 8: // 小米
			intent.setClass(this, RmMiActivity.class);
			switchActivity(intent, type);
			break;
		case 9: // appletv
			intent.setClass(this, RmAppleTvActivity.class);
			switchActivity(intent, type);
			break;
		case 10: // dish
			intent.setClass(this, RmDishActivity.class);
			switchActivity(intent, type);
			break;
		case 11: // custom RF
			intent.setClass(this, RmCustomRFActivity.class);
			switchActivity(intent, type);
			break;
		case 12: // 315_1
			intent.setClass(this, Rm315SwitchOneActivity.class);
			switchActivity(intent, type);
			break;
		case 13: // 315_3
			intent.setClass(this, Rm315SwitchThreeActivity.class);
			switchActivity(intent, type);
			break;
		case 14: // 家居1
			intent.setClass(this, Rm315SwitchOneActivity.class);
			switchActivity(intent, type);
			break;
		case 15: // 家居2
			intent.setClass(this, Rm315SwitchActivity.class);
			switchActivity(intent, type);
			break;
		case 16: // 家居3
			intent.setClass(this, Rm315SwitchThreeActivity.class);
			switchActivity(intent, type);
			break;
		default:
			break;
		}
	}

	private void toSwitchActivity(Intent intent) {
		// Reloads the device and record on each call, so a new intent fully replaces the previous
		// page.
		mControlDevice = RmtApplaction.mControlDevice;
		mCurretIrData = (SubIRTableData) intent.getSerializableExtra("INTENT_SUB_RM");

		// With no record in the intent, the body, title and menu entries stay as they were.
		if (mCurretIrData != null) {

			// Starting the page first lets the checks below override the title colors that
			// toMenuActivity set.
			toMenuActivity(mCurretIrData.getType());
			mTitleText.setText(mCurretIrData.getName());
			if ((mCurretIrData.getType() == 1)) {
				mGestureStudyLayout.setVisibility(View.VISIBLE);
			} else {
				mGestureStudyLayout.setVisibility(View.GONE);
			}
			
			// Types 7 and 11 show the edit entry for custom layouts.
			if (mCurretIrData.getType() == 7 || mCurretIrData.getType() == 11) {
				mEditCustom2Layout.setVisibility(View.VISIBLE);
			} else {
				mEditCustom2Layout.setVisibility(View.GONE);
			}
			
			// Type 9 also uses the blue title.
			if (mCurretIrData.getType() == 9) {
				setBlueTite();
			} 
			
			// Only these eight types offer the skin toggle, and for them the stored flag decides
			// the title colors, overriding what toMenuActivity chose.
			if (mCurretIrData.getType() == 2 || mCurretIrData.getType() == 12 || mCurretIrData.getType() == 13  
					|| mCurretIrData.getType() == 14 || mCurretIrData.getType() == 15 || mCurretIrData.getType() == 16  						
					|| mCurretIrData.getType() == 3 || mCurretIrData.getType() == 4) {
				mSetSkinLayout.setVisibility(View.VISIBLE);
				if (mTcSkinUnit.getTcSkin(String.valueOf(mCurretIrData.getId())) != 0) {
					setWhiteTite();
					mSetSkinText.setText(R.string.set_white_skin);
				} else {
					setBlueTite();
					mSetSkinText.setText(R.string.set_black_skin);
				}
			} else {
				mSetSkinLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the menu is open, the first touch outside it closes the menu and is consumed, so
		// it does not reach the page below.
		if (mMoreLayout.getVisibility() == View.VISIBLE) {
			if (!inRangeOfView(mMoreLayout, ev)) {
				mMoreLayout.setVisibility(View.GONE);
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the template editor, is handled; it returns the edited record,
		// whose name becomes the new title.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				mCurretIrData = (SubIRTableData) data.getSerializableExtra("INTENT_SUB_RM");
				mTitleText.setText(mCurretIrData.getName());
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// No enter animation and a roll-down exit, the reverse of the roll-up used when other
		// screens open.
		overridePendingTransition(0, R.anim.roll_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_menu_layout);
		// Created before toSwitchActivity, which reads the skin flag.
		mTcSkinUnit = new TcSkinUnit(this);
		findView();
		setListener();
		// Sets mControlDevice, so the device-type check below must come after it; device type
		// 10000 hides the timer entry.
		toSwitchActivity(getIntent());
		if (mControlDevice.getDeviceType() == 10000) {
			mTimerLayout.setVisibility(View.GONE);
		} else {
			mTimerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The same activity instance switches to the record in the new intent.
		toSwitchActivity(intent);
	}

	/**
	 * Restarts a page under the id of the type already selected.
	 */
	public void switchActivity(Intent intent) {
		switchActivity(intent, mSelectedMenu);
	}

	public void switchActivity(Intent intent, int selectedMenu) {

		if (mSelectedMenu != selectedMenu) {
			mSelectedMenu = selectedMenu;
		}
		// The id string keys the embedded activity, so types 12 and 14 get separate entries
		// although they start the same class.
		Window window = getLocalActivityManager().startActivity(String.valueOf(mSelectedMenu), intent);
		View view = window.getDecorView();

		// The flipper is cleared first, so it only ever holds the newly started page's decor view.
		mRmBody.removeAllViews();
		mRmBody.addView(view);
		mRmBody.showNext();

		InputMethodManager imm = (InputMethodManager) RmMenuActivity.this.getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden every time the page changes.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
	}

}
