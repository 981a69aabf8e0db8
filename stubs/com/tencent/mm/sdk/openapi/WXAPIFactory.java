// Stand-in for the WeChat SDK's WXAPIFactory (not its code): WeChat counts as installed when the phone has its package, and a share request is handed to WeChat by an Intent (the request's fields as extras); without WeChat nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	/** The WeChat app and the screen that takes a share. */
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String WECHAT_SHARE_ACTIVITY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				Intent intent = new Intent();
				intent.setClassName(WECHAT_PACKAGE, WECHAT_SHARE_ACTIVITY);
				intent.putExtra("_wxapi_appid", appId);
				intent.putExtra("_wxapi_basereq_transaction", share.transaction);
				intent.putExtra("_wxapi_sendmessagetowx_req_scene", share.scene);
				intent.putExtra("_wxobject_title", share.message.title);
				intent.putExtra("_wxobject_thumbdata", share.message.thumbData);
				if (share.message.mediaObject instanceof WXImageObject) {
					intent.putExtra("_wximageobject_imagePath", ((WXImageObject) share.message.mediaObject).imagePath);
				}
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}
		};
	}
}
