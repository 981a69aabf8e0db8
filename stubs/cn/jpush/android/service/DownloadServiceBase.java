// Stand-in for the JPush SDK (not its code): the DownloadService member its callers use that the partial copy lacks.
package cn.jpush.android.service;

import android.app.IntentService;

import cn.jpush.android.database.PushMessage2;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class DownloadServiceBase extends IntentService {
	// messages whose resources are being downloaded
	public static final ConcurrentLinkedQueue<PushMessage2> pendingTasks = new ConcurrentLinkedQueue<PushMessage2>();

	public DownloadServiceBase(String name) {
		super(name);
	}
}
