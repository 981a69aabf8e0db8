/*
 * Drives an infrared TV remote screen for one sub-remote, whose SubIRTableData arrives in the
 * launching Intent and whose id keys every database lookup made here. Each remote key carries an
 * integer tag as its button index: a click looks up the stored ButtonData for that sub-remote and
 * index, loads its CodeData rows and sends them through RmUnit, or starts learning when nothing is
 * stored. Long presses open grid menus that learn a code, add a timer, edit a custom key or open
 * group learning, depending on the device type. The chosen skin picks one of two layouts, and keys
 * that already have a stored row get active drawables and text colors. initSkin must run
 * setContentView before findView, setListener and initView, and the mInSend flag, mCurrentSkin and
 * the lazily created DAOs are shared by all the handlers.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.RmUnit;
import com.norvidor.rmt.view.BLGrildAlert;
import com.norvidor.rmt.view.BLGrildAlert.BLGrildItem;
import com.norvidor.rmt.view.BLGrildAlert.OnAlertSelectId;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs an INTENT_SUB_RM extra and a device in RmtApplaction.mControlDevice before onCreate runs,
 * since nearly every method reads both. The navigation methods call
 * getParent().overridePendingTransition, so the screen is expected to run embedded in a parent
 * activity.
 */
public class RmTvActivity extends BaseActivity {

    /**
     * Each key field is looked up again by findView after every setContentView, so these
     * references always point into the layout that is currently shown.
     */
    private Button   mTvPowerButton;
    private Button   mMuteButton;
    private Button   mOkButton;
    private Button   mSwitchButton;
    private Button   mReturnButton;
    private Button   mExitButton;
    private Button   mMenuButton;
    private Button   mVolAddButton;
    private Button   mVolReduceButton;
    private Button   mChannelAddButton;
    private Button   mChannelReduceButton;
    /**
     * Keypad keys share the same click, long-click and learning path as the main keys; only their
     * tag values tell them apart.
     */
    private Button   mNum0Button;
    private Button   mNum1Button;
    private Button   mNum2Button;
    private Button   mNum3Button;
    private Button   mNum4Button;
    private Button   mNum5Button;
    private Button   mNum6Button;
    private Button   mNum7Button;
    private Button   mNum8Button;
    private Button   mNum9Button;
    private Button   mNumStarButton;
    private Button   mNumPoundButton;
    private Button   mNumKeyboardOpenButton;
    private Button   mNumKeyboardCloseButton;
    /**
     * These two buttons only show and hide mCustomLayout; they never send a code.
     */
    private Button   mCustomMoreButton;
    private Button   mCustonCloseButton;
    /**
     * The twelve custom keys G1 to G12 get their label and image from stored ButtonData rows in
     * initView, and they use their own long-click menu, which adds an edit entry.
     */
    private Button   mCustomG1Button;
    private Button   mCustomG2Button;
    private Button   mCustomG3Button;
    private Button   mCustomG4Button;
    private Button   mCustomG5Button;
    private Button   mCustomG6Button;
    private Button   mCustomG7Button;
    private Button   mCustomG8Button;
    private Button   mCustomG9Button;
    private Button   mCustomG10Button;
    private Button   mCustomG11Button;
    private Button   mCustomG12Button;
    /**
     * The volume and channel labels switch to the active text color once either half of their key
     * pair has a stored row.
     */
    private TextView mVolumTextView;
    private TextView mChannelTextView;

    /**
     * The arrow keys are ImageViews, not Buttons, so seCommontBtnTextColor skips them and
     * initButtonBg swaps their image drawables instead.
     */
    private ImageView              mLeftImageView;
    private ImageView              mRightImageView;
    private ImageView              mUpImageView;
    private ImageView              mDownImageView;
    private LinearLayout           mNumbLayout;
    private LinearLayout           mCustomLayout;
    private LinearLayout           mVolumLayout;
    private LinearLayout           mChannelLayout;
    /**
     * The direction pad shares one background, which the touch listener swaps to show the pressed
     * arrow.
     */
    private RelativeLayout         mDirectionLayout;
    /**
     * Shown while a send is running when isSign is true, and hidden when the send finishes.
     */
    private ProgressBar            mProgressBar;
    /**
     * Comes from the Intent in onCreate; its id is combined with a button index in every
     * checkButtonExist query.
     */
    private SubIRTableData         mSubIRTableData;
    /**
     * Both DAOs start out null and are created on first use by whichever method needs them, each
     * from getHelper().
     */
    private CodeDataDao            mCodeDataDao;
    private ButtonDataDao          mButtonDataDao;
    /**
     * Stores a skin value per sub-remote id string: 1 selects the black layout, and any other
     * value selects the white one.
     */
    private TcSkinUnit             mTvSkinUnit;
    /**
     * In each grid list, the position of an item is the whichButton value its menu callback
     * receives, so reordering a list changes which action a tap runs. RM1 holds edit, single learn
     * and group learn; RM2 puts timer between edit and single learn.
     */
    private List<BLGrildItem>      mRM1DialogItemList        = new ArrayList<BLGrildItem>();
    private List<BLGrildItem>      mRM2DialogItemList        = new ArrayList<BLGrildItem>();
    /**
     * Used by showStudy for the fixed keys: position 0 is timer and position 1 is single learn.
     */
    private List<BLGrildItem>      mRM2CommonDialogItemList  = new ArrayList<BLGrildItem>();
    /**
     * Used when an unlearned key with index 2, 3, 4 or 200 and above is clicked: position 0 is
     * single learn and position 1 is group learn.
     */
    private List<BLGrildItem>      mCustomButtonDialogItemList  = new ArrayList<BLGrildItem>();
    /**
     * Set in the send callback's onPreExecute and cleared in onPostExecute. While it is true,
     * sendRmCode returns at once, so taps during a send are dropped rather than queued.
     */
    private boolean                mInSend                   = false;
    private BitmapUtils            mBitmapUtils;

    /**
     * 1 means the black layout is shown and 0 the white one. onResume compares this value with the
     * stored skin to decide whether to rebuild the layout.
     */
    private int                    mCurrentSkin              = 0;
    /**
     * Taken from the application-wide field. It supplies the device type that chooses the menus,
     * the MAC used in custom image paths, and the timer task list that is capped at 15.
     */
    private ManageDevice           mControlDevice;
    /**
     * Built with the device and this activity. Codes are sent through it, and it is put into
     * learning mode through it; both report back through AsyncTaskCallBack.
     */
    private RmUnit                 mRmUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menu lists must be filled before the first long press, and initSkin builds and wires
        // the whole view tree. On a first start the views are refreshed twice: once through
        // initSkin here and again by initView in onResume.
        super.onCreate(savedInstanceState);
        mControlDevice = RmtApplaction.mControlDevice;
        mRmUnit = new RmUnit(mControlDevice, this);
        mTvSkinUnit = new TcSkinUnit(this);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        initDialogArray();
        initSkin();
    }

    /**
     * Must run right after setContentView. Both the black and white layouts have to define every
     * id looked up here, or the listener setup that follows fails on a null view.
     */
    private void findView() {
        mTvPowerButton = (Button) findViewById(R.id.btn_tv_power);
        mOkButton = (Button) findViewById(R.id.btn_tv_ok);
        mMuteButton = (Button) findViewById(R.id.btn_mute);
        mSwitchButton = (Button) findViewById(R.id.btn_switch);
        mReturnButton = (Button) findViewById(R.id.btn_return);

        mLeftImageView = (ImageView) findViewById(R.id.btn_tv_left);
        mRightImageView = (ImageView) findViewById(R.id.btn_tv_right);
        mUpImageView = (ImageView) findViewById(R.id.btn_tv_up);
        mDownImageView = (ImageView) findViewById(R.id.btn_tv_down);

        mVolAddButton = (Button) findViewById(R.id.btn_vol_add);
        mVolReduceButton = (Button) findViewById(R.id.btn_vol_reduce);

        mChannelAddButton = (Button) findViewById(R.id.btn_channel_add);
        mChannelReduceButton = (Button) findViewById(R.id.btn_channel_reduce);

        mMenuButton = (Button) findViewById(R.id.btn_tv_menu);
        mExitButton = (Button) findViewById(R.id.btn_exit);

        mNumbLayout = (LinearLayout) findViewById(R.id.num_layout);
        mCustomLayout = (LinearLayout) findViewById(R.id.custom_more_layout);

        mNumKeyboardOpenButton = (Button) findViewById(R.id.btn_9);
        mNumKeyboardCloseButton = (Button) findViewById(R.id.btn_cancel);

        mNum0Button = (Button) findViewById(R.id.btn_num_0);
        mNum1Button = (Button) findViewById(R.id.btn_num_1);
        mNum2Button = (Button) findViewById(R.id.btn_num_2);
        mNum3Button = (Button) findViewById(R.id.btn_num_3);
        mNum4Button = (Button) findViewById(R.id.btn_num_4);
        mNum5Button = (Button) findViewById(R.id.btn_num_5);
        mNum6Button = (Button) findViewById(R.id.btn_num_6);
        mNum7Button = (Button) findViewById(R.id.btn_num_7);
        mNum8Button = (Button) findViewById(R.id.btn_num_8);
        mNum9Button = (Button) findViewById(R.id.btn_num_9);
        mNumStarButton = (Button) findViewById(R.id.btn_num_asterisk);
        mNumPoundButton = (Button) findViewById(R.id.btn_num_pound);
        mCustomMoreButton = (Button) findViewById(R.id.btn_more);
        mCustonCloseButton = (Button) findViewById(R.id.btn_custom_close);
        mCustomG1Button = (Button) findViewById(R.id.btn_custom_g1);
        mCustomG2Button = (Button) findViewById(R.id.btn_custom_g2);
        mCustomG3Button = (Button) findViewById(R.id.btn_custom_g3);
        mCustomG4Button = (Button) findViewById(R.id.btn_custom_g4);
        mCustomG5Button = (Button) findViewById(R.id.btn_custom_g5);
        mCustomG6Button = (Button) findViewById(R.id.btn_custom_g6);
        mCustomG7Button = (Button) findViewById(R.id.btn_custom_g7);
        mCustomG8Button = (Button) findViewById(R.id.btn_custom_g8);
        mCustomG9Button = (Button) findViewById(R.id.btn_custom_g9);
        mCustomG10Button = (Button) findViewById(R.id.btn_custom_g10);
        mCustomG11Button = (Button) findViewById(R.id.btn_custom_g11);
        mCustomG12Button = (Button) findViewById(R.id.btn_custom_g12);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_dialg);

        mVolumLayout = (LinearLayout) findViewById(R.id.ll_vol);
        mChannelLayout = (LinearLayout) findViewById(R.id.ll_channel);
        mDirectionLayout = (RelativeLayout) findViewById(R.id.rl_rm_tv_direction);

        mVolumTextView = (TextView) findViewById(R.id.tv_tv_vol);
        mChannelTextView = (TextView) findViewById(R.id.tv_tv_channel);
    }

    @Override
    public void onGestureClick() {
        // Re-reads the stored skin and rebuilds the layout, view references and listeners, so a
        // skin value stored by the time of the gesture takes effect at once.
        super.onGestureClick();
        initSkin();
    }

    /**
     * The same four BLGrildItem objects are shared by several lists; only their order within each
     * list decides which action a tap runs.
     */
    private void initDialogArray() {
        // Edit opens the custom-key editor, so it appears only in the two lists used for G1 to
        // G12.
        BLGrildItem editButtonItem = new BLGrildItem();
        editButtonItem.setIconResId(R.drawable.btn_edit_selector);
        editButtonItem.setNameResId(R.string.edit);

        BLGrildItem timerItem = new BLGrildItem();
        timerItem.setIconResId(R.drawable.btn_timer_selector);
        timerItem.setNameResId(R.string.timer_start);

        BLGrildItem singStudyItem = new BLGrildItem();
        singStudyItem.setIconResId(R.drawable.btn_study_selector);
        singStudyItem.setNameResId(R.string.study_sing_button);

        BLGrildItem groupStudyItem = new BLGrildItem();
        groupStudyItem.setIconResId(R.drawable.btn_study_selector);
        groupStudyItem.setNameResId(R.string.study_scence_button);

        mRM1DialogItemList.add(editButtonItem);
        mRM1DialogItemList.add(singStudyItem);
        mRM1DialogItemList.add(groupStudyItem);

        mRM2DialogItemList.add(editButtonItem);
        mRM2DialogItemList.add(timerItem);
        mRM2DialogItemList.add(singStudyItem);
        mRM2DialogItemList.add(groupStudyItem);

        mRM2CommonDialogItemList.add(timerItem);
        mRM2CommonDialogItemList.add(singStudyItem);

        mCustomButtonDialogItemList.add(singStudyItem);
        mCustomButtonDialogItemList.add(groupStudyItem);
    }

    /**
     * Wires the freshly inflated views. Every remote key, fixed or custom, shares
     * mButtonSingClick. Fixed keys share one long-click listener and custom keys another, and only
     * the volume, channel and arrow controls get the touch listener used for pressed feedback.
     */
    private void setListener() {
        mNumKeyboardOpenButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Only toggles the keypad panel. Because initSkin replaces the layout, the panel
                // returns to the visibility set in the layout XML after any rebuild.
                mNumbLayout.setVisibility(View.VISIBLE);
            }
        });

        mNumKeyboardCloseButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mNumbLayout.setVisibility(View.GONE);
            }
        });

        mCustomMoreButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Opens the panel that holds G1 to G12; the close button hides it again.
                mCustomLayout.setVisibility(View.VISIBLE);
            }
        });

        mCustonCloseButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mCustomLayout.setVisibility(View.GONE);
            }
        });

        // Every view given this listener needs an integer tag, because the listener parses the tag
        // into the button index.
        mVolAddButton.setOnClickListener(mButtonSingClick);
        mVolReduceButton.setOnClickListener(mButtonSingClick);
        mTvPowerButton.setOnClickListener(mButtonSingClick);
        mOkButton.setOnClickListener(mButtonSingClick);
        mMuteButton.setOnClickListener(mButtonSingClick);
        mSwitchButton.setOnClickListener(mButtonSingClick);
        mReturnButton.setOnClickListener(mButtonSingClick);
        mLeftImageView.setOnClickListener(mButtonSingClick);
        mRightImageView.setOnClickListener(mButtonSingClick);
        mUpImageView.setOnClickListener(mButtonSingClick);
        mDownImageView.setOnClickListener(mButtonSingClick);
        mExitButton.setOnClickListener(mButtonSingClick);
        mMenuButton.setOnClickListener(mButtonSingClick);
        mChannelAddButton.setOnClickListener(mButtonSingClick);
        mChannelReduceButton.setOnClickListener(mButtonSingClick);

        mNum0Button.setOnClickListener(mButtonSingClick);
        mNum1Button.setOnClickListener(mButtonSingClick);
        mNum2Button.setOnClickListener(mButtonSingClick);
        mNum3Button.setOnClickListener(mButtonSingClick);
        mNum4Button.setOnClickListener(mButtonSingClick);
        mNum5Button.setOnClickListener(mButtonSingClick);
        mNum6Button.setOnClickListener(mButtonSingClick);
        mNum7Button.setOnClickListener(mButtonSingClick);
        mNum8Button.setOnClickListener(mButtonSingClick);
        mNum9Button.setOnClickListener(mButtonSingClick);
        mNumStarButton.setOnClickListener(mButtonSingClick);
        mNumPoundButton.setOnClickListener(mButtonSingClick);
        mCustomG1Button.setOnClickListener(mButtonSingClick);
        mCustomG2Button.setOnClickListener(mButtonSingClick);
        mCustomG3Button.setOnClickListener(mButtonSingClick);
        mCustomG4Button.setOnClickListener(mButtonSingClick);
        mCustomG5Button.setOnClickListener(mButtonSingClick);
        mCustomG6Button.setOnClickListener(mButtonSingClick);
        mCustomG7Button.setOnClickListener(mButtonSingClick);
        mCustomG8Button.setOnClickListener(mButtonSingClick);
        mCustomG9Button.setOnClickListener(mButtonSingClick);
        mCustomG10Button.setOnClickListener(mButtonSingClick);
        mCustomG11Button.setOnClickListener(mButtonSingClick);
        mCustomG12Button.setOnClickListener(mButtonSingClick);

        // The arrows, keypad and main keys use the fixed-key long press: type 10000 learns at
        // once, and any other type gets the timer or learn menu.
        mOkButton.setOnLongClickListener(mButtOnLongClickListener);
        mVolAddButton.setOnLongClickListener(mButtOnLongClickListener);
        mVolReduceButton.setOnLongClickListener(mButtOnLongClickListener);
        mTvPowerButton.setOnLongClickListener(mButtOnLongClickListener);
        mMuteButton.setOnLongClickListener(mButtOnLongClickListener);
        mSwitchButton.setOnLongClickListener(mButtOnLongClickListener);
        mReturnButton.setOnLongClickListener(mButtOnLongClickListener);
        mLeftImageView.setOnLongClickListener(mButtOnLongClickListener);
        mRightImageView.setOnLongClickListener(mButtOnLongClickListener);
        mUpImageView.setOnLongClickListener(mButtOnLongClickListener);
        mExitButton.setOnLongClickListener(mButtOnLongClickListener);
        mMenuButton.setOnLongClickListener(mButtOnLongClickListener);
        mChannelAddButton.setOnLongClickListener(mButtOnLongClickListener);
        mChannelReduceButton.setOnLongClickListener(mButtOnLongClickListener);
        mDownImageView.setOnLongClickListener(mButtOnLongClickListener);

        mNum0Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum1Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum2Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum3Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum4Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum5Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum6Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum7Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum8Button.setOnLongClickListener(mButtOnLongClickListener);
        mNum9Button.setOnLongClickListener(mButtOnLongClickListener);
        mNumStarButton.setOnLongClickListener(mButtOnLongClickListener);
        mNumPoundButton.setOnLongClickListener(mButtOnLongClickListener);

        // Custom keys get a menu that also offers editing the key's label and image.
        mCustomG1Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG2Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG3Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG4Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG5Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG6Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG7Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG8Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG9Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG10Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG11Button.setOnLongClickListener(mCoustomButtOnLongClickListener);
        mCustomG12Button.setOnLongClickListener(mCoustomButtOnLongClickListener);

        // Only these eight views have pressed-state drawables. The listener returns false, so
        // their click and long-click listeners still fire.
        mVolAddButton.setOnTouchListener(mOnTouchListener);
        mVolReduceButton.setOnTouchListener(mOnTouchListener);
        mChannelAddButton.setOnTouchListener(mOnTouchListener);
        mChannelReduceButton.setOnTouchListener(mOnTouchListener);
        mUpImageView.setOnTouchListener(mOnTouchListener);
        mDownImageView.setOnTouchListener(mOnTouchListener);
        mLeftImageView.setOnTouchListener(mOnTouchListener);
        mRightImageView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Field initializers run when the activity object is built, before onCreate, so this listener
     * already exists when setListener attaches it.
     */
    private MyOnTouchListener mOnTouchListener = new MyOnTouchListener();

    /**
     * Gives pressed feedback on the shared backgrounds of the volume pair, channel pair and
     * direction pad. On ACTION_DOWN it shows the pressed drawable for the touched part. On
     * ACTION_UP it restores the drawable computed from which keys of the pair have a stored row.
     * For example, with only volume-up stored and the black skin, releasing either volume key sets
     * tv_black_volume_activation_up.
     */
    private class MyOnTouchListener implements OnTouchListener {
        /**
         * These hold the resting drawables computed on the latest touch event; they are recomputed
         * on every event, so a key learned meanwhile is picked up on the next touch.
         */
        private int volumeBgResId      = 0;
        private int channelBgResId     = 0;
        private int directionBgResId   = 0;

        private MyOnTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on keys without a stored row change nothing, so those keys keep the inactive
            // look from the layout.
            if (isBtnStudied(v)) {
                // This four-way choice matches the one in initButtonBg: both stored, only add,
                // only reduce, or neither. Each branch takes the black drawable when mCurrentSkin
                // is 1 and the white one otherwise.
                if (isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
                    volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume
                            : R.drawable.tv_white_volume;
                } else if (isBtnStudied(mVolAddButton) && !isBtnStudied(mVolReduceButton)) {
                    volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume_activation_up
                            : R.drawable.tv_white_volume_active_up;
                } else if (!isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
                    volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume_activation_down
                            : R.drawable.tv_white_volume_active_down;
                } else {
                    volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume_inactive
                            : R.drawable.tv_white_volume_inactive;
                }

                // Same four-way choice for the channel pair. With the white skin and only
                // channel-down stored, the result is tv_white_channelactive_down.
                if (isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
                    channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel
                            : R.drawable.tv_white_channel;
                } else if (isBtnStudied(mChannelAddButton) && !isBtnStudied(mChannelReduceButton)) {
                    channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel_activation_up
                            : R.drawable.tv_white_channelactive_up;
                } else if (!isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
                    channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel_activation_down
                            : R.drawable.tv_white_channelactive_down;
                } else {
                    channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel_inactive
                            : R.drawable.tv_white_channel_inactive;
                }

                // The direction pad has a single resting drawable per skin, whichever arrows are
                // stored.
                directionBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_direction
                        : R.drawable.tv_white_direction;
                // Each case handles only ACTION_DOWN and ACTION_UP; other actions fall through to
                // the final return false.
                switch (v.getId()) {
                    case R.id.btn_tv_up:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mDirectionLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_direction_up
                                            : R.drawable.tv_white_direction_up);
                            // Returning false leaves the event unconsumed, so the view still
                            // detects the click or long press that sends or learns.
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mDirectionLayout.setBackgroundResource(directionBgResId);
                            return false;
                        }
                        // Other actions, such as ACTION_MOVE, leave whatever background is
                        // currently shown.
                        break;
                    case R.id.btn_tv_down:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mDirectionLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_direction_down
                                            : R.drawable.tv_white_direction_down);
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mDirectionLayout.setBackgroundResource(directionBgResId);
                            return false;
                        }
                        break;
                    case R.id.btn_tv_left:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mDirectionLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_direction_left
                                            : R.drawable.tv_white_direction_left);
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mDirectionLayout.setBackgroundResource(directionBgResId);
                            return false;
                        }
                        break;
                    case R.id.btn_tv_right:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mDirectionLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_direction_right
                                            : R.drawable.tv_white_direction_right);
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mDirectionLayout.setBackgroundResource(directionBgResId);
                            return false;
                        }
                        break;
                    // The volume keys change mVolumLayout, not the key itself, because the pair
                    // shares one background image.
                    case R.id.btn_vol_add:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mVolumLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_volume_pre_add
                                            : R.drawable.tv_white_volume_add);
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mVolumLayout.setBackgroundResource(volumeBgResId);
                            return false;
                        }
                        break;
                    case R.id.btn_vol_reduce:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mVolumLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_volume_pre_minus
                                            : R.drawable.tv_white_volume_minus);
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mVolumLayout.setBackgroundResource(volumeBgResId);
                            return false;
                        }
                        break;
                    // The channel keys work the same way on mChannelLayout, with their own pressed
                    // drawables.
                    case R.id.btn_channel_add:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mChannelLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_channel_up_pre
                                            : R.drawable.tv_white_channel_up);
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mChannelLayout.setBackgroundResource(channelBgResId);
                            return false;
                        }
                        break;
                    case R.id.btn_channel_reduce:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mChannelLayout
                                    .setBackgroundResource(mCurrentSkin == 1 ? R.drawable.tv_black_channel_down_pre
                                            : R.drawable.tv_white_channel_down);
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mChannelLayout.setBackgroundResource(channelBgResId);
                            return false;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Always false, so this listener never consumes a touch, whether or not it changed a
            // background.
            return false;
        }
    }

    /**
     * Turns the view's tag into the button index through its string form. A tag of "7" sends index
     * 7, and a tag such as "205" on G6 sends index 205. A tag that is not an integer makes
     * parseInt throw here.
     */
    private OnClickListener  mButtonSingClick      = new OnClickListener() {

                                               @Override
                                               public void onClick(View v) {
                                                   int tag = Integer.parseInt(String.valueOf(v
                                                           .getTag()));
                                                   sendRmCode(tag);
                                               }
                                           };

    private void sendRmCode(int index) {
        // Every click comes through here, so the progress bar is shown for each send started by a
        // tap.
        sendRmCode(index, true);
    }

    /**
     * Looks up the ButtonData for the current sub-remote and this index, then that button's
     * CodeData rows, and hands the whole list to RmUnit. A missing row or an empty code list sends
     * nothing and starts learning through studyButton instead. An SQLException is only printed,
     * and the tap then has no visible effect.
     */
    private void sendRmCode(int index, final boolean isSign) {
        // Drops the tap while a previous send is still between onPreExecute and onPostExecute.
        if (mInSend)
            return;
        try {
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            // Lookups always pair the sub-remote id with the index, so the same index on another
            // sub-remote is a separate row.
            ButtonData buttonData = mButtonDataDao.checkButtonExist(
                    mSubIRTableData.getId(), index);
            // A key that has never been learned starts learning on its first tap instead of
            // sending.
            if (buttonData == null) {
                studyButton(index);
                return;
            }
            List<CodeData> codeDatas = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
            if (codeDatas != null && !codeDatas.isEmpty()) {
                // The send runs asynchronously, and this activity tracks its progress only through
                // the two callbacks below.
                mRmUnit.sendRmCode(codeDatas, new AsyncTaskCallBack() {

                    @Override
                    public void onPreExecute() {
                        mInSend = true;
                        // isSign only decides whether the bar is shown; onPostExecute hides it
                        // either way.
                        if (isSign)
                            mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo result) {
                        // Both the busy flag and the bar are reset whatever the result is; the
                        // result itself is not read.
                        mInSend = false;
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                studyButton(index);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Device type 10000 gets no timer option
    private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {

                                                     @Override
                                                     public boolean onLongClick(View v) {
                                                         // Uses the same tag-to-index parsing as the click
                                                         // listener, so the same integer tag rule applies.
                                                         int index = Integer.parseInt(String.valueOf(v
                                                                 .getTag()));
                                                         // For this type the long press goes straight into
                                                         // learning without showing a menu.
                                                         if (mControlDevice.getDeviceType() == 10000) {
                                                             intoStudyCode(index);
                                                         } else {
                                                             showStudy(index);
                                                         }
                                                         // Returning true consumes the long press, so the key
                                                         // does not also send its code when the finger lifts.
                                                         return true;
                                                     }
                                                 };

    private OnLongClickListener mCoustomButtOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Declared final because the menu callbacks below capture it after this method
            // returns.
            final int index = Integer
                    .parseInt(String.valueOf(v.getTag()));
            if (mControlDevice.getDeviceType() == 10000) {
                // With the RM1 list, positions 0 to 2 map to edit, single learn and group learn.
                BLGrildAlert
                        .showAlert(RmTvActivity.this, null, mRM1DialogItemList,
                                new OnAlertSelectId() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        switch (whichButton) {
                                            case 0:
                                                toEditCoustomButtonActivity(index);
                                                break;
                                            case 1:
                                                intoStudyCode(index);
                                                break;
                                            case 2:
                                                toGroupButtonStudyActivty(index);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
            } else {
                // With the RM2 list, positions 0 to 3 map to edit, timer, single learn and group
                // learn. For example, tapping the second grid item (position 1) opens the timer
                // screen for this key.
                BLGrildAlert
                        .showAlert(RmTvActivity.this, null, mRM2DialogItemList,
                                new OnAlertSelectId() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        switch (whichButton) {
                                            case 0:
                                                toEditCoustomButtonActivity(index);
                                                break;
                                            case 1:
                                                toAddTimerActivity(index);
                                                break;
                                            case 2:
                                                intoStudyCode(index);
                                                break;
                                            case 3:
                                                toGroupButtonStudyActivty(index);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
            }
            // Returning true consumes the long press, so no ordinary click follows when the
            // finger lifts.
            return true;
        }
    };

    /**
     * Menu for fixed keys on devices other than type 10000: position 0 adds a timer and position 1
     * learns a new code for the key.
     */
    private void showStudy(final int index) {
        BLGrildAlert
                .showAlert(RmTvActivity.this, null, mRM2CommonDialogItemList,
                        new OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        toAddTimerActivity(index);
                                        break;
                                    case 1:
                                        intoStudyCode(index);
                                    default:
                                        break;
                                }
                            }
                        }).show();
    }

    /**
     * A key counts as learned when a ButtonData row exists for the current sub-remote and the
     * view's tag; its codes are not checked. An SQLException or a non-integer tag both give false.
     * Each call is a database query, and initButtonBg and the touch listener make many of them per
     * refresh.
     */
    private boolean isBtnStudied(View v) {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            int index = Integer.parseInt(String.valueOf(v.getTag()));
            ButtonData temp = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(),
                    index);
            return temp != null ? true : false;
        } catch (SQLException e) {
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Same lookup by a known index. It backs the edit check, which therefore requires only a
     * ButtonData row, not any codes.
     */
    private boolean isBtnStudied(int index) {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            ButtonData temp = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(),
                    index);
            return temp != null ? true : false;
        } catch (SQLException e) {
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Puts the device into learning mode through RmUnit and saves the result when the callback
     * runs. If no ButtonData row exists for this key, one is created with an id one above the id
     * of the last row returned by queryForAll, or 1 when the table is empty. The learned data then
     * becomes the key's code, a toast reports success or failure, and the key backgrounds are
     * refreshed.
     */
    private void intoStudyCode(final int index) {
        // onPreExecute does nothing here, so no progress bar is shown and mInSend is not set while
        // learning.
        mRmUnit.intoRmStudy(new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(SendDataResultInfo result) {
                try {
                    if (mButtonDataDao == null) {
                        mButtonDataDao = new ButtonDataDao(getHelper());
                    }
                    ButtonData temp = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(),
                            index);
                    if (temp == null) {
                        temp = new ButtonData();
                        // For example, if the last row returned has id 7, the new row gets id 8.
                        List<ButtonData> list = mButtonDataDao.queryForAll();
                        if (list == null || list.isEmpty()) {
                            temp.setId(1);
                        } else {
                            temp.setId(list.get(list.size() - 1).getId() + 1);
                        }

                        // Only index 2 and the custom indices get the localized "custom" name;
                        // other new rows are saved without setting a name. For example, index 205
                        // is named, while index 9 is not.
                        if (index == 2 || index >= 200) {
                            temp.setName(getString(R.string.custom));
                        }

                        temp.setIndex(index);
                        temp.setSubIRId(mSubIRTableData.getId());
                        // The background file name follows the row id, so id 8 gives icon_8.png.
                        // initCustomButtonBg looks for this name under the device's MAC folder.
                        temp.setBackground("icon_" + temp.getId() + ".png");
                        mButtonDataDao.createOrUpdate(temp);
                    }
                    if (mCodeDataDao == null) {
                        mCodeDataDao = new CodeDataDao(getHelper());
                    }
                    // The delete by button id runs before the insert, so relearning a key writes
                    // its new code in place of the codes stored under that id.
                    mCodeDataDao.deleteCodeByButtonId(temp.getId());
                    CodeData codeData = new CodeData();
                    codeData.setButtonId(temp.getId());
                    // result.data from the learning callback is stored as the key's IR code.
                    codeData.setIrCode(result.data);
                    mCodeDataDao.createOrUpdate(codeData);
                    CommonUnit.toastShow(RmTvActivity.this, R.string.save_success);
                    // Only the studied-state styling is refreshed here; custom key labels and
                    // images are reloaded by initView on the next resume.
                    initButtonBg();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUnit.toastShow(RmTvActivity.this, R.string.save_fail);
                }
            }
        });
    }

    /**
     * Opens the timer editor only for a key that has both a ButtonData row and at least one code;
     * otherwise it shows the "button unstudy" toast. An SQLException is only printed.
     */
    private void toAddTimerActivity(int index) {
        try {
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            ButtonData buttonData = mButtonDataDao.checkButtonExist(
                    mSubIRTableData.getId(), index);
            if (buttonData == null) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }
            List<CodeData> temp = mCodeDataDao.queryCodeByButtonId(buttonData.getId());
            if (temp == null || temp.isEmpty()) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }
            // The device may hold at most 15 timer tasks: with 14 the editor opens, and with 15
            // the max-size toast is shown.
            if (mControlDevice.getRm2TimerTaskInfoList().size() < 15) {
                Intent intent = new Intent(this, RmAddTimerTaskActivity.class);
                intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                startActivity(intent);
                // The transition is set on the parent activity, so this needs a non-null
                // getParent().
                getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            } else {
                CommonUnit.toastShow(this, R.string.err_timer_max_size);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens group learning for this index with no check on stored data, so it works for keys that
     * have not been learned yet.
     */
    private void toGroupButtonStudyActivty(int index) {
        Intent intent = new Intent(this, RmGroupButtonStudyActivity.class);
        intent.putExtra("INTENT_INDEX", index);
        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Editing needs a ButtonData row for the index. The current skin is passed along so the editor
     * can match this screen's look.
     */
    private void toEditCoustomButtonActivity(int index) {
        if (!isBtnStudied(index)) {
            CommonUnit.toastShow(this, R.string.button_unstudy);
            return;
        }
        Intent intent = new Intent(this, RmEditCoustomButtonActivity.class);
        intent.putExtra("INTENT_INDEX", index);
        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
        intent.putExtra("INTENT_RM_TV_SKIN", mCurrentSkin);
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Applies the learned look. First it picks resting drawables for the volume and channel pairs,
     * then it colors the text of every Button in the view tree that has a stored row, and then it
     * sets active drawables, per skin, on the power, mute and arrow controls that have one.
     * Controls without a row are not touched, so they keep the inactive look of the freshly
     * inflated layout.
     */
    private void initButtonBg() {
        int volumeBgResId = 0;
        int channelBgResId = 0;
        // Each pair takes one of four looks: both halves, only the add half, only the reduce half,
        // or neither stored.
        if (isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
            volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume
                    : R.drawable.tv_white_volume;
        } else if (isBtnStudied(mVolAddButton) && !isBtnStudied(mVolReduceButton)) {
            volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume_activation_up
                    : R.drawable.tv_white_volume_active_up;
        } else if (!isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
            volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume_activation_down
                    : R.drawable.tv_white_volume_active_down;
        } else {
            volumeBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_volume_inactive
                    : R.drawable.tv_white_volume_inactive;
        }

        if (isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
            channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel
                    : R.drawable.tv_white_channel;
        } else if (isBtnStudied(mChannelAddButton) && !isBtnStudied(mChannelReduceButton)) {
            channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel_activation_up
                    : R.drawable.tv_white_channelactive_up;
        } else if (!isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
            channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel_activation_down
                    : R.drawable.tv_white_channelactive_down;
        } else {
            channelBgResId = mCurrentSkin == 1 ? R.drawable.tv_black_channel_inactive
                    : R.drawable.tv_white_channel_inactive;
        }

        // This holds a color resource id; seCommontBtnTextColor resolves it to a color for each
        // matching button.
        int btnTextColor = mCurrentSkin == 1 ? R.color.rm_tv_black_textcolor_active
                : R.color.rm_tv_white_textcolor_active;
        // The walk starts at the activity's root view; when getRootView returns null, no text is
        // recolored.
        ViewGroup rootView = CommonUnit.getRootView(RmTvActivity.this);
        if (rootView != null) {
            seCommontBtnTextColor(rootView, btnTextColor);
        }

        // Skin 1 takes the black drawables and colors; any other value falls to the white branch.
        if (mCurrentSkin == 1) {
            if (isBtnStudied(mTvPowerButton)) {
                mTvPowerButton.setBackgroundResource(R.drawable.btn_tv_power_black_selector);
            }
            if (isBtnStudied(mMuteButton)) {
                mMuteButton.setBackgroundResource(R.drawable.btn_tv_mute_black_selector);
            }
            // A pair's background changes only when at least one half is stored, so the inactive
            // drawable chosen above for the neither case is never applied here.
            if (isBtnStudied(mVolAddButton) || isBtnStudied(mVolReduceButton)) {
                mVolumLayout.setBackgroundResource(volumeBgResId);
                mVolumTextView.setTextColor(getResources().getColor(
                        R.color.rm_tv_black_textcolor_active));
            }
            if (isBtnStudied(mChannelAddButton) || isBtnStudied(mChannelReduceButton)) {
                mChannelLayout.setBackgroundResource(channelBgResId);
                mChannelTextView.setTextColor(getResources().getColor(
                        R.color.rm_tv_black_textcolor_active));
            }
            // Arrows change their image, not their background, because the shared direction pad
            // background belongs to mDirectionLayout.
            if (isBtnStudied(mUpImageView)) {
                mUpImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_black_active_up));
            }
            if (isBtnStudied(mDownImageView)) {
                mDownImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_black_active_down));
            }
            if (isBtnStudied(mLeftImageView)) {
                mLeftImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_black_active_left));
            }
            if (isBtnStudied(mRightImageView)) {
                mRightImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_black_active_right));
            }
        } else {
            if (isBtnStudied(mTvPowerButton)) {
                mTvPowerButton.setBackgroundResource(R.drawable.btn_tv_power_white_selector);
            }
            if (isBtnStudied(mMuteButton)) {
                mMuteButton.setBackgroundResource(R.drawable.btn_tv_mute_white_selector);
            }
            // Same pair rules as the black branch, using the white drawables and text color.
            if (isBtnStudied(mVolAddButton) || isBtnStudied(mVolReduceButton)) {
                mVolumLayout.setBackgroundResource(volumeBgResId);
                mVolumTextView.setTextColor(getResources().getColor(
                        R.color.rm_tv_white_textcolor_active));
            }
            if (isBtnStudied(mChannelAddButton) || isBtnStudied(mChannelReduceButton)) {
                mChannelLayout.setBackgroundResource(channelBgResId);
                mChannelTextView.setTextColor(getResources().getColor(
                        R.color.rm_tv_white_textcolor_active));
            }
            if (isBtnStudied(mUpImageView)) {
                mUpImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_white_active_up));
            }
            if (isBtnStudied(mDownImageView)) {
                mDownImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_white_active_down));
            }
            if (isBtnStudied(mLeftImageView)) {
                mLeftImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_white_active_left));
            }
            if (isBtnStudied(mRightImageView)) {
                mRightImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tv_white_active_right));
            }
        }
    }

    /**
     * Reloads the custom keys for this sub-remote and maps each row to its button by index, then
     * reapplies the learned look for all keys. Rows whose index is not between 200 and 211 are
     * skipped. If the query throws SQLException, the custom keys keep their layout defaults, but
     * initButtonBg still runs.
     */
    private void initView() {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            // custom buttons G1..G12 use indices 200..211
            List<ButtonData> customButtonDatas = new ArrayList<ButtonData>();
            // The second argument passed to queryTvCustomButton is 199; the switch below then
            // accepts only indices 200 to 211.
            customButtonDatas.addAll(mButtonDataDao.queryTvCustomButton(mSubIRTableData.getId(),
                    199));
            for (int i = 0; i < customButtonDatas.size(); i++) {
                // For example, a row with index 207 styles mCustomG8Button.
                switch (customButtonDatas.get(i).getIndex()) {
                    case 200:
                        initCustomButtonBg(mCustomG1Button, customButtonDatas.get(i));
                        break;
                    case 201:
                        initCustomButtonBg(mCustomG2Button, customButtonDatas.get(i));
                        break;
                    case 202:
                        initCustomButtonBg(mCustomG3Button, customButtonDatas.get(i));
                        break;
                    case 203:
                        initCustomButtonBg(mCustomG4Button, customButtonDatas.get(i));
                        break;
                    case 204:
                        initCustomButtonBg(mCustomG5Button, customButtonDatas.get(i));
                        break;
                    case 205:
                        initCustomButtonBg(mCustomG6Button, customButtonDatas.get(i));
                        break;
                    case 206:
                        initCustomButtonBg(mCustomG7Button, customButtonDatas.get(i));
                        break;
                    case 207:
                        initCustomButtonBg(mCustomG8Button, customButtonDatas.get(i));
                        break;
                    case 208:
                        initCustomButtonBg(mCustomG9Button, customButtonDatas.get(i));
                        break;
                    case 209:
                        initCustomButtonBg(mCustomG10Button, customButtonDatas.get(i));
                        break;
                    case 210:
                        initCustomButtonBg(mCustomG11Button, customButtonDatas.get(i));
                        break;
                    case 211:
                        initCustomButtonBg(mCustomG12Button, customButtonDatas.get(i));
                        break;

                    default:
                        break;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after the custom keys so the text recoloring also reaches custom keys that have
        // rows.
        initButtonBg();
    }

    /**
     * Loads the key image asynchronously with BitmapUtils from IR_DATA_PATH, then the device MAC,
     * then the row's background file name. For example, a row with id 8 reads icon_8.png in that
     * device's folder. The label is set at once from the row's name, while the image arrives later
     * through the callback.
     */
    private void initCustomButtonBg(Button button, ButtonData buttonData) {
        mBitmapUtils.display(button, Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac()
                + File.separator + buttonData.getBackground(), new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                // On success the loaded bitmap replaces the key's background as a whole.
                container.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                // If the image is missing or cannot be read, the key falls back to the common
                // selector for the current skin: white for 0 and black for anything else.
                if (mCurrentSkin == 0) {
                    container.setBackgroundResource(R.drawable.btn_tv_common_white_selector);
                } else {
                    container.setBackgroundResource(R.drawable.btn_tv_common_black_selector);
                }
            }
        });
        button.setText(buttonData.getName());
    }

    /**
     * Chooses and inflates the layout for the stored skin, then rebinds everything. Any stored
     * value other than 1 gives the white layout and sets mCurrentSkin to 0. Because the whole view
     * tree is replaced, the keypad and custom panels return to their layout defaults. The calls
     * after setContentView must keep this order, since listeners and styling need the views that
     * findView looks up.
     */
    private void initSkin() {
        if (mTvSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId())) == 1) {
            setContentView(R.layout.rm_tv_layout_black);
            mCurrentSkin = 1;
        } else {
            setContentView(R.layout.rm_tv_layout_white);
            mCurrentSkin = 0;
        }
        findView();
        setListener();
        initView();
    }

    /**
     * Walks the view tree depth first, recoloring each Button that has a stored row. A Button
     * whose tag is not an integer counts as not learned and keeps its color. Other leaf views are
     * skipped, and containers are searched recursively.
     */
    private void seCommontBtnTextColor(ViewGroup vp, int resid) {
        int count = vp.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = vp.getChildAt(i);
            if (v instanceof Button && isBtnStudied(v)) {
                ((Button) v).setTextColor(getResources().getColor(resid));
            } else if (v instanceof ViewGroup) {
                seCommontBtnTextColor((ViewGroup) v, resid);
            }
        }
    }

    // indices 2-4 and the custom buttons may also be studied as a group
    private void studyButton(int tag) {
        // For example, tag 3 or tag 204 opens the two-item learn menu, while tag 7 goes straight
        // into learning.
        if (tag == 2 || tag == 3 || tag == 4 || tag >= 200) {
            showCoustonButtonStudy(tag);
            return;
        } else {
            intoStudyCode(tag);
        }
    }

    /**
     * Menu for an unlearned key with index 2, 3, 4 or 200 and above: position 0 learns a single
     * code and position 1 opens group learning.
     */
    private void showCoustonButtonStudy(final int index) {
        BLGrildAlert
                .showAlert(this, null, mCustomButtonDialogItemList,
                        new OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        intoStudyCode(index);
                                        break;
                                    case 1:
                                        toGroupButtonStudyActivty(index);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the layout only when the stored skin no longer matches the one shown, for
        // example after the skin value was changed while this screen was hidden.
        if (mCurrentSkin != mTvSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId()))) {
            initSkin();
        }
        // Runs on every resume, so key labels, images and learned states changed while this screen
        // was hidden are shown again.
        initView();
    }
}
