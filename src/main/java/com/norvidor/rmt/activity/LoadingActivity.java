/*
 * Shows a splash screen while the app starts, then routes to the next screen after two seconds.
 * onCreate starts a background thread that starts the application object, rebuilds the shared
 * device list from the database and registers each device with the network unit, then checks the
 * server time difference. At the same time a Timer fires toActivity after 2000 ms, a stored advert
 * image is shown if it is still valid, and LoadingADTask is executed. toActivity reads the shared
 * device list under the same lock the loader uses.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.broadlink.blnetworkunit.GatewayInfo;
import cn.com.broadlink.blnetworkunit.ScanDevice;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.AppStartUnit;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CheckSerDataUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.LoadingADTask;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.net.data.ADInfo;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {

    private View mBodyView;

    /**
     * 创建默认的2个场景
     */
    private void createScene() {
        // Scenes are saved with fixed ids 0 and 1 through createOrUpdate, so running this again
        // overwrites the same two rows instead of adding more. Each background name is built from
        // the id, so setId must come first: id 0 gives "scene_0.png", which is both the stored
        // name and the file written under SCENE_ICON_PATH.
        try {
            // 首次登陆时生成2个默认场景
            SceneDataDao sceneDataDao = new SceneDataDao(getHelper());
            SceneData sceneData = new SceneData();
            sceneData.setId(0);
            sceneData.setName(getString(R.string.watch_tv));
            sceneData.setBackground("scene_" + sceneData.getId() + ".png");
            sceneDataDao.createOrUpdate(sceneData);
            FileUtils.saveBitmapToFile(
                    BitmapFactory.decodeResource(getResources(), R.drawable.default_scene5),
                    Settings.SCENE_ICON_PATH + File.separator + sceneData.getBackground());
            sceneData = new SceneData();
            sceneData.setId(1);
            sceneData.setBackground("scene_" + sceneData.getId() + ".png");
            sceneData.setName(getString(R.string.my_parlor));
            sceneDataDao.createOrUpdate(sceneData);
            FileUtils.saveBitmapToFile(
                    BitmapFactory.decodeResource(getResources(), R.drawable.default_scene4),
                    Settings.SCENE_ICON_PATH + File.separator + sceneData.getBackground());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image at the given path into the splash body view. On success the bitmap becomes
     * the view's background; on failure the view falls back to R.drawable.loading. The callbacks'
     * mBodyView parameter shadows the field of the same name.
     */
    private void downLoadADImage(String path) {
        Context context = this;
        BitMapHelpUnit.getBitmapUtils(context).display(mBodyView, path,
                new BitmapLoadCallBack<View>() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadCompleted(View mBodyView, String uri, Bitmap ba,
                            BitmapDisplayConfig cong, BitmapLoadFrom from) {
                        mBodyView.setBackgroundDrawable(new BitmapDrawable(ba));
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadFailed(View mBodyView, String uri, Drawable drawable) {
                        mBodyView.setBackgroundResource(R.drawable.loading);
                    }
                });

    }

    /**
     * Runs startup work off the UI thread in this order: the application start, the network setup
     * and device load in querAllDevice, then the server time check. Nothing waits for this thread,
     * so the two-second timer in onCreate can fire before it finishes.
     */
    private void init() {
      new Thread(new Runnable() {
          @Override
          public void run() {
              mApplication.start();
              // 生成网络组件对象
              querAllDevice();
              CheckSerDataUnit checkserdate = new CheckSerDataUnit(LoadingActivity.this);
              checkserdate.getSerDateDiff();
          }
      }).start();
    }

    /**
     * 查询所有设备
     */
    private void querAllDevice() {
        // Creates the network unit when none exists yet and otherwise restarts the existing one,
        // before the stored devices are added to it below.
        if (RmtApplaction.mBlNetworkUnit == null) {
            mApplication.initBLNetWork();
        } else {
            RmtApplaction.mBlNetworkUnit.networkRestart();
        }
        try {
            ManageDeviceDao manageDeviceDao = new ManageDeviceDao(getHelper());
            // The list is cleared and refilled inside one synchronized block. Because toActivity
            // locks the same list, it sees either the old contents or the whole new set, never a
            // half-filled list.
            synchronized (RmtApplaction.allDeviceList) {
                RmtApplaction.allDeviceList.clear();
                // 查询所有设备
                RmtApplaction.allDeviceList.addAll(manageDeviceDao.queryForAll());
                ScanDevice friend = new ScanDevice();
                // For each stored device, the name, type, terminal id, lock flag, MAC, password,
                // public key and sub-device value are copied into a ScanDevice, which is then
                // passed to the network unit's addDevice.
                for (ManageDevice d : RmtApplaction.allDeviceList) {
                    friend.deviceName = d.getDeviceName();
                    friend.deviceType = d.getDeviceType();
                    friend.id = d.getTerminalId();
                    friend.lock = d.getDeviceLock();
                    friend.mac = d.getDeviceMac();
                    friend.password = d.getDevicePassword();
                    friend.publicKey = d.getPublicKey();
                    friend.subDevice = (short) d.getSubDevice();
                    RmtApplaction.mBlNetworkUnit.addDevice(friend);
                }
            }
        } catch (SQLException e) {
            Log.e(getPackageName(), e.getMessage(), e);
        }
        // 检测当前网络
        GatewayInfo info = null;
        // The gateway is queried only on Wi-Fi. When it returns info, fast configuration is
        // flagged and the password is stored in the "shared_wifi" preferences keyed by SSID, so a
        // later result for the same SSID replaces the earlier password.
        if (CommonUnit.isWifiConnect(this)) {
            info = RmtApplaction.mBlNetworkUnit.networkGatewayInfo(CommonUnit.getWifiGatWay(this));
        }
        if (info != null) {
            RmtApplaction.isFastConfig = true;
            SharedPreferences sharedPre = getSharedPreferences("shared_wifi", MODE_PRIVATE);
            SharedPreferences.Editor ed = sharedPre.edit();
            ed.putString(info.ssid, info.password);
            ed.commit();
        }
    }

    private void showADImage() {

        // Returns early with no advert when the valid time is empty, or when it parses as
        // "yyyy-MM-dd HH:mm" to a moment at or before the current time.
        ADInfo adInfo = mApplication.mSettingUnit.getAdInfo();
        try {
            if (TextUtils.isEmpty(adInfo.getValid_time())) {
                return;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                final long valiTime = format.parse(adInfo.getValid_time()).getTime();
                if (valiTime <= System.currentTimeMillis()) {
                    return;
                }
            }

            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String localeStr = "en";

            // Picks the ad folder: "ja", then "zh_hant" for Chinese in TW or HK, then "zh",
            // otherwise "en", the same choice LoadingADTask makes when it downloads the image.
            if (language.endsWith("ja")) {
                localeStr = "ja";
            } else if (language.endsWith("zh") && (locale.getCountry().toUpperCase(Locale.getDefault()).endsWith("TW") || locale.getCountry().toUpperCase(Locale.getDefault()).endsWith("HK"))) {
                localeStr = "zh_hant";
            } else if (language.endsWith("zh")) {
                localeStr = "zh";
            }

            // If no file exists for the chosen locale folder under AD_PATH, this launch shows no
            // advert.
            File adFile = new File(Settings.AD_PATH + File.separator + localeStr);
            if (!adFile.exists()) {
                return;
            }
            downLoadADImage(Settings.AD_PATH + File.separator + localeStr);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * With the app lock on, the user is sent to AppLockActivity with no extras. Otherwise
     * HomePageActivity opens with INTENT_UPDATE true and INTENT_CONFIG set to 2 if the device list
     * is empty, or 1 if it holds devices. The list holds whatever the loader thread has stored by
     * the time the timer fires.
     */
    private void toActivity() {
        Intent it = new Intent();
        if (mApplication.mUserInfoUnit.appLockEnable()) {
            it.setClass(this, AppLockActivity.class);
        } else {
            it.setClass(this, HomePageActivity.class);
            it.putExtra("INTENT_UPDATE", true);
            synchronized (RmtApplaction.allDeviceList) {
                if (RmtApplaction.allDeviceList.isEmpty()) {
                    it.putExtra("INTENT_CONFIG", 2);
                } else {
                    it.putExtra("INTENT_CONFIG", 1);
                }
            }
            // The default scenes are made only once. The first-launch flag is stored before
            // createScene runs, and this happens only on the path without the app lock.
            AppStartUnit startUtil = new AppStartUnit(this);
            if (startUtil.loadFirst()) {
                startUtil.putLoadFirst();
                createScene();
            }
        }
        // finish removes the splash from the back stack, so pressing back on the next screen does
        // not return here.
        startActivity(it);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadling_layout);

        // Sets the application-wide started flag before the loader thread and timer begin.
        RmtApplaction.mApplactionStart = true;
        mBodyView = findViewById(R.id.body_view);
        init();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toActivity();
            }
        }, 2000);

        showADImage();

        LoadingADTask task = new LoadingADTask(this);
        task.execute();
    }

    /**
     * Back presses are ignored, so the splash cannot be left before routing happens.
     */
    @Override
    public void onBackPressed() {
    }
}
