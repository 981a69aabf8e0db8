package com.norvidor.rmt.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.broadlink.blnetworkunit.MulticastMsg;
import cn.com.broadlink.blnetworkunit.MulticastMsgListener;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.HomePageActivity;

/**
 * Sticky service that turns multicast device messages into user notifications.
 */
public class MulticastService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		((RmtApplaction) getApplication()).initBLNetWork();
				
		// The listener is attached to RmtApplaction.mBlNetworkUnit, so initBLNetWork has to run
		// first.
		RmtApplaction.mBlNetworkUnit.setMulticastMsgListener(new MulticastMsgListener() {
			
			@Override
			public void multicastMsgCallBack(MulticastMsg multicastMsg) {
				Log.i(">>>>>>>>>>>>>>", "mac"+multicastMsg.mac+"\n"+"deviceType"+multicastMsg.deviceType+"\n"+"mainclass"+multicastMsg.mainclass+"\n"+"subclass"+multicastMsg.subclass+"\n"+"value"+multicastMsg.value);
				notificationUser(multicastMsg);
			}
		});
		// After a kill the system restarts this service with a null intent. That is harmless,
		// since the intent is never read.
		return Service.START_STICKY;
	}
	
	@SuppressWarnings("deprecation")
    private void notificationUser(MulticastMsg multicastMsg){
		
		 NotificationManager manager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 Notification notification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
		 notification.defaults=Notification.DEFAULT_SOUND;
		 // Pattern in ms: wait 0, vibrate 100, pause 200, vibrate 300.
		 notification.vibrate=new long[]{0,100,200,300};
		 Intent intent = new Intent(MulticastService.this, HomePageActivity.class);
		 PendingIntent pendingIntent = PendingIntent.getActivity(MulticastService.this, 0, intent, 0);
		 String meaasge;
		 // Value 1 gives the "activity detected" text. Every other value gives the "someone left"
		 // text.
		 if (multicastMsg.value==1) {
			meaasge = "检测到有人活动，点击查看。";
		}else {
			meaasge = "检测到有人离开，点击查看。";
		}
		 notification.setLatestEventInfo(MulticastService.this, getString(R.string.app_name), meaasge, pendingIntent);
		 // The fixed id 1 makes each new message replace the previous notification.
		 manager.notify(1, notification);
		
	}

}
