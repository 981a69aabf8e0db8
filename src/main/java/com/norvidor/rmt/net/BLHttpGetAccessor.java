/*
 * Runs a GET request through BroadLinkAccessor and shows a toast, posted through mHandler, when
 * the call fails. A failure is either an HttpBaseResult with a code other than 200 or an exception
 * thrown by the request. setShowErrMessage turns both kinds of message off.
 */
package com.norvidor.rmt.net;

import android.content.Context;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.HttpBaseResult;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class BLHttpGetAccessor extends BroadLinkAccessor {

	private boolean mShowErrMessage = true;

	public BLHttpGetAccessor(Context context) {
		// 2 = GET
		super(context, 2);
	}

	@Override
	public <T> T execute(String uri, Object header, Object params, Class<T> clazz) {
		final T result = super.execute(uri, header, params, clazz);

		if (result != null && result instanceof HttpBaseResult) {
			final HttpBaseResult resultDto = (HttpBaseResult) result;
			// For a coded result, mShowErrMessage is read here, before posting. Codes 410, 411,
			// 412, 417 and 431 get their own message; any other non-200 code shows err_network.
			if (resultDto != null && resultDto.getCode() != 200 && mShowErrMessage) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						int msgId = R.string.err_network;
						switch (resultDto.getCode()) {
						case 410:
							msgId = R.string.err_scene_too_much;
							break;
						case 411:
							msgId = R.string.err_scene_not_exist_in_cloud;
							break;
						case 412:
							msgId = R.string.err_timer_exist;
							break;
						case 431:
							msgId = R.string.err_timer_not_exist;
							break;
						case 417:
							msgId = R.string.err_scene_file_to_large;
							break;
						default:
							break;
						}
						Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		return result;
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);

		final int msgId;

		// Network-type failures show err_network and anything else shows err_system. Here the flag
		// is read only when the posted Runnable runs.
		if ((e instanceof SocketException) || (e instanceof InterruptedIOException) || (e instanceof UnknownHostException)
				|| (e instanceof UnknownServiceException)) {
			msgId = R.string.err_network;
		} else {
			msgId = R.string.err_system;
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mShowErrMessage) {
					Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void setShowErrMessage(boolean show) {
		mShowErrMessage = show;
	}

}
