package com.norvidor.rmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvidor.rmt.common.PollingUtils;

public class LocationServiceBootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Schedules LocationService through PollingUtils with interval 30 under the given action
		// name.
		PollingUtils.startPollingService(context, 30, LocationService.class, "com.norvidor.service.PollingService");
	}

}
