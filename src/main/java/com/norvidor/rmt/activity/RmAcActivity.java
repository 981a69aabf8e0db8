/*
 * Drives an air-conditioner infrared remote screen for one sub-remote passed in the intent.
 * onCreate loads the saved CloudCodeData row for that sub-remote, then reads its code file through
 * BLIrdaConLib to learn the supported modes, statuses, wind speeds and temperature range. Most
 * button clicks change the shared mCloudCodeData, record the pressed key in mPressKeyNum, and call
 * sendCode, which builds an IR frame from that state and sends it through RmUnit. initHasTemView
 * then redraws the screen, and the state is written back to the database when a send completes. A
 * long press on power builds the same frame but hands it to the timer screen instead of sending
 * it.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.TypeValue;
import com.norvidor.rmt.db.dao.CloudCodeDataDao;
import com.norvidor.rmt.db.data.CloudCodeData;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class RmAcActivity extends BaseActivity {

    /**
     * Created lazily, in queryAcInfo or in the send callback, and then reused for every lookup and
     * save.
     */
    private CloudCodeDataDao mCloudCodeDataDao;

    /**
     * Persisted remote state: power status, temperature, mode, wind speed and code file name.
     * Handlers change it, sendCode reads it, and the send callback saves it.
     */
    private CloudCodeData mCloudCodeData;

    /**
     * Read from the "INTENT_SUB_RM" extra. Its id selects the CloudCodeData row, and it is
     * forwarded unchanged to the timer screen.
     */
    private SubIRTableData mSubIRTableData;

    /**
     * Stays null if there is no data row or the code file is missing, and is null if parsing
     * fails. Every later handler path runs only after initData has set it.
     */
    private BLIrdaConProduct mBLIrdaConProduct;

    private TextView mAcNumText;

    /**
     * Key index passed to irda_low_data_output. Each handler sets it before calling sendCode or
     * toAddTimerActivity.
     */
    private int mPressKeyNum;

    private Button mPowerButton;

    private Button mModeButton;

    private Button mTemAddButton;

    private Button mTemRedButton;

    private Button mWindAddButton;

    private Button mWindRedButton;

    private RelativeLayout mTemInfoLayout;

    private ImageView mModeImageView;

    private ImageView mWindImageView;

    private TextView mTemView;

    private TextView mRoomTemText;

    /**
     * Mode labels, index-aligned with mModeIconList. Stays null when initData takes the no-state
     * path.
     */
    private String[] mModes;

    /**
     * The typeVale at each index is the mode code for the label at the same index in mModes.
     * showModeAlert maps the chosen row back through it.
     */
    private ArrayList<TypeValue> mModeIconList = new ArrayList<TypeValue>();

    private RmUnit mRmUnit;

    private MyOnTouchListener mOnTouchListener;

    private BLIrdaConLib mBLIrdaConLib;

    private LinearLayout mTemLayout;

    private LinearLayout mWindLayout;

    /**
     * True when the code file reports any mode, status, wind-direction or wind-speed entries. When
     * false, every key simply turns the remote on and sends its key index.
     */
    private boolean mHasTemAc = false;

    /**
     * Key indices 0 to 5. These match the literal mPressKeyNum values the handlers assign.
     */
    private final int SWITCH = 0;

    private final int MODE = 1;

    private final int TEM_ADD = 2;

    private final int TEM_RED = 3;

    private final int WIND_ADD = 4;

    private final int WIND_RED = 5;

    /**
     * findView must run before setListener and initData, because both touch the views. queryAcInfo
     * must run before initData, which needs mCloudCodeData. On failure a non-cancelable alert
     * closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_fix_ac_layout);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        // Bound to the application-wide control device. All IR frames from this screen go out
        // through it.
        mRmUnit = new RmUnit(RmtApplaction.mControlDevice, this);
        mOnTouchListener = new MyOnTouchListener();
        mBLIrdaConLib = new BLIrdaConLib();
        findView();
        setListener();
        queryAcInfo();
        if (initData()) {
            initHasTemView();
        } else {
            BLAlert.showAlert(this, R.string.err_super_app_data_miss, new BLAlert.OnAlertSelectId() {

                @Override
                public void onClick(int whichButton) {
                    finish();
                }

            }).setCancelable(false);
        }
    }

    /**
     * An SQLException is only printed. mCloudCodeData then stays null, and initData returns false.
     */
    private void queryAcInfo() {
        try {
            if (mCloudCodeDataDao == null) {
                mCloudCodeDataDao = new CloudCodeDataDao(getHelper());
            }
            mCloudCodeData = mCloudCodeDataDao.queryCloudCodeByTemId(mSubIRTableData.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no data row, when the code file is missing (a toast is also
     * shown), or when parsing returns null. Otherwise it configures the screen for a stateful or
     * simple remote and returns true.
     */
    private boolean initData() {
        if (mCloudCodeData == null) {
            return false;
        }
        // Code files live under Settings.CON_CODE and are named by the row's code name. sendCode
        // and toAddTimerActivity rebuild the same path.
        String fileName = Settings.CON_CODE + File.separator + mCloudCodeData.getCodeName();
        if (FileUtils.checkFileExist(fileName)) {
            BLIrdaConLib xxx = new BLIrdaConLib();
            mBLIrdaConProduct = xxx.irda_con_get_info(fileName);
            if (mBLIrdaConProduct == null) {
                return false;
            } else {
                try {
                    // Shows the part of the product name after its last underscore; for example,
                    // "x_25" gives "25". With no underscore, lastIndexOf returns -1, so the whole
                    // name is used. Any exception is swallowed and the text is left unchanged.
                    mAcNumText.setText(getString(R.string.ac_num,
                            mBLIrdaConProduct.name.substring(mBLIrdaConProduct.name.lastIndexOf("_") + 1)));
                } catch (Exception e) {
                }
                // All four counts are zero, so this is a simple remote. The temperature panel is
                // hidden and mModes stays null.
                if (mBLIrdaConProduct.mode_count == 0 && mBLIrdaConProduct.status_count == 0
                        && mBLIrdaConProduct.windirect_count == 0 && mBLIrdaConProduct.windspeed_count == 0) {
                    mHasTemAc = false;
                    setTemViewVisibility(false);
                    return true;
                } else {
                    mHasTemAc = true;
                    setTemViewVisibility(true);
                    ArrayList<Integer> statusList = new ArrayList<Integer>();
                    for (int i = 0; i < mBLIrdaConProduct.status_count; i++) {
                        switch (mBLIrdaConProduct.status[i]) {
                            case 0:
                                statusList.add(0);
                                break;
                            case 1:
                                statusList.add(1);
                                break;
                        }
                    }

                    mModeIconList.clear();
                    // Labels are sized to mode_count. A mode code outside 0 to 4 leaves that label
                    // null, but an entry is still added so the two lists stay aligned.
                    mModes = new String[mBLIrdaConProduct.mode_count];
                    for (int i = 0; i < mBLIrdaConProduct.mode_count; i++) {
                        TypeValue m = new TypeValue();
                        switch (mBLIrdaConProduct.mode[i]) {
                            case 0:
                                mModes[i] = getString(R.string.ac_mode_auto);
                                m.typeVale = 0;
                                break;
                            case 1:
                                mModes[i] = getString(R.string.ac_mode_cool);
                                m.typeVale = 1;
                                break;
                            case 2:
                                mModes[i] = getString(R.string.ac_mode_arefaction);
                                m.typeVale = 2;
                                break;
                            case 3:
                                mModes[i] = getString(R.string.ac_mode_ventilate);
                                m.typeVale = 3;
                                break;
                            case 4:
                                mModes[i] = getString(R.string.ac_mode_hot);
                                m.typeVale = 4;
                                break;
                        }
                        mModeIconList.add(m);
                    }

                    for (int i = 0; i < mBLIrdaConProduct.windspeed_count; i++) {
                        TypeValue w = new TypeValue();
                        switch (mBLIrdaConProduct.windspeed[i]) {
                            case 0:
                                w.typeVale = 0;
                                break;
                            case 1:
                                w.typeVale = 1;
                                break;
                            case 2:
                                w.typeVale = 2;
                                break;
                            case 3:
                                w.typeVale = 3;
                                break;
                        }
                    }

                }
            }
        } else {
            CommonUnit.toastShow(this, R.string.lose_cloud_code);
            return false;
        }
        return true;
    }

    private void findView() {
        mAcNumText = (TextView) findViewById(R.id.ac_num);
        mTemView = (TextView) findViewById(R.id.tem_view);
        mRoomTemText = (TextView) findViewById(R.id.room_tem);
        mTemLayout = (LinearLayout) findViewById(R.id.ll_ac_tem);
        mWindLayout = (LinearLayout) findViewById(R.id.ll_ac_fan);
        mTemInfoLayout = (RelativeLayout) findViewById(R.id.tem_layout);

        mPowerButton = (Button) findViewById(R.id.btn_ac_power);
        mModeButton = (Button) findViewById(R.id.btn_ac_mode);
        mTemAddButton = (Button) findViewById(R.id.btn_ac_tem_add);
        mTemRedButton = (Button) findViewById(R.id.btn_ac_tem_reduce);

        mWindAddButton = (Button) findViewById(R.id.btn_ac_fan_add);
        mWindRedButton = (Button) findViewById(R.id.btn_ac_fan_reduce);

        mModeImageView = (ImageView) findViewById(R.id.iv_rm_ac_mode);
        mWindImageView = (ImageView) findViewById(R.id.iv_rm_ac_fan);
    }

    /**
     * Redraws the icons, labels, enabled state and temperature from mCloudCodeData. It is called
     * after every state change.
     */
    private void initHasTemView() {
        mRoomTemText.setText(getString(R.string.rm_ac_roomtem_fmt, RmtApplaction.mControlDevice.getTemp()));

        if (mCloudCodeData != null) {
            // Mode 0 and any unknown code both show the auto icon.
            switch (mCloudCodeData.getMode()) {
                case 1:
                    mModeImageView.setBackgroundResource(R.drawable.rm_ac_cooling);
                    break;
                case 2:
                    mModeImageView.setBackgroundResource(R.drawable.rm_ac_dehumidification);
                    break;
                case 3:
                    mModeImageView.setBackgroundResource(R.drawable.rm_ac_ventilation);
                    break;
                case 4:
                    mModeImageView.setBackgroundResource(R.drawable.rm_ac_heating);
                    break;
                default:
                    mModeImageView.setBackgroundResource(R.drawable.rm_ac_auto);
                    break;
            }
            // mModes is only filled for air conditioners with mode information
            if (mModes != null) {
                // Picks the label whose mode code equals the saved mode. If none matches, the
                // button keeps its previous text.
                for (int i = 0; i < mModes.length; i++) {
                    if (mModeIconList.get(i).typeVale == mCloudCodeData.getMode()) {
                        mModeButton.setText(mModes[i]);
                    }
                }
            }

            // Wind speeds 0 to 3 map to auto, low, medium and high icons. Any other value leaves
            // the icon unchanged.
            switch (mCloudCodeData.getWindSpeed()) {
                case 0:
                    mWindImageView.setBackgroundResource(R.drawable.rm_ac_auto);
                    break;
                case 1:
                    mWindImageView.setBackgroundResource(R.drawable.rm_ac_low);
                    break;
                case 2:
                    mWindImageView.setBackgroundResource(R.drawable.rm_ac_in);
                    break;
                case 3:
                    mWindImageView.setBackgroundResource(R.drawable.rm_ac_high);
                    break;
            }

            // Only the lower bound is enforced here; for example, a saved 0 with a minimum of 16
            // becomes 16. The add handler keeps the value at or below the maximum.
            if (mCloudCodeData.getTem() < mBLIrdaConProduct.min_temperature) {
                mCloudCodeData.setTem(mBLIrdaConProduct.min_temperature);
            }

            // While a stateful remote is off, every control except power is disabled, so power is
            // the only way to switch it on.
            if (mCloudCodeData.getStatus() == 0 && mHasTemAc) {
                mTemAddButton.setEnabled(false);
                mTemRedButton.setEnabled(false);
                mModeButton.setEnabled(false);
                mWindAddButton.setEnabled(false);
                mWindRedButton.setEnabled(false);
            } else {
                mTemAddButton.setEnabled(true);
                mTemRedButton.setEnabled(true);
                mModeButton.setEnabled(true);
                mWindAddButton.setEnabled(true);
                mWindRedButton.setEnabled(true);
            }

            // The temperature panel is shown only for a stateful remote that is switched on.
            if (mHasTemAc && mCloudCodeData.getStatus() != 0) {
                setTemViewVisibility(true);
            } else {
                setTemViewVisibility(false);
            }

            mTemView.setText(String.valueOf(mCloudCodeData.getTem()));
        }

    }

    private void setListener() {
        // These touch listeners only swap pressed backgrounds. They return false, so the click
        // listeners below still fire.
        mTemAddButton.setOnTouchListener(mOnTouchListener);
        mTemRedButton.setOnTouchListener(mOnTouchListener);
        mWindAddButton.setOnTouchListener(mOnTouchListener);
        mWindRedButton.setOnTouchListener(mOnTouchListener);

        mPowerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A product with a single status always sends "on". Otherwise the power key
                // toggles 0 and 1. A simple remote always sends status 0 with key 0.
                mPressKeyNum = 0;
                if (mHasTemAc) {
                    if (mBLIrdaConProduct.status_count == 1) {
                        mCloudCodeData.setStatus(1);
                    } else {
                        if (mCloudCodeData.getStatus() == 0) {
                            mCloudCodeData.setStatus(1);
                        } else {
                            mCloudCodeData.setStatus(0);
                        }
                    }
                } else {
                    mCloudCodeData.setStatus(0);
                }
                sendCode();
                initHasTemView();
            }
        });

        mTemAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPressKeyNum = 2;
                if (mBLIrdaConProduct != null) {
                    if (mHasTemAc) {
                        int tem = mCloudCodeData.getTem();
                        // Sends only while below the maximum; for example, at 30 with a maximum of
                        // 30, nothing is sent. The redraw still runs either way.
                        if (tem < mBLIrdaConProduct.max_temperature) {
                            mCloudCodeData.setTem(tem + 1);
                            sendCode();
                        }
                    } else {
                        mCloudCodeData.setStatus(1);
                        sendCode();
                    }
                }
                initHasTemView();
            }
        });

        mTemRedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPressKeyNum = 3;

                if (mBLIrdaConProduct != null) {
                    if (mHasTemAc) {
                        int tem = mCloudCodeData.getTem();
                        // Sends only while above the minimum. At the minimum, the click just
                        // redraws.
                        if (tem > mBLIrdaConProduct.min_temperature) {
                            mCloudCodeData.setTem(tem - 1);
                            sendCode();
                        }
                    } else {
                        mCloudCodeData.setStatus(1);
                        sendCode();
                    }
                }
                initHasTemView();
            }
        });

        mModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a stateful remote this only opens the picker; the send happens in the picker
                // callback. The redraw below runs right away, before any choice is made.
                if (mHasTemAc) {
                    showModeAlert();
                } else {
                    mCloudCodeData.setStatus(1);
                    mPressKeyNum = 1;
                    sendCode();
                }
                initHasTemView();
            }
        });

        mWindAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPressKeyNum = 4;

                if (mHasTemAc) {
                    int windSpeed = mCloudCodeData.getWindSpeed();
                    // Wind speed is kept as an index from 0 to windspeed_count - 1. For example,
                    // with a count of 4 it stops at 3.
                    if (windSpeed < mBLIrdaConProduct.windspeed_count - 1) {
                        mCloudCodeData.setWindSpeed(windSpeed + 1);
                        sendCode();
                    }
                } else {
                    mCloudCodeData.setStatus(1);
                    sendCode();
                }
                initHasTemView();
            }
        });

        mWindRedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPressKeyNum = 5;
                if (mHasTemAc) {
                    int windSpeed = mCloudCodeData.getWindSpeed();
                    // Zero is the floor, so a press at 0 sends nothing.
                    if (windSpeed > 0) {
                        mCloudCodeData.setWindSpeed(windSpeed - 1);
                        sendCode();
                    }
                } else {
                    mCloudCodeData.setStatus(1);
                    sendCode();
                }
                initHasTemView();
            }
        });
        mPowerButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // For device type 10000, the press is consumed and no timer screen is opened.
                if (RmtApplaction.mControlDevice.getDeviceType() == 10000) {
                    return true;
                }
                mPressKeyNum = 0;
                // Unlike the short press, this keeps the current on or off state instead of
                // toggling it, so the timer captures the present state. Returning true stops the
                // short click from also firing.
                if (mHasTemAc) {
                    if (mBLIrdaConProduct.status_count == 1) {
                        mCloudCodeData.setStatus(1);
                    } else {
                        if (mCloudCodeData.getStatus() == 0) {
                            mCloudCodeData.setStatus(0);
                        } else {
                            mCloudCodeData.setStatus(1);
                        }
                    }
                } else {
                    mCloudCodeData.setStatus(0);
                }

                toAddTimerActivity();
                return true;

            }
        });
    }

    /**
     * INVISIBLE keeps the panel's layout space, so the surrounding controls do not move.
     */
    private void setTemViewVisibility(boolean show) {
        if (show) {
            mTemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mTemInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * whichButton is an index into mModes. The same index reads the mode code from mModeIconList.
     */
    private void showModeAlert() {
        BLListAlert.showAlert(this, getString(R.string.select_mode), mModes, null, new BLListAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                mPressKeyNum = 1;
                mCloudCodeData.setMode(mModeIconList.get(whichButton).typeVale);
                sendCode();
                initHasTemView();
            }
        }, null);
    }

    /**
     * Builds the frame the same way sendCode does, using the phone's current hour and minute. It
     * opens the timer screen only while the device holds fewer than 15 timer tasks.
     */
    private void toAddTimerActivity() {
        String filename = Settings.CON_CODE + File.separator + mCloudCodeData.getCodeName();
        if (FileUtils.checkFileExist(filename)) {
            BLIrdaConState state = new BLIrdaConState();
            state.status = mCloudCodeData.getStatus();
            state.temperature = mCloudCodeData.getTem();
            state.hour = CommonUnit.getPhoneHour();
            state.minute = CommonUnit.getPhoneMin();
            state.mode = mCloudCodeData.getMode();
            state.wind_speed = mCloudCodeData.getWindSpeed();
            byte[] irCode = mBLIrdaConLib.irda_low_data_output(filename, mPressKeyNum, 38, state);
            if (RmtApplaction.mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
                Intent intent = new Intent(RmAcActivity.this, RmAddTimerTaskActivity.class);
                intent.putExtra("INTENT_CODE_DATA", irCode);
                intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                startActivity(intent);
                // The transition is applied on the parent activity, so this screen is expected to
                // run inside one.
                this.getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            } else {
                CommonUnit.toastShow(this, R.string.err_timer_max_size);
            }
        } else {
            Toast.makeText(this, R.string.lose_cloud_code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Snapshots mCloudCodeData into a BLIrdaConState, encodes it with the current mPressKeyNum,
     * and sends it asynchronously. If the code file is missing, only a toast appears and nothing
     * is sent or saved, even though the caller has already changed the in-memory state.
     */
    public void sendCode() {
        String filename = Settings.CON_CODE + File.separator + mCloudCodeData.getCodeName();
        if (FileUtils.checkFileExist(filename)) {
            BLIrdaConState state = new BLIrdaConState();
            state.status = mCloudCodeData.getStatus();
            state.temperature = mCloudCodeData.getTem();
            state.hour = CommonUnit.getPhoneHour();
            state.minute = CommonUnit.getPhoneMin();
            state.mode = mCloudCodeData.getMode();
            state.wind_speed = mCloudCodeData.getWindSpeed();

            byte[] irCode = mBLIrdaConLib.irda_low_data_output(filename, mPressKeyNum, 38, state);
            mRmUnit.sendRmCode(irCode, new AsyncTaskCallBack() {

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onPostExecute(SendDataResultInfo sendResult) {
                    try {
                        if (mCloudCodeDataDao == null) {
                            mCloudCodeDataDao = new CloudCodeDataDao(getHelper());
                        }
                        mCloudCodeDataDao.createOrUpdate(mCloudCodeData);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.lose_cloud_code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the combined temperature or fan background while a button is held, and restores it on
     * ACTION_UP or ACTION_CANCEL.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.btn_ac_tem_add:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperatureplu_pre);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperature);
                    }
                    break;
                case R.id.btn_ac_tem_reduce:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperaturemin_pre);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mTemLayout.setBackgroundResource(R.drawable.rm_ac_temperature);
                    }
                    break;
                case R.id.btn_ac_fan_add:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mWindLayout.setBackgroundResource(R.drawable.rm_ac_windup_pre);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mWindLayout.setBackgroundResource(R.drawable.rm_ac_wind_velocity);
                    }
                    break;
                case R.id.btn_ac_fan_reduce:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mWindLayout.setBackgroundResource(R.drawable.rm_ac_winddown_pre);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mWindLayout.setBackgroundResource(R.drawable.rm_ac_wind_velocity);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's click listener still
            // receives it.
            return false;
        }
    }

}
