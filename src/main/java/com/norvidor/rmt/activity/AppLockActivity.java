/*
 * Locks the app behind a drawn gesture password and shows the signed-in user's name and round
 * avatar while it waits. A finished pattern is compared with the password stored for the current
 * user id; a match opens HomePageActivity and closes this screen. The forget-password link instead
 * signs the user in again through QQ or Weibo according to the stored user type, and either path
 * ends in toHomeActivity. The Weibo path runs in order: sinaWeiboLogin keeps an SsoHandler,
 * onActivityResult forwards the authorization result to it, and AuthListener asks UsersAPI for the
 * profile, which mListener uses to log in.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.UserLoginUnit;
import com.norvidor.rmt.view.NinePointLineView;
import com.norvidor.rmt.view.NinePointLineView.OnEndDrawListener;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

public class AppLockActivity extends BaseActivity {
    
    /**
     * Image loader from BitMapHelpUnit, used to fetch the user's avatar from its stored address.
     */
    private BitmapUtils    mBitmapUtils;

    private ImageView      mUserIconView;
    private TextView       mUserNameView;
    private TextView       mForgetPasswordView;
    private NinePointLineView mPasswordLock;

    /**
     * Kept in a field because the authorization result arrives later through onActivityResult,
     * which has to forward it to this same handler; it stays null until the first Weibo sign-in.
     */
    private SsoHandler mSsoHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_layout);
        setTitle(R.string.draw_gestures_password);
        
        // Obtained before initView, which uses it to load the avatar.
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        
        findView();
        setListener();
        initView();
    }

    private void findView() {
        mPasswordLock = (NinePointLineView)findViewById(R.id.password_lock);
        mUserIconView = (ImageView)findViewById(R.id.user_icon);
        mUserNameView = (TextView)findViewById(R.id.username);
        mForgetPasswordView = (TextView)findViewById(R.id.forget_password);
    }

    private void initView() {
        mUserNameView.setText(mApplication.mUserInfoUnit.getUserName());
        // The loaded bitmap is cropped to a circle before display; a failed load leaves the image
        // view as the layout set it.
        mBitmapUtils.display(mUserIconView, mApplication.mUserInfoUnit.getUserIcon(), new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                mUserIconView.setImageBitmap(BitmapUtil.toImageCircle(bitmap));
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                
            }
        });
    }

    private void setListener() {
        mPasswordLock.setOnEndDrawListener(new OnEndDrawListener() {
            
            @Override
            public void drawEnd(String password) {
                // The pattern arrives as a string and must equal the app lock password stored
                // under the current user id; a mismatch only shows an error toast, so the user can
                // draw again.
                if(password.equals(mApplication.mUserInfoUnit.getAppLockPassword(mApplication.mUserInfoUnit.getUserId()))){
                    toHomeActivity();
                }else{
                    CommonUnit.toastShow(AppLockActivity.this, R.string.password_err);
                }
            }
        });
        
        // Re-authentication stands in for the gesture here; a user type other than 0 or 1 gets no
        // action from this link.
        mForgetPasswordView.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View view) {
                // user type 0 is QQ, 1 is Sina Weibo
                if(mApplication.mUserInfoUnit.getUserType() == 0){
                    qqLogin();
                }else if(mApplication.mUserInfoUnit.getUserType() == 1){
                    sinaWeiboLogin();
                }
            }
        });
    }
    private void toHomeActivity() {
        Intent intent = new Intent();
        intent.setClass(this, HomePageActivity.class);
        // The INTENT_UPDATE extra is passed on to HomePageActivity, and finish removes the lock
        // screen so Back does not return to it.
        intent.putExtra("INTENT_UPDATE", true);
        startActivity(intent);
        finish();
    }
    
    private void qqLogin(){
        UserLoginUnit unit = new UserLoginUnit(this);
        unit.qqLogin(new UserLoginUnit.LoginListener() {
            
            @Override
            public void success(String userName, String openId, String icon, String token) {
                // The QQ login is accepted only when the returned open id is non-empty and equals
                // the stored user id, so signing in with another account shows the password error;
                // on a match the stored user info is refreshed with type 0 and the new token.
                if (!TextUtils.isEmpty(openId) && openId.equals(mApplication.mUserInfoUnit.getUserId())) {
                    mApplication.mUserInfoUnit.loginUserInfo(userName, openId, icon, 0, token);
                    toHomeActivity();
                }else{
                    CommonUnit.toastShow(AppLockActivity.this, R.string.password_err);
                }
            }
        });
    }
    
    /**
     * 登陆授权界面的监听器
     */
    class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session goes on to fetch the profile; the uid from the token is parsed
            // to a long for UsersAPI.show, whose reply goes to mListener.
            if (accessToken.isSessionValid()) {
                Toast.makeText(AppLockActivity.this, 
                        R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                UsersAPI userInfoApi = new UsersAPI(accessToken);
                long uid = Long.parseLong(accessToken.getUid());
                userInfoApi.show(uid, mListener);
            } else {
                Toast.makeText(AppLockActivity.this, 
                        R.string.weibosdk_demo_toast_auth_failed, Toast.LENGTH_LONG).show();
            }
           
        }

        @Override
        public void onCancel() {
            // A cancelled or failed authorization only shows a toast and leaves the lock screen
            // open.
            Toast.makeText(AppLockActivity.this, 
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(AppLockActivity.this, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Receives the profile request started by AuthListener; as a field it exists before any
     * authorization completes.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response does nothing, a response User.parse cannot read is shown as a
            // toast, and otherwise the user is logged in with type 1 and an empty token and taken
            // home.
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);
                if (user == null) {
                    Toast.makeText(AppLockActivity.this, response, Toast.LENGTH_LONG).show();
                    return;
                }else{
                    mApplication.mUserInfoUnit.loginUserInfo(user.screen_name, user.idstr, user.profile_image_url, 1, "");
                    toHomeActivity();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is parsed as an error reply and its text shown.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(AppLockActivity.this, info.toString(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only set after sinaWeiboLogin has run; without this forwarding the sign-on result never
        // reaches AuthListener.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void sinaWeiboLogin() {
        // 创建微博实例
        WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The handler is stored before authorize is called so onActivityResult can find it when
        // the authorization result returns.
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener());
    }
}
