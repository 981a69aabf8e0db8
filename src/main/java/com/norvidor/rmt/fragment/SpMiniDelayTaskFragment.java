/*
 * Shows the delay timer tasks of the device held in RmtApplaction.mControlDevice as a list, each
 * row giving the time left until its on and off switch points. Each onResume reloads the shown
 * list from the device's timer list, while tapping a row or the add button opens
 * SpMiniDelayTimeEditActivity. A long press deletes a task and the row's switch disables one; both
 * build a new list and send it through EditSp2TimerUnit.editTimerTask. Only a zero result code
 * replaces the fragment list and the device's list, so a failed send leaves both as they were.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.SpMiniDelayTimeEditActivity;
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

public class SpMiniDelayTaskFragment extends BaseFragment{
    
    public static final int              TASK_PERIOD        = 1;
    
    /**
     * Read once in setContentView; a later change to RmtApplaction.mControlDevice is not seen
     * until the view is built again.
     */
    private ManageDevice                 mControldDevice;
    
    private EditSp2TimerUnit             mEditSp2TimerUnit;
    
    private ListView                     mPeriodListView;
    
    private Button                       mAddPeriodButton;
    
    /**
     * The same list object is handed to the adapter and never reassigned, so clearing and
     * refilling it here changes what the adapter shows.
     */
    private ArrayList<BLSP2TimerTaskInfo>       mSP2TimerList      = new ArrayList<BLSP2TimerTaskInfo>();
    
    private TimerAdapter                 mTimerAdapter;
    
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.spmini_period_layout, container, false);
        mEditSp2TimerUnit = new EditSp2TimerUnit();
        mControldDevice = RmtApplaction.mControlDevice;
        // Views must be found before listeners and the adapter are attached, since both use the
        // view fields.
        findView(view);
        setListener();
        // The adapter must exist before onResume, which calls notifyDataSetChanged on it.
        mTimerAdapter = new TimerAdapter(mSP2TimerList);
        mPeriodListView.setAdapter(mTimerAdapter);
        // Text set in code replaces whatever label the layout gives the button.
        mAddPeriodButton.setText(R.string.add_delay);
        return view;
    }

    private void findView(View view) {
        mPeriodListView = (ListView) view.findViewById(R.id.timer_listview);
        mAddPeriodButton = (Button) view.findViewById(R.id.btn_add_timer);
    }

    private void setListener() {
        mPeriodListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true below consumes the long press, so the row's plain click handler
                // does not also fire.
                BLAlert.showAlert(getActivity(), R.string.delete_task_hint, new OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0:
                            // The deletion is made on a copy, so the shown list changes only after
                            // the device accepts the new list in editTimer; alert button index 0
                            // confirms and any other index does nothing.
                            ArrayList<BLSP2TimerTaskInfo> timerInfos = new ArrayList<BLSP2TimerTaskInfo>();
                            timerInfos.addAll(mSP2TimerList);
                            timerInfos.remove(position);
                            editTimer(timerInfos);
                            break;
                        }
                    }
                });
                return true;
            }
        });
        
        mPeriodListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing false marks this as an edit of the task at that row rather than a new
                // one.
                toEditTimerActivity(position, false);
            }
        });
        
        mAddPeriodButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A new task is marked by the true flag; 0 is passed as the position.
                toEditTimerActivity(0, true);
            }
        });
    }
    
    /**
     * Position and the add flag travel as extras under INTENT_POSITION and INTENT_ADD_TIME_NEW; no
     * result is awaited, so changes reach this list through onResume when the fragment is shown
     * again.
     */
    private void toEditTimerActivity(int position, boolean addTimeNew) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SpMiniDelayTimeEditActivity.class);
        intent.putExtra("INTENT_POSITION", position);
        intent.putExtra("INTENT_ADD_TIME_NEW", addTimeNew);
        startActivity(intent);
        // Called after startActivity so the roll animations apply to this transition.
        getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from adding the device's tasks twice.
        mSP2TimerList.clear();
        mSP2TimerList.addAll(mControldDevice.getSp2TimerTaskInfoList());
        mTimerAdapter.notifyDataSetChanged();
    }
    
    class TimerAdapter extends BaseAdapter{
        
        /**
         * The initial empty list is replaced in the constructor by the fragment's own list, so
         * both refer to one object.
         */
        ArrayList<BLSP2TimerTaskInfo> sP2TimerList = new ArrayList<BLSP2TimerTaskInfo>();
        
        public TimerAdapter(ArrayList<BLSP2TimerTaskInfo> sP2TimerList) {
            this.sP2TimerList = sP2TimerList;
        }

        @Override
        public int getCount() {
            return sP2TimerList.size();
        }

        @Override
        public BLSP2TimerTaskInfo getItem(int position) {
            return sP2TimerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the position itself, as the list has no other stable key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.sp_mini_delay_item_layout, null);
                viewHolder.onDelayTimeView = (TextView) convertView.findViewById(R.id.on_time);
                viewHolder.onDelayTimeStateView = (TextView) convertView.findViewById(R.id.on_time_state_view);
                viewHolder.offDelayTimeView = (TextView) convertView.findViewById(R.id.off_time);
                viewHolder.offDelayTimeStateView = (TextView) convertView.findViewById(R.id.off_time_state_view);
                viewHolder.itemEnable = (ImageView) convertView.findViewById(R.id.item_enable);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            BLSP2TimerTaskInfo timerTaskInfo = sP2TimerList.get(position);
            long onTime = 0;
            long offTime = 0;
            // An enable flag of 1 means that switch point is set; the device time is converted to
            // milliseconds and mTimeDiff is subtracted to reach the local clock, e.g. a converted
            // value T with mTimeDiff 60000 gives T - 60000. Future times are shown blue, past ones
            // gray.
            if (timerTaskInfo.onEnable == 1) {
                long onTime2TimeZero = CommonUnit.changeDataToMill(timerTaskInfo.onTime.year, timerTaskInfo.onTime.month,
                        timerTaskInfo.onTime.day, timerTaskInfo.onTime.hour, timerTaskInfo.onTime.minute);
                onTime = onTime2TimeZero - RmtApplaction.mTimeDiff;
                viewHolder.onDelayTimeView.setText(getDelayTime(onTime));
                if (onTime > System.currentTimeMillis()) {
                    viewHolder.onDelayTimeView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                    viewHolder.onDelayTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));

                } else {
                    viewHolder.onDelayTimeView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                    viewHolder.onDelayTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_week_text_color));
                }
            } else {
                viewHolder.onDelayTimeView.setText(R.string.err_time);
                viewHolder.onDelayTimeView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                viewHolder.onDelayTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_week_text_color));
            }
            
            if (timerTaskInfo.offEnable == 1) {
                long offTime2TimeZero = CommonUnit.changeDataToMill(timerTaskInfo.offTime.year, timerTaskInfo.offTime.month,
                        timerTaskInfo.offTime.day, timerTaskInfo.offTime.hour, timerTaskInfo.offTime.minute);
                offTime = offTime2TimeZero - RmtApplaction.mTimeDiff;
                viewHolder.offDelayTimeView.setText(getDelayTime(offTime));
                viewHolder.offDelayTimeView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                viewHolder.offDelayTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                // Whether the off time is still ahead decides the final colors of the off texts.
                if (offTime > System.currentTimeMillis()) {
                    viewHolder.offDelayTimeView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                    viewHolder.offDelayTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_blue));
                } else {
                    viewHolder.offDelayTimeView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                    viewHolder.offDelayTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_week_text_color));
                }
            } else {
                viewHolder.offDelayTimeView.setText(R.string.err_time);
                viewHolder.offDelayTimeView.setTextColor(getResources().getColor(R.color.sp_mini_time_gray));
                viewHolder.offDelayTimeStateView.setTextColor(getResources().getColor(R.color.sp_mini_time_week_text_color));
            }
            
            // The switch shows on when at least one enabled point is still in the future; a row
            // whose set times have all passed shows off.
            if ((timerTaskInfo.onEnable == 1 && onTime > System.currentTimeMillis()) || (timerTaskInfo.offEnable == 1 && offTime > System.currentTimeMillis())) {
                viewHolder.itemEnable.setImageResource(R.drawable.switch_on);
            } else {
                viewHolder.itemEnable.setImageResource(R.drawable.switch_off);
            }
            
            // The listener is set on every bind so a recycled row captures its current position
            // rather than the one it was first built for.
            viewHolder.itemEnable.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    ArrayList<BLSP2TimerTaskInfo> timerInfos = new ArrayList<BLSP2TimerTaskInfo>();
                    timerInfos.addAll(sP2TimerList);
                    try {
                        // The deep copy keeps the flag changes below off the objects shared with
                        // the shown list and the device list until the device accepts them.
                        timerInfos = CommonUnit.deepCopy(timerInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a task with some point enabled is sent; tapping a row already fully off
                    // does nothing, while a row showing off only because its times passed is still
                    // sent with both flags cleared.
                    if ((timerInfos.get(position).onEnable == 1) || timerInfos.get(position).offEnable == 1) {
                        timerInfos.get(position).onEnable = 0;
                        timerInfos.get(position).offEnable = 0;
                        editTimer(timerInfos);
                    }
                }
            });
            return convertView;
        }
        
        class ViewHolder{
            TextView onDelayTimeView;
            TextView offDelayTimeView;
            TextView onDelayTimeStateView;
            TextView offDelayTimeStateView;
            ImageView itemEnable;
        }
        
    }

    // Remaining hours and minutes until the given time, or the error text once it has passed
    private String getDelayTime(long time) {
        // Example: a delay of 5,430,000 ms gives 1 hour and 5430000 / 60000 = 90, 90 % 60 = 30
        // minutes; leftover seconds are dropped, and a zero delay still gives 0 hours 0 minutes.
        long delay = time - System.currentTimeMillis();
        if (delay >= 0) {
            long hours = delay/(3600 * 1000);
            long minute = delay/(60 * 1000)%60;
            return getString(R.string.format_delay_time, hours, minute);
        } else {
            return getString(R.string.err_time);
        }
    }
    
    /**
     * The device's periodic task list is passed along unchanged with the new timer list, so the
     * send carries both; the progress dialog lives between onPreExecute and onPostExecute.
     */
    private void editTimer(final ArrayList<BLSP2TimerTaskInfo> timerInfos) {
        mEditSp2TimerUnit.editTimerTask(mControldDevice,
                mControldDevice.getSp2PeriodicTaskList(), timerInfos, new AsyncTaskCallBack() {
                    
                    // Created in onPreExecute, so onPostExecute relies on that call having run
                    // first to dismiss it.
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
                        // Zero result code means the device took the list; a non-zero code is
                        // turned into a message by ErrCodeParseUnit, and a null result is shown as
                        // a network error.
                        if (result != null && result.resultCode == 0) {
                            mSP2TimerList.clear();
                            mSP2TimerList.addAll(timerInfos);
                            // The device's list is replaced too, so the reload in the next
                            // onResume shows the same tasks.
                            mControldDevice.getSp2TimerTaskInfoList().clear();
                            mControldDevice.getSp2TimerTaskInfoList().addAll(timerInfos);
                            mTimerAdapter.notifyDataSetChanged();
                        } else if (result != null) {
                            CommonUnit.toastShow(getActivity(),
                                    ErrCodeParseUnit.parser(getActivity(), result.resultCode));
                        } else {
                            CommonUnit.toastShow(getActivity(), R.string.err_network);
                        }
                    }
                });
    }
}
