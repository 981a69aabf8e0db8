/*
 * Shows and manages the timer tasks of the device held in RmtApplaction.mControlDevice. The list
 * is first filled from the task list cached on the ManageDevice; if that cache is empty, one
 * locally built entry is shown and isEmpty is set. A pull-to-refresh or onNewIntent asks the
 * device for its list through NewModuleNetUnit, using command bytes from BLNetworkDataParse. A
 * successful reply replaces both the device's cached list and mRm2TimerTaskList. A long press
 * confirms and then deletes one task on the device; the reply is parsed as a task list and applied
 * the same way before a refresh starts. The add button opens SelectSubRmListActivity unless the
 * cached list already holds 15 tasks.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLRM2TimerConfig;
import cn.com.broadlink.blnetworkdataparse.BLRM2TimerTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RmTimerListActivity extends TitleActivity {

    private TimerAdapter                 mTimerAdapter;
    private ListView                     mTimerListView;
    private PullToRefreshScrollView      mPullView;
    /**
     * True while the list holds only the entry built in onCreate. It makes deleteTimerItem remove
     * that entry locally without contacting the device, and a successful refresh resets it to
     * false.
     */
    private boolean                      isEmpty = false;

    private BLNetworkDataParse           mBlNetworkDataParse;
    private NewModuleNetUnit             mNewModuleNetUnit;
    private ManageDevice                 mCotrolDevicel;

    /**
     * Backs TimerAdapter; like the device cache, it is cleared and refilled rather than
     * reassigned.
     */
    private List<BLRM2TimerTaskInfo>     mRm2TimerTaskList = new ArrayList<BLRM2TimerTaskInfo>();

    class TimerAdapter extends BaseAdapter {

        /**
         * Day names from R.array.week_array, indexed in the same order as a task's weeks array; a
         * set flag at an index beyond this array would throw.
         */
        private String[] mWeeksDay;

        class ViewHolder {
            TextView itemTime;
            TextView itemName;
            TextView itemWeek;
        }

        public TimerAdapter() {
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        @Override
        public int getCount() {
            return mRm2TimerTaskList.size();
        }

        @Override
        public BLRM2TimerTaskInfo getItem(int position) {
            return mRm2TimerTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Convert the position of the day in the week to day name
         */
        private String getweeks(int[] weeks) {
            StringBuffer buffer = new StringBuffer();
            boolean isAll = true;
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    buffer.append(mWeeksDay[i]).append(",");
                } else {
                    isAll = false;
                }
            }
            // The loop builds "name," for each set flag. With no set days the run-once text is
            // returned, with every day set the every-day text, and otherwise the trailing comma is
            // cut off. For example, weeks {1,0,1,0,0,0,0} gives the first and third names joined
            // by a comma. An empty weeks array also gives the run-once text.
            if (TextUtils.isEmpty(buffer)) {
                return getString(R.string.run_one_time);
            } else if (isAll) {
                return getString(R.string.every_day);
            } else {
                return buffer.toString().substring(0, buffer.toString().lastIndexOf(","));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;

            // Standard view-holder reuse: a new row inflates the layout and caches its TextViews
            // in the tag, and a recycled row reads them back.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.rm_timer_list_item_layout, null);
                mViewHolder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                mViewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                mViewHolder.itemWeek = (TextView) convertView.findViewById(R.id.weeks);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // An hour above 23 or a minute above 60 shows the error text instead of a time. The
            // entry built in onCreate uses hour 30 and minute 62, so it always lands here.
            if (getItem(position).hour > 23 || getItem(position).minute > 60) {
                mViewHolder.itemTime.setText(R.string.err_time);
            } else {
                // The device's hour and minute are turned into milliseconds and shifted by
                // RmtApplaction.mTimeDiff, then split back into an hour and a minute for display.
                long mill = CommonUnit.changeDataToMill(getItem(position).hour, getItem(position).minute) - RmtApplaction.mTimeDiff;
                mViewHolder.itemTime.setText(CommonUnit.toTime(CommonUnit.getHourByMill(mill), CommonUnit.getMinByMill(mill)));
            }

            try {
                // Task names are stored as bytes and decoded here as UTF-8.
                mViewHolder.itemName.setText(new String(getItem(position).name, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            mViewHolder.itemWeek.setText(getweeks(getItem(position).weeks));

            return convertView;
        }
    }

    private void setListener() {
        mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getTimerList();
            }

        });
        setRightAddButtonOnClick(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
            	// The limit of 15 is checked against the device's cached list, not the displayed
            	// one, so the local entry shown for an empty device does not count toward it.
            	if (mCotrolDevicel.getRm2TimerTaskInfoList().size() < 15) {
            	    Intent intent = new Intent();
                    // The selection screen receives the device and a flag that marks the request
                    // as adding a timer.
                    intent.putExtra("INTENT_DEVICE", RmtApplaction.mControlDevice);
                    intent.setClass(RmTimerListActivity.this, SelectSubRmListActivity.class);
                    intent.putExtra("INTENT_ADD_TIMER", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.roll_up, R.anim.roll);
            	} else {
            	    CommonUnit.toastShow(RmTimerListActivity.this, R.string.err_timer_max_size);
            	}
            }

        });

        mTimerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(mRm2TimerTaskList.get(position));
                return true;
            }
        });
    }

    /**
     * Get the timer list from rm2
     */
    private void getTimerList() {
        // Asks the device for its full task list. No dialog is shown; only the pull view's refresh
        // state marks the request, and onPostExecute ends that state first.
        byte[] orderBytes = mBlNetworkDataParse.BLRM2GetTimerTaskListBytes();
        mNewModuleNetUnit.sendData(mCotrolDevicel, orderBytes, new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(SendDataResultInfo resultInfo) {
                // Runs before any result check, so the refresh indicator stops on success, on a
                // device error and on a network failure alike.
                mPullView.onRefreshComplete();
                // A null result counts as a network failure; a non-zero resultCode is turned into
                // a message by ErrCodeParseUnit.
                if (resultInfo != null) {
                    if (resultInfo.resultCode == 0) {
                        isEmpty = false;
                        BLRM2TimerConfig blrm2TimerConfig = mBlNetworkDataParse.BLRM2TimerTaskListResultParse(resultInfo.data);
                        // The device's cached list is updated too, so the 15-task check and the
                        // next start of this screen use the fresh list.
                        mCotrolDevicel.setRm2TimerTaskInfoList(blrm2TimerConfig.timerList);
                        mRm2TimerTaskList.clear();
                        mRm2TimerTaskList.addAll(blrm2TimerConfig.timerList);
                        mTimerAdapter.notifyDataSetChanged();
                    } else {
                        CommonUnit.toastShow(RmTimerListActivity.this, ErrCodeParseUnit.parser(RmTimerListActivity.this, resultInfo.resultCode));
                    }
                } else {
                    CommonUnit.toastShow(RmTimerListActivity.this, R.string.err_network);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_timer_list_layout);
        setBackVisible();
        setTitle(R.string.date_task);
        mCotrolDevicel = RmtApplaction.mControlDevice;
        mNewModuleNetUnit = new NewModuleNetUnit();
        mBlNetworkDataParse = BLNetworkDataParse.getInstance();
        findView();
        setListener();
        // Starts from the cached list so that rows appear at once; onCreate sends no request, and
        // the list is fetched only on a pull or a new intent.
        mRm2TimerTaskList.addAll(mCotrolDevicel.getRm2TimerTaskInfoList());
        if (mRm2TimerTaskList.isEmpty()) {
            isEmpty = true;
            // With no cached tasks, one local entry is added. It is named after the screen title,
            // has hour 30 and minute 62 so the adapter shows the error-time text, and has seven
            // zero weeks flags so it reads as run-once.
            BLRM2TimerTaskInfo blrm2TimerTaskInfo = new BLRM2TimerTaskInfo();
            blrm2TimerTaskInfo.enable = 0;
            blrm2TimerTaskInfo.hour = 30;
            blrm2TimerTaskInfo.minute = 62;
            blrm2TimerTaskInfo.index = 0;
            blrm2TimerTaskInfo.name = getString(R.string.date_task).getBytes();
            blrm2TimerTaskInfo.weeks = new int[7];
            mRm2TimerTaskList.add(blrm2TimerTaskInfo);
           
        }
        // Created only after the list is filled; its constructor reads the week names from
        // resources.
        mTimerAdapter = new TimerAdapter();
        mTimerListView.setAdapter(mTimerAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Shows the refresh state and, through the listener set in setListener, fetches the list
        // from the device again.
        mPullView.setRefreshing();
    }

    private void findView() {
        mTimerListView = (ListView) findViewById(R.id.timer_listview);
        mPullView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Only a pull down from the top starts a refresh.
        mPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Show the dialog to confirm delete operation
     */
    private void showDeleteDialog(final BLRM2TimerTaskInfo blrm2TimerTaskInfo) {
        BLAlert.showAlert(this, R.string.delete_task_hint, new BLAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    // Button 0 confirms the delete; any other choice keeps the task.
                    case 0:
                        deleteTimerItem(blrm2TimerTaskInfo);
                        break;
                    default:
                        break;
                }
            }
        });

    }
    
    /**
     * Removes the placeholder entry locally, otherwise deletes the timer on the device
     */
    private void deleteTimerItem(final BLRM2TimerTaskInfo blrm2TimerTaskInfo) {
        // While isEmpty is set, the selected entry exists only in this list, so it is removed
        // locally and no device command is sent.
        if (isEmpty) {
            mRm2TimerTaskList.remove(blrm2TimerTaskInfo);
            mTimerAdapter.notifyDataSetChanged();
            return;
        }

        // The delete command targets the task by the index the device reported for it.
        byte[] orderBytes = mBlNetworkDataParse.BLRM2DeleteTimerTask(blrm2TimerTaskInfo.index);
        AsyncTaskCallBack callback = new AsyncTaskCallBack() {

            // Kept on the callback so onPostExecute can dismiss the dialog that onPreExecute
            // created; this requires onPreExecute to have run first.
            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(RmTimerListActivity.this);
                myProgressDialog.setMessage(R.string.deleting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo resultInfo) {
                myProgressDialog.dismiss();
                if (resultInfo != null) {
                    if (resultInfo.resultCode == 0) {
                        // The delete reply is parsed with the same task-list parser as
                        // getTimerList, and the list it gives replaces both the cached and the
                        // displayed lists.
                        BLRM2TimerConfig blrm2TimerConfig = mBlNetworkDataParse.BLRM2TimerTaskListResultParse(resultInfo.data);
                        mCotrolDevicel.setRm2TimerTaskInfoList(blrm2TimerConfig.timerList);
                        mRm2TimerTaskList.clear();
                        mRm2TimerTaskList.addAll(blrm2TimerConfig.timerList);
                        mTimerAdapter.notifyDataSetChanged();
                    } else {
                        CommonUnit.toastShow(RmTimerListActivity.this, ErrCodeParseUnit.parser(RmTimerListActivity.this, resultInfo.resultCode));
                    }
                } else {
                    CommonUnit.toastShow(RmTimerListActivity.this, R.string.err_network);
                }
                // Runs whatever the outcome, and starts a pull refresh that fetches the list from
                // the device again.
                mPullView.setRefreshing();
            }
        };

        mNewModuleNetUnit.sendData(mCotrolDevicel, orderBytes, callback);
    }
}
