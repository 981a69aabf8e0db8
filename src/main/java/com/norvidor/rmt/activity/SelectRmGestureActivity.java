/*
 * Shows eight gesture buttons for one stored remote, swaps in the alternate image for each button
 * that already has a stored row, and turns a tap into a move to another screen carrying that
 * button's codes. onCreate reads the remote, device, mode flags and device type from the launching
 * Intent, then calls findView, setListener and queryData in that order: the listener needs the
 * views, and sendRmCode needs the DAOs that queryData creates. Each tap parses the view's tag as
 * an index and hands it to sendRmCode. sendRmCode looks up the button for this remote and index,
 * loads its codes, and picks a group-button, trigger, scene or timer screen from the flags.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class SelectRmGestureActivity extends BaseActivity {

    /**
     * Button positions 0 to 7. initButton compares them with ButtonData.getIndex(), and a tap
     * sends the same int, parsed from the view tag, to checkButtonExist.
     */
    private final int           INDEX_UP      = 0;
    private final int           INDEX_DOWN    = 1;
    private final int           INDEX_LEFT    = 2;
    private final int           INDEX_RIGHT   = 3;
    private final int           INDEX_OK      = 4;
    private final int           INDEX_LONG    = 5;
    private final int           INDEX_BACK    = 6;
    private final int           INDEX_SHARK   = 7;

    private ImageView           mUpButton;
    private ImageView           mDownButton;
    private ImageView           mLeftButton;
    private ImageView           mRightButton;
    private ImageView           mOkButton;
    private ImageView           mLongButton;
    private ImageView           mBackButton;
    private ImageView           mSharkButton;

    /**
     * The remote whose buttons are shown, taken from INTENT_SUB_RM. queryData and sendRmCode call
     * getId() on it directly, so the caller must supply it.
     */
    private SubIRTableData      mSubIRTableData;
    private CodeDataDao         mCodeDataDao;
    private ButtonDataDao       mButtonDataDao;
    /**
     * The device forwarded to the next screen. The scene path reads its getId(), so that path
     * needs it set.
     */
    private ManageDevice        mControlDevice;
    private boolean             mEditGroupButton;
    private boolean             mAddRmTimer;
    private boolean             mFromEair;
    /**
     * Defaults to 10004. Only 10017 and 10018 change the routing in sendRmCode.
     */
    private int                 mDeviceType;
    
    /**
     * String.valueOf(tag) must parse as an int, otherwise Integer.parseInt throws
     * NumberFormatException.
     */
    OnSingleClickListener       onSingleClickListener = new OnSingleClickListener() {

                                                          @Override
                                                          public void doOnClick(View v) {
                                                              int index = Integer.parseInt(String.valueOf(v.getTag()));
                                                              sendRmCode(index);
                                                          }
                                                      };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_rm_gesture_layout);

        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mControlDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);

        // The order matters because setListener dereferences the views that findView fills, and
        // queryData creates the DAOs that every later tap uses.
        findView();
        setListener();
        queryData();
    }

    private void findView() {
        mUpButton = (ImageView) findViewById(R.id.btn_gesture_up);
        mDownButton = (ImageView) findViewById(R.id.btn_gesture_down);
        mLeftButton = (ImageView) findViewById(R.id.btn_gesture_left);
        mRightButton = (ImageView) findViewById(R.id.btn_gesture_right);
        mOkButton = (ImageView) findViewById(R.id.btn_gesture_ok);
        mLongButton = (ImageView) findViewById(R.id.btn_gesture_long);
        mBackButton = (ImageView) findViewById(R.id.btn_gesture_back);
        mSharkButton = (ImageView) findViewById(R.id.btn_gesture_shark);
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
    }

    /**
     * Each call only swaps one image to its alternate drawable and never resets it. An index
     * outside 0 to 7 falls to default and changes nothing.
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
                break;

            default:
                break;
        }
    }

    /**
     * Creates both DAOs, which sendRmCode keeps using. On SQLException the trace is printed and
     * the images stay as laid out.
     */
    private void queryData() {
        try {
            mButtonDataDao = new ButtonDataDao(getHelper());
            mCodeDataDao = new CodeDataDao(getHelper());
            // The list is raw, so each element is cast to ButtonData. A null result skips the
            // loop.
            List buttonList = mButtonDataDao.queryButtonBySubId(mSubIRTableData.getId());
            if (buttonList != null) {
                for (int i = 0; i < buttonList.size(); i++) {
                    ButtonData button = (ButtonData) buttonList.get(i);
                    initButton(button.getIndex());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the tapped index to a stored button and its codes, then routes the tap. For
     * example, with mEditGroupButton true and one code, it sends that code to
     * RmGroupButtonStudyActivity. With two codes, it shows not_select_group_button and stays on
     * this screen.
     */
    @SuppressWarnings("deprecation")
    private void sendRmCode(int index) {
        try {
            // Returns null when this remote has no row for the index. That case, like an empty
            // code list, falls through to the button_unstudy toast.
            final ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
            if (buttonData != null) {
                List codeList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
                if (codeList != null && !codeList.isEmpty()) {
                    final Intent intent = new Intent();
                    // The group-edit and trigger paths send only codeList.get(0), so they refuse
                    // any button holding more than one code.
                    if (mEditGroupButton || mFromEair
                            || mDeviceType == 10017 || mDeviceType == 10018) {
                        if (codeList.size() > 1) {
                            CommonUnit.toastShow(SelectRmGestureActivity.this, R.string.not_select_group_button);
                            return;
                        }
                        intent.putExtra("INTENT_CODE_DATA", (Serializable) codeList.get(0));
                        // Reached with mFromEair or device type 10017/10018 set. The name prompt
                        // comes first, and the next screen starts only inside the callback. The
                        // return keeps execution from reaching the shared startActivity below.
                        if (!mEditGroupButton) {
                            BLAlert.showEditAlert(this, R.string.input_order_name_hint, "", new BLAlert.OnAlertClick() {

                                @Override
                                public void onClick(String editTextStr) {
                                    intent.putExtra("INTENT_DEVICE", mControlDevice);
                                    intent.putExtra("INTENT_NAME", editTextStr);
                                    // 10017 leads to IPCSetIFTTTActivity and 10018 to
                                    // S1SelectCommandActivity. Any other type reaches here only
                                    // through mFromEair and leads to A1AddIFTTTActivity.
                                    if (mDeviceType == 10017) {
                                        intent.setClass(SelectRmGestureActivity.this, IPCSetIFTTTActivity.class);
                                    } else if (mDeviceType == 10018) {
                                        intent.setClass(SelectRmGestureActivity.this, S1SelectCommandActivity.class);
                                    } else {
                                        intent.setClass(SelectRmGestureActivity.this, A1AddIFTTTActivity.class);
                                    }
                                    startActivity(intent);
                                    // The animation is set on the hosting activity because this
                                    // screen runs embedded in SelectRmMenuActivity's flipper;
                                    // getParent() is that host.
                                    getParent().overridePendingTransition(R.anim.roll,
                                            R.anim.roll_down);
                                    finish();
                                }
                            });
                            return;
                        } else {
                            intent.setClass(SelectRmGestureActivity.this, RmGroupButtonStudyActivity.class);
                        }
                    } else {
                        // The scene path asks for a name, then passes the button id, device id and
                        // name to AddSceneActivity from the callback.
                        if (!mAddRmTimer) {
                            BLAlert.showEditAlert(this, R.string.input_order_name_hint, "", new BLAlert.OnAlertClick() {

                                @Override
                                public void onClick(String editTextStr) {
                                    intent.putExtra("INTENT_ACTION", buttonData.getId());
                                    intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                    intent.putExtra("INTENT_NAME", editTextStr);
                                    intent.setClass(SelectRmGestureActivity.this, AddSceneActivity.class);
                                    startActivity(intent);
                                    getParent().overridePendingTransition(R.anim.roll,
                                            R.anim.roll_down);
                                    finish();
                                }
                            });
                            return;
                        } else {
                            // The timer path forwards the button, the remote and the flag to
                            // RmAddTimerTaskActivity without asking for a name.
                            intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                            intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                            intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                            intent.setClass(SelectRmGestureActivity.this, RmAddTimerTaskActivity.class);
                        }
                    }
                    // Reached only by the group-edit and timer paths. Unlike the prompt callbacks,
                    // it does not call finish(), so this screen stays behind the new one.
                    startActivity(intent);
                    getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                    return;
                }
            }
            // Shown when the index has no stored button or the button has no codes.
            CommonUnit.toastShow(SelectRmGestureActivity.this, R.string.button_unstudy);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
