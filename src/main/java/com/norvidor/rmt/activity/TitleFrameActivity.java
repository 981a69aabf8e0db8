/*
 * Provides the same title-bar wrapper as TitleActivity on top of BaseFrameActivity, with a
 * slightly different set of setters: direct setters for the return button's icon and text color
 * and for the title color, and no left button or bar hide and show. onCreate installs
 * title_layout, and the setContentView override inflates each subclass layout into the body frame,
 * so super.onCreate has to run first. Both the return button and the hardware back key go through
 * back().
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
import com.norvidor.rmt.view.OnSingleClickListener;

public class TitleFrameActivity extends BaseFrameActivity {

    private RelativeLayout mTitleLayout;
    private FrameLayout    mBody;
    private FrameLayout    mBodyBg;
    private Button         mReturnButton;
    private TextView       mTitle;

    private Button         mRefreshButton;
    private Button         mRightButton;
    private ImageButton    mSettingButton;
    private ImageButton    mAddButton;
    private ImageButton    mRightAddButton;
    
    @Override
    public void back() {
        finish();
        // The exit uses roll_down, while the screen that comes back gets no enter animation.
        overridePendingTransition(0, R.anim.roll_down);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, since the override below would inflate into mBody
        // before findView has set it.
        super.setContentView(R.layout.title_layout);
        findView();
        setListener();
        // An alpha of 155 out of 255 makes the bar about 61% opaque; it applies to the current
        // drawable only, so a background replaced later keeps its own alpha.
        mTitleLayout.getBackground().setAlpha(155);
    }

    public void setAddButtonOnClick(OnSingleClickListener listener){
        mAddButton.setVisibility(View.VISIBLE);
        mAddButton.setOnClickListener(listener);
    }
    
    public void setBackLeftDrawable(int id){
        // Only the left drawable is set; passing 0 for the other three sides removes any top,
        // right or bottom drawable.
        mReturnButton.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }
    
    public void setBackTextColor(int color){
        // Takes a color value, while setBackVisible(int, int) takes a color resource id and
        // resolves it.
        mReturnButton.setTextColor(color);
    }
    
    public void setBackVisible() {
        mReturnButton.setVisibility(View.VISIBLE);
    }

    public void setBackVisible(int idDrawable, int colorId) {
        mReturnButton.setCompoundDrawablesWithIntrinsicBounds(idDrawable, 0, 0, 0);
        mReturnButton.setTextColor(getResources().getColor(colorId));
        mReturnButton.setVisibility(View.VISIBLE);
    }
    
    public void setBodyBackGround(int id){
        mBodyBg.setBackgroundResource(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // attachToRoot true appends the layout to mBody; calling this again adds another child
        // instead of replacing the first.
        getLayoutInflater().inflate(layoutResID, mBody, true);
    }

   
    public void setRefreshButtonOnClick(OnSingleClickListener listener){
        mRefreshButton.setVisibility(View.VISIBLE);
        mRefreshButton.setOnClickListener(listener);
    }
    
    
    public void setRightAddButtonOnClick(OnSingleClickListener listener){
        mRightAddButton.setVisibility(View.VISIBLE);
        mRightAddButton.setOnClickListener(listener);
    }
    
    public void setRightButtonOnClick(int id, OnSingleClickListener listener){
        mRightButton.setText(id);
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setOnClickListener(listener);
    }
    
    public void setRightButtonTextColor(int id){
        // Expects a color value, not a resource id, the same as setTitleColor.
        mRightButton.setTextColor(id);
    }
    
    public void setRightImageButtonClick(int imageId, OnSingleClickListener listener){
        // Shares its ImageButton with setRightAddButtonOnClick and also swaps the image.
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
        // Overrides Activity.setTitle so the text is shown in the bar's TextView.
        mTitle.setText(id);
    }
    
    public void setTitle(int id, int colorId) {
        mTitle.setText(id);
        mTitle.setTextColor(getResources().getColor(colorId));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
    
    public void setTitleBackground(Drawable background){
        mTitleLayout.setBackgroundDrawable(background);
    }
    
    public void setTitleBackgroundColor(int color){
        mTitleLayout.setBackgroundColor(color);
    }
    
    public void setTitleColor(int color){
        mTitle.setTextColor(color);
    }

    private void findView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mBody = (FrameLayout) findViewById(R.id.body);
        mBodyBg = (FrameLayout) findViewById(R.id.body_bg);
        mReturnButton = (Button) findViewById(R.id.btn_return);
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
