package com.norvidor.rmt.common;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in. A successful sign-in answers a JSON object with the user's "openid",
 * "access_token", "nickname" and picture "figureurl_qq_2"; they are handed to the listener. A
 * failure is shown as a toast.
 */
public class UserLoginUnit {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public interface LoginListener {

        void success(String userName, String openId, String icon, String token);
    }

    private Activity mActivity;

    public UserLoginUnit(Activity activity) {
        mActivity = activity;
    }

    public void qqLogin(final LoginListener listener) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, mActivity.getApplicationContext());
        tencent.login(mActivity, "all", new IUiListener() {

            @Override
            public void onComplete(Object response) {
                JSONObject user = (JSONObject) response;
                listener.success(user.optString("nickname"), user.optString("openid"),
                        user.optString("figureurl_qq_2"), user.optString("access_token"));
            }

            @Override
            public void onError(UiError error) {
                CommonUnit.toastShow(mActivity, error.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
