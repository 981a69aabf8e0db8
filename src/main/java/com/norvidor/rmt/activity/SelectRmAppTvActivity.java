/*
 * Lets the user pick a command from a box-style remote (direction pad, OK, menu and play) for a
 * scene, timer, linked rule or group button. onCreate reads the launch flags, device and
 * sub-remote from the Intent, then binds views and attaches listeners. Each tap passes the
 * button's numeric tag to sendCode. That method resolves the tag to learned codes and, depending
 * on the flags and device type, prompts for a name or opens the next screen. The four arrow
 * buttons also carry a touch listener that changes only the direction-pad image.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

public class SelectRmAppTvActivity extends BaseActivity{

    /**
     * Supplies the sub-remote id used for every button lookup; read from INTENT_SUB_RM.
     */
    private SubIRTableData    mSubIRTableData;
    private Button            mOkButton;
    private Button            mRightButton;
    private Button            mLeftButton;
    private Button            mUpButton;
    private Button            mDownButton;
    private Button            mMenuButton;
    private Button            mPlayButton;
    /**
     * Single image showing the whole direction pad, replaced per pressed arrow by the touch
     * listener.
     */
    private ImageView         mDirectionLayout;
    private boolean           mEditGroupButton;
    private boolean           mAddRmTimer;
    private ManageDevice      mControlDevice;
    private boolean           mFromEair;
    /**
     * Defaults to 10004 without INTENT_SENSOR; sendCode treats only 10017 and 10018 specially.
     */
    private int               mDeviceType;

    private void findView() {
        mOkButton = (Button) findViewById(R.id.bt_ibox_ok);
        mLeftButton = (Button) findViewById(R.id.bt_ibox_left);
        mRightButton = (Button) findViewById(R.id.bt_ibox_right);
        mUpButton = (Button) findViewById(R.id.bt_ibox_up);
        mDownButton = (Button) findViewById(R.id.bt_ibox_down);
        mMenuButton = (Button) findViewById(R.id.bt_ibox_menu);
        mPlayButton = (Button) findViewById(R.id.bt_ibox_play);
        mDirectionLayout = (ImageView) findViewById(R.id.iv_ibox_direction);
    }

    /**
     * Follows the same decision tree as the three-channel switch picker: no learned codes means
     * the tap does nothing. Otherwise the flags choose between a scene name prompt, the timer
     * editor, a single-code rule screen or group-button learning. Here the name prompts are
     * prefilled with the button's stored name. Example: INTENT_EDIT_BUTTON true with exactly one
     * learned code opens RmGroupButtonStudyActivity with that code, while two codes give the
     * not_select_group_button toast.
     */
    private void sendCode(int id) {
        try {
            CodeDataDao codeDataDao = new CodeDataDao(getHelper());
            ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
            final ButtonData buttonData = buttonDataDao.checkButtonExist(mSubIRTableData.getId(), id);
            List list = codeDataDao.queryCodeByButtonId(buttonData.getId());
            if ((list != null) && (!list.isEmpty())) {
                final Intent intent = new Intent();
                // Scene or timer branch: no group edit, no INTENT_FROM_EAIR and a device type
                // other than 10017 and 10018.
                if (!mEditGroupButton &&!mFromEair && mDeviceType != 10017 && mDeviceType != 10018) {
                    if (!mAddRmTimer) {
                        BLAlert.showEditAlert(SelectRmAppTvActivity.this, R.string.input_order_name_hint, buttonData.getName(), new BLAlert.OnAlertClick() {
                            @Override
                            public void onClick(String name) {
                                intent.putExtra("INTENT_ACTION", buttonData.getId());
                                intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                intent.putExtra("INTENT_NAME", name);
                                intent.setClass(SelectRmAppTvActivity.this, AddSceneActivity.class);
                                startActivity(intent);
                                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                finish();
                            }
                        });
                        // Returning here keeps the shared startActivity below from launching the
                        // class-less intent before a name is entered.
                        return;
                    } else {
                        intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                        intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                        intent.setClass(this, RmAddTimerTaskActivity.class);
                    }
                }
                else {
                    // Rule screens and group learning accept one code only, so two or more learned
                    // codes stop here.
                    if (list.size() > 1) {
                        CommonUnit.toastShow(SelectRmAppTvActivity.this, R.string.not_select_group_button);
                        return;
                    }
                    intent.putExtra("INTENT_CODE_DATA", (Serializable) list.get(0));
                    if (!mEditGroupButton) {
                        BLAlert.showEditAlert(SelectRmAppTvActivity.this, R.string.input_order_name_hint, buttonData.getName(), new BLAlert.OnAlertClick() {
                            @Override
                            public void onClick(String name) {
                                intent.putExtra("INTENT_DEVICE", mControlDevice);
                                intent.putExtra("INTENT_NAME", name);
                                // 10017 and 10018 each map to their own screen; any other type,
                                // such as the default 10004 when INTENT_FROM_EAIR is set, goes to
                                // A1AddIFTTTActivity.
                                if (mDeviceType == 10017) {
                                    intent.setClass(SelectRmAppTvActivity.this, IPCSetIFTTTActivity.class);
                                } else if (mDeviceType == 10018){
                                    intent.setClass(SelectRmAppTvActivity.this, S1SelectCommandActivity.class);
                                } else {
                                    intent.setClass(SelectRmAppTvActivity.this, A1AddIFTTTActivity.class);
                                }
                                startActivity(intent);
                                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                // Finishing removes the picker, so Back from the rule screen does
                                // not return here.
                                finish();
                            }
                        });
                        return;
                    } else {
                        intent.setClass(SelectRmAppTvActivity.this, RmGroupButtonStudyActivity.class);
                    }
                }
                // Only the timer and group-learning paths reach this point; this screen is not
                // finished, so Back returns to it.
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void doOnClick(View v) {
            // Unlike the switch picker, the tag is cast straight to String, so a non-String tag
            // throws ClassCastException and a non-numeric one throws NumberFormatException.
            int id = Integer.parseInt((String) v.getTag());
            sendCode(id);
        }

    };
    
    private MyOnTouchListener mOnTouchListener = new MyOnTouchListener();
    
    // Swaps the direction pad image to show which arrow is pressed
    private class MyOnTouchListener implements View.OnTouchListener{
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the four arrows carry this listener: ACTION_DOWN shows the pressed arrow,
            // ACTION_UP restores the full pad, and any other action leaves the image unchanged.
            int id = v.getId();
            switch (id) {
            case R.id.bt_ibox_up:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_up));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
                }
                break;
            case R.id.bt_ibox_down:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_down));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
                }
                break;
            case R.id.bt_ibox_left:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_left));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
                }
                break;
            case R.id.bt_ibox_right:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_right));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_itv_all));
                }
                break;
            default:
                break;
            }
            // Returning false leaves the event unconsumed, so the view still handles it and the
            // click listener on the same arrow fires.
            return false;
        }
    }

    private void setListener() {
        mLeftButton.setOnTouchListener(mOnTouchListener);
        mRightButton.setOnTouchListener(mOnTouchListener);
        mUpButton.setOnTouchListener(mOnTouchListener);
        mDownButton.setOnTouchListener(mOnTouchListener);
        // The arrow buttons get both listeners: touch for the image, click for the command.
        mMenuButton.setOnClickListener(onSingleClickListener);
        mPlayButton.setOnClickListener(onSingleClickListener);
        mOkButton.setOnClickListener(onSingleClickListener);
        mLeftButton.setOnClickListener(onSingleClickListener);
        mRightButton.setOnClickListener(onSingleClickListener);
        mUpButton.setOnClickListener(onSingleClickListener);
        mDownButton.setOnClickListener(onSingleClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_ibox_layout);
        mControlDevice = (ManageDevice) this.getIntent().getSerializableExtra("INTENT_DEVICE");
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        // findView must run before setListener, which attaches to the fields it fills; this screen
        // has no skin step and no long-press timer shortcut.
        findView();
        setListener();
    }

}
