// Stand-in for the JPush SDK's service handler (not its code): heartbeat, reconnect, stop and tag/alias time-out messages.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.ErrorCodes;
import cn.jpush.android.api.TagAliasBean;

final class ServiceHandler extends Handler {
	private final PushService mService;

	ServiceHandler(PushService service) {
		mService = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			PushService.sendHeartbeat(mService, false);
			break;
		case 1003:
			mService.stopSelf();
			break;
		case 1004:
		case 1005:
			mService.ensureConnectionThread();
			break;
		case 1006:
			int sequence = (Integer) msg.obj;
			TagAliasBean bean = ServiceInterface.getTagAliasRequest(sequence);
			if (bean != null) {
				ServiceInterface.removeTagAliasRequest(sequence);
				bean.callback.gotResult(ErrorCodes.DEFAULT_CODE, bean.alias, bean.tags);
			}
			break;
		default:
			break;
		}
	}
}
