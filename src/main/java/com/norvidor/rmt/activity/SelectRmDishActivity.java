/*
 * Shows a remote keypad for one sub-remote record and turns a key press into a move to another
 * screen that carries that key's stored infrared code. onCreate reads the caller's flags and the
 * sub-remote from the Intent, binds the views and attaches listeners, then seeds the database.
 * Seeding runs in InitDataTask only when the sub-remote has no ButtonData rows yet; it writes 49
 * buttons whose hex codes are converted by parseStringToByte. Every key, whether tapped, long-held
 * or long-pressed on the round pad, ends in sendCode with an integer index. sendCode looks up the
 * ButtonData and CodeData rows and picks the next activity from the flags. The two DAO fields are
 * created lazily and shared by all of these paths.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DishUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MiCyclView;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnLongThouchClickListener;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class SelectRmDishActivity extends BaseActivity {
    
    private Button btn_one;
    private Button btn_two;
    private Button btn_three;
    private Button btn_four;
    private Button btn_five;
    private Button btn_six;
    private Button btn_senven;
    private Button btn_eight;
    private Button btn_nine;
    private Button btn_star;
    private Button btn_zero;
    private Button btn_pound;
    private Button btn_yellow;
    private Button btn_green;
    private Button btn_red;
    private Button btn_bule;
    /**
     * Created lazily by whichever of creatCodeToDB, InitDataTask or sendCode runs first, then
     * reused by the others.
     */
    private CodeDataDao mCodeDataDao;
    private ButtonDataDao mButtonDataDao;
    /**
     * Sub-remote passed in as INTENT_SUB_RM; its id keys every button lookup and every row written
     * during seeding.
     */
    private SubIRTableData mSubIRTableData;
    private MiCyclView mMiCyclView;
    
    /**
     * Device passed in as INTENT_DEVICE; forwarded whole to the automation screens, or by id to
     * the scene screen.
     */
    private ManageDevice mControlDevice;
    /**
     * Set from INTENT_EDIT_BUTTON; when true, a chosen key's single code goes to
     * RmGroupButtonStudyActivity without asking for a name.
     */
    private boolean mEditGroupButton;
    /**
     * Set from INTENT_ADD_TIMER; selects the timer-task path in sendCode when no group, EAIR or
     * special device-type case applies.
     */
    private boolean mAddRmTimer;
    private boolean mFromEair;
    /**
     * Read from INTENT_SENSOR, defaulting to 10004 when absent; 10017 and 10018 each force the
     * single-code path and choose its destination.
     */
    private int mDeviceType;
    
    /**
     * Shared by every tapped key: the view's tag must be a String holding the key's index, so a
     * missing or non-numeric tag throws before sendCode is reached.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendCode(Integer.parseInt((String) view.getTag()));
        }
    };
    
    /**
     * Decides whether seeding is needed: when the sub-remote has no ButtonData rows yet,
     * InitDataTask is started and this method returns at once while the task runs; a SQLException
     * is only printed.
     */
    private void creatCodeToDB() {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            
            List<ButtonData> rmList = mButtonDataDao.queryButtonBySubId(mSubIRTableData.getId());
            if (rmList.isEmpty()) {
                new InitDataTask().execute();
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the 49 keys, indexes 0 to 48, for the sub-remote in the background while a
     * non-cancelable progress dialog covers the screen.
     */
    class InitDataTask extends AsyncTask<Void, Void, Void> {
        
        MyProgressDialog myProgressDialog;
        
        @Override
        protected Void doInBackground(Void... params) {
            // Called before any getSendCond lookup in the loop below.
            DishUnit.init();
            try {
                if (mButtonDataDao == null) {
                    mButtonDataDao = new ButtonDataDao(getHelper());
                }
                if (mCodeDataDao == null) {
                    mCodeDataDao = new CodeDataDao(getHelper());
                }
                for (int i = 0; i < 49; i++) {
                    // The table is re-read on each pass so the id just written is seen. The new id
                    // is one more than the id of the last row returned: rows ending with id 57
                    // give 58, and an empty table starts at 1.
                    List<ButtonData> rmList = mButtonDataDao.queryForAll();
                    ButtonData rmData = new ButtonData();
                    if (rmList != null && !rmList.isEmpty()) {
                        rmData.setId(rmList.get(rmList.size() - 1).getId() + 1);
                    }
                    else {
                        rmData.setId(1);
                    }
                    rmData.setSubIRId(mSubIRTableData.getId());
                    rmData.setIndex(i);
                    mButtonDataDao.createOrUpdate(rmData);
                    
                    CodeData codeData = new CodeData();
                    // Each code row is linked to its button through the id assigned above, so the
                    // button has to be written first.
                    codeData.setButtonId(rmData.getId());
                    String strCode = DishUnit.getSendCond(i);
                    // The key's code comes from DishUnit as a hex string, keyed by the same index
                    // i that is stored on the button.
                    codeData.setIrCode(parseStringToByte(strCode));
                    mCodeDataDao.createOrUpdate(codeData);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Because the dialog is not cancelable, the keypad cannot be used until onPostExecute
            // dismisses it.
            myProgressDialog = MyProgressDialog.createDialog(SelectRmDishActivity.this);
            myProgressDialog.setMessage(R.string.init_data);
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
        }
        
    }
    
    /**
     * Binds every key and the round pad from rm_dish_layout; it must run before setListener, which
     * dereferences these fields.
     */
    private void findView() {
        
        btn_sat = (Button) findViewById(R.id.btn_sat);
        btn_mute = (Button) findViewById(R.id.btn_mute);
        btn_open = (Button) findViewById(R.id.btn_open);
        btn_main_menu = (Button) findViewById(R.id.btn_main_menu);
        btn_input_source = (Button) findViewById(R.id.btn_input_source);
        btn_page_up = (Button) findViewById(R.id.btn_page_up);
        btn_page_down = (Button) findViewById(R.id.btn_page_down);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_reduce = (Button) findViewById(R.id.btn_reduce);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_information = (Button) findViewById(R.id.btn_information);
        btn_schedules = (Button) findViewById(R.id.btn_schedules);
        btn_show_the_search = (Button) findViewById(R.id.btn_show_the_search);
        btn_instant_watch = (Button) findViewById(R.id.btn_instant_watch);
        btn_red = (Button) findViewById(R.id.btn_red);
        btn_green = (Button) findViewById(R.id.btn_green);
        btn_yellow = (Button) findViewById(R.id.btn_yellow);
        btn_bule = (Button) findViewById(R.id.btn_bule);
        btn_jump_forward = (Button) findViewById(R.id.btn_jump_forward);
        btn_dvr = (Button) findViewById(R.id.btn_dvr);
        btn_jump_back = (Button) findViewById(R.id.btn_jump_back);
        btn_reverse = (Button) findViewById(R.id.btn_reverse);
        btn_suspended = (Button) findViewById(R.id.btn_suspended);
        btn_quick_turn = (Button) findViewById(R.id.btn_quick_turn);
        btn_stop = (Button) findViewById(R.id.btn_stop);
        btn_video = (Button) findViewById(R.id.btn_video);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_two = (Button) findViewById(R.id.btn_two);
        btn_three = (Button) findViewById(R.id.btn_three);
        btn_four = (Button) findViewById(R.id.btn_four);
        btn_five = (Button) findViewById(R.id.btn_five);
        btn_six = (Button) findViewById(R.id.btn_six);
        btn_senven = (Button) findViewById(R.id.btn_senven);
        btn_eight = (Button) findViewById(R.id.btn_eight);
        btn_nine = (Button) findViewById(R.id.btn_nine);
        btn_star = (Button) findViewById(R.id.btn_star);
        btn_zero = (Button) findViewById(R.id.btn_zero);
        btn_pound = (Button) findViewById(R.id.btn_pound);
        
        btn_swap = (Button) findViewById(R.id.btn_swap);
        btn_lash_picture = (Button) findViewById(R.id.btn_lash_picture);
        btn_sprite_location = (Button) findViewById(R.id.btn_sprite_location);
        btn_bilingual = (Button) findViewById(R.id.btn_bilingual);
        
        // The round pad reports its items by position through its own listener rather than through
        // a view tag.
        mMiCyclView = (MiCyclView) findViewById(R.id.btn_round);
    }
    
    /**
     * Looks up the ButtonData row for the sub-remote and key index, then that button's CodeData
     * rows; when no codes are found the press is ignored. Group editing, EAIR callers and device
     * types 10017 and 10018 accept only one code. Other callers either name the key for a scene or
     * go to the timer screen.
     */
    private void sendCode(int pos) {
        try {
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            final ButtonData button = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), pos);
            List<CodeData> codeList = mCodeDataDao.queryCodeByButtonId(button.getId());
            if (codeList != null && !codeList.isEmpty()) {
                final Intent intent = new Intent();
                // These callers take exactly one CodeData object, so a key holding more than one
                // code is refused with a toast.
                if (mEditGroupButton || mFromEair || mDeviceType == 10017 || mDeviceType == 10018) {
                    if (codeList.size() > 1) {
                        CommonUnit.toastShow(this, R.string.not_select_group_button);
                        return;
                    }
                    // Put into the Intent now so that both the group-study path and the naming
                    // path below carry it.
                    intent.putExtra("INTENT_CODE_DATA", (Serializable) codeList.get(0));
                    if (mEditGroupButton) {
                        intent.setClass(this, RmGroupButtonStudyActivity.class);
                    }
                    else {
                        // The naming dialog is shown on the UI thread, and the Intent is completed
                        // and started only in its callback. The method therefore returns here
                        // instead of reaching the shared startActivity below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BLAlert.showEditAlert(SelectRmDishActivity.this, R.string.input_order_name_hint, button.getName(),
                                        new BLAlert.OnAlertClick() {
                                    @Override
                                    public void onClick(String cmdName) {
                                        intent.putExtra("INTENT_DEVICE", mControlDevice);
                                        intent.putExtra("INTENT_NAME", cmdName);
                                        // Destination by device type: 10017 goes to
                                        // IPCSetIFTTTActivity and 10018 to
                                        // S1SelectCommandActivity. Any other type, such as the
                                        // default 10004 with INTENT_FROM_EAIR set, goes to
                                        // A1AddIFTTTActivity.
                                        if (mDeviceType == 10017) {
                                            intent.setClass(SelectRmDishActivity.this, IPCSetIFTTTActivity.class);
                                        }
                                        else if (mDeviceType == 10018) {
                                            intent.setClass(SelectRmDishActivity.this, S1SelectCommandActivity.class);
                                        }
                                        else {
                                            intent.setClass(SelectRmDishActivity.this, A1AddIFTTTActivity.class);
                                        }
                                        startActivity(intent);
                                        // The transition animation is applied through the parent
                                        // activity that hosts this screen; this screen is then
                                        // closed.
                                        getParent()
                                                .overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                        finish();
                                    }
                                });
                            }
                        });
                        return;
                    }
                }
                else {
                    // Without the timer flag the key becomes a scene action. The user names it,
                    // and AddSceneActivity receives the button id and the device id rather than
                    // the code itself.
                    if (!mAddRmTimer) {
                        BLAlert.showEditAlert(this, R.string.input_order_name_hint, button.getName(),
                                new BLAlert.OnAlertClick() {
                            @Override
                            public void onClick(String cmdName) {
                                intent.putExtra("INTENT_ACTION", button.getId());
                                intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                intent.putExtra("INTENT_NAME", cmdName);
                                intent.setClass(SelectRmDishActivity.this, AddSceneActivity.class);
                                startActivity(intent);
                                getParent()
                                        .overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                finish();
                            }
                        });
                        return;
                    }
                    else {
                        // The timer screen receives the whole button and sub-remote, plus the
                        // flag, which is always true on this branch.
                        intent.putExtra("INTENT_EDIT_BUTTON", button);
                        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                        intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                        intent.setClass(this, RmAddTimerTaskActivity.class);
                    }
                }
                // Reached only by the group-edit and timer paths; unlike the naming paths, this
                // screen is not finished here.
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Keys bound in findView. In setListener, add, reduce, page, jump, reverse and quick-turn get
     * the long-touch listener instead of the tap listener.
     */
    private Button btn_sat;
    private Button btn_mute;
    private Button btn_open;
    private Button btn_main_menu;
    private Button btn_input_source;
    private Button btn_page_up;
    private Button btn_page_down;
    private Button btn_add;
    private Button btn_reduce;
    private Button btn_ok;
    private Button btn_cancel;
    private Button btn_return;
    private Button btn_information;
    private Button btn_schedules;
    private Button btn_show_the_search;
    private Button btn_instant_watch;
    private Button btn_jump_forward;
    private Button btn_dvr;
    private Button btn_jump_back;
    private Button btn_reverse;
    private Button btn_suspended;
    private Button btn_quick_turn;
    private Button btn_stop;
    private Button btn_video;
    private Button btn_play;
    
    private Button btn_swap;
    private Button btn_lash_picture;
    private Button btn_sprite_location;
    private Button btn_bilingual;
    
    /**
     * Every field used here must already be bound by findView. Taps and long holds both route the
     * view tag to sendCode.
     */
    private void setListener() {
        btn_sat.setOnClickListener(clickListener);
        btn_mute.setOnClickListener(clickListener);
        btn_open.setOnClickListener(clickListener);
        btn_main_menu.setOnClickListener(clickListener);
        btn_input_source.setOnClickListener(clickListener);
        btn_ok.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
        btn_return.setOnClickListener(clickListener);
        btn_information.setOnClickListener(clickListener);
        btn_schedules.setOnClickListener(clickListener);
        btn_show_the_search.setOnClickListener(clickListener);
        btn_instant_watch.setOnClickListener(clickListener);
        btn_red.setOnClickListener(clickListener);
        btn_green.setOnClickListener(clickListener);
        btn_yellow.setOnClickListener(clickListener);
        btn_bule.setOnClickListener(clickListener);
        btn_dvr.setOnClickListener(clickListener);
        btn_suspended.setOnClickListener(clickListener);
        btn_stop.setOnClickListener(clickListener);
        btn_video.setOnClickListener(clickListener);
        btn_play.setOnClickListener(clickListener);
        btn_one.setOnClickListener(clickListener);
        btn_two.setOnClickListener(clickListener);
        btn_three.setOnClickListener(clickListener);
        btn_four.setOnClickListener(clickListener);
        btn_five.setOnClickListener(clickListener);
        btn_six.setOnClickListener(clickListener);
        btn_senven.setOnClickListener(clickListener);
        btn_eight.setOnClickListener(clickListener);
        btn_nine.setOnClickListener(clickListener);
        btn_star.setOnClickListener(clickListener);
        btn_zero.setOnClickListener(clickListener);
        btn_pound.setOnClickListener(clickListener);
        
        btn_swap.setOnClickListener(clickListener);
        btn_lash_picture.setOnClickListener(clickListener);
        btn_sprite_location.setOnClickListener(clickListener);
        btn_bilingual.setOnClickListener(clickListener);
        
        // These eight keys get the long-touch listener, so they send through its doOnLong callback
        // rather than through clickListener.
        btn_add.setOnTouchListener(mOnLongThouchClickListener);
        btn_reduce.setOnTouchListener(mOnLongThouchClickListener);
        
        btn_page_up.setOnTouchListener(mOnLongThouchClickListener);
        btn_page_down.setOnTouchListener(mOnLongThouchClickListener);
        
        btn_jump_back.setOnTouchListener(mOnLongThouchClickListener);
        btn_jump_forward.setOnTouchListener(mOnLongThouchClickListener);
        
        btn_reverse.setOnTouchListener(mOnLongThouchClickListener);
        btn_quick_turn.setOnTouchListener(mOnLongThouchClickListener);
        
        mMiCyclView.setOnItemLongListener(new MiCyclView.OnItemLongClickListener() {
            
            @Override
            public void onItemLongClick(int pos) {
                // Maps round-pad positions to key indexes: 0 to 10, 1 to 12, 2 to 13 and 3 to 11.
                // Position 4 and any other value leave the index at 0.
                int index = 0;
                switch (pos) {
                    case 0:
                        index = 10;
                        break;
                    case 1:
                        index = 12;
                        break;
                    case 2:
                        index = 13;
                        break;
                    case 3:
                        index = 11;
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }
                sendCode(index);
            }
        });
    }
    
    /**
     * Only doOnLong acts, using the same tag rule as the tap listener; the start, end and cancel
     * callbacks do nothing.
     */
    private OnLongThouchClickListener mOnLongThouchClickListener = new OnLongThouchClickListener() {
        
        @Override
        public void doOnLongStart(View v) {
        
        }
        
        @Override
        public void doOnLongEnd(View v) {
        
        }
        
        @Override
        public void doOnLong(View v) {
            sendCode(Integer.parseInt((String) v.getTag()));
        }
        
        @Override
        public void doCancel(View v) {
        
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_dish_layout);
        // All extras are read before findView and setListener, so the flags are set before any key
        // can reach sendCode.
        mControlDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        findView();
        
        // Five backgrounds for the round pad: the normal state first, then pressed up, right, down
        // and left.
        mMiCyclView.setBgList(new int[] {
                R.drawable.keyv_bt_round_normal, R.drawable.keyv_bt_round_press_up, R.drawable.keyv_bt_round_press_right,
                R.drawable.keyv_bt_round_press_down, R.drawable.keyv_bt_round_press_left
        });
        
        setListener();
        // Runs last, after the listeners are attached, and may start InitDataTask in the
        // background.
        creatCodeToDB();
    }
    
    /**
     * Converts a hex string two characters at a time: "0AFF" gives length 2 and the bytes 10 and
     * -1, because 255 cast to byte wraps to -1. An odd trailing character is dropped since the
     * length is halved with integer division. Any pair that is not hex throws
     * NumberFormatException.
     */
    public byte[] parseStringToByte(String str) {
        // 1 byte = 8 bit = 2 hex chars
        int length = str.length() / 2;
        byte[] bRet = new byte[length];
        
        // start advances by two alongside i, so pair i begins at character 2*i.
        for (int i = 0, start = 0; i < length; i++) {
            bRet[i] = (byte) Integer.parseInt(str.substring(start, start + 2), 16);
            start += 2;
        }
        return bRet;
    }
    
}
