/*
 * Shows the Wi-Fi timer entries received in the "TIMER_LIST" intent extra. Tapping the add button
 * opens PlcWifiTimeSetActivity for a new entry, tapping a row opens it to edit that entry, and a
 * confirmed long press deletes the entry on the router. The list is held in a public static field,
 * and the adapter wraps that same list object, so removing an item and calling
 * notifyDataSetChanged redraws the rows. Deletion runs in an AsyncTask that uses the device, UUID
 * and admin password kept in static fields of PlcHomeActivity.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseResult;
import com.norvidor.rmt.plc.data.PLCTimerDelParam;
import com.norvidor.rmt.plc.data.PLCWifiTimerInfo;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class PlcWifiTimeMissionActivity extends TitleActivity {


    private Button              mBtnAddTimer;
    private ListView            mLVTimer;

    private PLCRouterAccessor   mRouterAccessor;

    private TimerAdapter        mAdapter;
    /**
     * Static and shared, so it outlives this instance until back() clears it. The adapter holds a
     * reference to this same list, not a copy of it.
     */
    public static ArrayList<PLCWifiTimerInfo> mListPLCWifiTimerInfo;

    private void findView() {
        mLVTimer = (ListView) findViewById(R.id.lv_timer);
        mBtnAddTimer = (Button) findViewById(R.id.btn_add_timer);
    }

    private void init() {
        setTitleBackground(this.getResources().getDrawable(R.drawable.bg_title));
        setBackVisible(R.drawable.back_white, R.color.white);
        setTitle(R.string.plc_time_mission, R.color.white);
        mRouterAccessor = new PLCRouterAccessor(this);
        // If the extra is missing, an empty list is used instead, so the adapter and click
        // handlers never read a null list.
        mListPLCWifiTimerInfo = getIntent().getParcelableArrayListExtra("TIMER_LIST");
        if (mListPLCWifiTimerInfo == null) {
            mListPLCWifiTimerInfo = new ArrayList<PLCWifiTimerInfo>();
        }
        mAdapter = new TimerAdapter(this, mListPLCWifiTimerInfo);
        mLVTimer.setAdapter(mAdapter);
    }

    private void setListener() {
        mBtnAddTimer.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                // Adding passes only the list and no "TIMER" extra. Editing also passes the tapped
                // entry, which is how the setting screen can tell the two cases apart.
                Intent iSetting = new Intent(PlcWifiTimeMissionActivity.this, PlcWifiTimeSetActivity.class);
                iSetting.putParcelableArrayListExtra("TIMER_LIST", mListPLCWifiTimerInfo);
                startActivity(iSetting);
            }
        });
        mLVTimer.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PLCWifiTimerInfo info = mListPLCWifiTimerInfo.get(position);
                Intent iSetting = new Intent(PlcWifiTimeMissionActivity.this, PlcWifiTimeSetActivity.class);
                iSetting.putParcelableArrayListExtra("TIMER_LIST", mListPLCWifiTimerInfo);
                iSetting.putExtra("TIMER", info);
                startActivity(iSetting);
            }
        });
        mLVTimer.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                BLAlert.showAlert(PlcWifiTimeMissionActivity.this, R.string.plc_delete, R.string.plc_comfirm_delete, new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int which) {

                        // Only the choice with index 0 starts the deletion; any other choice just
                        // closes the alert.
                        if (which == 0) {
                            new DeleteMissionTask(position).execute();
                        }
                    }
                });
                // Returning true consumes the long press, so the item click handler does not also
                // open the edit screen.
                return true;
            }
        });
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground sends the delete
     * request off that thread, and onPostExecute closes the dialog and updates the list. The row
     * is removed only when the router replies with code 200.
     */
    private class DeleteMissionTask extends AsyncTask<Void, Void, PLCBaseResult> {

        private int mPosition;
        MyProgressDialog myProgressDialog;

        public DeleteMissionTask(int position) {
            mPosition = position;
        }

        @Override
        protected PLCBaseResult doInBackground(Void... params) {

            PLCTimerDelParam param = new PLCTimerDelParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);
            // The entry's number is copied into the request only while the position still falls
            // inside the list. Otherwise the parameter is sent without a number.
            if (mListPLCWifiTimerInfo.size() > mPosition) {
                param.setNum(mListPLCWifiTimerInfo.get(mPosition).getNum());
            }
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/admin/router?method=wifi_timer_del", param, PLCBaseResult.class);
        }

        @Override
        protected void onPostExecute(PLCBaseResult result) {

            super.onPostExecute(result);
            myProgressDialog.dismiss();
            if (result == null || result.getCode() != 200) {
                CommonUnit.toastShow(PlcWifiTimeMissionActivity.this, R.string.err_network);
                return;
            }
            // The bounds check is repeated here because the shared list may have shrunk while the
            // request was running. Removing the row by position keeps the list in line with the
            // rows shown.
            if (mListPLCWifiTimerInfo.size() > mPosition) {
                mListPLCWifiTimerInfo.remove(mPosition);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            myProgressDialog = MyProgressDialog.createDialog(PlcWifiTimeMissionActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    private class TimerAdapter extends BaseAdapter {

        Context                         mContext;
        private LayoutInflater          mInflater;

        private List<PLCWifiTimerInfo>    mListPLCMacTimerInfo;

        public TimerAdapter(Context context, List<PLCWifiTimerInfo> list) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mListPLCMacTimerInfo = list;
        }

        @Override
        public int getCount() {
            return mListPLCMacTimerInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mListPLCMacTimerInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids shift whenever an entry is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Hander hander;
            // Inflates a row and stores its holder in the tag only when no recycled view is
            // available. Otherwise the holder is read back from the recycled view's tag, which
            // skips the findViewById lookup.
            if (convertView == null) {
                hander = new Hander();
                convertView = mInflater.inflate(R.layout.plc_timing_mission_item, null);
                hander.time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(hander);
            } else {

                hander = (Hander) convertView.getTag();
            }
            PLCWifiTimerInfo info = mListPLCMacTimerInfo.get(position);

            // An ATime of 1 is shown as the full day. Any other value shows the first five
            // characters of the start and end times; for example, "08:30:00" and "17:45:00" become
            // "08:30-17:45". Either string must be at least five characters long, or substring
            // throws.
            if (info.getATime() == 1) {
                hander.time.setText("00:00-23:59");
            } else {
                hander.time.setText(info.getSTime().substring(0, 5) + "-" + info.getETime().substring(0, 5));
            }
            return convertView;
        }

        private class Hander {

            public TextView time;
        }

    }

    /**
     * Tells the adapter to redraw from the shared list. Because this is also called from onResume,
     * changes made to that list while another screen was in front appear on return.
     */
    private void initView() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the static list when the user leaves, so later readers of the field see null.
     */
    public void back() {
        super.back();
        mListPLCWifiTimerInfo = null;
    }

    /**
     * The views must be found before init attaches the adapter and before setListener registers
     * handlers on them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.plc_timing_mission_layout);
        findView();
        init();
        setListener();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }
}
