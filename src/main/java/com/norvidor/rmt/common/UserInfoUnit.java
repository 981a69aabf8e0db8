package com.norvidor.rmt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * The signed-in user (QQ user type 0, Weibo user type 1) and the gesture lock of the app, kept in
 * the preferences file "user_info". The lock password is stored per user id.
 */
public class UserInfoUnit {

    private SharedPreferences mUserSharedPreference;

    public UserInfoUnit(Context context) {
        mUserSharedPreference = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * Stores the user that just signed in; token is the sign-in's access token (may be empty).
     */
    public void loginUserInfo(String userName, String userId, String userIcon, int userType, String token) {
        Editor editor = mUserSharedPreference.edit();
        editor.putString("userName", userName);
        editor.putString("userId", userId);
        editor.putString("userIcon", userIcon);
        editor.putInt("userType", userType);
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Forgets the user and switches the app lock off; stored lock passwords stay.
     */
    public void loginOut() {
        Editor editor = mUserSharedPreference.edit();
        editor.remove("userName");
        editor.remove("userId");
        editor.remove("userIcon");
        editor.remove("userType");
        editor.remove("token");
        editor.putBoolean("appLock", false);
        editor.commit();
    }

    public String getUserName() {
        return mUserSharedPreference.getString("userName", null);
    }

    /**
     * The signed-in user's id, null when nobody is signed in.
     */
    public String getUserId() {
        return mUserSharedPreference.getString("userId", null);
    }

    public String getUserIcon() {
        return mUserSharedPreference.getString("userIcon", null);
    }

    public int getUserType() {
        return mUserSharedPreference.getInt("userType", 0);
    }

    /**
     * The user's id on the cloud server: the user type followed by the user id, e.g. "0" + QQ
     * openid.
     */
    public String getOpenId() {
        return getUserType() + getUserId();
    }

    public boolean appLockEnable() {
        return mUserSharedPreference.getBoolean("appLock", false);
    }

    public String getAppLockPassword(String userId) {
        return mUserSharedPreference.getString("appLockPassword_" + userId, null);
    }

    /**
     * Switches the lock on or off; password becomes the lock password of userId (null clears it).
     */
    public void setAppPasswordLockEnable(boolean enable, String userId, String password) {
        Editor editor = mUserSharedPreference.edit();
        editor.putBoolean("appLock", enable);
        editor.putString("appLockPassword_" + userId, password);
        editor.commit();
    }
}
