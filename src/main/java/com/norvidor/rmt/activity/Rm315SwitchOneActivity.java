/*
 * Drives a screen with a single on/off button pair that sends learned codes through the controlled
 * device. A click maps the button's tag to an index (0 or 1), loads the code rows of the matching
 * ButtonData for the current sub-remote and sends them with RmUnit. When the send finishes, the
 * index is stored as the last key and the text colors are redrawn. A long press on a learned
 * button opens the timer-task screen. The DAOs are created lazily and shared between both paths.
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

public class Rm315SwitchOneActivity extends BaseActivity {

	private FrameLayout		mHomeLayout;
	private LinearLayout	mControlLayout;
	private FrameLayout		mFirstLayout;

	private Button			mFirstOnButton;
	private Button			mFirstOffButton;

	private ProgressBar		mProgressBar;

	private RmUnit			mRmUnit;
	private TcSkinUnit		mTcSkinUnit;
	private ManageDevice	mControlDevice;
	private SubIRTableData	mSubIRTableData;
	private CodeDataDao		mCodeDataDao;
	private ButtonDataDao	mButtonDataDao;
	private LastKeyDao		mLastKeyDao;
	/**
	 * Stays null until it is read from the database by the sub-remote id or created by the first
	 * finished send; afterwards it is reused without another query.
	 */
	private LastKey			mLastKey;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so clicks arriving between those calls are
	 * ignored.
	 */
	private boolean			mInSendCode	= false;

	private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Works the same for an Integer or a String tag; a missing tag turns into "null",
			// which parseInt rejects with NumberFormatException.
			int index = Integer.parseInt(String.valueOf(v.getTag()));
			try {
				if (mButtonDataDao == null) {
					mButtonDataDao = new ButtonDataDao(getHelper());
				}
				if (mCodeDataDao == null) {
					mCodeDataDao = new CodeDataDao(getHelper());
				}
				// A button with no stored code rows has not been learned, so a toast is shown and
				// no timer screen opens.
				ButtonData editButtonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
				List codeDatas = mCodeDataDao.queryCodeByButtonId(editButtonData.getId());
				if (codeDatas == null || codeDatas.isEmpty()) {
					CommonUnit.toastShow(Rm315SwitchOneActivity.this, R.string.button_unstudy);
				} else {
					// the device holds at most 15 timer tasks
					if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
						Intent intent = new Intent(Rm315SwitchOneActivity.this, RmAddTimerTaskActivity.class);
						intent.putExtra("INTENT_EDIT_BUTTON", editButtonData);
						intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
						startActivity(intent);
						// Runs on the parent activity, so this screen is expected to be embedded
						// in one.
						getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
					} else {
						CommonUnit.toastShow(Rm315SwitchOneActivity.this, R.string.err_timer_max_size);
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Consuming the long press keeps the click listener from firing on release and sending
			// the code as well.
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
		mControlLayout = (LinearLayout) findViewById(R.id.control_layout);

		mFirstOnButton = (Button) findViewById(R.id.first_on);
		mFirstOffButton = (Button) findViewById(R.id.first_off);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_dialg);
	}

	/**
	 * Index 0 gives the on button the on color and index 1 gives the off button the off color; any
	 * other value leaves both normal. With no stored record neither color changes. Colors are
	 * fetched from resources on every call.
	 */
	private void initButtonView() {
		try {
			if (mLastKeyDao == null) {
				mLastKeyDao = new LastKeyDao(getHelper());
			}
			if (mLastKey == null) {
				mLastKey = mLastKeyDao.queryForId(mSubIRTableData.getId());
			}
			if (mLastKey == null) {
				return;
			}
			if (mLastKey.getButtonIndex() == 0) {
				mFirstOnButton.setTextColor(getResources().getColor(R.color.tc_on));
			} else {
				mFirstOnButton.setTextColor(getResources().getColor(R.color.tc_nomal));
			}
			if (mLastKey.getButtonIndex() == 1) {
				mFirstOffButton.setTextColor(getResources().getColor(R.color.tc_off));
			} else {
				mFirstOffButton.setTextColor(getResources().getColor(R.color.tc_nomal));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skin value 0, looked up by the sub-remote id as a string, picks the white backgrounds; any
	 * other value picks the black drawables.
	 */
	private void initView() {
		if (mTcSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId())) == 0) {
			mHomeLayout.setBackgroundColor(getResources().getColor(R.color.tc_white_up));
			mControlLayout.setBackgroundColor(getResources().getColor(R.color.tc_white_down));
			mFirstLayout.setBackgroundResource(R.drawable.tc_on_off_back);
			mFirstOnButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
			mFirstOffButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
		} else {
			mHomeLayout.setBackgroundResource(R.drawable.bl_315_black_up);
			mControlLayout.setBackgroundResource(R.drawable.bl_315_black_down);
			mFirstLayout.setBackgroundResource(R.drawable.tc_on_off_back_black);
			mFirstOnButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
			mFirstOffButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
		}
	}

	/**
	 * A new record is given the sub-remote id that initButtonView queries by, so the key is found
	 * again later; initButtonView then repaints the buttons immediately.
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
	 * Returns without a message when a send is in progress or the button has no codes; SQL errors
	 * are only printed.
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
			// The result data is not inspected, so saveLastKey runs whenever onPostExecute is
			// called.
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
		mFirstOnButton.setOnLongClickListener(mButtOnLongClickListener);
		mFirstOffButton.setOnLongClickListener(mButtOnLongClickListener);
	}

	/**
	 * mSubIRTableData must be read before initView and initButtonView, which key on its id, and
	 * findView must come before setListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_315_switch_one_layout);
		mControlDevice = RmtApplaction.mControlDevice;
		mRmUnit = new RmUnit(mControlDevice, this);
		mTcSkinUnit = new TcSkinUnit(this);
		mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
		findView();
		setListener();
		initView();
		initButtonView();
	}

	/**
	 * Reapplies the skin after the base class handles the gesture, so the backgrounds match the
	 * value stored at that moment.
	 */
	@Override
	public void onGestureClick() {
		super.onGestureClick();
		initView();
	}

}
