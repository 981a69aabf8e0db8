/*
 * Shows a sound-system remote control for one sub-remote and sends stored infrared codes through
 * RmUnit when its buttons are tapped. Every button carries a numeric view tag that works as its
 * index; each tap or long press parses that tag and looks up the matching ButtonData and CodeData
 * rows for the current sub-remote. A tap on a button with no stored code starts learning instead
 * of sending. A long press opens a menu for learning, editing, timers or group learning, and the
 * menu depends on the device type. The skin stored for the sub-remote picks the layout, and after
 * each inflation findView, setListener and initView must run in that order, because a new content
 * view replaces every button reference and listener.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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

public class RmSoundActivity extends BaseActivity {

    /**
     * Both DAOs are created lazily. Every method that uses one checks for null first, so any of
     * them can be the first caller.
     */
    private ButtonDataDao mButtonDataDao;
    private CodeDataDao mCodeDataDao;
    /**
     * Comes from the launching intent under "INTENT_SUB_RM". Its id scopes every button lookup and
     * the skin setting, and it is passed on to the edit, timer and group-study screens.
     */
    private SubIRTableData mSubIRTableData;
    private BitmapUtils mBitmapUtils;
    private TcSkinUnit mSkinUnit;

    /**
     * Filled once in initDialogArray. The position of an item in each list is the whichId the
     * alert callbacks switch on, so reordering a list means changing the matching switch.
     */
    private List<BLGrildItem> mRM1DialogItemList = new ArrayList<BLGrildItem>();
    private List<BLGrildItem> mRM2DialogItemList = new ArrayList<BLGrildItem>();
    private List<BLGrildItem> mRM2CommonDialogItemList = new ArrayList<BLGrildItem>();
    private List<BLGrildItem> mCustomButtonDialogItemList = new ArrayList<BLGrildItem>();

    private RmUnit mRmUnit;
    private ManageDevice mDevice;
    /**
     * Set in a send's onPreExecute and cleared in its onPostExecute. While it is true, sendRmCode
     * returns at once, so taps made during a send are dropped, not queued.
     */
    private boolean mInSendCode = false;

    // 设置皮肤 0白色 1黑色
    private int mCurrentSkin = 0;

    private Button mMuteButton; // 静音
    private Button mPowerButton; // 电源
    private Button mOkButton; // 确定
    private Button mLeftButton; // 左
    private Button mRightButton; // 右
    private Button mUpButton; // 上
    private Button mDownButton; // 下
    private Button mBackButton; // 返回
    private Button mStopButton; // 停止
    private Button mPreButton; // 前一首
    private Button mNextButton; // 下一首
    private Button mMenuButton; // 菜单
    private Button mChannelButton; // 频道
    private Button mLoopButton; // 循环
    private Button mSettingsButton; // 设置
    private Button mCustomMoreButton; // 自定义按键,更多

    private Button mCustomG1Button;
    private Button mCustomG2Button;
    private Button mCustomG3Button;
    private Button mCustomG4Button;
    private Button mCustomG5Button;
    private Button mCustomG6Button;
    private Button mCustomG7Button;
    private Button mCustomG8Button;
    private Button mCustomG9Button;
    private Button mCustomG10Button;
    private Button mCustomG11Button;
    private Button mCustomG12Button;

    private Button mCustonCloseButton; // 自定义按键,关闭
    private LinearLayout mCustomLayout; // 自定义按键

    private ProgressBar mProgressBar;

    /**
     * Shared by every fixed and custom button for normal taps. The tag is cast to String and
     * parsed, so each button using this listener needs a numeric String tag in its layout.
     */
    OnClickListener onSingleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            sendRmCode(Integer.parseInt((String) v.getTag()));
        }

    };

    /**
     * Handles long presses on the fixed buttons. String.valueOf is used on the tag, so the cast to
     * String is not needed here.
     */
    private OnLongClickListener mButtOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            final int index = Integer.parseInt(String.valueOf(v.getTag()));
            commonButtonLongClick(index);

            // Returning true consumes the long press, so the normal click is not delivered on
            // release.
            return true;
        }
    };

    /**
     * Handles long presses on the twelve custom buttons. Device type 10000 gets three items (edit,
     * single learn, scene learn). Other devices get four, with the timer inserted at position 1,
     * which moves single learning to 2 and scene learning to 3.
     */
    private OnLongClickListener mCoustomButtOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            final int index = Integer.parseInt(String.valueOf(v.getTag()));

            // Cases 0 to 2 here match the item order of mRM1DialogItemList.
            if (mDevice.getDeviceType() == 10000) {
                BLGrildAlert.showAlert(RmSoundActivity.this, null, mRM1DialogItemList,
                        new OnAlertSelectId() {

                            @Override
                            public void onClick(int whichId) {

                                switch (whichId) {
                                    case 0:
                                        toEditCoustomButtonActivity(index);
                                        break;
                                    case 1:
                                        intoStudyCode(index);
                                        break;
                                    case 2:
                                        toGroupButtonStudyActivty(index);
                                    default:
                                        break;
                                }
                            }
                        }).show();
            } else {
                // Cases 0 to 3 here match the item order of mRM2DialogItemList.
                BLGrildAlert.showAlert(RmSoundActivity.this, null, mRM2DialogItemList,
                        new OnAlertSelectId() {

                            @Override
                            public void onClick(int whichId) {

                                switch (whichId) {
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
                                    default:
                                        break;
                                }

                            }
                        }).show();
            }

            // Same as above: the press is consumed, so the click listener does not run on
            // release.
            return true;
        }
    };

    /**
     * For device type 10000, a long press on a fixed button goes straight to learning. Other
     * devices get the two-item timer/learn menu from showStudy.
     */
    private void commonButtonLongClick(final int index) {

        if (mDevice.getDeviceType() == 10000) {
            intoStudyCode(index);
        } else {
            showStudy(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device and the sub-remote must both be set before initSkin runs. initView queries by
        // sub-remote id, and initCustomButtonBg builds image paths from the device MAC.
        mDevice = RmtApplaction.mControlDevice;

        Intent intent = getIntent();

        mSubIRTableData = (SubIRTableData) intent
                .getSerializableExtra("INTENT_SUB_RM");

        setTitle(mSubIRTableData.getName());

        mRmUnit = new RmUnit(mDevice, this);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
        mSkinUnit = new TcSkinUnit(this);

        // initDialogArray appends to the lists without clearing them, so it must run only once per
        // activity instance, as it does here.
        initDialogArray();
        initSkin();
    }

    /**
     * The black layout is used when the stored skin for this sub-remote's id is 1. Any other
     * value, including 0, gives the white layout, and mCurrentSkin records which one was chosen.
     */
    private void initSkin() {
        if (mSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId())) == 1) {
            setContentView(R.layout.rm_sound_layout_black);
            mCurrentSkin = 1;
        } else {
            setContentView(R.layout.rm_sound_layout_white);
            mCurrentSkin = 0;
        }
        // setContentView replaced every view, so buttons are looked up again first, then listeners
        // are attached, then backgrounds and names are loaded from the database.
        findView();
        setListener();
        initView();
    }

    @Override
    public void onGestureClick() {
        super.onGestureClick();
        // Rebuilds the layout from the stored skin after the base class has handled the gesture.
        initSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The layout is rebuilt only when the stored skin differs from the one currently shown,
        // for example after it was changed in another screen.
        if (mCurrentSkin != mSkinUnit
                .getTcSkin(String.valueOf(mSubIRTableData.getId()))) {
            initSkin();
        }

        // Runs on every resume so that names, images and learned states changed in the edit or
        // learning screens are shown. On first start this repeats the initView already done in
        // onCreate.
        initView();
    }

    /**
     * Each id must exist in both the white and the black layout. Otherwise the field stays null
     * and setListener fails on it.
     */
    private void findView() {
        mMuteButton = (Button) findViewById(R.id.bt_rm_sound_mute);
        mPowerButton = (Button) findViewById(R.id.bt_rm_sound_power);
        mOkButton = (Button) findViewById(R.id.bt_sound_ok);
        mLeftButton = (Button) findViewById(R.id.bt_sound_left);
        mRightButton = (Button) findViewById(R.id.bt_sound_right);
        mUpButton = (Button) findViewById(R.id.bt_sound_up);
        mDownButton = (Button) findViewById(R.id.bt_sound_down);
        mBackButton = (Button) findViewById(R.id.bt_sound_back);
        mStopButton = (Button) findViewById(R.id.bt_sound_stop);
        mPreButton = (Button) findViewById(R.id.bt_sound_pre);
        mNextButton = (Button) findViewById(R.id.bt_sound_next);
        mMenuButton = (Button) findViewById(R.id.bt_sound_menu);
        mChannelButton = (Button) findViewById(R.id.bt_sound_channel);
        mLoopButton = (Button) findViewById(R.id.bt_sound_loop);
        mSettingsButton = (Button) findViewById(R.id.bt_sound_setting);

        mCustomMoreButton = (Button) findViewById(R.id.bt_sound_more);
        mCustonCloseButton = (Button) findViewById(R.id.btn_custom_close);
        mCustomLayout = (LinearLayout) findViewById(R.id.custom_more_layout);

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
    }

    /**
     * Loads the custom-button records for this sub-remote and gives each one its image and name.
     * Records whose index is outside 200–211 are ignored. If a SQLException occurs, the custom
     * buttons keep their layout defaults, but initButtonBg still runs.
     */
    private void initView() {

        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }

            // 自定义按键的索引从200到211
            List<ButtonData> tmpCodeArray = new ArrayList<ButtonData>();
            // The second argument, 199, is passed to the DAO as it stands; its filtering happens
            // inside queryTvCustomButton.
            tmpCodeArray.addAll(mButtonDataDao.queryTvCustomButton(
                    mSubIRTableData.getId(), 199));

            for (int i = 0; i < tmpCodeArray.size(); i++) {

                // Index 200 + n maps to custom button G(n+1). For example, a record with index 205
                // goes to mCustomG6Button.
                switch (tmpCodeArray.get(i).getIndex()) {
                    case 200:
                        initCustomButtonBg(mCustomG1Button, tmpCodeArray.get(i));
                        break;
                    case 201:
                        initCustomButtonBg(mCustomG2Button, tmpCodeArray.get(i));
                        break;
                    case 202:
                        initCustomButtonBg(mCustomG3Button, tmpCodeArray.get(i));
                        break;
                    case 203:
                        initCustomButtonBg(mCustomG4Button, tmpCodeArray.get(i));
                        break;
                    case 204:
                        initCustomButtonBg(mCustomG5Button, tmpCodeArray.get(i));
                        break;
                    case 205:
                        initCustomButtonBg(mCustomG6Button, tmpCodeArray.get(i));
                        break;
                    case 206:
                        initCustomButtonBg(mCustomG7Button, tmpCodeArray.get(i));
                        break;
                    case 207:
                        initCustomButtonBg(mCustomG8Button, tmpCodeArray.get(i));
                        break;
                    case 208:
                        initCustomButtonBg(mCustomG9Button, tmpCodeArray.get(i));
                        break;
                    case 209:
                        initCustomButtonBg(mCustomG10Button, tmpCodeArray.get(i));
                        break;
                    case 210:
                        initCustomButtonBg(mCustomG11Button, tmpCodeArray.get(i));
                        break;
                    case 211:
                        initCustomButtonBg(mCustomG12Button, tmpCodeArray.get(i));
                        break;
                    default:
                        break;
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        initButtonBg();
    }

    /**
     * First gives every learned button in the view tree the skin's active text colour. Then it
     * gives each learned fixed button its skin-specific selector background. Unlearned buttons
     * keep the look defined in the layout.
     */
    private void initButtonBg() {

        int tColor = R.color.rm_tv_white_textcolor_active;

        if (mCurrentSkin == 1) {
            tColor = R.color.rm_tv_black_textcolor_active;
        }

        // If no root view is returned, the text recolouring is skipped, but the background pass
        // below still runs.
        final ViewGroup viewGroup = CommonUnit.getRootView(this);

        if (viewGroup != null) {
            seCommontBtnTextColor(viewGroup, tColor);
        }

        if (mCurrentSkin == 1) {

            if (isBtnStudied(mMuteButton)) {
                mMuteButton.setBackgroundResource(R.drawable.btn_sound_b_mute_selector);
            }

            if (isBtnStudied(mPowerButton)) {
                mPowerButton.setBackgroundResource(R.drawable.btn_sound_b_power_selector);
            }

            if (isBtnStudied(mBackButton)) {
                mBackButton.setBackgroundResource(R.drawable.btn_sound_b_back_selector);
            }

            if (isBtnStudied(mStopButton)) {
                mStopButton.setBackgroundResource(R.drawable.btn_sound_b_stop_selector);
            }

            if (isBtnStudied(mPreButton)) {
                mPreButton.setBackgroundResource(R.drawable.btn_sound_b_pre_selector);
            }

            if (isBtnStudied(mNextButton)) {
                mNextButton.setBackgroundResource(R.drawable.btn_sound_b_last_selector);
            }

            // Menu and Channel change only their text colour, not their background.
            if (isBtnStudied(mMenuButton)) {
                mMenuButton.setTextColor(getResources().getColor(
                        R.drawable.color_sound_b));
            }

            if (isBtnStudied(mChannelButton)) {
                mChannelButton.setTextColor(getResources().getColor(
                        R.drawable.color_sound_b));
            }

            if (isBtnStudied(mLoopButton)) {
                mLoopButton.setBackgroundResource(R.drawable.btn_sound_b_loop_selector);
            }

            if (isBtnStudied(mSettingsButton)) {
                mSettingsButton.setBackgroundResource(R.drawable.btn_sound_b_setting_selector);
            }

            if (isBtnStudied(mOkButton)) {
                mOkButton.setBackgroundResource(R.drawable.btn_sound_b_play_selector);
            }

            if (isBtnStudied(mUpButton)) {
                mUpButton.setBackgroundResource(R.drawable.btn_sound_b_up_selector);
            }

            if (isBtnStudied(mDownButton)) {
                mDownButton.setBackgroundResource(R.drawable.btn_sound_b_down_selector);
            }

            if (isBtnStudied(mLeftButton)) {
                mLeftButton.setBackgroundResource(R.drawable.btn_sound_b_left_selector);
            }

            if (isBtnStudied(mRightButton)) {
                mRightButton.setBackgroundResource(R.drawable.btn_sound_b_right_selector);
            }

        } else {
            if (isBtnStudied(mMuteButton)) {
                mMuteButton.setBackgroundResource(R.drawable.btn_sound_w_mute_selector);
            }

            if (isBtnStudied(mPowerButton)) {
                mPowerButton.setBackgroundResource(R.drawable.btn_sound_w_power_selector);
            }

            if (isBtnStudied(mBackButton)) {
                mBackButton.setBackgroundResource(R.drawable.btn_sound_w_back_selector);
            }

            if (isBtnStudied(mStopButton)) {
                mStopButton.setBackgroundResource(R.drawable.btn_sound_w_stop_selector);
            }

            if (isBtnStudied(mPreButton)) {
                mPreButton.setBackgroundResource(R.drawable.btn_sound_w_pre_selector);
            }

            if (isBtnStudied(mNextButton)) {
                mNextButton.setBackgroundResource(R.drawable.btn_sound_w_last_selector);
            }

            if (isBtnStudied(mMenuButton)) {
                mMenuButton.setTextColor(getResources().getColor(
                        R.drawable.color_sound_w));
            }

            if (isBtnStudied(mChannelButton)) {
                mChannelButton.setTextColor(getResources().getColor(
                        R.drawable.color_sound_w));
            }

            if (isBtnStudied(mLoopButton)) {
                mLoopButton.setBackgroundResource(R.drawable.btn_sound_w_loop_selector);
            }

            if (isBtnStudied(mSettingsButton)) {
                mSettingsButton.setBackgroundResource(R.drawable.btn_sound_w_setting_selector);
            }

            if (isBtnStudied(mOkButton)) {
                mOkButton.setBackgroundResource(R.drawable.btn_sound_w_play_selector);
            }

            if (isBtnStudied(mUpButton)) {
                mUpButton.setBackgroundResource(R.drawable.btn_sound_w_up_selector);
            }

            if (isBtnStudied(mDownButton)) {
                mDownButton.setBackgroundResource(R.drawable.btn_sound_w_down_selector);
            }

            if (isBtnStudied(mLeftButton)) {
                mLeftButton.setBackgroundResource(R.drawable.btn_sound_w_left_selector);
            }

            if (isBtnStudied(mRightButton)) {
                mRightButton.setBackgroundResource(R.drawable.btn_sound_w_right_selector);
            }

        }
    }

    /**
     * Loads the image from IR_DATA_PATH/<device MAC>/<background file name>. For example,
     * background "icon_7.png" resolves to .../<mac>/icon_7.png. If loading fails, the common
     * selector for the current skin is used instead.
     */
    private void initCustomButtonBg(final Button pView, ButtonData pButtonData) {

        mBitmapUtils.display(pView,
                Settings.IR_DATA_PATH + File.separator
                        + mDevice.getDeviceMac() + File.separator
                        + pButtonData.getBackground(),
                new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View pContainer, String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {

                        pContainer.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        // mCurrentSkin is read when the callback runs, not when display was
                        // called. So a skin change in between decides which fallback is used.
                        if (mCurrentSkin == 0) {
                            container.setBackgroundResource(R.drawable.btn_tv_common_white_selector);
                        } else {
                            container.setBackgroundResource(R.drawable.btn_tv_common_black_selector);
                        }
                    }

                });

        // The name is set right away, independent of whether the image load later succeeds or
        // fails.
        pView.setText(pButtonData.getName());
    }

    /**
     * Every tap goes through this overload, so the progress bar is shown for each send.
     */
    private void sendRmCode(final int pButtonIndex) {

        sendRmCode(pButtonIndex, true);
    }

    /**
     * Sends all stored codes for the button at this index. If there is no ButtonData row, or the
     * row has no codes, it calls studyButton instead and nothing is sent. A SQLException is
     * printed and nothing is sent.
     */
    private void sendRmCode(final int pButtonIndex, final boolean showProgress) {

        if (mInSendCode) {
            return;
        }

        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }

            ButtonData tmpButtonData = mButtonDataDao.checkButtonExist(
                    mSubIRTableData.getId(), pButtonIndex);

            // An unknown index leads into learning, so tapping an unlearned button is how the user
            // first assigns it a code.
            if (tmpButtonData == null) {
                studyButton(pButtonIndex);
                return;
            }

            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }

            List<CodeData> tmpCodeDataList = mCodeDataDao
                    .queryCodeByButtonId(tmpButtonData.getId());

            if (tmpCodeDataList == null || tmpCodeDataList.isEmpty()) {
                studyButton(pButtonIndex);
                return;
            }

            // The whole code list for the button goes to RmUnit in one call. The two callbacks set
            // and clear mInSendCode around it.
            mRmUnit.sendRmCode(tmpCodeDataList, new AsyncTaskCallBack() {

                @Override
                public void onPreExecute() {
                    mInSendCode = true;
                    if (showProgress)
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPostExecute(SendDataResultInfo pResultInfo) {
                    mInSendCode = false;
                    // Hidden on every completion, even when showProgress was false and it was
                    // never shown.
                    mProgressBar.setVisibility(View.GONE);
                }

            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after findView on each new layout. The More and Close buttons only toggle the
     * custom panel, and the other buttons share the tap and long-press listeners defined above.
     */
    private void setListener() {

        mCustomMoreButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mCustomLayout.setVisibility(View.VISIBLE);
            }
        });

        mCustonCloseButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                mCustomLayout.setVisibility(View.GONE);
            }
        });

        mMuteButton.setOnClickListener(onSingleClickListener);
        mPowerButton.setOnClickListener(onSingleClickListener);
        mOkButton.setOnClickListener(onSingleClickListener);
        mLeftButton.setOnClickListener(onSingleClickListener);
        mRightButton.setOnClickListener(onSingleClickListener);
        mUpButton.setOnClickListener(onSingleClickListener);
        mDownButton.setOnClickListener(onSingleClickListener);
        mBackButton.setOnClickListener(onSingleClickListener);
        mStopButton.setOnClickListener(onSingleClickListener);
        mPreButton.setOnClickListener(onSingleClickListener);
        mNextButton.setOnClickListener(onSingleClickListener);
        mMenuButton.setOnClickListener(onSingleClickListener);
        mChannelButton.setOnClickListener(onSingleClickListener);
        mLoopButton.setOnClickListener(onSingleClickListener);
        mSettingsButton.setOnClickListener(onSingleClickListener);
        mCustomG1Button.setOnClickListener(onSingleClickListener);
        mCustomG2Button.setOnClickListener(onSingleClickListener);
        mCustomG3Button.setOnClickListener(onSingleClickListener);
        mCustomG4Button.setOnClickListener(onSingleClickListener);
        mCustomG5Button.setOnClickListener(onSingleClickListener);
        mCustomG6Button.setOnClickListener(onSingleClickListener);
        mCustomG7Button.setOnClickListener(onSingleClickListener);
        mCustomG8Button.setOnClickListener(onSingleClickListener);
        mCustomG9Button.setOnClickListener(onSingleClickListener);
        mCustomG10Button.setOnClickListener(onSingleClickListener);
        mCustomG11Button.setOnClickListener(onSingleClickListener);
        mCustomG12Button.setOnClickListener(onSingleClickListener);

        mMuteButton.setOnLongClickListener(mButtOnLongClickListener);
        mPowerButton.setOnLongClickListener(mButtOnLongClickListener);
        mOkButton.setOnLongClickListener(mButtOnLongClickListener);
        mLeftButton.setOnLongClickListener(mButtOnLongClickListener);
        mRightButton.setOnLongClickListener(mButtOnLongClickListener);
        mUpButton.setOnLongClickListener(mButtOnLongClickListener);
        mDownButton.setOnLongClickListener(mButtOnLongClickListener);
        mBackButton.setOnLongClickListener(mButtOnLongClickListener);
        mStopButton.setOnLongClickListener(mButtOnLongClickListener);
        mPreButton.setOnLongClickListener(mButtOnLongClickListener);
        mNextButton.setOnLongClickListener(mButtOnLongClickListener);
        mMenuButton.setOnLongClickListener(mButtOnLongClickListener);
        mChannelButton.setOnLongClickListener(mButtOnLongClickListener);
        mLoopButton.setOnLongClickListener(mButtOnLongClickListener);
        mSettingsButton.setOnLongClickListener(mButtOnLongClickListener);
        // The More button shares the fixed-button long-press listener, so its long press is
        // handled through the index parsed from its own tag.
        mCustomMoreButton.setOnLongClickListener(mButtOnLongClickListener);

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
    }

    /**
     * Builds four shared item objects and reuses them across the lists. The lists are: RM1 = edit,
     * single, scene; RM2 = edit, timer, single, scene; RM2Common = timer, single; custom = single,
     * scene.
     */
    private void initDialogArray() {

        BLGrildItem tBlGrildItem = new BLGrildItem();
        tBlGrildItem.setIconResId(R.drawable.btn_edit_selector);
        tBlGrildItem.setNameResId(R.string.edit);

        BLGrildItem tBlGrildItem1 = new BLGrildItem();
        tBlGrildItem1.setIconResId(R.drawable.btn_timer_selector);
        tBlGrildItem1.setNameResId(R.string.timer_start);

        BLGrildItem tBlGrildItem2 = new BLGrildItem();
        tBlGrildItem2.setIconResId(R.drawable.btn_study_selector);
        tBlGrildItem2.setNameResId(R.string.study_sing_button);

        BLGrildItem tBlGrildItem3 = new BLGrildItem();
        tBlGrildItem3.setIconResId(R.drawable.btn_study_selector);
        tBlGrildItem3.setNameResId(R.string.study_scence_button);

        mRM1DialogItemList.add(tBlGrildItem);
        mRM1DialogItemList.add(tBlGrildItem2);
        mRM1DialogItemList.add(tBlGrildItem3);

        mRM2DialogItemList.add(tBlGrildItem);
        mRM2DialogItemList.add(tBlGrildItem1);
        mRM2DialogItemList.add(tBlGrildItem2);
        mRM2DialogItemList.add(tBlGrildItem3);

        mRM2CommonDialogItemList.add(tBlGrildItem1);
        mRM2CommonDialogItemList.add(tBlGrildItem2);

        mCustomButtonDialogItemList.add(tBlGrildItem2);
        mCustomButtonDialogItemList.add(tBlGrildItem3);
    }

    /**
     * Puts the device into learning mode through RmUnit. When learning completes, pResultInfo.data
     * is stored as the only code for this sub-remote and index, creating the ButtonData row first
     * if none exists. Any exception, including one from a missing result, is printed and shows
     * save_fail.
     */
    private void intoStudyCode(final int pButtonIndex) {

        mRmUnit.intoRmStudy(new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(SendDataResultInfo pResultInfo) {

                try {
                    if (mButtonDataDao == null) {
                        mButtonDataDao = new ButtonDataDao(getHelper());
                    }

                    ButtonData tmpButtonData = mButtonDataDao.checkButtonExist(
                            mSubIRTableData.getId(), pButtonIndex);

                    if (tmpButtonData == null) {

                        tmpButtonData = new ButtonData();

                        List<ButtonData> tButtonDatas = mButtonDataDao
                                .queryForAll();

                        // A new id is one more than the id of the last element returned by
                        // queryForAll. For example, a last id of 41 gives 42, and an empty table
                        // gives 1.
                        if (tButtonDatas == null || tButtonDatas.isEmpty()) {
                            tmpButtonData.setId(1L);
                        } else {
                            tmpButtonData.setId(1L + tButtonDatas.get(
                                    tButtonDatas.size() - 1).getId());
                        }

                        // Indices 1, 2, 4 and anything from 200 up get the generic custom name.
                        // This is the same set that studyButton routes to the single/scene menu.
                        // Other new rows get no name.
                        if (pButtonIndex == 1
                                || pButtonIndex == 2
                                || pButtonIndex == 4
                                || pButtonIndex >= 200) {
                            tmpButtonData.setName(getString(R.string.custom));
                        }

                        tmpButtonData.setIndex(pButtonIndex);

                        tmpButtonData.setSubIRId(mSubIRTableData.getId());
                        // The image file name comes from the new id. For example, id 42 becomes
                        // "icon_42.png", the file that initCustomButtonBg later looks for under
                        // the device MAC folder.
                        tmpButtonData.setBackground("icon_"
                                + tmpButtonData.getId() + ".png");

                        mButtonDataDao.createOrUpdate(tmpButtonData);

                    }

                    if (mCodeDataDao == null) {
                        mCodeDataDao = new CodeDataDao(getHelper());
                    }

                    // Old codes are deleted first so the button holds exactly the newly learned
                    // code rather than a growing list.
                    mCodeDataDao.deleteCodeByButtonId(tmpButtonData.getId());

                    CodeData tmpCodeData = new CodeData();
                    tmpCodeData.setButtonId(tmpButtonData.getId());
                    tmpCodeData.setIrCode(pResultInfo.data);

                    mCodeDataDao.createOrUpdate(tmpCodeData);

                    CommonUnit.toastShow(RmSoundActivity.this,
                            R.string.save_success);

                    // Only the fixed-button styling is refreshed here. Custom button images and
                    // names are reloaded by initView, which runs on the next resume.
                    initButtonBg();

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUnit.toastShow(RmSoundActivity.this,
                            R.string.save_fail);
                }
            }

        });

    }

    /**
     * Opens the editor for the custom button at this index. The transition animation is applied on
     * the parent activity, not on this one.
     */
    private void toEditCoustomButtonActivity(int pIndex) {

        Intent intent = new Intent(this, RmEditCoustomButtonActivity.class);
        intent.putExtra("INTENT_INDEX", pIndex);
        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
        startActivity(intent);

        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Opens the timer screen only for a button that has a ButtonData row with at least one code.
     * Otherwise it shows button_unstudy. It also requires fewer than 15 entries in the device's
     * timer task list, so with 15 or more it shows the size error.
     */
    private void toAddTimerActivity(int pButtonIndex) {

        try {

            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }

            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }

            ButtonData tButtonData = mButtonDataDao.checkButtonExist(
                    mSubIRTableData.getId(), pButtonIndex);

            if (tButtonData == null) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }

            List<CodeData> tmpCodDataList = mCodeDataDao
                    .queryCodeByButtonId(tButtonData.getId());

            if (tmpCodDataList == null || tmpCodDataList.isEmpty()) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
                return;
            }

            // For example, with 14 timers the screen opens, and with 15 it does not.
            if (mDevice.getRm2TimerTaskInfoList().size() < 15) {
                Intent intent = new Intent(this, RmAddTimerTaskActivity.class);
                intent.putExtra("INTENT_EDIT_BUTTON", tButtonData);
                intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            } else {
                CommonUnit.toastShow(this, R.string.err_timer_max_size);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens scene (group) learning for the given index on the sub-remote, using the same
     * transition as the other screens.
     */
    private void toGroupButtonStudyActivty(int pIndex) {

        Intent intent = new Intent(this, RmGroupButtonStudyActivity.class);
        intent.putExtra("INTENT_INDEX", pIndex);
        intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
        startActivity(intent);

        getParent().overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    /**
     * Here "studied" means only that a ButtonData row exists for the tag's index; it does not
     * check whether any codes are stored. A missing tag becomes the string "null", fails to parse,
     * and returns false. A database error also returns false.
     */
    private boolean isBtnStudied(View pButton) {

        try {

            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }

            int buttonIndex = Integer.parseInt(String.valueOf(pButton.getTag()));

            ButtonData res = mButtonDataDao.checkButtonExist(
                    mSubIRTableData.getId(), buttonIndex);

            if (res == null) {
                return false;
            }
            return true;

        } catch (SQLException e) {

            return false;
        } catch (NumberFormatException nfex) {

            return false;
        }
    }

    /**
     * Walks the view tree depth first. A learned Button is recoloured, and continue skips the
     * ViewGroup check for it. Any ViewGroup is searched recursively, so buttons nested at any
     * depth are reached.
     */
    private void seCommontBtnTextColor(ViewGroup pViewGroup, int pColorResourceId) {

        View view = null;
        final int rootCount = pViewGroup.getChildCount();

        for (int i = 0; i < rootCount; i++) {

            view = pViewGroup.getChildAt(i);

            if (view instanceof Button && isBtnStudied(view)) {
                ((Button) view).setTextColor(getResources().getColor(
                        pColorResourceId));
                continue;
            }

            if (view instanceof ViewGroup) {
                seCommontBtnTextColor((ViewGroup) view, pColorResourceId);
            }
        }
    }

    /**
     * Called when a tapped button has no stored code. Indices 1, 2, 4 and anything from 200 up get
     * the single/scene choice. Every other index goes straight into learning.
     */
    private void studyButton(final int pButtonIndex) {

        if (pButtonIndex == 4
                || pButtonIndex == 1
                || pButtonIndex == 2
                || pButtonIndex >= 200) {
            showCoustonButtonStudy(pButtonIndex);
            return;
        }

        intoStudyCode(pButtonIndex);
    }

    /**
     * Case 0 matches the single-learn item and case 1 the scene item, in the order of
     * mCustomButtonDialogItemList.
     */
    private void showCoustonButtonStudy(final int pButtonIndex) {

        BLGrildAlert.showAlert(RmSoundActivity.this, null,
                mCustomButtonDialogItemList, new OnAlertSelectId() {

                    @Override
                    public void onClick(int whichId) {

                        switch (whichId) {
                            case 0:
                                intoStudyCode(pButtonIndex);
                                break;
                            case 1:
                                toGroupButtonStudyActivty(pButtonIndex);
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Case 0 matches the timer item and case 1 the learn item, in the order of
     * mRM2CommonDialogItemList.
     */
    private void showStudy(final int pButtonIndex) {

        BLGrildAlert.showAlert(RmSoundActivity.this, null,
                mRM2CommonDialogItemList, new OnAlertSelectId() {

                    @Override
                    public void onClick(int whichId) {

                        switch (whichId) {
                            case 0:
                                toAddTimerActivity(pButtonIndex);
                                break;
                            case 1:
                                intoStudyCode(pButtonIndex);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }
}
