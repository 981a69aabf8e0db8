/*
 * Shows and hides a PushContentView's close button on a timer, holding the view only through a
 * WeakReference. A display message shows the button and schedules a remove message 2000 ms later,
 * and the remove message hides it. Messages that arrive after the view has been collected, or
 * after its button has been cleared, do nothing.
 */
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class WeakContentHandler extends Handler {
	private final WeakReference<PushContentView> ownerRef;

	WeakContentHandler(PushContentView contentView) {
		ownerRef = new WeakReference<PushContentView>(contentView);
	}

	@Override
	public final void handleMessage(Message msg) {
		PushContentView contentView = ownerRef.get();
		if (contentView != null) {
			switch (msg.what) {
			case MSG_WEBVIEW_DISPLAY_X:
				if (contentView.closeButton == null) {
					return;
				}
				// Clearing pending messages first restarts the timer. If display messages arrive
				// at 0 ms and again at 1500 ms, the button hides at 3500 ms, not at 2000 ms.
				contentView.handler.removeMessages(MSG_WEBVIEW_REMOVE_X);
				contentView.handler.removeMessages(MSG_WEBVIEW_DISPLAY_X);
				contentView.closeButton.setVisibility(View.GONE);
				contentView.closeButton.setVisibility(View.VISIBLE);
				contentView.handler.sendEmptyMessageDelayed(
						MSG_WEBVIEW_REMOVE_X, WEBVIEW_CLOSE_BUTTON_DISPLAY_TIME);
				break;
			case MSG_WEBVIEW_REMOVE_X:
				if (contentView.closeButton == null) {
					return;
				}
				// INVISIBLE keeps the button's space in the layout while hiding it.
				contentView.closeButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}

	static final int
			MSG_WEBVIEW_DISPLAY_X = 0,
			MSG_WEBVIEW_REMOVE_X = 4;

	public static final int
			WEBVIEW_CLOSE_BUTTON_DISPLAY_TIME = 2000;
}
