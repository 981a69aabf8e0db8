/*
 * Sets up a gesture lock password in two passes. The first pattern drawn on the nine-point pad is
 * kept and shown in the small preview. The second pattern must match it: a mismatch clears both
 * and starts over with a toast, while a match enables the app lock for the current user with that
 * pattern and closes the screen.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.NinePointLineView;
import com.norvidor.rmt.view.NinePointView;

public class SetAppLockActivity extends BaseActivity{

    private NinePointLineView mPasswordLock;
    private TextView mDrawPasswordHint;
    private String mLastPassword;
    private NinePointView mNinePointView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_app_lock_layout);
        findView();
        setListener();
    }
    
    /**
     * 初始化布局
     * Find View
     * 
     */
    private void findView() {
    	mDrawPasswordHint = (TextView)findViewById(R.id.draw_password_hint);
        mPasswordLock = (NinePointLineView) findViewById(R.id.password_lock);
        mNinePointView = (NinePointView) findViewById(R.id.small_nine_view);
    }
    
    /**
     * The hint asks for the first drawing while no pattern is held, and for the repeat otherwise.
     */
    private void initView(){
    	if(TextUtils.isEmpty(mLastPassword)){
    		mDrawPasswordHint.setText(R.string.draw_gestures_password);
    	}else{
    		mDrawPasswordHint.setText(R.string.draw_gestures_password_agin);
    	}
    }
    
    private void setListener() {
        mPasswordLock.setOnEndDrawListener(new NinePointLineView.OnEndDrawListener() {
            
            @Override
            public void drawEnd(String passWord) {
            	// An empty mLastPassword means this drawing is the first pass.
            	if(TextUtils.isEmpty(mLastPassword)){
            		mLastPassword = passWord;
            		mNinePointView.setNineValue(passWord);
            	}else{
            		if(!mLastPassword.equals(passWord)){
            			// Clearing the stored pattern sends the next drawing back to the first
            			// pass.
            			mLastPassword = null;
            			mNinePointView.clearView();
            			CommonUnit.toastShow(SetAppLockActivity.this, R.string.password_not_equal);
            		}else{
            			setLockPassword();
            		}
            	}
            	// Runs after every drawing so the hint follows the state just set.
            	initView();
            }

        });
    }
    
    /**
     * 设置应用锁密码
     * Set the app lock password
     */
    private void setLockPassword(){
    	// Enables the lock and stores the confirmed pattern under the current user id.
    	mApplication.mUserInfoUnit.setAppPasswordLockEnable(true, mApplication.mUserInfoUnit.getUserId(), mLastPassword);
    	back();
    }
}
