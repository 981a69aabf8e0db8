/*
 * Shows a device's SP2 periodic tasks and one-shot timer tasks in two lists and lets the user
 * toggle, delete or open them for editing. onResume reloads both lists from the device held in
 * RmtApplaction.mControlDevice. An edit builds a new list for one kind of task and sends it
 * through EditSp2TimerUnit together with the device's current list of the other kind. Only when
 * the result code is 0 are the local list and the device's list replaced and the adapter
 * refreshed. Taps and the title's add button open Sp2TimeEditActivity with a position, a task type
 * and an add-new flag as extras.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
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

public class Sp2TimerListActivity extends TitleActivity {
    
    /**
     * Device taken from the application-wide static at creation; its two task lists are where
     * successful edits are written back and where onResume reads from.
     */
    private ManageDevice mControldDevice;
    
    /**
     * These exact list objects are handed to the adapters, so the code changes them in place with
     * clear and addAll and then calls notifyDataSetChanged, rather than assigning new lists.
     */
    private ArrayList<BLSP2PeriodicTaskInfo> mSP2PeriodicList = new ArrayList<BLSP2PeriodicTaskInfo>();
    private ArrayList<BLSP2TimerTaskInfo> mSP2TimerList = new ArrayList<BLSP2TimerTaskInfo>();
    
    private EditSp2TimerUnit mEditSp2TimerUnit;
    
    private PeriodicTaskAdapter mPeriodicTaskAdapter;
    private TimerAdapter mTimerAdapter;
    
    private ListView mPeriodListView;
    private ListView mTimerListView;
    
    /**
     * Sent as the INTENT_EDIT_TYPE extra so the edit screen knows whether the position refers to a
     * periodic or a one-shot timer task.
     */
    public static final int TASK_PERIOD = 1;
    public static final int TASK_TIMER = 2;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp2_timer_list_layout);
        setBackVisible();
        setTitle(R.string.date_task);
        setTitleColor(getResources().getColor(R.color.switch_title_color));
        
        mEditSp2TimerUnit = new EditSp2TimerUnit();
        // onResume dereferences this without a null check, so the application static must be set
        // before this screen opens.
        mControldDevice = RmtApplaction.mControlDevice;
        
        findView();
        setListener();
        
        // The adapters must exist before onResume, which notifies them; onCreate runs first, so
        // that order holds.
        mPeriodicTaskAdapter = new PeriodicTaskAdapter(mSP2PeriodicList);
        mTimerAdapter = new TimerAdapter(mSP2TimerList);
        
        mPeriodListView.setAdapter(mPeriodicTaskAdapter);
        mTimerListView.setAdapter(mTimerAdapter);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes written to the device's lists while another
        // screen was in front.
        mSP2PeriodicList.clear();
        mSP2TimerList.clear();
        mSP2PeriodicList.addAll(mControldDevice.getSp2PeriodicTaskList());
        mSP2TimerList.addAll(mControldDevice.getSp2TimerTaskInfoList());
        mPeriodicTaskAdapter.notifyDataSetChanged();
        mTimerAdapter.notifyDataSetChanged();
        
        // The placeholder is also appended to the device's own list. On the next resume that list
        // is no longer empty, so a second placeholder is not added.
        if (mSP2PeriodicList.isEmpty() && mSP2TimerList.isEmpty()) {
            // placeholder task with out-of-range times, shown as invalid
            BLSP2PeriodicTaskInfo info = new BLSP2PeriodicTaskInfo();
            info.enable = 0;
            info.offHour = 30;
            info.offMin = 62;
            info.offTimeDone = 0;
            info.onHour = 30;
            info.onMin = 62;
            info.onTimeDone = 0;
            // All seven days are zero, so getweeks shows the run-once text for this row.
            info.weeks = new int[7];
            mSP2PeriodicList.add(info);
            
            mControldDevice.getSp2PeriodicTaskList().add(info);
        }  
        
    }
    
    /**
     * Sends the given timer list with the device's unchanged periodic list. The caller passes a
     * new list, so the screen keeps showing the old tasks until the device confirms.
     */
    private void editTimer(final ArrayList<BLSP2TimerTaskInfo> spTimerInfos) {
        
        mEditSp2TimerUnit.editTimerTask(mControldDevice, mControldDevice.getSp2PeriodicTaskList(),
                spTimerInfos, new AsyncTaskCallBack() {
                    // A new callback, and so a new dialog field, is created for each request;
                    // onPostExecute dismisses the dialog that the matching onPreExecute created.
                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(Sp2TimerListActivity.this);
                        myProgressDialog.setMessage(R.string.setting);
                        myProgressDialog.show();
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {

                        myProgressDialog.dismiss();
                        // A result code of 0 means success. Any other code is turned into a
                        // message by ErrCodeParseUnit, and a null result is reported as a network
                        // error. Nothing local changes in either failure case.
                        if (result != null && result.resultCode == 0) {
                            mSP2TimerList.clear();
                            mSP2TimerList.addAll(spTimerInfos);
                            // Updating the device's list as well keeps later periodic edits, which
                            // send this list, and the next onResume in step with what the device
                            // accepted.
                            mControldDevice.getSp2TimerTaskInfoList().clear();
                            mControldDevice.getSp2TimerTaskInfoList().addAll(spTimerInfos);
                            mTimerAdapter.notifyDataSetChanged();

                        } else if (result != null) {
                            CommonUnit.toastShow(Sp2TimerListActivity.this,
                                    ErrCodeParseUnit.parser(Sp2TimerListActivity.this, result.resultCode));

                        } else {          
                        	CommonUnit.toastShow(Sp2TimerListActivity.this, R.string.err_network);
                        }
                    }

                });
    }
    
    /**
     * Mirror of editTimer: it sends the new periodic list with the device's current timer list and
     * replaces the periodic data only on success.
     */
    private void editPeriodicTask(final ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks) {
        
        mEditSp2TimerUnit.editTimerTask(mControldDevice, sp2PeriodicTasks,
                mControldDevice.getSp2TimerTaskInfoList(), new AsyncTaskCallBack() {
                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(Sp2TimerListActivity.this);
                        myProgressDialog.setMessage(R.string.setting);
                        myProgressDialog.show();
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {

                        myProgressDialog.dismiss();
                        if (result != null && result.resultCode == 0) {
                            mSP2PeriodicList.clear();
                            mSP2PeriodicList.addAll(sp2PeriodicTasks);
                            mControldDevice.getSp2PeriodicTaskList().clear();
                            mControldDevice.getSp2PeriodicTaskList().addAll(sp2PeriodicTasks);
                            mPeriodicTaskAdapter.notifyDataSetChanged();

                        } else if (result != null) {
                            CommonUnit.toastShow(Sp2TimerListActivity.this,
                                    ErrCodeParseUnit.parser(Sp2TimerListActivity.this, result.resultCode));

                        } else {          
                        	CommonUnit.toastShow(Sp2TimerListActivity.this, R.string.err_network);
                        }
                    }

                });
    }
    
    private void findView() {
        // Both views must be found before setListener and setAdapter use them.
        mTimerListView = (ListView) findViewById(R.id.timer_listview);
        mPeriodListView = (ListView) findViewById(R.id.period_listview);

    }
    
    private void setListener() {
        
        mPeriodListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row index in mSP2PeriodicList, which onResume fills in the
                // same order as the device's periodic list.
                toEditTimerActivity(position, TASK_PERIOD, false);
            }
        });
        
        mPeriodListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                
                BLAlert.showAlert(Sp2TimerListActivity.this, R.string.delete_task_hint,
                        new OnAlertSelectId() {
                            public void onClick(int whichButton) {
                                // Button 0 confirms the delete; every other choice leaves the
                                // lists untouched.
                                switch (whichButton) {
                                    case 0:
                                        // Removal is done on a copy, so the displayed list still
                                        // holds the task if the device rejects the change.
                                        ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks = new ArrayList<BLSP2PeriodicTaskInfo>();
                                        sp2PeriodicTasks.addAll(mSP2PeriodicList);
                                        sp2PeriodicTasks.remove(position);
                                        editPeriodicTask(sp2PeriodicTasks);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                // Returning true consumes the long press, so the ordinary item click does not fire
                // as well.
                return true;
            }
        });
        
        mTimerListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toEditTimerActivity(position, TASK_TIMER, false);
            }
        });
        
        mTimerListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                
                BLAlert.showAlert(Sp2TimerListActivity.this, R.string.delete_task_hint,
                        new OnAlertSelectId() {
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        // Same pattern as the periodic delete: copy the list, drop
                                        // the row, and send it; the screen changes only when the
                                        // device confirms.
                                        ArrayList<BLSP2TimerTaskInfo> sp2PeriodicTasks = new ArrayList<BLSP2TimerTaskInfo>();
                                        sp2PeriodicTasks.addAll(mSP2TimerList);
                                        sp2PeriodicTasks.remove(position);
                                        editTimer(sp2PeriodicTasks);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                return true;
            }
        });
        
        setRightAddButtonOnClick(new OnSingleClickListener() {
            public void doOnClick(View v) {
                // The add button always opens the edit screen as a new periodic task, with
                // position 0 and the add flag set to true.
                toEditTimerActivity(0, TASK_PERIOD, true);
            }
        });
    }
    
    /**
     * The three extras use string keys that the edit screen must read back with exactly the same
     * names.
     */
    private void toEditTimerActivity(int position, int type, boolean addNew) { 
        Intent intent = new Intent();
        intent.setClass(Sp2TimerListActivity.this, Sp2TimeEditActivity.class);
        intent.putExtra("INTENT_POSITION", position);
        intent.putExtra("INTENT_EDIT_TYPE", type);
        intent.putExtra("INTENT_ADD_TIME_NEW", addNew);
        startActivity(intent);
        // Called right after startActivity so the given enter and exit animations apply to this
        // transition.
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }
    
    /**
     * Renders periodic tasks from the list it was given, showing on and off times converted by
     * RmtApplaction.mTimeDiff and the days the task repeats on.
     */
    class PeriodicTaskAdapter extends BaseAdapter {

        private ArrayList<BLSP2PeriodicTaskInfo> periodicTaskList;

        private String[] mWeeksDay;

        public PeriodicTaskAdapter(ArrayList<BLSP2PeriodicTaskInfo> periodicTaskList) {
            this.periodicTaskList = periodicTaskList;
            // Day names are loaded once; getweeks indexes them by the position in the weeks array,
            // so the array resource needs at least seven entries.
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {
            return periodicTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as an Integer, not the task object, unlike
            // TimerAdapter.getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Holder pattern: a new row is inflated only when there is no recycled view, and its
            // child views are cached in the tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.time_task_item_layout, null);
                viewHolder.itemBg = (RelativeLayout) convertView.findViewById(R.id.item_bg);
                viewHolder.openState = (ImageView) convertView.findViewById(R.id.time_enable_button);
                viewHolder.onTime = (TextView) convertView.findViewById(R.id.on_time);
                viewHolder.offTime = (TextView) convertView.findViewById(R.id.off_time);
                viewHolder.weeksText = (TextView) convertView.findViewById(R.id.weeks);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            BLSP2PeriodicTaskInfo periodicTaskInfo = periodicTaskList.get(position);
            
            // Only an enable value of exactly 1 counts as on; any other value gives the gray
            // background and the off switch.
            if (periodicTaskInfo.enable == 1) {
                viewHolder.itemBg.setBackgroundResource(R.drawable.list_item_white_selector);
                viewHolder.openState.setImageResource(R.drawable.switch_on);

            } else {
                viewHolder.itemBg.setBackgroundResource(R.drawable.list_item_gray_selector);
                viewHolder.openState.setImageResource(R.drawable.switch_off);
            }
            
            // Times outside 0–23 hours and 0–59 minutes show the error text. For example, the
            // placeholder's 30:62 fails onHour < 24. Valid times are turned into milliseconds,
            // shifted by mTimeDiff, and split back into hour and minute for display.
            if (periodicTaskInfo.onHour >= 0 && periodicTaskInfo.onHour < 24 && periodicTaskInfo.onMin >= 0
                    && periodicTaskInfo.onMin < 60) {
                long timeMills = CommonUnit.changeDataToMill(periodicTaskInfo.onHour, periodicTaskInfo.onMin)
                        - RmtApplaction.mTimeDiff;
                viewHolder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMills), CommonUnit.getMinByMill(timeMills)));
            } else {
                viewHolder.onTime.setText(R.string.err_time);
            }

            // Same range check and conversion as the on time, applied separately, so one side can
            // be valid while the other shows the error text.
            if (periodicTaskInfo.offHour >= 0 && periodicTaskInfo.offHour < 24 && periodicTaskInfo.offMin >= 0
                    && periodicTaskInfo.offMin < 60) {
                long timeMills = CommonUnit.changeDataToMill(periodicTaskInfo.offHour, periodicTaskInfo.offMin)
                        - RmtApplaction.mTimeDiff;
                viewHolder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMills), CommonUnit.getMinByMill(timeMills)));
            } else {
                viewHolder.offTime.setText(R.string.err_time);
            }

            viewHolder.weeksText.setText(getweeks(periodicTaskInfo.weeks));
            // The listener is reattached on every getView so that a recycled row captures its
            // current position rather than the one it was first built for.
            viewHolder.openState.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void doOnClick(View v) {
                    ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTasks = new ArrayList<BLSP2PeriodicTaskInfo>();
                    sp2PeriodicTasks.addAll(periodicTaskList);
                    // If deepCopy throws, the list made by addAll just above is the one that gets
                    // toggled and sent.
                    try {
                        sp2PeriodicTasks = CommonUnit.deepCopy(sp2PeriodicTasks);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Flips between 0 and 1; any value other than 0 becomes 0.
                    if (sp2PeriodicTasks.get(position).enable == 0) {
                        sp2PeriodicTasks.get(position).enable = 1;
                    } else {
                        sp2PeriodicTasks.get(position).enable = 0;
                    }
                    // The toggled list goes to the device, and the row's switch changes only after
                    // editPeriodicTask gets a result code of 0.
                    editPeriodicTask(sp2PeriodicTasks);
                }

            });

            return convertView;
        }
        
        /**
         * Joins the names of the days set to 1 with commas. For example, weeks {1,1,0,0,0,0,0}
         * gives the first two names joined by one comma. With no day set, including an empty
         * array, it gives the run-once text. With every day set it gives the every-day text.
         */
        private String getweeks(int[] weeks) {
            StringBuffer buffer = new StringBuffer();
            // This stays true only if no element differs from 1, which is what selects the
            // every-day text.
            boolean weekdays = true;

            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    buffer.append(mWeeksDay[i]).append(",");
                } else {
                    weekdays = false;
                }
            }

            // The empty check comes before the weekdays check, so an empty weeks array gives
            // run-once rather than every-day.
            if (TextUtils.isEmpty(buffer)) {
                return getString(R.string.run_one_time);
            }
            if (weekdays) {
                return getString(R.string.every_day);
            }

            // Cuts the text at the last comma to drop the separator appended after the final day.
            return buffer.toString().substring(0, buffer.toString().lastIndexOf(","));
        }
        
        class ViewHolder {
            RelativeLayout itemBg;
            ImageView openState;
            TextView onTime, offTime, weeksText;
        }
        
    }
    
    /**
     * Renders one-shot timer tasks, each with its own on and off date-time and enable flag, plus
     * one switch that covers both sides.
     */
    class TimerAdapter extends BaseAdapter {

        /**
         * The list created here is replaced by the constructor argument, so the adapter reads the
         * activity's mSP2TimerList directly.
         */
        ArrayList<BLSP2TimerTaskInfo> timerList = new ArrayList<BLSP2TimerTaskInfo>();

        public TimerAdapter(ArrayList<BLSP2TimerTaskInfo> timerList) {
            this.timerList = timerList;
        }

        @Override
        public int getCount() {
            return timerList.size();
        }

        @Override
        public BLSP2TimerTaskInfo getItem(int position) {
            return timerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.sp2_timer_list_item_layout, null);
                viewHolder.onTimeBg = (RelativeLayout) convertView.findViewById(R.id.on_time_bg);
                viewHolder.offTimeBg = (RelativeLayout) convertView.findViewById(R.id.off_time_bg);
                viewHolder.itemEnable = (ImageView) convertView.findViewById(R.id.item_enable);
                viewHolder.onTime = (TextView) convertView.findViewById(R.id.on_time);
                viewHolder.offTime = (TextView) convertView.findViewById(R.id.off_time);
                viewHolder.onTimeYear = (TextView) convertView.findViewById(R.id.on_year);
                viewHolder.offTimeYear = (TextView) convertView.findViewById(R.id.off_year);
                viewHolder.onTimeState = (TextView) convertView.findViewById(R.id.switch_on);
                viewHolder.offTimeState = (TextView) convertView.findViewById(R.id.switch_off);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            
            BLSP2TimerTaskInfo timerTaskInfo = timerList.get(position);
            // When on is enabled, the full year-month-day-hour-minute is converted to milliseconds
            // and shifted by mTimeDiff before the time and date are split out, so the shift can
            // move the shown date across midnight. When it is disabled, the date label is hidden
            // but still takes up its space.
            if (timerTaskInfo.onEnable == 1) {
               
                viewHolder.onTimeBg.setBackgroundResource(R.drawable.list_item_white_selector);
                long timeMills = CommonUnit.changeDataToMill(timerTaskInfo.onTime.year, timerTaskInfo.onTime.month,
                        timerTaskInfo.onTime.day, timerTaskInfo.onTime.hour, timerTaskInfo.onTime.minute)
                        - RmtApplaction.mTimeDiff;
                    viewHolder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMills), CommonUnit.getMinByMill(timeMills)));
                    viewHolder.onTimeYear.setText(formatYear(CommonUnit.getYearByMill(timeMills), CommonUnit.getMonthByMill(timeMills), CommonUnit.getDayByMill(timeMills)));
                    viewHolder.onTimeYear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.onTimeBg.setBackgroundResource(R.drawable.list_item_gray_selector);
                viewHolder.onTime.setText(R.string.err_time);
                viewHolder.onTimeYear.setVisibility(View.INVISIBLE);
            }

            // The off side is handled on its own with the same conversion, so a task can show a
            // valid on time with an error-text off time, or the other way round.
            if (timerTaskInfo.offEnable == 1) {
                viewHolder.offTimeBg.setBackgroundResource(R.drawable.list_item_white_selector);
                long timeMills = CommonUnit.changeDataToMill(timerTaskInfo.offTime.year, timerTaskInfo.offTime.month,
                        timerTaskInfo.offTime.day, timerTaskInfo.offTime.hour, timerTaskInfo.offTime.minute)
                        - RmtApplaction.mTimeDiff;
                viewHolder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(timeMills), CommonUnit.getMinByMill(timeMills)));
                viewHolder.offTimeYear.setText(formatYear(CommonUnit.getYearByMill(timeMills), CommonUnit.getMonthByMill(timeMills), CommonUnit.getDayByMill(timeMills)));
                viewHolder.offTimeYear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.offTimeBg.setBackgroundResource(R.drawable.list_item_gray_selector);
                viewHolder.offTime.setText(R.string.err_time);
                viewHolder.offTimeYear.setVisibility(View.INVISIBLE);
            }
            
            // The row's switch shows on if either side is enabled.
            if (timerTaskInfo.onEnable == 1 || timerTaskInfo.offEnable == 1) {
                viewHolder.itemEnable.setImageResource(R.drawable.switch_on);
            } else {
                viewHolder.itemEnable.setImageResource(R.drawable.switch_off);
            }
            
            viewHolder.itemEnable.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void doOnClick(View v) {
                    ArrayList<BLSP2TimerTaskInfo> sp2TimerTasks = new ArrayList<BLSP2TimerTaskInfo>();
                    sp2TimerTasks.addAll(timerList);
                    try {
                        // As in the periodic adapter, the list from addAll is used if deepCopy
                        // throws.
                        sp2TimerTasks = CommonUnit.deepCopy(sp2TimerTasks);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A switch that is on disables both sides at once and sends the change. A
                    // switch that is off does not enable anything; it opens the edit screen for
                    // this task so the times can be set.
                    if (sp2TimerTasks.get(position).onEnable == 1 || sp2TimerTasks.get(position).offEnable == 1) {
                        sp2TimerTasks.get(position).onEnable = 0;
                        sp2TimerTasks.get(position).offEnable = 0;
                        editTimer(sp2TimerTasks);
                    } else {
                        toEditTimerActivity(position, TASK_TIMER, false);
                    }
                }
            });

            return convertView;
        }
        
        private String formatYear (int year,int month, int day) {
            // Pads the month and day to two digits and separates the three fields with colons; for
            // example, month 3 and day 7 become 03 and 07.
            return String.format("%d:%02d:%02d", year,month,day);
        }
        
        class ViewHolder {
            RelativeLayout onTimeBg, offTimeBg;
            ImageView itemEnable;
            /**
             * Fields are filled once per inflated row and reused through the view's tag when the
             * row is recycled.
             */
            TextView onTime, offTime, onTimeYear, offTimeYear, onTimeState, offTimeState;
        }
        
    }
    
}
