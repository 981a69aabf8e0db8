/*
 * An IntentService that reads a serialized task from each intent, adds it to a shared static
 * queue, and then constructs an a with the task, a shared Bundle, a d callback and 3000. Along the
 * way it posts notifications for progress, finished and failed tasks. onCreate looks up optional
 * layout and view ids once per instance. showProgress draws a RemoteViews progress bar when a
 * layout id was found, and otherwise falls back to setLatestEventInfo. Both the static queue and
 * the string table z are set in the static initializer.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.AppInfo;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends DownloadServiceBase {

	/**
	 * These start at 0 and are replaced in onCreate by ids from getResourceIds. HashMap.get
	 * returns null for a missing key, which is why showProgress checks layoutId against null.
	 */
	private Integer titleViewId = 0, progressBarId = 0, iconViewId = 0,
			percentViewId = 0, layoutId = 0;

	/**
	 * Overwritten on each onHandleIntent call. IntentService delivers intents one at a time on its
	 * worker thread.
	 */
	cn.jpush.android.a.d currentTask;

	/**
	 * Static, so it is shared by every service instance. ConcurrentLinkedQueue lets a(Context),
	 * a() and the worker thread use it without locks.
	 */
	public static ConcurrentLinkedQueue<cn.jpush.android.a.d> tasks;

	Handler handler = new e(this);

	private Notification progressNotification;

	private f noStorageHandler;

	private RemoteViews progressViews;

	NotificationManager notificationManager;

	/**
	 * Created lazily in onCreate and handed to every a built in onHandleIntent, so all tasks share
	 * one Bundle.
	 */
	private static Bundle b;

	public DownloadService() { // The IntentService(name) constructor
		super(z[3]);
	}

	/**
	 * Polls the queue until it is empty. Tasks with L set go to ServiceInterface.a and are
	 * dropped. The rest are collected and re-offered only after draining, so the loop never sees
	 * the same task twice and their order is kept.
	 */
	public static void a(Context context) {
		int size = tasks.size();
		new StringBuilder(z[11]).append(size).toString();
		Logger.debug();
		ArrayList array = new ArrayList();
		do {
			cn.jpush.android.a.d task = tasks.poll();
			if (task == null)
				break;
			if (task.L) {
				new StringBuilder(z[10]).append(task.c).toString();
				Logger.debug();
				ServiceInterface.a(context, task);
			} else {
				Logger.verbose();
				array.add(task);
			}
		} while (true);
		java.util.Iterator iterator = array.iterator();
		do {
			if (!iterator.hasNext())
				break;
			cn.jpush.android.a.d task1 = (cn.jpush.android.a.d) iterator.next();
			tasks.offer(task1);
		} while (true);
	}

	/**
	 * The Notification is built on the first call and then reused, so later calls update the same
	 * object under notificationId.
	 */
	final void showProgress(cn.jpush.android.a.d task, int notificationId, long soFar,
			long total) {
		if (progressNotification == null) {
			progressNotification = new Notification();
			progressNotification.icon = android.R.drawable.stat_sys_download;
			progressNotification.when = System.currentTimeMillis();
			progressNotification.flags = Notification.FLAG_ONGOING_EVENT;
			progressNotification.defaults = Notification.DEFAULT_LIGHTS;
			Intent intent = new Intent();
			PendingIntent pendingintent = PendingIntent.getActivity(
					getApplicationContext(), notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			progressNotification.contentIntent = pendingintent;
		}
		String title = task.z;
		String text = z[0];
		// With soFar 512 and total 2048 this gives 25. With total 0, as in the first call from
		// onHandleIntent, 0f/0f is NaN and the cast gives 0, and the guard below leaves the text
		// without a number.
		int percent = (int) (100F * ((float) soFar / (float) total));
		if (total > 0L) {
			text = text + percent + "";
		}
		// The RemoteViews is created once. Title and icon are set only then, while the percent and
		// the progress bar are refreshed on every call.
		if (layoutId != null && layoutId.intValue() > 0) {
			if (progressViews == null) {
				progressViews = new RemoteViews(getPackageName(), layoutId);
				progressViews.setTextViewText(titleViewId, title);
				progressViews.setImageViewResource(iconViewId, AppInfo.icon);
			}
			progressViews.setTextViewText(percentViewId, percent + "");
			progressViews.setProgressBar(progressBarId, 100, percent, false);
			progressNotification.contentView = progressViews;
		} else {
			Intent intent1 = new Intent();
			PendingIntent pendingintent1 = PendingIntent.getActivity(
					getApplicationContext(), notificationId, intent1,
					PendingIntent.FLAG_UPDATE_CURRENT);
			progressNotification.setLatestEventInfo(this, title, text, pendingintent1);
		}
		notificationManager.notify(notificationId, progressNotification);
	}

	/**
	 * Takes one of two paths. If a() holds and installed is false, it builds an explicit
	 * PushReceiver intent that carries the task, sets task.A by c(), and keeps broadcast true.
	 * Otherwise it takes the intent from cn.jpush.android.c.a.a and sets broadcast false.
	 */
	final void notifyDownloaded(cn.jpush.android.a.d task,
			boolean installed) {
		boolean broadcast = true;
		boolean appIcon = task.c();
		Intent intent;
		if (task.a()
				&& !installed) {
			intent = new Intent();
			intent.putExtra(z[1],
					task);
			intent.setClass(getApplicationContext(), PushReceiver.class);
			intent.setAction(z[6]);
			if (task.c())
				task.A = z[4];
			else
				task.A = z[5];
		} else {
			broadcast = false;
			intent = cn.jpush.android.c.a.a(
					getApplicationContext(), task,
					false);
		}
		// Uses 0 as the second argument, while onHandleIntent uses 1 for the progress id.
		int notificationId = cn.jpush.android.api.d.a(task, 0);
		Notification notification = cn.jpush.android.api.d.a(
				getApplicationContext(), notificationId, intent, task,
				appIcon, broadcast);
		// If the builder returns null, only an error is logged and nothing is shown.
		if (notification != null)
			notificationManager.notify(notificationId, notification);
		else
			Logger.error();
	}

	/**
	 * Returns without notifying when status is 0, when task.f() holds, or when status is not 1, 2
	 * or 3. Status 2 and 3 keep FLAG_INSISTENT, and 1 switches to FLAG_ONGOING_EVENT.
	 */
	static void notifyDownloadFailed(DownloadService service, int notificationId,
			cn.jpush.android.a.d task, int status) {
		if (status != 0 && !task.f()) {
			int flags = Notification.FLAG_INSISTENT;
			String text;
			if (2 == status) {
				text = z[8];
			} else if (3 == status) {
				text = z[7];
			} else {
				if (1 != status)
					return;
				text = z[9];
				flags = Notification.FLAG_ONGOING_EVENT;
			}
			String title = task.z;
			Intent intent = new Intent();
			// When a.a(status) is false, the PendingIntent wraps an empty Intent.
			if (a.a(status)) {
				// tapping the notification hands the task to this service again
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				task.O = -1;
				intent.putExtra(z[1], task);
			}
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.when = System.currentTimeMillis();
			notification.flags = flags;
			PendingIntent pendingintent = PendingIntent.getService(service,
					notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(service.getApplicationContext(),
					title, text, pendingintent);
			service.notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * f() tasks go straight to cn.jpush.android.c.a.a. Other tasks need a non-empty path from e().
	 * A non-a() task with b() set gets notifyDownloaded(false), and any other task without an
	 * a()/path pair is only logged.
	 */
	static void handleDownloaded(DownloadService service, cn.jpush.android.a.d task) {
		if (task.f()) {
			cn.jpush.android.c.a.a(service.getApplicationContext(), task);
		} else {
			String path = task.e();
			if (!task.a() || TextUtils.isEmpty(path)) {
				if (task.b() && !TextUtils.isEmpty(path)) {
					service.notifyDownloaded(task, false);
					return;
				}
				new StringBuilder(z[13]).append(path).toString();
				Logger.debug();
				return;
			}
			// This cast assumes every task with a() true is an h. Anything else would throw
			// ClassCastException here.
			cn.jpush.android.a.h appMessage = (cn.jpush.android.a.h) task;
			String s1;
			if (appMessage.Z)
				s1 = appMessage.V;
			else
				s1 = z[12];
			PackageInfo packageArchiveInfo;
			// An unreadable archive is caught and treated like a null result. In both cases the
			// package name becomes "", and the name from the message is used instead when it is
			// non-empty.
			try {
				packageArchiveInfo = service.getPackageManager()
						.getPackageArchiveInfo(path, PackageManager.GET_CONFIGURATIONS);
			} catch (Exception exception) {
				Logger.error();
				packageArchiveInfo = null;
			}
			String packageName;
			if (packageArchiveInfo != null)
				packageName = packageArchiveInfo.packageName;
			else
				packageName = "";
			if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appMessage.packageName))
				packageName = appMessage.packageName;
			cn.jpush.android.a.DbHelper.saveEntry(service, task, packageName, s1);
			// When l.a holds, it notifies with installed true and stops. Otherwise ae and af are
			// checked separately, so both actions can run for one task.
			if (cn.jpush.android.a.l.a(appMessage.X, appMessage.Y,
					service.getApplicationContext())) {
				service.notifyDownloaded(task, true);
				return;
			}
			if (appMessage.ae)
				service.notifyDownloaded(task, false);
			if (appMessage.af)
				cn.jpush.android.c.a.e(service.getApplicationContext(), path);
			if (!appMessage.ae && !appMessage.af)
				Logger.debug();
		}
	}

	/**
	 * A snapshot only: another thread may change the queue right after this returns.
	 */
	public static boolean a() {
		if (tasks.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	public void onCreate() {
		String category;
		Logger.debug();
		super.onCreate();
		noStorageHandler = new f(this, getApplicationContext());
		notificationManager = (NotificationManager) getSystemService(z[14]);
		if (b == null)
			b = new Bundle();
		try {
			// Lookups run only while layoutId is still 0, once per new instance. If an exception
			// stops them partway, the ids already set stay, and a layoutId still at 0 makes
			// showProgress use the fallback.
			if (layoutId.intValue() == 0) {
				category = z[17];
				String layoutName = z[21];
				java.util.HashMap layoutIds = cn.jpush.android.api.NotificationDispatcher.getResourceIds(category,
						new String[] { layoutName });
				if (layoutIds.size() > 0)
					layoutId = (Integer) layoutIds.get(z[21]);
				category = z[20];
				java.util.HashMap viewIds = cn.jpush.android.api.NotificationDispatcher
						.getResourceIds(category, new String[] { z[19],
								z[16], z[15], z[18] });
				if (viewIds.size() > 0) {
					titleViewId = (Integer) viewIds
							.get(z[19]);
					progressBarId = (Integer) viewIds
							.get(z[16]);
					iconViewId = (Integer) viewIds.get(z[15]);
					percentViewId = (Integer) viewIds
							.get(z[18]);
				}
			}
		} catch (Exception exception) {
			Logger.error();
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug();
		super.onDestroy();
	}

	protected void onHandleIntent(Intent intent) {
		Logger.debug();
		// The steps run in a fixed order: null check, storage check, M check, optional report,
		// enqueue, then start. Returning early at any of the first three leaves the queue
		// untouched.
		currentTask = (cn.jpush.android.a.d) intent.getSerializableExtra(z[1]);
		if (currentTask == null) {
			Logger.warn();
			return;
		}
		if (!Environment.getExternalStorageState().equals(z[2])) {
			Logger.warn();
			// Without the expected storage state, the task is neither queued nor started. Only
			// noStorageHandler gets message 0.
			noStorageHandler.sendEmptyMessage(0);
			return;
		}
		if (currentTask.M) {
			Logger.debug();
			return;
		}
		if (currentTask.K)
			ServiceInterface.a(currentTask.c,
					1012, this);
		// contains compares with equals, so an equal task already queued (for example one re-sent
		// from a failure notification) is not added twice.
		if (!tasks.contains(currentTask))
			tasks.offer(currentTask);
		final int notificationId = cn.jpush.android.api.d.a(currentTask, 1);
		boolean flag = false;
		final boolean avaliableTask;
		final cn.jpush.android.a.d task = currentTask;

		// avaliableTask ends up true for f() or b() tasks, and for a() tasks when l.a holds. For
		// a() tasks without it, a 0% progress notification is posted first.
		if (task.f())
			flag = true;
		else {
			boolean popup = false;
			if (task.a()) {
				cn.jpush.android.a.h inAppMessage = (cn.jpush.android.a.h) task;
				if (!cn.jpush.android.a.l.a(inAppMessage.X,
						inAppMessage.Y, this)) {
					showProgress(task, notificationId, 0L, 0L);
				} else {
					popup = true;
				}
			}

			if (!popup && !task.b())
				flag = false;
			else
				flag = true;
		}

		if (flag)
			avaliableTask = true;
		else
			avaliableTask = false;

		// Lowers the priority of the IntentService worker thread, which also runs the constructor
		// call below.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		new a(this, task, b,
				new d(this, avaliableTask, notificationId), 3000);
	}


	/**
	 * Holds 22 strings, indices 0 to 21, all filled by the static initializer before tasks is
	 * created.
	 */
	static final String z[];

	static {
		// Loops 22 times as a state machine on j. It starts at -1, so the default branch stores
		// index 0. Each case k stores index k+1 and then moves to the next index and state. Case
		// 20 stores index 21, publishes z, creates the queue and leaves the loop.
		String as[] = new String[22];
		int i = 0;
		String s = "";
		int j = -1;
		String as1[] = as;
		loop: do {
			char ac[] = s.toCharArray();
			for (int k = 0; k < ac.length; k++) {
				char c = ac[k];
				char c1;
				// Each character is XORed with one of five key characters chosen by its position
				// modulo 5. Position 7, for example, gives 7 % 5 = 2 and uses '`'.
				switch (k % 5) {
				case 0: // '\0'
					c1 = '"';
					break;

				case 1: // '\001'
					c1 = 'i';
					break;

				case 2: // '\002'
					c1 = '`';
					break;

				case 3: // '\003'
					c1 = '\007';
					break;

				default:
					c1 = '{';
					break;
				}
				ac[k] = (char) (c ^ c1);
			}

			// intern makes equal results share one String instance.
			String s1 = (new String(ac)).intern();
			switch (j) {
			case 0: // '\0'
				as1[i] = s1;
				i = 2;
				s = "";
				j = 1;
				as1 = as;
				break;

			case 1: // '\001'
				as1[i] = s1;
				i = 3;
				s = "";
				j = 2;
				as1 = as;
				break;

			case 2: // '\002'
				as1[i] = s1;
				i = 4;
				s = "";
				j = 3;
				as1 = as;
				break;

			case 3: // '\003'
				as1[i] = s1;
				i = 5;
				s = "";
				j = 4;
				as1 = as;
				break;

			case 4: // '\004'
				as1[i] = s1;
				i = 6;
				s = "";
				j = 5;
				as1 = as;
				break;

			case 5: // '\005'
				as1[i] = s1;
				i = 7;
				s = "";
				j = 6;
				as1 = as;
				break;

			case 6: // '\006'
				as1[i] = s1;
				i = 8;
				s = "";
				j = 7;
				as1 = as;
				break;

			case 7: // '\007'
				as1[i] = s1;
				i = 9;
				s = "";
				j = 8;
				as1 = as;
				break;

			case 8: // '\b'
				as1[i] = s1;
				i = 10;
				s = "";
				j = 9;
				as1 = as;
				break;

			case 9: // '\t'
				as1[i] = s1;
				i = 11;
				s = "";
				j = 10;
				as1 = as;
				break;

			case 10: // '\n'
				as1[i] = s1;
				i = 12;
				s = "";
				j = 11;
				as1 = as;
				break;

			case 11: // '\013'
				as1[i] = s1;
				i = 13;
				s = "";
				j = 12;
				as1 = as;
				break;

			case 12: // '\f'
				as1[i] = s1;
				i = 14;
				s = "";
				j = 13;
				as1 = as;
				break;

			case 13: // '\r'
				as1[i] = s1;
				i = 15;
				s = "";
				j = 14;
				as1 = as;
				break;

			case 14: // '\016'
				as1[i] = s1;
				i = 16;
				s = "";
				j = 15;
				as1 = as;
				break;

			case 15: // '\017'
				as1[i] = s1;
				i = 17;
				s = "";
				j = 16;
				as1 = as;
				break;

			case 16: // '\020'
				as1[i] = s1;
				i = 18;
				s = "";
				j = 17;
				as1 = as;
				break;

			case 17: // '\021'
				as1[i] = s1;
				i = 19;
				s = "";
				j = 18;
				as1 = as;
				break;

			case 18: // '\022'
				as1[i] = s1;
				i = 20;
				s = "";
				j = 19;
				as1 = as;
				break;

			case 19: // '\023'
				as1[i] = s1;
				i = 21;
				s = "";
				j = 20;
				as1 = as;
				break;

			case 20: // '\024'
				as1[i] = s1;
				z = as;
				// The queue is created only here, so any static use of tasks depends on this
				// initializer having finished.
				tasks = new ConcurrentLinkedQueue();
				break loop;

			default:
				as1[i] = s1;
				i = 1;
				s = "";
				as1 = as;
				j = 0;
				break;
			}
		} while (true);
	}
}
