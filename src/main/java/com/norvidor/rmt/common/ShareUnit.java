/*
 * Shares a local image, with text or a title, to QQ, Sina Weibo or WeChat through their SDKs. The
 * WeChat and Weibo API objects are created on first use, kept in fields, and reused by later
 * calls. QQ builds a new auth object and a new share object on every call. A missing image file
 * produces an image_not_exist toast and nothing is sent. A missing or unsupported app produces
 * that platform's own toast. The context must be an Activity for QQ sharing, because doShareToQQ
 * casts it.
 */
package com.norvidor.rmt.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

public class ShareUnit {
	
	/**
	 * Created and registered by the first shareToWeixin or shareToWeixinSns call, then reused by
	 * later calls.
	 */
	private IWXAPI mWeixinApi;
	/** 微博分享接口 */
	private IWeiboShareAPI  mWeiboShareAPI = null;

	private Context mContext;
	public ShareUnit(Context context){
		mContext = context;
	}
	
	/**
	 * Makes a request id from the current time; for example, "img" at time 1000 ms gives
	 * "img1000", and a null type gives "1000".
	 */
	private String buildTransaction(final String type) {  
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}

	private void doShareToQQ(final Bundle params) {
		final QQAuth qqAuth = QQAuth.createInstance("QQ_APP_ID", mContext.getApplicationContext());
		final QQShare mQQShare = new QQShare(mContext, qqAuth.getQQToken());
		// The QQ share runs on a new thread, and its listener does nothing on cancel, completion
		// or error.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// mContext is cast to Activity here, so a non-Activity context throws
				// ClassCastException on this thread.
				mQQShare.shareToQQ((Activity)mContext, params, new IUiListener() {

					@Override
					public void onCancel() {
						
					}

					@Override
					public void onComplete(Object response) {
						
					}

					@Override
					public void onError(UiError error) {
						
					}

				});
			}
		}).start();
	}

	/**
	 * Called only after registerApp in shareToSinaWeiBo. An app support level of 10351 or higher
	 * sends a multi-message carrying both text and image; a lower level sends a single message.
	 */
	private void sendMessage(String imagePath, String text) {
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351 ) {
				sendMultiMessage(imagePath, text);
			} else {
				sendSingleMessage(imagePath, text);
			}
		} else {
			Toast.makeText(mContext, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 当 {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时使用，附带分享文本、图片。
	 */
	private void sendMultiMessage(String imagePath, String text) {
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = text;
		weiboMessage.textObject = textObject;
		// The image is required: without the file, nothing is sent even though the text is ready.
		if (new File(imagePath).exists()) {
			Bitmap imageObjBm = BitmapFactory.decodeFile(imagePath);
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(imageObjBm);
			weiboMessage.imageObject = imageObject;
		} else {
			Toast.makeText(mContext, R.string.image_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// One timestamp serves as the request's transaction id.
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}


	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 只分享一个消息对象，图片存在时取代文本。
	 */
	private void sendSingleMessage(String imagePath, String text) {
		
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		
		TextObject textObject = new TextObject();
		textObject.text = text;
		
		// The text is set first and then replaced by the image, so the single message carries only
		// the image. When the file is missing the method returns early, so text alone is never
		// sent.
		weiboMessage.mediaObject = textObject;
		if (new File(imagePath).exists()) {
			Bitmap imageObjBm = BitmapFactory.decodeFile(imagePath);
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(imageObjBm);
			weiboMessage.mediaObject  = imageObject;
		} else {
			Toast.makeText(mContext, R.string.image_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}
	
	private void sendToWeiXin(int scene, String imagePath, String title) {
		if (mWeixinApi.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();   //  图片的网页的链接地址
	        webpage.webpageUrl = "http://www.vendor.example";   
			// The message starts from a webpage object, but mediaObject is replaced by the image
			// below, so the image is what gets sent.
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			if (new File(imagePath).exists()) {
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(imagePath);  //内容就是本地图片的地址
				msg.mediaObject = imgObj;
				Bitmap bmp = BitmapFactory.decodeFile(imagePath);
				// The thumbnail is scaled to 150 by 150 and converted to bytes; the full-size
				// bitmap is recycled once the scaled copy exists.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			} else {
				Toast.makeText(mContext, R.string.image_not_exist, Toast.LENGTH_SHORT).show();
				return;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			// Scene 1 sends to a chat and scene 2 to the timeline; any other value leaves
			// req.scene at its default.
			switch (scene) {
			case 1:     //朋友
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case 2:   //朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			}
			mWeixinApi.sendReq(req);
		} else {
			Toast.makeText(mContext, R.string.unfound_weixin, Toast.LENGTH_SHORT).show();
		}
	}

	public void shareToQQ(String imagePath) {
		if (new File(imagePath).exists()) {
			Bundle params = new Bundle();  
			params.putString("imageLocalUrl", imagePath);
			params.putString("appName", mContext.getString(R.string.app_name));
			params.putInt("req_type", 5);
			params.putInt("cflag", 0);
			doShareToQQ(params);
		} else {
			Toast.makeText(mContext, R.string.image_not_exist, Toast.LENGTH_SHORT).show();
		}
	}

	public void shareToSinaWeiBo(String imagePath, String text) {
		// The Weibo API object is created once and kept for later calls.
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, 
					"WEIBO_APP_KEY");
		}
		try {
			// checkEnvironment(true) can throw WeiboShareException, which is caught below and
			// shown as a long toast. registerApp runs before every send.
			boolean isInstalledWeibo = mWeiboShareAPI.checkEnvironment(true);
			if (isInstalledWeibo) {
				mWeiboShareAPI.registerApp();	
				sendMessage(imagePath, text);
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void shareToWeixin(String imagePath, String title) {
		if (mWeixinApi == null) {
			mWeixinApi = WXAPIFactory.createWXAPI(mContext, "WEIXIN_APP_ID", true);
			mWeixinApi.registerApp("WEIXIN_APP_ID");
		}
		// Scene 1 targets a single WeChat chat; shareToWeixinSns differs only by passing scene 2.
		sendToWeiXin(1, imagePath, title);
	}

	public void shareToWeixinSns(String imagePath, String title) {
		if (mWeixinApi == null) {
			mWeixinApi = WXAPIFactory.createWXAPI(mContext, "WEIXIN_APP_ID", true);
			mWeixinApi.registerApp("WEIXIN_APP_ID");
		}
		sendToWeiXin(2, imagePath, title);
	}
}
