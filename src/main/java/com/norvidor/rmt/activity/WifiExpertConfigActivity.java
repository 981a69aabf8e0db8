/*
 * Lets the user pick a Wi-Fi network from a list reported by a BroadLink device and send that
 * network's name and password to it, while the phone is joined to the device's own access point.
 * Creating the activity builds the password popup and the adapter, then scans; if the phone is not
 * on a network whose SSID contains "BroadlinkProv", the user is offered the system Wi-Fi settings,
 * and a connectivity receiver restarts the scan once that network is joined. Tapping a list row
 * fills and opens the popup, and confirming it runs startConfig. The mInConfiging flag is shared
 * between the scan, the configuration callback and the receiver.
 */
package com.norvidor.rmt.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.broadlinkconfig.APScanResult;
import cn.com.broadlink.broadlinkconfig.BroadLinkAPScanResultListener;
import cn.com.broadlink.broadlinkconfig.BroadLinkConfig;
import cn.com.broadlink.broadlinkconfig.BroadLinkConfigResultListener;
import cn.com.broadlink.broadlinkconfig.WlanInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.mavelconfigunit.ConfigWiFiInfo;
import com.norvidor.rmt.mavelconfigunit.WiFiUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WifiExpertConfigActivity extends TitleActivity {

    private BroadLinkConfig         mBroadLinkConfig;

    /**
     * The same list instance is handed to WifiAdapter in onCreate, so clearing and refilling it
     * and then calling notifyDataSetChanged is how scan results reach the screen.
     */
    private List<WlanInfo>          mConfigWifiList       = new ArrayList<WlanInfo>();
    /**
     * Row chosen in the list: set by the item click handler, read by the popup's confirm button,
     * and cleared when the popup is cancelled.
     */
    private WlanInfo                mWlanInfo;
    private WifiManager             mWifiManager;
    private MyProgressDialog        mMyProgressDialog;
    /**
     * Built by the confirm button from mWlanInfo and the password field, then read by startConfig.
     */
    private ConfigWiFiInfo          mConfigWiFiInfo;

    /**
     * True while a scan or a configuration request is waiting for its callback; the connectivity
     * receiver skips rescanning while it is set.
     */
    private boolean                 mInConfiging          = false;
    /**
     * Maps each SSID to the last password sent for it, so the popup can pre-fill the field next
     * time.
     */
    private SharedPreferences       mWiFiHelperPreferences;
    private TextView                mConfigToText;
    private EditText                mPassWord;
    private PopupWindow             popAlert;
    private WiFiUnit                mWiFiUnit;
    private ListView                mListView;
    private WifiAdapter             mWifiAdapter;
    private LinearLayout            mPasswordLayout;

    private WifiBroadcastReceiver   mWifiBroadcastReceiver;

    private void findView() {
        mListView = (ListView) findViewById(R.id.wifi_list);
    }

    private void initMenu() {
        // The popup view is inflated once here; the list click handler later rewrites its title,
        // password and password-row visibility for each chosen network.
        View view = getLayoutInflater().inflate(R.layout.ap_config_dialog_layout, null);
        Button yes = (Button) view.findViewById(R.id.yes);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        CheckBox pass_show = (CheckBox) view.findViewById(R.id.pass_show);
        mConfigToText = (TextView) view.findViewById(R.id.config_to);
        mPassWord = (EditText) view.findViewById(R.id.pass);
        mPasswordLayout = (LinearLayout) view.findViewById(R.id.pass_layout);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops the selection so a stale network is not reused.
                popAlert.dismiss();
                mWlanInfo = null;
            }
        });
        yes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                mConfigWiFiInfo = new ConfigWiFiInfo();
                mConfigWiFiInfo.setSSID(mWlanInfo.ssid);
                mConfigWiFiInfo.setEncryptionType(mWlanInfo.security);
                // The password row is hidden for open networks, so an empty password is sent
                // instead of whatever text the field still holds.
                if (mPasswordLayout.getVisibility() == View.VISIBLE) {
                    mConfigWiFiInfo.setPassword(mPassWord.getText().toString());
                } else {
                    mConfigWiFiInfo.setPassword("");
                }
                // The popup is closed before startConfig shows the progress dialog.
                popAlert.dismiss();
                startConfig();
            }
        });
        pass_show.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // After the input type changes, the cursor is put back at the end of the typed
                    // text.
                    mPassWord.setSelection(mPassWord.getText().length());
                } else {
                    mPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPassWord.setSelection(mPassWord.getText().length());
                }
            }
        });

        // Full-screen and focusable so the EditText can take keyboard input; touches outside do
        // not dismiss it.
        popAlert = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popAlert.setFocusable(true);
        popAlert.setTouchable(true);
        popAlert.setOutsideTouchable(false);
        popAlert.setAnimationStyle(R.style.AnimationPreview);
    }

    private void popShow() {
        popAlert.showAtLocation((View) findViewById(R.id.ap_config_page), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void scanConfigWifi() {
        // Scanning needs both a network connection and a current SSID containing "BroadlinkProv";
        // otherwise the alert branch below runs.
        if (CommonUnit.checkNetwork(this) && mWifiManager.getConnectionInfo().getSSID().contains("BroadlinkProv")) {
            Log.i(">>>>>>>>>>>>>>start_scan_aplist", "APScanResultListener");
            mMyProgressDialog.setMessage(getString(R.string.get_wifi_list));
            mMyProgressDialog.show();
            // Set before the request so a connectivity broadcast arriving meanwhile does not start
            // a second scan.
            mInConfiging = true;
            mBroadLinkConfig.getNearbyAPList(10, 2);
            mBroadLinkConfig.setAPScanResultListener(new BroadLinkAPScanResultListener() {
                @Override
                public void apScanResultCallback(APScanResult APScanResult) {
                    Log.i("<<<<<<<<<<<<<<<<<<<<APScanResultListener", "Callback");
                    mMyProgressDialog.dismiss();
                    // A null result or list leaves the previous rows on screen; the dialog and
                    // flag are reset either way.
                    if (APScanResult != null && APScanResult.wlanList != null) {
                        mConfigWifiList.clear();
                        mConfigWifiList.addAll(APScanResult.wlanList);
                        mWifiAdapter.notifyDataSetChanged();
                    }
                    mInConfiging = false;
                }
            });
        } else {
            // Button 0 registers the connectivity receiver before opening Wi-Fi settings, so
            // joining the device network triggers a scan automatically; button 1 closes the
            // activity.
            BLAlert.showAlert(WifiExpertConfigActivity.this, R.string.message_link_broadlink_wifi, new OnAlertSelectId() {
                @Override
                public void onClick(int whichButton) {
                    switch (whichButton) {
                    case 0:
                        registerBroadcastReceiver();
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        break;
                    case 1:
                        finish();
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    private void setListener() {
        setRefreshButtonOnClick(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                scanConfigWifi();
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Reads the row through the adapter, so the WlanInfo is the same object held in
                // mConfigWifiList.
                mWlanInfo = (WlanInfo) ((Adapter) adapterView.getAdapter()).getItem(position);
                mConfigToText.setText(getString(R.string.format_config_to, mWlanInfo.ssid));
                // A saved password for this SSID is pre-filled; with none stored, the null default
                // leaves the field empty.
                mPassWord.setText(mWiFiHelperPreferences.getString(mWlanInfo.ssid, null));
                // Security value 0 is treated as an open network and hides the password row; any
                // other value shows it.
                if (mWlanInfo.security != 0) {
                    mPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    mPasswordLayout.setVisibility(View.GONE);
                }
                popShow();
            }
        });
    }

    class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every CONNECTIVITY_ACTION broadcast and only rescans when idle and connected
            // over Wi-Fi to a network whose SSID contains "BroadlinkProv".
            NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Log.i("--------------mInConfiging--------------", mInConfiging + "");
            Log.i("--------------LinkSSID------------------", mWifiManager.getConnectionInfo().getSSID() + "");
            if (!mInConfiging) {
                if (networkInfo.isConnected() && mWifiManager.getConnectionInfo() != null && mWifiManager.getConnectionInfo().getSSID().contains("BroadlinkProv")) {
                    scanConfigWifi();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_expert_layout);
        setBackVisible();
        setTitle(R.string.ap_config);

        // Private store backing the SSID-to-password map.
        mWiFiHelperPreferences = getSharedPreferences("shared_wifi", MODE_PRIVATE);
        mBroadLinkConfig = new BroadLinkConfig(this);
        mWiFiUnit = new WiFiUnit(this);
        mWifiManager = mWiFiUnit.getWifiManager();

        mMyProgressDialog = MyProgressDialog.createDialog(this);
        mMyProgressDialog.setMessage(getString(R.string.configing));

        findView();
        setListener();

        // initMenu must run before any row is tapped, because the click handler writes into the
        // popup's views.
        initMenu();
        mWifiAdapter = new WifiAdapter(mConfigWifiList);
        mListView.setAdapter(mWifiAdapter);
        // The first scan starts as soon as the screen is built; the adapter is already attached so
        // results can show.
        scanConfigWifi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the connectivity receiver if the settings path registered it.
        unregisterReceiver();
    }

    /* 开始配置 */
    private void startConfig() {
        // Does nothing unless the confirm button has built mConfigWiFiInfo.
        if (mConfigWiFiInfo != null) {
            mMyProgressDialog.show();
            // The password is stored before sending, so it is kept even when configuration then
            // fails.
            SharedPreferences.Editor editor = mWiFiHelperPreferences.edit();
            editor.putString(mConfigWiFiInfo.getSSID(), mConfigWiFiInfo.getPassword());
            editor.commit();
            // Blocks receiver-triggered rescans until the configuration callback arrives.
            mInConfiging = true;

            byte[] SSID = null;
            byte[] PASSWORD = null;
            // SSID and password are encoded as GB2312 bytes; if that charset were unsupported the
            // exception is only printed and null arrays are passed on.
            try {
                SSID = mConfigWiFiInfo.getSSID().getBytes("gb2312");
                PASSWORD = mConfigWiFiInfo.getPassword().getBytes("gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The listener is attached right after the request; its callback clears the flag and
            // dismisses the progress dialog.
            mBroadLinkConfig.BroadLinkAPConfig(SSID, PASSWORD, mConfigWiFiInfo.getEncryptionType(), 0, null, null, null, null, null, 2, 3);
            mBroadLinkConfig.setSmartConfgiCallbackListener(new BroadLinkConfigResultListener() {

                @Override
                public void configResultCallBack(int errorCode) {
                    mInConfiging = false;
                    mMyProgressDialog.dismiss();
                    switch (errorCode) {
                    // Error code 0 means success: the Wi-Fi settings are opened so the user can
                    // rejoin a normal network, RESULT_OK is returned and the activity closes.
                    case 0:
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        Toast.makeText(WifiExpertConfigActivity.this, R.string.configSuc, Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                        break;
                    // Code 1 shows a failure toast and keeps the screen open for another attempt;
                    // other codes only dismiss the dialog.
                    case 1:
                        Toast.makeText(WifiExpertConfigActivity.this, R.string.config_fail, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    public void registerBroadcastReceiver() {
        // The null check keeps the receiver from being registered twice when the settings alert is
        // accepted more than once.
        if (mWifiBroadcastReceiver == null) {
            mWifiBroadcastReceiver = new WifiBroadcastReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mWifiBroadcastReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        // Only a receiver created by registerBroadcastReceiver is unregistered.
        if (mWifiBroadcastReceiver != null) {
            unregisterReceiver(mWifiBroadcastReceiver);
        }
    }

    /**
     * Reads the shared list directly, so the activity must call notifyDataSetChanged after
     * changing it.
     */
    class WifiAdapter extends BaseAdapter {

        private List<WlanInfo> wifiList;

        public WifiAdapter(List<WlanInfo> wlist) {
            wifiList = wlist;
        }

        @Override
        public int getCount() {
            return wifiList.size();
        }

        @Override
        public WlanInfo getItem(int position) {
            return wifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since WlanInfo carries no id of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            // New row views are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse those references.
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.wifi_item_layout, null);
                vHolder.wifiName = (TextView) convertView.findViewById(R.id.wifi_name);
                vHolder.wifiSecurityType = (TextView) convertView.findViewById(R.id.wifi_cecurity_type);
                vHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            vHolder.wifiName.setText(wifiList.get(position).ssid);
            vHolder.wifiSecurityType.setText(getString(R.string.format_security, mWiFiUnit.getSecurityName(wifiList.get(position).security)));
            // rssi is negated before the level is computed, so a stored 60 is passed as -60; with
            // 3 levels the result is 0, 1 or 2.
            vHolder.icon.setBackgroundResource(getWifiSignalLevelIcon(WifiManager.calculateSignalLevel(-wifiList.get(position).rssi, 3)));
            return convertView;
        }

        /**
         * Level 2 picks connect_ap_3 and level 1 picks connect_ap_2; 0 and any other value fall
         * back to connect_ap_1.
         */
        private int getWifiSignalLevelIcon(int level) {
            if (level == 2) {
                return R.drawable.connect_ap_3;
            } else if (level == 1) {
                return R.drawable.connect_ap_2;
            } else {
                return R.drawable.connect_ap_1;
            }
        }

        /**
         * Cached child views of one list row, stored as the row's tag.
         */
        class ViewHolder {
            TextView  wifiName;
            TextView  wifiSecurityType;
            ImageView icon;
        }
    }
}
