/*
 * Drives a screen of six buttons (two on/off pairs and an all-on/all-off pair) that send learned
 * codes through the controlled device. A click turns the button's tag into an index, finds the
 * ButtonData for the current sub-remote and that index, loads its code rows and hands them to
 * RmUnit. When the send finishes, the index is saved as the last key and the button text colors
 * are redrawn from it. A long press on a learned button opens the timer-task screen for it
 * instead. The DAOs are created lazily and shared by all these paths.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.LastKeyDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.LastKey;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;

import java.sql.SQLException;
import java.util.List;

public class Rm315SwitchActivity extends BaseActivity {

	private FrameLayout		mHomeLayout;
	private LinearLayout	mControlLayout;
	private FrameLayout		mFirstLayout;

	private Button			mFirstOnButton;
	private Button			mFirstOffButton;
	private FrameLayout		mSecondLayout;
	private Button			mSecondOnButton;
	private Button			mSecondOffButton;
	private Button			mAllOnButton;
	private Button			mAllOffButton;

	private ProgressBar		mProgressBar;

	private RmUnit			mRmUnit;
	private TcSkinUnit		mTcSkinUnit;
	/**
	 * Taken from the application-wide RmtApplaction.mControlDevice in onCreate; the size of its
	 * timer task list gates the long-press path.
	 */
	private ManageDevice	mControlDevice;
	private SubIRTableData	mSubIRTableData;
	private CodeDataDao		mCodeDataDao;
	private ButtonDataDao	mButtonDataDao;
	private LastKeyDao		mLastKeyDao;
	/**
	 * Cached last-pressed record for this sub-remote; it stays null until it is found in the
	 * database or the first finished send creates it.
	 */
	private LastKey			mLastKey;
	/**
	 * Raised in onPreExecute and lowered in onPostExecute of the send callback, so sendRmCode
	 * drops any click that arrives between those two calls.
	 */
	private boolean			mInSendCode	= false;
	/**
	 * Read once in onCreate: onColor marks a last-pressed on button, offColor a last-pressed off
	 * button, and nomalColor every other button.
	 */
	private int				onColor;
	private int				offColor;
	private int				nomalColor;

	private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The tag must hold an integer: String.valueOf accepts an Integer or a String tag, so
			// 3 and "3" both give index 3. A missing tag becomes "null", and parseInt then throws
			// NumberFormatException.
			int index = Integer.parseInt(String.valueOf(v.getTag()));
			try {
				if (mButtonDataDao == null) {
					mButtonDataDao = new ButtonDataDao(getHelper());
				}
				if (mCodeDataDao == null) {
					mCodeDataDao = new CodeDataDao(getHelper());
				}
				// Same lookup as sendRmCode: the button record for this sub-remote and index, then
				// the code rows stored under its id. No rows means the button has not been
				// learned.
				ButtonData editButtonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
				List codeDatas = mCodeDataDao.queryCodeByButtonId(editButtonData.getId());
				if (codeDatas == null || codeDatas.isEmpty()) {
					CommonUnit.toastShow(Rm315SwitchActivity.this, R.string.button_unstudy);
				} else {
					// the device holds at most 15 timer tasks
					if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
						Intent intent = new Intent(Rm315SwitchActivity.this, RmAddTimerTaskActivity.class);
						intent.putExtra("INTENT_EDIT_BUTTON", editButtonData);
						intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
						startActivity(intent);
						// The transition is set on the parent activity, so this screen is expected
						// to run embedded in one.
						getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
					} else {
						CommonUnit.toastShow(Rm315SwitchActivity.this, R.string.err_timer_max_size);
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Returning true consumes the long press, so releasing the finger does not fire the
			// click listener.
			return true;
		}
	};

	private OnClickListener mButtonSingClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = Integer.parseInt(String.valueOf(v.getTag()));
			sendRmCode(index);
		}
	};

	private void findView() {
		mHomeLayout = (FrameLayout) findViewById(R.id.home_layout);
		mFirstLayout = (FrameLayout) findViewById(R.id.first_layout);
		mSecondLayout = (FrameLayout) findViewById(R.id.second_layout);
		mControlLayout = (LinearLayout) findViewById(R.id.control_layout);

		mFirstOnButton = (Button) findViewById(R.id.first_on);
		mFirstOffButton = (Button) findViewById(R.id.first_off);
		mSecondOnButton = (Button) findViewById(R.id.second_on);
		mSecondOffButton = (Button) findViewById(R.id.second_off);
		mAllOnButton = (Button) findViewById(R.id.all_on);
		mAllOffButton = (Button) findViewById(R.id.all_off);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_dialg);
	}

	/**
	 * Recolors all six buttons from the stored index: 0, 2 or 4 gives the matching on button
	 * onColor, and 1, 3 or 5 gives the matching off button offColor. For example, index 3 colors
	 * only the second off button. With no stored record it returns without changing any color.
	 */
	private void initButtonView() {
		try {
			if (mLastKeyDao == null) {
				mLastKeyDao = new LastKeyDao(getHelper());
			}
			// The database is read only while nothing is cached; once saveLastKey fills mLastKey,
			// later calls reuse that object.
			if (mLastKey == null) {
				mLastKey = mLastKeyDao.queryForId(mSubIRTableData.getId());
			}
			if (mLastKey == null) {
				return;
			}
			if (mLastKey.getButtonIndex() == 0) {
				mFirstOnButton.setTextColor(onColor);
			} else {
				mFirstOnButton.setTextColor(nomalColor);
			}
			if (mLastKey.getButtonIndex() == 1) {
				mFirstOffButton.setTextColor(offColor);
			} else {
				mFirstOffButton.setTextColor(nomalColor);
			}

			if (mLastKey.getButtonIndex() == 2) {
				mSecondOnButton.setTextColor(onColor);
			} else {
				mSecondOnButton.setTextColor(nomalColor);
			}
			if (mLastKey.getButtonIndex() == 3) {
				mSecondOffButton.setTextColor(offColor);
			} else {
				mSecondOffButton.setTextColor(nomalColor);
			}

			if (mLastKey.getButtonIndex() == 4) {
				mAllOnButton.setTextColor(onColor);
			} else {
				mAllOnButton.setTextColor(nomalColor);
			}
			if (mLastKey.getButtonIndex() == 5) {
				mAllOffButton.setTextColor(offColor);
			} else {
				mAllOffButton.setTextColor(nomalColor);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the skin stored for this sub-remote, keyed by its id as a string: 0 selects the
	 * white backgrounds and any other value the black drawables. Only backgrounds change here.
	 */
	private void initView() {
		if (mTcSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId())) == 0) {
			mHomeLayout.setBackgroundColor(getResources().getColor(R.color.tc_white_up));
			mControlLayout.setBackgroundColor(getResources().getColor(R.color.tc_white_down));
			mFirstLayout.setBackgroundResource(R.drawable.tc_on_off_back);

			mSecondLayout.setBackgroundResource(R.drawable.tc_on_off_back);
			mFirstOnButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
			mFirstOffButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
			mSecondOnButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
			mSecondOffButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
			mAllOnButton.setBackgroundResource(R.drawable.bl_315_white_all_selector);
			mAllOffButton.setBackgroundResource(R.drawable.bl_315_white_all_selector);
		} else {
			mHomeLayout.setBackgroundResource(R.drawable.bl_315_black_up);
			mControlLayout.setBackgroundResource(R.drawable.bl_315_black_down);
			mFirstLayout.setBackgroundResource(R.drawable.tc_on_off_back_black);
			mSecondLayout.setBackgroundResource(R.drawable.tc_on_off_back_black);
			mFirstOnButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
			mFirstOffButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
			mSecondOnButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
			mSecondOffButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
			mAllOnButton.setBackgroundResource(R.drawable.bl_315_black_all_selector);
			mAllOffButton.setBackgroundResource(R.drawable.bl_315_black_all_selector);
		}
	}

	/**
	 * A new record gets the sub-remote id that initButtonView queries by, so the saved key is
	 * found again on the next launch. The closing initButtonView call repaints the buttons at
	 * once.
	 */
	private void saveLastKey(int index) {
		try {
			if (mLastKeyDao == null) {
				mLastKeyDao = new LastKeyDao(getHelper());
			}
			if (mLastKey == null) {
				mLastKey = new LastKey();
				mLastKey.setSubIrId(mSubIRTableData.getId());
			}
			mLastKey.setButtonIndex(index);
			mLastKeyDao.createOrUpdate(mLastKey);
			initButtonView();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns quietly, with no message, when a send is still in flight or the button has no codes;
	 * database errors are only printed.
	 */
	private void sendRmCode(final int index) {
		try {
			if (mInSendCode) {
				return;
			}
			if (mCodeDataDao == null) {
				mCodeDataDao = new CodeDataDao(getHelper());
			}
			if (mButtonDataDao == null) {
				mButtonDataDao = new ButtonDataDao(getHelper());
			}
			final ButtonData editButtonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
			List codeDatas = mCodeDataDao.queryCodeByButtonId(editButtonData.getId());
			if (codeDatas == null || codeDatas.isEmpty()) {
				return;
			} 
			// saveLastKey runs in onPostExecute without inspecting the SendDataResultInfo, so the
			// key is recorded once the call completes, whatever its result.
			mRmUnit.sendRmCode(codeDatas, new AsyncTaskCallBack() {

				@Override
				public void onPreExecute() {
					mInSendCode = true;
					mProgressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPostExecute(SendDataResultInfo data) {
					mInSendCode = false;
					mProgressBar.setVisibility(View.GONE);
					saveLastKey(index);
				}
			});

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void setListener() {
		mFirstOnButton.setOnClickListener(mButtonSingClick);
		mFirstOffButton.setOnClickListener(mButtonSingClick);
		mSecondOnButton.setOnClickListener(mButtonSingClick);
		mSecondOffButton.setOnClickListener(mButtonSingClick);
		mAllOnButton.setOnClickListener(mButtonSingClick);
		mAllOffButton.setOnClickListener(mButtonSingClick);
		mFirstOnButton.setOnLongClickListener(mButtOnLongClickListener);
		mFirstOffButton.setOnLongClickListener(mButtOnLongClickListener);
		mSecondOnButton.setOnLongClickListener(mButtOnLongClickListener);
		mSecondOffButton.setOnLongClickListener(mButtOnLongClickListener);
		mAllOnButton.setOnLongClickListener(mButtOnLongClickListener);
		mAllOffButton.setOnLongClickListener(mButtOnLongClickListener);
	}

	/**
	 * Order matters: the sub-remote and the three colors must be loaded before initView and
	 * initButtonView use them, and findView must run before setListener touches the buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_315_switch_layout);
		mControlDevice = RmtApplaction.mControlDevice;
		mRmUnit = new RmUnit(mControlDevice, this);
		mTcSkinUnit = new TcSkinUnit(this);
		mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		onColor = getResources().getColor(R.color.tc_on);
		offColor = getResources().getColor(R.color.tc_off);
		nomalColor = getResources().getColor(R.color.tc_nomal);
		findView();
		setListener();
		initView();
		initButtonView();
	}

	/**
	 * Re-applies the skin after the base class handles the gesture, so the backgrounds follow
	 * whatever skin value is stored at that moment.
	 */
	@Override
	public void onGestureClick() {
		super.onGestureClick();
		initView();
	}

}
