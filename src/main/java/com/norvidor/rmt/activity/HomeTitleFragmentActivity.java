/*
 * Base activity that installs a shared frame holding a title bar, a back button and popup panels,
 * then sends subclass setContentView calls into its body frame. It looks up every view once in
 * onCreate and exposes them through protected fields, so those fields are null until
 * super.onCreate returns. Touch dispatch hides an open panel when a touch lands outside it and
 * consumes that touch.
 */
package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class HomeTitleFragmentActivity extends SlidingFragmentActivity {

    // item 标题
    public RelativeLayout mTitleLayout;
    protected TextView           mTitle;
    protected Button             mBackButton;
    protected RmtApplaction      mApplaction;
    protected ImageButton        mSildeLeftMenuButton;
    protected ImageButton        mSildeDeviceButton;
    protected Button             mSildeHomeButton;

    // 添加
    protected Button             mAddRemoteButton;
    protected Button             mAddSceneButton;
    protected Button             mAddDeviceButton;
    protected LinearLayout       mAddLayout;
    protected Button             mDeviceListButton;

    // A1控制
    protected Button             mShowA1MenuButton;
    protected LinearLayout       mA1MoreLayout;
    protected Button             mA1setButton;
    protected RelativeLayout     mS1HomeUpLayout;
    protected LinearLayout       mS1MoreLayout;

    private FrameLayout          mBody;

    private void findView() {
        mBody = (FrameLayout) this.findViewById(R.id.body);
        mAddLayout = (LinearLayout) findViewById(R.id.add_layout);
        mA1MoreLayout = (LinearLayout) findViewById(R.id.a1_more_layout);
        mS1MoreLayout = (LinearLayout) findViewById(R.id.s1_more_layout);
        mS1HomeUpLayout = (RelativeLayout) findViewById(R.id.s1_home_up_layout);

        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mSildeLeftMenuButton = (ImageButton) findViewById(R.id.slide_left_menu);
        mSildeHomeButton = (Button) findViewById(R.id.slide_home);
        mSildeDeviceButton = (ImageButton) findViewById(R.id.slide_device);
        mBackButton = (Button) this.findViewById(R.id.btn_back);
        mShowA1MenuButton = (Button) findViewById(R.id.btn_linkage);
        mA1setButton = (Button) findViewById(R.id.btn_set);

        mAddRemoteButton = (Button) findViewById(R.id.add_remote_btn);
        mAddSceneButton = (Button) findViewById(R.id.add_screen);
        mAddDeviceButton = (Button) findViewById(R.id.add_device);
        mDeviceListButton = (Button) findViewById(R.id.device_list);

        mTitle = (TextView) this.findViewById(R.id.title);
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen rectangle, with edges
     * inclusive. Example: a view at (100, 200) that is 50 wide and 40 high contains x from 100 to
     * 150 and y from 200 to 240.
     */
    private boolean inRangeOfView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (event.getRawX() < x || event.getRawX() > (x + view.getWidth()) || event.getRawY() < y || event.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    private void setListener() {
        mBackButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View view) {
                // Finishes the activity, then plays the roll-down exit animation with no enter
                // animation.
                finish();
                overridePendingTransition(0, R.anim.roll_down);
            }
        });
    }

    /**
     * Checks the add panel, then the A1 panel, then the S1 panel. The first one that is open and
     * touched outside is hidden and the event is consumed, so that touch never reaches the views
     * beneath it and only one panel closes per event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAddLayout.getVisibility() == View.VISIBLE && !inRangeOfView(mAddLayout, ev)) {
            mAddLayout.setVisibility(View.GONE);
            return true;
        } else if (mA1MoreLayout.getVisibility() == View.VISIBLE && !inRangeOfView(mA1MoreLayout, ev)) {
            mA1MoreLayout.setVisibility(View.GONE);
            return true;
        } else if (mS1MoreLayout.getVisibility() == View.VISIBLE && !inRangeOfView(mS1MoreLayout, ev)) {
            mS1MoreLayout.setVisibility(View.GONE);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super because this class overrides setContentView to inflate into mBody; calling
        // the override here would inflate into a body that has not been found yet.
        super.setContentView(R.layout.slide_menu_layout);
        mApplaction = (RmtApplaction) getApplication();
        findView();
        setListener();
    }

    protected void setBackVisible() {
        mBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * stringColor is a color resource id resolved through getResources, not a color value; iconId
     * becomes the left drawable.
     */
    public void setBackVisible(int iconId, int stringColor, int textId) {
        this.mBackButton.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        this.mBackButton.setText(textId);
        this.mBackButton.setTextColor(getResources().getColor(stringColor));
        this.mBackButton.setVisibility(View.VISIBLE);
    }

    protected void setBodyByColor(int color) {
        mBody.setBackgroundColor(color);
    }

    /**
     * Subclass layouts are added as children of the body frame instead of replacing the window, so
     * the title bar stays; each call adds one more child.
     */
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, mBody, true);
    }

    public void setS1HomeUpLayutVisible() {
        mS1HomeUpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    /**
     * color is a color value passed directly, unlike the resource id taken by setBackVisible.
     */
    public void setTitle(int resId, int color) {
        mTitle.setText(resId);
        mTitle.setTextColor(color);
    }
}
