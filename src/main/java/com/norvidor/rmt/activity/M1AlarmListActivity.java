/*
 * Shows the alarm list stored on the device and lets the user toggle, delete, add or edit alarms.
 * Each device entry is decoded from its "enable-hour:min-weeks-url-mode" text form into
 * M1AlarmInfo objects in mM1AlarmInfoList, which the adapter reads directly. onCreate builds the
 * views and adapter and starts a background task that sends the phone's weekday and time to the
 * device. onResume queries the list again each time the screen returns. Toggles and deletes send a
 * changed copy of the whole list through setAlarmList. Add and edit pass the list and a position
 * to M1AlarmSetActivity, which sends the edited list itself.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1AlarmInfo;
import com.norvidor.rmt.net.data.M1QueryAlarmParam;
import com.norvidor.rmt.net.data.M1QueryAlarmResult;
import com.norvidor.rmt.net.data.M1SetAlarmTimeParam;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/****
 * M1 闹铃列表，设备保存格式 enable-hour:min-weeks-url-mode
 *
 */
public class M1AlarmListActivity extends TitleActivity {

    private LinearLayout mHintLayout;
    private ListView     mAlarmListView;
    private AlarmAdapter mAlarmAdapter;
    
    /**
     * Backing list for the adapter and every listener. queryAlarmList clears and refills it in
     * place, while setAlarmList swaps in a new list object only after the device answers with code
     * 200.
     */
    private List<M1AlarmInfo> mM1AlarmInfoList = new ArrayList<M1AlarmInfo>();

    /**
     * Created once in onCreate and used for the query, the time sync and every save from this
     * screen.
     */
    private JSONScoketAccessor mJsonScoketAccessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_alarm_list_layout);
        setTitle(R.string.alarm);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);

        mJsonScoketAccessor = new JSONScoketAccessor(M1AlarmListActivity.this);

        findView();
        setListener();

        mAlarmAdapter = new AlarmAdapter();
        mAlarmListView.setAdapter(mAlarmAdapter);

        // Runs once per creation, not on each resume, off the main thread; its result is
        // discarded.
        new SetAlermTimeTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying here rather than only in onCreate picks up changes saved by M1AlarmSetActivity
        // when the user comes back.
        queryAlarmList();
    }
    
    private void findView(){
    	mHintLayout = (LinearLayout) findViewById(R.id.alarm_hint_layout);
    	mAlarmListView = (ListView) findViewById(R.id.list_alarm);
    }
    
    /****
     * 查询闹钟定时任务
     */
    private void queryAlarmList() {
        // Each entry is split on '-', so the url field must not contain '-'. Example:
        // "1-7:30-9f-src-1" gives enable 1, hour 7, min 30, week mask 0x9f = 159 = binary 10011111
        // (days 0-4 on, recycle bit 7 on), url "src", mode 1.
        mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, new M1QueryAlarmParam(), M1QueryAlarmResult.class,
                new JSONScoketAccessor.AccessListener() {
                    @Override
                    public <T> void complete(T result) {
                        M1QueryAlarmResult queryResult = ((M1QueryAlarmResult) result);
                        // On a null result the old list is kept, but the hint and adapter are
                        // still refreshed below.
                        if (queryResult != null) {
                            mM1AlarmInfoList.clear();
                            for (String alarmStr : queryResult.getMap()) {
                                // "NONE" marks an empty slot on the device and is skipped, so the
                                // list holds only real alarms.
                                if (!"NONE".equals(alarmStr)) {
                                    M1AlarmInfo alarmInfo = new M1AlarmInfo();
                                    String[] alarmInfoStrs = alarmStr.split("-");

                                    alarmInfo.setEnable(Integer.parseInt(alarmInfoStrs[0]));

                                    String[] timeStr = alarmInfoStrs[1].split(":");
                                    alarmInfo.setHour(Integer.parseInt(timeStr[0]));
                                    alarmInfo.setMin(Integer.parseInt(timeStr[1]));

                                    // The third field is hexadecimal; bits 0-6 are the days, and
                                    // bit 7 is read separately below.
                                    int weekInt = Integer.parseInt(alarmInfoStrs[2], 16);
                                    int[] weeks = new int[7];
                                    for (int i = 0; i < weeks.length; i++) {
                                        // Bit i set means day i is on, matching index i of the
                                        // week name array used by the adapter.
                                        if (((weekInt >> i) & 0b0000001) == 1) {
                                            weeks[i] = 1;
                                        }
                                    }
                                    alarmInfo.setWeeks(weeks);

                                    // Bit 7 is stored as the recycle flag and is not part of the
                                    // seven-day array.
                                    alarmInfo.setRecycle((weekInt >> 7) & 0b0000001);

                                    alarmInfo.setUrl(alarmInfoStrs[3]);

                                    // Entries with only four fields leave mode unset on the new
                                    // object.
                                    if (alarmInfoStrs.length > 4) {
                                        // 可选的渐变模式参数
                                        alarmInfo.setMode(Integer.parseInt(alarmInfoStrs[4]));
                                    }

                                    mM1AlarmInfoList.add(alarmInfo);
                                }
                            }
                        }
                        // Runs whether or not a result arrived, so the empty hint always matches
                        // the current list.
                        refreshView();
                        mAlarmAdapter.notifyDataSetChanged();
                    }
                });
    }
    
    /**
     * The hint is visible only while the list is empty.
     */
    private void refreshView() {
        if (mM1AlarmInfoList.isEmpty()) {
            mHintLayout.setVisibility(View.VISIBLE);
        }
        else {
            mHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 闹钟列表适配器
     * 
     */
    class AlarmAdapter extends BaseAdapter {

        String[] mSoureNameArray;
        String[] mWeekArray;

        /**
         * Loads the name arrays once. mWeekArray is indexed by day bit, and mSoureNameArray is
         * indexed by the position of a url in M1Constat.SOURCE_ARRAY.
         */
        AlarmAdapter() {
            mWeekArray = getResources().getStringArray(R.array.m1_week_array);
            mSoureNameArray = getResources().getStringArray(R.array.m1_source_array);
        }

        @Override
        public int getCount() {
            // Reads the field at call time, so a list swapped in by setAlarmList shows after
            // notifyDataSetChanged.
            return mM1AlarmInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mM1AlarmInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.m1_alarm_item_layout, null);
                holder = new ViewHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
                holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
                holder.enableView = (ImageView) convertView.findViewById(R.id.btn_enable);
                holder.alarmLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final M1AlarmInfo data = mM1AlarmInfoList.get(position);

            // Stored times are shifted by mTimeDiff on the device side. Subtracting it here shows
            // local time, and M1AlarmSetActivity adds it back before saving.
            long mill =
                    CommonUnit.changeDataToMill(data.getHour(), data.getMin()) - RmtApplaction.mTimeDiff;

            holder.timeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(mill), CommonUnit.getMinByMill(mill)));
            holder.sourceView.setText(getSoureName(data.getUrl()));
            holder.weekView.setText(getweeks(data.getWeeks()));
            if (data.getEnable() == 1) {
                holder.enableView.setBackgroundResource(R.drawable.switch_on);
                holder.alarmLayout.setBackgroundResource(R.drawable.list_item_white_selector);
            }
            else {
                holder.enableView.setBackgroundResource(R.drawable.switch_off);
                holder.alarmLayout.setBackgroundResource(R.drawable.list_item_gray_selector);
            }
            // Rebound on every getView because rows are recycled; the listener captures this row's
            // position and data.
            holder.enableView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy of the list with a new M1AlarmInfo at this position is sent, so
                    // mM1AlarmInfoList and its objects stay unchanged unless the device confirms
                    // the save.
                    List<M1AlarmInfo> newList = new ArrayList<M1AlarmInfo>();
                    newList.addAll(mM1AlarmInfoList);
                    M1AlarmInfo info = new M1AlarmInfo();
                    info.setHour(data.getHour());
                    info.setMin(data.getMin());
                    info.setWeeks(data.getWeeks());
                    info.setRecycle(data.getRecycle());
                    info.setUrl(data.getUrl());
                    info.setMode(data.getMode());
                    newList.set(position, info);
                    // Flips the flag: 1 becomes 0 and any other value becomes 1.
                    info.setEnable(data.getEnable() == 1 ? 0 : 1);
                    setAlarmList(newList);
                }
            });
            return convertView;
        }

        /**
         * For weeks [1,1,0,0,0,0,0] it returns mWeekArray[0] + "," + mWeekArray[1] with the
         * trailing comma cut off. All seven days set gives every_day, and no day set gives
         * run_one_time.
         */
        private String getweeks(int[] weeks) {
            StringBuffer weekStr = new StringBuffer();
            boolean ifEverday = true;
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    weekStr.append(mWeekArray[i]).append(",");
                }
                else {
                    ifEverday = false;
                }
            }
            if (TextUtils.isEmpty(weekStr)) {
                return getString(R.string.run_one_time);
            }

            if (ifEverday) {
                return getString(R.string.every_day);
            }
            return weekStr.toString().substring(0, weekStr.toString().lastIndexOf(","));
        }

        private class ViewHolder {

            RelativeLayout alarmLayout;
            TextView       timeView;
            TextView       sourceView;
            TextView       weekView;
            ImageView      enableView;
        }

        /**
         * A url not found in SOURCE_ARRAY falls back to the name at index 0.
         */
        private String getSoureName(String soureVaule) {
            int pos = 0;
            for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
                if (soureVaule.equals(M1Constat.SOURCE_ARRAY[i])) {
                    pos = i;
                    break;
                }
            }
            return mSoureNameArray[pos];
        }
    }


    /****
     * 根据控制软件时间，校准设备时间的任务
     */
    class SetAlermTimeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // "set-time" carries the phone's weekday, hour, minute and second.
            M1SetAlarmTimeParam m1Param = new M1SetAlarmTimeParam();
            m1Param.setCommand("set-time");

            // %2d pads with spaces, not zeros: weekday 3 at 7:05:09 gives "3: 7: 5: 9".
            m1Param.setValue(String.format("%d:%2d:%2d:%2d",
                    CommonUnit.getWeekByDate(),
                    CommonUnit.getPhoneHour(),
                    CommonUnit.getPhoneMin(), CommonUnit.getPhoneSeconds()));
            // No result class is given and onPostExecute is not overridden, so the reply is not
            // used.
            return (Void) mJsonScoketAccessor.access(RmtApplaction.mControlDevice, m1Param, null);

        }
    }

    /****
     * setting task
     * @param list
     */
    public void setAlarmList(final List<M1AlarmInfo> list) {
        // The whole list is written at once. The screen adopts it only on code 200; on null or
        // another code the displayed list keeps its previous state.
        mJsonScoketAccessor.setProgressDialogMessage(R.string.saving);
        mJsonScoketAccessor.execute(RmtApplaction.mControlDevice, setAlarm(list), HttpBaseResult.class,
                new JSONScoketAccessor.AccessListener() {
                    @Override
                    public <T> void complete(T result) {
                        HttpBaseResult queryResult = ((HttpBaseResult) result);
                        if (queryResult != null) {
                            if (queryResult.getCode() == 200) {
                                mM1AlarmInfoList = list;
                                refreshView();
                                mAlarmAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /****
     * set up M1 alarm task
     * @param list
     * @return 设置闹钟
     */
    public static M1QueryAlarmResult setAlarm(List<M1AlarmInfo> list) {

        // Builds the inverse of the query parsing. Example: enable 1, 7:30, days 0-4 gives
        // weekPara 31; with recycle 1 that is 31 | 128 = 159, giving "1-7:30-9f-url-mode". Minutes
        // are not zero-padded, so 7:05 becomes "7:5".
        M1QueryAlarmResult setAlarmResult = new M1QueryAlarmResult();
        String setAlarmCommand = "alarm-setting";

        setAlarmResult.setCommand(setAlarmCommand);

        // One string per alarm, in list order, with no "NONE" slots added.
        String[] settingTimerArray = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            M1AlarmInfo timerInfo = list.get(i);

            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append(timerInfo.getEnable()).append("-");
            stringBuffer.append(timerInfo.getHour()).append(":").append(timerInfo.getMin()).append("-");
            int weekPara = 0;
            int recyclePara = 0;
            for (int k = 0; k < 7; k++) {
                if (timerInfo.getWeeks()[k] == 1) {
                    weekPara |= (1 << k);
                    // Recycle is recomputed from the days and getRecycle is ignored. Any day set
                    // gives bit 7; no days gives mask "0".
                    recyclePara = 1;
                }
            }

            stringBuffer.append(Integer.toHexString(weekPara | (recyclePara << 7))).append("-");
            stringBuffer.append(timerInfo.getUrl()).append("-");
            // Mode is always written, so every encoded entry has five fields.
            stringBuffer.append(timerInfo.getMode());

            settingTimerArray[i] = stringBuffer.toString();
        }
        setAlarmResult.setMap(settingTimerArray);
        return setAlarmResult;
    }
    
    private void setListener() {

        // Adds are capped at 10 alarms. INTENT_TYPE is the current size, so the set screen appends
        // instead of replacing.
        setRightImageButtonClick(R.drawable.m1_add, new OnSingleClickListener() {

            @Override
            public void doOnClick(View view) {
                if (mM1AlarmInfoList.size() < 10) {
                    Intent intent = new Intent();

                    // The cast needs mM1AlarmInfoList to be an ArrayList, which the initial value
                    // and the copies built in this class are.
                    intent.putParcelableArrayListExtra("INTENT_LIST", (ArrayList<? extends Parcelable>) mM1AlarmInfoList);
                    intent.putExtra("INTENT_TYPE", mM1AlarmInfoList.size());
                    intent.setClass(M1AlarmListActivity.this, M1AlarmSetActivity.class);
                    startActivity(intent);

                }
                else {
                    CommonUnit.toastShow(M1AlarmListActivity.this, R.string.m1_max_alram_length);
                }
            }
        });

        // Passes the tapped position and its alarm, so the set screen edits that entry in place.
        mAlarmListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("INTENT_LIST", (ArrayList<? extends Parcelable>) mM1AlarmInfoList);
                intent.putExtra("INTENT_TYPE", position);
                intent.putExtra("INTENT_ACTION", (Parcelable) mM1AlarmInfoList.get(position));
                intent.setClass(M1AlarmListActivity.this, M1AlarmSetActivity.class);
                startActivity(intent);
            }
        });
        
        // Returning true consumes the long press so no item click follows. Button 0 confirms the
        // delete, and removing from a copy shifts later alarms down by one before the full list is
        // sent.
        mAlarmListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                BLAlert.showAlert(M1AlarmListActivity.this, R.string.delete_task_hint,
                        new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                if (whichButton == 0) {
                                    List<M1AlarmInfo> newList = new ArrayList<M1AlarmInfo>();
                                    newList.addAll(mM1AlarmInfoList);
                                    newList.remove(position);
                                    setAlarmList(newList);
                                }
                            }
                        });

                return true;

            }
        });

    }
}
