// Stand-in for the Weibo SDK's UsersAPI (not its code): the open API's user lookup, answered from the accounts signed in on this phone.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class UsersAPI {

	/** Screen names by uid of the accounts that signed in (SsoHandler). */
	private static final Map<Long, String> sUsers = new HashMap<Long, String>();

	private final Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** Signs account in and gives its uid, a number made from the account. */
	public static synchronized long signIn(String account) {
		CRC32 crc = new CRC32();
		crc.update(("weibo:" + account).getBytes());
		long uid = 1000000000L + crc.getValue();
		sUsers.put(uid, account);
		return uid;
	}

	/** Answers the user's JSON (idstr, screen_name, profile_image_url) for a valid session. */
	public void show(long uid, RequestListener listener) {
		String name;
		synchronized (UsersAPI.class) {
			name = sUsers.get(uid);
		}
		if (!mAccessToken.isSessionValid() || name == null) {
			listener.onWeiboException(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":\"21332\",\"request\":\"/2/users/show.json\"}"));
			return;
		}
		try {
			JSONObject user = new JSONObject();
			user.put("idstr", String.valueOf(uid));
			user.put("screen_name", name);
			user.put("profile_image_url", "");
			listener.onComplete(user.toString());
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		}
	}
}
