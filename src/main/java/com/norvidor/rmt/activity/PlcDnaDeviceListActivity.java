/*
 * Shows in a grid the saved devices that appear in the router's get_online list, and opens a
 * control screen for the one tapped. initData and RefreshDNAThread both match each device in
 * RmtApplaction.allDeviceList to PlcHomeActivity.mDeviceList by formatted MAC and keep those whose
 * entry has getO() equal to 1. DNAAdapter draws the result from mListDeviceInfo. The fast-config
 * button runs StartConfigTask, which reads the router's Wi-Fi settings and hands them to
 * startConfig for BroadLinkConfig; on success, RefreshDNAThread polls the router so newly joined
 * devices show up. Tapping a cell logs in through LoginUnit according to the device type and, on
 * success, starts the matching activity.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.broadlinkconfig.BroadLinkConfig;
import cn.com.broadlink.broadlinkconfig.BroadLinkConfigResultListener;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.PLCRouterAccessor;
import com.norvidor.rmt.plc.data.PLCBaseParam;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;
import com.norvidor.rmt.plc.data.PLCDeviceInfoList;
import com.norvidor.rmt.plc.data.PLCWlanInfo;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.view.MyProgressDialog;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlcDnaDeviceListActivity extends TitleActivity {

    private GridView         mGridDevice;

    /**
     * Backs DNAAdapter. initData fills it in place and RefreshDNAThread replaces its contents on
     * the UI thread, so the adapter always keeps this same list instance.
     */
    private List<ManageDevice>  mListDeviceInfo;

    private BitmapUtils      mBitmapUtils;
    /**
     * Non-null while a RefreshDNAThread is running. startConfig checks it so that only one poller
     * starts, and the thread clears it when it ends.
     */
    private Thread           mRefhreshThread;

    private TextView         mTVFastConfig;


    private                 LoginUnit     mLoginUnit;
    private                 PLCRouterAccessor  mRouterAccessor;
    /**
     * Built once from PlcHomeActivity's UUID and admin password, and sent with every router query
     * this screen makes.
     */
    private                 PLCBaseParam  mPLCBaseParam;
    private DNAAdapter         mDNAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plc_dna_device_list_layout);

        setBackVisible(R.drawable.back_white, R.color.white);
        setTitleBackground(getResources().getDrawable(R.drawable.bg_title));
        setTitle(R.string.dna_device_list, R.color.white);

        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);


        mLoginUnit = new LoginUnit(this, getHelper());

        mRouterAccessor = new PLCRouterAccessor(this);
        mPLCBaseParam = new PLCBaseParam(PlcHomeActivity.mUUID, PlcHomeActivity.mUserAdminPassword);

        findView();
        setListener();

        // The list and adapter must exist before initData, which fills the list and then notifies
        // the adapter.
        mListDeviceInfo = new ArrayList<ManageDevice>();
        mDNAAdapter = new DNAAdapter();
        mGridDevice.setAdapter(mDNAAdapter);
        initData();
    }

    private void findView() {
        mTVFastConfig = (TextView) findViewById(R.id.tv_fastconfig);
        mGridDevice = (GridView) findViewById(R.id.grid_device);
    }

    private void initData() {

        // Locks on the activity while the list is rebuilt. A saved device is added once for every
        // router entry that has its formatted MAC and getO() equal to 1, and its saved name is
        // copied onto that router entry.
        synchronized (this) {
            mListDeviceInfo.clear();
            for (ManageDevice device : RmtApplaction.allDeviceList) {
                // Formats the saved MAC so that it can be compared with equals against the router
                // entry's getM().
                String mac = CommonUnit.toMacFormat(device.getDeviceMac());
                for (PLCDeviceInfo deviceInfo : PlcHomeActivity.mDeviceList) {
                    if(deviceInfo.getM().equals(mac)) {
                        if(deviceInfo.getO()==1) {
                            deviceInfo.setDevicename(device.getDeviceName());
                            mListDeviceInfo.add(device);
                        }
                    }
                }
            }

            // onCreate calls this on the UI thread, where runOnUiThread runs the notify at once
            // instead of queuing it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDNAAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void setListener() {
        mGridDevice.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // The grid position indexes mListDeviceInfo directly, because it is the same list
                // the adapter draws.
                toDeviceActivity(mListDeviceInfo.get(position));
            }
        });

        mTVFastConfig.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 查询路由器是否在线
                if (RmtApplaction.mBlNetworkUnit.getDeviceNetState(
                        PlcHomeActivity.mDevice.getDeviceMac()) == 1) {
                    // StartConfigTask opens a progress dialog, and startConfig or RefreshDNAThread
                    // dismisses it later; any other network state shows the forbid toast instead.
                    new StartConfigTask().execute();
                }else{
                    CommonUnit.toastShow(PlcDnaDeviceListActivity.this,
                            R.string.fast_config_forbid);
                }
            }
        });
    }

    /***刷新DNA线程**/
    private class RefreshDNAThread extends Thread {

        /**
         * May be null, so every dismiss in run checks it first.
         */
        private MyProgressDialog mMyProgressDialog;
        public RefreshDNAThread(MyProgressDialog dialog) {
            mMyProgressDialog = dialog;
        }

        public void run() {
            super.run();
            // i counts polls: at most 10 rounds, each a 2000 ms sleep followed by one router
            // query, which is about 20 seconds in all.
            int i = 0;
            do {
                // An interrupt caught during sleep ends the polling.
                if (i >= 10)
                    break;
                try {
                    sleep(2000);
                    // A null response or a null list skips the rest of this round, and polling
                    // goes on.
                    PLCDeviceInfoList response = mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/router?method=get_online",
                            mPLCBaseParam, PLCDeviceInfoList.class);
                    List<PLCDeviceInfo> deviceList = null;
                    if(response!=null) {
                        deviceList = response.getList();
                    }
                    if(deviceList!=null) {
                        // The fresh router list replaces PlcHomeActivity's shared copy, which
                        // initData also reads.
                        PlcHomeActivity.mDeviceList = deviceList;
                        final List<ManageDevice> tmplist = new ArrayList<ManageDevice>();

                        for (ManageDevice device : RmtApplaction.allDeviceList) {
                            String mac = CommonUnit.toMacFormat(device.getDeviceMac());
                            for (PLCDeviceInfo deviceInfo : PlcHomeActivity.mDeviceList) {
                                if(deviceInfo.getM().equals(mac)) {
                                    if(deviceInfo.getO()==1) {
                                        deviceInfo.setDevicename(device.getDeviceName());
                                        tmplist.add(device);

                                    }
                                }
                            }
                        }

                        // Only a change in count updates the grid, so a different set of the same
                        // size leaves the display as it is. The first change also dismisses the
                        // dialog, while polling continues until the round limit.
                        if(tmplist.size()!=mListDeviceInfo.size()) {
                            // This list is modified on the UI thread, where the adapter reads it.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mListDeviceInfo.clear();
                                    mListDeviceInfo.addAll(tmplist);
                                    mDNAAdapter.notifyDataSetChanged();
                                }
                            });

                            if(mMyProgressDialog!=null && mMyProgressDialog.isShowing()){
                                mMyProgressDialog.dismiss();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                // 2S 刷新一次
                i++;
            } while (true);

            // Reached after the tenth poll or after an interrupt; closes the dialog if no count
            // change has already done so.
            if(mMyProgressDialog!=null && mMyProgressDialog.isShowing()){
                mMyProgressDialog.dismiss();
            }
            // Clearing the field lets a later successful configuration start a new poller.
            mRefhreshThread = null;
        }
    }

    /**
     * 开始配置
     */
    private void startConfig(PLCWlanInfo wlanInfo, final MyProgressDialog dialog) {
        // 快速配置

       BroadLinkConfig blconfig = new BroadLinkConfig(this);
       // getBytes() encodes the SSID and password in the platform default charset.
       blconfig.BroadLinkSmartconfigV2(wlanInfo.getSsid().getBytes(), wlanInfo.getPassword().getBytes(), 30);
       blconfig.setSmartConfgiCallbackListener(new BroadLinkConfigResultListener() {
            @Override
            public void configResultCallBack(int code) {

                // Only codes 0 and 1 are handled.
                switch (code) {
                    case 0:// 配置成功!
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                CommonUnit.toastShow(PlcDnaDeviceListActivity.this, R.string.config_success);

                                // 刷新
                                if (mRefhreshThread == null) {
                                    // The dialog is handed to the new poller, which dismisses it.
                                    // If a poller is already running, the dialog is closed here
                                    // instead.
                                    mRefhreshThread = new RefreshDNAThread(dialog);
                                    mRefhreshThread.start();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        break;
                    case 1:// 配置失败!
                        // The dialog closes first, and the failure toast is then queued to the UI
                        // thread.
                        dialog.dismiss();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                CommonUnit.toastShow(PlcDnaDeviceListActivity.this,
                                        R.string.config_failed);
                            }
                        });
                        break;
                }
            }
        });
    }
    /**
     * Runs the Wi-Fi info query off the UI thread. The dialog created in onPreExecute is passed
     * along to whichever step ends the flow.
     */
    class StartConfigTask extends AsyncTask<Void, Void, PLCWlanInfo> {

        MyProgressDialog myProgressDialog;
        @Override
        protected PLCWlanInfo doInBackground(Void... params) {

            // A null result is treated in onPostExecute as a send failure.
            return mRouterAccessor.execute(PlcHomeActivity.mDevice, "/view/wlan?method=info", mPLCBaseParam, PLCWlanInfo.class);
        }
        @Override
        protected void onPostExecute(PLCWlanInfo result) {
            super.onPostExecute(result);

            if(result!=null) {
                // The dialog stays open, and startConfig passes it on to its result callback.
                startConfig(result, myProgressDialog);
            }else{
                myProgressDialog.dismiss();
                CommonUnit.toastShow(PlcDnaDeviceListActivity.this, R.string.send_fail);
            }
        }
        @Override
        public void onPreExecute() {

            myProgressDialog = MyProgressDialog.createDialog(
                    PlcDnaDeviceListActivity.this);
            myProgressDialog.setMessage(R.string.loading);
            myProgressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 停止线程
        if (mRefhreshThread != null) {
            // Interrupting ends the polling at its next sleep. Clearing the field makes a later
            // null check treat it as gone.
            mRefhreshThread.interrupt();
            mRefhreshThread = null;
        }
    }

    /**
     * The device reaches the next screen through RmtApplaction.mControlDevice, not through the
     * Intent, and it is stored before startActivity.
     */
    private <T> void toActivity(ManageDevice device,
                                Class<T> activityClass) {
        RmtApplaction.mControlDevice = device;
        Intent in = new Intent();
        in.setClass(this, activityClass);
        startActivity(in);
    }
    
    /**
     * Picks a login call by getDeviceType(). Each login's success callback opens the matching
     * screen with the device that the callback receives. A type that no branch matches leaves the
     * tap with no effect.
     */
    private void toDeviceActivity(final ManageDevice device) {

        if (device == null) {
            return;
        }

        try {
            // Branch order matters: types 0, 0x000f and 0x002d are also below 0x2710, so they are
            // tested before the final below-0x2710 branch can catch them.
            if (device != null && device.getDeviceType() == 0x2710) { // rm1
                mLoginUnit.rm1Login(device, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, RmTempListActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x2712) { // rm2
                mLoginUnit.rm2LoginMoth(device, new LoginUnit.LoginCallBack(){

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, RmTempListActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0) { // sp1

                mLoginUnit.sp1Login(device, new LoginUnit.LoginCallBack() {
                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device,Sp1ControlActivity.class);
                    }
                });

            } else if (device != null && (device.getDeviceType() == 0x2711
                                                || device.getDeviceType() == 0x2720
                                                || device.getDeviceType() == 0x2719
                                                || device.getDeviceType() == 0x271a)) { // sp2
                                                                        // sp2s

                mLoginUnit.Sp2Login(device, new LoginUnit.LoginCallBack() {
                    @Override
                    public void success(ManageDevice device) {
                        // The type is read again inside the callback to split the group: 0x2720
                        // opens SpMiniActivity, and the other three open Sp2ControlActivity.
                        if (device.getDeviceType() == 0x2711
                                || device.getDeviceType() == 0x2719
                                || device.getDeviceType() == 0x271a) {
                            toActivity(device,Sp2ControlActivity.class);
                        } else if (device.getDeviceType() == 0x2720) {
                            toActivity(device,SpMiniActivity.class);
                        }
                    }
                });
            } else if (device.getDeviceType() == 0x2718){
                mLoginUnit.SpMiniLogin(device, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        // 跳转到SpMini主界面
                        toActivity(device, SpMiniActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x2714) { // a1

                mLoginUnit.a1Login(device, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        // 跳转到A1主界面
                        toActivity(device, A1Activity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x000f) {// 智能灯

                mLoginUnit.queryLightInfo(device, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        // 跳转到智能灯主界面
                        toActivity(device, SmartLightActivity.class);
                    }
                });
            } else if (device != null && (device.getDeviceType() == 0x002d || device.getDeviceType() == 0x4e4d)) {// dooya

               mLoginUnit.dooyaLogin(device, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        // 跳转到dooya主界面
                        toActivity(device, DooyaCurtainActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x271f) {// M1

                mLoginUnit.m1Login(device, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        // 跳转到M1主界面
                        toActivity(device, M1HomeActivity.class);
                    }
                });
            } else if (device != null && device.getDeviceType() == 0x2721) {

                // This type opens its screen directly, with no login step.
                toActivity(device, IPCHomeActivity.class);
            }else if (device != null && device.getDeviceType() == 0x2722) {

                mLoginUnit.s1Login(device, new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {
                        toActivity(device, S1HomeActivity.class);
                    }
                });
            }else if (device.getDeviceType() == 0x271b
                    || device.getDeviceType() == 0x271c)
            {

                mLoginUnit.honyarSwitchLogin(device,new LoginUnit.LoginCallBack() {

                    @Override
                    public void success(ManageDevice device) {

                        if (device.getDeviceType() == 0x271b)
                        {
                            toActivity(device, HonyarSwitchOneActivity.class);
                        }
                        else if (device.getDeviceType() == 0x271c)
                        {
                            toActivity(device, HonyarSwitchTwoActivity.class);
                        }
                    }
                });
            } else if (device != null && device.getDeviceType() < 0x2710) // 红外
            {
                // Remaining types below 0x2710 look up their related record by device id. A
                // getData2() of "0" or "1" picks the screen; any other value, or no record, does
                // nothing.
                DeviceRelateData relate = new DeviceRelateDao(getHelper()).
                        queryForId(device.getId());

                if (relate != null && relate.getData2() != null && relate.getData2().equals("0")){
                    mLoginUnit.loginSuperAc(device, new LoginUnit.LoginCallBack() {
                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, SuperAcActivity.class);
                        }
                    });
                } else if (relate != null && relate.getData2() != null && relate.getData2().equals("1")){
                    mLoginUnit.loginSuperAir(device, new LoginUnit.LoginCallBack() {
                        @Override
                        public void success(ManageDevice device) {
                            toActivity(device, SuperAppAirActivity.class);
                        }
                    });
                }
            }

        } catch (SQLException e) {
            // A SQLException is printed, and the tap is dropped.
            e.printStackTrace();
        }
    }

    /**
     * DNA设备列表Adapter
     *
     */
    private class DNAAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListDeviceInfo.size();
        }

        @Override
        public ManageDevice getItem(int position) {
            return mListDeviceInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, which matches how the click listener indexes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused. A new row is inflated only when convertView is null, and its views
            // are cached in a ViewHolder set as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_dna_layout, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 赋值
            holder.name.setText(mListDeviceInfo.get(position).getDeviceName());

            // The icon file is named after the device MAC. For example, if getDeviceMac() returns
            // 112233445566, the path is DEVICE_ICON_PATH, then a separator, then 112233445566.png.
            mBitmapUtils.display(
                    holder.icon,
                    new StringBuilder(String.valueOf(Settings.DEVICE_ICON_PATH))
                            .append(File.separator)
                            .append(mListDeviceInfo.get(position).getDeviceMac()).append(".png")
                            .toString());
            return convertView;
        }

        class ViewHolder {
            TextView name;
            ImageView icon;
        }
    }
}
