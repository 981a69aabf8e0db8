/*
 * Lists the timer tasks stored on the controlled device: delay tasks, periodic tasks (single time
 * points or on/off periods), cycle tasks and random tasks. Each kind has its own list view, and
 * the user can add, edit, enable, disable and delete entries. initTimeTask refills the four
 * fragment lists from the device object, and the adapters draw rows straight from those lists.
 * Taps on rows and on the add button open edit activities. Toggles and deletes build a changed
 * copy of one list and send it, together with the device's other three current lists, through
 * EditSp2TimerUnit.editSpMiniTimerTask. The fragment list and the device list are replaced only
 * when the callback reports result code 0; on any other result both stay as they were and a toast
 * is shown. A phone-charge record, looked up by device MAC in a local database, limits the add
 * menu to one phone-charge entry.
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
import android.widget.Toast;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiPeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.SpMiniV2CircleTimeEditActivity;
import com.norvidor.rmt.activity.SpMiniV2DelayTimeEditActivity;
import com.norvidor.rmt.activity.SpMiniV2PeroidTimeEditActivity;
import com.norvidor.rmt.activity.SpMiniV2PhoneChargeEditActivity;
import com.norvidor.rmt.activity.SpMiniV2RandomTimeEditActivity;
import com.norvidor.rmt.activity.SpMiniV2TimeTaskEditActivity;
import com.norvidor.rmt.common.CheckSameTimeUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.dao.SpminiPhoneChargeDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.norvidor.rmt.receiver.PhoneChargeService;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.BLAddTimerListAlert;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The adapters are built once in setContentView, but their lists are refilled on every onResume.
 * So each adapter must hold the same list instance as the fragment, and those lists are only
 * cleared and refilled, never reassigned.
 */
public class SpMiniV2TimerTaskFragment extends BaseFragment {

    /**
     * Sent as INTENT_EDIT_TYPE when adding a task and when editing periodic rows. Edits of cycle
     * and random rows send 0 instead.
     */
    public static final int TASK_PERIOD = 1;

    /**
     * Four list views, one per task kind. findView binds them, and setListener attaches the click
     * and long-click handlers.
     */
    private ListView                        mDelayListView;
    private ListView                        mPeriodListView;
    private ListView						mCycleListView;
    private ListView                        mRandomListView;
    private Button                          mAddPeriodButton;

    /**
     * Delay tasks shown by DelayAdapter. The adapter reads this same instance, so it must be
     * filled with clear/addAll and not replaced.
     */
    private ArrayList<BLSP2TimerTaskInfo>   mSP2DelayList        = new ArrayList<BLSP2TimerTaskInfo>();
    /**
     * Periodic tasks, created in the constructor. This list covers time-point rows (one valid
     * side) and period rows (both sides valid).
     */
    private ArrayList<SpminiPeriodicTaskInfo> mSPMiniPeriodicList;
    /**
     * Cycle tasks. The add menu refuses a new cycle task once this list has one entry.
     */
    private ArrayList<SpminiCycleTimer>		mSPMiniCycleList     = new ArrayList<SpminiCycleTimer>();
    /**
     * Random tasks. As with cycle tasks, the add menu allows a new one only while this list is
     * empty.
     */
    private ArrayList<AntiTheftTimeInfo>	mSPMiniRandomList    = new ArrayList<AntiTheftTimeInfo>();

    /**
     * Device whose tasks are shown. It is read from the application-wide
     * RmtApplaction.mControlDevice in setContentView, and every refill and every send below goes
     * through it.
     */
    private ManageDevice                    mControldDevice;
    /**
     * Adapter for the delay list. Success callbacks refresh it directly, without rebuilding the
     * other lists.
     */
    private DelayAdapter                    mDelayAdapter;
    private PeriodicTaskAdapter             mPeriodicTaskAdapter;

    /**
     * Only setEleProtect uses this, to build the command bytes it sends.
     */
    private BLNetworkDataParse			    mBroadLinkNetworkData;
    /**
     * One shared instance serves the delay, periodic and cycle sends. editRandomTimerTask and
     * saveTimerTask each create their own instance per call.
     */
    private EditSp2TimerUnit mEditSp2TimerUnit;

    /**
     * Labels for the add menu. The menu item index picks the case in the add button's switch.
     */
    private String[]                        mTimeTaskTypeArray;

    /**
     * Created lazily in initView. setEleProtect and saveTimerTask call through it, so initView
     * must have run first (onResume does this).
     */
    private SpminiPhoneChargeDataDao 		mSpminiPhoneChargeDataDao;
    /**
     * Phone-charge record for this device's MAC, or whatever the query returns for no match. The
     * add menu treats any non-null value as a phone-charge task that already exists.
     */
    private SpminiPhoneChargeData 			mSpminiPhoneChargeData;
    /**
     * Adapters for the cycle and random lists. Like the other two, they are bound once and
     * refreshed after each successful send.
     */
    private CycleTaskAdapter				mCycleTaskAdapter;
    private RandomTaskAdapter       		mRandomTaskAdapter;

    /**
     * The periodic list is allocated here, not at its declaration. It still exists before
     * setContentView passes it to PeriodicTaskAdapter.
     */
    public SpMiniV2TimerTaskFragment() {
        super();
        this.mSPMiniPeriodicList = new ArrayList<SpminiPeriodicTaskInfo>();
    }

    /**
     * Inflates the layout, reads the shared device, prepares the menu labels, finds views, wires
     * listeners and binds one adapter to each list. The lists are still empty at this point and
     * receive their content in onResume through initTimeTask. That method also calls
     * notifyDataSetChanged on all four adapters, so it must not run before this method has created
     * them.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.spmini_time_task_new_layout, container, false);

        mEditSp2TimerUnit = new EditSp2TimerUnit();
        mBroadLinkNetworkData = BLNetworkDataParse.getInstance();

        // This reference is taken once per view creation. Later changes to
        // RmtApplaction.mControlDevice are not seen until the view is created again.
        mControldDevice = RmtApplaction.mControlDevice;

        // The last entry of the resource array is left out. For example, a 7-entry array gives 6
        // labels with indices 0 to 5, and the add button's switch handles exactly cases 0 to 5.
        String[] typeArray = getResources().getStringArray(R.array.time_task_type_2_array);
        this.mTimeTaskTypeArray = new String[typeArray.length - 1];
        for (int i = 0; i < mTimeTaskTypeArray.length; i++) {
            mTimeTaskTypeArray[i] = typeArray[i];
        }

        // findView must run before setListener and before the adapter bindings below, because both
        // use the list view and button fields it sets.
        findView(rootview);
        setListener();

        // DelayAdapter reads mSP2DelayList directly, so the argument here and the list the adapter
        // shows are the same instance.
        mDelayAdapter = new DelayAdapter(this.mSP2DelayList);
        mDelayListView.setAdapter(mDelayAdapter);

        // The periodic, cycle and random adapters keep the list passed in, which is the fragment's
        // own field. Refilling those fields is therefore enough to change what they draw.
        mPeriodicTaskAdapter = new PeriodicTaskAdapter(this.mSPMiniPeriodicList);
        mPeriodListView.setAdapter(mPeriodicTaskAdapter);

        mCycleTaskAdapter = new CycleTaskAdapter(this.mSPMiniCycleList);
        mCycleListView.setAdapter(mCycleTaskAdapter);

        mRandomTaskAdapter = new RandomTaskAdapter(this.mSPMiniRandomList);
        mRandomListView.setAdapter(mRandomTaskAdapter);

        return rootview;
    }

    /**
     * Runs on first display and on every return from an edit activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The task lists are rebuilt from the device's current lists, so anything those lists hold
        // when the fragment resumes is shown.
        initTimeTask();
        // The phone-charge record is read again after the task lists, so the add menu's check for
        // a phone-charge task sees the current database row.
        initView();
    }


    /**
     * Rows for delay tasks. Each task has an on time and an off time, each as a full date with
     * year, month, day, hour, minute and second. A row shows whichever side is still pending.
     */
    class DelayAdapter extends BaseAdapter {

        /**
         * The constructor below overwrites this initial list with the fragment's mSP2DelayList.
         */
        ArrayList<BLSP2TimerTaskInfo> sP2DelayList = new ArrayList<BLSP2TimerTaskInfo>();

        /**
         * The constructor assigns the fragment field mSP2DelayList, so rows always reflect that
         * list.
         */
        public DelayAdapter(ArrayList<BLSP2TimerTaskInfo> sP2DelayList) {
            this.sP2DelayList = mSP2DelayList;
        }

        /**
         * The row count follows the shared list. After that list changes, notifyDataSetChanged is
         * needed before the view updates.
         */
        @Override
        public int getCount() {
            return this.sP2DelayList.size();
        }

        @Override
        public BLSP2TimerTaskInfo getItem(int position) {
            return this.sP2DelayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through a ViewHolder kept in the view tag. It then decides the label
         * text, the time text and the on/off look from the task's enable flags and from its times
         * compared with the current clock.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is given. Every field set below is
            // set on every call, so stale values from a recycled row are overwritten.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.sp_mini_delay_item2_layout, null);
                holder.timeFlag = (TextView) convertView.findViewById(R.id.timer_flag);
                holder.timeStateView = (TextView) convertView.findViewById(R.id.time_state_view);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.itemEnable = (ImageView) convertView.findViewById(R.id.time_enable_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads from the adapter's list by position. The position matches the fragment list
            // because both are the same instance.
            BLSP2TimerTaskInfo timerInfo = this.sP2DelayList.get(position);

            // The device's on date is turned into milliseconds and shifted by
            // RmtApplaction.mTimeDiff before it is compared with the phone's clock. For example,
            // if changeDataToMill gives T and mTimeDiff is 5000, the value used is T - 5000.
            long onDelayTime = CommonUnit.changeDataToMill(timerInfo.onTime.year, timerInfo.onTime.month, timerInfo.onTime.day,
                    timerInfo.onTime.hour, timerInfo.onTime.minute, timerInfo.onTime.second)
                    - RmtApplaction.mTimeDiff;
            // The off date goes through the same conversion and the same RmtApplaction.mTimeDiff
            // shift as the on date.
            long offDelayTime = CommonUnit
                    .changeDataToMill(timerInfo.offTime.year, timerInfo.offTime.month, timerInfo.offTime.day, timerInfo.offTime.hour,
                            timerInfo.offTime.minute, timerInfo.offTime.second)
                    - RmtApplaction.mTimeDiff;
            // The on side wins when it is enabled and still in the future. For example, with
            // onEnable 1 and an on time already passed, but offEnable 1 and an off time ahead, the
            // next branch shows the off time with the switch-off label.
            if (onDelayTime > System.currentTimeMillis() && timerInfo.onEnable == 1) {
                holder.timeView.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onDelayTime), CommonUnit.getMinByMill(onDelayTime),
                        CommonUnit.getSecondByMill(onDelayTime)));
                holder.timeStateView.setText(getString(R.string.delay) + " " + getString(R.string.switch_on));
            }
            else if (offDelayTime > System.currentTimeMillis() && timerInfo.offEnable == 1) {
                // Reached only when the on side is disabled or past. This branch shows the pending
                // off time.
                holder.timeView
                        .setText(CommonUnit.toTime(CommonUnit.getHourByMill(offDelayTime), CommonUnit.getMinByMill(offDelayTime), CommonUnit.getSecondByMill(offDelayTime)));
                holder.timeStateView.setText(getString(R.string.delay) + " " + getString(R.string.switch_off));
            }
            else {
                // Neither side is pending, so the row shows the error-time text. The label still
                // names switch-on when onEnable is 1 and switch-off otherwise.
                holder.timeView.setText(R.string.err_time);

                // Only onEnable picks the label here. A task with both flags 0 is labelled
                // switch-off.
                if (timerInfo.onEnable == 1)
                    holder.timeStateView.setText(getString(R.string.delay) + " " + getString(R.string.switch_on));
                else
                    holder.timeStateView.setText(getString(R.string.delay) + " " + getString(R.string.switch_off));
            }

            // The switch image, text colour and flag drawable show on whenever either side is
            // enabled and pending. An enabled task whose times have all passed is drawn as off.
            if ((timerInfo.onEnable == 1 && onDelayTime > System.currentTimeMillis()) || (timerInfo.offEnable == 1 && offDelayTime >  System.currentTimeMillis())) {
                holder.itemEnable.setImageResource(R.drawable.switch_on);
                holder.timeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                holder.timeFlag.setBackgroundResource(R.drawable.timer_delay);
            }
            else {
                holder.itemEnable.setImageResource(R.drawable.switch_off);
                holder.timeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                holder.timeFlag.setBackgroundResource(R.drawable.timer_delay_gray);
            }
            // Tapping the switch sends a changed copy of the whole delay list, or opens the editor
            // for this row. The fragment list is not changed here; editTimer replaces it only
            // after a successful send.
            holder.itemEnable.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    // A deep copy is taken so that clearing the flags below does not change the
                    // task objects still shown in the list or held by the device.
                    ArrayList<BLSP2TimerTaskInfo> delayboList = new ArrayList<BLSP2TimerTaskInfo>();
                    try {
                        // deepCopy can throw IOException or ClassNotFoundException. These are only
                        // printed, and delayboList keeps its empty initial value.
                        delayboList = CommonUnit.deepCopy(sP2DelayList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    // If either side is enabled, the tap disables the task. An already-disabled
                    // task is not re-enabled in place; the user must set new times in the editor.
                    if (delayboList.get(position).onEnable == 1 || delayboList.get(position).offEnable == 1) {
                        // Both flags are cleared, so a task with only its off side enabled is also
                        // fully disabled.
                        delayboList.get(position).onEnable = 0;
                        delayboList.get(position).offEnable = 0;
                        // The full list goes out, not just this row, because editTimer sends the
                        // complete delay list with the device's other three lists.
                        editTimer(delayboList);
                    } else {
                        // Opens the editor for an existing task (isAddTiemNew false) at this
                        // position.
                        toEditDelayTimerActivity(position, false);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView itemEnable;
            TextView  timeStateView;
            TextView  timeView;
            TextView  timeFlag;
        }
    }


    /**
     * Rows for random tasks. Each row shows a start and end hour:minute, the weekday text and an
     * enable switch. Seconds are always shown as 0.
     */
    class RandomTaskAdapter extends BaseAdapter {

        /**
         * The constructor replaces this initial list with the list passed in, which is the
         * fragment's mSPMiniRandomList.
         */
        private ArrayList<AntiTheftTimeInfo> spMiniRandomList = new ArrayList<AntiTheftTimeInfo>();
        private String[] mWeeksDay;

        /**
         * The weekday labels are loaded once here. getweeks pairs them by index with each task's
         * weeks array.
         */
        public RandomTaskAdapter(ArrayList<AntiTheftTimeInfo> sp2PeriodicList) {
            this.spMiniRandomList = sp2PeriodicList;
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {
            return this.spMiniRandomList.size();
        }

        /**
         * Returns the position, not the task. Click handlers read the fragment lists by position
         * instead of calling getItem.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same recycling pattern as the other adapters, using the row layout shared with the cycle
         * and periodic lists.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.spmini_period_item2_layout, null);
                holder.openState = (ImageView) convertView.findViewById(R.id.time_enable_button);
                holder.timeFlag = (TextView) convertView.findViewById(R.id.timer_flag);
                holder.onTimeStateView = (TextView) convertView.findViewById(R.id.on_time_state_view);
                holder.onTime = (TextView) convertView.findViewById(R.id.on_time);
                holder.sep = (TextView) convertView.findViewById(R.id.sep);
                holder.offTime = (TextView) convertView.findViewById(R.id.off_time);
                holder.weeksText = (TextView) convertView.findViewById(R.id.weeks);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the task at this position. The toggle below uses the same position on a deep
            // copy.
            AntiTheftTimeInfo antiTheftInfo = this.spMiniRandomList.get(position);

            // The periodic adapter can hide these views when it uses the same row layout. This
            // list always shows both, so it sets them visible on every call.
            holder.sep.setVisibility(View.VISIBLE);
            holder.offTime.setVisibility(View.VISIBLE);

            holder.onTimeStateView.setText(R.string.timer_random);

            // Start and end are built from hour and minute only. Both go through the same
            // RmtApplaction.mTimeDiff shift as the other adapters before formatting.
            long onDelayTime = CommonUnit.changeDataToMill(antiTheftInfo.startHour, antiTheftInfo.startMin)
                    - RmtApplaction.mTimeDiff;
            long offDelayTime = CommonUnit.changeDataToMill(antiTheftInfo.endHour, antiTheftInfo.endtMin)
                    - RmtApplaction.mTimeDiff;
            // The seconds argument is 0, so random rows never show seconds.
            holder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onDelayTime), CommonUnit.getMinByMill(onDelayTime), 0));
            holder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offDelayTime), CommonUnit.getMinByMill(offDelayTime), 0));

            // The weekday text comes from getweeks: run-once text when no day is set, every-day
            // text when all days are set, otherwise the chosen day labels joined by commas.
            holder.weeksText.setText(getweeks(antiTheftInfo.weeks, mWeeksDay));

            // Unlike delay rows, the look depends only on the enable flag, not on the current
            // time.
            if (antiTheftInfo.enable == 1) {
                holder.timeFlag.setBackgroundResource(R.drawable.timer_random);
                holder.openState.setImageResource(R.drawable.switch_on);
                holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
            } else {
                holder.timeFlag.setBackgroundResource(R.drawable.timer_random_gray);
                holder.openState.setImageResource(R.drawable.switch_off);
                holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
            }

            // Flips enable on a deep copy and sends the whole random list. The shown list is
            // replaced only if editRandomTimerTask reports success.
            holder.openState.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {

                    // If deepCopy fails, this empty list is the one used below.
                    ArrayList<AntiTheftTimeInfo> arrayList = new ArrayList<AntiTheftTimeInfo>();

                    try {
                        // The deep copy keeps the shown task objects unchanged until the device
                        // accepts the new list.
                        arrayList = CommonUnit.deepCopy(spMiniRandomList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A plain toggle. Enable values other than 1 are treated as off and become 1.
                    if (arrayList.get(position).enable == 1) {
                        arrayList.get(position).enable = 0;
                    } else {
                        arrayList.get(position).enable = 1;
                    }
                    // No same-time check runs for random tasks, unlike the cycle and periodic
                    // toggles.
                    editRandomTimerTask(arrayList);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView openState;
            TextView  timeFlag;
            TextView  onTimeStateView;
            TextView  onTime;
            TextView  sep;
            TextView  offTime;
            TextView  weeksText;
        }
    }


    /**
     * Rows for cycle tasks, with start and end times including seconds, a weekday text and an
     * enable switch. Enabling or disabling is checked for time conflicts before anything is sent.
     */
    class CycleTaskAdapter extends BaseAdapter {

        private ArrayList<SpminiCycleTimer> spMiniCycleList = new ArrayList<SpminiCycleTimer>();
        private String[] mWeeksDay;

        /**
         * Holds the fragment's mSPMiniCycleList and loads the weekday labels once.
         */
        public CycleTaskAdapter(ArrayList<SpminiCycleTimer> sp2PeriodicList) {
            this.spMiniCycleList = sp2PeriodicList;
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {
            return this.spMiniCycleList.size();
        }

        /**
         * Returns the position, not the task, just like the random adapter.
         */
        @Override
        public Object getItem(int position) {
            // Nothing here uses this value as a task; callers index the fragment list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are filled the same way as random rows, but with hour, minute and second for both
         * ends.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.spmini_period_item2_layout, null);
                holder.openState = (ImageView) convertView.findViewById(R.id.time_enable_button);
                holder.timeFlag = (TextView) convertView.findViewById(R.id.timer_flag);
                holder.onTimeStateView = (TextView) convertView.findViewById(R.id.on_time_state_view);
                holder.onTime = (TextView) convertView.findViewById(R.id.on_time);
                holder.sep = (TextView) convertView.findViewById(R.id.sep);
                holder.offTime = (TextView) convertView.findViewById(R.id.off_time);
                holder.weeksText = (TextView) convertView.findViewById(R.id.weeks);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the cycle task at this position from the adapter's list.
            SpminiCycleTimer spTimerInfo = this.spMiniCycleList.get(position);

            // Both end views are forced visible, because the row layout can come with them hidden.
            holder.sep.setVisibility(View.VISIBLE);
            holder.offTime.setVisibility(View.VISIBLE);

            holder.onTimeStateView.setText(R.string.timer_cycle);

            // The start time is shifted by RmtApplaction.mTimeDiff before formatting, as in the
            // other adapters.
            long onDelayTime = CommonUnit.changeDataToMill(spTimerInfo.startHour, spTimerInfo.startMinute, spTimerInfo.startSecond)
                    - RmtApplaction.mTimeDiff;
            holder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onDelayTime), CommonUnit.getMinByMill(onDelayTime), CommonUnit.getSecondByMill(onDelayTime)));

            // The end time goes through the same conversion and shift.
            long offDelayTime = CommonUnit.changeDataToMill(spTimerInfo.endHour, spTimerInfo.endMinute, spTimerInfo.endSecond)
                    - RmtApplaction.mTimeDiff;
            holder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offDelayTime), CommonUnit.getMinByMill(offDelayTime), CommonUnit.getSecondByMill(offDelayTime)));

            // Weekday text, using the same rules as the random rows.
            holder.weeksText.setText(getweeks(spTimerInfo.weeks, mWeeksDay));

            // Only the enable flag decides between the blue and gray looks.
            if (spTimerInfo.enable == 1) {
                holder.timeFlag.setBackgroundResource(R.drawable.timer_circel);
                holder.openState.setImageResource(R.drawable.switch_on);
                holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
            } else {
                holder.timeFlag.setBackgroundResource(R.drawable.timer_circel_gray);
                holder.openState.setImageResource(R.drawable.switch_off);
                holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
            }
            // Flips enable on a deep copy, then asks CheckSameTimeUnit whether the changed task
            // clashes with another task on the device, using today's weekday. On a clash only a
            // toast is shown and nothing is sent.
            holder.openState.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {

                    // Stays empty if deepCopy throws.
                    ArrayList<SpminiCycleTimer> arrayList = new ArrayList<SpminiCycleTimer>();
                    try {
                        // Deep copy, so the toggle does not change the row's task before the
                        // device accepts it.
                        arrayList = CommonUnit.deepCopy(spMiniCycleList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Plain toggle of the copied task's enable flag.
                    if (arrayList.get(position).enable == 1) {
                        arrayList.get(position).enable = 0;
                    } else {
                        arrayList.get(position).enable = 1;
                    }
                    // The check runs for disabling as well as enabling. It is given the device,
                    // not a list, so it compares against whatever the device holds.
                    if (CheckSameTimeUnit.checkExistSameTime(arrayList.get(position), mControldDevice, CommonUnit.getWeekByDate())) {
                        CommonUnit.toastShow(getActivity(), R.string.error_repeat_timer);
                        return;
                    }
                    // The whole cycle list is sent with the device's other three lists.
                    editCycleTimer(arrayList);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView openState;
            TextView  timeFlag;
            TextView  onTimeStateView;
            TextView  onTime;
            TextView  sep;
            TextView  offTime;
            TextView  weeksText;
        }
    }


    /**
     * Rows for periodic tasks. A task whose on and off sides both have in-range times is shown as
     * an on–off period. Otherwise it is shown as a single time point, using whichever side is in
     * range. For tasks with no weekday set (run once), the on/off look and the toggle also depend
     * on the onTimeDone and offTimeDone flags.
     */
    class PeriodicTaskAdapter extends BaseAdapter {

        /**
         * Holds the fragment's mSPMiniPeriodicList, so initTimeTask refills what this adapter
         * shows.
         */
        private ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicList;
        private String[] mWeeksDay;

        /**
         * Binds the list and loads the weekday labels used by getweeks.
         */
        public PeriodicTaskAdapter(ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicList) {
            this.sp2PeriodicList = sp2PeriodicList;
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {
            return this.sp2PeriodicList.size();
        }

        /**
         * Returns the position; the click handlers read mSPMiniPeriodicList directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks one of two row shapes per task. The range test on all six on and off fields
         * decides which one.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.spmini_period_item2_layout, null);
                holder.openState = (ImageView) convertView.findViewById(R.id.time_enable_button);
                holder.timeFlag = (TextView) convertView.findViewById(R.id.timer_flag);
                holder.onTimeStateView = (TextView) convertView.findViewById(R.id.on_time_state_view);
                holder.onTime = (TextView) convertView.findViewById(R.id.on_time);
                holder.sep = (TextView) convertView.findViewById(R.id.sep);
                holder.offTime = (TextView) convertView.findViewById(R.id.off_time);
                holder.weeksText = (TextView) convertView.findViewById(R.id.weeks);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // final, so the toggle listener below can read the original values as well as the
            // copy.
            final SpminiPeriodicTaskInfo spTimerInfo = this.sp2PeriodicList.get(position);

            // All six time fields must be in range (hours 0–23, minutes and seconds 0–59) for the
            // period shape. An out-of-range value on one side marks that side as unused.
            if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24 && spTimerInfo.onMin >= 0 && spTimerInfo.onMin < 60
                    && spTimerInfo.onSec >= 0 && spTimerInfo.onSec < 60 && spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24
                    && spTimerInfo.offMin >= 0 && spTimerInfo.offMin < 60 && spTimerInfo.offSec >= 0 && spTimerInfo.offSec < 60) {

                // A period row shows both times with the separator between them.
                holder.sep.setVisibility(View.VISIBLE);
                holder.offTime.setVisibility(View.VISIBLE);

                // For a run-once task, the row looks on only while it is enabled and at least one
                // side has not run yet. For example, enable 1 with onTimeDone 1 and offTimeDone 0
                // is drawn on; with both done it is drawn off.
                if (isExecuteOnce(spTimerInfo.weeks)) {
                    // Done flags are looked at only for run-once tasks. A repeating task's look
                    // follows enable alone.
                    if (spTimerInfo.enable == 1 && (spTimerInfo.onTimeDone == 0 || spTimerInfo.offTimeDone == 0)) {
                        holder.timeFlag.setBackgroundResource(R.drawable.time_period);
                        holder.openState.setImageResource(R.drawable.switch_on);
                        holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                    } else {
                        holder.timeFlag.setBackgroundResource(R.drawable.time_period_gray);
                        holder.openState.setImageResource(R.drawable.switch_off);
                        holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                    }
                } else {
                    // Repeating period tasks follow the enable flag only.
                    if (spTimerInfo.enable == 1) {
                        holder.timeFlag.setBackgroundResource(R.drawable.time_period);
                        holder.openState.setImageResource(R.drawable.switch_on);
                        holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                    } else {
                        holder.timeFlag.setBackgroundResource(R.drawable.time_period_gray);
                        holder.openState.setImageResource(R.drawable.switch_off);
                        holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                    }
                }
                // A period row always uses the period-task label with the switch-on text.
                holder.onTimeStateView.setText(getString(R.string.period_task) + " " + getString(R.string.switch_on));

                // The on and off times go through the same RmtApplaction.mTimeDiff shift and
                // formatting as the other adapters.
                long onDelayTime = CommonUnit.changeDataToMill(spTimerInfo.onHour, spTimerInfo.onMin, spTimerInfo.onSec)
                        - RmtApplaction.mTimeDiff;
                holder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onDelayTime), CommonUnit.getMinByMill(onDelayTime),
                        CommonUnit.getSecondByMill(onDelayTime)));

                long offDelayTime = CommonUnit.changeDataToMill(spTimerInfo.offHour, spTimerInfo.offMin, spTimerInfo.offSec)
                        - RmtApplaction.mTimeDiff;
                holder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offDelayTime), CommonUnit.getMinByMill(offDelayTime),
                        CommonUnit.getSecondByMill(offDelayTime)));
            }
            else {
                // Time-point shape: the separator and off view are hidden, and the single time
                // always goes into the onTime view.
                holder.sep.setVisibility(View.GONE);
                holder.offTime.setVisibility(View.GONE);

                // In-range on side: the row shows a time-point switch-on task.
                if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24 && spTimerInfo.onMin >= 0 && spTimerInfo.onMin < 60
                        && spTimerInfo.onSec >= 0 && spTimerInfo.onSec < 60) {
                    holder.onTimeStateView.setText(getString(R.string.time_task) + " " + getString(R.string.switch_on));
                    long onDelayTime = CommonUnit.changeDataToMill(spTimerInfo.onHour, spTimerInfo.onMin, spTimerInfo.onSec)
                            - RmtApplaction.mTimeDiff;
                    holder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onDelayTime), CommonUnit.getMinByMill(onDelayTime),
                            CommonUnit.getSecondByMill(onDelayTime)));
                    // For a run-once time point, the row looks on only while enabled and not yet
                    // done on this side.
                    if (isExecuteOnce(spTimerInfo.weeks)) {
                        // Only onTimeDone matters here, since the off side is out of range.
                        if (spTimerInfo.enable == 1 && spTimerInfo.onTimeDone == 0) {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
                            holder.openState.setImageResource(R.drawable.switch_on);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                        } else {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
                            holder.openState.setImageResource(R.drawable.switch_off);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                        }
                    } else {
                        if (spTimerInfo.enable == 1) {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
                            holder.openState.setImageResource(R.drawable.switch_on);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                        } else {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
                            holder.openState.setImageResource(R.drawable.switch_off);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                        }
                    }
                }
                // The off side can be in range here only if the on side is not, because both in
                // range takes the first branch. So the two sub-branches never both run for one
                // task.
                if (spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24 && spTimerInfo.offMin >= 0 && spTimerInfo.offMin < 60
                        && spTimerInfo.offSec >= 0 && spTimerInfo.offSec < 60) {
                    // The off time also goes into onTime and onTimeStateView, because the off view
                    // is hidden in this shape.
                    holder.onTimeStateView.setText(getString(R.string.time_task) + " " + getString(R.string.switch_off));
                    // The local is named onDelayTime but holds the off-side time.
                    long onDelayTime = CommonUnit.changeDataToMill(spTimerInfo.offHour, spTimerInfo.offMin, spTimerInfo.offSec)
                            - RmtApplaction.mTimeDiff;
                    holder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onDelayTime), CommonUnit.getMinByMill(onDelayTime),
                            CommonUnit.getSecondByMill(onDelayTime)));
                    // Same done-flag rule as for the on side, using offTimeDone.
                    if (isExecuteOnce(spTimerInfo.weeks)) {
                        if (spTimerInfo.enable == 1 && spTimerInfo.offTimeDone == 0) {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
                            holder.openState.setImageResource(R.drawable.switch_on);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                        } else {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
                            holder.openState.setImageResource(R.drawable.switch_off);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                        }
                    } else {
                        if (spTimerInfo.enable == 1) {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm);
                            holder.openState.setImageResource(R.drawable.switch_on);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                        } else {
                            holder.timeFlag.setBackgroundResource(R.drawable.timer_alerm_gray);
                            holder.openState.setImageResource(R.drawable.switch_off);
                            holder.onTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                        }
                    }
                }
            }
            // Set for every shape, since the weekday text does not depend on which sides are
            // valid.
            holder.weeksText.setText(getweeks(spTimerInfo.weeks, mWeeksDay));

            // Works out the new enable value on a deep copy, clears both done flags, checks for
            // same-time clashes, then sends the whole periodic list. Repeating tasks simply flip.
            // Run-once tasks that are disabled become enabled. Run-once tasks that are enabled are
            // decided by their done flags, in the branches below.
            holder.openState.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {

                    // Stays empty if deepCopy throws.
                    ArrayList<SpminiPeriodicTaskInfo> arrayList = new ArrayList<SpminiPeriodicTaskInfo>();
                    try {
                        // The copy is changed while the original task keeps the values the row was
                        // drawn from.
                        arrayList = CommonUnit.deepCopy(sp2PeriodicList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Tests the original task, which has the same weeks as the copy at this point.
                    if (isExecuteOnce(spTimerInfo.weeks)) {
                        // A disabled run-once task is enabled whatever its done flags are.
                        if (arrayList.get(position).enable == 0) {
                            arrayList.get(position).enable = 1;
                        }
                        else {
                            // Enabled run-once period task. Its row looks off only when both sides
                            // are done, so a tap then re-arms it (enable 1). When either side is
                            // still pending, the row looks on, so a tap disables it.
                            if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24 && spTimerInfo.onMin >= 0
                                    && spTimerInfo.onMin < 60 && spTimerInfo.onSec >= 0 && spTimerInfo.onSec < 60
                                    && spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24 && spTimerInfo.offMin >= 0
                                    && spTimerInfo.offMin < 60 && spTimerInfo.offSec >= 0 && spTimerInfo.offSec < 60) {
                                // Example: onTimeDone 1 and offTimeDone 1 gives enable 1.
                                // onTimeDone 1 and offTimeDone 0 gives enable 0.
                                if (spTimerInfo.onTimeDone == 1 && spTimerInfo.offTimeDone == 1) {
                                    arrayList.get(position).enable = 1;
                                }
                                else {
                                    arrayList.get(position).enable = 0;
                                }
                            }
                            else {
                                // Enabled run-once time point: one done side means the row looked
                                // off, so the tap keeps it enabled. Together with the reset below,
                                // this re-arms the task.
                                if (spTimerInfo.onTimeDone == 1 || spTimerInfo.offTimeDone == 1) {
                                    arrayList.get(position).enable = 1;
                                }
                                else {
                                    arrayList.get(position).enable = 0;
                                }
                            }
                        }
                    } else {
                        // Repeating tasks ignore the done flags and just flip enable.
                        if (arrayList.get(position).enable == 0) {
                            arrayList.get(position).enable = 1;
                        } else {
                            arrayList.get(position).enable = 0;
                        }
                    }
                    // Both done flags are cleared on every outcome, so a re-armed run-once task
                    // will run again.
                    arrayList.get(position).onTimeDone = 0;
                    arrayList.get(position).offTimeDone = 0;
                    // Unlike the cycle check, this one also receives the current periodic list. A
                    // clash shows a toast and sends nothing.
                    if (CheckSameTimeUnit.checkExistSameTime(arrayList.get(position), sp2PeriodicList, mControldDevice,
                            CommonUnit.getWeekByDate())) {
                        CommonUnit.toastShow(getActivity(), R.string.error_repeat_timer);
                        return;
                    }

                    // Sends the copied list. On success editPeriodicTask updates the device and
                    // rebuilds all four lists.
                    editPeriodicTask(arrayList);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView openState;
            TextView  timeFlag;
            TextView  onTimeStateView;
            TextView  onTime;
            TextView  sep;
            TextView  offTime;
            TextView  weeksText;
        }
    }

    /**
     * Wires the add menu, the row taps that open editors and the long presses that confirm and
     * delete. Every handler reads the fragment lists by the ListView position, so these lists must
     * match what the adapters last drew.
     */
    private void setListener() {

        // The add button shows a menu built from mTimeTaskTypeArray. The chosen index is passed to
        // onClick.
        mAddPeriodButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Each menu index maps to a case below. Indices beyond 5 match no case and do
                // nothing.
                BLAddTimerListAlert.showAlert(getActivity(), mTimeTaskTypeArray, new BLAddTimerListAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // Case 0 adds a delay task, 1 a time-point task, 2 a period task, 3 a
                        // cycle task, 4 a random task and 5 a phone-charge task. Cases 3 to 5
                        // first check that the same kind does not already exist.
                        switch (whichButton) {
                            // Here whichButton is 0, so the delay editor gets position 0 with
                            // isAddTiemNew true.
                            case 0: {
                                toEditDelayTimerActivity(whichButton, true);
                                break;
                            }
                            // Time-point and period tasks both have the periodic task type. Only
                            // the activity class tells them apart.
                            case 1: {
                                toEditTimerActivity(0, TASK_PERIOD, true, SpMiniV2TimeTaskEditActivity.class);
                                break;
                            }
                            // A period task uses the same TASK_PERIOD type but opens the period
                            // editor.
                            case 2: {
                                toEditTimerActivity(0, TASK_PERIOD, true, SpMiniV2PeroidTimeEditActivity.class);
                                break;
                            }
                            // At most one cycle task. With one already in the list, a toast is
                            // shown and no editor opens.
                            case 3: {
                                // Counts the fragment list, which initTimeTask keeps in step with
                                // the device.
                                if (mSPMiniCycleList.size() < 1) {
                                    toEditTimerActivity(0, TASK_PERIOD, true, SpMiniV2CircleTimeEditActivity.class);
                                } else {
                                    CommonUnit.toastShow(getActivity(), R.string.error_max_1_cycle_list);
                                }
                                break;
                            }
                            // At most one random task, enforced the same way as for cycle tasks.
                            case 4: {
                                if (mSPMiniRandomList.size() < 1) {
                                    toEditTimerActivity(0, TASK_PERIOD, true, SpMiniV2RandomTimeEditActivity.class);
                                } else {
                                    CommonUnit.toastShow(getActivity(), R.string.error_max_1_random_list);
                                }
                                break;
                            }
                            // At most one phone-charge task, decided by whether initView found a
                            // record for this device.
                            case 5: {
                                // Relies on initView having run during onResume before the menu
                                // can be used.
                                if (mSpminiPhoneChargeData != null) {
                                    Toast.makeText(getActivity(), R.string.already_add_timer_phone_charge, Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    toEditTimerActivity(0, TASK_PERIOD, true, SpMiniV2PhoneChargeEditActivity.class);
                                }

                                break;
                            }
                        }
                    }
                });
            }
        });

        // A tap on a periodic row opens the period editor when both sides have in-range hours and
        // minutes, and the time-point editor otherwise.
        mPeriodListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpminiPeriodicTaskInfo spTimerInfo = mSPMiniPeriodicList.get(position);
                // Seconds are not checked here, unlike the adapter's range test, so the two tests
                // can disagree for a task whose only out-of-range value is a seconds field.
                if (spTimerInfo.onHour >= 0 && spTimerInfo.onHour < 24 && spTimerInfo.onMin >= 0 && spTimerInfo.onMin < 60
                        && spTimerInfo.offHour >= 0 && spTimerInfo.offHour < 24 && spTimerInfo.offMin >= 0 && spTimerInfo.offMin < 60) {
                    toEditTimerActivity(position, TASK_PERIOD, false, SpMiniV2PeroidTimeEditActivity.class);
                }
                else {
                    toEditTimerActivity(position, TASK_PERIOD, false, SpMiniV2TimeTaskEditActivity.class);
                }
            }
        });

        // Cycle rows open their editor with edit type 0 rather than TASK_PERIOD.
        mCycleListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toEditTimerActivity(position, 0, false, SpMiniV2CircleTimeEditActivity.class);
            }
        });

        // Random rows also pass edit type 0.
        mRandomListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toEditTimerActivity(position, 0, false, SpMiniV2RandomTimeEditActivity.class);
            }
        });

        // A long press asks for confirmation. Button 0 removes the task at this position from a
        // shallow copy and sends the shorter list. Returning true marks the long press as handled,
        // so the row's tap listener does not also fire.
        mPeriodListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so the dialog callback can use it after this method returns.
                BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // Only button index 0 deletes; any other choice does nothing.
                        switch (whichButton) {
                            case 0: {
                                // A new list, so removing the row does not change
                                // mSPMiniPeriodicList before the send succeeds.
                                ArrayList<SpminiPeriodicTaskInfo> sp2PeriodicList = new ArrayList<SpminiPeriodicTaskInfo>();
                                // The copy is shallow, but nothing is changed on the element
                                // objects during a delete.
                                sp2PeriodicList.addAll(mSPMiniPeriodicList);
                                // remove(int) drops the entry at this index. Later entries move
                                // down by one, and the device receives the shortened list.
                                sp2PeriodicList.remove(position);
                                editPeriodicTask(sp2PeriodicList);

                                break;
                            }
                        }
                    }
                });
                // Consumes the long press.
                return true;
            }
        });

        // Cycle delete follows the same confirm, copy, remove and send pattern, through
        // editCycleTimer.
        mCycleListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                            {
                                ArrayList<SpminiCycleTimer> sp2CycleList = new ArrayList<SpminiCycleTimer>();
                                sp2CycleList.addAll(mSPMiniCycleList);
                                sp2CycleList.remove(position);
                                editCycleTimer(sp2CycleList);

                                break;
                            }
                        }
                    }
                });
                return true;
            }
        });

        // Random delete follows the same pattern, through editRandomTimerTask.
        mRandomListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0: {
                                ArrayList<AntiTheftTimeInfo> sp2RandomList = new ArrayList<AntiTheftTimeInfo>();
                                sp2RandomList.addAll(mSPMiniRandomList);
                                sp2RandomList.remove(position);
                                editRandomTimerTask(sp2RandomList);

                                break;
                            }
                        }
                    }
                });
                return true;
            }
        });

        // A tap on a delay row opens the delay editor for that position as an existing task.
        mDelayListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toEditDelayTimerActivity(position, false);
            }
        });

        // Delay delete follows the same pattern, through editTimer.
        mDelayListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0: {
                                ArrayList<BLSP2TimerTaskInfo> sp2TimerList = new ArrayList<BLSP2TimerTaskInfo>();
                                sp2TimerList.addAll(mSP2DelayList);
                                sp2TimerList.remove(position);
                                editTimer(sp2TimerList);
                                break;
                            }
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Binds the four list views and the add button from the inflated layout. Everything in
     * setListener and the adapter binding depends on these fields.
     */
    private void findView(View root) {
        mDelayListView = (ListView) root.findViewById(R.id.delay_task_listview);
        mPeriodListView = (ListView) root.findViewById(R.id.period_task_listview);
        mCycleListView = (ListView) root.findViewById(R.id.cycle_task_listview);
        mRandomListView = (ListView) root.findViewById(R.id.random_task_listview);
        mAddPeriodButton = (Button) root.findViewById(R.id.btn_add_timer);
    }

    /**
     * Sends a new delay list together with the device's current periodic, cycle and random lists.
     * On success, the fragment delay list and the device's timerTaskList become the new list, and
     * only the delay adapter is refreshed.
     */
    private void editTimer(final ArrayList<BLSP2TimerTaskInfo> newSp2TimerList) {
        // The other three lists are read from the device at call time, so they go out exactly as
        // the device object holds them now.
        mEditSp2TimerUnit.editSpMiniTimerTask(mControldDevice, mControldDevice.getSpminiInfo().periodicTaskList, newSp2TimerList,
                    mControldDevice.getSpMiniCycleTaskList(), mControldDevice.getSpMiniAntiTheftTimeList(), new AsyncTaskCallBack() {

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        // The dialog is created in onPreExecute. This line assumes that callback
                        // has already run; otherwise the field would still be null.
                        myProgressDialog.dismiss();
                        // Code 0 means success. A null result gets the network-error toast, and
                        // other codes are turned into text by ErrCodeParseUnit.
                        if (result != null && result.resultCode == 0) {
                            // The shared list is cleared and refilled rather than reassigned, so
                            // DelayAdapter keeps seeing it.
                            mSP2DelayList.clear();
                            mSP2DelayList.addAll(newSp2TimerList);

                            // The device's own list is updated too, so a later initTimeTask or
                            // send uses the accepted delay list.
                            mControldDevice.getSpminiInfo().timerTaskList.clear();
                            mControldDevice.getSpminiInfo().timerTaskList.addAll(newSp2TimerList);
                            // Only the delay list changed, so only its adapter is refreshed.
                            mDelayAdapter.notifyDataSetChanged();
                        } else {
                            // On failure neither the fragment list nor the device list is touched,
                            // and the rows still show the values from before the tap.
                            if (result != null) {
                                CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                            } else {
                                CommonUnit.toastShow(getActivity(), R.string.err_network);
                            }
                        }
                    }

                    // Field of the anonymous callback, set in onPreExecute and read in
                    // onPostExecute.
                    MyProgressDialog myProgressDialog;

                    // Shows the setting-in-progress dialog before the send.
                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(getActivity());
                        myProgressDialog.setMessage(R.string.setting);
                        myProgressDialog.show();
                    }
                });
    }

    /**
     * Sends a new periodic list with the device's current delay, cycle and random lists. On
     * success it updates the device list and then rebuilds all four fragment lists through
     * initTimeTask.
     */
    private void editPeriodicTask(final ArrayList<SpminiPeriodicTaskInfo> newSp2PeriodicTaskList) {
        // The periodic list is the first list argument of editSpMiniTimerTask.
        mEditSp2TimerUnit.editSpMiniTimerTask(mControldDevice, newSp2PeriodicTaskList, mControldDevice.getSpminiInfo().timerTaskList,
                mControldDevice.getSpMiniCycleTaskList(), mControldDevice.getSpMiniAntiTheftTimeList(), new AsyncTaskCallBack() {

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        myProgressDialog.dismiss();
                        // Same result handling as editTimer: 0 is success, null is a network
                        // error, other codes are mapped to text.
                        if (result != null && result.resultCode == 0) {
                            // The device list is replaced first, because initTimeTask copies from
                            // it.
                            mControldDevice.getSpminiInfo().periodicTaskList.clear();
                            mControldDevice.getSpminiInfo().periodicTaskList.addAll(newSp2PeriodicTaskList);
                            // Rebuilds and refreshes all four lists, not just the periodic one.
                            initTimeTask();
                        } else {
                            if (result != null) {
                                CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                            } else {
                                CommonUnit.toastShow(getActivity(), R.string.err_network);
                            }
                        }
                    }

                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(getActivity());
                        myProgressDialog.setMessage(R.string.setting);
                        myProgressDialog.show();
                    }
                });
    }


    /**
     * Sends a new cycle list with the device's current periodic, delay and random lists. On
     * success it replaces the fragment cycle list and the device's cycle list, then refreshes the
     * cycle adapter.
     */
    private void editCycleTimer(final ArrayList<SpminiCycleTimer> newSpCycleTimerList) {
        // The cycle list is the fourth list argument.
        mEditSp2TimerUnit.editSpMiniTimerTask(mControldDevice, mControldDevice.getSpminiInfo().periodicTaskList, mControldDevice.getSpminiInfo().timerTaskList,
                newSpCycleTimerList, mControldDevice.getSpMiniAntiTheftTimeList(), new AsyncTaskCallBack() {

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        myProgressDialog.dismiss();
                        // Success updates both copies of the cycle list; failure leaves them as
                        // they were.
                        if (result != null && result.resultCode == 0) {
                            mSPMiniCycleList.clear();
                            mSPMiniCycleList.addAll(newSpCycleTimerList);

                            mControldDevice.getSpMiniCycleTaskList().clear();
                            mControldDevice.getSpMiniCycleTaskList().addAll(newSpCycleTimerList);
                            mCycleTaskAdapter.notifyDataSetChanged();
                        } else {
                            if (result != null) {
                                CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                            } else {
                                CommonUnit.toastShow(getActivity(), R.string.err_network);
                            }
                        }
                    }

                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(getActivity());
                        myProgressDialog.setMessage(R.string.setting);
                        myProgressDialog.show();
                    }
                });
    }


    /**
     * Sends a new random list with the device's current periodic, delay and cycle lists, then on
     * success replaces the fragment and device random lists. saveTimerTask also calls it after a
     * full save.
     */
    private void editRandomTimerTask(final ArrayList<AntiTheftTimeInfo> spMiniAntiTheftTimeInfoList) {
        // This call uses a fresh EditSp2TimerUnit instead of mEditSp2TimerUnit.
        EditSp2TimerUnit editSp2TimerUnit = new EditSp2TimerUnit();
        // The random list is the fifth list argument.
        editSp2TimerUnit.editSpMiniTimerTask(mControldDevice, mControldDevice.getSpminiInfo().periodicTaskList, mControldDevice.getSpminiInfo().timerTaskList,
                        mControldDevice.getSpMiniCycleTaskList(), spMiniAntiTheftTimeInfoList, new AsyncTaskCallBack() {

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        myProgressDialog.dismiss();
                        // On success both random lists are replaced and the random adapter is
                        // refreshed.
                        if (result != null && result.resultCode == 0) {
                            mSPMiniRandomList.clear();
                            mSPMiniRandomList.addAll(spMiniAntiTheftTimeInfoList);

                            mControldDevice.getSpMiniAntiTheftTimeList().clear();
                            mControldDevice.getSpMiniAntiTheftTimeList().addAll(spMiniAntiTheftTimeInfoList);
                            mRandomTaskAdapter.notifyDataSetChanged();
                        } else {
                            if (result != null) {
                                CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                            } else {
                                CommonUnit.toastShow(getActivity(), R.string.err_network);
                            }
                        }
                    }

                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(getActivity());
                        myProgressDialog.setMessage(R.string.setting);
                        myProgressDialog.show();
                    }
                });
    }

    /**
     * Formats the time left until delayTime as hours and minutes using R.string.format_delay_time.
     * If delayTime is already past, it returns the error-time text instead.
     */
    private String getDelayTime(long delayTime) {
        // A positive difference means delayTime is in the future.
        long time = (delayTime - System.currentTimeMillis());
        // A difference of exactly 0 still takes the formatted path and shows 0 hours and 0
        // minutes.
        if (time >= 0) {
            // Example: a difference of 5,400,000 ms gives 5,400,000 / 3,600,000 = 1 hour and
            // 5,400,000 / 60,000 = 90, then 90 % 60 = 30 minutes. Seconds are dropped.
            return getString(R.string.format_delay_time, (time / 3600000), time / (60 * 1000) % 60);
        }
        // Any negative difference gives the same error text.
        return getString(R.string.err_time);
    }

    /**
     * Opens the delay editor with the row position and the add-new flag. No edit type is sent,
     * unlike toEditTimerActivity.
     */
    private void toEditDelayTimerActivity(final int position, boolean isAddTiemNew) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SpMiniV2DelayTimeEditActivity.class);
        // For a new task the position is whatever the caller passed; the add menu passes 0.
        intent.putExtra("INTENT_POSITION", position);
        intent.putExtra("INTENT_ADD_TIME_NEW", isAddTiemNew);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Opens any of the other editor activities with the same position and add-new extras, plus
     * INTENT_EDIT_TYPE. The class argument picks the editor.
     */
    private <T> void toEditTimerActivity(final int position, final int editType, boolean isAddTiemNew, Class<T> clsssType) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clsssType);
        intent.putExtra("INTENT_POSITION", position);
        // Callers pass TASK_PERIOD for periodic work and 0 for cycle and random edits.
        intent.putExtra("INTENT_EDIT_TYPE", editType);
        intent.putExtra("INTENT_ADD_TIME_NEW", isAddTiemNew);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }


    /**
     * 是否仅仅执行一次
     */
    private boolean isExecuteOnce(int[] weeks) {
        // Scans the weeks array for any 1. Example: all seven entries 0 gives true, while
        // {0,0,1,0,0,0,0} gives false at index 2. An empty array also gives true.
        for (int i = 0; i < weeks.length; i++) {
            // Only the value 1 counts as a set day; any other value is treated as unset.
            if (weeks[i] == 1) {
                return false;
            }
        }
        // No day is set, so the task runs once.
        return true;
    }

    /**
     * Builds the weekday text. No set day gives the run-once string, all days set gives the
     * every-day string, and otherwise the labels of set days are joined with ", ". weeksText must
     * have an entry for each index of weeks that holds 1.
     */
    private String getweeks(int[] weeks, String[] weeksText) {
        StringBuffer sb = new StringBuffer();
        // Becomes false as soon as one day is unset, so an empty weeks array counts as every day
        // but ends on the run-once branch.
        boolean iseveryDay = true;
        for (int i = 0; i < weeks.length; i++) {
            // Example: weeks {1,0,1} with labels A, B, C appends "A, " and "C, ", giving "A, C, ".
            if (weeks[i] == 1) {
                sb.append(weeksText[i]).append(", ");
            } else {
                // A single unset day is enough to rule out the every-day text.
                iseveryDay = false;
            }
        }
        // Empty means no day was set. This is tested before the every-day flag.
        if (TextUtils.isEmpty(sb)) {
            return getString(R.string.run_one_time);
        } else {
            // Reached only when every entry is 1, so all labels appended are replaced by the
            // single every-day string.
            if (iseveryDay) {
                return getString(R.string.every_day);
            } else {
                // Cuts at the last comma. For example, "A, C, " becomes "A, C". A label that
                // itself contains a comma would be cut at that comma only if it comes last.
                return sb.toString().substring(0, sb.toString().lastIndexOf(","));
            }
        }
    }

    /**
     * Reads this device's phone-charge record, creating the DAO the first time. The add menu's
     * phone-charge check and setEleProtect rely on the result.
     */
    private void initView() {
        try {
            // The DAO is created once per fragment instance and reused on later calls.
            if (mSpminiPhoneChargeDataDao == null) {
                mSpminiPhoneChargeDataDao = new SpminiPhoneChargeDataDao(getHelper());
            }
            // The lookup key is the device MAC, the same key saveTimerTask writes and
            // setEleProtect deletes by.
            mSpminiPhoneChargeData = mSpminiPhoneChargeDataDao.querySpminiPhoneChargeByMac(this.mControldDevice.getDeviceMac());

        } catch (SQLException e) {
            // On a database error mSpminiPhoneChargeData keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Empties the four fragment lists and refills each from the device's matching list, then
     * refreshes every adapter. It must run after setContentView, since it calls all four adapters.
     */
    private void initTimeTask() {
        this.mSPMiniPeriodicList.clear();
        this.mSP2DelayList.clear();
        mSPMiniCycleList.clear();
        mSPMiniRandomList.clear();

        // addAll copies element references, so rows show the very task objects the device lists
        // hold. This is why toggles work on deep copies.
        this.mSPMiniPeriodicList.addAll(this.mControldDevice.getSpminiInfo().periodicTaskList);

        this.mSP2DelayList.addAll(this.mControldDevice.getSpminiInfo().timerTaskList);

        mSPMiniCycleList.addAll(this.mControldDevice.getSpMiniCycleTaskList());
        mSPMiniRandomList.addAll(this.mControldDevice.getSpMiniAntiTheftTimeList());

        // All four adapters are refreshed, because every list was cleared above.
        mPeriodicTaskAdapter.notifyDataSetChanged();
        mDelayAdapter.notifyDataSetChanged();
        mCycleTaskAdapter.notifyDataSetChanged();
        mRandomTaskAdapter.notifyDataSetChanged();
    }

    /**
     * Sends a command built by spminiSetEleProtect with flag 1 or 0 and the value 3 * 3600 through
     * NewModuleNetUnit. On success it deletes the phone-charge record, or stores the new flag,
     * then re-reads it. When isDelete is false, mSpminiPhoneChargeData must be non-null.
     */
    private void setEleProtect(final boolean isDelete, final boolean isSetEnable) {

        byte[] orderData;
        // isSetEnable picks the first argument, 1 or 0. The second argument is the same in both
        // cases.
        if (isSetEnable) {
            orderData = mBroadLinkNetworkData.spminiSetEleProtect(1, 3 * 3600);
        } else {
            orderData = mBroadLinkNetworkData.spminiSetEleProtect(0, 3 * 3600);
        }
        // A new NewModuleNetUnit is used for each send, with the same progress dialog handling as
        // the task edits.
        new NewModuleNetUnit().sendData(this.mControldDevice, orderData, new AsyncTaskCallBack() {

            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(getActivity());
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                // The local record changes only after the device accepts the command.
                if (result != null && result.resultCode == 0) {
                    try {
                        // isDelete removes the record by device MAC, which lets the add menu offer
                        // a phone-charge task again once initView reloads.
                        if (isDelete) {
                            mSpminiPhoneChargeDataDao.deleteById(mControldDevice.getDeviceMac());
                        } else {
                            // Otherwise only the stored flag is updated, on the record initView
                            // loaded.
                            mSpminiPhoneChargeData.setSetEleProtect(isSetEnable);
                            mSpminiPhoneChargeDataDao.createOrUpdate(mSpminiPhoneChargeData);
                        }
                        // Re-reads the record so mSpminiPhoneChargeData matches the database after
                        // a delete or update.
                        initView();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (result != null) {
                        CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                    } else {
                        CommonUnit.toastShow(getActivity(), R.string.err_network);
                    }

                }
            }
        });

    }

    /**
     * Sets the enable flags of every task on the device in one direction and saves all four lists
     * through saveTimerTask. With isAdd true everything is disabled; with false everything is
     * enabled, and delay tasks keep only their off side.
     */
    private void setPhoneCharge(boolean isAdd) {

        // New outer lists are made, but addAll below fills them with the device's own task
        // objects.
        ArrayList<SpminiPeriodicTaskInfo> mPeriodicList = new ArrayList<SpminiPeriodicTaskInfo>();
        ArrayList<BLSP2TimerTaskInfo> mTimerList = new ArrayList<BLSP2TimerTaskInfo>();
        ArrayList<SpminiCycleTimer> mCycleList = new ArrayList<SpminiCycleTimer>();
        ArrayList<AntiTheftTimeInfo> mRandomList = new ArrayList<AntiTheftTimeInfo>();
        // Because elements are shared, the flag changes below also apply to the objects in the
        // device lists right away, before any send.
        mPeriodicList.addAll(mControldDevice.getSpminiInfo().periodicTaskList);
        mTimerList.addAll(mControldDevice.getSpminiInfo().timerTaskList);
        mCycleList.addAll(mControldDevice.getSpMiniCycleTaskList());
        mRandomList.addAll(mControldDevice.getSpMiniAntiTheftTimeList());
        // isAdd true clears every enable flag, including both sides of every delay task.
        if (isAdd) {

            for (SpminiPeriodicTaskInfo psmInfo : mPeriodicList) {
                psmInfo.enable = 0;
            }
            for (BLSP2TimerTaskInfo psmInfo : mTimerList) {
                psmInfo.onEnable = 0;
                psmInfo.offEnable = 0;
            }
            for (SpminiCycleTimer psmInfo : mCycleList) {
                psmInfo.enable = 0;
            }
            for (AntiTheftTimeInfo psmInfo : mRandomList) {
                psmInfo.enable = 0;
            }

        } else {
            // isAdd false sets enable 1 on periodic, cycle and random tasks.
            for (SpminiPeriodicTaskInfo psmInfo : mPeriodicList) {
                psmInfo.enable = 1;
            }
            // Delay tasks get onEnable 0 and offEnable 1, so only their off side is active.
            for (BLSP2TimerTaskInfo psmInfo : mTimerList) {
                psmInfo.onEnable = 0;
                psmInfo.offEnable = 1;
            }
            for (SpminiCycleTimer psmInfo : mCycleList) {
                psmInfo.enable = 1;
            }
            for (AntiTheftTimeInfo psmInfo : mRandomList) {
                psmInfo.enable = 1;
            }
        }
        // isAdd is passed on as isOpenPhoneCharge, which decides whether the service is started
        // after a successful save.
        saveTimerTask(mPeriodicList, mTimerList, mCycleList, mRandomList, isAdd);
    }



    /**
     * Sends all four given lists in one call. On success it writes the phone-charge record for
     * this device, replaces the device's four lists with the given ones, rebuilds the fragment
     * lists, optionally starts PhoneChargeService, and then sends the random list again through
     * editRandomTimerTask.
     */
    private void saveTimerTask(final ArrayList<SpminiPeriodicTaskInfo> seleteAddPeriodList, final ArrayList<BLSP2TimerTaskInfo> seleteAddDelayList,
                               final ArrayList<SpminiCycleTimer> seleteAddCycleList, final ArrayList<AntiTheftTimeInfo> seleteAddRandomList,
                               final boolean isOpenPhoneCharge) {
        // A new EditSp2TimerUnit is used for this call, as in editRandomTimerTask.
        new EditSp2TimerUnit().editSpMiniTimerTask(mControldDevice, seleteAddPeriodList, seleteAddDelayList, seleteAddCycleList,
                            seleteAddRandomList, new AsyncTaskCallBack() {

                                    @Override
                                    public void onPostExecute(SendDataResultInfo result) {
                                        myProgressDialog.dismiss();
                                        if (result != null && result.resultCode == 0) {
                                            try {
                                                // A record is created when initView found none, so
                                                // the first save for a device inserts a row keyed by
                                                // its MAC.
                                                if (mSpminiPhoneChargeData == null) {
                                                    mSpminiPhoneChargeData = new SpminiPhoneChargeData();
                                                }
                                                mSpminiPhoneChargeData.setMac(mControldDevice.getDeviceMac());
                                                // The record is marked enabled on every successful
                                                // save, whatever isOpenPhoneCharge is.
                                                mSpminiPhoneChargeData.setSetEleProtect(true);
                                                // Stores the same 3 * 3600 value that setEleProtect
                                                // sends to the device.
                                                mSpminiPhoneChargeData.setEleProtectTime(3 * 3600);
                                                mSpminiPhoneChargeDataDao.createOrUpdate(mSpminiPhoneChargeData);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }

                                            // Reloads the record from the database so the add menu
                                            // sees the saved phone-charge entry.
                                            initView();

                                            // Each device list is cleared and then refilled. The
                                            // argument lists must be separate objects from these
                                            // device lists, or clear() would empty them before
                                            // addAll; setPhoneCharge passes new lists.
                                            mControldDevice.getSpminiInfo().timerTaskList.clear();
                                            mControldDevice.getSpminiInfo().periodicTaskList.clear();
                                            mControldDevice.getSpMiniCycleTaskList().clear();
                                            mControldDevice.getSpMiniAntiTheftTimeList().clear();
                                            mControldDevice.getSpminiInfo().periodicTaskList.addAll(seleteAddPeriodList);
                                            mControldDevice.getSpminiInfo().timerTaskList.addAll(seleteAddDelayList);
                                            mControldDevice.getSpMiniCycleTaskList().addAll(seleteAddCycleList);
                                            mControldDevice.getSpMiniAntiTheftTimeList().addAll(seleteAddRandomList);

                                            // Runs after the device lists are replaced, so the
                                            // four fragment lists pick up the saved values.
                                            initTimeTask();

                                            // The service starts only when the save came from the
                                            // isAdd path of setPhoneCharge.
                                            if (isOpenPhoneCharge) {
                                                Intent intent = new Intent(getActivity(), PhoneChargeService.class);
                                                getActivity().startService(intent);
                                            }

                                            // Sends the random list a second time as its own
                                            // request. That request shows its own progress dialog
                                            // and updates the random lists again when it succeeds.
                                            editRandomTimerTask(seleteAddRandomList);

                                        } else {
                                            if (result != null) {
                                                CommonUnit.toastShow(getActivity(), ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                                            } else {
                                                CommonUnit.toastShow(getActivity(), R.string.err_network);
                                            }

                                        }
                                    }

                                    MyProgressDialog myProgressDialog;

                                    @Override
                                    public void onPreExecute() {
                                        myProgressDialog = MyProgressDialog.createDialog(getActivity());
                                        myProgressDialog.setMessage(R.string.setting);
                                        myProgressDialog.show();
                                    }
                                });
    }

}
