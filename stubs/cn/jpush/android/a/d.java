// Stand-in for the JPush SDK's short-named download task (not its code): the fields and checks DownloadService reads.
package cn.jpush.android.a;

import java.io.Serializable;

public class d implements Serializable {
	private static final long serialVersionUID = 1L;

	public String c;      // message id
	public String appKey; // app key
	public String z;      // title
	public String A;      // state text for the user
	public boolean K;     // report the start of the download
	public boolean L;     // downloaded, waiting to be delivered
	public boolean M;     // already being downloaded
	public int O = -1;    // retries left, -1 when not known
	public boolean mNotify;
	public boolean mAppIcon;
	public boolean mSilent;
	public String mPath;

	// an app to install (see h)
	public boolean a() {
		return false;
	}

	// a file that is announced by a notification once downloaded
	public boolean b() {
		return mNotify;
	}

	// the notification uses the app's own icon
	public boolean c() {
		return mAppIcon;
	}

	// the downloaded file
	public String e() {
		return mPath;
	}

	// delivered without a notification
	public boolean f() {
		return mSilent;
	}
}
