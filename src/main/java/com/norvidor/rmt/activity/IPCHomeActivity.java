/*
 * Hosts a camera's screens as tabs inside one window. Each tab tap runs toMenuActivity, which
 * builds an intent for a child screen and hands it to switchActivity. switchActivity highlights
 * the chosen tab, starts the child through the local activity manager and swaps the child's window
 * view into the flipper. The settings tab instead opens the camera SDK's own settings page and
 * leaves the current tab highlighted. On creation the video tab is opened, and the control
 * device's news flag is cleared and saved.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.sql.SQLException;

public class IPCHomeActivity extends BaseActivity {
    
    /**
     * Camera passed in by the launching intent under "INTENT_DEVICE". If it is null, the video,
     * message and settings tabs do nothing.
     */
    public CameraInfo mCameraInfo;
    
    private ViewFlipper     mBody;
    private TextView       mTVVideo;
    private TextView       mTVMessage;
    private TextView       mTVLinkage;
    private TextView       mTVSetting;
    private LinearLayout   mMenuLayout;
    private View           mLineView;
    
    private final int      VIDEO            = 0;       // 视频
    private final int      MESSAGE          = 1;       // 消息
    private final int      LINKAGE          = 2;       // 联动
    private final int      SETTING          = 3;       // 设置
    /**
     * Index of the tab whose screen is shown; -1 means none, which lets the first switch go
     * through. Only switchActivity changes it.
     */
    private int            mSelectTag = -1;
    
    /**
     * Updated on each configuration change. Portrait shows the bottom menu and any other
     * orientation hides it.
     */
    private int            mOrientation     = Configuration.ORIENTATION_PORTRAIT;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_home_layout);
        mCameraInfo = (CameraInfo) getIntent().getParcelableExtra("INTENT_DEVICE");

        findView();
        setListener();
        
        // Opens video first. With no camera info nothing is shown, and mSelectTag stays -1.
        toMenuActivity(VIDEO);
        // The flag is cleared in memory before it is persisted. A failed database write only
        // prints the stack trace, and the flag stays cleared for this run.
        if(RmtApplaction.mControlDevice.isNews()) {
            RmtApplaction.mControlDevice.setNews(false);
            try {
                new ManageDeviceDao(getHelper()).createOrUpdate(RmtApplaction.mControlDevice);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    private void findView() {
        mBody = (ViewFlipper) findViewById(R.id.ipc_body);
        mTVVideo = (TextView) findViewById(R.id.tv_video);
        mTVMessage = (TextView) findViewById(R.id.tv_message);
        mTVLinkage = (TextView) findViewById(R.id.tv_linkage);
        mTVSetting = (TextView) findViewById(R.id.tv_setting);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        mLineView = findViewById(R.id.view_bottom);
    }
    
    private void setListener() {
        mTVVideo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toMenuActivity(VIDEO);
            }
        });

        mTVMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toMenuActivity(MESSAGE);
            }
        });

        mTVLinkage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toMenuActivity(LINKAGE);
            }
        });
        
        mTVSetting.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toMenuActivity(SETTING);
            }
        });
    }
    
    private void toMenuActivity(int menuId) {
        Intent intent = new Intent();
        // Only LINKAGE builds its screen without camera info. VIDEO and MESSAGE pass the camera
        // under the SDK's extra key.
        switch (menuId) {
            case VIDEO:
                if(mCameraInfo != null){
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                    intent.setClass(this, IPCRealPlayActivity.class);
                    switchActivity(intent, menuId);
                }
                break;
            case MESSAGE:
                if(mCameraInfo != null){
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                    intent.setClass(this, IPCMessageActivity.class);
                    switchActivity(intent, menuId);
                }
                break;
            case LINKAGE:
                intent.setClass(this, IPCLinkageActivity.class);
                switchActivity(intent, menuId);
                break;
            case SETTING:
                if(mCameraInfo != null){
                    // Settings is handed to the camera SDK by device id and never goes through
                    // switchActivity, so mSelectTag and the highlighted tab stay on the previous
                    // screen.
                    EzvizAPI.getInstance().gotoSetDevicePage(mCameraInfo.getDeviceId());
                }
                break;
            default:
                break;
        }
    }
    
    private void switchActivity(Intent intent, int selectTag) {
        // Tapping the current tab again is ignored, so its screen is not restarted.
        if(mSelectTag == selectTag) {
            return;
        }
        mSelectTag = selectTag;
        
        // Each of the four tabs is painted blue with its blue icon when selected, and black with
        // its grey icon otherwise. Because mSelectTag holds a single index here, exactly one tab
        // is highlighted at a time.
        if(mSelectTag == VIDEO) {
            mTVVideo.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
            mTVVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.video_blue, 0, 0);
        } else {
            mTVVideo.setTextColor(getResources().getColor(R.color.eair_text_black));
            mTVVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.video_grey, 0, 0);
        }
        
        if(mSelectTag == MESSAGE) {
            mTVMessage.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
            mTVMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_blue, 0, 0);
        } else {
            mTVMessage.setTextColor(getResources().getColor(R.color.eair_text_black));
            mTVMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_grey, 0, 0);
        }
        
        if(mSelectTag == LINKAGE) {
            mTVLinkage.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
            mTVLinkage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.line_blue, 0, 0);
        } else {
            mTVLinkage.setTextColor(getResources().getColor(R.color.eair_text_black));
            mTVLinkage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.line_grey, 0, 0);
        }
        
        if(mSelectTag == SETTING) {
            mTVSetting.setTextColor(getResources().getColor(R.color.eair_title_blue_normal));
            mTVSetting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_blue, 0, 0);
        } else {
            mTVSetting.setTextColor(getResources().getColor(R.color.eair_text_black));
            mTVSetting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_grey, 0, 0);
        }
        
        // The tab index as a string ("0" for video, "2" for linkage) names the child in the local
        // activity manager. Its decor view replaces whatever the flipper held, and showNext
        // displays that single child.
        View currentView = getLocalActivityManager().startActivity(String.valueOf(mSelectTag), intent).getDecorView();
        mBody.removeAllViews();
        mBody.addView(currentView);
        mBody.showNext();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
        // Only portrait keeps the tab bar and the divider view visible. In landscape both are set
        // to GONE, so they take no space in the layout.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mLineView.setVisibility(View.VISIBLE);
            mMenuLayout.setVisibility(View.VISIBLE);
        } else {
            mLineView.setVisibility(View.GONE);
            mMenuLayout.setVisibility(View.GONE);
        }
    }
    
    private void setTitleText(int menuId) {
    }
}
