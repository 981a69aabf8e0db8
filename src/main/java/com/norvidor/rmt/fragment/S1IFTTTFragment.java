/*
 * Shows the if-then rules stored on the current control device as a list and lets the user add,
 * delete and refresh them. GetIFTTTListTask asks the device for its rule list on each resume and
 * each pull-to-refresh, and mOnRefresh keeps a second fetch from starting while one runs. The
 * delete path sends a delete command and also replaces the list from the device's reply.
 * IFTTTAdapter fills each row from details looked up by rule id, and its nested grid adapters show
 * sensor and target-device icons. Every update works on the shared mIftttList the same way: clear
 * it, add the parsed rules, then notify the adapter.
 */
package com.norvidor.rmt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.S1IFTTT;
import cn.com.broadlink.blnetworkdataparse.S1SensorInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.S1AddIFTTTActivity;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.S1GetIftttInfoUnit;
import com.norvidor.rmt.common.S1SensorUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.PicImageLoader;
import com.norvidor.rmt.net.data.S1CloudIftttInfo;
import com.norvidor.rmt.net.data.S1CloudSensorInfo;
import com.norvidor.rmt.net.data.S1CommandDevicelInfo;
import com.norvidor.rmt.net.data.S1GetIftttInfoResult;
import com.norvidor.rmt.net.data.S1IftttSensorInfo;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class S1IFTTTFragment extends BaseFragment {

    /**
     * Shared parser that both builds the command bytes sent to the device and turns its replies
     * into S1IFTTT lists.
     */
    private BLNetworkDataParse mBlEairDataParse;

    private PullToRefreshScrollView mPullToRefreshScrollView;

    private ListView mIftttListView;

    private IFTTTAdapter mIFTTTAdapter;

    /**
     * Backing list handed to the adapter; it is only cleared and refilled, never reassigned, so
     * the adapter always sees the current rules.
     */
    private ArrayList<S1IFTTT> mIftttList = new ArrayList<S1IFTTT>();

    private BitmapUtils mBitmapUtils;

    private NewModuleNetUnit mNewModuleNetUnit;

    /**
     * Device that fetch and delete commands go to, copied from RmtApplaction.mControlDevice when
     * the view is built and again on each resume.
     */
    private ManageDevice mControlDevice;

    /**
     * True from a fetch's onPreExecute until its onPostExecute; resume and pull-to-refresh both
     * skip starting another fetch while it is set.
     */
    private boolean mOnRefresh = false;

    /**
     * Sensor lookup shared by the row condition text and by SensorIconAdapter.
     */
    private S1SensorUnit mS1DowLoadSensorUnit;

    private LinearLayout mBodyLayout;

    private RelativeLayout mTitleLayout;

    private ImageButton mAddIftttButton;

    private TextView mTitleView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.a1_ifttt_list_layout, container, false);
        mBlEairDataParse = BLNetworkDataParse.getInstance();
        mNewModuleNetUnit = new NewModuleNetUnit();
        mControlDevice = RmtApplaction.mControlDevice;
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(getActivity());
        mS1DowLoadSensorUnit = new S1SensorUnit(getActivity());
        // Views must be found before setListener and initView touch them.
        findView(root);
        setListener();
        initView();
        // The adapter wraps mIftttList itself, so clearing and refilling that field and then
        // calling notifyDataSetChanged is how the list redraws.
        mIFTTTAdapter = new IFTTTAdapter(getActivity(), mIftttList);
        mIftttListView.setAdapter(mIFTTTAdapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so fetches and deletes made after returning to this screen use
        // whatever device the application field holds then.
        mControlDevice = RmtApplaction.mControlDevice;
        if (!mOnRefresh) {
            GetIFTTTListTask getRM2TaskListTask = new GetIFTTTListTask();
            getRM2TaskListTask.execute();
        }
    }

    /**
     * Sends a delete for the rule's index through NewModuleNetUnit, with a progress dialog shown
     * before the send and closed after it. On result code 0 the reply is parsed as a rule list,
     * and a parsed list replaces mIftttList. A failed send or a null parse leaves the shown list
     * as it was.
     */
    private void DeleteIFTTTTask(S1IFTTT s1ifttt) {
        byte[] sendData = mBlEairDataParse.s1DeleteIfttt(s1ifttt.getIndex());
        mNewModuleNetUnit.sendData(mControlDevice, sendData, new AsyncTaskCallBack() {

            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                myProgressDialog = MyProgressDialog.createDialog(getActivity());
                myProgressDialog.setMessage(R.string.deleting);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                // Dismissed before the result check so the dialog also closes when the send fails.
                myProgressDialog.dismiss();
                if (result != null && result.resultCode == 0) {
                    ArrayList<S1IFTTT> mIftttList2 = mBlEairDataParse.s1ParseIftttList(result.data);

                    if (mIftttList2 != null) {
                        mIftttList.clear();
                        mIftttList.addAll(mIftttList2);
                        mIFTTTAdapter.notifyDataSetChanged();

                    }
                }

            }

        });
    }

    private void findView(View view) {

        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mBodyLayout = (LinearLayout) view.findViewById(R.id.body_layout);
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        mIftttListView = (ListView) view.findViewById(R.id.ifttt_list);
        mAddIftttButton = (ImageButton) view.findViewById(R.id.btn_add);

    }

    private void initView() {
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.s1_ifttt_title_color));
        mBodyLayout.setBackgroundColor(getResources().getColor(R.color.s1_ifttt_body_color));
        mAddIftttButton.setImageResource(R.drawable.add_btn_white_selector);
        // Opaque white text (ARGB 0xffffffff) on the title background color set above.
        mTitleView.setTextColor(0xffffffff);
    }

    private void setListener() {

        mAddIftttButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), S1AddIFTTTActivity.class);
                startActivity(intent);

            }
        });

        // A long press asks for confirmation and only button 0 deletes. The rule is read from
        // mIftttList at the pressed position when that button is tapped, not when the press
        // happened.
        mIftttListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BLAlert.showAlert(getActivity(), R.string.delete_task_hint,
                        new BLAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        DeleteIFTTTTask(mIftttList.get(position));
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // When a fetch is already running, the pull indicator is closed right away instead of
        // starting a second fetch; otherwise the started task closes it in onPostExecute.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (!mOnRefresh) {
                    GetIFTTTListTask getRM2TaskListTask = new GetIFTTTListTask();
                    getRM2TaskListTask.execute();
                } else {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Fetches the rule list from the device on a background thread and applies it to mIftttList on
     * the UI thread.
     */
    class GetIFTTTListTask extends AsyncTask<Void, Void, SendDataResultInfo> {

        @Override
        protected SendDataResultInfo doInBackground(Void... params) {
            byte[] sendData = mBlEairDataParse.s1GetIfttt();
            // Sent by device MAC through the application-wide network unit. The reply's resultCode
            // and data are read in onPostExecute.
            SendDataResultInfo sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(
                    mControlDevice.getDeviceMac(), sendData, 1, 3, 2);
            return sendDataResultInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so a resume or pull arriving
            // meanwhile already sees it.
            mOnRefresh = true;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo result) {
            // Cleared before the result is handled, so a failed fetch does not block later
            // refreshes.
            mOnRefresh = false;
            if (result != null && result.resultCode == 0) {
                ArrayList<S1IFTTT> mIftttList2 = mBlEairDataParse.s1ParseIftttList(result.data);
                if (mIftttList2 != null) {
                    mIftttList.clear();
                    mIftttList.addAll(mIftttList2);
                    mIFTTTAdapter.notifyDataSetChanged();
                }
            }
            // Runs for every outcome, including fetches started by onResume, so the pull indicator
            // never stays open after a fetch.
            mPullToRefreshScrollView.onRefreshComplete();
        }

    }

    /**
     * Builds one row per rule. The time window, weekdays, condition text, target commands and both
     * icon grids come from a lookup made with the rule's id each time the row is bound.
     */
    public class IFTTTAdapter extends ArrayAdapter<S1IFTTT> {

        private LayoutInflater mInflater;

        private S1GetIftttInfoUnit mS1GetIftttInfoUnit;

        private String[] mWeeksDay;

        public IFTTTAdapter(Context context, List<S1IFTTT> objects) {
            // The resource ids of 0 are never inflated, because getView inflates its own row
            // layout.
            super(context, 0, 0, objects);
            mInflater = LayoutInflater.from(context);
            mS1GetIftttInfoUnit = new S1GetIftttInfoUnit(getActivity());
            // Weekday labels indexed in step with the week flags that getweeks reads.
            mWeeksDay = getResources().getStringArray(R.array.week_array);
        }

        /**
         * Joins the labels of days whose flag is 1, so weeks must not be longer than mWeeksDay.
         * For example, flags {1,0,1,0,0,0,0} give mWeeksDay[0] + "," + mWeeksDay[2]. All flags 1
         * give the every_day text, and no flag 1 (including an empty array) gives run_one_time.
         */
        private String getweeks(int[] weeks) {
            StringBuffer weeksday = new StringBuffer();
            boolean isallday = true;
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    weeksday.append(mWeeksDay[i]);
                    weeksday.append(",");
                } else {
                    isallday = false;
                }
            }
            if (TextUtils.isEmpty(weeksday)) {
                return getString(R.string.run_one_time);
            } else {
                // The substring drops the comma appended after the last label.
                return isallday ? getString(R.string.every_day) : weeksday.toString().substring(0,
                        weeksday.toString().lastIndexOf(","));
            }
        }

        /**
         * Pads each part to two digits, e.g. (7, 5, 18, 30) gives "07:05-18:30".
         */
        public String formatTime(int starthour, int startmin, int endhour, int endmin) {
            return String.format("%02d:%02d-%02d:%02d", starthour, startmin, endhour, endmin);
        }

        public class S1IftttViewHolder {
            TextView ifAllValue;
            TextView thenAllValue;
            GridView deviceIconGridView;
            GridView sensorIconGridView;
            TextView exectueTime;
            TextView exectueWeek;
            Button enableButton;
            /**
             * Rule this row currently shows, written on every bind, so a lookup started for an
             * earlier rule can tell it is stale.
             */
            S1IFTTT boundIfttt;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            S1IftttViewHolder holder;

            if (convertView == null) {
                holder = new S1IftttViewHolder();
                // Inflated without a parent; the list view attaches the returned view itself.
                convertView = mInflater.inflate(R.layout.s1_ifttt_list_item_layout, null);

                holder.ifAllValue = (TextView) convertView.findViewById(R.id.iftt_all);
                holder.thenAllValue = (TextView) convertView.findViewById(R.id.then_all);

                holder.deviceIconGridView = (GridView) convertView.findViewById(R.id.device_icon_grid_view);
                holder.sensorIconGridView = (GridView) convertView.findViewById(R.id.s1_sensor_grid_view);
                // The icon grids leave a finger's touch to the row, so a long press on them reaches the list.
                holder.deviceIconGridView.setEnabled(false);
                holder.deviceIconGridView.setClickable(false);
                holder.sensorIconGridView.setEnabled(false);
                holder.sensorIconGridView.setClickable(false);

                holder.exectueTime = (TextView) convertView.findViewById(R.id.exectue_time);
                holder.exectueWeek = (TextView) convertView.findViewById(R.id.exectue_week);

                holder.enableButton = (Button) convertView.findViewById(R.id.btn_enable);

                convertView.setTag(holder);
            } else {
                holder = (S1IftttViewHolder) convertView.getTag();
            }
            final S1IFTTT s1Ifttt = getItem(position);
            // Bound before the lookup starts, so the staleness check in onLoad compares against
            // the newest rule for this row.
            holder.boundIfttt = s1Ifttt;

            // A lookup starts on every bind, whether the row view is new or recycled.
            mS1GetIftttInfoUnit.downLoadIftttInfo(CommonUnit.parseData(s1Ifttt.getId()),
                    holder, new S1GetIftttInfoUnit.OnLoadIftttInfoListener() {

                        @Override
                        public void onLoad(final S1IftttViewHolder mViewHolder, S1GetIftttInfoResult mS1GetIftttInfoResult) {
                            // A result for a rule no longer bound to this row is ignored.
                            if (mViewHolder.boundIfttt != s1Ifttt) {
                                return;
                            }
                            // Only a result with code 200 fills the row; otherwise the row keeps
                            // whatever text and grids it already had.
                            if (mS1GetIftttInfoResult != null && mS1GetIftttInfoResult.getCode() == 200) {
                                final S1CloudIftttInfo mS1CloudIftttInfo = mS1GetIftttInfoResult.getData();
                                mViewHolder.exectueTime.setText(
                                        formatTime(mS1CloudIftttInfo.getStartTimerHour(), mS1CloudIftttInfo.getStartTimerMin(), mS1CloudIftttInfo.getEndTimerHour(),
                                                mS1CloudIftttInfo.getEndTimerMin()));
                                mViewHolder.exectueWeek.setText(getweeks(mS1CloudIftttInfo.getWeek()));
                                List<S1IftttSensorInfo> mIftttSensorInfos = mS1CloudIftttInfo.getSensorList();
                                List<S1SensorInfo> mS1SensorInfos = new ArrayList<S1SensorInfo>();
                                final StringBuffer ifValue = new StringBuffer();
                                // For each sensor in the rule, builds an S1SensorInfo for the icon
                                // grid and requests its cloud info to append condition text.
                                for (final S1IftttSensorInfo mS1IftttSensorInfo : mIftttSensorInfos) {
                                    S1SensorInfo mS1SensorInfo = new S1SensorInfo();
                                    mS1SensorInfo.setDevice_id(mS1IftttSensorInfo.getDevice_id());
                                    mS1SensorInfo.setVendor_id(mS1IftttSensorInfo.getVendor_id());
                                    mS1SensorInfo.setProduct_id(mS1IftttSensorInfo.getProduct_id());
                                    mS1SensorInfos.add(mS1SensorInfo);
                                    mS1DowLoadSensorUnit.getS1CloudSensorInfo(mS1SensorInfo, new S1SensorUnit.OnLoadSensorInfoListener() {
                                        @Override
                                        public void onLoad(S1CloudSensorInfo mS1CloudSensorInfo) {

                                            if (mS1CloudSensorInfo != null) {
                                                // The combined value is integer * 10 + decimal. For
                                                // example, integer 0 and decimal 1 give 1, which
                                                // gets a master-sensor state text, while integer 1
                                                // and decimal 0 give 10, which appends an empty
                                                // string.
                                                int mode = mS1IftttSensorInfo.getInteger() * 10 + mS1IftttSensorInfo.getDecimal();
                                                String masterSensorState = "";
                                                if (mode == 0 || mode == 1) {
                                                    masterSensorState = mS1DowLoadSensorUnit.getMasterSensorState(mS1CloudSensorInfo.getSensor(),
                                                            mode);
                                                }
                                                ifValue.append(
                                                        masterSensorState);
                                            }

                                        }
                                    });

                                }

                                mViewHolder.ifAllValue.setText(ifValue.toString());

                                // A fresh grid adapter on each result replaces any grid left from
                                // the row's previous rule.
                                SensorIconAdapter mSensorIconAdapter = new SensorIconAdapter(mS1SensorInfos);
                                mViewHolder.sensorIconGridView.setAdapter(mSensorIconAdapter);

                                List<S1CommandDevicelInfo> deviceCommandList = mS1CloudIftttInfo.getCommandInfo()
                                        .getDeviceCommandList();
                                ArrayList<String> maclist = new ArrayList<String>();
                                StringBuffer thenValue = new StringBuffer();
                                // Builds command names each followed by a comma, e.g. "a,b,", and
                                // collects the target MACs in the same order for the icon grid.
                                for (S1CommandDevicelInfo mS1CommandDevicelInfo : deviceCommandList) {
                                    thenValue.append(mS1CommandDevicelInfo.getCommandName());
                                    thenValue.append(",");
                                    maclist.add(mS1CommandDevicelInfo.getMac());
                                }
                                mViewHolder.thenAllValue.setText(thenValue.toString());

                                DeviceIconAdapter mDeviceIconAdapter = new DeviceIconAdapter(maclist);
                                mViewHolder.deviceIconGridView.setAdapter(mDeviceIconAdapter);

                            }

                        }
                    });

            return convertView;
        }
    }

    /**
     * One grid cell per S1SensorInfo passed in, which is the rule's sensor list built in
     * IFTTTAdapter.
     */
    class SensorIconAdapter extends BaseAdapter {

        private PicImageLoader mPicImageLoader;

        private List<S1SensorInfo> mS1SensorInfoList;

        public SensorIconAdapter(List<S1SensorInfo> s1Sensorlist) {
            mPicImageLoader = new PicImageLoader(getActivity());
            mS1SensorInfoList = s1Sensorlist;
        }

        @Override
        public int getCount() {
            return mS1SensorInfoList.size();
        }

        @Override
        public S1SensorInfo getItem(int position) {
            return mS1SensorInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.s1_ifttt_gridview_item_layout, null);
                holder.sensorIcon = (ImageView) convertView.findViewById(R.id.sensor_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            mS1DowLoadSensorUnit.getS1CloudSensorInfo(getItem(position), new S1SensorUnit.OnLoadSensorInfoListener() {
                @Override
                public void onLoad(S1CloudSensorInfo mS1CloudSensorInfo) {

                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView sensorIcon;
        }

    }

    /**
     * One icon cell per target MAC. The image comes from a per-device file in local storage when
     * the MAC is found in the local device table.
     */
    private class DeviceIconAdapter extends BaseAdapter {

        private ArrayList<String> maclist;

        private ManageDeviceDao manageDeviceDao;

        public DeviceIconAdapter(ArrayList<String> maclist) {
            this.maclist = maclist;
            try {
                // If building the DAO throws SQLException, the stack trace is printed and
                // manageDeviceDao stays null.
                manageDeviceDao = new ManageDeviceDao(getHelper());
            } catch (SQLException e) {

                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            return maclist.size();
        }

        @Override
        public Object getItem(int position) {
            return maclist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.s1_ifttt_gridview_item_layout, null);
                holder.deviceIcon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // When no stored device matches the MAC, the image view is left untouched.
                ManageDevice mDevice = manageDeviceDao.getDeviceByMac(maclist.get(position));
                if (mDevice != null) {
                    // The file path is DEVICE_ICON_PATH, a separator, the MAC and ".png", so each
                    // device's icon is looked up by its MAC.
                    mBitmapUtils.display(holder.deviceIcon, Settings.DEVICE_ICON_PATH + File.separator
                            + mDevice.getDeviceMac()
                            + ".png");
                }

            } catch (SQLException e) {

                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView deviceIcon;
        }

    }

}
