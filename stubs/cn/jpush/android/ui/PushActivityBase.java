// Stand-in for the JPush SDK (not its code): the PushActivity member its handler uses that the partial copy lacks.
package cn.jpush.android.ui;

import android.app.Activity;

public abstract class PushActivityBase extends Activity {

	// the orientation is settled: show the message
	void comeToEnd() {
		PushActivity.showContent((PushActivity) this);
	}
}
