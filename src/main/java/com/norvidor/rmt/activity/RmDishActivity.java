/*
 * Shows a remote-control key screen and sends stored infrared codes for whichever key is used.
 * Each button's view tag holds an index; click, repeat-touch and dial long-press handlers all pass
 * that index to sendCode. sendCode finds the ButtonData row for the current sub IR table and
 * index, loads its CodeData list, and hands the list to RmUnit for transmission. onCreate must
 * take the device and sub table before listeners are wired and the database is checked, because
 * both steps read them. On first use, a background task seeds 49 button rows with codes built by
 * DishUnit.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.DishUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.MiCyclView;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnLongThouchClickListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity runs inside a parent activity, since the long-click path starts its transition
 * through getParent().
 */
public class RmDishActivity extends BaseActivity {

    /**
     * Each button's layout tag must be a decimal index string, which the handlers parse with
     * Integer.parseInt.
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
    private Button btn_red;
    private Button btn_green;
    private Button btn_yellow;
    private Button btn_bule;
    private Button btn_jump_forward;
    private Button btn_dvr;
    private Button btn_jump_back;
    private Button btn_reverse;
    private Button btn_suspended;
    private Button btn_quick_turn;
    private Button btn_stop;
    private Button btn_video;
    private Button btn_play;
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
    private Button btn_swap;
    private Button btn_lash_picture;
    private Button btn_sprite_location;
    private Button btn_bilingual;
    
    
    /**
     * Dial view bound to R.id.btn_round. Only its long-press callback is wired, and it maps four
     * positions to key indexes.
     */
    private MiCyclView mMiCyclView;
    /**
     * Sends code lists on behalf of mControlDevice. Built in onCreate before any listener can
     * fire.
     */
    private RmUnit mRmUnit;
    /**
     * Comes from the "INTENT_SUB_RM" extra. Its id scopes every button lookup and seeding on this
     * screen.
     */
    private SubIRTableData mSubIRTableData;
    /**
     * The DAOs are created lazily by whichever method first needs them. Every entry point repeats
     * the null check, so call order never matters.
     */
    private ButtonDataDao mButtonDataDao;
    private CodeDataDao mCodeDataDao;
    
    /**
     * Read from the RmtApplaction static field in onCreate. It supplies the device type and the
     * timer task list.
     */
    private ManageDevice mControlDevice;
    
    OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The tag is cast straight to String, so a non-String tag throws here rather than
            // being converted.
            sendCode(Integer.parseInt((String) v.getTag()));
        }
    } ;
    
    /**
     * Seeds the default key codes only when the current sub IR table has no button rows at all.
     */
    private void creatCodeToDB() {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            List<ButtonData> queryButtonBySubId = mButtonDataDao.queryButtonBySubId(
                    mSubIRTableData.getId());
            // A table that already has any rows is left as it is, even if it has fewer than the 49
            // rows the task inserts.
            if (queryButtonBySubId.isEmpty() ) {
                // Runs asynchronously, so onCreate returns while seeding continues behind a
                // non-cancelable progress dialog.
                new InitDataTask().execute();
            }
        } catch (SQLException e) {
            // SQL failures are only printed, so the screen stays usable but may hold no codes.
            e.printStackTrace();
        }
        
    }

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
        mMiCyclView = (MiCyclView) findViewById(R.id.btn_round);
    }
    
    // Long press on a learned button opens the timer task editor
    private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
            // String.valueOf accepts any tag object before parsing, unlike the cast in the click
            // listener.
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            try {
                if (mButtonDataDao == null) {
                    mButtonDataDao = new ButtonDataDao(getHelper());
                }
                if (mCodeDataDao == null) {
                    mCodeDataDao = new CodeDataDao(getHelper());
                }
                // A key is looked up by the pair of sub table id and key index, the same pair the
                // seeding task writes.
                ButtonData checkButtonExist = mButtonDataDao.checkButtonExist(
                        mSubIRTableData.getId(), index);
                List<CodeData> queryCodeByButtonId = mCodeDataDao.queryCodeByButtonId(checkButtonExist.getId());
                // A key counts as learned only when at least one code row exists for it. Otherwise
                // a toast is shown and nothing opens.
                if (queryCodeByButtonId != null && !queryCodeByButtonId.isEmpty()) {
                    // at most 15 timer tasks per device
                    if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
                        // The editor receives both the button row and the sub table, so it can
                        // attach the task to this exact key.
                        Intent intent = new Intent(RmDishActivity.this, RmAddTimerTaskActivity.class);
                        intent.putExtra("INTENT_EDIT_BUTTON", checkButtonExist);
                        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                        startActivity(intent);
                        // The transition is applied on the parent activity that hosts this screen.
                        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    } else {
                        CommonUnit.toastShow(RmDishActivity.this, R.string.err_timer_max_size);
                    }
                } else {
                    CommonUnit.toastShow(RmDishActivity.this, R.string.button_unstudy);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire on release.
            return true;
        }
    };
    /**
     * Drives the repeatable keys. Only doOnLong sends a code, and the start, end and cancel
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
    
    /**
     * Resolves a key index to its stored codes and transmits them. Nothing is sent when the lookup
     * yields no codes.
     */
    private void sendCode(int index) {
        
        try {
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            ButtonData checkButtonExist = mButtonDataDao.checkButtonExist(
                    mSubIRTableData.getId(), index);
            List<CodeData> queryCodeByButtonId = mCodeDataDao.queryCodeByButtonId(checkButtonExist.getId());
            if (queryCodeByButtonId != null && !queryCodeByButtonId.isEmpty()) {
                // The whole code list goes to RmUnit in one call. Both callbacks are empty, so the
                // send result is never shown to the user.
                mRmUnit.sendRmCode(queryCodeByButtonId, new AsyncTaskCallBack() {
                    
                    @Override
                    public void onPreExecute() {
                        
                    }
                    
                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                    }
                });
            }
        } catch (SQLException e) {
            // Database errors are printed and the key press silently does nothing.
            e.printStackTrace();
        }
        
        
    }
    
    /**
     * 设置监听
     */
    private void setListener() {
        
        // Single-shot keys send one code per click through clickListener.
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
        
        //长按监听
        btn_add.setOnTouchListener(mOnLongThouchClickListener);
        // These keys use the touch listener instead of a click listener, so a press is handled
        // through its doOnLong callback.
        btn_reduce.setOnTouchListener(mOnLongThouchClickListener);
        btn_page_up.setOnTouchListener(mOnLongThouchClickListener);
        btn_page_down.setOnTouchListener(mOnLongThouchClickListener);
        btn_jump_back.setOnTouchListener(mOnLongThouchClickListener);
        btn_jump_forward.setOnTouchListener(mOnLongThouchClickListener);
        btn_reverse.setOnTouchListener(mOnLongThouchClickListener);
        btn_quick_turn.setOnTouchListener(mOnLongThouchClickListener);
        
        mMiCyclView.setOnItemLongListener(new MiCyclView.OnItemLongClickListener() {
            
            @Override
            public void onItemLongClick(int position) {
                // Dial positions map to key indexes as 0→10, 1→12, 2→13 and 3→11. For example,
                // long-pressing position 2 sends the codes stored at index 13. Any other position
                // leaves index 0 and sends the index-0 key.
                int index = 0;
                switch (position) {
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
                

                default:
                    break;
                }
                sendCode(index);
            }
        });
        // Only device type 10002 gets the timer shortcut on the power key. For other types, a long
        // press on it has no effect here.
        if (mControlDevice.getDeviceType() == 10002) {
            btn_open.setOnLongClickListener(mButtOnLongClickListener);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: device and sub table must be set before setListener reads the device type
        // and creatCodeToDB reads the sub id.
        setContentView(R.layout.rm_dish_layout);
        mControlDevice = RmtApplaction.mControlDevice;
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra(
                "INTENT_SUB_RM");
        mRmUnit = new RmUnit(mControlDevice, this);
        findView();
        // Five backgrounds: an idle image followed by one pressed image for each of four
        // directions.
        mMiCyclView.setBgList(new int[] {R.drawable.keyv_bt_round_normal,R.drawable.keyv_bt_round_press_up,R.drawable.keyv_bt_round_press_right,R.drawable.keyv_bt_round_press_down,R.drawable.keyv_bt_round_press_left});
        setListener();
        creatCodeToDB();
    }
    
    /**
     * 将十六进制字符串转换为字节数组
     * @param ir
     * @return byte[]
     */
    public byte[] parseStringToByte(String ir) {
        // Reads two hex characters per byte. An odd trailing character is ignored, and non-hex
        // input throws NumberFormatException. For example, "0aFF1" has length 5, so 2 bytes are
        // made: 0x0a, then 255 cast to byte, which is -1.
        byte[] result = new byte[ir.length() / 2];
        int begin = 0;
        for (int i = 0; i < result.length; i++) {
            String substring = ir.substring(begin, begin + 2);
            result[i] = (byte) Integer.parseInt(substring, 16);
            begin += 2;
        }
        return result;
    }
    
   /**
    * Inserts 49 default key rows and their codes for the current sub table while a blocking dialog
    * is shown.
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
                List<ButtonData> buttonDatas = new ArrayList<ButtonData>();
                List<CodeData> codeDatas = new ArrayList<CodeData>();
                // New ids continue from the id of the last row queryForAll returns, plus one. With
                // an empty table they start at 1. For example, if the last id is 120, the new rows
                // get 121 to 169.
                long maxId = 1;
                List<ButtonData> queryForAll = mButtonDataDao.queryForAll();
                if (queryForAll != null && !queryForAll.isEmpty()) {
                    maxId = queryForAll.get(queryForAll.size() - 1).getId() + 1;
                }
                // Indexes 0 to 48 each get one button row and one code row, with the code
                // converted from DishUnit's hex string.
                for (int i = 0; i < 49; i++) {
                    ButtonData buttonData = new ButtonData();
                    buttonData.setSubIRId(mSubIRTableData.getId());
                    buttonData.setIndex(i);
                    buttonData.setId(maxId + i);
                    buttonDatas.add(buttonData);
                    CodeData codeData = new CodeData();
                    // Ids are assigned here rather than by the database, so each code row can
                    // reference its button before either is inserted.
                    codeData.setButtonId(buttonData.getId());
                    String sendCond = DishUnit.getSendCond(i);
                    codeData.setIrCode(parseStringToByte(sendCond));
                    codeDatas.add(codeData);
                }
                // Buttons are inserted before the codes that point at them.
                mButtonDataDao.insertData(buttonDatas);
                mCodeDataDao.insertData(codeDatas);
            } catch (SQLException e) {
                // Failures are printed, and onPostExecute still runs and closes the dialog.
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog was created in onPreExecute, which runs on the UI thread before
            // doInBackground, so it exists by now.
            myProgressDialog.dismiss();
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(RmDishActivity.this);
            myProgressDialog.setMessage(R.string.init_data);
            // Non-cancelable, so the user cannot dismiss the dialog and press keys while seeding
            // is unfinished.
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }
        
    }
    
}
