// Stand-in for the Weibo SDK's UsersAPI (not its code): the Weibo open API cannot be reached from this build, so a user lookup reports an error to the listener.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		listener.onWeiboException(new WeiboException("Weibo open API is not available"));
	}
}
