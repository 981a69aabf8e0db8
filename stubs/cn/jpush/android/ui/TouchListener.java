// Stand-in for the JPush SDK's page touch listener (not its code): a touch shows the close button for a while.
package cn.jpush.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	private final PushContentView mView;

	TouchListener(PushContentView view) {
		mView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mView.handler.sendEmptyMessage(WeakContentHandler.MSG_WEBVIEW_DISPLAY_X);
		}
		return false;
	}
}
