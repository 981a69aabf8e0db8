/*
 * Draws a fixed-layout infrared remote and sends the codes stored for its buttons through the
 * shared control device. onCreate takes that device from RmtApplaction and the sub-remote record
 * from the intent, then runs findView, setLitener and creatCodeToDB in that order. Each button's
 * tag holds an integer index that, together with the sub-remote id, picks one ButtonData row and
 * its CodeData rows. A tap sends those codes through RmUnit; on device type 10002 a long press
 * opens the timer-task editor instead, and the four direction buttons also swap the direction-pad
 * image while held.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.MiUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.sql.SQLException;
import java.util.List;

public class RmMiActivity extends BaseActivity {

    private Button mOkButton;

    private Button mLeftButton;

    private Button mRightButton;

    private Button mUpButton;

    private Button mDownButton;

    private Button mMenuButton;

    private Button mHomeButton;

    private Button mPowerButton;

    private Button mBackButton;

    /**
     * Direction-pad picture, switched by MyOnTouchListener to show which arrow is pressed.
     */
    private ImageView mDirectionLayout;

    /**
     * Shared control device taken from RmtApplaction; its type gates long presses and its timer
     * list caps new timer tasks.
     */
    private ManageDevice mDevice;

    private RmUnit mRmUnit;

    /**
     * Sub-remote passed in the intent; its id keys every ButtonData lookup and insert on this
     * screen.
     */
    private SubIRTableData mIrDevice;

    /**
     * Created lazily by the long-press listener or by creatCodeToDB, both of which check for null
     * first; sendCode builds its own instances instead.
     */
    private CodeDataDao  mCodeDataDao;

    private ButtonDataDao mButtonDataDao;

    private MyOnTouchListener mOnTouchListener = new MyOnTouchListener();

    /**
     * Opens the timer-task editor for a button only if that button has at least one stored code
     * and the device holds fewer than 15 timer tasks, e.g. 14 existing tasks still allow one more
     * while 15 shows err_timer_max_size. Returning true consumes the long press, so the button's
     * click listener does not also send the code.
     */
    private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener(){

        @Override
        public boolean onLongClick(View v) {

            // String.valueOf accepts any tag object whose text is an integer; a non-numeric tag
            // throws NumberFormatException, which the SQLException handler below does not catch.
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            try {
                if(mButtonDataDao == null){
                    mButtonDataDao = new ButtonDataDao(getHelper());
                }
                if(mCodeDataDao == null){
                    mCodeDataDao = new CodeDataDao(getHelper());
                }
                // Needs a row for this index to exist, which creatCodeToDB provides for indices 0
                // to 10 when the screen first opens.
                ButtonData dbButton = mButtonDataDao.checkButtonExist(mIrDevice.getId(), index);
                List<CodeData> codeList = mCodeDataDao.queryCodeByButtonId(dbButton.getId());
                if(codeList != null && !codeList.isEmpty()){
                    if(mDevice.getRm2TimerTaskInfoList().size() < 15){
                        Intent intent = new Intent(RmMiActivity.this,RmAddTimerTaskActivity.class);
                        intent.putExtra("INTENT_EDIT_BUTTON", dbButton);
                        intent.putExtra("INTENT_SUB_RM", mIrDevice);
                        startActivity(intent);
                        // The transition is set through getParent(), which returns an activity
                        // only when this one is embedded in another.
                        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    }else{
                        CommonUnit.toastShow(RmMiActivity.this, R.string.err_timer_max_size);
                    }
                }else{
                    CommonUnit.toastShow(RmMiActivity.this, R.string.button_unstudy);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return true;
        }

    };

    /**
     * Does nothing once the sub-remote already has button rows, so reopening the screen does not
     * duplicate the seeded codes.
     */
    private void creatCodeToDB() {

        try {
            if(mButtonDataDao == null){
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            if(mCodeDataDao == null){
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            List<ButtonData> rmButtonList = mButtonDataDao.queryButtonBySubId(mIrDevice.getId());
            // Seed the 11 Mi box button codes the first time this remote is opened
            if(rmButtonList.isEmpty()){
                for(int i = 0 ; i< 11;i++){

                    // The whole table is re-read on each pass so the id just inserted becomes the
                    // new last row; e.g. if the last row returned has id 40, the eleven buttons
                    // get ids 41 to 51, and an empty table starts them at 1.
                    List<ButtonData> buttonList = mButtonDataDao.queryForAll();
                    ButtonData buttonData = new ButtonData();
                    if(buttonList !=null && !buttonList.isEmpty()){
                        buttonData.setId(1+buttonList.get(buttonList.size()-1).getId());
                    }else{
                        buttonData.setId(1);
                    }
                    buttonData.setSubIRId(mIrDevice.getId());
                    buttonData.setIndex(i);
                    mButtonDataDao.createOrUpdate(buttonData);
                    CodeData codeData = new CodeData();
                    codeData.setButtonId(buttonData.getId());
                    // Each button index i gets the code MiUnit.getMiCode returns for i, one
                    // CodeData row per button.
                    codeData.setIrCode(MiUnit.getMiCode(i));
                    mCodeDataDao.createOrUpdate(codeData);
                }

            }

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Must run before setLitener, which dereferences every field assigned here.
     */
    private void findView() {
        mOkButton = (Button)findViewById(R.id.bt_mibox_ok);
        mLeftButton = (Button)findViewById(R.id.bt_mibox_left);
        mRightButton = (Button)findViewById(R.id.bt_mibox_right);
        mUpButton = (Button)findViewById(R.id.bt_mibox_up);
        mDownButton = (Button)findViewById(R.id.bt_mibox_down);

        mMenuButton = (Button)findViewById(R.id.bt_mibox_menu);
        mHomeButton = (Button)findViewById(R.id.bt_mibox_home);
        mPowerButton = (Button)findViewById(R.id.bt_mibox_power);
        mBackButton = (Button)findViewById(R.id.bt_mibox_back);


        mDirectionLayout = (ImageView)findViewById(R.id.iv_mibox_direction);
    }

    /**
     * Looks up the button row and its codes with fresh DAO instances; when the button has no codes
     * nothing is sent and no message is shown, and the send callback ignores the result.
     */
    private void sendCode(int index ){

        try {
            CodeDataDao codeDataDao = new CodeDataDao(getHelper());
            ButtonDataDao buttonDataDao = new ButtonDataDao(getHelper());
            ButtonData dbButton = buttonDataDao.checkButtonExist(mIrDevice.getId(), index);
            List<CodeData> codeList = codeDataDao.queryCodeByButtonId(dbButton.getId());
            if(codeList != null && !codeList.isEmpty()){
                mRmUnit.sendRmCode(codeList, new AsyncTaskCallBack() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo dataResultInfo) {

                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    private void setLitener() {

        // Direction buttons get this touch listener for the pad image as well as the click
        // listener below, because the touch listener returns false and lets the click through.
        mLeftButton.setOnTouchListener(mOnTouchListener);
        mRightButton.setOnTouchListener(mOnTouchListener);
        mUpButton.setOnTouchListener(mOnTouchListener);
        mDownButton.setOnTouchListener(mOnTouchListener);

        mHomeButton.setOnClickListener(onSingleClickListener);
        mMenuButton.setOnClickListener(onSingleClickListener);
        mPowerButton.setOnClickListener(onSingleClickListener);
        mBackButton.setOnClickListener(onSingleClickListener);
        mOkButton.setOnClickListener(onSingleClickListener);
        mLeftButton.setOnClickListener(onSingleClickListener);
        mRightButton.setOnClickListener(onSingleClickListener);
        mUpButton.setOnClickListener(onSingleClickListener);
        mDownButton.setOnClickListener(onSingleClickListener);

        // Long presses are wired only for device type 10002; other devices keep tap-to-send only.
        if(mDevice.getDeviceType() == 10002){
            mHomeButton.setOnLongClickListener(mButtOnLongClickListener);
            mMenuButton.setOnLongClickListener(mButtOnLongClickListener);
            mPowerButton.setOnLongClickListener(mButtOnLongClickListener);
            mBackButton.setOnLongClickListener(mButtOnLongClickListener);
            mOkButton.setOnLongClickListener(mButtOnLongClickListener);
            mLeftButton.setOnLongClickListener(mButtOnLongClickListener);
            mRightButton.setOnLongClickListener(mButtOnLongClickListener);
            mUpButton.setOnLongClickListener(mButtOnLongClickListener);
            mDownButton.setOnLongClickListener(mButtOnLongClickListener);
        }
    }

    OnSingleClickListener onSingleClickListener = new OnSingleClickListener(){

        @Override
        public void doOnClick(View v) {
            // Unlike the long-press path, the tag is cast straight to String, so a tag of another
            // type throws ClassCastException here.
            int index = Integer.parseInt((String) v.getTag());
            sendCode(index);
        }

    };

    /**
     * Expects RmtApplaction.mControlDevice to be set and the intent to carry INTENT_SUB_RM, since
     * both are dereferenced before any view is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_mibox_layout);
        mDevice = RmtApplaction.mControlDevice;
        mIrDevice = (SubIRTableData)getIntent().getSerializableExtra("INTENT_SUB_RM");
        setTitle(mIrDevice.getName());
        mRmUnit = new RmUnit(mDevice, this);
        findView();
        setLitener();
        creatCodeToDB();
    }


    /**
     * ACTION_DOWN shows the highlighted arrow and ACTION_UP restores rm_mibox_all; other actions
     * such as ACTION_CANCEL leave the current image untouched.
     */
    private class MyOnTouchListener implements OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (view.getId()) {
                case R.id.bt_mibox_up:
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_up));
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
                    }
                    break;
                case R.id.bt_mibox_down:
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_down));
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
                    }
                break;
                case R.id.bt_mibox_left:
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_left));
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
                    }
                break;
                case R.id.bt_mibox_right:
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_right));
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        mDirectionLayout.setImageDrawable(getResources().getDrawable(R.drawable.rm_mibox_all));
                    }
                break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the button still runs its own click
            // and long-click handling.
            return false;
        }

    }

    /**
     * Turns a hex string into bytes, two characters per byte: "0aff" gives {0x0a, -1}, since "ff"
     * parses to 255 and narrows to -1. An odd trailing character is ignored (length 5 yields 2
     * bytes), and non-hex text throws NumberFormatException.
     */
    public byte[] parseStringToByte(String string) {

        int  i = 0;
        int  r_index = 0;
        byte[] b = new byte[string.length()/2];
        while(r_index < string.length() / 2){
            b[r_index] = (byte)Integer.parseInt(string.substring(i, i + 2),16);
            r_index++;
            i += 2;
        }
        return b;
    }
}
