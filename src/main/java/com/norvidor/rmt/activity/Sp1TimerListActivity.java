/*
 * Lists the periodic on/off tasks of the controlled SP1 device and lets the user add, open, delete
 * or enable/disable them. onResume copies the device object's task list into mSP1TimerList, which
 * the adapter shares by reference. Delete and enable toggles build a changed copy and send it
 * through editTimer, which replaces both the local list and the device's list only after a zero
 * result code. Adding or opening a task starts Sp1TimerEditActivity with the slot index.
 * RmtApplaction.mControlDevice must already be set when onCreate runs.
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

import cn.com.broadlink.blnetworkdataparse.BLSP1PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp1TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;

public class Sp1TimerListActivity extends TitleActivity {
    private ListView mTimerListView;
    /**
     * Same list object the adapter renders, so it is only cleared and refilled, never reassigned,
     * and each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<BLSP1PeriodicTaskInfo> mSP1TimerList;
    private TimeTaskAdapter mTimeTaskAdapter;
    private ManageDevice mControldDevice;
    private EditSp1TimerUnit mEditSp1TimerUnit;
    
    public Sp1TimerListActivity() {
        mSP1TimerList = new ArrayList<BLSP1PeriodicTaskInfo>();
    }
    
    private void setListener() {
        setRightAddButtonOnClick(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The list is capped at 8 tasks: at exactly 8 a toast is shown and the editor is
                // not opened.
                if (mSP1TimerList.size() == 8) {
                    CommonUnit.toastShow(Sp1TimerListActivity.this, R.string.error_max_8_time_list);
                    return;
                }
                // A new task gets the index one past the last entry, e.g. with 3 tasks the editor
                // receives position 3.
                toEditTimerActivity(mSP1TimerList.size());
            }
        });
        
        mTimerListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toEditTimerActivity(position);
            }
        });
        
        mTimerListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BLAlert.showAlert(Sp1TimerListActivity.this, R.string.delete_task_hint, new OnAlertSelectId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0:
                            // The deletion is built on a copy so the shown list stays unchanged
                            // until the device accepts it; remove(int) drops the entry at that
                            // index, e.g. position 1 of [A,B,C] sends [A,C].
                            ArrayList<BLSP1PeriodicTaskInfo> spTimerInfos = new ArrayList<BLSP1PeriodicTaskInfo>();
                            spTimerInfos.addAll(mSP1TimerList);
                            spTimerInfos.remove(position);
                            editTimer(spTimerInfos);
                            break;
                        default:
                            break;
                        }
                    }
                });
                // Returning true consumes the long press, so the item click that opens the editor
                // is not also fired.
                return true;
            }
        });
    }
    
    private void findView() {
        mTimerListView = (ListView)findViewById(R.id.timer_listview);
    }
    
    private void toEditTimerActivity(int index) {
        Intent intent = new Intent();
        intent.setClass(Sp1TimerListActivity.this, Sp1TimerEditActivity.class);
        intent.putExtra("INTENT_POSITION", index);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp1_timer_list_layout);
        setBackVisible();
        setTitle(R.string.period_task);
        setTitleColor(this.getResources().getColor(R.color.switch_title_color));
        // Read from the application-wide field; the task list reloaded in onResume and overwritten
        // after a successful edit belongs to this object.
        mControldDevice = RmtApplaction.mControlDevice;
        mEditSp1TimerUnit = new EditSp1TimerUnit(this);
        findView();
        setListener();
        // Built after setContentView and findView, because the adapter needs resources and the
        // list view must exist before setAdapter.
        mTimeTaskAdapter = new TimeTaskAdapter(mSP1TimerList);
        mTimerListView.setAdapter(mTimeTaskAdapter);
    }

    
    /**
     * Sends the full replacement task list for the device; the argument is a proposed list and is
     * adopted only when the send succeeds.
     */
    private void editTimer(final ArrayList<BLSP1PeriodicTaskInfo> spTimerInfos) {
        mEditSp1TimerUnit.editTimer(mControldDevice, spTimerInfos, new AsyncTaskCallBack() {
            // Kept as a field so onPostExecute can dismiss the dialog that onPreExecute created;
            // this assumes onPreExecute runs first.
            private MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(Sp1TimerListActivity.this);
                myProgressDialog.setMessage(R.string.setting);
                myProgressDialog.show();
            }
            
            @Override
            public void onPostExecute(SendDataResultInfo result) {
                myProgressDialog.dismiss();
                // Only a non-null result with code 0 counts as success; otherwise the lists stay
                // as they were.
                if (result != null && result.resultCode == 0) {
                    mSP1TimerList.clear();
                    mSP1TimerList.addAll(spTimerInfos);
                    // The device object's list is updated as well, so the next onResume reloads
                    // the confirmed tasks instead of the old ones.
                    mControldDevice.getSp1PeriodicTaskList().clear();
                    mControldDevice.getSp1PeriodicTaskList().addAll(spTimerInfos);
                    mTimeTaskAdapter.notifyDataSetChanged();
                    return;
                }
                // A returned error code is turned into a message by ErrCodeParseUnit, and a null
                // result is reported as a network error.
                if (result != null) {
                    CommonUnit.toastShow(Sp1TimerListActivity.this, ErrCodeParseUnit.parser(Sp1TimerListActivity.this, result.resultCode));
                } else {
                    CommonUnit.toastShow(Sp1TimerListActivity.this, R.string.err_network);
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed from the device object each time this
        // screen comes back into view.
        mSP1TimerList.clear();
        mSP1TimerList.addAll(mControldDevice.getSp1PeriodicTaskList());
        mTimeTaskAdapter.notifyDataSetChanged();
    }

    class TimeTaskAdapter extends BaseAdapter {
        private ArrayList<BLSP1PeriodicTaskInfo> sP1TimerList;
        private String mWeeksDay[];
        
        public TimeTaskAdapter(ArrayList<BLSP1PeriodicTaskInfo> List) {
            // Stores the caller's list reference rather than a copy, which is why changes to
            // mSP1TimerList show up after notifyDataSetChanged.
            sP1TimerList = List;
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {
            return sP1TimerList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Builds the repeat text from a flag per weekday, using the same index into week_array.
         * Flags {1,0,1,0,0,0,0} give week_array[0] and week_array[2] joined by a comma with the
         * trailing comma cut off. No set flag (or an empty array) gives run_one_time; all flags
         * set gives every_day.
         */
        private String getweeks(int[] weeks) {
            StringBuffer buffer = new StringBuffer();
            boolean isEveryDay = true;
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    buffer.append(mWeeksDay[i]).append(",");
                } else {
                    isEveryDay = false;
                }
            }
            if (TextUtils.isEmpty(buffer)) {
                return Sp1TimerListActivity.this.getString(R.string.run_one_time);
            }
            if (isEveryDay) {
                return Sp1TimerListActivity.this.getString(R.string.every_day);
            }
            return buffer.toString().substring(0, buffer.toString().lastIndexOf(","));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated and its child views are cached in a
            // ViewHolder tag, and a reused row takes the holder back from its tag.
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
            BLSP1PeriodicTaskInfo info = sP1TimerList.get(position);
            if (info.enable == 1) {
                viewHolder.itemBg.setBackgroundResource(R.drawable.list_item_white_selector);
                viewHolder.openState.setImageResource(R.drawable.switch_on);
            } else {
                viewHolder.itemBg.setBackgroundResource(R.drawable.list_item_gray_selector);
                viewHolder.openState.setImageResource(R.drawable.switch_off);
            }
            
            // Hours outside 0 to 23 or minutes outside 0 to 59 are shown as err_time and skip the
            // conversion.
            if (info.onHour < 0 || info.onHour >= 24 || info.onMin < 0 || info.onMin >= 60) {
                viewHolder.onTime.setText(R.string.err_time);
            } else {
                // The task's hour and minute are turned into milliseconds, shifted by
                // RmtApplaction.mTimeDiff, and split back into hour and minute for display.
                long onmill = CommonUnit.changeDataToMill(info.onHour, info.onMin);
                onmill -= RmtApplaction.mTimeDiff;
                viewHolder.onTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(onmill), CommonUnit.getMinByMill(onmill)));
            }
            
            if (info.offHour < 0 || info.offHour >= 24 || info.offMin < 0 || info.offMin >= 60) {
                viewHolder.offTime.setText(R.string.err_time);
            } else {
                long offmill = CommonUnit.changeDataToMill(info.offHour, info.offMin);
                offmill -= RmtApplaction.mTimeDiff;
                viewHolder.offTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(offmill), CommonUnit.getMinByMill(offmill)));
            }
            
            viewHolder.weeksText.setText(getweeks(info.weeks));
            // The listener is set again on every bind, so a recycled row toggles the task at its
            // current position.
            viewHolder.openState.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View view) {
                    // The toggle works on a copy, and deepCopy also copies the task objects, so
                    // flipping enable leaves the shown entries alone until editTimer succeeds.
                    ArrayList<BLSP1PeriodicTaskInfo> sp1TimerList = new ArrayList<BLSP1PeriodicTaskInfo>();
                    sp1TimerList.addAll(sP1TimerList);
                    try {
                        sp1TimerList = CommonUnit.deepCopy(sp1TimerList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only 0 becomes 1; any other enable value becomes 0, which matches the
                    // display treating anything but 1 as off.
                    if (sp1TimerList.get(position).enable == 0) {
                        sp1TimerList.get(position).enable = 1;
                    } else {
                        sp1TimerList.get(position).enable = 0;
                    }
                    
                    editTimer(sp1TimerList);
                }
            });
            return convertView;
        }
        
        /**
         * Caches the row's child views so they are looked up once per inflated row, not on each
         * bind.
         */
        class ViewHolder {
            public ImageView openState;
            public TextView onTime;
            public TextView offTime;
            public TextView weeksText;
            public RelativeLayout itemBg;
        }
    }
}
