/*
 * Schedules and cancels a repeating AlarmManager alarm that starts a service. Start and stop build
 * the same PendingIntent (same class, action and request code 0), so stop cancels the alarm that
 * start set. Calling start again with the same class and action replaces the earlier schedule.
 */
package com.norvidor.rmt.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务的工具类
 */
public class PollingUtils {
	
	/**
	 * 开启轮询服务
	 * @param context
	 * @param seconds 轮询间隔(秒)
	 * @param cls	开启服务的类
	 * @param action	启动服务的Action
	 */
	public static void startPollingService(Context context , int seconds , Class<?> cls , String action){
		//获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		//包装需要执行Service的Intent
		Intent intent = new Intent(context , cls);
		intent.setAction(action);
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent; the alarm first fires at the
		// current elapsed time and then every seconds * 1000 ms, e.g. 30 gives 30000 ms.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//触发服务的起始时间
		long triggerAtTime = SystemClock.elapsedRealtime();
		
		//使用AlarmManager的setRepeat方法设置定期执行的时间间隔(seconds秒)和需要执行的Service
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, seconds * 1000, pendingIntent);
	}

	/**
	 * 停止轮询服务
	 * @param context
	 * @param cls
	 * @param action
	 */
	public static void stopPollingService(Context context , Class<?> cls , String action){
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context , cls);
		intent.setAction(action);
		// Must match the PendingIntent from startPollingService in class, action and request code,
		// or cancel finds no alarm to remove.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//Cancel the alarm
		manager.cancel(pendingIntent);
	}
}
