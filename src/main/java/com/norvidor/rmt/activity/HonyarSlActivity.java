/*
 * Runs a light control screen for the device held in RmtApplaction.mControlDevice. The three lamp
 * buttons, the brightness and temperature seek bars, six preset icons and a color picker each
 * change fields on mHonyarSlconfig. Each change is encoded by mBlHonyarDataParse and sent through
 * NewModuleNetUnit, and the parsed reply becomes the new config that refreshViews paints. While
 * the screen is resumed, a Timer logs in silently every 3 seconds, reloads the config and works
 * out each lamp's next timed on or off event from the device's periodic task list, shown as a
 * countdown text and circle progress. The selected lamp (0, 1 or 2) travels in the device's
 * sub-device field, and one-shot tasks that have run are removed by sending a shortened task list.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarSlconfig;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.CheckSerDataUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.EditSp2TimerUnit;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.LoginUnit;
import com.norvidor.rmt.udp.LoginUnit.LoginCallBack;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.CircleProgress;
import com.norvidor.rmt.view.HonyarColorPickerView;
import com.norvidor.rmt.view.HonyarColorPickerView.onColorChangedListener;
import com.norvidor.rmt.view.HonyarColorPickerView.onInitFinishListener;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class HonyarSlActivity extends TitleActivity implements OnClickListener, OnLongClickListener, OnSeekBarChangeListener, onColorChangedListener, onInitFinishListener {

    private final String     TAG               = this.getClass().getName();

    private Button           mbt_tinyLamp      = null;
    private Button           mbt_headLamp      = null;
    private Button           mbt_colorLamp     = null;
    private SeekBar          msb_light         = null;
    private SeekBar          msb_tem           = null;
    private CircleProgress   mcp_tiny;
    private CircleProgress   mcp_head;
    private CircleProgress   mcp_color;
    private TextView         mtv_timerDelay_tiny;
    private TextView         mtv_timerDelay_head;
    private TextView         mtv_timerDelay_color;
    private HonyarColorPickerView mColorPickerView;
    private LinearLayout     mll_tiny;
    private LinearLayout     mll_head;
    private LinearLayout     mll_color;
    private RelativeLayout   mrl_A_shortcuts;
    private ImageView        miv_a0;
    private ImageView        miv_a1;
    private ImageView        miv_a2;
    private ImageView        miv_a3;
    private ImageView        miv_a4;
    private ImageView        miv_a5;

    private BLHonyarDataParse     mBlHonyarDataParse;
    private BLNetworkDataParse    mBroadLinkNetworkData;

    private SettingUnit      mSettingUnit;
    private ManageDevice     mContrDevice      = null;
    private HonyarSlconfig   mHonyarSlconfig   = null;
    private Context          mContext          = this;
    private LoginUnit        mLoginUnit        = null;
    /**
     * Set true when a control command starts in commitSlConfig and set back to false once its
     * reply has been handled, whatever the result.
     */
    private boolean          mInSwitchControl;

    /**
     * Sentinel for "no pending event" in showHour and showMin. Real values stay below it: a clock
     * hour is 0 to 23, and a next-day event adds 24, so it reaches at most 47.
     */
    private int              ERR_TIME          = 100;

    private Timer            mCheckDelayTimer;  // 调用定时任务的定时类
    private boolean[]        shouldRefreshState= new boolean[3];// 删除失效定时列表，刷新状态
    private boolean[]        showColseTime     = new boolean[3];// 进入页面时各灯显示关灯时间
    private boolean[]        showOpenTime      = new boolean[3];// 进入页面时各灯显示开灯时间
    /**
     * Per lamp, the hour and minute of the event being counted down to. Hours of 24 or more mean
     * tomorrow, so subtracting the current time still gives a positive number of minutes.
     */
    private int[]            showHour          = new int[3];// 显示的时间
    private int[]            showMin           = new int[3];

    /**
     * Set to true only by onInitFinish and never reset. Until then, refreshViews leaves the picker
     * position alone.
     */
    private boolean          isColorPickerInitOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no controlled device there is nothing to show, so the activity returns to the home
        // page instead of building its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honyar_sl_layout);
        setBackVisible();
        setTitleColor(getResources().getColor(R.color.switch_title_color));
        mContrDevice = RmtApplaction.mControlDevice;
        if (mContrDevice == null) {
            CommonUnit.toActivity(this, HomePageActivity.class);
            finish();
        } else {
            // Helpers and views are created once here. onResume fills the views with data, so
            // these must exist before it runs.
            mBroadLinkNetworkData = BLNetworkDataParse.getInstance();
            mBlHonyarDataParse = new BLHonyarDataParse();
            mLoginUnit = new LoginUnit(mContext, getHelper());
            mSettingUnit = new SettingUnit(mContext, mContrDevice.getDeviceMac());
            // findViews must run before setListener, because setListener dereferences every view
            // it looks up.
            findViews();
            setListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mContrDevice == null) {
            CommonUnit.toActivity(this, HomePageActivity.class);
            finish();
        } else {
            // The config is re-read on every resume, so the screen starts from whatever the device
            // object currently caches.
            mHonyarSlconfig = mContrDevice.getHonyarSlconfig();
            initLayoutParam();
            initViews();

            // Clears last session's countdown targets so the first check starts from the sentinel.
            Arrays.fill(showHour, ERR_TIME);
            Arrays.fill(showMin, ERR_TIME);
            Arrays.fill(showColseTime, false);
            // A Timer is created only when none exists. onPause cancels it and sets it to null, so
            // each resume runs exactly one polling task.
            if (mCheckDelayTimer == null) {
                mCheckDelayTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // The login call is posted to the UI thread because its callback touches
                        // views directly.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mLoginUnit.honyarSlLogin_silently(mContrDevice, new LoginCallBack() {

                                    @Override
                                    public void success(ManageDevice md) {
                                        // A successful login returns a fresh device object. It
                                        // replaces the held one, and its config is then used both
                                        // for the timer countdowns and for repainting.
                                        mContrDevice = md;
                                        mHonyarSlconfig = mContrDevice.getHonyarSlconfig();
                                        checkDelayTime();
                                        refreshViews();
                                    }
                                });
                            }
                        });

                    }
                };
                // The first run is immediate (delay 0), then it repeats every 3000 ms.
                mCheckDelayTimer.schedule(task, 0, 3000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled java.util.Timer cannot schedule again, so the field is cleared and onResume
        // builds a new one.
        if (mCheckDelayTimer != null) {
            mCheckDelayTimer.cancel();
            mCheckDelayTimer = null;
        }
    }

    /**
     * Sends the whole current config, not only the changed field, so callers must update
     * mHonyarSlconfig before calling. The reply, not the local edit, becomes the stored state.
     */
    private void commitSlConfig() {
        NewModuleNetUnit newModule = new NewModuleNetUnit();
        byte[] dfv = new byte[256];
        // The bytes are built before the send starts, so later edits to the config do not change
        // this command.
        byte[] bdata = mBlHonyarDataParse.honyarSlControl(mHonyarSlconfig);
        AsyncTaskCallBack mAsyncTaskCallBack = new AsyncTaskCallBack() {

            MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                mInSwitchControl = true;
                myProgressDialog = MyProgressDialog.createDialog(mContext);
                myProgressDialog.setMessage(R.string.controling);
                myProgressDialog.show();
            }

            @Override
            public void onPostExecute(SendDataResultInfo netResultInfo) {
                myProgressDialog.dismiss();
                // A null result only dismisses the dialog: no toast, and the config keeps the
                // local edits.
                if (netResultInfo != null) {
                    if (netResultInfo.resultCode == 0) {
                        // On success the device's reported state replaces the local one and is
                        // also stored on the device object, so other screens see it.
                        mHonyarSlconfig = mBlHonyarDataParse.parseHonyarSlControlResult(netResultInfo.data);
                        mContrDevice.setHonyarSlconfig(mHonyarSlconfig);
                        refreshViews();
                        // When no time difference with the server is known yet, it is fetched on a
                        // background thread. checkDelayTime subtracts RmtApplaction.mTimeDiff from
                        // every timer time.
                        if (RmtApplaction.mTimeDiff == 0) {
                            // 我们也要判断时间差啊！
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    new CheckSerDataUnit(mContext).getSerDateDiff();
                                }
                            }).start();
                        }

                    } else {
                        // Any non-zero result code is turned into a message by ErrCodeParseUnit.
                        // mHonyarSlconfig keeps the local edits, while the config stored on the
                        // device object is not updated.
                        CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, netResultInfo.resultCode));
                    }
                }
                mInSwitchControl = false;
            }
        };
        newModule.sendData(mContrDevice, bdata, mAsyncTaskCallBack);
    }

    private void findViews() {
        mbt_tinyLamp = (Button) findViewById(R.id.bt_tiny_lamp);
        mbt_headLamp = (Button) findViewById(R.id.bt_head_lamp);
        mbt_colorLamp = (Button) findViewById(R.id.bt_color_lamp);
        msb_light = (SeekBar) findViewById(R.id.sb_light);
        msb_tem = (SeekBar) findViewById(R.id.sb_tem);
        mColorPickerView = (HonyarColorPickerView) findViewById(R.id.cp_sl);
        mtv_timerDelay_tiny = (TextView) findViewById(R.id.delay_time_text_tiny);
        mtv_timerDelay_head = (TextView) findViewById(R.id.delay_time_text_head);
        mtv_timerDelay_color = (TextView) findViewById(R.id.delay_time_text_color);
        mcp_tiny = (CircleProgress) findViewById(R.id.cp_timer_tiny);
        mcp_head = (CircleProgress) findViewById(R.id.cp_timer_head);
        mcp_color = (CircleProgress) findViewById(R.id.cp_timer_color);
        mll_tiny = (LinearLayout) findViewById(R.id.ll_sl_tiny);
        mll_head = (LinearLayout) findViewById(R.id.ll_sl_head);
        mll_color = (LinearLayout) findViewById(R.id.ll_sl_color);
        mrl_A_shortcuts = (RelativeLayout) findViewById(R.id.rl_a);
        miv_a0 = (ImageView) findViewById(R.id.iv_a_0);
        miv_a1 = (ImageView) findViewById(R.id.iv_a_1);
        miv_a2 = (ImageView) findViewById(R.id.iv_a_2);
        miv_a3 = (ImageView) findViewById(R.id.iv_a_3);
        miv_a4 = (ImageView) findViewById(R.id.iv_a_4);
        miv_a5 = (ImageView) findViewById(R.id.iv_a_5);

    }

    private void setListener() {
        // The settings button opens the settings screen with the same roll animation used for the
        // timer list.
        setSettingButtonOnclick(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HonyarSlActivity.this, HonyarSlSettingActivity.class);
                startActivity(intent);
                HonyarSlActivity.this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
        // The lamp buttons get both listeners: a click toggles the lamp, and a long press opens
        // its timer list.
        mbt_tinyLamp.setOnClickListener(this);
        mbt_headLamp.setOnClickListener(this);
        mbt_colorLamp.setOnClickListener(this);
        mbt_tinyLamp.setOnLongClickListener(this);
        mbt_headLamp.setOnLongClickListener(this);
        mbt_colorLamp.setOnLongClickListener(this);
        msb_light.setOnSeekBarChangeListener(this);
        msb_tem.setOnSeekBarChangeListener(this);
        // The picker reports both color changes and the end of its own setup, and this activity
        // handles both.
        mColorPickerView.setOnColorChangedListener(this);
        mColorPickerView.setonInitFinishListener(this);

        miv_a0.setOnClickListener(this);
        miv_a1.setOnClickListener(this);
        miv_a2.setOnClickListener(this);
        miv_a3.setOnClickListener(this);
        miv_a4.setOnClickListener(this);
        miv_a5.setOnClickListener(this);
    }

    private void initViews() {
        setTitle(mContrDevice.getDeviceName());
        // Brightness runs from 0 to 400 and temperature from 0 to 201. The preset values and the
        // 202 - progress mapping depend on these ranges.
        msb_light.setMax(400);
        msb_tem.setMax(201);

        // The brightness bar always gets the "on" drawables and stays enabled. Only the
        // temperature bar switches look, through setTemSeekBarView.
        Drawable bgLod = getResources().getDrawable(R.drawable.seekbar_light_on);
        Drawable thumbLod = getResources().getDrawable(R.drawable.seekbar_dot_on);
        // The new drawable takes the old one's bounds so the bar does not change size when its
        // drawable is swapped.
        bgLod.setBounds(msb_light.getProgressDrawable().getBounds());
        msb_light.setProgressDrawable(bgLod);
        thumbLod.setBounds(new Rect(0, 0, thumbLod.getIntrinsicWidth(), thumbLod.getIntrinsicHeight()));
        msb_light.setThumb(thumbLod);
        msb_light.setEnabled(true);

        // A per-device setting from SettingUnit decides whether the countdown circles are visible.
        // INVISIBLE keeps their space in the layout.
        if (mSettingUnit.getSlShowState()) {
            mcp_tiny.setVisibility(View.VISIBLE);
            mcp_head.setVisibility(View.VISIBLE);
            mcp_color.setVisibility(View.VISIBLE);
        } else {
            mcp_tiny.setVisibility(View.INVISIBLE);
            mcp_head.setVisibility(View.INVISIBLE);
            mcp_color.setVisibility(View.INVISIBLE);
        }
    }

    private void initLayoutParam() {
        // Type 10020 shows the preset row and removes the picker, and type 10021 does the
        // opposite. Both hide the tiny and color lamp rows. Any other type keeps the layout as
        // inflated.
        switch (mContrDevice.getDeviceType()) {
            case 10020:
                mll_tiny.setVisibility(View.INVISIBLE);
                mll_color.setVisibility(View.INVISIBLE);
                mrl_A_shortcuts.setVisibility(View.VISIBLE);
                mColorPickerView.setVisibility(View.GONE);
                break;
            case 10021:
                mll_tiny.setVisibility(View.INVISIBLE);
                mll_color.setVisibility(View.INVISIBLE);
                mrl_A_shortcuts.setVisibility(View.GONE);
                mColorPickerView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sub-device is set first because controlSlSwitch decides which lamp to toggle by
            // reading it back.
            case R.id.bt_tiny_lamp:
                mContrDevice.setSubDevice(0);
                controlSlSwitch();
                break;
            case R.id.bt_head_lamp:
                mContrDevice.setSubDevice(1);
                controlSlSwitch();
                break;
            case R.id.bt_color_lamp:
                mContrDevice.setSubDevice(2);
                controlSlSwitch();
                break;
            // Each preset turns power on and sets fixed brightness and temperature. For example,
            // this one sets light 400 (full) and temperature progress 20, which is stored as 202 -
            // 20 = 182. The bars are moved locally before sending, so the screen updates at once.
            case R.id.iv_a_0:
                mHonyarSlconfig.powerState = 1;
                mHonyarSlconfig.light = 400;
                setHonyarSlParam_tem(20);
                msb_light.setProgress(mHonyarSlconfig.light);
                setTemSeekBarView(true);
                commitSlConfig();

                break;
            case R.id.iv_a_1:
                mHonyarSlconfig.powerState = 1;
                mHonyarSlconfig.light = 120;
                setHonyarSlParam_tem(30);
                msb_light.setProgress(mHonyarSlconfig.light);
                setTemSeekBarView(true);
                commitSlConfig();
                break;
            case R.id.iv_a_2:
                mHonyarSlconfig.powerState = 1;
                mHonyarSlconfig.light = 200;
                setHonyarSlParam_tem(80);
                msb_light.setProgress(mHonyarSlconfig.light);
                setTemSeekBarView(true);
                commitSlConfig();
                break;
            case R.id.iv_a_3:
                mHonyarSlconfig.powerState = 1;
                mHonyarSlconfig.light = 360;
                setHonyarSlParam_tem(80);
                msb_light.setProgress(mHonyarSlconfig.light);
                setTemSeekBarView(true);
                commitSlConfig();
                break;
            case R.id.iv_a_4:
                mHonyarSlconfig.powerState = 1;
                mHonyarSlconfig.light = 400;
                // Progress 201 is the top of the temperature bar and is stored as tem 1.
                setHonyarSlParam_tem(201);
                msb_light.setProgress(mHonyarSlconfig.light);
                setTemSeekBarView(true);
                commitSlConfig();

                break;
            case R.id.iv_a_5:
                mHonyarSlconfig.powerState = 1;
                mHonyarSlconfig.light = 380;
                setHonyarSlParam_tem(110);
                msb_light.setProgress(mHonyarSlconfig.light);
                setTemSeekBarView(true);
                commitSlConfig();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press selects the lamp the same way a click does, so the timer list opens for
        // that lamp; it is consumed, so no click switches the lamp after it.
        switch (v.getId()) {
            case R.id.bt_tiny_lamp:
                mContrDevice.setSubDevice(0);
                break;
            case R.id.bt_head_lamp:
                mContrDevice.setSubDevice(1);
                break;
            case R.id.bt_color_lamp:
                mContrDevice.setSubDevice(2);
                break;
            default:
                break;
        }
        // Only the three lamp buttons register this listener, so the sub-device has always been
        // set by the time the timer list opens.
        gotoTimerActivity();
        return true;
    }

    /**
     * Toggles the lamp chosen by the device's sub-device index, then sends the whole config. It
     * sends even when the index matches no case.
     */
    private void controlSlSwitch() {
        switch (mContrDevice.getSubDevice()) {
            case 0:
                // The tiny lamp toggles alone and does not touch power.
                if (mHonyarSlconfig.tinyLampState == 1) {
                    mHonyarSlconfig.tinyLampState = 0;
                } else {
                    mHonyarSlconfig.tinyLampState = 1;
                }
                break;
            case 1:
                // Turning the head lamp off also clears the tiny and color lamps. The stored light
                // value is kept and only the bar shows 0, so turning power on again restores the
                // old brightness.
                if (mHonyarSlconfig.powerState == 1) {
                    mHonyarSlconfig.powerState = 0;
                    mHonyarSlconfig.tinyLampState = 0;
                    mHonyarSlconfig.colorLampState = 0;
                    msb_light.setProgress(0);
                    setTemSeekBarView(false);
                } else {
                    mHonyarSlconfig.powerState = 1;
                    msb_light.setProgress(mHonyarSlconfig.light);
                    // On type 10021 the temperature bar shows saturation instead, so it is not set
                    // from tem here.
                    if (mContrDevice.getDeviceType() != 10021) {
                        msb_tem.setProgress(getHonyarSlParam_tem());
                    }
                    setTemSeekBarView(true);
                    // On type 10021, powering on also switches the color lamp on.
                    if (mContrDevice.getDeviceType() == 10021) {
                        mHonyarSlconfig.colorLampState = 1;
                    }
                }
                break;
            case 2:
                if (mHonyarSlconfig.colorLampState == 1) {
                    mHonyarSlconfig.colorLampState = 0;
                } else {
                    // Switching the color lamp on also forces power on. Switching it off leaves
                    // power as it was.
                    mHonyarSlconfig.powerState = 1;
                    mHonyarSlconfig.colorLampState = 1;
                    msb_light.setProgress(mHonyarSlconfig.light);
                    setTemSeekBarView(true);
                }
                break;
            default:
                break;
        }
        commitSlConfig();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Values are sent only when the finger lifts (onProgressChanged does nothing), so a drag
        // produces one command.
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.sb_light:
                // Dragging brightness while power is off turns power on first, in the same
                // command.
                if (mHonyarSlconfig.powerState == 1) {
                    controlSlLight(progress);
                } else {
                    mHonyarSlconfig.powerState = 1;
                    setTemSeekBarView(true);
                    controlSlLight(progress);
                }
                break;
            case R.id.sb_tem:
                // On type 10021 this bar sets saturation at fixed color 40. Progress 0 to 201 is
                // scaled to 0 to 17 with integer division: 201 gives 17, and 100 gives 1700 / 201
                // = 8.
                if (mContrDevice.getDeviceType() == 10021) {
                    controlSlColor(40, progress * 17 /201);
                } else {
                    controlSlTem(progress);
                }
                break;
            default:
                break;
        }
    }

    private void controlSlLight(int progress) {
        mHonyarSlconfig.light = progress;
        commitSlConfig();
    }

    private void controlSlColor(int color ,int saturation) {
        mHonyarSlconfig.color = color;
        mHonyarSlconfig.saturation = saturation;
        commitSlConfig();
    }

    private void controlSlTem(int progress) {
        // The progress is inverted into the device's tem value before sending (see
        // setHonyarSlParam_tem).
        setHonyarSlParam_tem(progress);
        commitSlConfig();
    }

    /**
     * Paints the buttons, bars and picker from mHonyarSlconfig. It is called after every reply,
     * every silent login and picker setup.
     */
    private void refreshViews() {
        if (mHonyarSlconfig.powerState == 1) {
            mbt_headLamp.setBackgroundResource(R.drawable.honyar_sl_power_on_selector);
            msb_light.setProgress(mHonyarSlconfig.light);
            if (mContrDevice.getDeviceType() != 10021) {
                msb_tem.setProgress(getHonyarSlParam_tem());
            } else if (Math.abs(mHonyarSlconfig.color - 40) < 10) {
                msb_tem.setProgress(mHonyarSlconfig.saturation * 201 / 17);
            }
            setTemSeekBarView(true);
        } else {
            mbt_headLamp.setBackgroundResource(R.drawable.honyar_sl_power_off_selector);
            msb_light.setProgress(0);
            setTemSeekBarView(false);
        }

        if (mHonyarSlconfig.tinyLampState == 1) {
            mbt_tinyLamp.setBackgroundResource(R.drawable.honyar_sl_tiny_lamp_on_selector);
        } else {
            mbt_tinyLamp.setBackgroundResource(R.drawable.honyar_sl_tiny_lamp_off_selector);
        }

        // && binds tighter than ||. The color button shows on when the type is 10021 with power
        // on, or when the color lamp state is 1.
        if (mContrDevice.getDeviceType() == 10021 && mHonyarSlconfig.powerState == 1
                || mHonyarSlconfig.colorLampState == 1) {
            mbt_colorLamp.setBackgroundResource(R.drawable.honyar_sl_color_lamp_on_selector);
            mColorPickerView.setEnabled(true);
        } else {
            mbt_colorLamp.setBackgroundResource(R.drawable.honyar_sl_color_lamp_off_selector);
            mColorPickerView.setEnabled(false);
        }
        // The picker is positioned even while disabled, so it still shows the stored color, but
        // only once it has set itself up (onInitFinish refreshes the views then).
        if (isColorPickerInitOver) {
            // The position is set from the same color and saturation that controlSlColor and
            // onColorChanged write.
            mColorPickerView.setPosition(mHonyarSlconfig.color, mHonyarSlconfig.saturation);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Device tem and bar progress are linked by x = 202 - y in both directions. Progress 0 to 201
     * maps to tem 202 to 1, so the two getter and setter calls are inverses.
     */
    private int getHonyarSlParam_tem() {
        return 202 - mHonyarSlconfig.tem;
    }

    private void setHonyarSlParam_tem(int progress) {
        mHonyarSlconfig.tem = 202 - progress;
    }

    private void setTemSeekBarView(boolean isOn) {
        // Off means dimmed drawables and a disabled bar, so the user cannot drag the temperature
        // while power is off.
        if (!isOn) {
            Drawable bgLod = getResources().getDrawable(R.drawable.seekbar_light_off);
            Drawable thumbLod = getResources().getDrawable(R.drawable.seekbar_dot_off);
            bgLod.setBounds(msb_tem.getProgressDrawable().getBounds());
            msb_tem.setProgressDrawable(bgLod);
            thumbLod.setBounds(new Rect(0, 0, thumbLod.getIntrinsicWidth(), thumbLod.getIntrinsicHeight()));
            msb_tem.setThumb(thumbLod);
            msb_tem.setEnabled(false);
        } else {
            Drawable bgLod = getResources().getDrawable(R.drawable.seekbar_tem);
            Drawable thumbLod = getResources().getDrawable(R.drawable.seekbar_dot_on);
            bgLod.setBounds(msb_tem.getProgressDrawable().getBounds());
            msb_tem.setProgressDrawable(bgLod);
            thumbLod.setBounds(new Rect(0, 0, thumbLod.getIntrinsicWidth(), thumbLod.getIntrinsicHeight()));
            msb_tem.setThumb(thumbLod);
            msb_tem.setEnabled(true);
        }
    }

    private void gotoTimerActivity() {
        // Stores the current device, including the sub-device just chosen, in the shared global
        // before the timer list screen starts.
        RmtApplaction.mControlDevice = mContrDevice;
        Intent intent = new Intent();
        intent.setClass(mContext, HonyarSlTimerListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }

    @Override
    public void back() {
        // A silent login may have replaced mContrDevice, so the newer object is stored globally
        // before leaving.
        RmtApplaction.mControlDevice = mContrDevice;
        super.back();
    }

    /**
     * 检测延时开、关功能 控制延时状态更新
     */
    private void checkDelayTime() {
        // For each lamp, picks the earliest upcoming on or off event from the periodic tasks. It
        // marks it in showOpenTime or showColseTime, stores its time in showHour and showMin, then
        // posts the countdown text.
        int onTotalMin = 0;
        int offTotalMin = 0;
        int[] week;
        // Week is today's index into a task's weeks array, and getWeekByDate_tomorrow gives
        // tomorrow's index. A 1 in the array means the task repeats that day.
        final int Week = CommonUnit.getWeekByDate();
        final int PhoneHour = CommonUnit.getPhoneHour();
        final int PhoneMin = CommonUnit.getPhoneMin();

        // Only the flags are cleared here. showHour and showMin keep the previous pass's time
        // until the display step resets a lamp with no event to ERR_TIME, and new candidates are
        // compared against that kept time.
        Arrays.fill(shouldRefreshState, false);
        Arrays.fill(showOpenTime, false);
        Arrays.fill(showColseTime, false);
        if (mContrDevice != null && mContrDevice.getSp2PeriodicTaskList() != null) {
            final ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTaskList = mContrDevice.getSp2PeriodicTaskList();
            for (final BLSP2PeriodicTaskInfo sp2PeriodicTaskInfo : sp2PeriodicTaskList) {
                week = sp2PeriodicTaskInfo.weeks;
                for (int deviceNum = 0; deviceNum < 3; deviceNum++) {
                    // enable is a bitmask with one bit per lamp. For example, enable 5 (binary
                    // 101) applies the task to lamps 0 and 2.
                    if (((sp2PeriodicTaskInfo.enable >> deviceNum) & 1) == 1) {

                        // A task matters only if it is one-shot (no day flagged) or repeats today
                        // or tomorrow. Any other repeating task is skipped.
                        if (!checkTimerNever(week) && week[Week] != 1 && week[CommonUnit.getWeekByDate_tomorrow()] != 1) {
                            continue;
                        }
                        // Device times are converted to milliseconds and shifted by
                        // RmtApplaction.mTimeDiff before hours and minutes are read back.
                        final long mOnTimeMill = CommonUnit.changeDataToMill(sp2PeriodicTaskInfo.onHour, sp2PeriodicTaskInfo.onMin) - RmtApplaction.mTimeDiff;
                        final long mOffTimeMill = CommonUnit.changeDataToMill(sp2PeriodicTaskInfo.offHour, sp2PeriodicTaskInfo.offMin) - RmtApplaction.mTimeDiff;
                        int onHour = -1;// 实际时间小时数
                        int onMin = -1;// 实际时间分钟数
                        int onOffHour = -1;// 实际时间小时数
                        int onOffMin = -1;// 实际时间分钟数
                        // A stored time outside 0 to 23 hours or 0 to 59 minutes gets 24 hours and
                        // 60 minutes added. The availability checks below repeat the same range
                        // test, so such a time is never chosen as today's event.
                        if (sp2PeriodicTaskInfo.onHour < 0 || sp2PeriodicTaskInfo.onHour >= 24 || sp2PeriodicTaskInfo.onMin < 0
                                || sp2PeriodicTaskInfo.onMin >= 60) {
                            onHour = 24 + CommonUnit.getHourByMill(mOnTimeMill);
                            onMin = 60 + CommonUnit.getMinByMill(mOnTimeMill);
                        } else {
                            onHour = CommonUnit.getHourByMill(mOnTimeMill);
                            onMin = CommonUnit.getMinByMill(mOnTimeMill);
                        }
                        onTotalMin = onHour * 60 + onMin;

                        if (sp2PeriodicTaskInfo.offHour < 0 || sp2PeriodicTaskInfo.offHour >= 24 || sp2PeriodicTaskInfo.offMin < 0
                                || sp2PeriodicTaskInfo.offMin >= 60) {
                            onOffHour = 24 + CommonUnit.getHourByMill(mOffTimeMill);
                            onOffMin = 60 + CommonUnit.getMinByMill(mOffTimeMill);
                        } else {
                            onOffHour = CommonUnit.getHourByMill(mOffTimeMill);
                            onOffMin = CommonUnit.getMinByMill(mOffTimeMill);
                        }
                        offTotalMin = onOffHour * 60 + onOffMin;
                        // 判断定时开是否早于定时关
                        if (onTotalMin < offTotalMin) {
                            // 定时开
                            if (sp2PeriodicTaskInfo.onHour >= 0 && sp2PeriodicTaskInfo.onHour < 24 && sp2PeriodicTaskInfo.onMin >= 0
                                    && sp2PeriodicTaskInfo.onMin < 60 && (checkTimerNever(week) && sp2PeriodicTaskInfo.onTimeDone == 0 || week[Week] == 1)) {// 定时开可用
                                // Only events strictly later than the current minute are eligible.
                                // For example, at 08:00 (480) an on time of 09:30 (570) qualifies.
                                if (onTotalMin > PhoneMin + 60 * PhoneHour) {
                                    // The first eligible event is taken outright. Later ones
                                    // replace it only if earlier or equal, so the earliest one
                                    // across all tasks wins.
                                    if (showHour[deviceNum] == ERR_TIME) {
                                        showHour[deviceNum] = onHour;
                                        showMin[deviceNum] = onMin;
                                        showOpenTime[deviceNum] = true;
                                    } else {
                                        if (60 * showHour[deviceNum] + showMin[deviceNum] >= 60 * onHour + onMin) {
                                            showHour[deviceNum] = onHour;
                                            showMin[deviceNum] = onMin;
                                            showOpenTime[deviceNum] = true;
                                        }
                                    }
                                } else {
                                    showOpenTime[deviceNum] = false;
                                }
                            } else {
                                showOpenTime[deviceNum] = false;
                            }
                            // 定时关
                            if (sp2PeriodicTaskInfo.offHour >= 0 && sp2PeriodicTaskInfo.offHour < 24 && sp2PeriodicTaskInfo.offMin >= 0
                                    && sp2PeriodicTaskInfo.offMin < 60 && (checkTimerNever(week) && sp2PeriodicTaskInfo.offTimeDone == 0 || week[Week] == 1) && !showOpenTime[deviceNum]) {// 定时关可用
                                if (offTotalMin > PhoneMin + 60 * PhoneHour) {
                                    if (showHour[deviceNum] == ERR_TIME) {
                                        showHour[deviceNum] = onOffHour;
                                        showMin[deviceNum] = onOffMin;
                                        showColseTime[deviceNum] = true;
                                    } else {
                                        if (60 * showHour[deviceNum] + showMin[deviceNum] >= 60 * onOffHour + onOffMin) {
                                            showHour[deviceNum] = onOffHour;
                                            showMin[deviceNum] = onOffMin;
                                            showColseTime[deviceNum] = true;
                                        }
                                    }
                                } else {
                                    showColseTime[deviceNum] = false;
                                }
                            } else {
                                showColseTime[deviceNum] = false;
                            }
                            // 删除不循环时间
                            if (checkTimerNever(week) && offTotalMin < PhoneMin + 60 * PhoneHour && sp2PeriodicTaskInfo.onTimeDone == 0
                                    && sp2PeriodicTaskInfo.offTimeDone == 0) {// 不循环定时开，关 未被执行 当前时间在之后
                                showHour[deviceNum] = onHour + 24;
                                showMin[deviceNum] = onMin;
                                showColseTime[deviceNum] = false;
                                showOpenTime[deviceNum] = true;
                            } else if (checkTimerNever(week) && sp2PeriodicTaskInfo.onTimeDone == 0 && sp2PeriodicTaskInfo.offTimeDone == 1
                                    && onTotalMin < PhoneMin + 60 * PhoneHour) {// 不循环定时开,未被执行 当前时间在之后
                                showHour[deviceNum] = onHour + 24;
                                showMin[deviceNum] = onMin;
                                showColseTime[deviceNum] = false;
                                showOpenTime[deviceNum] = true;
                            } else if (checkTimerNever(week) && sp2PeriodicTaskInfo.onTimeDone == 1 && sp2PeriodicTaskInfo.offTimeDone == 1) {// 不循环已被执行
                                ArrayList<BLSP2PeriodicTaskInfo> sl_TaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
                                sl_TaskList.addAll(sp2PeriodicTaskList);
                                sl_TaskList.remove(sp2PeriodicTaskList.indexOf(sp2PeriodicTaskInfo));
                                commitTimerTaskChange(mContrDevice, sl_TaskList);// 删除不循环已执行定时任务，更新状态
                                showOpenTime[deviceNum] = false;
                                showColseTime[deviceNum] = false;
                            } else if (week[CommonUnit.getWeekByDate_tomorrow()] == 1 && onTotalMin < PhoneMin + 60 * PhoneHour) {// 循环，开--->明天
                                showHour[deviceNum] = onHour + 24;
                                showMin[deviceNum] = onMin;
                                showColseTime[deviceNum] = false;
                                showOpenTime[deviceNum] = true;
                            }
                        } else {
                            // 定时关
                            if (sp2PeriodicTaskInfo.offHour >= 0 && sp2PeriodicTaskInfo.offHour < 24 && sp2PeriodicTaskInfo.offMin >= 0
                                    && sp2PeriodicTaskInfo.offMin < 60 && (checkTimerNever(week) && sp2PeriodicTaskInfo.offTimeDone == 0 || week[Week] == 1)
                                    && sp2PeriodicTaskInfo.offTimeDone == 0) {// 定时关可用
                                if (offTotalMin > PhoneMin + 60 * PhoneHour) {
                                    if (showHour[deviceNum] == ERR_TIME) {
                                        showHour[deviceNum] = onOffHour;
                                        showMin[deviceNum] = onOffMin;
                                        showColseTime[deviceNum] = true;
                                    } else {
                                        if (60 * showHour[deviceNum] + showMin[deviceNum] >= 60 * onOffHour + onOffMin) {
                                            showHour[deviceNum] = onOffHour;
                                            showMin[deviceNum] = onOffMin;
                                            showColseTime[deviceNum] = true;
                                        }
                                    }
                                } else {
                                    showColseTime[deviceNum] = false;
                                }

                            } else {
                                showColseTime[deviceNum] = false;
                            }
                            // 定时开
                            if (sp2PeriodicTaskInfo.onHour >= 0 && sp2PeriodicTaskInfo.onHour < 24 && sp2PeriodicTaskInfo.onMin >= 0
                                    && sp2PeriodicTaskInfo.onMin < 60 && (checkTimerNever(week) && sp2PeriodicTaskInfo.onTimeDone == 0 || week[Week] == 1)
                                    && !showColseTime[deviceNum]) {// 定时开可用
                                if (onTotalMin > PhoneMin + 60 * PhoneHour) {
                                    if (showHour[deviceNum] == ERR_TIME) {
                                        showHour[deviceNum] = onHour;
                                        showMin[deviceNum] = onMin;
                                        showOpenTime[deviceNum] = true;
                                    } else {
                                        if (60 * showHour[deviceNum] + showMin[deviceNum] >= 60 * onHour + onMin) {
                                            showHour[deviceNum] = onHour;
                                            showMin[deviceNum] = onMin;
                                            showOpenTime[deviceNum] = true;
                                        }
                                    }
                                } else {
                                    showOpenTime[deviceNum] = false;
                                }

                            } else {
                                showOpenTime[deviceNum] = false;
                            }
                            // 删除不循环定时
                            if (checkTimerNever(week) && onTotalMin < PhoneMin + 60 * PhoneHour && sp2PeriodicTaskInfo.onTimeDone == 0
                                    && sp2PeriodicTaskInfo.offTimeDone == 0) {// 不循环定时开，关 未被执行 当前时间在之开后
                                showHour[deviceNum] = onOffHour + 24;
                                showMin[deviceNum] = onOffMin;
                                showColseTime[deviceNum] = true;
                                showOpenTime[deviceNum] = false;
                            } else if (checkTimerNever(week) && sp2PeriodicTaskInfo.onTimeDone == 1 && sp2PeriodicTaskInfo.offTimeDone == 0
                                    && offTotalMin < PhoneMin + 60 * PhoneHour) {// 不循环定时关,未被执行 当前时间在开之后
                                showHour[deviceNum] = onOffHour + 24;
                                showMin[deviceNum] = onOffMin;
                                showColseTime[deviceNum] = true;
                                showOpenTime[deviceNum] = false;
                            } else if (checkTimerNever(week) && sp2PeriodicTaskInfo.onTimeDone == 1 && sp2PeriodicTaskInfo.offTimeDone == 1) {// 不循环已被执行
                                ArrayList<BLSP2PeriodicTaskInfo> sl_TaskList = new ArrayList<BLSP2PeriodicTaskInfo>();
                                sl_TaskList.addAll(sp2PeriodicTaskList);
                                sl_TaskList.remove(sp2PeriodicTaskList.indexOf(sp2PeriodicTaskInfo));
                                commitTimerTaskChange(mContrDevice, sl_TaskList);// 删除不循环已执行定时任务，更新状态
                                showOpenTime[deviceNum] = false;
                                showColseTime[deviceNum] = false;
                            } else if (week[CommonUnit.getWeekByDate_tomorrow()] == 1 && offTotalMin < PhoneMin + 60 * PhoneHour) {// 循环，关--->明天
                                showHour[deviceNum] = onOffHour + 24;
                                showMin[deviceNum] = onOffMin;
                                showColseTime[deviceNum] = true;
                                showOpenTime[deviceNum] = false;
                            }
                        }
                    }
                }
            }
            // Labels and circles are updated on the UI thread, from the flags and times worked out
            // above.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String[] TimerDelayTip = new String[3];// *小时*分钟 后开灯 或 *小时*分钟 后关灯
                    for (int deviceNum = 0; deviceNum < 3; deviceNum++) {
                        // A lamp shows a countdown only with a real time and one of the two flags.
                        // Otherwise it is reset to ERR_TIME and shows the err_time text with an
                        // empty circle.
                        if (showHour[deviceNum] != ERR_TIME && (showOpenTime[deviceNum] || showColseTime[deviceNum])) {
                            if (showColseTime[deviceNum]) {// 显示 *小时*分钟 后关灯
                                // Minutes until the event. For example, showHour 9 and showMin 30
                                // at 08:00 give (9 - 8) * 60 + 30 - 0 = 90, shown as 01:30.
                                final int m = (showHour[deviceNum] - PhoneHour) * 60 + showMin[deviceNum] - PhoneMin;
                                TimerDelayTip[deviceNum] = getString(R.string.format_close_ms3, formatDelayTime(m));
                                updateProcess(deviceNum, m);
                            } else {
                                // 显示 *小时*分钟 后开灯
                                final int m = (showHour[deviceNum] - PhoneHour) * 60 + showMin[deviceNum] - PhoneMin;
                                TimerDelayTip[deviceNum] = getString(R.string.format_open_ms3, formatDelayTime(m));
                                updateProcess(deviceNum, m);
                            }

                        } else {
                            showHour[deviceNum] = ERR_TIME;
                            showMin[deviceNum] = ERR_TIME;
                            TimerDelayTip[deviceNum] = getString(R.string.err_time);
                            updateProcess(deviceNum, 0);
                        }
                        // A lamp reset to ERR_TIME gives 6000 + 100 = 6100, which no clock minute
                        // (at most 1439) can equal. So only a real event reaching the current
                        // minute sets the flag.
                        if (60 * PhoneHour + PhoneMin == 60 * showHour[deviceNum] + showMin[deviceNum]) {
                            // 定时开关时间到，刷新状态
                            shouldRefreshState[deviceNum] = true;
                        }
                    }

                    mtv_timerDelay_tiny.setText(TimerDelayTip[0]);
                    mtv_timerDelay_head.setText(TimerDelayTip[1]);
                    mtv_timerDelay_color.setText(TimerDelayTip[2]);
                }
            });
        }
    }

    /**
     * Splits a minute count into two-digit hours and minutes, with no cap on hours. For example,
     * 90 gives "01:30" and 1380 gives "23:00".
     */
    private String formatDelayTime(int sum_minute) {// 时分显示转换格式
        String format_MS = String.format("%02d", sum_minute / 60) + ":" + String.format("%02d", sum_minute % 60);
        return format_MS;
    }

    /**
     * A task with no day flagged 1 counts as one-shot. An empty weeks array also returns true.
     */
    private boolean checkTimerNever(int[] week) {
        for (int item : week) {
            if (item == 1) {
                return false;
            }
        }
        return true;
    }

    private void commitTimerTaskChange(final ManageDevice device, final ArrayList<BLSP2PeriodicTaskInfo> sl_TaskList) {

        // Posted to the UI thread because the progress dialog is created in the callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                EditSp2TimerUnit mEditSp2TimerUnit = new EditSp2TimerUnit();
                // The new periodic list is sent together with the device's existing timer task
                // list.
                mEditSp2TimerUnit.editTimerTask(mContrDevice, sl_TaskList, mContrDevice.getSp2TimerTaskInfoList(), new AsyncTaskCallBack() {

                    MyProgressDialog myProgressDialog;

                    @Override
                    public void onPreExecute() {
                        myProgressDialog = MyProgressDialog.createDialog(mContext);
                        myProgressDialog.setMessage(R.string.controling);
                        myProgressDialog.show();
                    }

                    @Override
                    public void onPostExecute(SendDataResultInfo info) {
                        myProgressDialog.dismiss();
                        if (info != null && info.resultCode == 0) {
                            // The local list is replaced only on success. On failure the finished
                            // task stays, so the next 3-second check finds it and sends the
                            // removal again.
                            mContrDevice.setSp2PeriodicTaskList(sl_TaskList);
                        } else {
                            if (info != null) {
                                CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, info.resultCode));
                            } else {
                                CommonUnit.toastShow(mContext, R.string.err_network);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps lamp index 0, 1 or 2 to its circle, using the minutes left directly as the progress
     * value.
     */
    private void updateProcess(int deviceNum, int mainProcess) {
        switch (deviceNum) {
            case 0:
                mcp_tiny.setMainProgress(mainProcess);
                break;
            case 1:
                mcp_head.setMainProgress(mainProcess);
                break;
            case 2:
                mcp_color.setMainProgress(mainProcess);
                break;
            default:
                break;
        }
    }

    private void loginSL_Main() {
        // Unlike the polling login, this one reloads the config and repaints but does not
        // recompute timer countdowns.
        mLoginUnit.honyarSlLogin(mContrDevice, new LoginCallBack() {

            @Override
            public void success(ManageDevice md) {
                mContrDevice = md;
                mHonyarSlconfig = mContrDevice.getHonyarSlconfig();
                refreshViews();
            }
        });
    }

    @Override
    public void onColorChanged(int color, int saturation) {
        Log.e("sl_debug", "(" + color + "," + saturation + ")");
        // Every color callback sends a command at once, not only when a drag ends.
        controlSlColor(color, saturation);
        // On type 10021, when the color is within 9 of 40, the saturation is mirrored into the
        // temperature bar, so saturation 17 moves it to 201.
        if (mContrDevice.getDeviceType() == 10021) {
            if (Math.abs(color - 40) < 10) {
                msb_tem.setProgress(saturation * 201 / 17);// 0~17
            }
        }
    }

    @Override
    public void onInitFinish() {
        // After the flag is set, refreshViews can position the picker. Calling it here shows the
        // stored color as soon as setup ends.
        isColorPickerInitOver = true;
        refreshViews();
    }

}
