/*
 * Shows the router's allowed devices: a header for the phone's own entry, and a list that joins
 * PLC plugs with other online devices that are not managed, not blacklisted and not the phone. A
 * timer started in onResume and cancelled in onPause polls the router for PLC plugs every 15
 * seconds on its own thread. Each poll stores the plugs in mPlcDeviceList under the fragment lock
 * and posts initData to the UI thread. initData rebuilds mWhiteDeviceList from those plugs plus
 * PlcHomeActivity's shared device and black lists. Tapping a non-PLC row runs QueryQosTask, which
 * opens the detail screen only when both QoS requests return data.
 */
package com.norvidor.rmt.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.PlcHomeActivity;
import com.norvidor.rmt.activity.PlcUserDeviceListActivity;
import com.norvidor.rmt.activity.PlcUserWhiteDeviceDetailActivity;
import com.norvidor.rmt.adapter.PLCDeviceListAdapter;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.db.OUIDatabaseHelper;
import com.norvidor.rmt.db.dao.OUIInfo;
import com.norvidor.rmt.db.dao.OUIInfoDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.plc.data.PLCBlackInfo;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;
import com.norvidor.rmt.plc.data.PLCPartQos;
import com.norvidor.rmt.plc.data.PLCPartQosList;
import com.norvidor.rmt.plc.data.PLCPlugInfo;
import com.norvidor.rmt.plc.data.PLCPlugInfoList;
import com.norvidor.rmt.plc.data.PLCTotalQos;
import com.norvidor.rmt.view.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PLCAllDeviceFragment extends BaseFragment {
    private PullToRefreshScrollView mPullRefreshView;
    private RelativeLayout mMyDeviceLayout;
    private TextView mDeviceNameView;
    private TextView mDeviceIPView;
    private TextView mDeviceMacView;
    private ImageView mDeviceIconView;
    private ListView mAllDeviceListView;
    private PLCDeviceListAdapter mPLCDeviceListAdapter;
    private OUIInfoDao  mOuiInfoDao;
    /**
     * Latest PLC plugs from queryPLCList. The timer thread writes this list and initData reads it,
     * both inside synchronized(this).
     */
    public  List<PLCDeviceInfo> mPlcDeviceList      = new ArrayList<PLCDeviceInfo>();
    /**
     * Rows shown by the adapter. initData clears and refills this list in place, so the adapter
     * keeps the same reference.
     */
    public  List<PLCDeviceInfo> mWhiteDeviceList    = new ArrayList<PLCDeviceInfo>();
    private ManageDevice        mDevice;
    /**
     * Entry whose MAC equals the phone's Wi-Fi MAC; when it is null, initData hides the header
     * layout.
     */
    private PLCDeviceInfo       mMyDevice;
    /**
     * Non-null only between onResume and onPause. queryPLCList posts a UI refresh only while it is
     * set, so a poll that finishes after the pause skips the view update.
     */
    private Timer               mRefreshTimer;
    private PlcUserDeviceListActivity mActivity;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plc_all_device_list_layout, container, false);
        
        // Read from the static field on PlcHomeActivity; every router request in this fragment is
        // sent to this device.
        mDevice = PlcHomeActivity.mDevice;
        // The host must be a PlcUserDeviceListActivity, or this cast throws; its accessor and base
        // parameters are used for every request.
        mActivity = (PlcUserDeviceListActivity) getActivity();
        
        // Runs before the adapter is built so the adapter gets the DAO. The DAO is null if opening
        // the database failed.
        initDao();
        
        findView(view);
        
        setListener();
        
        mPLCDeviceListAdapter = new PLCDeviceListAdapter(getActivity(), mWhiteDeviceList,mOuiInfoDao,false);
        mAllDeviceListView.setAdapter(mPLCDeviceListAdapter);
        
        return view;
    }
  
    private void initDao() {
        try {
            mOuiInfoDao = new OUIInfoDao(
                    new OUIDatabaseHelper(getActivity()));
        } catch (SQLException e) {
            // After a failure mOuiInfoDao stays null, and initData then skips the vendor icon
            // lookup.
            e.printStackTrace();
        }
    }

    private void findView(View view) {
        mPullRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.pull_view);
        mMyDeviceLayout = (RelativeLayout) view.findViewById(R.id.layout_my_device);
        mDeviceNameView = (TextView) view.findViewById(R.id.tv_name);
        mDeviceIPView = (TextView) view.findViewById(R.id.tv_ip);
        mDeviceMacView = (TextView) view.findViewById(R.id.tv_mac);
        mDeviceIconView = (ImageView) view.findViewById(R.id.iv_icon);
        mAllDeviceListView= (ListView) view.findViewById(R.id.lv_device);
    }

    private void setListener() {
        mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloading is delegated to the host activity; the spinner is stopped later in
                // doing().
                mActivity.pullRefreshData();
            }
        });
        mAllDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that are PLC plugs (isPLC true) ignore taps; only other devices start the
                // QoS query.
                if (!mWhiteDeviceList.get(position).isPLC()) {
                    new QueryQosTask().execute(mWhiteDeviceList.get(position));
                }
            }
        });
    }
    
    @Override
    public void doing() {
        super.doing();
        
        // Stops the pull-to-refresh spinner, then rebuilds the rows from the current shared lists.
        mPullRefreshView.onRefreshComplete();
        initData();               
        mPLCDeviceListAdapter.notifyDataSetChanged();
    }
    /**
     * Returns the phone's Wi-Fi MAC in lower case so it can be compared with device MACs by plain
     * equals, or null when there is no connection info.
     */
    public String getPhoneMac(){
        WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE); 
        String macStr=null;
        WifiInfo info = wifi.getConnectionInfo();   
        if (info != null) {  
           macStr= info.getMacAddress().toLowerCase();
        }  
        return macStr;
    }
    /**
     * Rebuilds the rows. PLC plugs come first, in the order received. Then each shared device is
     * added only if it is not the phone, not a managed device, not blacklisted, and has getO()
     * equal to 1. It runs under the same lock as queryPLCList, so the plug list is never swapped
     * in the middle of the copy.
     */
    public void initData() {
        synchronized (this) {
            mWhiteDeviceList.clear();

            for (PLCDeviceInfo info : mPlcDeviceList) {
                mWhiteDeviceList.add(info);
            }
            // Cleared before the scan, so the header hides once the phone no longer appears in the
            // shared list.
            mMyDevice = null;
            for (PLCDeviceInfo deviceInfo : PlcHomeActivity.mDeviceList) {// 更新列表信息
                boolean isExist = false;
                // Read once per device; the value does not depend on the loop.
                String PhoneMac=getPhoneMac();
                if (PhoneMac != null) {
                    if (deviceInfo.getM().equals(PhoneMac)) {
                        // The phone's entry is marked as existing, so it goes to the header and
                        // never into the list.
                        mMyDevice = deviceInfo;
                        isExist = true;
                    }
                }
                if (!isExist) {
                    for (ManageDevice manageDevice : RmtApplaction.allDeviceList) {
                        // A managed device's MAC goes through CommonUnit.toMacFormat before the
                        // equals check; any match drops the shared device from the list.
                        if (deviceInfo.getM().equals(CommonUnit.toMacFormat(manageDevice.getDeviceMac()))) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    for (PLCBlackInfo pLCBlackInfo : PlcHomeActivity.mBlackList) {
                        if (deviceInfo.getM().equals(pLCBlackInfo.getMac())) {
                            isExist = true;
                            break;
                        }
                    }
                }
                // Only devices whose getO() returns 1 are added; a device with any other value is
                // dropped even if no filter above matched it.
                if (!isExist && (deviceInfo.getO() == 1)) {
                    mWhiteDeviceList.add(deviceInfo);
                }

            }
            mPLCDeviceListAdapter.notifyDataSetChanged();
            if (mMyDevice != null) {
                mDeviceNameView.setText(mMyDevice.getN());
                mDeviceIPView.setText(mMyDevice.getI());
                mDeviceMacView.setText(mMyDevice.getM());
                if (mOuiInfoDao != null) {
                    // Removes the first two colons to get the six-hex-digit vendor prefix. For
                    // aa:bb:cc:dd:ee:ff, deleting index 5 and then index 2 gives aabbcc:dd:ee:ff,
                    // and substring(0, 6) in upper case gives AABBCC. Index 5 is removed first so
                    // that index 2 still points at the first colon.
                    StringBuffer mac = new StringBuffer(mMyDevice.getM());
                    mac.deleteCharAt(5);
                    mac.deleteCharAt(2);
                    OUIInfo info;
                    try {
                        info = mOuiInfoDao.getInfoByMac(mac.substring(0, 6).toString().toUpperCase());
                        if (info != null) {
                            // The organisation name is upper-cased and tested by substring in this
                            // order; the first match picks the icon. No match, or no OUI record,
                            // gives icon_default.
                            String org = info.getORG().toUpperCase();
                            if (org.contains("HUAWEI")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_huawei);
                            } else if (org.contains("SAMSUNG")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_sansung);
                            } else if (org.contains("APPLE")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_apple);
                            } else if (org.contains("LENOVO")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_lenovo);
                            } else if (org.contains("MOTOROLA")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_motor);
                            } else if (org.contains("XIAOMI")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_xiaomi);
                            } else if (org.contains("HTC")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_htc);
                            } else if (org.contains("LG")) {
                                mDeviceIconView.setImageResource(R.drawable.icon_lg);
                            } else {
                                mDeviceIconView.setImageResource(R.drawable.icon_default);
                            }
                        } else {
                            mDeviceIconView.setImageResource(R.drawable.icon_default);
                        }
                    } catch (SQLException e) {
                        // After a lookup error the icon keeps whatever it showed before.
                        e.printStackTrace();
                    }

                }
                mMyDeviceLayout.setVisibility(View.VISIBLE);
            } else {
                mMyDeviceLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Runs on the timer thread. Each plug in the router's list becomes a PLCDeviceInfo with a
     * lower-case MAC, its name and isPLC set to true. A null response or null list keeps the
     * previous plugs, while an empty list clears them.
     */
    private void queryPLCList() {
        PLCPlugInfoList infoList = mActivity.mRouterAccessor.execute(mDevice, "/view/router?method=get_plc", mActivity.mPLCBaseParam,
                PLCPlugInfoList.class);
        List<PLCPlugInfo> tmpList = null;
        if (infoList != null) {
            tmpList = infoList.getList();
        }
        if (tmpList != null) {
            List<PLCDeviceInfo> deviceList = new ArrayList<PLCDeviceInfo>();
            for (int i = 0; i < tmpList.size(); i++) {
                PLCDeviceInfo deviceInfo = new PLCDeviceInfo();

                deviceInfo.setM(tmpList.get(i).getMac().toLowerCase());
                deviceInfo.setN(tmpList.get(i).getName());
                deviceInfo.setPLC(true);

                deviceList.add(deviceInfo);
            }
            // The new list is built outside the lock and swapped in here, so the lock is held only
            // for the copy.
            synchronized (this) {
                mPlcDeviceList.clear();
                mPlcDeviceList.addAll(deviceList);
            }
            if (mRefreshTimer != null) {
                // Views may only be touched on the UI thread, so initData is posted there rather
                // than called on the timer thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();

        if (mRefreshTimer != null) {
            // Cancelling ends polling while the fragment is hidden. Clearing the field lets
            // onResume create a fresh Timer, since a cancelled Timer cannot be scheduled again.
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fills the rows right away from the shared lists, before the first poll comes back.
        initData();

        if (mRefreshTimer == null) {
            mRefreshTimer = new Timer();
            // The first poll runs at once (delay 0) and then every 15000 ms on the Timer's own
            // thread.
            mRefreshTimer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    queryPLCList();
                }
            }, 0, 15000);
        }
    }

    /**
     * Shows a progress dialog, then fetches the per-IP QoS list and, only if that arrived, the
     * total QoS. Both results go to the detail screen together with the tapped device.
     */
    class QueryQosTask extends AsyncTask<PLCDeviceInfo, Void, Void> {

        private MyProgressDialog myProgressDialog;

        PLCTotalQos          mPLcTotalQos;

        List<PLCPartQos>     mPLCPartQosList;

        PLCDeviceInfo        mPlcDeviceInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myProgressDialog = MyProgressDialog.createDialog(getActivity());
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(PLCDeviceInfo... params) {
            // Only the first device passed to execute is used.
            mPlcDeviceInfo = params[0];
            Log.d("_broadlink", "QueryQosTask");
            PLCPartQosList infoList = mActivity.mRouterAccessor.execute(mDevice, "/view/router?method=get_qos_ip", mActivity.mPLCBaseParam,
                    PLCPartQosList.class);
            if (infoList != null) {
                mPLCPartQosList = infoList.getList();
            }
            Log.d("_broadlink", "mPLCPartQosList:" + mPLCPartQosList);
            // The total QoS request is skipped when the per-IP list is missing, so onPostExecute
            // will not open the detail screen.
            if (mPLCPartQosList != null) {
                mPLcTotalQos = mActivity.mRouterAccessor.execute(mDevice, "/view/router?method=get_qos", mActivity.mPLCBaseParam, PLCTotalQos.class);
            }
            Log.d("_broadlink", "mPLcTotalQos:" + mPLcTotalQos);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            myProgressDialog.dismiss();

            // Both results are required; otherwise the dialog closes and nothing else happens.
            if (mPLcTotalQos != null && mPLCPartQosList != null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PlcUserWhiteDeviceDetailActivity.class);
                // The casts pick the Serializable overload of putExtra for the device and the
                // per-IP list.
                intent.putExtra("INTENT_DEVICE", (Serializable) mPlcDeviceInfo);
                intent.putExtra("INTENT_ACTION", mPLcTotalQos);
                intent.putExtra("INTENT_CONFIG", (Serializable) mPLCPartQosList);
                startActivity(intent);
            }
        }
    }
}
