/*
 * Lets the user pick one of the eight buttons of a three-channel switch remote (three on/off pairs
 * plus all-on and all-off) as the command for a scene, timer, linked rule or group button.
 * onCreate reads the launch flags and the sub-remote from the Intent, then binds views, attaches
 * listeners and applies the light or dark skin, in that order. A tap passes the button's numeric
 * tag to sendRmCode, which looks up the learned codes for that button. Depending on the flags and
 * device type, it then either asks for a name first or opens the next screen directly. A long
 * press instead opens the timer editor for the button.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class SelectRm315SwitchThreeActivity extends BaseActivity{
    /**
     * Sub-remote whose buttons are shown; its id keys both the skin lookup and every button
     * lookup, so it is expected in the launching Intent under INTENT_SUB_RM.
     */
    private SubIRTableData mSubIRTableData;
    private Button         mFirstOnButton;
    private Button         mFirstOffButton;
    private Button         mSecondOnButton;
    private Button         mSecondOffButton;
    private Button         mThreeOnButton;
    private Button         mThreeOffButton;
    private Button         mAllOnButton;
    private Button         mAllOffButton;
    private FrameLayout    mHomeLayout;
    private LinearLayout   mControlLayout;
    private FrameLayout    mFirstLayout;
    private FrameLayout    mSecondLayout;
    private FrameLayout    mThirdLayout;
    private TcSkinUnit     mTcSkinUnit;
    /**
     * True when picking a code for a group button; sends taps into the single-code branch and then
     * to group-button learning.
     */
    private boolean        mEditGroupButton;
    /**
     * Only consulted in the scene branch: true sends the tap to the timer editor instead of the
     * name prompt.
     */
    private boolean        mAddRmTimer;
    private ManageDevice   mControlDevice;
    /**
     * Created on the first long press and reused afterwards, whereas sendRmCode builds fresh DAOs
     * on each call.
     */
    private ButtonDataDao  mButtonDataDao;
    private CodeDataDao    mCodeDataDao;
    /**
     * Like mEditGroupButton and device types 10017 and 10018, a true value sends taps into the
     * branch that forwards a single learned code.
     */
    private boolean        mFromEair;
    /**
     * Defaults to 10004 when the Intent has no INTENT_SENSOR; sendRmCode treats only 10017 and
     * 10018 specially.
     */
    private int            mDeviceType;

    /**
     * Must run before setListener and initView, which both dereference these fields.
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
    }

    /**
     * Chooses every background from the skin value stored for this sub-remote, using its id
     * converted to a string as the key; single buttons and the two all-buttons get separate
     * selectors in each theme.
     */
    private void initView() {
        //0：为亮色，其他：为暗色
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

    /**
     * Resolves the tapped button number to a ButtonData for this sub-remote and loads its learned
     * codes; if there are none, the tap does nothing. The flags then choose one of four outcomes:
     * a name prompt leading to AddSceneActivity, the timer editor, a name prompt leading to one of
     * three rule screens, or group-button learning. For example, with default extras (both flags
     * false, type 10004) a learned button opens the name prompt and then AddSceneActivity.
     * Database errors are only logged.
     */
    private void sendRmCode(int id) {
        try {
            CodeDataDao codeDataDao = new CodeDataDao(getHelper());
            ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
            final ButtonData buttonData = buttonDataDao.checkButtonExist(mSubIRTableData.getId(), id);
            List list = codeDataDao.queryCodeByButtonId(buttonData.getId());
            if ((list != null) && (!list.isEmpty())) {
                // Final so the dialog callbacks can fill it in later; the shared startActivity at
                // the end only serves the paths that set a target class immediately.
                final Intent intent = new Intent();
                // Scene or timer branch: taken only with no group edit, no INTENT_FROM_EAIR and a
                // device type other than 10017 and 10018.
                if (!mEditGroupButton &&!mFromEair && mDeviceType != 10017 && mDeviceType != 10018) {
                    if (!mAddRmTimer) {
                        BLAlert.showEditAlert(SelectRm315SwitchThreeActivity.this, R.string.input_order_name_hint, "", new BLAlert.OnAlertClick() {
                            @Override
                            public void onClick(String name) {
                                intent.putExtra("INTENT_ACTION", buttonData.getId());
                                intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                intent.putExtra("INTENT_NAME", name);
                                intent.setClass(SelectRm315SwitchThreeActivity.this, AddSceneActivity.class);
                                startActivity(intent);
                                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                // Finishing after the scene screen opens means Back from that
                                // screen does not return to this picker.
                                finish();
                            }
                        });
                        // Returns before the shared startActivity, which would otherwise launch an
                        // intent with no target class before any name was entered.
                        return;
                    } else {
                        intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                        intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                        intent.setClass(this, RmAddTimerTaskActivity.class);
                    }
                } else {
                    // These targets take exactly one code, so a button that learned two or more is
                    // rejected with a toast.
                    if (list.size() > 1) {
                        CommonUnit.toastShow(SelectRm315SwitchThreeActivity.this, R.string.not_select_group_button);
                        return;
                    }
                    // The single learned code travels in the Intent for both the rule screens and
                    // group-button learning.
                    intent.putExtra("INTENT_CODE_DATA", (Serializable) list.get(0));
                    if (!mEditGroupButton) {
                        
                        BLAlert.showEditAlert(SelectRm315SwitchThreeActivity.this, R.string.input_order_name_hint, "", new BLAlert.OnAlertClick() {
                            @Override
                            public void onClick(String name) {
                                intent.putExtra("INTENT_DEVICE", mControlDevice);
                                intent.putExtra("INTENT_NAME", name);
                                // 10017 and 10018 each get their own rule screen; any other type,
                                // such as the default 10004 when INTENT_FROM_EAIR is set, goes to
                                // A1AddIFTTTActivity.
                                if (mDeviceType == 10017) {
                                    intent.setClass(SelectRm315SwitchThreeActivity.this, IPCSetIFTTTActivity.class);
                                } else if (mDeviceType == 10018){
                                    intent.setClass(SelectRm315SwitchThreeActivity.this, S1SelectCommandActivity.class);
                                } else {
                                    intent.setClass(SelectRm315SwitchThreeActivity.this, A1AddIFTTTActivity.class);
                                }
                                startActivity(intent);
                                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                finish();
                            }
                        });
                        return;
                    } else {
                        intent.setClass(SelectRm315SwitchThreeActivity.this, RmGroupButtonStudyActivity.class);
                    }
                }
                // Reached only by the timer and group-learning paths; unlike the dialog paths,
                // this picker stays open beneath the new screen.
                startActivity(intent);
                // The transition animation is applied through the parent activity that hosts this
                // one.
                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener mButtonSingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read as text and parsed as a decimal button number, so a button without a
            // numeric tag throws NumberFormatException here.
            int id = Integer.parseInt(String.valueOf(v.getTag()));
            sendRmCode(id);
        }

    };

    /**
     * Opens the timer editor for a learned button regardless of the launch flags, provided the
     * device holds fewer than 15 timer tasks: with 14 it proceeds, with 15 it shows
     * err_timer_max_size.
     */
    private View.OnLongClickListener mButtOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int id = Integer.parseInt(String.valueOf(v.getTag()));
            try {
                if (mButtonDataDao == null) {
                    mButtonDataDao = new ButtonDataDao(getHelper());
                }
                if (mCodeDataDao == null) {
                    mCodeDataDao = new CodeDataDao(getHelper());
                }
                ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), id);
                List list = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
                // An unlearned button (null or empty code list) gets the button_unstudy toast
                // instead.
                if (list != null && !list.isEmpty()) {
                    if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
                        Intent intent = new Intent(SelectRm315SwitchThreeActivity.this, RmAddTimerTaskActivity.class);
                        intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                        startActivity(intent);
                        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    } else {
                        CommonUnit.toastShow(SelectRm315SwitchThreeActivity.this, R.string.err_timer_max_size);
                    }
                } else {
                    CommonUnit.toastShow(SelectRm315SwitchThreeActivity.this, R.string.button_unstudy);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Returning true consumes the long press, so Android does not also deliver a click
            // that would run sendRmCode.
            return true;
        }
    };

    private void setListener() {

        // The all-on and all-off buttons share the same handlers as the single ones; only their
        // tags tell them apart.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_315_switch_three_layout);
        mControlDevice = RmtApplaction.mControlDevice;
        mTcSkinUnit = new TcSkinUnit(this);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mControlDevice = (ManageDevice) this.getIntent().getSerializableExtra("INTENT_DEVICE");
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        findView();
        setListener();
        initView();
    }

}
