/*
 * Shows a six-button switch screen for one stored sub-device: two on/off pairs plus all-on and
 * all-off. It applies a light or dark skin chosen by a per-sub-device setting. When a button is
 * tapped, it looks up that button's learned codes and hands them to another screen. onCreate reads
 * every intent extra into fields before binding views, because initView and sendRmCode depend on
 * them. The mode flags then decide in sendRmCode whether a tap leads to group-button learning, a
 * rule or command screen picked by mDeviceType, a new scene, or a timer task. No code is
 * transmitted here; each tap only builds and starts an Intent.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 2路开关面板界面
 */
public class SelectRm315Activity extends BaseActivity {

    /**
     * Device received as "INTENT_DEVICE"; it is forwarded unchanged to the rule and command
     * screens, and its id is forwarded to the scene screen.
     */
    private ManageDevice mControlDevice;

    private TcSkinUnit mTcSkinUnit;

    /**
     * Sub-device whose id keys both the skin lookup and the button lookup; it must be non-null
     * before initView runs.
     */
    private SubIRTableData mSubIRTableData;

    private FrameLayout mHomeLayout;

    private FrameLayout mFirstLayout;

    private FrameLayout mSecondLayout;

    private LinearLayout mControlLayout;

    private Button mFirstOnButton;

    private Button mFirstOffButton;

    private Button mSecondOnButton;

    private Button mSecondOffButton;

    private Button mAllOnButton;

    private Button mAllOffButton;

    /**
     * When true, and none of the rule or group modes apply, a tap opens the timer-task screen
     * directly instead of asking for a name.
     */
    private boolean mAddRmTimer;

    /**
     * Defaults to 10004 when the extra is absent. Only 10017 and 10018 are tested, each picking
     * its own target screen.
     */
    private int mDeviceType;

    /**
     * When true, a single-code button is sent to group-button learning without a name prompt.
     */
    private boolean mEditGroupButton;

    /**
     * When true, single-code buttons go through the name prompt to the generic rule screen, unless
     * mDeviceType selects another one.
     */
    private boolean mFromEair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_315_switch_layout);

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
    }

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
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // A stored skin of 0 gives the light theme and any other value the dark one. The light
        // branch uses plain colors for the two outer layouts, while the dark branch uses
        // drawables.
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

    private void setListener() {
        // All six buttons share one listener, and the view's tag tells them apart.
        mFirstOnButton.setOnClickListener(mButtonSingClick);
        mFirstOffButton.setOnClickListener(mButtonSingClick);
        mSecondOnButton.setOnClickListener(mButtonSingClick);
        mSecondOffButton.setOnClickListener(mButtonSingClick);
        mAllOnButton.setOnClickListener(mButtonSingClick);
        mAllOffButton.setOnClickListener(mButtonSingClick);
    }

    private OnClickListener mButtonSingClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is turned into a string and parsed, so it must be an integer or a decimal
            // string. For example, tag "3" becomes index 3. A non-numeric tag throws
            // NumberFormatException, which nothing here catches.
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            sendRmCode(index);
        }
    };

    private void sendRmCode(int index) {
        try {
            final CodeDataDao codeDataDao = new CodeDataDao(getHelper());
            // The button record is found from the sub-device id and the tapped index, and its id
            // is then used to load the codes learned for it.
            final ButtonData buttonData = new ButtonDataDao(getHelper()).checkButtonExist(mSubIRTableData.getId(), index);
            final List<CodeData> codeDataList;
            codeDataList = codeDataDao.queryCodeByButtonId(buttonData.getId());
            // A button with no learned codes does nothing, with no message.
            if (codeDataList != null && !codeDataList.isEmpty()) {
                final Intent intent = new Intent();
                // In every one of these modes only a button with exactly one code can be chosen,
                // because the receiving screen gets a single CodeData.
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

                    // The intent is final so the dialog callback can fill it in later. The return
                    // stops the shared startActivity at the end from also firing before the user
                    // enters a name.
                    if (!mEditGroupButton) {

                        BLAlert.showEditAlert(SelectRm315Activity.this, R.string.input_order_name_hint, "",
                                new BLAlert.OnAlertClick() {

                                    @Override
                                    public void onClick(String name) {
                                        intent.putExtra("INTENT_DEVICE", mControlDevice);
                                        intent.putExtra("INTENT_NAME", name);
                                        // For example, mFromEair with the default type 10004
                                        // reaches A1AddIFTTTActivity, 10017 reaches
                                        // IPCSetIFTTTActivity, and 10018 reaches
                                        // S1SelectCommandActivity.
                                        if (mDeviceType == 10017) {
                                            intent.setClass(SelectRm315Activity.this, IPCSetIFTTTActivity.class);
                                        } else if (mDeviceType == 10018) {
                                            intent.setClass(SelectRm315Activity.this, S1SelectCommandActivity.class);
                                        } else {
                                            intent.setClass(SelectRm315Activity.this, A1AddIFTTTActivity.class);
                                        }
                                        startActivity(intent);
                                        SelectRm315Activity.this.getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                        // The dialog paths close this picker after navigating. The
                                        // group-learning and timer paths below leave it on the
                                        // back stack.
                                        SelectRm315Activity.this.finish();
                                    }
                                });
                        return;
                    } else {
                        // Edit-group mode skips the name prompt and falls through to the shared
                        // startActivity.
                        intent.setClass(SelectRm315Activity.this, RmGroupButtonStudyActivity.class);
                    }

                } else {
                    // In plain mode the scene screen receives the button id rather than the code
                    // list.
                    if (!mAddRmTimer) {
                        BLAlert.showEditAlert(SelectRm315Activity.this, R.string.input_order_name_hint, "",
                                new BLAlert.OnAlertClick() {

                                    @Override
                                    public void onClick(String name) {

                                        intent.putExtra("INTENT_ACTION", buttonData.getId());
                                        intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                        intent.putExtra("INTENT_NAME", name);
                                        intent.setClass(SelectRm315Activity.this, AddSceneActivity.class);
                                        startActivity(intent);
                                        SelectRm315Activity.this.getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                        SelectRm315Activity.this.finish();
                                    }
                                });
                        return;
                    } else {
                        // Timer mode passes the whole button record and sub-device, so the timer
                        // screen can resolve the codes itself.
                        intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                        intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                        intent.setClass(SelectRm315Activity.this, RmAddTimerTaskActivity.class);
                    }
                }
                startActivity(intent);
                // The transition animation is applied through the parent activity.
                SelectRm315Activity.this.getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
            }
        } catch (SQLException e) {
            // A database error is only logged, so the tap then has no visible effect.
            e.printStackTrace();
        }

    }

}
