/*
 * Drives a remote-control screen for a networked music device: a cover-flow gallery of the
 * device's sources, a two-page pager (now-playing info and a paged music list), a volume bar, and
 * battery and sleep-mode indicators. setContentView seeds every field from the cached info of
 * RmtApplaction.mControlDevice, wires the views and listeners, renders once and starts a
 * firmware-version check. onResume starts a Timer that polls device and playback status off the UI
 * thread and posts refreshView back to it; onPause cancels that Timer. User actions send commands
 * through one JSONScoketAccessor and update fields in its callbacks. The shared mInControl flag
 * holds back periodic redraws of the volume bar and play view while a touch or command is in
 * progress.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.M1BindSoureListActivity;
import com.norvidor.rmt.activity.M1VersionActivity;
import com.norvidor.rmt.adapter.M1MusicAdapter;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.data.M1Constat.KEY;
import com.norvidor.rmt.data.M1Constat.PBType;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1BaseCommandParam;
import com.norvidor.rmt.net.data.M1BindSourceResult;
import com.norvidor.rmt.net.data.M1Info;
import com.norvidor.rmt.net.data.M1KeyParam;
import com.norvidor.rmt.net.data.M1PalyInfoResult;
import com.norvidor.rmt.net.data.M1PlayCurrentSourceParam;
import com.norvidor.rmt.net.data.M1PlaySourceParam;
import com.norvidor.rmt.net.data.M1QueryDeviceInfoResult;
import com.norvidor.rmt.net.data.M1QueryInfoParam;
import com.norvidor.rmt.net.data.M1QueryMusicListParam;
import com.norvidor.rmt.net.data.M1QueryMusicListResult;
import com.norvidor.rmt.net.data.M1RemoteVersionResult;
import com.norvidor.rmt.net.data.M1SetVoiceParam;
import com.norvidor.rmt.net.data.M1VersionInfoResult;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.udp.JSONScoketAccessor.AccessListener;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.FancyCoverFlow;
import com.norvidor.rmt.view.FancyCoverFlowAdapter;
import com.norvidor.rmt.view.FlowIndicatorImageView;
import com.norvidor.rmt.view.MultiDirectionSlidingDrawer;
import com.norvidor.rmt.view.MultiDirectionSlidingDrawer.OnDrawerCloseListener;
import com.norvidor.rmt.view.MultiDirectionSlidingDrawer.OnDrawerOpenListener;
import com.norvidor.rmt.view.MusicPlayView;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class M1HomeFragment extends BaseFragment {

    /**
     * Two pages from mSourceInfoViewList: index 0 is the now-playing info view, index 1 is the
     * music list view; refreshView branches on getCurrentItem() == 1.
     */
    private ViewPager                                                   mSourceInfoPager;

    private MultiDirectionSlidingDrawer                                 mSildDrawerView;

    private Button                                                      mPowerButton;

    private Button                                                      mPlayTypeButton;

    private Button                                                      mPrevMusicButton;

    private Button                                                      mNextMusicButton;

    private ImageView                                                   mBatteryValueView;

    private ImageView                                                   mBatteryChargeIcon;

    private ImageView                                                   mPlaySourceView;

    private ImageView													mM1BackGroudView;

    private ImageView                                                   mM1DrawerView;

    private ImageView                                                   mPlaySourceButton;

    private TextView                                                    mInLoadingView;

    private ImageView                                                   mMuteButton;
    private ImageView                                                   mHighButton;

    private ImageView                                                   mSleepModeButton;

    private ImageView                                                   mBoudShortcut;

    private ImageView                                                   mBoundSourceTypeView;

    /**
     * Backing list handed to M1MusicAdapter, so it is cleared and appended in place and followed
     * by notifyDataSetChanged; it grows one device page at a time.
     */
    private final List<M1QueryMusicListResult.MusicInfo>                mMusicList       = new ArrayList<M1QueryMusicListResult.MusicInfo>();

    private TextView                                                    mSourceNameView;

    private TextView                                                    mPlayMusicNameView;

    private RelativeLayout                                              mCurrentPlayLayout;

    private TextView                                                    mCurrentPlayMusicNameView;

    private MusicPlayView                                               mCurrentPlayStateView;

    private FlowIndicatorImageView                                      mFlowIndicatorImageView;

    private FancyCoverFlowSampleAdapter                                 mSoureAdapter;

    private FancyCoverFlow                                              mSourceGallery;

    private SeekBar                                                     mVoiceSeekBar;

    private LinearLayout                                                mHanderLayout;

    private View                                                        mPlaySourceInfoView;

    private View                                                        mPlayMusicListView;

    private ListView                                                    mMusicListView;

    private PullToRefreshScrollView                                     mPullToRefreshScrollView;

    private Animation                                                   mPlaySourceAnim;

    /**
     * One disc image per gallery item. Gallery positions index both this array and
     * M1Constat.SOURCE_ARRAY, so the two are read in step.
     */
    private final int[]                                                 mSouresImages    = new int[] {
                                                                                                 R.drawable.m1_d1, R.drawable.m1_d2,
            R.drawable.m1_d3, R.drawable.m1_d4, R.drawable.m1_d5, R.drawable.m1_d6           };

    private JSONScoketAccessor                                          mJsonScoketAccessor;

    private ManageDevice                                                mDevice;

    /**
     * Index of the last music page received; -1 means none is loaded yet, and the next request
     * asks for page mMusicPage + 1 (page 0 after a reset).
     */
    private int                                                         mMusicPage       = -1;

    /**
     * Page count from the last music-list reply; 0 after a reset, so the paging guard in
     * queryMusicList lets the first request through.
     */
    private int                                                         mMusicTotalPage  = 0;

    /**
     * Set while the user is touching the gallery or a command is in flight. refreshView,
     * initPlayView and the dismiss runnable skip their redraws while it is true, so a poll cannot
     * overwrite what the user is changing.
     */
    private boolean                                                     mInControl       = false;

    private M1QueryDeviceInfoResult                                     mM1DeviceInfo;

    private M1Info                                                      mM1Info;

    private M1PalyInfoResult                                            mM1PalyInfo;

    /**
     * True when the device's playback status is "play" or "loading"; drives the disc spin and the
     * play/pause choice on gallery taps.
     */
    private boolean                                                     mInPlaySource;

    private String                                                      mPlaySource;

    /**
     * Position in M1Constat.SOURCE_ARRAY of mPlaySource, that is, of the source the device is
     * playing, as opposed to the gallery's selected position.
     */
    private int                                                         mPlaySourcePosition;
    private BitmapUtils													mBitmapUtils;

    private M1MusicAdapter                                              mM1MusicAdapter;

    /**
     * Views shown by SourceInfoPagerAdapter, added in initSourceInfoView; order fixes which page
     * is which.
     */
    private final List<View>                                            mSourceInfoViewList = new ArrayList<View>();

    /**
     * URL of the binding last shown for the selected source; a different URL on a later refresh
     * means the source was rebound and its music list is reloaded.
     */
    private String                                                      mBoundSoureUrl;
    /**
     * Polling timer, non-null only between onResume and onPause.
     */
    private Timer 														mQueryM1InfoTimer;

    /**
     * Sends the power-off key. Only a reply with code 200 finishes the host activity with the
     * close animation; a null or failed reply leaves the screen open.
     */
    private void closeM1() {
        M1KeyParam m1KeyParam = new M1KeyParam();
        m1KeyParam.setValue(KEY.POWER_OFF);
        mJsonScoketAccessor.execute(mDevice, m1KeyParam, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                HttpBaseResult baseResult = (HttpBaseResult) result;
                if (baseResult != null && baseResult.getCode() == 200) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, R.anim.close_m1_anim);
                }
            }
        });

    }

    /**
     * Must run after initSourceInfoView, because half of these lookups are made in the two
     * inflated pager views rather than in baseView.
     */
    private void findView(View baseView) {
        mSourceInfoPager = (ViewPager) baseView.findViewById(R.id.source_info_pager);
        mSildDrawerView = (MultiDirectionSlidingDrawer) baseView.findViewById(R.id.drawer);
        mPowerButton = (Button) baseView.findViewById(R.id.btn_power);
        mPlayTypeButton = (Button) baseView.findViewById(R.id.pb_type);
        mPrevMusicButton = (Button) baseView.findViewById(R.id.btn_prev_music);
        mNextMusicButton = (Button) baseView.findViewById(R.id.btn_next_music);
        mBatteryValueView = (ImageView) baseView.findViewById(R.id.battery_value);
        mBatteryChargeIcon = (ImageView) baseView.findViewById(R.id.battery_charge_icon);
        mPlaySourceView = (ImageView) baseView.findViewById(R.id.iv_cur_cd);
        mM1BackGroudView = (ImageView) baseView.findViewById(R.id.m1_background);
        mM1DrawerView = (ImageView) baseView.findViewById(R.id.drawer_handle_view);
        mPlaySourceButton = (ImageView) baseView.findViewById(R.id.btn_surce_play);
        mInLoadingView = (TextView) baseView.findViewById(R.id.in_loading_view);
        mMuteButton = (ImageView) baseView.findViewById(R.id.btn_mute);
        mHighButton = (ImageView) baseView.findViewById(R.id.btn_high);

        mSleepModeButton = (ImageView) mPlaySourceInfoView.findViewById(R.id.btn_sleep_mode);
        mBoudShortcut = (ImageView) mPlaySourceInfoView.findViewById(R.id.btn_bound_shortcut);
        mBoundSourceTypeView = (ImageView) mPlaySourceInfoView.findViewById(R.id.icon_soucre);
        mSourceNameView = (TextView) mPlaySourceInfoView.findViewById(R.id.source_name);
        mPlayMusicNameView = (TextView) mPlaySourceInfoView.findViewById(R.id.play_music_name);
        mCurrentPlayLayout = (RelativeLayout) mPlaySourceInfoView.findViewById(R.id.current_play_layout);
        mCurrentPlayMusicNameView = (TextView) mPlaySourceInfoView.findViewById(R.id.current_play_music_name);
        mCurrentPlayStateView = (MusicPlayView) mPlaySourceInfoView.findViewById(R.id.current_play_play_state);

        mSourceGallery = (FancyCoverFlow) baseView.findViewById(R.id.directory_gallery);
        mFlowIndicatorImageView = (FlowIndicatorImageView) baseView.findViewById(R.id.icon_point_view);
        mVoiceSeekBar = (SeekBar) baseView.findViewById(R.id.sb_vol);

        mHanderLayout = (LinearLayout) baseView.findViewById(R.id.handle);
        mMusicListView = (ListView) mPlayMusicListView.findViewById(R.id.music_listview);
        mPullToRefreshScrollView = (PullToRefreshScrollView) mPlayMusicListView.findViewById(R.id.pull_music_list);
        // Pulling past the end of the list fires the refresh listener, which loads the next page
        // rather than reloading the first.
        mPullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
    }

    private void initAnim() {
        mPlaySourceAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.cd_anim);
    }

    /**
     * Maps the binding's play mode to the button background; any value other than the three named
     * modes shows the single-track icon. A null binding leaves the button as it was.
     */
    private void initPlayTypeButton(final BindSoureInfo bindSoureInfo) {
        if (bindSoureInfo == null) {
            return;
        }
        if (bindSoureInfo.getPbType() == PBType.PLAY_LIST) {
            mPlayTypeButton.setBackgroundResource(R.drawable.m1_music_cycle_selector);
        } else if (bindSoureInfo.getPbType() == PBType.PLAY_RANDOM) {
            mPlayTypeButton.setBackgroundResource(R.drawable.m1_music_random_selector);
        } else if (bindSoureInfo.getPbType() == PBType.PLAY_ORDER) {
            mPlayTypeButton.setBackgroundResource(R.drawable.m1_music_order_selector);
        } else {
            mPlayTypeButton.setBackgroundResource(R.drawable.m1_music_single_selector);
        }
    }

    /**
     * Redraws the disc for the playing source, using mPlaySourcePosition rather than the gallery
     * selection, so callers only invoke it when the two match or when play state changes. It does
     * nothing while mInControl is set.
     */
    private void initPlayView() {
        if (!mInControl) {
            mPlaySourceView.setImageResource(mSouresImages[mPlaySourcePosition]);
            mPlaySourceView.setVisibility(View.VISIBLE);
            mPlaySourceButton.setVisibility(View.GONE);
            mInLoadingView.setVisibility(View.GONE);
            // Starts the spin only when it is not already running, so repeated calls from each
            // poll do not restart the animation.
            if (mInPlaySource && mPlaySourceView.getAnimation() == null) {
                mPlaySourceView.startAnimation(mPlaySourceAnim);
                mPlaySourceButton.setVisibility(View.GONE);
            } else if (!mInPlaySource) {
                mPlaySourceView.clearAnimation();
                mPlaySourceButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates both pager pages without a parent; the pager adapter adds them to its container
     * later.
     */
    private void initSourceInfoView() {
        mPlaySourceInfoView = getActivity().getLayoutInflater().inflate(R.layout.m1_play_soure_inf_layout, null);
        mPlayMusicListView = getActivity().getLayoutInflater().inflate(R.layout.m1_soure_music_list_layout, null);

        mSourceInfoViewList.add(mPlaySourceInfoView);
        mSourceInfoViewList.add(mPlayMusicListView);
    }

    /**
     * First render from the cached device info. If the playing source matches no entry of
     * SOURCE_ARRAY, mPlaySourcePosition keeps its default of 0 and the gallery selection is not
     * moved.
     */
    private void initView() {
        mVoiceSeekBar.setProgress(mM1DeviceInfo.getVol());
        mPlaySource = mM1PalyInfo.getSource();
        for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
            if (mPlaySource != null && mPlaySource.equals(M1Constat.SOURCE_ARRAY[i])) {
                mPlaySourcePosition = i;
                mSourceGallery.setSelection(i);
            }
        }
        mInPlaySource = mM1PalyInfo.getStatus().equals("play") || mM1PalyInfo.getStatus().equals("loading");
        initPlayView();
        initPlayTypeButton(queryBindSourceInfo(mPlaySource));
        refreshBatteryView();
        // onCDSelected reads mM1MusicAdapter, so setContentView has to create that adapter before
        // calling initView.
        onCDSelected();
        refreshView();
    }

    /**
     * Called whenever the gallery shows a new source: it drops all paging state and the current
     * list, then shows the binding name and requests page 0, or shows the unbound hint when the
     * selected source has no binding.
     */
    private void onCDSelected() {
        mMusicTotalPage = 0;
        mMusicPage = -1;
        mMusicList.clear();
        mM1MusicAdapter.notifyDataSetChanged();
        BindSoureInfo soureInfo = queryBindSourceInfo(M1Constat.SOURCE_ARRAY[mSourceGallery.getSelectedItemPosition()]);
        if (soureInfo != null) {
            mSourceNameView.setText(soureInfo.getName());
            queryMusicList();
        } else {
            mSourceNameView.setText(R.string.unbind_source_hint);
        }
    }

    /**
     * Sends a single key code. mInControl stays true until any reply arrives, including a null
     * one, so polls do not redraw meanwhile.
     */
    private void passKey(int key) {
        M1KeyParam m1KeyParam = new M1KeyParam();
        m1KeyParam.setValue(key);
        mInControl = true;
        mJsonScoketAccessor.execute(mDevice, m1KeyParam, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                mInControl = false;
            }
        });
    }

    /**
     * Sends the pause key. The view is switched to the paused state as soon as any reply arrives,
     * including a null one; a code of 200 repeats the same update.
     */
    private void pauseSouce() {
        M1KeyParam m1KeyParam = new M1KeyParam();
        m1KeyParam.setValue(KEY.PAUSE);
        mJsonScoketAccessor.execute(mDevice, m1KeyParam, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                mInPlaySource = false;
                initPlayView();
                HttpBaseResult baseResult = (HttpBaseResult) result;
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        mInPlaySource = false;
                        initPlayView();
                    }
                }
            }
        });
    }

    /**
     * Resumes playback on the gallery's selected source by sending PLAY with that position as the
     * source index; like pauseSouce, the playing state is shown on any reply.
     */
    private void playCurrentSource() {
        M1PlayCurrentSourceParam m1PlaySource = new M1PlayCurrentSourceParam();
        m1PlaySource.setValue(KEY.PLAY);
        m1PlaySource.setSrc(mSourceGallery.getSelectedItemPosition());
        mJsonScoketAccessor.execute(mDevice, m1PlaySource, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                mInPlaySource = true;
                initPlayView();
                HttpBaseResult baseResult = (HttpBaseResult) result;
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        mInPlaySource = true;
                        initPlayView();
                    }
                }
            }
        });

    }

    /**
     * Plays one track, by id, within the selected gallery source. Only on code 200 does the
     * selected source become the playing one, so mPlaySource and its position follow the gallery.
     */
    private void playMusicSource(final int id) {
        M1PlaySourceParam m1playSource = new M1PlaySourceParam();
        m1playSource.setMusic(mSourceGallery.getSelectedItemPosition(), id);
        mJsonScoketAccessor.execute(mDevice, m1playSource, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                HttpBaseResult baseResult = (HttpBaseResult) result;
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        mPlaySourcePosition = mSourceGallery.getSelectedItemPosition();
                        mPlaySource = M1Constat.SOURCE_ARRAY[mPlaySourcePosition];
                        mInPlaySource = true;
                        initPlayView();
                    }
                }
            }
        });
    }

    /**
     * Switches the device to the source at the given gallery position. On code 200 it records that
     * source as playing and calls onCDSelected so the music list is reloaded for it.
     */
    private void playSource(final int positon) {
        M1PlaySourceParam m1PlaySource = new M1PlaySourceParam();
        m1PlaySource.setValue(positon);
        mJsonScoketAccessor.execute(mDevice, m1PlaySource, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                HttpBaseResult baseResult = (HttpBaseResult) result;
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        mPlaySourcePosition = positon;
                        mInPlaySource = true;
                        mPlaySource = M1Constat.SOURCE_ARRAY[positon];
                        initPlayView();
                        onCDSelected();
                    }
                }
            }
        });
    }

    /**
     * Linear search of the cached bindings for the first entry whose source string equals the
     * argument; returns null when none matches, which callers treat as an unbound source.
     */
    private BindSoureInfo queryBindSourceInfo(final String source) {
        for (final BindSoureInfo bindSoureInfo : mM1Info.getM1BindSourceResult().getMap()) {
            if (bindSoureInfo.getSource().equals(source)) {
                return bindSoureInfo;
            }
        }
        return null;
    }

    /**
     * Runs on the Timer thread and makes two blocking requests with the same param object,
     * changing only its command between them. Fields read by the UI thread are reassigned here,
     * and the redraw is posted to the UI thread at the end. Any exception is logged and the timer
     * keeps firing.
     */
    private void queryM1Info(final M1QueryInfoParam m1QueryInfoParam) {
        try {
            //query m1 device info
            m1QueryInfoParam.setCommand("request-dev");
            M1QueryDeviceInfoResult queryDeviceResult = mJsonScoketAccessor.access(mDevice, m1QueryInfoParam, M1QueryDeviceInfoResult.class);
            if (queryDeviceResult != null) {
                // Reloads when the SD value differs at all, or when list_change moves to 1; for
                // example list_change 0 to 1 reloads, but 1 to 0 does not.
                if (queryDeviceResult.getSd() != mM1DeviceInfo.getSd()
                        || (queryDeviceResult.getList_change() != mM1DeviceInfo.getList_change() && queryDeviceResult.getList_change() == 1)) {
                    //reload music list
                    // Adapter and pull-view calls must run on the UI thread. setRefreshing makes
                    // the pull-to-refresh listener reload the list from page 0.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMusicPage = -1;
                            mMusicTotalPage = 0;
                            mMusicList.clear();
                            mM1MusicAdapter.notifyDataSetChanged();
                            mPullToRefreshScrollView.setRefreshing();
                        }
                    });
                }
                // Stored both locally and in the device's cached info, so the next screen built
                // from mDevice starts from the latest values.
                mM1DeviceInfo = queryDeviceResult;
                mDevice.getM1Info().setM1QueryDeviceInfoResult(mM1DeviceInfo);
            }
            //m1 play info
            m1QueryInfoParam.setCommand("request-pb");
            M1PalyInfoResult palyInfoResult = mJsonScoketAccessor.access(mDevice, m1QueryInfoParam, M1PalyInfoResult.class);
            if (palyInfoResult != null) {
                mM1PalyInfo = palyInfoResult;
                // Only a source change recomputes the position; if the new source matches no
                // SOURCE_ARRAY entry, the old position is kept.
                if (!mM1PalyInfo.getSource().equals(mPlaySource)) {
                    mPlaySource = mM1PalyInfo.getSource();
                    for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
                        if (mPlaySource.equals(M1Constat.SOURCE_ARRAY[i])) {
                            mPlaySourcePosition = i;
                        }
                    }
                }
                mInPlaySource = mM1PalyInfo.getStatus().equals("play") || mM1PalyInfo.getStatus().equals("loading");
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });

        } catch (Exception e) {
            Log.i("query m1 info err", e.getMessage(), e);
        }
    }

    /**
     * Paging guard: fetches when nothing is loaded or more pages remain. With 3 total pages, page
     * 1 passes (1 < 2) and page 2 is requested; at page 2 the guard fails and only the pull
     * spinner is stopped.
     */
    private void queryMusicList() {
        if (mMusicPage == -1 || mMusicPage < (mMusicTotalPage - 1)) {

        } else {
            mPullToRefreshScrollView.onRefreshComplete();
            return;
        }
        BindSoureInfo soureInfo = queryBindSourceInfo(M1Constat.SOURCE_ARRAY[mSourceGallery.getSelectedItemPosition()]);
        if (soureInfo != null) {
            // The task sends the source string, not the gallery position, and reads mMusicPage
            // when it runs to pick the page.
            new QueryMusicListTask().execute(soureInfo.getSource());
        }
    }

    /**
     * Picks one of four battery images by upper bounds 25, 50, 75 and 100; for example 60 gives
     * the third image. A reading above 100 leaves the previous image in place.
     */
    private void refreshBatteryView() {
        if (mM1DeviceInfo.getBattery() <= 25) {
            mBatteryValueView.setImageResource(R.drawable.m1_battery_1);
        } else if (mM1DeviceInfo.getBattery() <= 50) {
            mBatteryValueView.setImageResource(R.drawable.m1_battery_2);
        } else if (mM1DeviceInfo.getBattery() <= 75) {
            mBatteryValueView.setImageResource(R.drawable.m1_battery_3);
        } else if (mM1DeviceInfo.getBattery() <= 100) {
            mBatteryValueView.setImageResource(R.drawable.m1_battery_4);
        }
        // An adapter value of 1 shows the charging icon; every other value hides it while keeping
        // its space.
        if (mM1DeviceInfo.getAdapter() == 1) {
            mBatteryChargeIcon.setVisibility(View.VISIBLE);
        } else {
            mBatteryChargeIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the gallery shows a source other than the one playing, the small now-playing strip with
     * its animated indicator replaces the track name; when they match, the plain track name is
     * shown.
     */
    private void refreshPlayMusicView() {
        if (mPlaySourcePosition != mSourceGallery.getSelectedItemPosition()) {
            mCurrentPlayLayout.setVisibility(View.VISIBLE);
            mPlayMusicNameView.setVisibility(View.GONE);
            if (mInPlaySource) {
                mCurrentPlayStateView.startPlayView();
            } else {
                mCurrentPlayStateView.stopPlayView();
            }
        } else {
            mCurrentPlayLayout.setVisibility(View.GONE);
            mPlayMusicNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraw run on the UI thread after each poll and at start-up. It reads the fields written by
     * queryM1Info and by command callbacks, and leaves the volume bar alone while it has focus or
     * mInControl is set.
     */
    private void refreshView() {
        if (!mVoiceSeekBar.isFocused() && !mInControl) {
            // While muted the bar shows 0 rather than the stored volume.
            if (mM1DeviceInfo.getMute() == 1) {
                mVoiceSeekBar.setProgress(0);
            } else {
                mVoiceSeekBar.setProgress(mM1DeviceInfo.getVol());
            }
        }
        refreshBatteryView();
        mPlayMusicNameView.setText(mM1PalyInfo.getName());
        mCurrentPlayMusicNameView.setText(mM1PalyInfo.getName());
        if (mSourceGallery.getSelectedItemPosition() == mPlaySourcePosition) {
            initPlayView();
        } else {
            // The gallery rests on a source that is not playing, so the disc is hidden behind the
            // play button instead of spinning.
            if (!mInControl) {
                mPlaySourceButton.setVisibility(View.VISIBLE);
                mInLoadingView.setVisibility(View.GONE);
                mPlaySourceView.clearAnimation();
            }
        }
        BindSoureInfo soureInfo = queryBindSourceInfo(M1Constat.SOURCE_ARRAY[mSourceGallery.getSelectedItemPosition()]);

        if (soureInfo != null) {
            // A different URL for the same selected source means it was rebound; paging is reset
            // and page 0 requested. mBoundSoureUrl being null on the first pass skips this.
            if (mBoundSoureUrl != null && !mBoundSoureUrl.equals(soureInfo.getUrl())) {
                mMusicTotalPage = 0;
                mMusicPage = -1;
                mMusicList.clear();
                mM1MusicAdapter.notifyDataSetChanged();
                queryMusicList();
            }
            mBoundSoureUrl = soureInfo.getUrl();
            mSourceNameView.setText(soureInfo.getName());
            // The icon is chosen by URL prefix; a URL matching none of the four leaves the
            // previous icon in place.
            if (soureInfo.getUrl().contains("SD:")) {
                mBoundSourceTypeView.setImageResource(R.drawable.m1_sd);
            } else if (soureInfo.getUrl().contains("CLOUD:BAIDU")) {
                mBoundSourceTypeView.setImageResource(R.drawable.m1_baidu);
            } else if (soureInfo.getUrl().contains("IR:")) {
                mBoundSourceTypeView.setImageResource(R.drawable.m1_video);
            } else if (soureInfo.getUrl().contains("XIAMI:")) {
                mBoundSourceTypeView.setImageResource(R.drawable.m1_xiami);
            }
        } else {
            mBoundSourceTypeView.setImageResource(R.drawable.m1_deful);
            mSourceNameView.setText(R.string.unbind_source_hint);
        }

        // On the list page, the adapter highlights the playing track only when the gallery shows
        // the playing source; -1 clears any highlight.
        if (mSourceInfoPager.getCurrentItem() == 1) {
            if (mPlaySourcePosition != mSourceGallery.getSelectedItemPosition()) {
                mM1MusicAdapter.setPlayMusicId(-1, mInPlaySource);
            } else {
                mCurrentPlayLayout.setVisibility(View.VISIBLE);
                mM1MusicAdapter.setPlayMusicId(mM1PalyInfo.getId(), mInPlaySource);
            }
        } else {
            refreshPlayMusicView();
        }

        if (mM1DeviceInfo.getSleepMode() == 1) {
            mSleepModeButton.setImageResource(R.drawable.m1_sleep_mode_pre);
        } else {
            mSleepModeButton.setImageResource(R.drawable.m1_sleep_mode);
        }
        // The play-mode button follows the playing source's binding, not the gallery selection.
        initPlayTypeButton(queryBindSourceInfo(mPlaySource));

    }

    /**
     * Debounce: each gallery selection change cancels the pending runnable and schedules it again
     * 700 ms later, so it runs only once scrolling settles.
     */
    private void scheduleDismissOnScreenControls() {
        mHandler.removeCallbacks(mDismissOnScreenControlRunner);
        mHandler.postDelayed(mDismissOnScreenControlRunner, 700);
    }

    private void setListener() {
        // Opens the binding list for the selected gallery source, passed as the "INTENT_ACTION"
        // extra.
        mBoudShortcut.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), M1BindSoureListActivity.class);
                intent.putExtra("INTENT_ACTION", M1Constat.SOURCE_ARRAY[mSourceGallery.getSelectedItemPosition()]);
                startActivity(intent);
            }
        });
        // Closed drawer: the handle shows the down image and loses its background; the open
        // listener below restores both.
        mSildDrawerView.setOnDrawerCloseListener(new OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                mM1DrawerView.setScaleType(ScaleType.FIT_START);
                mM1DrawerView.setImageResource(R.drawable.m1_drawer_down);
                mHanderLayout.setBackgroundDrawable(null);
            }
        });
        mSildDrawerView.setOnDrawerOpenListener(new OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                mM1DrawerView.setScaleType(ScaleType.CENTER_INSIDE);
                mM1DrawerView.setImageResource(R.drawable.m1_draw_up);
                mHanderLayout.setBackgroundColor(getResources().getColor(R.color.m1_music_bg));
            }
        });

        mSourceInfoPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-applies the playing-track highlight on every page change.
                mM1MusicAdapter.setPlayMusicId(mM1PalyInfo.getId(), mInPlaySource);
                mFlowIndicatorImageView.setSeletion(position);
            }
        });
        mPowerButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The confirm text depends on whether the adapter is connected; a selectId of 0 is
                // the confirming choice.
                int closeAlert = R.string.close_m1_hint_no_adapter;
                if (mM1DeviceInfo.getAdapter() == 1) {
                    closeAlert = R.string.close_m1_hint;
                }
                BLAlert.showAlert(getActivity(), closeAlert, new OnAlertSelectId() {

                    @Override
                    public void onClick(int selectId) {
                        if (selectId == 0) {
                            closeM1();
                        }
                    }
                });

            }
        });

        // Tapping the playing source toggles play and pause. A resume uses playCurrentSource when
        // mPlaySource is a known source string, and playSource otherwise. Tapping another item
        // switches playback only when that item is already the selected one.
        mSourceGallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPlaySourcePosition == position) {
                    if (!mInPlaySource) {
                        if (Arrays.asList(M1Constat.SOURCE_ARRAY).contains(mPlaySource)) {
                            playCurrentSource();
                        } else {
                            playSource(position);
                        }
                    } else {
                        pauseSouce();
                    }
                } else {
                    if (mSourceGallery.getSelectedItemPosition() == position) {
                        playSource(position);
                    }
                }
            }
        });

        mSourceGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scheduleDismissOnScreenControls();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // While a finger is on the gallery the disc is hidden and mInControl is held, so polls do
        // not redraw the disc under the scroll. Returning false keeps the gallery's own scroll and
        // click handling.
        mSourceGallery.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (mPlaySourceView.getVisibility() == View.VISIBLE) {
                            mInLoadingView.setVisibility(View.GONE);
                            mPlaySourceButton.setVisibility(View.GONE);
                            mPlaySourceView.setVisibility(View.GONE);
                            mPlaySourceView.clearAnimation();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mInLoadingView.setVisibility(View.GONE);
                        mPlaySourceView.setVisibility(View.GONE);
                        mPlaySourceButton.setVisibility(View.GONE);
                        mPlaySourceView.clearAnimation();
                        // Cleared again on ACTION_UP or ACTION_CANCEL.
                        mInControl = true;
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mInControl = false;
                        break;
                }
                return false;
            }
        });

        // The volume is sent once, when the user lets go of the bar, not on every progress step;
        // mInControl stops polls from moving the bar until the device replies.
        mVoiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                M1SetVoiceParam m1SetVoiceParam = new M1SetVoiceParam();
                m1SetVoiceParam.setValue(seekBar.getProgress());
                mInControl = true;
                mJsonScoketAccessor.execute(mDevice, m1SetVoiceParam, HttpBaseResult.class, new AccessListener() {

                    @Override
                    public <T> void complete(T result) {
                        mInControl = false;
                    }
                });

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Each pull at the end of the list asks for the next page, within the paging guard of
        // queryMusicList.
        mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                queryMusicList();
            }
        });
        mMusicListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mMusicList directly, which holds because the adapter is
                // built on that list.
                playMusicSource(mMusicList.get(position).getId());
            }
        });
        // Steps the playing source's mode up by one until it reaches PLAY_ORDER, then wraps to
        // PLAY_LIST. The cached binding object is changed before the device replies, while the
        // button image changes only on a code 200 reply.
        mPlayTypeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BindSoureInfo bindSoureInfo = queryBindSourceInfo(mPlaySource);
                if (bindSoureInfo != null) {
                    if (bindSoureInfo.getPbType() < PBType.PLAY_ORDER) {
                        bindSoureInfo.setPbType(bindSoureInfo.getPbType() + 1);
                    } else {
                        bindSoureInfo.setPbType(PBType.PLAY_LIST);
                    }
                    setSourcePlayType(bindSoureInfo);
                } else {
                    CommonUnit.toastShow(getActivity(), R.string.please_bound_source);
                }

            }
        });

        mPrevMusicButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                passKey(KEY.PREV);
            }
        });

        mNextMusicButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                passKey(KEY.NEXT);
            }
        });

        // Moves the bar at once: unmuted goes to 0, muted restores the stored volume; the device
        // is then sent the mute key.
        mMuteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mM1DeviceInfo.getMute() == 0) {
                    mVoiceSeekBar.setProgress(0);
                } else {
                    mVoiceSeekBar.setProgress(mM1DeviceInfo.getVol());
                }
                passKey(KEY.MUTE);
            }
        });

        // Sets the volume to 15 on the bar and the device; with a null listener nothing is done
        // with the reply, and mInControl is not set.
        mHighButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                M1SetVoiceParam m1SetVoiceParam = new M1SetVoiceParam();
                m1SetVoiceParam.setValue(15);
                mVoiceSeekBar.setProgress(15);
                mJsonScoketAccessor.execute(mDevice, m1SetVoiceParam, HttpBaseResult.class, null);

            }
        });
        // Offers the opposite of the current sleep mode: 0 to turn it off when it is 1, otherwise
        // 1.
        mSleepModeButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (mM1DeviceInfo.getSleepMode() == 1) {
                    showSleepModeAlert(0, R.string.sleep_mode_close_hint);
                } else {
                    showSleepModeAlert(1, R.string.sleep_mode_hint);
                }
            }
        });
    }

    /**
     * Reuses the volume param type with its command changed to "sleepMode", so the value field
     * carries the mode.
     */
    private void setSleepMode(final int mode) {
        mInControl = true;
        M1SetVoiceParam m1SetVoiceParam = new M1SetVoiceParam();
        m1SetVoiceParam.setCommand("sleepMode");
        m1SetVoiceParam.setValue(mode);
        mJsonScoketAccessor.execute(mDevice, m1SetVoiceParam, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                mInControl = false;
            }
        });

    }

    /**
     * Sends a "source-setting" command whose map holds only this binding; on code 200 the
     * play-mode button is redrawn from it.
     */
    private void setSourcePlayType(final BindSoureInfo bindSoureInfo) {
        M1BindSourceResult m1BindSourceResult = new M1BindSourceResult();
        m1BindSourceResult.setCommand("source-setting");
        List<BindSoureInfo> list = new ArrayList<BindSoureInfo>();
        list.add(bindSoureInfo);
        m1BindSourceResult.setMap(list);
        mJsonScoketAccessor.execute(mDevice, m1BindSourceResult, HttpBaseResult.class, new AccessListener() {

            @Override
            public <T> void complete(T result) {
                HttpBaseResult baseResult = (HttpBaseResult) result;
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        initPlayTypeButton(bindSoureInfo);
                    }
                }
            }
        });
    }

    /**
     * On confirmation the icon switches to the requested state before the device replies, and the
     * command is sent with that value.
     */
    private void showSleepModeAlert(final int enable, final int messageId) {
        BLAlert.showAlert(getActivity(), messageId, new OnAlertSelectId() {

            @Override
            public void onClick(int selectId) {
                if (selectId == 0) {
                    if (enable == 1) {
                        mSleepModeButton.setImageResource(R.drawable.m1_sleep_mode_pre);
                    } else {
                        mSleepModeButton.setImageResource(R.drawable.m1_sleep_mode);
                    }
                    setSleepMode(enable);
                }
            }
        });
    }

    /**
     * Stops polling while the screen is not in front; nulling the field lets onResume create a new
     * Timer, since a cancelled one cannot be rescheduled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mQueryM1InfoTimer != null){
    		mQueryM1InfoTimer.cancel();
    		mQueryM1InfoTimer = null;
    	}
    }

    /**
     * Re-reads the device's cached info, since other screens may have changed its bindings while
     * this one was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        mM1Info = mDevice.getM1Info();
        final M1QueryInfoParam m1QueryInfoParam = new M1QueryInfoParam();
        // The null check keeps a second resume from starting a second polling timer. The first
        // poll runs 2 s after resume, then every 3 s.
        if(mQueryM1InfoTimer == null){
        	mQueryM1InfoTimer = new Timer();
            mQueryM1InfoTimer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				queryM1Info(m1QueryInfoParam);
    			}
    		}, 2000, 3000);
        }
        // Loads a per-device background image named by the device MAC under Settings.M1_PATA; if
        // loading fails, the default image is shown.
        mBitmapUtils.display(mM1BackGroudView, Settings.M1_PATA + File.separator + mDevice.getDeviceMac() + ".png", new BitmapLoadCallBack<ImageView>() {
			
			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				container.setImageResource(R.drawable.m1_img_1);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				if(bitmap != null){
					container.setImageBitmap(bitmap);
				}
				
			}
		});
    }

    /**
     * Created on the thread that builds the fragment, so posted runnables run there.
     */
    Handler mHandler           = new Handler();

    /**
     * Runs 700 ms after gallery selection settles. When nothing is in control and the play button
     * is hidden, it shows the loading view and refreshes the now-playing strip for the new
     * selection.
     */
    Runnable mDismissOnScreenControlRunner = new Runnable() {
        @Override
        public void run() {
            if (!mInControl) {
                if (mPlaySourceButton.getVisibility() != View.VISIBLE) {
                    mInLoadingView.setVisibility(View.VISIBLE);
                    refreshPlayMusicView();
                }
            }
        }
    };

    /**
     * Builds the screen in a fixed order: cached state, accessors, the two pager pages before
     * findView, listeners, the gallery and list adapters, then initView, which needs the adapters
     * and views in place.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.m1_home_layout, container, false);
        mDevice = RmtApplaction.mControlDevice;
        mM1Info = mDevice.getM1Info();
        mM1DeviceInfo = mM1Info.getM1QueryDeviceInfoResult();
        mM1PalyInfo = mM1Info.getM1PalyInfoResult();
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(getActivity());
        mJsonScoketAccessor = new JSONScoketAccessor(getActivity());
        initSourceInfoView();
        initAnim();
        findView(baseView);
        setListener();
        mSoureAdapter = new FancyCoverFlowSampleAdapter();
        mSourceGallery.setAdapter(mSoureAdapter);
        mSourceGallery.setUnselectedAlpha(1.0f);
        mSourceGallery.setUnselectedSaturation(0.0f);
        mSourceGallery.setUnselectedScale(0.5f);
        mSourceGallery.setMaxRotation(0);
        mSourceGallery.setScaleDownGravity(0.5f);
        mSourceGallery.setActionDistance(300);
        // Spacing is (screen width minus 1.5 disc widths) divided by 4, in integer arithmetic. For
        // example, 1080 px wide with 150 dp = 450 px: 3 * 450 / 2 = 675, 1080 - 675 = 405, 405 / 4
        // = 101 px.
        mSourceGallery.setSpacing((Settings.P_WIDTH - 3 * CommonUnit.dip2px(getActivity(), 150) / 2) / 4);
        mM1MusicAdapter = new M1MusicAdapter(getActivity(), mMusicList);
        mMusicListView.setAdapter(mM1MusicAdapter);
        mSourceInfoPager.setAdapter(new SourceInfoPagerAdapter(mSourceInfoViewList));
        initView();
        new CheckVersionTask().execute();
        return baseView;
    }

    /**
     * Compares the device firmware version with the published one in the background and offers an
     * update screen when the published one is newer.
     */
    class CheckVersionTask extends AsyncTask<Void, Void, Void>{
    	
    	private M1RemoteVersionResult remoteVersionResult;
    	
		private M1VersionInfoResult firmwareVersion;
		
		@Override
		protected Void doInBackground(Void... params) {
			M1BaseCommandParam m1BaseCommandParam = new M1BaseCommandParam();
			m1BaseCommandParam.setCommand("request-version");
			// Turns off the progress dialog on the shared accessor, so this background check does
			// not block the screen.
			mJsonScoketAccessor.setShowProgressDialog(false);
			firmwareVersion = mJsonScoketAccessor.access(mDevice, m1BaseCommandParam, M1VersionInfoResult.class);
			// The published version is fetched over HTTP only when the device reported its
			// firmware version.
			if(firmwareVersion != null){
				remoteVersionResult = new JSONAccessor(getActivity(), 2).execute("http://cloud.acme.example/sw/musicbox/stable/version.html", null, M1RemoteVersionResult.class);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if(getActivity().isFinishing()){
					return;
				}
				if(firmwareVersion == null || remoteVersionResult == null){
					return;
				}
				
				// Only the part before the first "-" is compared, split on dots: "1.2.3-x" becomes
				// ["1","2","3"], and a positive result from compareVersion means the remote
				// version is newer.
				String version[] = firmwareVersion.getValue().split("-");
				String rVersion[] = remoteVersionResult.getVersion().split("-");
				String versionNumbers[] = version[0].split("\\.");
				String rVersionNumbers[] = rVersion[0].split("\\.");
				
				if(CommonUnit.compareVersion(rVersionNumbers, versionNumbers) > 0){
					BLAlert.showAlert(getActivity(), remoteVersionResult.getUpdate(), new OnAlertSelectId() {
						
						@Override
						public void onClick(int selectId) {
							// A selectId of 0 opens the version screen with both result objects as
							// extras.
							if(selectId == 0){
								Intent intent = new Intent();
				                intent.setClass(getActivity(), M1VersionActivity.class);
				                intent.putExtra("INTENT_ACTION", firmwareVersion);
				                intent.putExtra("INTENT_UPDATE", remoteVersionResult);
				                startActivity(intent);
							}
						}
					});
				}
			} catch (Exception e) {
				Log.e("Acme M1 Home Page", e.getMessage(), e);
			}
		}
    	
    }

    /**
     * Called with hardware volume key codes. Each press moves the bar by one within 0 and its
     * maximum, and the send is debounced by 600 ms. Three quick presses from 10 therefore send a
     * single command with 13. At a limit, or for any other key, it returns without scheduling.
     */
    public void volumeChange(int keyCode) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (mVoiceSeekBar.getProgress() > 0) {
                mVoiceSeekBar.setProgress(mVoiceSeekBar.getProgress() - 1);
                mInControl = true;
            } else {
                return;
            }
            mSetVolumeHandler.removeCallbacks(mSetVolumeRunable);
            mSetVolumeHandler.postDelayed(mSetVolumeRunable, 600);

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            if (mVoiceSeekBar.getProgress() < mVoiceSeekBar.getMax()) {
                mVoiceSeekBar.setProgress(mVoiceSeekBar.getProgress() + 1);
                mInControl = true;
            } else {
                return;
            }
            mSetVolumeHandler.removeCallbacks(mSetVolumeRunable);
            mSetVolumeHandler.postDelayed(mSetVolumeRunable, 600);
        } else {
            return;
        }
    }

    Handler  mSetVolumeHandler = new Handler();

    /**
     * Sends the bar's current value and clears mInControl on any reply, so later polls may move
     * the bar again.
     */
    Runnable mSetVolumeRunable = new Runnable() {
                                   @Override
                                   public void run() {
                                       M1SetVoiceParam m1SetVoiceParam = new M1SetVoiceParam();
                                       m1SetVoiceParam.setValue(mVoiceSeekBar.getProgress());
                                       mJsonScoketAccessor.execute(mDevice, m1SetVoiceParam, HttpBaseResult.class, new AccessListener() {

                                           @Override
                                           public <T> void complete(T result) {
                                               mInControl = false;
                                           }
                                       });
                                   }
                               };

    /**
     * Gallery adapter with one fixed-size disc image per entry of mSouresImages; item ids are the
     * positions.
     */
    class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
        private int mCDWidth;

        public FancyCoverFlowSampleAdapter() {
            // Disc size is 150 dp converted to pixels; the same figure is used for the gallery
            // spacing in setContentView.
            mCDWidth = CommonUnit.dip2px(getActivity(), 150);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            return mSouresImages.length;
        }

        @Override
        public Integer getItem(int i) {
            return mSouresImages[i];
        }

        /**
         * Recycles the given view when one is offered, and sets scale type and size only on newly
         * created views; every call sets the image for the position.
         */
        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            ImageView imageView = null;
            if (reuseableView != null) {
                imageView = (ImageView) reuseableView;
            } else {
                imageView = new ImageView(viewGroup.getContext());
                imageView.setScaleType(ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(mCDWidth, mCDWidth));
            }

            imageView.setImageResource(getItem(i));
            return imageView;
        }

    }

    /**
     * Fetches one page of the selected source's music list off the UI thread and appends it on the
     * UI thread.
     */
    class QueryMusicListTask extends AsyncTask<String, Void, M1QueryMusicListResult> {

        @Override
        protected M1QueryMusicListResult doInBackground(String... params) {
            M1QueryMusicListParam musicListParam = new M1QueryMusicListParam();
            musicListParam.setCommand("sourcemusic-query");
            // Reads mMusicPage when the task runs, so a reset to -1 beforehand makes this request
            // page 0.
            musicListParam.setPage(mMusicPage + 1);
            musicListParam.setValue(params[0]);
            M1QueryMusicListResult queryMusicListResult = mJsonScoketAccessor.access(mDevice, musicListParam, M1QueryMusicListResult.class);
            return queryMusicListResult;
        }

        @Override
        protected void onPostExecute(M1QueryMusicListResult result) {
            super.onPostExecute(result);
            mPullToRefreshScrollView.onRefreshComplete();
            if (result == null || result.getMap() == null) {
                return;
            }
            if (mMusicPage == -1) {
                mMusicList.clear();
            }
            mMusicTotalPage = result.getTotal();
            mMusicPage = result.getPage();
            mMusicList.addAll(result.getMap());
            mM1MusicAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Serves the two prebuilt views from the given list, never creating new ones; each view is
     * itself the page key object.
     */
    class SourceInfoPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public SourceInfoPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity test, because instantiateItem returns the same view object it adds to the
            // container.
            return view == object;
        }
    }

}
