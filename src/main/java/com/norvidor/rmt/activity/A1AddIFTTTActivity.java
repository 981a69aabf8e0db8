/*
 * Builds one IFTTT rule and sends it to the device held in RmtApplaction.mControlDevice. The rule
 * object mIfttt is shared state: each row passes it to a sub-screen as INTENT_ACTION. Updates
 * arrive either in onActivityResult or in onNewIntent, which also reads an optional INTENT_DEVICE
 * command target; initView then redraws the rows from the rule. Saving needs a sensor type other
 * than -1, a target MAC and non-empty command data. EditIftttTask then encodes and sends the rule
 * in the background, and on success it replaces the device's cached rule list and returns to
 * A1Activity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2Irda;
import cn.com.broadlink.blnetworkdataparse.IFTTT;
import cn.com.broadlink.blnetworkdataparse.IFTTTResult;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.example.bljnitest.BLHoneyWellDataParse;

import java.io.UnsupportedEncodingException;

public class A1AddIFTTTActivity extends TitleActivity {

    private LinearLayout mSetEnviromentLayout;
    private LinearLayout mSetTimerLayout;
    private LinearLayout mSetOrderLayout;
    private TextView mEnviromentText;
    private TextView mExectueTimeText;
    private TextView mExectueWeekText;
    private TextView mOrderText;
    /**
     * Replaced as a whole, not merged, whenever an incoming intent or result carries an
     * INTENT_ACTION rule.
     */
    private IFTTT mIfttt;
    /**
     * Indexed directly by mIfttt.eairSensorType in initView, so its order must follow the sensor
     * type codes 0 to 4 handled there.
     */
    private String[] mEairSensorNamList;
    /**
     * Indexed in step with the weeks flag array that getweeks walks, so it needs at least as many
     * entries as that array.
     */
    private String[] mWeeksDay;
    private TextView mArrowEnviromentText;
    private TextView mArrowTimeText;
    private TextView mArrowOrderText;
    private BLNetworkDataParse mBlNetworkDataParse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_add_ifttt_layout);
        setBackVisible();
        setTitle(R.string.ifttt);

        // saveIfttt refuses a rule while eairSensorType is -1 or mac is empty, so this rule has to
        // be filled in through the sub-screens before it can be saved.
        mIfttt = new IFTTT();
        mEairSensorNamList = getResources().getStringArray(R.array.eair_sensor_array);
        mWeeksDay = getResources().getStringArray(R.array.week_array);
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();

        findView();
        setListener();

    }

    /**
     * Intents delivered to the running instance land here, and getIntentData merges them into
     * mIfttt before redrawing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume because the rule may have changed while a sub-screen was
        // on top.
        initSaveButton();
    }

    private void findView() {
        mSetEnviromentLayout = (LinearLayout) findViewById(R.id.set_environment_layout);
        mSetTimerLayout = (LinearLayout) findViewById(R.id.set_time_layout);
        mSetOrderLayout = (LinearLayout) findViewById(R.id.set_command_layout);

        mEnviromentText = (TextView) findViewById(R.id.environment_value);
        mExectueTimeText = (TextView) findViewById(R.id.exectue_time);
        mExectueWeekText = (TextView) findViewById(R.id.exectue_week);
        mOrderText = (TextView) findViewById(R.id.command);
        mArrowEnviromentText = (TextView) findViewById(R.id.arrow_environment);
        mArrowTimeText = (TextView) findViewById(R.id.arrow_time);
        mArrowOrderText = (TextView) findViewById(R.id.arrow_order);
    }

    private void setListener() {
        mSetEnviromentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("INTENT_ACTION", mIfttt);
                mIntent.setClass(A1AddIFTTTActivity.this, A1SetEnvironmentActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mSetTimerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("INTENT_ACTION", mIfttt);
                mIntent.setClass(A1AddIFTTTActivity.this, A1SetTimeActivity.class);
                // Only the time screen is started for a result; onActivityResult does not check
                // request code 2.
                startActivityForResult(mIntent, 2);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mSetOrderLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("INTENT_ACTION", mIfttt);
                mIntent.setClass(A1AddIFTTTActivity.this, A1SelectDeviceAvtivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        setRightButtonOnClick(R.string.save, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                saveIfttt();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result replaces mIfttt with the returned rule, whatever the request code.
        if (resultCode == RESULT_OK) {
            mIfttt = (IFTTT) data.getSerializableExtra("INTENT_ACTION");
            initView();
        }
    }

    /**
     * The environment row reads as sensor name, then a direction word, then the threshold. Sensor
     * type 3 swaps the words, so for it trigger 0 shows down and trigger 1 shows up; every other
     * type shows up for 0 and down for 1. Example: type 0, trigger 0, value 25 gives the name,
     * then the up string, then format_tem_unit applied to 25.
     */
    private void initView() {
        if (mIfttt.eairSensorType != -1) {
            mArrowEnviromentText.setText(mEairSensorNamList[mIfttt.eairSensorType]);
            StringBuffer mBuffer = new StringBuffer();
            mBuffer.append(mEairSensorNamList[mIfttt.eairSensorType]);
            switch (mIfttt.eairTrigger) {
                case 0:
                    if (mIfttt.eairSensorType == 3) {
                        mBuffer.append(getString(R.string.down));
                    }
                    else {
                        mBuffer.append(getString(R.string.up));
                    }
                    break;

                case 1:
                    if (mIfttt.eairSensorType == 3) {
                        mBuffer.append(getString(R.string.up));
                    }
                    else {
                        mBuffer.append(getString(R.string.down));
                    }
                    break;
            }

            // Types 0 and 1 format the raw integer. Types 2 to 4 use it as an index into a label
            // array, so the value must be below that array's length.
            switch (mIfttt.eairSensorType) {
                case 0:
                    mEnviromentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.temperature_2,
                            0, 0, 0);
                    mBuffer.append(getResources().getString(R.string.format_tem_unit,
                            mIfttt.eairSensorValueInteger));
                    break;

                case 1:
                    mEnviromentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.water_2, 0, 0, 0);
                    mBuffer.append(getResources().getString(R.string.format_tem_percent,
                            mIfttt.eairSensorValueInteger));
                    break;

                case 2:
                    mEnviromentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sun2, 0, 0, 0);
                    mBuffer.append(getResources().getStringArray(R.array.light_array)[mIfttt.eairSensorValueInteger]);
                    break;

                case 3:
                    mEnviromentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.air_2, 0, 0, 0);
                    mBuffer.append(getResources().getStringArray(R.array.air_array)[mIfttt.eairSensorValueInteger]);
                    break;

                case 4:
                    mEnviromentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound_2, 0, 0,
                            0);
                    mBuffer.append(getResources().getStringArray(R.array.voice_array)[mIfttt.eairSensorValueInteger]);
                    break;
            }
            mEnviromentText.setText(mBuffer);
        }
        // Only when timeEnable is 1 are the window and days shown; both come from the start and
        // end records, and the days come from the start record only.
        if (mIfttt.timeEnable == 1) {
            mExectueTimeText.setVisibility(View.VISIBLE);
            mExectueWeekText.setVisibility(View.VISIBLE);
            mExectueTimeText.setText(formatTime(mIfttt.mStartEairTimeInfo.hour,
                    mIfttt.mStartEairTimeInfo.minute,
                    mIfttt.mEndEairTimeInfo.hour,
                    mIfttt.mEndEairTimeInfo.minute));
            mExectueWeekText.setText(getweeks(mIfttt.mStartEairTimeInfo.weeks));
            mArrowTimeText.setText(R.string.open);
        }
        else {
            mExectueTimeText.setVisibility(View.GONE);
            mExectueWeekText.setVisibility(View.GONE);
            mArrowTimeText.setText(R.string.close);

        }

    }

    private String formatTime(int hourstart, int minutestart, int hourend, int minutend) {
        // Each part is zero-padded to two digits, so 7, 5, 18, 30 gives 07:05 - 18:30.
        return String.format("%02d:%02d - %02d:%02d", hourstart, minutestart, hourend, minutend);
    }

    /**
     * When INTENT_DEVICE is present, the method copies the target's id, MAC and public key into
     * the rule. It then builds mIfttt.data by checking the device type against the branches in
     * order, and the first match wins. A type matching no branch leaves data as it was.
     */
    private void getIntentData(Intent intent) {
        ManageDevice mControlDevice = (ManageDevice) intent.getSerializableExtra("INTENT_DEVICE");
        if (mControlDevice != null) {
            mArrowOrderText.setText(mControlDevice.getDeviceName());
            mIfttt.id = mControlDevice.getTerminalId();
            mIfttt.mac = mControlDevice.getDeviceMac();
            mIfttt.publicKey = mControlDevice.getPublicKey();
            // Type 10002 reads a CodeData extra and wraps its IR code in an RM2 send frame; the
            // label comes from INTENT_NAME.
            if (mControlDevice.getDeviceType() == 10002) {
                mIfttt.deviceVersion = 0;
                CodeData codeData = (CodeData) intent.getSerializableExtra("INTENT_CODE_DATA");
                BLRM2Irda mBLRM2Irda = new BLRM2Irda();
                mBLRM2Irda.irda = codeData.getIrCode();
                mIfttt.data = mBlNetworkDataParse.BLRM2IrdaSendBytes(mBLRM2Irda);
                mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
            }
            else if (mControlDevice.getDeviceType() == 10001 || mControlDevice.getDeviceType() == 10016
                    || mControlDevice.getDeviceType() == 10024 || mControlDevice.getDeviceType() == 10009 ||
                    mControlDevice.getDeviceType() == 10010) {
                mIfttt.deviceVersion = 0;
                // Encodes the device's current switch state as the command. The label says close
                // for state 0 and open for state 1; any other state leaves the label unchanged.
                mIfttt.data = mBlNetworkDataParse.BLSP2SwitchControlBytes(mControlDevice.getSwitchState());
                switch (mControlDevice.getSwitchState()) {
                    case 0:
                        mOrderText.setText(getString(R.string.format_device_close,
                                mControlDevice.getDeviceName()));
                        break;

                    case 1:
                        mOrderText.setText(getString(R.string.format_device_open,
                                mControlDevice.getDeviceName()));
                        break;
                }
            }
            else if (mControlDevice.getDeviceType() == 10015 || mControlDevice.getDeviceType() == 20045) {
                // 20045 also falls in the 20001 to 29999 range handled below, but it is caught
                // here first; both branches store INTENT_CODE_DATA unchanged.
                mIfttt.deviceVersion = 0;
                mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
                mIfttt.data = intent.getByteArrayExtra("INTENT_CODE_DATA");
            }
            else if (mControlDevice.getDeviceType() == 10012 || mControlDevice.getDeviceType() == 10019) {
                mIfttt.deviceVersion = 0;
                mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
                mIfttt.data = intent.getByteArrayExtra("INTENT_CODE_DATA");
            }
            else if (mControlDevice.getDeviceType() == 10011) {
                // Type 10011 builds its switch command through the HoneyWell parser with first
                // argument 0 and the current switch state, and labels it like the switch group
                // above.
                BLHoneyWellDataParse blHoneyWellDataParse = new BLHoneyWellDataParse();
                mIfttt.deviceVersion = 0;
                mIfttt.data = blHoneyWellDataParse.honyWellSwitchControl(0, mControlDevice.getSwitchState());
                switch (mControlDevice.getSwitchState()) {
                    case 0:
                        mOrderText.setText(getString(R.string.format_device_close,
                                mControlDevice.getDeviceName()));
                        break;

                    case 1:
                        mOrderText.setText(getString(R.string.format_device_open,
                                mControlDevice.getDeviceName()));
                        break;
                }
            }
            else if (mControlDevice.getDeviceType() > 20000 && mControlDevice.getDeviceType() < 30000) {
                // The bounds are exclusive, so 20000 and 30000 themselves do not match this
                // branch.
                mIfttt.deviceVersion = 0;
                byte[] data = intent.getByteArrayExtra("INTENT_CODE_DATA");
                mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
                mIfttt.data = data;
            }
            else if (mControlDevice.getDeviceType() < 10000) {
                // Only this branch marks the rule as deviceVersion 1, and the raw bytes are
                // wrapped with the device password, type and MAC through sendV1Device, with 101
                // passed as given.
                mIfttt.deviceVersion = 1;
                byte[] data = intent.getByteArrayExtra("INTENT_CODE_DATA");
                mOrderText.setText(intent.getStringExtra("INTENT_NAME"));
                mIfttt.data =
                        mBlNetworkDataParse.sendV1Device(mControlDevice.getDevicePassword(),
                                101, mControlDevice.getDeviceType(), mControlDevice.getDeviceMac(), data);
            }
        }

        // This runs after the device block, so a rule carried in INTENT_ACTION replaces mIfttt. It
        // then drops the id, MAC, key and data just written unless that rule already holds them.
        IFTTT ifttt = (IFTTT) intent.getSerializableExtra("INTENT_ACTION");
        if (ifttt != null) {
            mIfttt = ifttt;
        }
        initView();
    }

    /**
     * Appends the name of each day flagged 1 followed by a comma, so a partial list ends with a
     * comma. With no flagged day, including an empty array, it returns run_one_time; with every
     * day flagged it returns every_day. Example: flags 1,0,1,0,0,0,0 give the first and third
     * names each with a comma.
     */
    private String getweeks(final int[] weeks) {
        StringBuffer mBuffer = new StringBuffer();
        boolean flag = true;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                mBuffer.append(mWeeksDay[i]).append(",");
            }
            else {
                flag = false;
            }
        }
        if (TextUtils.isEmpty(mBuffer)) {
            return getString(R.string.run_one_time);
        }
        else {
            if (flag) {
                return getString(R.string.every_day);
            }
            else {
                return mBuffer.toString();
            }
        }
    }

    private void initSaveButton() {
        // Grey text means save would be refused. It uses the same two checks as saveIfttt but not
        // the command data check, so the button can look active while save still asks for a
        // command.
        if (mIfttt.eairSensorType != -1 && !TextUtils.isEmpty(mIfttt.mac)) {
            setRightButtonTextColor(getResources().getColor(R.color.title_btn_text_selector));
        }
        else {
            setRightButtonTextColor(getResources().getColor(R.color.eair_text_gray));
        }
    }

    private void saveIfttt() {
        if (mIfttt.eairSensorType == -1) {
            CommonUnit.toastShow(this, R.string.err_select_enviromental_param);
            return;
        }
        if (TextUtils.isEmpty(mIfttt.mac)) {
            CommonUnit.toastShow(this, R.string.please_contorl_device);
            return;
        }

        if (mIfttt.data != null && mIfttt.data.length != 0) {
            try {
                // The command label's text becomes the rule's item name as UTF-8 bytes; every Java
                // runtime supports UTF-8, so the catch branch is not reached in practice.
                mIfttt.itemName = mOrderText.getText().toString().getBytes("utf-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Only the start record is stamped with the current year, month and day, at the moment
            // of saving.
            mIfttt.mStartEairTimeInfo.year = CommonUnit.getYearByMill(System.currentTimeMillis());
            mIfttt.mStartEairTimeInfo.month = CommonUnit.getMonthByMill(System
                    .currentTimeMillis());
            mIfttt.mStartEairTimeInfo.day = CommonUnit.getDayByMill(System.currentTimeMillis());

            new EditIftttTask().execute();
        }
        else {
            CommonUnit.toastShow(this, R.string.hint_select_order);
        }

    }

    /**
     * Sends the rule off the UI thread and reports the outcome. The dialog opened in onPreExecute
     * is dismissed in onPostExecute before any result is checked.
     */
    class EditIftttTask extends AsyncTask<Void, Void, SendDataResultInfo> {

        MyProgressDialog myProgressDialog = null;

        @Override
        public void onPreExecute() {
            myProgressDialog = MyProgressDialog.createDialog(A1AddIFTTTActivity.this);
            myProgressDialog.setMessage(R.string.saving);
            myProgressDialog.show();
        }

        @Override
        protected SendDataResultInfo doInBackground(Void... params) {
            // The encoded rule goes to RmtApplaction.mControlDevice, the device that runs the
            // rule, not to mIfttt.mac, which is the command target; the trailing 1, 3, 3 are
            // passed as given.
            byte[] bytes = mBlNetworkDataParse.setIFTTT(mIfttt);
            SendDataResultInfo mSendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(
                    RmtApplaction.mControlDevice.getDeviceMac(), bytes, 1, 3, 3);
            return mSendDataResultInfo;
        }

        @Override
        public void onPostExecute(SendDataResultInfo mSendDataResultInfo) {
            myProgressDialog.dismiss();
            // A null result means no reply. resultCode 0 means success: the reply holds the
            // device's full rule list, which replaces the cached one. Other codes are turned into
            // messages by ErrCodeParseUnit.
            if (mSendDataResultInfo != null) {
                if (mSendDataResultInfo.resultCode == 0) {
                    IFTTTResult mIFTTTResult = mBlNetworkDataParse
                            .parseIFTTTList(mSendDataResultInfo.data);
                    RmtApplaction.mControlDevice.setIftttList(mIFTTTResult.iftttList);
                    Intent mIntent = new Intent();
                    mIntent.setClass(A1AddIFTTTActivity.this, A1Activity.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    // After A1Activity is started, back() closes this screen so it does not stay
                    // under the home screen.
                    back();
                }
                else {
                    CommonUnit.toastShow(A1AddIFTTTActivity.this,
                            ErrCodeParseUnit.parser(A1AddIFTTTActivity.this, mSendDataResultInfo.resultCode));
                }
            }
            else {
                CommonUnit.toastShow(A1AddIFTTTActivity.this, R.string.err_network);
            }
        }
    }

}
