/*
 * Shows a three-channel switch remote whose eight buttons (on and off for each channel, plus
 * all-on and all-off) send codes stored for the sub-remote passed in the intent. Each button's
 * view tag is parsed as an integer index, and that index finds the button record and its learned
 * codes in the database. A tap sends those codes through RmUnit, then saves the index as the last
 * key and recolors the buttons to highlight it. A long press opens the timer-task editor for that
 * button. onCreate wires views first, because every later step reads the view fields.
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

/**
 * All eight buttons share one click and one long-click listener, so a button's behavior depends
 * only on its tag.
 */
public class Rm315SwitchThreeActivity extends BaseActivity {

    /**
     * Both DAOs are created lazily by whichever of sendRmCode or the long-press listener runs
     * first, and are then shared.
     */
    private CodeDataDao              mCodeDataDao;
    private ButtonDataDao            mButtonDataDao;

    /**
     * Read from the "INTENT_SUB_RM" extra; its id keys the button lookup, the skin setting and the
     * last-key row, so the extra must be present.
     */
    private SubIRTableData           mSubIRTableData;

    /**
     * Set in onPreExecute and cleared in onPostExecute; while it is true, sendRmCode ignores new
     * taps so sends do not overlap.
     */
    private boolean                  mInSendCode = false;

    /**
     * Taken from the application-wide field in onCreate; its timer-task list size caps how many
     * timers a long press may add.
     */
    private ManageDevice             mControlDevice;
    private RmUnit                   mRmUnit;

    private TcSkinUnit               mTcSkinUnit;

    private ProgressBar              mProgressBar;
    private FrameLayout              mHomeLayout;
    private FrameLayout              mFirstLayout;
    private FrameLayout              mSecondLayout;
    private FrameLayout              mThirdLayout;
    private LinearLayout             mControlLayout;
    private Button                   mFirstOffButton;
    private Button                   mFirstOnButton;
    private Button                   mSecondOnButton;
    private Button                   mSecondOffButton;
    private Button                   mThreeOnButton;
    private Button                   mThreeOffButton;
    private Button                   mAllOnButton;
    private Button                   mAllOffButton;

    private LastKeyDao               mLastKeyDao;
    /**
     * Cached once loaded or created, so later calls to initButtonView and saveLastKey reuse the
     * same row instead of querying again.
     */
    private LastKey                  mLastKey;

    /**
     * Loaded in onCreate; on buttons use onColor, off buttons use offColor, and every button not
     * last pressed uses nomalColor.
     */
    private int                      onColor;
    private int                      offColor;
    private int                      nomalColor;

    /**
     * Must run before setListener, initView and initButtonView, because they all dereference these
     * fields.
     */
    private void findView() {
        mHomeLayout = (FrameLayout) findViewById(R.id.home_layout);
        mFirstLayout = (FrameLayout) findViewById(R.id.first_layout);
        mSecondLayout = (FrameLayout) findViewById(R.id.second_layout);
        mThirdLayout = (FrameLayout) findViewById(R.id.three_layout);
        mControlLayout = (LinearLayout) findViewById(R.id.control_layout);

        mFirstOnButton = (Button) findViewById(R.id.first_on);
        mFirstOffButton = (Button) findViewById(R.id.first_off);
        mSecondOnButton = (Button) findViewById(R.id.second_on);
        mSecondOffButton = (Button) findViewById(R.id.second_off);
        mThreeOnButton = (Button) findViewById(R.id.three_on);
        mThreeOffButton = (Button) findViewById(R.id.three_off);
        mAllOnButton = (Button) findViewById(R.id.all_on);
        mAllOffButton = (Button) findViewById(R.id.all_off);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_dialg);
    }

    /**
     * Marks the last pressed button by its stored index, in this order: 0 first on, 1 first off, 2
     * second on, 3 second off, 4 third on, 5 third off, 6 all on, 7 all off. For example, index 3
     * gives the second off button offColor and the other seven nomalColor. An index outside 0–7
     * leaves every button at nomalColor.
     */
    private void initButtonView() {
        try {
            if (mLastKeyDao == null) {
                mLastKeyDao = new LastKeyDao(getHelper());
            }
            if (mLastKey == null) {
                mLastKey = mLastKeyDao.queryForId(mSubIRTableData.getId());
            }
            // No key has been saved for this sub-remote yet, so the text colors from the layout
            // stay unchanged.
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
                mThreeOnButton.setTextColor(onColor);
            } else {
                mThreeOnButton.setTextColor(nomalColor);
            }
            if (mLastKey.getButtonIndex() == 5) {
                mThreeOffButton.setTextColor(offColor);
            } else {
                mThreeOffButton.setTextColor(nomalColor);
            }

            if (mLastKey.getButtonIndex() == 6) {
                mAllOnButton.setTextColor(onColor);
            } else {
                mAllOnButton.setTextColor(nomalColor);
            }
            if (mLastKey.getButtonIndex() == 7) {
                mAllOffButton.setTextColor(offColor);
            } else {
                mAllOffButton.setTextColor(nomalColor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * A stored skin value of 0 selects the white backgrounds and selectors; any other value
     * selects the black ones. It is called again from onGestureClick, so it must restyle every
     * view itself.
     */
    private void initView() {
        if (mTcSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId())) == 0) {
            mHomeLayout.setBackgroundColor(getResources().getColor(R.color.tc_white_up));
            mControlLayout.setBackgroundColor(getResources().getColor(R.color.tc_white_down));
            mFirstLayout.setBackgroundResource(R.drawable.tc_on_off_back);
            mSecondLayout.setBackgroundResource(R.drawable.tc_on_off_back);
            mThirdLayout.setBackgroundResource(R.drawable.tc_on_off_back);
            mFirstOnButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
            mFirstOffButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);

            mSecondOnButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
            mSecondOffButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);

            mThreeOnButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);
            mThreeOffButton.setBackgroundResource(R.drawable.bl_315_white_single_selector);

            mAllOnButton.setBackgroundResource(R.drawable.bl_315_white_all_selector);
            mAllOffButton.setBackgroundResource(R.drawable.bl_315_white_all_selector);
        } else {
            mHomeLayout.setBackgroundResource(R.drawable.bl_315_black_up);
            mControlLayout.setBackgroundResource(R.drawable.bl_315_black_down);
            mFirstLayout.setBackgroundResource(R.drawable.tc_on_off_back_black);
            mSecondLayout.setBackgroundResource(R.drawable.tc_on_off_back_black);
            mThirdLayout.setBackgroundResource(R.drawable.tc_on_off_back_black);
            mFirstOnButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
            mFirstOffButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);

            mSecondOnButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
            mSecondOffButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);

            mThreeOnButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);
            mThreeOffButton.setBackgroundResource(R.drawable.bl_315_black_single_selector);

            mAllOnButton.setBackgroundResource(R.drawable.bl_315_black_all_selector);
            mAllOffButton.setBackgroundResource(R.drawable.bl_315_black_all_selector);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, or every lookup returns null.
        setContentView(R.layout.rm_315_switch_three_layout);
        mControlDevice = RmtApplaction.mControlDevice;
        mRmUnit = new RmUnit(mControlDevice, this);
        mTcSkinUnit = new TcSkinUnit(this);
        mSubIRTableData = (SubIRTableData) this.getIntent().getSerializableExtra("INTENT_SUB_RM");
        onColor = getResources().getColor(R.color.tc_on);
        offColor = getResources().getColor(R.color.tc_off);
        nomalColor = getResources().getColor(R.color.tc_nomal);
        findView();
        setListener();
        initView();
        initButtonView();
    }

    /**
     * Parses the index the same way as a tap, so a tag that is not numeric throws
     * NumberFormatException here as well.
     */
    private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            ButtonData buttonData;
            try {
                if (mButtonDataDao == null) {
                    mButtonDataDao = new ButtonDataDao(getHelper());
                }
                if (mCodeDataDao == null) {
                    mCodeDataDao = new CodeDataDao(getHelper());
                }
                buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
                List codelist = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
                // Returning false leaves the long press unconsumed, so the tap listener also runs
                // on release; sendRmCode then returns quietly because the code list is empty.
                if ((codelist == null) || codelist.isEmpty()) {
                    CommonUnit.toastShow(Rm315SwitchThreeActivity.this, R.string.button_unstudy);
                    return false;
                }
                // Allows a new timer only while the device holds fewer than 15 timer tasks; at 15
                // or more, a toast is shown instead.
                if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
                    Intent intent = new Intent(Rm315SwitchThreeActivity.this, RmAddTimerTaskActivity.class);
                    intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                    intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                    startActivity(intent);
                    // The slide animation is applied through the parent activity that hosts this
                    // screen.
                    getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
                } else {
                    CommonUnit.toastShow(Rm315SwitchThreeActivity.this, R.string.err_timer_max_size);
                }
            } catch (SQLException e) {
                // A database failure is only printed, and the method still returns true, so the
                // press is consumed with no feedback.
                e.printStackTrace();
            }
            // Returning true consumes the long press, so the tap listener does not run on
            // release.
            return true;
        }
    };

    /**
     * Every button gets both listeners; giving one button only a click listener would make its
     * long press fall back to default handling.
     */
    private void setListener() {
        mFirstOnButton.setOnClickListener(mButtonSingClick);
        mFirstOffButton.setOnClickListener(mButtonSingClick);

        mSecondOnButton.setOnClickListener(mButtonSingClick);
        mSecondOffButton.setOnClickListener(mButtonSingClick);

        mAllOnButton.setOnClickListener(mButtonSingClick);
        mAllOffButton.setOnClickListener(mButtonSingClick);

        mThreeOnButton.setOnClickListener(mButtonSingClick);
        mThreeOffButton.setOnClickListener(mButtonSingClick);

        mFirstOnButton.setOnLongClickListener(mButtOnLongClickListener);
        mFirstOffButton.setOnLongClickListener(mButtOnLongClickListener);

        mSecondOnButton.setOnLongClickListener(mButtOnLongClickListener);
        mSecondOffButton.setOnLongClickListener(mButtOnLongClickListener);

        mAllOnButton.setOnLongClickListener(mButtOnLongClickListener);
        mAllOffButton.setOnLongClickListener(mButtOnLongClickListener);

        mThreeOnButton.setOnLongClickListener(mButtOnLongClickListener);
        mThreeOffButton.setOnLongClickListener(mButtOnLongClickListener);
    }

    /**
     * Short taps only start a send; highlighting the last key waits until the send completes.
     */
    private OnClickListener mButtonSingClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            sendRmCode(index);
        }
    };

    /**
     * On the first save, creates a LastKey keyed by the sub-remote id. Later saves only change the
     * index and createOrUpdate the same row. initButtonView then repaints from the cached object
     * without querying the database.
     */
    private void saveLastKey(final int index) {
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
     * Looks up the button record for this sub-remote and index, fetches its codes and passes them
     * to RmUnit with a callback that tracks progress.
     */
    private void sendRmCode(final int index) {
        try {
            // Returns before any database work while an earlier send is still running.
            if (mInSendCode) {
                return;
            }
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }

            ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
            List codelist = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
            // A button with no learned codes does nothing on a tap, with no toast, unlike the long
            // press.
            if ((codelist == null) || codelist.isEmpty()) {
                return;
            }

            mRmUnit.sendRmCode(codelist, new AsyncTaskCallBack() {

                @Override
                public void onPreExecute() {
                    // The busy flag is set only here, when the task starts, not when sendRmCode is
                    // called.
                    mInSendCode = true;
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPostExecute(SendDataResultInfo resultInfo) {
                    mInSendCode = false;
                    mProgressBar.setVisibility(View.GONE);
                    // resultInfo is not inspected, so the key is recorded and highlighted whenever
                    // the send finishes, whatever its outcome.
                    saveLastKey(index);
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGestureClick() {
        super.onGestureClick();
        initView();
    }
}
