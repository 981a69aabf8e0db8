/*
 * Shows a single on/off switch screen for one stored sub-device. It uses the same skinning and
 * tap-to-forward flow as the six-button version and adds two features. The button last pressed is
 * tinted from a stored LastKey row keyed by the sub-device id. A long press jumps straight to
 * creating a timer task for that button. onCreate reads the intent extras, binds views, attaches
 * listeners, applies the skin and then the last-key tint, in that order, since each later step
 * needs the views and mSubIRTableData. The DAOs and the LastKey row are created lazily and cached
 * in fields for reuse across calls.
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

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.dao.LastKeyDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.LastKey;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 1路开关界面
 */
public class SelectRm315SwitchOneActivity extends BaseActivity {

    private ManageDevice mControlDevice;

    private TcSkinUnit mTcSkinUnit;

    private SubIRTableData mSubIRTableData;

    private FrameLayout mHomeLayout;

    private FrameLayout mFirstLayout;

    private LinearLayout mControlLayout;

    private Button mFirstOnButton;

    private Button mFirstOffButton;

    private boolean mAddRmTimer;

    /**
     * Defaults to 10004 when the extra is absent. Only 10017 and 10018 are tested, in sendRmCode.
     */
    private int mDeviceType;

    private boolean mEditGroupButton;

    private boolean mFromEair;

    /**
     * Created on first use in initButtonView and kept afterwards.
     */
    private LastKeyDao mLastKeyDao;

    /**
     * The long-press handler creates these two DAOs once and reuses them for later long presses.
     */
    private ButtonDataDao mButtonDataDao;

    private CodeDataDao mCodeDataDao;

    /**
     * Cached LastKey row for this sub-device. Once loaded it is not re-queried, so a later call to
     * initButtonView would reuse the same row.
     */
    private LastKey mLastKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_315_switch_one_layout);

        mControlDevice = RmtApplaction.mControlDevice;
        mTcSkinUnit = new TcSkinUnit(this);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mControlDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);

        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);

        findView();
        setListener();
        initView();
        // Runs last because it recolors button text set up by findView, and it reads
        // mSubIRTableData.
        initButtonView();
    }

    private void findView() {
        mHomeLayout = (FrameLayout) findViewById(R.id.home_layout);
        mFirstLayout = (FrameLayout) findViewById(R.id.first_layout);
        mControlLayout = (LinearLayout) findViewById(R.id.control_layout);
        mFirstOnButton = (Button) findViewById(R.id.first_on);
        mFirstOffButton = (Button) findViewById(R.id.first_off);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Zero selects the light theme and any other stored value selects the dark one.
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

    private void initButtonView() {
        try {
            if (null == mLastKeyDao) {
                mLastKeyDao = new LastKeyDao(getHelper());
            }
            if (null == mLastKey) {
                // The LastKey row shares its id with the sub-device, so the sub-device id is used
                // directly as the primary key.
                mLastKey = mLastKeyDao.queryForId(mSubIRTableData.getId());
            }
            // With no stored row both buttons keep the text colors from the layout.
            if (mLastKey == null) {
                return;
            }
            // Index 0 tints the on button and index 1 tints the off button; the other button gets
            // the normal color. For example, a stored index of 1 gives on = tc_nomal and off =
            // tc_off. Any other index leaves both buttons normal.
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
            // On a database error the buttons keep their layout colors, because the exception is
            // only logged.
            e.printStackTrace();
        }
    }

    private void setListener() {
        mFirstOnButton.setOnClickListener(mButtonSingClick);
        mFirstOffButton.setOnClickListener(mButtonSingClick);
        // A long press on either button uses its tag as the index, just like a tap.
        mFirstOnButton.setOnLongClickListener(mButtOnLongClickListener);
        mFirstOffButton.setOnLongClickListener(mButtOnLongClickListener);
    }

    private OnClickListener mButtonSingClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            sendRmCode(index);
        }
    };

    private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The tag must parse as an integer here too; otherwise a NumberFormatException escapes
            // the handler.
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            try {
                if (null == mButtonDataDao) {
                    mButtonDataDao = new ButtonDataDao(getHelper());
                }
                if (null == mCodeDataDao) {
                    mCodeDataDao = new CodeDataDao(getHelper());
                }
                final ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
                List<CodeData> codeDataList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
                // A button with no learned codes only shows the not-learned message.
                if (codeDataList == null || codeDataList.isEmpty()) {
                    CommonUnit.toastShow(SelectRm315SwitchOneActivity.this, R.string.button_unstudy);
                } else {
                    // at most 15 timer tasks per device
                    if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
                        // This path ignores the mode flags. It also omits "INTENT_ADD_TIMER", does
                        // not finish this screen, and uses a different animation pair from the tap
                        // path.
                        Intent intent = new Intent(SelectRm315SwitchOneActivity.this, RmAddTimerTaskActivity.class);
                        intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                        startActivity(intent);
                        SelectRm315SwitchOneActivity.this.getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    } else {
                        CommonUnit.toastShow(SelectRm315SwitchOneActivity.this, R.string.err_timer_max_size);
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Returning true consumes the long press, so the regular click handler does not also
            // run when the finger lifts.
            return true;
        }
    };

    private void sendRmCode(int index) {
        try {
            final CodeDataDao codeDataDao = new CodeDataDao(getHelper());
            final ButtonData buttonData = new ButtonDataDao(getHelper()).checkButtonExist(mSubIRTableData.getId(), index);
            final List<CodeData> codeDataList = codeDataDao.queryCodeByButtonId(buttonData.getId());
            // The intent is created before the empty check so the dialog callbacks below can
            // capture it as a final local.
            final Intent intent = new Intent();
            // An unlearned button makes a tap do nothing, with no message, unlike the long press,
            // which shows one.
            if (codeDataList == null || codeDataList.isEmpty()) {
                return;
            }
            // In every one of these modes the next screen takes exactly one CodeData, so buttons
            // with several codes are refused.
            if (mEditGroupButton
                    || mFromEair
                    || mDeviceType == 10017
                    || mDeviceType == 10018) {
                if (codeDataList.size() > 1) {
                    CommonUnit.toastShow(this, R.string.not_select_group_button);
                    return;
                } else {
                    intent.putExtra("INTENT_CODE_DATA", (Serializable) codeDataList.get(0));
                }

                // The name prompt defers navigation to its callback. The return keeps the shared
                // startActivity at the end from also running.
                if (!mEditGroupButton) {

                    BLAlert.showEditAlert(SelectRm315SwitchOneActivity.this, R.string.input_order_name_hint, "",
                            new BLAlert.OnAlertClick() {

                                @Override
                                public void onClick(String name) {
                                    intent.putExtra("INTENT_DEVICE", mControlDevice);
                                    intent.putExtra("INTENT_NAME", name);
                                    // mDeviceType 10017 and 10018 each pick their own screen; any
                                    // other value, including the default 10004, goes to
                                    // A1AddIFTTTActivity.
                                    if (mDeviceType == 10017) {
                                        intent.setClass(SelectRm315SwitchOneActivity.this, IPCSetIFTTTActivity.class);
                                    } else if (mDeviceType == 10018) {
                                        intent.setClass(SelectRm315SwitchOneActivity.this, S1SelectCommandActivity.class);
                                    } else {
                                        intent.setClass(SelectRm315SwitchOneActivity.this, A1AddIFTTTActivity.class);
                                    }
                                    startActivity(intent);
                                    SelectRm315SwitchOneActivity.this.getParent().overridePendingTransition(R.anim.roll,
                                            R.anim.roll_down);
                                    // Only the dialog paths close this screen. The group-learning
                                    // and timer paths leave it open underneath the new one.
                                    SelectRm315SwitchOneActivity.this.finish();
                                }
                            });
                    return;
                } else {
                    // Edit-group mode goes to group learning with no name prompt and reaches the
                    // shared startActivity below.
                    intent.setClass(SelectRm315SwitchOneActivity.this, RmGroupButtonStudyActivity.class);
                }

            } else {
                if (!mAddRmTimer) {
                    BLAlert.showEditAlert(SelectRm315SwitchOneActivity.this, R.string.input_order_name_hint, "",
                            new BLAlert.OnAlertClick() {

                                @Override
                                public void onClick(String name) {

                                    // The scene screen receives the button id and the device id
                                    // rather than the code data.
                                    intent.putExtra("INTENT_ACTION", buttonData.getId());
                                    intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                    intent.putExtra("INTENT_NAME", name);
                                    intent.setClass(SelectRm315SwitchOneActivity.this, AddSceneActivity.class);
                                    startActivity(intent);
                                    SelectRm315SwitchOneActivity.this.getParent().overridePendingTransition(R.anim.roll,
                                            R.anim.roll_down);
                                    SelectRm315SwitchOneActivity.this.finish();
                                }
                            });
                    return;
                } else {
                    // The timer screen gets the full button record and sub-device, together with
                    // the timer flag.
                    intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                    intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                    intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                    intent.setClass(SelectRm315SwitchOneActivity.this, RmAddTimerTaskActivity.class);
                }
            }
            startActivity(intent);
            // The animation is set on the parent activity, matching the dialog paths.
            SelectRm315SwitchOneActivity.this.getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
        } catch (SQLException e) {
            // A database error is only printed, so the tap silently does nothing.
            e.printStackTrace();
        }

    }
}
