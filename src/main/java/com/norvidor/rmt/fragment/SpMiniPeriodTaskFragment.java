/*
 * Shows a device's repeating on/off tasks in a list and sends every change to the device before
 * updating the screen. The add button and item clicks open the timer edit screen, while long-click
 * delete and the per-row enable switch build a changed copy of the task list and pass it to
 * editPeriodicTask. Only when the device reports success does editPeriodicTask write that copy
 * into both mSP2PeriodicList and the shared device object. onResume reloads the list from the
 * device object, and the adapter reads mSP2PeriodicList directly because it holds the same list
 * reference.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.Sp2TimeEditActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

public class SpMiniPeriodTaskFragment extends BaseFragment {


    private ListView  mPeriodListView;

    private Button    mAddPeriodButton;

    /**
     * Edit-type value put into the edit screen's intent, so that screen treats the entry as a
     * periodic task.
     */
    public static final int TASK_PERIOD = 1;

    private PeriodicTaskAdapter  mPeriodicTaskAdapter;

    /**
     * The adapter is built on this exact list object, so the code always refills it with clear and
     * addAll and never reassigns it; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<BLSP2PeriodicTaskInfo> mSP2PeriodicList = new ArrayList<BLSP2PeriodicTaskInfo>();

    private EditSp2TimerUnit mEditSp2TimerUnit;

    /**
     * Taken from the application-wide controlled device in setContentView; both the reload in
     * onResume and the success path in editPeriodicTask read or write its periodic task list.
     */
    private ManageDevice     mControldDevice;

    public SpMiniPeriodTaskFragment() {
        super();
    }

    /**
     * Sends the proposed periodic list together with the device's current timer task list, and
     * changes local state only in the callback, so the screen never shows a change the device
     * rejected.
     */
    private void editPeriodicTask(final ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks) {
        mEditSp2TimerUnit.editTimerTask(mControldDevice, sp2PeriodicTasks, mControldDevice
                .getSp2TimerTaskInfoList(), new AsyncTaskCallBack() {
            private MyProgressDialog myProgressDialog;

            // The dialog is created here and dismissed in onPostExecute, so the field relies on
            // the pre-execute step running before the post-execute step.
            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(getActivity());
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                // A result code of 0 is treated as success; any other code is turned into a
                // message through the error parser, and a null result is reported as a network
                // error.
                if (result != null && result.resultCode == 0) {
                    mSP2PeriodicList.clear();
                    mSP2PeriodicList.addAll(sp2PeriodicTasks);
                    // The device object is updated as well, so a later onResume reload shows the
                    // same list instead of reverting it.
                    mControldDevice.getSp2PeriodicTaskList().clear();
                    mControldDevice.getSp2PeriodicTaskList().addAll(sp2PeriodicTasks);
                    mPeriodicTaskAdapter.notifyDataSetChanged();
                } else if (result != null) {
                    CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                } else {
                    CommonUnit.toastShow(getActivity(), R.string.err_network);
                }
            }

        });
    }

    private void findView(View view) {
        mPeriodListView = (ListView) view.findViewById(R.id.timer_listview);
        mAddPeriodButton = (Button) view.findViewById(R.id.btn_add_timer);
    }

    private void setListener() {
       
        mAddPeriodButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // New tasks pass position 0 with the create flag set to true, so the edit screen
                // should use the flag rather than the position to tell add from edit.
                toEditTimerActivity(0, TASK_PERIOD, true);
            }
        });
        mPeriodListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                toEditTimerActivity(position, TASK_PERIOD, false);
            }
        });
        // A long press asks for confirmation, then removes the entry from a copy and sends that
        // copy to the device; the displayed list changes only if the device accepts.
        mPeriodListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // Only alert button 0 deletes; every other button closes the alert without
                        // doing anything.
                        switch (whichButton) {
                            case 0:
                                final ArrayList<BLSP2PeriodicTaskInfo> list = new ArrayList<BLSP2PeriodicTaskInfo>();
                                list.addAll(mSP2PeriodicList);
                                // position is an int, so this removes by index: pressing row 2 of
                                // five entries sends a list of the other four.
                                list.remove(position);
                                editPeriodicTask(list);
                                break;

                            default:
                                break;
                        }
                    }
                });
                // Returning true consumes the long press, so the item-click handler does not also
                // open the edit screen.
                return true;
            }

        });
    }

    /**
     * Opens the edit screen with the row index, the task type and whether a new entry is being
     * created, then plays the roll-up enter animation.
     */
    private void toEditTimerActivity(int position, int timerType, boolean isCreate) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), Sp2TimeEditActivity.class);
        intent.putExtra("INTENT_POSITION", position);
        intent.putExtra("INTENT_EDIT_TYPE", timerType);
        intent.putExtra("INTENT_ADD_TIME_NEW", isCreate);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    class PeriodicTaskAdapter extends BaseAdapter {


        private String[] mWeeksDay;

        private ArrayList<BLSP2PeriodicTaskInfo> periodicTasks;

        /**
         * Keeps the list reference it is given, which is the fragment's mSP2PeriodicList, and
         * loads the day names once so that index i of a task's weeks array matches entry i of the
         * week string array.
         */
        public PeriodicTaskAdapter(ArrayList<BLSP2PeriodicTaskInfo> periodicTasks) {
            super();
            this.periodicTasks = periodicTasks;
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {
            return periodicTasks.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated once and their children cached in a ViewHolder tag; recycled rows
            // skip the lookups and only get new content.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.spmini_period_item_layout, null);
                viewHolder.openState = (ImageView) convertView.findViewById(R.id.time_enable_button);
                viewHolder.onTime = (TextView) convertView.findViewById(R.id.on_time);
                viewHolder.onTimeStateView = (TextView) convertView.findViewById(R.id.on_time_state_view);
                viewHolder.offTime = (TextView) convertView.findViewById(R.id.off_time);
                viewHolder.offTimeStateView = (TextView) convertView.findViewById(R.id.off_time_state_view);
                viewHolder.weeksText = (TextView) convertView.findViewById(R.id.weeks);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BLSP2PeriodicTaskInfo periodicTaskInfo = periodicTasks.get(position);
            // An enable value of 1 shows the switch on with blue text; every other value shows it
            // off with gray times and week-colored labels.
            if (periodicTaskInfo.enable == 1) {
                viewHolder.openState.setImageResource(R.drawable.switch_on);

                viewHolder.onTime.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_blue));
                viewHolder.onTimeStateView.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_blue));
                viewHolder.offTime.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_blue));
                viewHolder.offTimeStateView.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_blue));
            } else {
                viewHolder.openState.setImageResource(R.drawable.switch_off);
                viewHolder.onTime.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_gray));
                viewHolder.onTimeStateView.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_week_text_color));
                viewHolder.offTime.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_gray));
                viewHolder.offTimeStateView.setTextColor(SpMiniPeriodTaskFragment.this.getResources().getColor(
                        R.color.sp_mini_time_week_text_color));
            }
            // Hour and minute values outside 0–23 and 0–59 show an error string instead of a time;
            // valid values are turned into milliseconds, shifted by the application's mTimeDiff,
            // and converted back to hour and minute for display.
            if (periodicTaskInfo.onHour >= 0 && periodicTaskInfo.onHour < 24 && periodicTaskInfo.onMin >= 0
                    && periodicTaskInfo.onMin < 60) {
                long changeDataToMill = CommonUnit.changeDataToMill(periodicTaskInfo.onHour, periodicTaskInfo.onMin)
                        - RmtApplaction.mTimeDiff;
                viewHolder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(changeDataToMill),
                        CommonUnit.getMinByMill(changeDataToMill)));
            } else {
                viewHolder.onTime.setText(R.string.err_time);
            }
            if (periodicTaskInfo.offHour >= 0 && periodicTaskInfo.offHour < 24 && periodicTaskInfo.offMin >= 0
                    && periodicTaskInfo.offMin < 60) {
                long changeDataToMill = CommonUnit.changeDataToMill(periodicTaskInfo.offHour, periodicTaskInfo.offMin)
                        - RmtApplaction.mTimeDiff;
                viewHolder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(changeDataToMill),
                        CommonUnit.getMinByMill(changeDataToMill)));
            } else {
                viewHolder.offTime.setText(R.string.err_time);
            }
            viewHolder.weeksText.setText(getweeks(periodicTaskInfo.weeks));
            // The switch inverts only this row's enable flag on a copy of the list and sends the
            // whole list to the device; any value other than 0 becomes 0.
            viewHolder.openState.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void doOnClick(View v) {
                    ArrayList<BLSP2PeriodicTaskInfo> list = new ArrayList<BLSP2PeriodicTaskInfo>();
                    list.addAll(periodicTasks);
                    // deepCopy is attempted so the flip lands on copied entries rather than on the
                    // objects the adapter is showing; a failure is only printed and the shallow
                    // copy is used.
                    try {
                        list = CommonUnit.deepCopy(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (list.get(position).enable == 0) {
                        list.get(position).enable = 1;
                    } else {
                        list.get(position).enable = 0;
                    }

                    editPeriodicTask(list);

                    
                }
            });
            return convertView;
        }

        /**
         * Builds the repeat label: with no day set it returns the run-once string, with every day
         * set it returns the every-day string, and otherwise it joins the set days with commas, so
         * flags set only at indexes 0 and 2 give "day0,day2".
         */
        private String getweeks(int[] weeks) {
            StringBuffer sb = new StringBuffer();
            boolean everyDay = true;
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    sb.append(mWeeksDay[i]).append(",");
                } else {
                    everyDay = false;
                }
            }
            // This check comes before the everyDay branch, so an empty weeks array, which leaves
            // everyDay true, still shows run-once.
            if ((TextUtils.isEmpty(sb))) {
                return getString(R.string.run_one_time);
            } else if (everyDay) {
                return getString(R.string.every_day);
            } else {
                // Cuts off the trailing comma left by the append loop.
                return sb.toString().substring(0, sb.toString().lastIndexOf(","));
            }
        }

        class ViewHolder {
            ImageView openState;
            TextView  onTime;
            TextView  onTimeStateView;
            TextView  offTime;
            TextView  offTimeStateView;
            TextView  weeksText;

        }

    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.spmini_period_layout, container, false);
        // The timer unit and device must be set before the listeners are registered, because every
        // edit path uses them.
        mEditSp2TimerUnit = new EditSp2TimerUnit();
        mControldDevice = RmtApplaction.mControlDevice;
        findView(view);
        setListener();
        // The adapter exists before onResume runs, which depends on it being there to refresh the
        // list.
        mPeriodicTaskAdapter = new PeriodicTaskAdapter(mSP2PeriodicList);
        mPeriodListView.setAdapter(mPeriodicTaskAdapter);
        mAddPeriodButton.setText(R.string.add_period);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilled on every return to the foreground, so changes stored in the device object, such
        // as those made in the edit screen, appear here.
        mSP2PeriodicList.clear();
        mSP2PeriodicList.addAll(mControldDevice.getSp2PeriodicTaskList());
        mPeriodicTaskAdapter.notifyDataSetChanged();
    }

}
