/*
 * Lists the timers of one PLC device, opens PlcMacTimeSetActivity to add or edit a timer, and
 * deletes a timer on the router after a long-press confirmation. onCreate reads the MAC and the
 * timer list from the launching intent and binds that list to TimerAdapter. onResume filters the
 * list down to this device's MAC. DeleteMissionTask sends the delete request off the UI thread and
 * removes the row only when the router answers with code 200.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseResult;
import com.norvidor.rmt.plc.data.PLCMacTimerInfo;
import com.norvidor.rmt.plc.data.PLCTimerDelParam;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class PlcMacTimeMissionActivity extends TitleActivity {
    /**
     * Static list that TimerAdapter holds by reference, so removals made here are shown once
     * notifyDataSetChanged runs.
     */
    public static ArrayList<PLCMacTimerInfo> mListPLCMacTimerInfo;
    private TimerAdapter mAdapter;
    private ListView mLVTimer;
    private Button mBtnAddTimer;
    private PLCRouterAccessor mRouterAccessor;
    /**
     * Timers are kept in onResume only when their lowercased MAC equals this value exactly.
     */
    private String mMac;

    private void findView() {
        mLVTimer = (ListView) findViewById(R.id.lv_timer);
        mBtnAddTimer = (Button) findViewById(R.id.btn_add_timer);
    }

    private void init() {
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitle(R.string.plc_time_mission, R.color.white);

        mRouterAccessor = new PLCRouterAccessor(this);

        Intent intent = getIntent();
        mMac = intent.getStringExtra("MAC");
        mListPLCMacTimerInfo = intent.getParcelableArrayListExtra("TIMER_LIST");
        // Falls back to an empty list so that the adapter and onResume never see null.
        if (mListPLCMacTimerInfo == null) {
            mListPLCMacTimerInfo = new ArrayList<PLCMacTimerInfo>();
        }
        // The adapter stores this same list object, so later edits to the static field's list
        // reach the ListView.
        mAdapter = new TimerAdapter(this, mListPLCMacTimerInfo);
        mLVTimer.setAdapter(mAdapter);
    }

    private void initView() {
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        mBtnAddTimer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Adding passes the device MAC, while editing a row passes the chosen TIMER
                // instead. Both pass the current list.
                Intent intent = new Intent(PlcMacTimeMissionActivity.this, PlcMacTimeSetActivity.class);
                intent.putExtra("MAC", mMac);
                intent.putParcelableArrayListExtra("TIMER_LIST", mListPLCMacTimerInfo);

                startActivity(intent);
            }
        });

        mLVTimer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PLCMacTimerInfo plcTimerInfo = mListPLCMacTimerInfo.get(position);

                Intent intent = new Intent(PlcMacTimeMissionActivity.this, PlcMacTimeSetActivity.class);
                intent.putExtra("TIMER", plcTimerInfo);
                intent.putParcelableArrayListExtra("TIMER_LIST", mListPLCMacTimerInfo);
                startActivity(intent);
            }
        });

        mLVTimer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view , final int position, long id) {
                BLAlert.showAlert(PlcMacTimeMissionActivity.this, R.string.plc_delete, R.string.plc_comfirm_delete, new BLAlert.OnAlertSelectId() {
                    public void onClick(int which) {
                        // Only choice 0 of the alert starts the deletion.
                        if (which == 0) {
                            // The position captured at long-press time is the row the task later
                            // reads and removes.
                            new DeleteMissionTask(position).execute();
                        }
                    }
                });
                // Returning true consumes the long press, so the short-click edit screen does not
                // also open.
                return true;
            }
        });
    }

    @Override
    public void back() {
        super.back();
        // Clears the static list so the next launch rebuilds it from its intent.
        mListPLCMacTimerInfo = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.plc_timing_mission_layout);
        // findView must run before init, because init sets the adapter on mLVTimer and setListener
        // uses both views.
        findView();
        init();
        setListener();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keep only the timers that belong to this device's MAC
        for(int i = mListPLCMacTimerInfo.size() - 1; i >= 0; i--){
            PLCMacTimerInfo info = mListPLCMacTimerInfo.get(i);
            if(!mMac.equals(info.getMac().toLowerCase())){
                mListPLCMacTimerInfo.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
        // initView only repeats the notify, so the list is redrawn twice here.
        initView();
    }

    private class DeleteMissionTask extends AsyncTask<Void, Void, PLCBaseResult> {
        MyProgressDialog myProgressDialog;
        private int mPosition;

        public DeleteMissionTask(int position) {
            mPosition = position;
        }

        @Override
        protected PLCBaseResult doInBackground(Void... params) {
            PLCTimerDelParam param = new PLCTimerDelParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            // When the position is out of range, setNum is skipped and the request is still sent
            // without a timer number.
            if (mListPLCMacTimerInfo.size() > mPosition) {
                param.setNum(mListPLCMacTimerInfo.get(mPosition).getNum());
            }
            // Blocking router call, which is why it runs in doInBackground rather than on the UI
            // thread.
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=mac_timer_del", param, PLCBaseResult.class);
        }

        @Override
        protected void onPostExecute(PLCBaseResult result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            // A null result or any code other than 200 leaves the list untouched and shows the
            // network error toast.
            if (result != null && result.getCode() == 200) {
                // Size is checked again because the list may have shrunk while the request was
                // running.
                if (mListPLCMacTimerInfo.size() > mPosition) {
                    mListPLCMacTimerInfo.remove(mPosition);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                CommonUnit.toastShow(PlcMacTimeMissionActivity.this, R.string.err_network);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here, before doInBackground starts, so that onPostExecute
            // always has one to dismiss.
            myProgressDialog = MyProgressDialog.createDialog(PlcMacTimeMissionActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    private class TimerAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater mInflater;
        private List<PLCMacTimerInfo> mListPLCMacTimerInfo;

        public TimerAdapter(Context context, List<PLCMacTimerInfo> listPLCMacTimerInfo) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mListPLCMacTimerInfo = listPLCMacTimerInfo;
        }

        public int getCount() {
            return mListPLCMacTimerInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mListPLCMacTimerInfo.get(position);
        }

        public long getItemId(int position) {
            // Row ids are simply positions, so they change after any removal.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Hander hander;
            // A recycled row already carries its Hander in its tag, so the TextView lookup is done
            // only when a new row is inflated.
            if (convertView == null) {
                hander = new Hander();
                convertView = mInflater.inflate(R.layout.plc_timing_mission_item, null);
                hander.time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(hander);
            } else {
                hander = (Hander) convertView.getTag();
            }
            PLCMacTimerInfo plcTimerInfo = mListPLCMacTimerInfo.get(position);

            // ATime 1 marks an all-day timer and is shown as 00:00-23:59. Otherwise the first five
            // characters of the start and end times are shown, so "08:30:00" and "18:00:00" become
            // "08:30-18:00". This needs both strings to be at least five characters long.
            if (plcTimerInfo.getATime() == 1) {
                hander.time.setText("00:00-23:59");
            } else {
                hander.time.setText(plcTimerInfo.getSTime().substring(0,5) + "-" + plcTimerInfo.getETime().substring(0,5));
            }
            return convertView;
        }

        private class Hander {
            public TextView time;
        }
    }
}
