/*
 * A device screen that lists periodic on/off tasks for one output slot and lets the user add,
 * open, toggle or delete them. The slot comes from the "INTENT_ACTION" extra, stored in mKeyValue.
 * Values 0 to 3 pick one bit of each task's enable mask, and 4 or 5 pick tasks whose mask is
 * exactly 0xF. The full list is copied from the shared result info, and a filtered sub-list drives
 * the adapter. Every change builds a new task list, sends it through EditSp2TimerUnit, and only
 * after a zero result code is it copied back into the shared info and the screen refreshed.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.ms3jni.HonyarMs3ResultInfo;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

public class HonyarMs3TimerListActivity extends TitleActivity {

    private ManageDevice                mControldDevice;

    private ListView                    mPeriodListView;

    /**
     * Mirror of the device's full periodic task list; positions here are the indices sent to the
     * edit screen and used for removal.
     */
    private ArrayList<BLSP2PeriodicTaskInfo> mSP2PeriodicListALL = new ArrayList<BLSP2PeriodicTaskInfo>();

    /**
     * Filtered view of the full list for the current slot; the adapter keeps this same object, so
     * it is only cleared and refilled, never reassigned.
     */
    private ArrayList<BLSP2PeriodicTaskInfo> mSP2PeriodicSubList = new ArrayList<BLSP2PeriodicTaskInfo>();

    private HonyarMs3ResultInfo mHonyarMs3ResultInfo;

    /**
     * Slot selector: 0 to 3 are bit positions in a task's enable mask, 4 and 5 mean all four bits
     * (0xF), and any other value leaves the sub-list empty.
     */
    private int                         mKeyValue;
    
    public static final int TASK_PERIOD = 1;
    public static final int TASK_TIMER = 2;

    private EditSp2TimerUnit            mEditSp2TimerUnit;

    private PeriodicTaskAdapter         mPeriodicTaskAdapter;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp1_timer_list_layout);
        setBackVisible();

        mControldDevice = RmtApplaction.mControlDevice;
        mHonyarMs3ResultInfo = mControldDevice.getHonyarMs3ResultInfo();

        Intent intent = getIntent();
        mKeyValue = intent.getIntExtra("INTENT_ACTION", 0);

        // Any value outside 0 to 3, including 4 and 5, gets the generic "all" title.
        switch (mKeyValue) {
            case 0:
                setTitle(getString(R.string._u_k1, getString(R.string.date_task)));
                break;
            case 1:
                setTitle(getString(R.string._u_k2, getString(R.string.date_task)));
                break;
            case 2:
                setTitle(getString(R.string._u_k3, getString(R.string.date_task)));
                break;
            case 3:
                setTitle(getString(R.string._u_usb, getString(R.string.date_task)));
                break;
            default:
                setTitle(getString(R.string.format_all, getString(R.string.date_task)));
                break;
        }

        mEditSp2TimerUnit = new EditSp2TimerUnit();

        findView();
        setListener();

        // The adapter is created here, but the lists stay empty until onResume fills them.
        mPeriodicTaskAdapter = new PeriodicTaskAdapter(mSP2PeriodicSubList);

        mPeriodListView.setAdapter(mPeriodicTaskAdapter);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The device and its result info are read again on every resume, so task changes saved by
        // the edit screen show up when the user returns.
        mControldDevice = RmtApplaction.mControlDevice;
        mHonyarMs3ResultInfo = mControldDevice.getHonyarMs3ResultInfo();
        getSP2PeriodicList();
        mPeriodicTaskAdapter.notifyDataSetChanged();
    }

    private void findView() {

        mPeriodListView = (ListView)findViewById(R.id.timer_listview);
    }

    private void setListener() {

        setRightAddButtonOnClick(new OnSingleClickListener() {

            @Override
            public void doOnClick( View v ) {

                // A new task is given the index one past the end of the full list, so the edit
                // screen appends it.
                toEditTimerActivity(mSP2PeriodicListALL.size(), true);
            }
        });

        mPeriodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> adapterView, View v, int position, long id ) {

                // The clicked row index counts within the filtered sub-list and must be mapped
                // back to the full list before it is passed on.
                int pos = getPosInBigList_period(position);
                if (pos >= 0) {
                    toEditTimerActivity(pos, false);
                } else {
                    CommonUnit.toastShow(HonyarMs3TimerListActivity.this, R.string.honyar_get_timer_fail);
                }
            }
        });

        mPeriodListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick( AdapterView<?> adapterView, View v, final int position, long arg ) {

                BLAlert.showAlert(HonyarMs3TimerListActivity.this, R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick( int whichWhich ) {

                        switch (whichWhich) {
                            case 0:
                                // Deletion works on a copy, so the shown lists stay as they are
                                // until the device accepts the shorter list.
                                ArrayList<BLSP2PeriodicTaskInfo> taskList = new ArrayList<BLSP2PeriodicTaskInfo>();
                                taskList.addAll(mSP2PeriodicListALL);
                                taskList.remove(getPosInBigList_period(position));
                                editPeriodicTask(taskList);
                                break;

                            default:
                                break;
                        }
                    }
                });

                return true;
            }
        });

    }

    private void toEditTimerActivity( int position, boolean isNewAdd ) {

        Intent intent = new Intent();
        intent.setClass(HonyarMs3TimerListActivity.this, HonyarMs3TimeSetActivity.class);
        intent.putExtra("INTENT_POSITION", position);
        intent.putExtra("INTENT_EDIT_TYPE", mKeyValue);
        intent.putExtra("INTENT_ADD_TIME_NEW", isNewAdd);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Maps a sub-list row to its full-list index by the first element equal to that row's task, or
     * -1 if none matches. For example, with slot 1 and masks [0b0001, 0b0010, 0b0110], the
     * sub-list is [0b0010, 0b0110], and row 1 maps to index 2.
     */
    private int getPosInBigList_period( int position ) {

        int pos = -1;
        for ( int i = 0; i < mSP2PeriodicListALL.size(); i++ ) {
            if (mSP2PeriodicListALL.get(i).equals(mSP2PeriodicSubList.get(position))) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Sends the proposed periodic list to the device and passes the current timer task list
     * through unchanged. The dialog opens in onPreExecute and closes in onPostExecute, and local
     * state changes only on success.
     */
    private void editPeriodicTask( final ArrayList<BLSP2PeriodicTaskInfo> taskList ) {

        mEditSp2TimerUnit.editTimerTask(mControldDevice, taskList, mHonyarMs3ResultInfo.timerTaskList, new AsyncTaskCallBack() {

            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {

                myProgressDialog = MyProgressDialog.createDialog(HonyarMs3TimerListActivity.this);
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute( SendDataResultInfo result ) {

                myProgressDialog.dismiss();
                if (result != null && result.resultCode == 0) {
                    // On result code 0 the proposed list becomes the new truth: the full list, the
                    // shared result info and then the filtered sub-list are rebuilt from it.
                    mSP2PeriodicListALL.clear();
                    mSP2PeriodicListALL.addAll(taskList);
                    mHonyarMs3ResultInfo.periodicTaskList.clear();
                    // The shared info now holds the same list object that was sent, so later edits
                    // that copy from it start from the confirmed state.
                    mHonyarMs3ResultInfo.periodicTaskList = taskList;
                    getSP2PeriodicList();
                    mPeriodicTaskAdapter.notifyDataSetChanged();

                } else if (result != null) {
                    // A non-null result with a non-zero code is turned into a message by
                    // ErrCodeParseUnit, while a null result is reported as a network error.
                    CommonUnit.toastShow(HonyarMs3TimerListActivity.this,
                            ErrCodeParseUnit.parser(HonyarMs3TimerListActivity.this, result.resultCode));
                } else {
                    CommonUnit.toastShow(HonyarMs3TimerListActivity.this, R.string.err_network);
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the shared result info, and callers must then call
     * notifyDataSetChanged for the ListView to redraw.
     */
    public void getSP2PeriodicList() {

        mSP2PeriodicListALL.clear();
        mSP2PeriodicListALL.addAll(mHonyarMs3ResultInfo.periodicTaskList);
        mSP2PeriodicSubList.clear();

        if (mKeyValue == 0|| mKeyValue == 1 || mKeyValue == 2 || mKeyValue == 3) {
            for ( BLSP2PeriodicTaskInfo task : mSP2PeriodicListALL ) {
                // Keeps tasks whose bit mKeyValue is set but drops the all-slots mask 0xF. For
                // example, with mask 5 (0b0101), slot 2 gives (5>>2)&1 = 1, so the task is kept,
                // and slot 1 gives (5>>1)&1 = 0, so it is dropped.
                if (((1 & (task.enable >> mKeyValue)) == 1)&&task.enable!=0xF) {
                    mSP2PeriodicSubList.add(task);
                }
            }
        } else if (mKeyValue == 4 || mKeyValue == 5) {
            for ( BLSP2PeriodicTaskInfo task : mSP2PeriodicListALL ) {
                if (task.enable == 0xF) {
                    mSP2PeriodicSubList.add(task);
                }
            }
        }
    }

    /**
     * Draws one row per sub-list task, showing its switch icon, on and off times and weekdays.
     */
    class PeriodicTaskAdapter extends BaseAdapter {

        private ArrayList<BLSP2PeriodicTaskInfo> sP2PeriodicList;

        private String[]                         mWeeksDay;

        public PeriodicTaskAdapter( ArrayList<BLSP2PeriodicTaskInfo> sP2PeriodicList ) {

            this.sP2PeriodicList = sP2PeriodicList;
            // Weekday labels are looked up by the same index as a task's weeks array, so that
            // array must be no longer than this one.
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {

            return sP2PeriodicList.size();
        }

        @Override
        public Object getItem( int item ) {

            // Returns the position itself, not the task; rows read the task straight from the
            // list.
            return item;
        }

        @Override
        public long getItemId( int id ) {

            return id;
        }

        @Override
        public View getView( final int position, View v, ViewGroup parent ) {

            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the child views are looked up
            // only once per inflated row.
            if (v == null) {
                holder = new ViewHolder();
                v = getLayoutInflater().inflate(R.layout.time_task_item_layout, null);
                holder.openState = (ImageView)v.findViewById(R.id.time_enable_button);
                holder.onTime = (TextView)v.findViewById(R.id.on_time);
                holder.offTime = (TextView)v.findViewById(R.id.off_time);
                holder.onTimeState = (TextView)v.findViewById(R.id.switch_on);
                holder.offTimeState = (TextView)v.findViewById(R.id.switch_off);
                holder.weeksText = (TextView)v.findViewById(R.id.weeks);
                v.setTag(holder);
            } else {
                holder = (ViewHolder)v.getTag();
            }

            final BLSP2PeriodicTaskInfo taskInfo = sP2PeriodicList.get(position);

            // The icon and status text follow the same rule as the filter: a set slot bit for 0 to
            // 3, or an exact 0xF mask for 4 and 5.
            if (mKeyValue == 0 || mKeyValue == 1 || mKeyValue == 2 || mKeyValue == 3) {
                if (((1 & (taskInfo.enable >> mKeyValue)) == 1)) {
                    holder.openState.setImageResource(R.drawable.switch_on);
                    holder.onTimeState.setText(R.string.switch_on);
                    holder.offTimeState.setText(R.string.switch_off);
                    holder.onTimeState.setTextColor(getResources().getColor(R.color.timer_enable_color));
                    holder.offTimeState.setTextColor(getResources().getColor(R.color.timer_enable_color));
                } else {
                    holder.openState.setImageResource(R.drawable.switch_off);
                    holder.onTimeState.setText(R.string.unable);
                    holder.offTimeState.setText(R.string.unable);
                    holder.onTimeState.setTextColor(getResources().getColor(R.color.timer_unenable_color));
                    holder.offTimeState.setTextColor(getResources().getColor(R.color.timer_unenable_color));
                }

            } else if (mKeyValue == 4 || mKeyValue == 5) {
                if (taskInfo.enable == 0xF) {
                    holder.openState.setImageResource(R.drawable.switch_on);
                    holder.onTimeState.setText(R.string.switch_on);
                    holder.offTimeState.setText(R.string.switch_off);
                    holder.onTimeState.setTextColor(getResources().getColor(R.color.timer_enable_color));
                    holder.offTimeState.setTextColor(getResources().getColor(R.color.timer_enable_color));
                } else {
                    holder.openState.setImageResource(R.drawable.switch_off);
                    holder.onTimeState.setText(R.string.unable);
                    holder.offTimeState.setText(R.string.unable);
                    holder.onTimeState.setTextColor(getResources().getColor(R.color.timer_unenable_color));
                    holder.offTimeState.setTextColor(getResources().getColor(R.color.timer_unenable_color));
                }
            }

            // Only hours 0 to 23 and minutes 0 to 59 are converted. The time is turned into
            // milliseconds, shifted back by the app-wide RmtApplaction.mTimeDiff, and split into
            // hour and minute again.
            if (taskInfo.onHour >= 0 && taskInfo.onHour < 24 && taskInfo.onMin >= 0 && taskInfo.onMin < 60) {
                long onMill = CommonUnit.changeDataToMill(taskInfo.onHour, taskInfo.onMin) - RmtApplaction.mTimeDiff;
                holder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onMill), CommonUnit.getMinByMill(onMill)));
            } else {
                holder.onTime.setText(R.string.err_time);
            }

            if (taskInfo.offHour >= 0 && taskInfo.offHour < 24 && taskInfo.offMin >= 0 && taskInfo.offMin < 60) {
                long offMill = CommonUnit.changeDataToMill(taskInfo.offHour, taskInfo.offMin) - RmtApplaction.mTimeDiff;
                holder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offMill), CommonUnit.getMinByMill(offMill)));
            } else {
                holder.offTime.setText(R.string.err_time);
            }

            holder.weeksText.setText(getweeks(taskInfo.weeks));

            // Pressing the switch either enables a task whose mask is zero or removes an enabled
            // task; each path ends in one device write.
            holder.openState.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void doOnClick( View v ) {

                    ArrayList<BLSP2PeriodicTaskInfo> taskList = new ArrayList<BLSP2PeriodicTaskInfo>();
                    taskList.addAll(sP2PeriodicList);
                    try {
                        // A deep copy keeps the enable change off the shown objects until the
                        // device confirms it. If copying throws, the shallow copy is used and the
                        // change touches the shown task itself.
                        taskList = CommonUnit.deepCopy(taskList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (taskList.get(position).enable == 0x00) {
                        if (mKeyValue == 0|| mKeyValue == 1 || mKeyValue == 2 || mKeyValue == 3) {
                            // A zero mask becomes the single bit for this slot, for example slot 2
                            // gives 1<<2 = 4, while slots 4 and 5 set all four bits.
                            taskList.get(position).enable = 1 << mKeyValue;
                        } else if (mKeyValue == 4 || mKeyValue == 5) {
                            taskList.get(position).enable = 0xF;
                        }
                    } else {
                        // For a task that is already enabled, the list sent is a copy of the full
                        // list minus that task, found through the sub-list to full-list mapping.
                        taskList.clear();
                        taskList.addAll(mSP2PeriodicListALL);
                        int pos = getPosInBigList_period(position);
                        if (pos >= 0) {
                            taskList.remove(pos);
                        } else {
                            CommonUnit.toastShow(HonyarMs3TimerListActivity.this, R.string.honyar_get_timer_fail);
                        }
                    }

                    editPeriodicTask(taskList);
                }
            });

            return v;
        }

        /**
         * Joins the labels of days marked 1, each followed by a comma, and then strips the last
         * comma. For example, weeks {1,0,1,0,0,0,0} gives the labels at indexes 0 and 2 joined as
         * "a,b". No marked day, including an empty array, gives the run-once text, and all days
         * marked gives the every-day text.
         */
        private String getweeks( int[] weeks ) {

            StringBuffer sb = new StringBuffer();
            boolean isALl = true;

            for ( int i = 0; i < weeks.length; i++ ) {
                // Any value other than 1 counts as an unmarked day and clears the all-days flag.
                if (weeks[i] == 1) {
                    sb.append(mWeeksDay[i]).append(",");

                } else {
                    isALl = false;
                }
            }

            if (TextUtils.isEmpty(sb)) {
                return getString(R.string.run_one_time);
            } else if (isALl) {
                return getString(R.string.every_day);
            } else {
                return sb.toString().substring(0, sb.toString().lastIndexOf(","));
            }
        }

        /**
         * Caches the row's child views so that getView only rebinds data when a row is reused.
         */
        class ViewHolder {

            ImageView openState;

            TextView  onTime;

            TextView  offTime;

            TextView  weeksText;

            TextView  offTimeState;

            TextView  onTimeState;
        }
    }
}
