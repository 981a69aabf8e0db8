/*
 * Shows a sound-device remote in a white or black skin and turns a tap on a learned button into a
 * hand-off to another screen, such as group editing, an automation rule, a timer or a scene,
 * chosen by the launch extras. onCreate reads the extras. initSkin inflates the layout that
 * TcSkinUnit stores for the sub-remote's id, then binds views, attaches listeners and runs
 * initView. initView draws the twelve custom buttons from stored records and image files, and
 * initButtonBg restyles every button that has a learned record. Each button's tag carries its
 * numeric index, and both isBtnStudied and sendRmCode use that index with the sub-remote id to
 * look the button up through the DAOs.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import com.norvidor.rmt.view.BLGrildAlert;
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

/**
 * Every database lookup and the skin choice key off mSubIRTableData's id, so the INTENT_SUB_RM
 * extra must be present before initSkin runs.
 */
public class SelectRmSoundActivity extends BaseActivity {

    /**
     * Loader that draws custom button backgrounds from image files stored per device under
     * Settings.IR_DATA_PATH.
     */
    private BitmapUtils        mBitmapUtils;
    private Button             mMuteButton;
    private Button             mPowerButton;
    private Button             mOkButton;
    private Button             mLeftButton;
    private Button             mRightButton;
    private Button             mUpButton;
    private Button             mDownButton;
    private Button             mBackButton;
    private Button             mStopButton;
    private Button             mPreButton;
    private Button             mNextButton;
    private Button             mMenuButton;
    private Button             mChannelButton;
    private Button             mLoopButton;
    private Button             mSettingsButton;

    /**
     * The twelve custom buttons G1 to G12 correspond to indices 200 to 211 in initView; they sit
     * in mCustomLayout, which the more and close buttons show and hide.
     */
    private Button             mCustomMoreButton;
    private Button             mCustonCloseButton;
    private Button             mCustomG1Button;
    private Button             mCustomG2Button;
    private Button             mCustomG3Button;
    private Button             mCustomG4Button;
    private Button             mCustomG5Button;
    private Button             mCustomG6Button;
    private Button             mCustomG7Button;
    private Button             mCustomG8Button;
    private Button             mCustomG9Button;
    private Button             mCustomG10Button;
    private Button             mCustomG11Button;
    private Button             mCustomG12Button;

    /**
     * Launch flags that steer sendRmCode. Edit-group and eAir modes are checked before the timer
     * flag, so either one overrides mAddRmTimer.
     */
    private boolean            mEditGroupButton;
    private boolean            mAddRmTimer;
    private boolean            mFromEair;

    /**
     * 1 means the black layout and anything else the white one. initSkin sets it, and onResume
     * compares it with the stored skin to detect a change.
     */
    private int                mCurrentSkin = 0;

    private LinearLayout       mCustomLayout;
    private ProgressBar        mProgressBar;

    /**
     * Created lazily from getHelper() on first use and then shared by initView, isBtnStudied and
     * sendRmCode.
     */
    private ButtonDataDao      mButtonDataDao;
    private CodeDataDao        mCodeDataDao;
    private SubIRTableData     mSubIRTableData;
    private ManageDevice       mDevice;
    private TcSkinUnit         mSkinUnit;

    /**
     * Defaults to 10004 when the extra is absent; sendRmCode treats 10017 and 10018 specially.
     */
    private int                mDeviceType;

    /**
     * Has to run after every setContentView, because inflating the other skin replaces all views
     * these fields held; both layouts are searched with the same ids.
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
     * Works in two passes. The first recolours the text of every learned Button anywhere in the
     * view tree. The second gives the dedicated keys selectors that match the skin. Unlearned
     * buttons keep the look defined in the layout, so the colour shows at a glance which keys
     * work.
     */
    private void initButtonBg() {
        int red_color = 0;
        if (mCurrentSkin == 1) {
            red_color = R.color.rm_tv_black_textcolor_active;
        } else {
            red_color = R.color.rm_tv_white_textcolor_active;
        }

        // When no root view is found the recursive recolouring is skipped, but the per-key pass
        // below still runs.
        ViewGroup mainLayout = CommonUnit.getRootView(this);
        if (mainLayout != null) {
            seCommontBtnTextColor(mainLayout, red_color);
        }

        // Each check queries the database through isBtnStudied, so this pass makes fifteen lookups
        // on top of those made by the recursive pass.
        if (this.mCurrentSkin == 1) {
            if (this.isBtnStudied(this.mMuteButton)) {
                this.mMuteButton.setBackgroundResource(R.drawable.btn_sound_b_mute_selector);
            }

            if (this.isBtnStudied(this.mPowerButton)) {
                this.mPowerButton.setBackgroundResource(R.drawable.btn_sound_b_power_selector);
            }
            if (this.isBtnStudied(this.mBackButton)) {
                this.mBackButton.setBackgroundResource(R.drawable.btn_sound_b_back_selector);
            }
            if (this.isBtnStudied(this.mStopButton)) {
                this.mStopButton.setBackgroundResource(R.drawable.btn_sound_b_stop_selector);
            }
            if (this.isBtnStudied(this.mPreButton)) {
                this.mPreButton.setBackgroundResource(R.drawable.btn_sound_b_pre_selector);
            }
            if (this.isBtnStudied(this.mNextButton)) {
                // The next key uses the "last" selector in both skins.
                this.mNextButton.setBackgroundResource(R.drawable.btn_sound_b_last_selector);
            }
            if (this.isBtnStudied(this.mMenuButton)) {
                // Menu and channel keep their background and only get a skin-specific text colour.
                this.mMenuButton.setTextColor(this.getResources().getColor(R.drawable.color_sound_b));
            }
            if (this.isBtnStudied(this.mChannelButton)) {
                this.mChannelButton.setTextColor(this.getResources().getColor(R.drawable.color_sound_b));
            }
            if (this.isBtnStudied(this.mLoopButton)) {
                this.mLoopButton.setBackgroundResource(R.drawable.btn_sound_b_loop_selector);
            }
            if (this.isBtnStudied(this.mSettingsButton)) {
                this.mSettingsButton.setBackgroundResource(R.drawable.btn_sound_b_setting_selector);
            }
            if (this.isBtnStudied(this.mOkButton)) {
                this.mOkButton.setBackgroundResource(R.drawable.btn_sound_b_play_selector);
            }
            if (this.isBtnStudied(this.mUpButton)) {
                this.mUpButton.setBackgroundResource(R.drawable.btn_sound_b_up_selector);
            }
            if (this.isBtnStudied(this.mDownButton)) {
                this.mDownButton.setBackgroundResource(R.drawable.btn_sound_b_down_selector);
            }
            if (this.isBtnStudied(this.mLeftButton)) {
                this.mLeftButton.setBackgroundResource(R.drawable.btn_sound_b_left_selector);
            }
            if (this.isBtnStudied(this.mRightButton)) {
                this.mRightButton.setBackgroundResource(R.drawable.btn_sound_b_right_selector);
            }

        } else {
            if (this.isBtnStudied(this.mMuteButton)) {
                this.mMuteButton.setBackgroundResource(R.drawable.btn_sound_w_mute_selector);
            }

            if (this.isBtnStudied(this.mPowerButton)) {
                this.mPowerButton.setBackgroundResource(R.drawable.btn_sound_w_power_selector);
            }
            if (this.isBtnStudied(this.mBackButton)) {
                this.mBackButton.setBackgroundResource(R.drawable.btn_sound_w_back_selector);
            }
            if (this.isBtnStudied(this.mStopButton)) {
                this.mStopButton.setBackgroundResource(R.drawable.btn_sound_w_stop_selector);
            }
            if (this.isBtnStudied(this.mPreButton)) {
                this.mPreButton.setBackgroundResource(R.drawable.btn_sound_w_pre_selector);
            }
            if (this.isBtnStudied(this.mNextButton)) {
                this.mNextButton.setBackgroundResource(R.drawable.btn_sound_w_last_selector);
            }
            if (this.isBtnStudied(this.mMenuButton)) {
                this.mMenuButton.setTextColor(this.getResources().getColor(R.drawable.color_sound_w));
            }
            if (this.isBtnStudied(this.mChannelButton)) {
                this.mChannelButton.setTextColor(this.getResources().getColor(R.drawable.color_sound_w));
            }
            if (this.isBtnStudied(this.mLoopButton)) {
                this.mLoopButton.setBackgroundResource(R.drawable.btn_sound_w_loop_selector);
            }
            if (this.isBtnStudied(this.mSettingsButton)) {
                this.mSettingsButton.setBackgroundResource(R.drawable.btn_sound_w_setting_selector);
            }
            if (this.isBtnStudied(this.mOkButton)) {
                this.mOkButton.setBackgroundResource(R.drawable.btn_sound_w_play_selector);
            }
            if (this.isBtnStudied(this.mUpButton)) {
                this.mUpButton.setBackgroundResource(R.drawable.btn_sound_w_up_selector);
            }
            if (this.isBtnStudied(this.mDownButton)) {
                this.mDownButton.setBackgroundResource(R.drawable.btn_sound_w_down_selector);
            }
            if (this.isBtnStudied(this.mLeftButton)) {
                this.mLeftButton.setBackgroundResource(R.drawable.btn_sound_w_left_selector);
            }
            if (this.isBtnStudied(this.mRightButton)) {
                this.mRightButton.setBackgroundResource(R.drawable.btn_sound_w_right_selector);
            }
        }
    }

    /**
     * Builds the image path as IR_DATA_PATH/deviceMac/background. For example, background "g1.png"
     * for a device with MAC "AA" loads IR_DATA_PATH/AA/g1.png. The label is set right away, while
     * the image arrives later through the callback.
     */
    private void initCustomButtonBg(final Button button, final ButtonData buttonData) {

        mBitmapUtils.display(button,
                Settings.IR_DATA_PATH + File.separator + mDevice.getDeviceMac() + File.separator + buttonData.getBackground(), new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {

                        // The loaded bitmap becomes the button's background, not its foreground
                        // image.
                        container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        // If the file cannot be loaded, the button falls back to the common
                        // selector of the current skin: skin 0 gets white, any other value gets
                        // black.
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
     * Builds four grid items, for edit, timer, single-button study and scene study, each with an
     * icon and a label resource; the two study items share one icon.
     */
    private void initDialogArray() {

        BLGrildAlert.BLGrildItem editItem = new BLGrildAlert.BLGrildItem();
        editItem.setIconResId(R.drawable.btn_edit_selector);
        editItem.setNameResId(R.string.edit);

        BLGrildAlert.BLGrildItem addTimerItem = new BLGrildAlert.BLGrildItem();
        addTimerItem.setIconResId(R.drawable.btn_timer_selector);
        addTimerItem.setNameResId(R.string.timer_start);

        BLGrildAlert.BLGrildItem addOriginalItem = new BLGrildAlert.BLGrildItem();
        addOriginalItem.setIconResId(R.drawable.btn_study_selector);
        addOriginalItem.setNameResId(R.string.study_sing_button);

        BLGrildAlert.BLGrildItem addSceneItem = new BLGrildAlert.BLGrildItem();
        addSceneItem.setIconResId(R.drawable.btn_study_selector);
        addSceneItem.setNameResId(R.string.study_scence_button);
    }

    /**
     * Rereads the stored skin each time the screen returns. A skin changed on another screen
     * therefore reinflates the layout here, and initView runs again so custom buttons and
     * learned-state styling reflect edits made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCurrentSkin != mSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId()))) {
            initSkin();
        }
        initView();
    }

    /**
     * The order matters. setContentView replaces the view tree, so findView and setLitener must
     * follow it, and initView needs the freshly bound buttons.
     */
    private void initSkin() {
        if (mSkinUnit.getTcSkin(String.valueOf(mSubIRTableData.getId())) == 1) {
            setContentView(R.layout.rm_sound_layout_black);
            mCurrentSkin = 1;
        } else {
            setContentView(R.layout.rm_sound_layout_white);
            mCurrentSkin = 0;
        }
        this.findView();
        this.setLitener();
        this.initView();
    }

    /**
     * Loads this sub-remote's custom buttons, passing 199 as the query's second argument. Each
     * record's index picks a slot, for example index 205 goes to G6, and indices outside 200 to
     * 211 are ignored. On an SQLException the custom buttons keep their layout look, but
     * initButtonBg still runs afterwards.
     */
    private void initView() {
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            List<ButtonData> buttonList = new ArrayList<ButtonData>();
            buttonList.addAll(mButtonDataDao.queryTvCustomButton(mSubIRTableData.getId(), 199));

            for (int i = 0; i < buttonList.size(); i++) {

                switch (buttonList.get(i).getIndex()) {
                    case 200:
                        initCustomButtonBg(mCustomG1Button, buttonList.get(i));
                        break;
                    case 201:
                        initCustomButtonBg(mCustomG2Button, buttonList.get(i));
                        break;
                    case 202:
                        initCustomButtonBg(mCustomG3Button, buttonList.get(i));
                        break;
                    case 203:
                        initCustomButtonBg(mCustomG4Button, buttonList.get(i));
                        break;
                    case 204:
                        initCustomButtonBg(mCustomG5Button, buttonList.get(i));
                        break;
                    case 205:
                        initCustomButtonBg(mCustomG6Button, buttonList.get(i));
                        break;
                    case 206:
                        initCustomButtonBg(mCustomG7Button, buttonList.get(i));
                        break;
                    case 207:
                        initCustomButtonBg(mCustomG8Button, buttonList.get(i));
                        break;
                    case 208:
                        initCustomButtonBg(mCustomG9Button, buttonList.get(i));
                        break;
                    case 209:
                        initCustomButtonBg(mCustomG10Button, buttonList.get(i));
                        break;
                    case 210:
                        initCustomButtonBg(mCustomG11Button, buttonList.get(i));
                        break;
                    case 211:
                        initCustomButtonBg(mCustomG12Button, buttonList.get(i));
                        break;

                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        initButtonBg();
    }

    /**
     * Extras are read before initSkin because the skin lookup needs mSubIRTableData's id and
     * initCustomButtonBg needs mDevice's MAC. mSkinUnit must also exist before initSkin calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (ManageDevice) getIntent().getSerializableExtra("INTENT_DEVICE");

        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(SelectRmSoundActivity.this);
        mSubIRTableData = (SubIRTableData) getIntent().getSerializableExtra("INTENT_SUB_RM");
        mEditGroupButton = getIntent().getBooleanExtra("INTENT_EDIT_BUTTON", false);
        mAddRmTimer = getIntent().getBooleanExtra("INTENT_ADD_TIMER", false);
        mFromEair = getIntent().getBooleanExtra("INTENT_FROM_EAIR", false);
        mDeviceType = getIntent().getIntExtra("INTENT_SENSOR", 10004);
        mSkinUnit = new TcSkinUnit(SelectRmSoundActivity.this);
        this.initDialogArray();
        this.initSkin();
    }

    /**
     * A button counts as learned when a ButtonData row exists for this sub-remote and the index
     * held in the view's tag; a tag of "205", for example, looks up index 205. A missing tag
     * becomes the text "null", which fails to parse and returns false, and a database error also
     * returns false.
     */
    private boolean isBtnStudied(final View v) {
        ButtonData mButtonData;
        try {
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            int index = Integer.parseInt(String.valueOf(v.getTag()));

            mButtonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);
        } catch (SQLException e) {
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
        boolean isStudied = false;
        if (mButtonData != null) {
            isStudied = true;
        }
        return isStudied;
    }

    /**
     * More and close only toggle the custom panel. All 27 remote keys, the fifteen dedicated ones
     * plus G1 to G12, share onSingleClickListener, which dispatches by tag.
     */
    private void setLitener() {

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

    }

    /**
     * Each button wired to this listener must carry a numeric String tag. An absent or non-numeric
     * tag makes the cast or parseInt throw, unlike isBtnStudied, which catches the parse error.
     */
    OnClickListener onSingleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = Integer.parseInt((String) v.getTag());
            sendRmCode(index);
        }

    };

    /**
     * Single-argument form used by the click listener; it forwards with ui set to true.
     */
    private void sendRmCode(int index) {
        sendRmCode(index, true);
    }

    /**
     * Walks the view tree depth-first. A learned Button gets the given colour, and a ViewGroup is
     * searched recursively. Each Button visited costs one database lookup through isBtnStudied.
     */
    private void seCommontBtnTextColor(ViewGroup mainLayout, int red_color) {
        int childCount = mainLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mainLayout.getChildAt(i);
            if (childAt instanceof Button && (isBtnStudied(childAt))) {
                Button child = (Button) childAt;
                child.setTextColor(this.getResources().getColor(red_color));
            } else if (childAt instanceof ViewGroup) {
                seCommontBtnTextColor((ViewGroup) childAt, red_color);
            }
        }
    }

    /**
     * Resolves the tapped index to a stored button and its codes, then routes it. If either is
     * missing, the user gets the unlearned toast. In the restricted modes a button must have
     * exactly one code: group editing opens RmGroupButtonStudyActivity, and other restricted cases
     * ask for a name before opening a rule or command screen. Otherwise the timer flag opens
     * RmAddTimerTaskActivity, and the default asks for a name before opening AddSceneActivity.
     */
    private void sendRmCode(int index, boolean ui) {
        try {
            List queryGroupButton = null;

            if (mCodeDataDao == null) {
                mCodeDataDao = new CodeDataDao(getHelper());
            }
            if (mButtonDataDao == null) {
                mButtonDataDao = new ButtonDataDao(getHelper());
            }
            // A null result means no button has been learned at this index for this sub-remote.
            final ButtonData buttonData = mButtonDataDao.checkButtonExist(mSubIRTableData.getId(), index);

            if (buttonData == null) {
                CommonUnit.toastShow(this, R.string.button_unstudy);
            } else {

                if (mCodeDataDao == null) {
                    mCodeDataDao = new CodeDataDao(getHelper());
                }

                queryGroupButton = mCodeDataDao.queryCodeByButtonId(buttonData.getId());

                final Intent intent = new Intent();
                // A stored button with no code rows is treated the same as an unlearned one.
                if (queryGroupButton == null || queryGroupButton.isEmpty()) {
                    CommonUnit.toastShow(this, R.string.button_unstudy);
                } else {

                    // Group editing, eAir and device types 10017/10018 only accept single-code buttons
                    if (this.mEditGroupButton || this.mFromEair || mDeviceType == 10017 || mDeviceType == 10018) {

                        // Example: a button with two stored codes tapped in eAir mode shows
                        // not_select_group_button, and the screen stays open.
                        if (queryGroupButton.size() > 1) {
                            CommonUnit.toastShow(this, R.string.not_select_group_button);
                            return;
                        }

                        // Only the single code record is passed on, so it must be Serializable for
                        // the cast to succeed.
                        intent.putExtra("INTENT_CODE_DATA", (Serializable) queryGroupButton.get(0));
                        if (this.mEditGroupButton) {
                            intent.setClass(this, RmGroupButtonStudyActivity.class);
                            startActivity(intent);
                            // The transition is applied through getParent(), so this screen is
                            // expected to run inside a parent activity. Unlike the other branches,
                            // this one does not finish the screen.
                            getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                            return;
                        }
                        // intent is final so the dialog callback can fill it in later; the next
                        // screen starts only after the user confirms a name, which is prefilled
                        // with the button's name.
                        BLAlert.showEditAlert(this, R.string.input_order_name_hint, buttonData.getName(), new BLAlert.OnAlertClick() {

                            @Override
                            public void onClick(String result) {
                                intent.putExtra("INTENT_DEVICE", mDevice);
                                intent.putExtra("INTENT_NAME", result);
                                // 10017 goes to IPCSetIFTTTActivity and 10018 to
                                // S1SelectCommandActivity. Any other type reaching this point is
                                // in eAir mode and goes to A1AddIFTTTActivity.
                                if (mDeviceType == 10017) {
                                    intent.setClass(SelectRmSoundActivity.this, IPCSetIFTTTActivity.class);
                                } else if (mDeviceType == 10018) {
                                    intent.setClass(SelectRmSoundActivity.this, S1SelectCommandActivity.class);
                                } else {
                                    intent.setClass(SelectRmSoundActivity.this, A1AddIFTTTActivity.class);
                                }
                                startActivity(intent);
                                getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                finish();
                            }
                        });
                        return;
                    } else {
                        // Reached only when none of the restricted conditions hold, so buttons
                        // with several codes are allowed here. The whole ButtonData is passed, and
                        // this screen stays open underneath.
                        if (this.mAddRmTimer) {
                            intent.putExtra("INTENT_EDIT_BUTTON", buttonData);
                            intent.putExtra("INTENT_SUB_RM", mSubIRTableData);
                            intent.putExtra("INTENT_ADD_TIMER", mAddRmTimer);
                            intent.setClass(this, RmAddTimerTaskActivity.class);
                            startActivity(intent);
                            getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                        } else {
                            BLAlert.showEditAlert(this, R.string.input_order_name_hint, buttonData.getName(), new BLAlert.OnAlertClick() {

                                @Override
                                public void onClick(String result) {
                                    // The scene screen gets the button's id rather than a code
                                    // record, together with the device id and the name the user
                                    // entered.
                                    intent.putExtra("INTENT_ACTION", buttonData.getId());
                                    intent.putExtra("INTENT_DEVICE_ID", mDevice.getId());
                                    intent.putExtra("INTENT_NAME", result);
                                    intent.setClass(SelectRmSoundActivity.this, AddSceneActivity.class);
                                    startActivity(intent);
                                    getParent().overridePendingTransition(R.anim.roll, R.anim.roll_down);
                                    finish();
                                }
                            });
                        }

                    }

                }
            }

        } catch (SQLException e) {
            // Database errors are only printed; the user gets no toast and no screen opens.
            e.printStackTrace();
        }
    }

}
