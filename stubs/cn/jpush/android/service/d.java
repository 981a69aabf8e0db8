// Stand-in for the JPush SDK's short-named download result (not its code): passes a failed download to DownloadService's notification.
package cn.jpush.android.service;

final class d {
	private final DownloadService mService;
	private final int mNotificationId;

	d(DownloadService service, boolean quiet, int notificationId) {
		mService = service;
		mNotificationId = notificationId;
	}

	void a(cn.jpush.android.a.d task, int status) {
		DownloadService.tasks.remove(task);
		DownloadService.notifyDownloadFailed(mService, mNotificationId, task, status);
	}
}
