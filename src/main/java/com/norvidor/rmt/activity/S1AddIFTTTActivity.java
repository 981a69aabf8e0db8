/*
 * Builds and saves a linkage rule for the S1 device. The rule object is passed to the trigger,
 * time and command pickers through startActivityForResult, and each accepted result replaces it.
 * initView then redraws the summary rows from it, and it also runs on resume and on a new intent,
 * so the screen always shows the current rule object. Saving runs SaveS1ToCloudeIftttTask off the
 * UI thread: it uploads the rule as JSON to the cloud, sends the returned id to the controlled
 * device in a packet, then polls the device once a second while it reports a pending status.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.S1SensorInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.alibaba.fastjson.JSON;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.S1SensorUnit;
import com.norvidor.rmt.net.BLAesHttpAccessor;
import com.norvidor.rmt.net.data.S1AddIftttParam;
import com.norvidor.rmt.net.data.S1AddIftttResult;
import com.norvidor.rmt.net.data.S1CloudIftttInfo;
import com.norvidor.rmt.net.data.S1CloudSensorInfo;
import com.norvidor.rmt.net.data.S1CommandDevicelInfo;
import com.norvidor.rmt.net.data.S1IftttSensorInfo;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class S1AddIFTTTActivity extends TitleActivity {

    private LinearLayout mSetEnviromentLayout;
    private LinearLayout mSetTimerLayout;
    private LinearLayout mSetOrderLayout;

    private ListView     mSensorListView;
    private TextView     mEnviromentText;
    private TextView     mExectueTimeText;
    private TextView     mExectueWeekText;
    private TextView     mDelayTimeText;
    private TextView     mOrderText;
    /**
     * Day names from the week array resource, indexed the same way as the flag array that getweeks
     * reads.
     */
    private String[]     mWeeksDay;

    /**
     * The rule being edited. It starts empty in onCreate and is swapped for the copy each picker
     * returns, so every picker receives the latest state.
     */
    private S1CloudIftttInfo           mIfttt;
    private S1SensorUnit               mS1DowLoadSensorUnit;
    private BLNetworkDataParse         mBlNetworkDataParse;
    /**
     * Trigger value names read from every accepted picker result alongside the rule.
     */
    private ArrayList<String>          mS1SelectedValueNameList;

    private void findView() {
        mSensorListView = (ListView) findViewById(R.id.environment_list);
        mSetEnviromentLayout = (LinearLayout) findViewById(R.id.set_environment_layout);
        mSetTimerLayout = (LinearLayout) findViewById(R.id.set_time_layout);
        mSetOrderLayout = (LinearLayout) findViewById(R.id.set_command_layout);
        mEnviromentText = (TextView) findViewById(R.id.environment_value);
        mExectueTimeText = (TextView) findViewById(R.id.exectue_time);
        mExectueWeekText = (TextView) findViewById(R.id.exectue_week);
        mDelayTimeText = (TextView) findViewById(R.id.delay_time);
        mOrderText = (TextView) findViewById(R.id.command);
    }

    /**
     * Zero-pads each part, e.g. 8, 5, 18, 30 gives "08:05 - 18:30".
     */
    private String formatTime(int startHour, int startMin, int endHour, int endMin) {
        return String.format("%02d:%02d - %02d:%02d", startHour, startMin, endHour, endMin);
    }

    /**
     * Joins with commas the names of the days flagged 1, e.g. flags 1,0,1,0,0,0,0 give the first
     * and third names. No flagged day yields the run-once text, and every day flagged yields the
     * every-day text.
     */
    private String getweeks(int[] weeks) {
        StringBuffer weekStr = new StringBuffer();
        boolean allSelect = true;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                weekStr.append(mWeeksDay[i]).append(",");
            } else {
                allSelect = false;
            }
        }
        // An empty or all-zero array appends nothing, which counts as a one-time run.
        if (TextUtils.isEmpty(weekStr)) {
            return getString(R.string.run_one_time);
        }
        if (allSelect) {
            return getString(R.string.every_day);
        }
        // Cuts off the trailing comma that the loop leaves.
        return weekStr.toString().substring(0, weekStr.toString().lastIndexOf(","));
    }

    /**
     * Redraws each summary row from mIfttt: the trigger sensors' state text, the timer window and
     * days, the delay, and the command names.
     */
    private void initView() {
        List<S1IftttSensorInfo> sensorList = mIfttt.getSensorList();
        final StringBuffer ifValue = new StringBuffer();
        for (final S1IftttSensorInfo s1IftttSensorInfo : sensorList) {
            S1SensorInfo s1SensorInfo = new S1SensorInfo();
            s1SensorInfo.setDevice_id(s1IftttSensorInfo.getDevice_id());
            s1SensorInfo.setVendor_id(s1IftttSensorInfo.getVendor_id());
            s1SensorInfo.setProduct_id(s1IftttSensorInfo.getProduct_id());
            // Looks up each trigger sensor's cloud description through S1SensorUnit by its device,
            // vendor and product ids. A null description appends nothing.
            mS1DowLoadSensorUnit.getS1CloudSensorInfo(s1SensorInfo, new S1SensorUnit.OnLoadSensorInfoListener() {

                @Override
                public void onLoad(S1CloudSensorInfo s1CloudSensorInfo) {
                    if (s1CloudSensorInfo != null) {
                        // Combines the parts as integer*10+decimal, e.g. 0 and 1 give 1. Only the
                        // values 0 and 1 are turned into a state name; any other value adds an
                        // empty string.
                        int value = s1IftttSensorInfo.getInteger() * 10 + s1IftttSensorInfo.getDecimal();
                        String state = "";
                        if (value == 0 || value == 1) {
                            state = mS1DowLoadSensorUnit.getMasterSensorState(s1CloudSensorInfo.getSensor(), value);
                        }
                        ifValue.append(state);
                    }
                }
            });

        }
        mEnviromentText.setText(ifValue.toString());
        // The timer rows are shown only when the timer flag is 1; otherwise they are removed from
        // the layout.
        if (mIfttt.getTimerEnable() == 1) {
            mExectueTimeText.setVisibility(View.VISIBLE);
            mExectueWeekText.setVisibility(View.VISIBLE);
            mExectueTimeText.setText(formatTime(mIfttt.getStartTimerHour(), mIfttt.getStartTimerMin(),
                    mIfttt.getEndTimerHour(), mIfttt.getEndTimerMin()));
            mExectueWeekText.setText(getweeks(mIfttt.getWeek()));
        } else {
            mExectueTimeText.setVisibility(View.GONE);
            mExectueWeekText.setVisibility(View.GONE);
        }

        // The delay text uses the keep hour and minute and is shown only when the keep flag is 1.
        if (mIfttt.getKeepEnable() == 1) {
            mDelayTimeText.setText(getString(R.string.format_delay_time, mIfttt.getKeepHour(), mIfttt.getKeepMin()));
            mDelayTimeText.setVisibility(View.VISIBLE);
        } else {
            mDelayTimeText.setVisibility(View.GONE);
        }
        StringBuffer commandStr = new StringBuffer();

        List<String> macList = new ArrayList<String>();
        // Each command name is followed by a comma, so the shown text ends with one whenever any
        // command exists.
        for (S1CommandDevicelInfo s1CommandDeviceInfo : mIfttt.getCommandInfo().getDeviceCommandList()) {
            commandStr.append(s1CommandDeviceInfo.getCommandName());
            commandStr.append(",");
            macList.add(s1CommandDeviceInfo.getMac());
        }

        mOrderText.setText(commandStr.toString());

    }

    /**
     * Each row opens its picker with the current rule under INTENT_ACTION. Request codes 0, 2 and
     * 3 are the ones onActivityResult accepts.
     */
    private void setListener() {
        mSetEnviromentLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", mIfttt);
                intent.setClass(S1AddIFTTTActivity.this, S1SelectTriggerActivity.class);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
        mSetTimerLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", mIfttt);
                intent.setClass(S1AddIFTTTActivity.this, S1SelectTimeActivity.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        mSetOrderLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_ACTION", mIfttt);
                intent.setClass(S1AddIFTTTActivity.this, S1SelectCommandActivity.class);
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });

        setRightButtonOnClick(R.string.save, R.color.white, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // A new task is created per click, because an AsyncTask instance can run only
                // once.
                new SaveS1ToCloudeIftttTask().execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results from the three pickers replace the rule; any other result keeps
        // it. The view is redrawn in every case.
        if (RESULT_OK == resultCode) {
            if (requestCode == 0 || requestCode == 2 || requestCode == 3) {
                mIfttt = (S1CloudIftttInfo) data.getSerializableExtra("INTENT_ACTION");
                mS1SelectedValueNameList = (ArrayList<String>) data.getSerializableExtra("INTENT_S1_IF_VALUE");
            }
        }
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s1_add_ifttt_layout);
        setTitle(R.string.ifttt, R.color.white);
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackgroundColor(getResources().getColor(R.color.sp_mini_title_bg));
        mS1DowLoadSensorUnit = new S1SensorUnit(this);
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        mIfttt = new S1CloudIftttInfo();
        mWeeksDay = getResources().getStringArray(R.array.week_array);
        findView();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without a rule keeps the current one.
        S1CloudIftttInfo ifttt = (S1CloudIftttInfo) intent.getSerializableExtra("INTENT_ACTION");
        if (ifttt != null) {
            mIfttt = ifttt;
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Saves in three stages: cloud upload, device download of the returned id, then status
     * polling. The progress dialog is created in onPreExecute and dismissed in onPostExecute.
     */
    class SaveS1ToCloudeIftttTask extends AsyncTask<Void, Void, SendDataResultInfo> {

        MyProgressDialog myProgressDialog;

        @Override
        protected SendDataResultInfo doInBackground(Void... params) {
            // The saved rule is always marked enabled before it is serialized.
            mIfttt.setIftttEnable(1);
            String json = JSON.toJSONString(mIfttt);
            Log.e("ifttJsonString", json);
            S1AddIftttParam s1AddIftttParam = new S1AddIftttParam();
            // The cloud request is keyed by the MAC of the device held in
            // RmtApplaction.mControlDevice.
            s1AddIftttParam.setDevice_id(RmtApplaction.mControlDevice.getDeviceMac());
            BLAesHttpAccessor blAesHttpAccessor = new BLAesHttpAccessor(S1AddIFTTTActivity.this);
            S1AddIftttResult s1AddIftttResult = blAesHttpAccessor.execute("http://192.168.1.81:80/sensor/tasklist/upload",
                    s1AddIftttParam, json, S1AddIftttResult.class);
            // A missing response or any code other than 200 returns null, which onPostExecute
            // reports as a network error.
            if (s1AddIftttResult == null || s1AddIftttResult.getCode() != 200) {
                return null;
            }
            // The cloud id string is converted to bytes and wrapped in the device packet.
            byte[] data = mBlNetworkDataParse.s1AddIfttt(CommonUnit.parseStringToByte(s1AddIftttResult.getId()));
            SendDataResultInfo sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(
                    RmtApplaction.mControlDevice.getDeviceMac(), data, 2, 3, 2);
            // A null or failed send is returned unchanged so onPostExecute can show the matching
            // error.
            if (sendDataResultInfo == null || sendDataResultInfo.resultCode != 0) {
                return sendDataResultInfo;
            }
            // Switches the dialog message once the device has accepted the packet.
            publishProgress();
            // The device's reply carries the id used in every status query below.
            int ifttId = mBlNetworkDataParse.s1ParseAddIftttResult(sendDataResultInfo.data);
            int i = 0;
            // poll the device until the task is no longer pending
            while (true) {
                // Each check first waits one second. Checks run for i from 0 to 10, so there are
                // at most 11 queries; after that i is 11 and the task returns null, which is shown
                // as a network error.
                if (i <= 10) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    return null;
                }
                sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(RmtApplaction.mControlDevice.getDeviceMac(),
                        mBlNetworkDataParse.s1QueryAddIftttStatus(ifttId), 2, 3, 2);
                if (sendDataResultInfo == null || sendDataResultInfo.resultCode != 0) {
                    return sendDataResultInfo;
                }
                // Status 1 means the rule is still pending and the loop continues. Any other
                // status ends the task with this reply, which onPostExecute parses again.
                if (mBlNetworkDataParse.s1ParseAddIftttStatus(sendDataResultInfo.data) != 1) {
                    return sendDataResultInfo;
                }
                i++;
            }
        }

        @Override
        protected void onPostExecute(SendDataResultInfo result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();

            // Null covers a cloud failure, a null send and a polling timeout. A nonzero code is
            // translated into its own message.
            if (result == null || result.resultCode != 0) {
                if (result != null && result.resultCode != 0) {
                    CommonUnit.toastShow(S1AddIFTTTActivity.this,
                            ErrCodeParseUnit.parser(S1AddIFTTTActivity.this, result.resultCode));
                } else {
                    CommonUnit.toastShow(S1AddIFTTTActivity.this, R.string.err_network);
                }
            } else {
                // Status 0 means the device stored the rule, so the screen closes. Any other final
                // status is reported as a download failure.
                if (mBlNetworkDataParse.s1ParseAddIftttStatus(result.data) == 0) {
                    CommonUnit.toastShow(S1AddIFTTTActivity.this, R.string.save_success);
                    S1AddIFTTTActivity.this.finish();
                } else {
                    CommonUnit.toastShow(S1AddIFTTTActivity.this, R.string.down_s1_ifttt_fail);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(S1AddIFTTTActivity.this);
            myProgressDialog.setMessage(R.string.saving);

            myProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            myProgressDialog.setMessage(R.string.downing);

        }
    }
}
