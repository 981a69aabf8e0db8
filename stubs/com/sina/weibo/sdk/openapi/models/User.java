// Stand-in for the Weibo SDK's User model (not its code): the user fields this app reads, parsed from the open API's JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String idstr;
	public String screen_name;
	public String profile_image_url;

	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.idstr = object.optString("idstr");
			user.screen_name = object.optString("screen_name");
			user.profile_image_url = object.optString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
