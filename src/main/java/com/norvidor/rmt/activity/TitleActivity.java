/*
 * Wraps each subclass screen in a shared title bar: onCreate installs title_layout through the
 * base class, and the overridden setContentView then inflates a subclass layout into the body
 * frame instead of replacing the window content. Subclasses must therefore call super.onCreate
 * before setContentView, and every setter relies on the views findView looks up there. The
 * optional bar buttons are made visible only when a setter assigns them a listener. The return
 * button and the hardware back key both go through back(), so a subclass that overrides back()
 * changes both.
 */
package com.norvidor.rmt.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.OnSingleClickListener;

public class TitleActivity extends BaseActivity {
    
    private RelativeLayout mTitleLayout;
    private FrameLayout    mBody;
    private FrameLayout    mBodyBg;
    private Button         mReturnButton;
    private Button         mLeftButton;
    private TextView       mTitle;

    private Button         mRefreshButton;
    private Button         mRightButton;
    private ImageButton    mSettingButton;
    private ImageButton    mAddButton;
    private ImageButton    mRightAddButton;
    
    @Override
    public void back() {
        finish();
        // Passing 0 as the enter animation means the screen underneath appears without animation
        // while this one leaves with roll_down.
        overridePendingTransition(0, R.anim.roll_down);
    }

    public int getTitleHeight(){
        // 45 dp converted to pixels for this screen; setTitleBarVisble uses the same 45 for the
        // body's top padding, so the two must change together.
        return CommonUnit.dip2px(TitleActivity.this, 45);
    }
    
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is needed because this class's own override would inflate into
        // mBody, which is still null at this point.
        super.setContentView(R.layout.title_layout);
        findView();
        setListener();
        // Drawable alpha runs from 0 to 255, so 155 leaves the bar about 61% opaque. It affects
        // only the drawable present now; a background set later by setTitleBackground or
        // setTitleBackgroundColor keeps its own alpha.
        mTitleLayout.getBackground().setAlpha(155);
    }

    public void setAddButtonOnClick(OnSingleClickListener listener){
        mAddButton.setVisibility(View.VISIBLE);
        mAddButton.setOnClickListener(listener);
    }
    
    public void setBackVisible() {
        mReturnButton.setVisibility(View.VISIBLE);
    }

    public void setBackVisible(int idDrawable, int colorId) {
        mReturnButton.setCompoundDrawablesWithIntrinsicBounds(idDrawable, 0, 0, 0);
        // colorId is a color resource id resolved through getResources(), unlike
        // setRightButtonTextColor, which passes its argument straight to setTextColor as a color
        // value.
        mReturnButton.setTextColor(getResources().getColor(colorId));
        mReturnButton.setVisibility(View.VISIBLE);
    }
    
    public void setBackVisible(int idDrawable, int colorId, int textId) {
        mReturnButton.setCompoundDrawablesWithIntrinsicBounds(idDrawable, 0, 0, 0);
        mReturnButton.setText(textId);
        mReturnButton.setTextColor(getResources().getColor(colorId));
        mReturnButton.setVisibility(View.VISIBLE);
    }
    
    public void setBodyBackGround(int id){
        mBodyBg.setBackgroundResource(id);
    }
    
    public void setBodyNullPadding(){
        mBody.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        // With attachToRoot true the layout is added to mBody, so a second call stacks another
        // layout in the frame instead of replacing the first.
        getLayoutInflater().inflate(layoutResID, mBody, true);
    }

    public void setLeftButtonOnClick(int id, OnSingleClickListener listener){
        mLeftButton.setText(id);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(listener);
    }
    
   
    public void setRefreshButtonOnClick(OnSingleClickListener listener){
        mRefreshButton.setVisibility(View.VISIBLE);
        mRefreshButton.setOnClickListener(listener);
    }
    
    
    public void setRightAddButtonOnClick(OnSingleClickListener listener){
        mRightAddButton.setVisibility(View.VISIBLE);
        mRightAddButton.setOnClickListener(listener);
    }
    
    public void setRightButtonOnClick(int id, int colorId,OnSingleClickListener listener){
        mRightButton.setText(id);
        mRightButton.setTextColor(getResources().getColor(colorId));
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setOnClickListener(listener);
    }
    
    public void setRightButtonOnClick(int id, OnSingleClickListener listener){
        mRightButton.setText(id);
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setOnClickListener(listener);
    }
    
    public void setRightButtonTextColor(int id){
        // The argument is used as a color value, not as a resource id.
        mRightButton.setTextColor(id);
    }
    
    public void setRightImageButtonClick(int imageId, OnSingleClickListener listener){
        // Uses the same ImageButton as setRightAddButtonOnClick, so whichever runs last decides
        // the listener.
        mRightAddButton.setImageResource(imageId);
        mRightAddButton.setVisibility(View.VISIBLE);
        mRightAddButton.setOnClickListener(listener);
    }
    
    public void setSettingButtonOnclick(OnSingleClickListener listener){
        mSettingButton.setVisibility(View.VISIBLE);
        mSettingButton.setOnClickListener(listener);
    }

    @Override
    public void setTitle(int id) {
        // Overrides Activity.setTitle so the text goes to the custom bar's TextView and not to the
        // window title.
        mTitle.setText(id);
    }
    
    public void setTitle(int id, int colorId) {
        mTitle.setText(id);
        mTitle.setTextColor(getResources().getColor(colorId));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
    
    public void setTitle(String title, int colorId) {
        mTitle.setText(title);
        mTitle.setTextColor(getResources().getColor(colorId));
    }
    
    public void setTitle(String title, OnSingleClickListener listener){
        mTitle.setText(title);
        mTitle.setOnClickListener(listener);
    }
    
    public void setTitleBackground(Drawable background){
        mTitleLayout.setBackgroundDrawable(background);
    }
    
    public void setTitleBackgroundColor(int color){
        mTitleLayout.setBackgroundColor(color);
    }
    
    public void setTitleBarGone(){
        mTitleLayout.setVisibility(View.GONE);
        // Removing the padding lets the body fill the space the hidden bar took up.
        setBodyNullPadding();
    }
    
    public void setTitleBarVisble(){
        mTitleLayout.setVisibility(View.VISIBLE);
        // Puts back the same 45 dp that getTitleHeight reports, so the body starts below the bar.
        mBody.setPadding(0, CommonUnit.dip2px(TitleActivity.this, 45), 0, 0);
    }
    
    public void setTitleDrawable(int left, int top, int right, int bottom){
        mTitle.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    private void findView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mBody = (FrameLayout) findViewById(R.id.body);
        mBodyBg = (FrameLayout) findViewById(R.id.body_bg);
        mReturnButton = (Button) findViewById(R.id.btn_return);
        mLeftButton = (Button) findViewById(R.id.btn_left);
        mRefreshButton = (Button) findViewById(R.id.btn_refresh);
        mSettingButton = (ImageButton) findViewById(R.id.btn_setting);
        mAddButton = (ImageButton) findViewById(R.id.btn_add);
        mRightAddButton = (ImageButton) findViewById(R.id.btn_right_add);
        mRightButton = (Button) findViewById(R.id.btn_right);
        mTitle = (TextView) findViewById(R.id.title);
    }
    
    private void setListener() {
        mReturnButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                back();
            }
        });
    }

}
