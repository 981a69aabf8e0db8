package com.norvidor.rmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import cn.com.broadlink.blnetworkunit.GatewayInfo;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CommonUnit;

/**
 * On each connectivity change, resets isFastConfig. When on Wi-Fi, it reads the gateway's
 * credentials on a background thread.
 */
public class NetWorkChangeReceive extends BroadcastReceiver {

    private void getWifiInfo(Context context) {
        
        String wifiGateway = CommonUnit.getWifiGatWay(context);
        GatewayInfo gatewayInfo = RmtApplaction.mBlNetworkUnit.networkGatewayInfo(wifiGateway);
        if (gatewayInfo != null) {
          RmtApplaction.isFastConfig = true;
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_wifi",
              Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Keyed by SSID, so reconnecting to the same network overwrites its stored password.
            editor.putString(gatewayInfo.ssid, gatewayInfo.password);
            editor.commit();
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Stays false unless gateway info is found for the current Wi-Fi.
            RmtApplaction.isFastConfig = false;
            if (CommonUnit.isWifiConnect(context)) {
                // The gateway query runs off the main thread so onReceive returns quickly.
                new Thread(new Runnable() {
                  
                  @Override
                  public void run() {
                    getWifiInfo(context);
                  } 
                }).start();
            }
        }
    }
}
