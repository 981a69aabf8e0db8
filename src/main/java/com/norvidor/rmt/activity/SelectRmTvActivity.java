/*
 * A remote-control screen for a TV-style infrared device that shows a fixed key pad plus twelve
 * custom keys, marks which keys have a stored button record, and turns a tap into a choice of
 * stored command for another screen. The skin (black or white) is chosen from the sub-table id
 * before the layout is inflated, views are then looked up and given listeners, and on each resume
 * the custom keys and the studied/unstudied backgrounds are rebuilt from the database. Tapping a
 * key reads its numeric view tag as an action index, looks up the button and its codes, and then,
 * by the intent flags and device type, forwards the choice to a group-button, timer, IFTTT-style
 * or scene screen.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.TcSkinUnit;
import com.norvidor.rmt.db.dao.ButtonDataDao;
import com.norvidor.rmt.db.dao.CodeDataDao;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectRmTvActivity extends BaseActivity {
    /**
     * Index values stored on the twelve custom button records, 200 through 211, matched against
     * ButtonData.getIndex() in initView to pick which custom slot a record fills.
     */
    private static final int ACTION_CUSTOM_G1 = 200;
    private static final int ACTION_CUSTOM_G2 = 201;
    private static final int ACTION_CUSTOM_G3 = 202;
    private static final int ACTION_CUSTOM_G4 = 203;
    private static final int ACTION_CUSTOM_G5 = 204;
    private static final int ACTION_CUSTOM_G6 = 205;
    private static final int ACTION_CUSTOM_G7 = 206;
    private static final int ACTION_CUSTOM_G8 = 207;
    private static final int ACTION_CUSTOM_G9 = 208;
    private static final int ACTION_CUSTOM_G10 = 209;
    private static final int ACTION_CUSTOM_G11 = 210;
    private static final int ACTION_CUSTOM_G12 = 211;

    /**
     * Device taken from the intent; its MAC forms part of the custom button image path and the
     * device itself or its id is passed on to the IFTTT and scene screens.
     */
    private ManageDevice     mControlDevice;
    /**
     * Sub-table whose id keys the skin choice and every button lookup in both DAOs, so it must be
     * present in the intent before initSkin runs.
     */
    private SubIRTableData   mSubIRTableData;
    private ButtonDataDao    mButtonDataDao;
    private CodeDataDao      mCodeDataDao;
    /**
     * Routing flags read once in onCreate; sendRmCode checks the edit-group, Eair and device-type
     * case first, then the timer flag, and uses the scene flow when none apply.
     */
    private boolean          mEditGroupButton;
    private int              mDeviceType;
    /**
     * Initialised false here but always overwritten from the intent in onCreate.
     */
    private boolean          mAddRmTimer   = false;
    private boolean          mFromEair;

    private Button           mVolAddButton;
    private Button           mVolReduceButton;
    private Button           mChannelAddButton;
    private Button           mChannelReduceButton;
    private Button           mTvPowerButton;
    private Button           mMenuButton;
    private Button           mOkButton;
    private Button           mReturnButton;
    private Button           mMuteButton;
    private Button           mExitButton;
    private Button           mSwitchButton;
    private Button           mNumStarButton;
    private Button           mNumPoundButton;
    private Button           mNum0Button;
    private Button           mNum1Button;
    private Button           mNum2Button;
    private Button           mNum3Button;
    private Button           mNum4Button;
    private Button           mNum5Button;
    private Button           mNum6Button;
    private Button           mNum7Button;
    private Button           mNum8Button;
    private Button           mNum9Button;

    private Button           mCustomG1Button;
    private Button           mCustomG2Button;
    private Button           mCustomG3Button;
    private Button           mCustomG4Button;
    private Button           mCustomG5Button;
    private Button           mCustomG6Button;
    private Button           mCustomG7Button;
    private Button           mCustomG8Button;
    private Button           mCustomG9Button;
    private Button           mCustomG10Button;
    private Button           mCustomG11Button;
    private Button           mCustomG12Button;

    private ImageView        mLeftImageView;
    private ImageView        mRightImageView;
    private RelativeLayout   mDirectionLayout;
    private ImageView        mUpImageView;
    private ImageView        mDownImageView;
    private Button           mNumKeyboardOpenButton;
    private Button           mNumKeyboardCloseButton;
    private Button           mCustomMoreButton;
    private Button           mCustonCloseButton;

    private LinearLayout     mVolumLayout;
    private LinearLayout     mChannelLayout;
    private TextView         mVolumTextView;
    private TextView         mChannelTextView;
    private LinearLayout     mNumbLayout;
    private LinearLayout     mCustomLayout;

    private ProgressBar      mProgressBar;

    /**
     * One listener instance is shared by the eight volume, channel and direction views; its cached
     * background ids are recomputed on each event, so sharing causes no cross-talk.
     */
    private MyOnTouchListener mOnTouchListener = new MyOnTouchListener();
    private TcSkinUnit       mTvSkinUnit;
    /**
     * 1 means the black layout and drawables, 0 the white ones; every background and text colour
     * choice in this class branches on it.
     */
    private int              mCurrentSkin      = 0;
    private BitmapUtils      mBitmapUtils;

    /**
     * Order matters here: initSkin calls setContentView, so it must run before findView, and
     * setListener needs the views found by findView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mControlDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        // Device type defaults to 10004 when the extra is absent; only 10017 and 10018 get special
        // routing in sendRmCode.
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        initSkin();
        findView();
        setListener();
    }

    /**
     * Custom keys and studied backgrounds are rebuilt on every resume, so buttons learned on
     * another screen show up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Chooses and inflates the layout for the skin stored under this sub-table's id; must run
     * before any findViewById call.
     */
    private void initSkin() {
        mTvSkinUnit = new TcSkinUnit(this);
        // The id is turned into a string because the skin store is keyed by text; a stored value
        // of 1 selects black and any other value, including a missing one, falls to white.
        int tcSkin = mTvSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId()));

        if (tcSkin == 1) {
            setContentView(R.layout.rm_tv_layout_black);
            mCurrentSkin = 1;
        } else {
            setContentView(R.layout.rm_tv_layout_white);
            mCurrentSkin = 0;
        }
    }

    /**
     * Binds every key, panel and label of the inflated layout; both skin layouts must define the
     * same ids or later calls on these fields fail.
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

        // The view with id btn_9 serves as the opener of the numeric panel and btn_cancel as its
        // closer; the digit keys themselves come from the btn_num_* ids below.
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

    /**
     * Fills the custom key slots from stored records, then restyles the fixed keys; SQL errors
     * only skip the custom part, and initButtonBg still runs afterwards.
     */
    private void initView() {
        try {
            // The DAO is created lazily here and in the other DAO users, so whichever runs first
            // builds it from the shared helper.
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            List<ButtonData> list = new ArrayList<ButtonData>();
            // The query result is copied into a fresh list so the loop does not work on the DAO's
            // own collection.
            list.addAll(mButtonDataDao.queryTvCustomButton(mSubIRTableData.getId(), 199));
            // Each record is matched by its index; a record with index 203, for example, styles
            // mCustomG4Button.
            for (int i = 0; i < list.size(); i++) {
                switch (list.get(i).getIndex()) {
                case ACTION_CUSTOM_G1:
                    initCustomButtonBg(mCustomG1Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G2:
                    initCustomButtonBg(mCustomG2Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G3:
                    initCustomButtonBg(mCustomG3Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G4:
                    initCustomButtonBg(mCustomG4Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G5:
                    initCustomButtonBg(mCustomG5Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G6:
                    initCustomButtonBg(mCustomG6Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G7:
                    initCustomButtonBg(mCustomG7Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G8:
                    initCustomButtonBg(mCustomG8Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G9:
                    initCustomButtonBg(mCustomG9Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G10:
                    initCustomButtonBg(mCustomG10Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G11:
                    initCustomButtonBg(mCustomG11Button, list.get(i));
                    break;
                case ACTION_CUSTOM_G12:
                    initCustomButtonBg(mCustomG12Button, list.get(i));
                    break;
                // Records whose index lies outside 200 to 211 leave every custom slot unchanged.
                default:
                    break;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs outside the try so the fixed keys are restyled even when the custom query fails.
        initButtonBg();
    }

    /**
     * Restyles fixed keys by whether each has a stored button: studied keys get the active
     * drawable and text colour, unstudied ones keep what the layout defines.
     */
    private void initButtonBg() {
        int volumeBgResId;
        int channelBgResId;
        // Volume background is picked from four cases: both keys studied gives the full image,
        // only volume-up gives the _up image, only volume-down the _down image, neither gives the
        // inactive image; the same rule is applied to the channel pair below.
        if (isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
            if (mCurrentSkin == 1) {
                volumeBgResId = R.drawable.tv_black_volume;
            } else {
                volumeBgResId = R.drawable.tv_white_volume;
            }
        } else if (isBtnStudied(mVolAddButton) && !isBtnStudied(mVolReduceButton)) {
            if (mCurrentSkin == 1) {
                volumeBgResId = R.drawable.tv_black_volume_activation_up;
            } else {
                volumeBgResId = R.drawable.tv_white_volume_active_up;
            }
        } else if (!isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
            if (mCurrentSkin == 1) {
                volumeBgResId = R.drawable.tv_black_volume_activation_down;
            } else {
                volumeBgResId = R.drawable.tv_white_volume_active_down;
            }
        } else {
            if (mCurrentSkin == 1) {
                volumeBgResId = R.drawable.tv_black_volume_inactive;
            } else {
                volumeBgResId = R.drawable.tv_white_volume_inactive;
            }
        }

        // Channel pair uses the same four-case choice; for example, with only channel-down studied
        // on the white skin the result is tv_white_channelactive_down.
        if (isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
            if (mCurrentSkin == 1) {
                channelBgResId = R.drawable.tv_black_channel;
            } else {
                channelBgResId = R.drawable.tv_white_channel;
            }
        } else if (isBtnStudied(mChannelAddButton) && !isBtnStudied(mChannelReduceButton)) {
            if (mCurrentSkin == 1) {
                channelBgResId = R.drawable.tv_black_channel_activation_up;
            } else {
                channelBgResId = R.drawable.tv_white_channelactive_up;
            }

        } else if (!isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
            if (mCurrentSkin == 1) {
                channelBgResId = R.drawable.tv_black_channel_activation_down;
            } else {
                channelBgResId = R.drawable.tv_white_channelactive_down;
            }
        } else {
            if (mCurrentSkin == 1) {
                channelBgResId = R.drawable.tv_black_channel_inactive;
            } else {
                channelBgResId = R.drawable.tv_white_channel_inactive;
            }

        }

        // Active text colour for the skin, applied below to every studied Button anywhere in the
        // view tree.
        int textColorResId;
        if (mCurrentSkin == 1) {
            textColorResId = R.color.rm_tv_black_textcolor_active;
        } else {
            textColorResId = R.color.rm_tv_white_textcolor_active;
        }
        // A null root view means the recursive text colouring is skipped altogether.
        ViewGroup rootView = CommonUnit.getRootView(this);
        if (rootView != null) {
            seCommontBtnTextColor(rootView, textColorResId);
        }

        // Per key, the skin-specific active drawable is set only when that key is studied;
        // unstudied keys are left untouched, so the layout's inactive look remains.
        if (mCurrentSkin == 1) {
            if (isBtnStudied(mTvPowerButton)) {
                mTvPowerButton.setBackgroundResource(R.drawable.btn_tv_power_black_selector);
            }
            if (isBtnStudied(mMuteButton)) {
                mMuteButton.setBackgroundResource(R.drawable.btn_tv_mute_black_selector);
            }
            // The volume panel background is replaced only when at least one of the two keys is
            // studied, so with neither studied the computed inactive id is not applied and the
            // layout background stays.
            if (isBtnStudied(mVolAddButton) || isBtnStudied(mVolReduceButton)) {
                mVolumLayout.setBackgroundResource(volumeBgResId);
                mVolumTextView.setTextColor(getResources().getColor(R.color.rm_tv_black_textcolor_active));
            }
            if (isBtnStudied(mChannelAddButton) || isBtnStudied(mChannelReduceButton)) {
                mChannelLayout.setBackgroundResource(channelBgResId);
                mChannelTextView.setTextColor(getResources().getColor(R.color.rm_tv_black_textcolor_active));
            }

            // Direction arrows are ImageViews, so their active look is set as the image, not the
            // background.
            if (isBtnStudied(mUpImageView)) {
                mUpImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_black_active_up));
            }
            if (isBtnStudied(mDownImageView)) {
                mDownImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_black_active_down));
            }
            if (isBtnStudied(mLeftImageView)) {
                mLeftImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_black_active_left));
            }
            if (isBtnStudied(mRightImageView)) {
                mRightImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_black_active_right));
            }
        } else {

            if (isBtnStudied(mTvPowerButton)) {
                mTvPowerButton.setBackgroundResource(R.drawable.btn_tv_power_white_selector);
            }
            if (isBtnStudied(mMuteButton)) {
                mMuteButton.setBackgroundResource(R.drawable.btn_tv_mute_white_selector);
            }
            if (isBtnStudied(mVolAddButton) || isBtnStudied(mVolReduceButton)) {
                mVolumLayout.setBackgroundResource(volumeBgResId);
                mVolumTextView.setTextColor(getResources().getColor(R.color.rm_tv_white_textcolor_active));
            }
            if (isBtnStudied(mChannelAddButton) || isBtnStudied(mChannelReduceButton)) {
                mChannelLayout.setBackgroundResource(channelBgResId);
                mChannelTextView.setTextColor(getResources().getColor(R.color.rm_tv_white_textcolor_active));
            }
            if (isBtnStudied(mUpImageView)) {
                mUpImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_white_active_up));
            }
            if (isBtnStudied(mDownImageView)) {
                mDownImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_white_active_down));
            }
            if (isBtnStudied(mLeftImageView)) {
                mLeftImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_white_active_left));
            }
            if (isBtnStudied(mRightImageView)) {
                mRightImageView.setImageDrawable(getResources().getDrawable(R.drawable.tv_white_active_right));
            }
        }
    }

    /**
     * True when the view's tag parses to an action index that has a stored button for this
     * sub-table; any SQL or parse failure yields false.
     */
    private boolean isBtnStudied(View view) {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            // A view with no tag gives the text "null", which fails to parse and makes the key
            // count as unstudied; a tag of "5" looks up action index 5.
            int parseInt = Integer.parseInt(String.valueOf(view.getTag()));
            // Only existence matters: a non-null record means studied, and a null result means
            // false.
            ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), parseInt);
            return buttonData != null;
        } catch (SQLException e) {
        } catch (NumberFormatException e) {
        }
        // Reached only after a caught exception, so lookup or parse failures read as not studied.
        return false;
    }

    /**
     * Same existence check as the view version, but with the action index passed directly instead
     * of read from a tag.
     */
    private boolean isBtnStudied(int id) {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), id);
            return buttonData != null;
        } catch (SQLException e) {
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Loads the record's stored background image onto the key and sets its label; the label is set
     * at once, while the image arrives later through the callback.
     */
    private void initCustomButtonBg(final Button button, ButtonData buttonData) {
        // The image path is the IR data folder, then the device MAC, then the file name stored on
        // the button record, each joined with the platform separator.
        mBitmapUtils.display(button,
                Settings.IR_DATA_PATH + File.separator + mControlDevice.getDeviceMac() + File.separator
                        + buttonData.getBackground(), new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // A loaded bitmap becomes the key's background instead of an image
                        // content, so the button keeps its text on top.
                        container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        // When the image cannot be loaded, the key falls back to the common
                        // selector of the current skin, white for 0 and black otherwise.
                        if (mCurrentSkin == 0) {

                            container.setBackgroundResource(R.drawable.btn_tv_common_white_selector);
                        } else {
                            container.setBackgroundResource(R.drawable.btn_tv_common_black_selector);
                        }
                    }
                });
        // The stored button name becomes the key text whatever happens to the image load.
        button.setText(buttonData.getName());
    }

    /**
     * Walks the view tree depth first, colouring each studied Button and descending into every
     * nested ViewGroup.
     */
    private void seCommontBtnTextColor(ViewGroup viewGroup, int resId) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            // A Button whose tag is missing or not numeric fails the studied check; since a Button
            // is not a ViewGroup, it is then left as is.
            if (childView instanceof Button && isBtnStudied(childView)) {
                ((Button) childView).setTextColor(getResources().getColor(resId));
            } else if (childView instanceof ViewGroup) {
                // Recursion goes into containers at any depth, so keys inside nested panels are
                // reached too.
                seCommontBtnTextColor((ViewGroup) childView, resId);
            }
        }
    }

    /**
     * Panel toggles only change visibility; every key that sends a command shares one click
     * listener, and the eight keys with pressed-state artwork also share one touch listener.
     */
    private void setListener() {
        // Opening the numeric panel only makes it visible; the digit keys inside already have
        // their click listener from below.
        mNumKeyboardOpenButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                mNumbLayout.setVisibility(View.VISIBLE);
            }
        });

        mNumKeyboardCloseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                mNumbLayout.setVisibility(View.GONE);
            }
        });

        mCustomMoreButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                mCustomLayout.setVisibility(View.VISIBLE);
            }
        });

        mCustonCloseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                mCustomLayout.setVisibility(View.GONE);
            }
        });

        // Each of these views must carry an integer tag, which the shared listener reads as the
        // action index to send.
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

        // Only the volume, channel and direction keys get the touch listener, because their
        // pressed look is drawn on the surrounding panel, not on the key itself.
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
     * Converts a tap into an action index taken from the view tag and hands it to sendRmCode.
     */
    private View.OnClickListener mButtonSingClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // String.valueOf turns the tag object into text before parsing, so an integer tag and
            // a string tag of the same digits give the same index.
            int action = Integer.parseInt(String.valueOf(v.getTag()));
            sendRmCode(action);
        }
    };

    /**
     * Swaps the shared panel background to a pressed image on touch down and back to the resting
     * image on touch up, for studied keys only.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        /**
         * Resting background ids, recomputed at the start of each event before use; a zero value
         * is never applied because no background is set until after they are filled.
         */
        private int volumeBgResId     = 0;
        private int channelBgResId    = 0;
        private int directionBgResId = 0;

        private MyOnTouchListener() {
        }

        /**
         * Always returns false so the event is not consumed and the click listener still fires to
         * send the code.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Unstudied keys get no pressed feedback; the event falls through to the final return
            // false.
            if (isBtnStudied(view)) {
                // Same four-case choice as in initButtonBg, repeated so that the image restored on
                // release matches which keys of the pair are studied.
                if (isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
                    if (mCurrentSkin == 1) {
                        volumeBgResId = R.drawable.tv_black_volume;
                    } else {
                        volumeBgResId = R.drawable.tv_white_volume;
                    }
                } else if (isBtnStudied(mVolAddButton) && !isBtnStudied(mVolReduceButton)) {
                    if (mCurrentSkin == 1) {
                        volumeBgResId = R.drawable.tv_black_volume_activation_up;
                    } else {
                        volumeBgResId = R.drawable.tv_white_volume_active_up;
                    }
                } else if (!isBtnStudied(mVolAddButton) && isBtnStudied(mVolReduceButton)) {
                    if (mCurrentSkin == 1) {
                        volumeBgResId = R.drawable.tv_black_volume_activation_down;
                    } else {
                        volumeBgResId = R.drawable.tv_white_volume_active_down;
                    }
                } else {
                    if (mCurrentSkin == 1) {
                        volumeBgResId = R.drawable.tv_black_volume_inactive;
                    } else {
                        volumeBgResId = R.drawable.tv_white_volume_inactive;
                    }
                }

                if (isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
                    if (mCurrentSkin == 1) {
                        channelBgResId = R.drawable.tv_black_channel;
                    } else {
                        channelBgResId = R.drawable.tv_white_channel;
                    }
                } else if (isBtnStudied(mChannelAddButton) && !isBtnStudied(mChannelReduceButton)) {
                    if (mCurrentSkin == 1) {
                        channelBgResId = R.drawable.tv_black_channel_activation_up;
                    } else {
                        channelBgResId = R.drawable.tv_white_channelactive_up;
                    }

                } else if (!isBtnStudied(mChannelAddButton) && isBtnStudied(mChannelReduceButton)) {
                    if (mCurrentSkin == 1) {
                        channelBgResId = R.drawable.tv_black_channel_activation_down;
                    } else {
                        channelBgResId = R.drawable.tv_white_channelactive_down;
                    }
                } else {
                    if (mCurrentSkin == 1) {
                        channelBgResId = R.drawable.tv_black_channel_inactive;
                    } else {
                        channelBgResId = R.drawable.tv_white_channel_inactive;
                    }
                }

                // The direction pad has a single resting image per skin, whatever arrows are
                // studied.
                if (mCurrentSkin == 1) {
                    directionBgResId = R.drawable.tv_black_direction;
                } else {
                    directionBgResId = R.drawable.tv_white_direction;
                }

                // Dispatches by view id; each case sets a pressed image on ACTION_DOWN and
                // restores the resting one on ACTION_UP, and any other action breaks out and
                // returns false.
                switch (view.getId()) {
                case R.id.btn_vol_add:
                    // The pressed image covers the whole volume panel, for example
                    // tv_black_volume_pre_add on the black skin when volume-up goes down.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mVolumLayout.setBackgroundResource(R.drawable.tv_black_volume_pre_add);
                        } else {
                            mVolumLayout.setBackgroundResource(R.drawable.tv_white_volume_add);
                        }
                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release the panel gets the four-case resting image computed above,
                        // not necessarily the fully active one.
                        mVolumLayout.setBackgroundResource(volumeBgResId);
                        return false;
                    }
                    break;

                // Volume-down mirrors volume-up with the minus artwork and shares the same resting
                // image on release.
                case R.id.btn_vol_reduce:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mVolumLayout.setBackgroundResource(R.drawable.tv_black_volume_pre_minus);
                        } else {
                            mVolumLayout.setBackgroundResource(R.drawable.tv_white_volume_minus);
                        }
                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mVolumLayout.setBackgroundResource(volumeBgResId);
                        return false;
                    }
                    break;

                case R.id.btn_channel_add:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mChannelLayout.setBackgroundResource(R.drawable.tv_black_channel_up_pre);
                        } else {
                            mChannelLayout.setBackgroundResource(R.drawable.tv_white_channel_up);
                        }
                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mChannelLayout.setBackgroundResource(channelBgResId);
                        return false;
                    }
                    break;

                case R.id.btn_channel_reduce:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mChannelLayout.setBackgroundResource(R.drawable.tv_black_channel_down_pre);
                        } else {
                            mChannelLayout.setBackgroundResource(R.drawable.tv_white_channel_down);
                        }
                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mChannelLayout.setBackgroundResource(channelBgResId);
                        return false;
                    }
                    break;

                // The four arrows all draw their pressed state on mDirectionLayout and restore
                // tv_black_direction or tv_white_direction on release.
                case R.id.btn_tv_up:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_black_direction_up);
                        } else {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_white_direction_up);
                        }
                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mDirectionLayout.setBackgroundResource(directionBgResId);
                        return false;
                    }
                    break;

                case R.id.btn_tv_down:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_black_direction_down);
                        } else {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_white_direction_down);
                        }

                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mDirectionLayout.setBackgroundResource(directionBgResId);
                        return false;
                    }
                    break;

                case R.id.btn_tv_left:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_black_direction_left);
                        } else {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_white_direction_left);
                        }
                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mDirectionLayout.setBackgroundResource(directionBgResId);
                        return false;
                    }
                    break;

                case R.id.btn_tv_right:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mCurrentSkin == 1) {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_black_direction_right);
                        } else {
                            mDirectionLayout.setBackgroundResource(R.drawable.tv_white_direction_right);
                        }

                        return false;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mDirectionLayout.setBackgroundResource(directionBgResId);
                        return false;
                    }
                    break;
                }
            }

            // Reached for unstudied keys and for actions other than down and up; returning false
            // keeps normal click handling.
            return false;
        }
    }

    /**
     * send button code
     * 
     * 
     * @param action button index
     */
    private void sendRmCode(int action) {
        // Delegates with isOneButton set to true.
        sendRmCode(action, true);
    }

    /**
     * send button code
     * 
     * 
     * @param action button index
     */
    private void sendRmCode(int action, boolean isOneButton) {
        // Looks up the button and its codes for the action index, then routes by the intent flags;
        // an SQL error is only logged and nothing is started.
        try {
            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }

            // A null record means no key was learned for this action index, so the user sees the
            // unstudied toast and nothing is sent on.
            final ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), action);
            if (buttonData == null) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }

            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }

            // Codes are fetched by the button record's own id, not by the action index.
            List dataList = mCodeDataDao.queryCodeByButtonId(buttonData.getId());

            // A stored button with no code rows is treated the same as an unstudied one.
            if (dataList == null || dataList.isEmpty()) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }

            final Intent intent = new Intent();
            // Edit-group mode, the Eair flag and device types 10017 and 10018 all take the
            // single-code path and pass one code record on.
            if (mEditGroupButton || mFromEair || mDeviceType == 10017
                    || mDeviceType == 10018) {

                // Keys holding more than one code, such as a group button, cannot be chosen on
                // this path; the user is warned and nothing is started.
                if (dataList.size() > 1) {
                    CommonUnit.toastShow(this, R.string.not_select_group_button);
                    return;
                }

                // add&edit ifttt
                intent.putExtra("INTENT_CODE_DATA", (Serializable) dataList.get(0));

                // In edit-group mode the intent skips the naming dialog and is started by the
                // shared code at the end of the method.
                if (mEditGroupButton) {
                    intent.setClass(this, RmGroupButtonStudyActivity.class);
                } else {
                    // Otherwise the user names the command in a dialog prefilled with the button
                    // name, and the target screen is chosen only after confirmation.
                    BLAlert.showEditAlert(SelectRmTvActivity.this, R.string.input_order_name_hint, buttonData.getName(),
                            new BLAlert.OnAlertClick() {
                                @Override
                                public void onClick(String explain) {
                                    // Device and chosen name are added to the intent that already
                                    // holds the code record; type 10017 goes to the IPC IFTTT
                                    // screen, 10018 to the S1 command screen, and anything else to
                                    // the A1 IFTTT screen.
                                    intent.putExtra("INTENT_DEVICE", mControlDevice);
                                    intent.putExtra("INTENT_NAME", explain);
                                    if (mDeviceType == 10017) {
                                        intent.setClass(SelectRmTvActivity.this, IPCSetIFTTTActivity.class);
                                    } else if (mDeviceType == 10018) {
                                        intent.setClass(SelectRmTvActivity.this, S1SelectCommandActivity.class);
                                    } else {
                                        intent.setClass(SelectRmTvActivity.this, A1AddIFTTTActivity.class);
                                    }
                                    // The transition is applied through the parent activity, so
                                    // this screen is expected to run embedded in one; this screen
                                    // then finishes.
                                    startActivity(intent);
                                    getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                    finish();
                                }
                            });
                    // Returning here keeps the shared startActivity below from firing before the
                    // dialog is confirmed.
                    return;
                }

            } else if (mAddRmTimer) {
                // add timer task
                intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                // The timer screen receives the button record, the sub-table and the timer flag,
                // and is started by the shared code below without finishing this screen.
                intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                intent.setClass(SelectRmTvActivity.this, RmAddTimerTaskActivity.class);

            } else {
                // add&edit scene
                BLAlert.showEditAlert(SelectRmTvActivity.this, R.string.input_order_name_hint, buttonData.getName(),
                        new BLAlert.OnAlertClick() {
                            @Override
                            public void onClick(String explain) {
                                // The scene screen receives the button record id, the device id
                                // and the name typed by the user, then this screen finishes.
                                intent.putExtra("INTENT_ACTION", buttonData.getId());
                                intent.putExtra("INTENT_DEVICE_ID", mControlDevice.getId());
                                intent.putExtra("INTENT_NAME", explain);
                                intent.setClass(SelectRmTvActivity.this, AddSceneActivity.class);
                                startActivity(intent);
                                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                finish();
                            }
                        });
                // Return so nothing is started until the dialog is confirmed.
                return;
            }

            // Shared launch for the edit-group and timer paths only; the dialog paths returned
            // earlier.
            startActivity(intent);
            getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);

        } catch (SQLException e) {
            // The exception is only logged; the user gets no toast for a database failure.
            e.printStackTrace();
        }
    }
}
