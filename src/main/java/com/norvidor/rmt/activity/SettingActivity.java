/*
 * Settings screen that shows and toggles stored preferences (send-code vibration, push messages,
 * gesture lock), offers about, voice control, update check and logout, and lets the user replace
 * the home-page background image. Toggle state lives in SettingUnit and the application's user
 * info. initView repaints every switch from that state and runs on each resume, so changes made in
 * other screens show on return. Background replacement is a chain of activity results: camera or
 * picker output goes to CropActivity through startPhotoZoom, and the cropped result is saved and
 * handed to HomePageActivity. The update check runs on a background AsyncTask and reports through
 * toasts or an alert.
 */
package com.norvidor.rmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.data.UpdateInfo;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.tencent.connect.auth.QQAuth;

import java.io.File;

public class SettingActivity extends TitleActivity {

    private Button mShakeButton;
    private Button mAboutButton;
    private Button mPushButton;
    private Button mLoginOutButton;
    private Button mGesturePasswordButton;
    private Button mCheckUpdateButton;
    private Button mVoiceControlButton;

    private SettingUnit mSettingUnit;
    
    private Button mSetHomeBgButton;
    
    /**
     * File name for the camera capture; initCamera writes it under Settings.CACHE_PATH and
     * onActivityResult reads the same path back, so both must agree.
     */
    private String mTempImage = "temp_image.png";
    
    /**
     * Request codes for startActivityForResult; NONE is instead compared against resultCode, where
     * 0 is the platform's cancelled result.
     */
    private static final int NONE       = 0;
    private static final int PHOTOHRAPH = 1;
    private static final int PHOTOZOOM  = 2;
    private static final int PHOTO_CODE = 3;
    private static final int MASTERPLATE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setBackVisible();
        setTitle(R.string.more_set);
        mSettingUnit = new SettingUnit(this);
        findView();
        setListener();
        
        // Voice control is shown only for Chinese locales other than Taiwan and Hong Kong;
        // everywhere else it is removed from the layout with GONE.
        if ((CommonUnit.isZh(this) && !CommonUnit.isZh_TW(this)
                && !CommonUnit.isZh_HK(this))) {
            mVoiceControlButton.setVisibility(View.VISIBLE);
        } else {
            mVoiceControlButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the switches on every resume rather than once in onCreate, because the gesture
        // lock is switched on inside SetAppLockActivity and must show as on when that screen
        // returns.
        initView();
    }

    private void findView() {
        mShakeButton = (Button) findViewById(R.id.btn_shake);
        mAboutButton = (Button) findViewById(R.id.btn_about);
        mPushButton = (Button) findViewById(R.id.btn_push);
        mLoginOutButton = (Button) findViewById(R.id.btn_login_out);
        mCheckUpdateButton = (Button) findViewById(R.id.btn_check_update);
        mGesturePasswordButton = (Button) findViewById(R.id.btn_gestures_password);
        mSetHomeBgButton = (Button) findViewById(R.id.btn_home_bg);
        mVoiceControlButton = (Button) findViewById(R.id.btn_voice_control);
    }

    /**
     * Sets each switch's right-hand drawable to switch_on or switch_off from stored state, keeping
     * its left icon, and hides logout when no user id is stored; it only reads state, and the
     * click handlers change it.
     */
    private void initView() {
        if (mSettingUnit.sendCodeVibrate()) {
            mShakeButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.shock,
                            0, R.drawable.switch_on,
                            0);
        } else {
            mShakeButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.shock,
                            0, R.drawable.switch_off,
                            0);
        }

        if (mApplication.mUserInfoUnit.appLockEnable()) {
            mGesturePasswordButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.hand_password,
                            0, R.drawable.switch_on,
                            0);
        } else {
            mGesturePasswordButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.hand_password,
                            0, R.drawable.switch_off,
                            0);
        }

        if (mSettingUnit.isPushMessage()) {
            mPushButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice,
                            0, R.drawable.switch_on,
                            0);
        } else {
            mPushButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice,
                            0, R.drawable.switch_off,
                            0);
        }

        if (TextUtils.isEmpty(mApplication.mUserInfoUnit.getUserId())) {
            mLoginOutButton.setVisibility(View.GONE);
        } else {
            mLoginOutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires every button; each handler either toggles state and repaints, or starts another
     * activity.
     */
    private void setListener() {
        mShakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVibrate();
            }
        });

        mPushButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                setPush();
            }
        });

        mAboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        
        mVoiceControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, VoiceControlActivity.class);
                startActivity(intent);
            }
        });

        // Needs a logged-in user. Turning the lock off happens in place, followed by initView;
        // turning it on is left to SetAppLockActivity, and onResume repaints the switch when that
        // screen returns.
        mGesturePasswordButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (TextUtils.isEmpty(mApplication.mUserInfoUnit.getUserId())) {
                    CommonUnit.toastShow(SettingActivity.this,
                            R.string.no_login_hint);
                } else {
                    if (mApplication.mUserInfoUnit.appLockEnable()) {
                        mApplication.mUserInfoUnit
                                .setAppPasswordLockEnable(
                                        false,
                                        mApplication.mUserInfoUnit.getUserId(),
                                        null);
                        initView();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this,
                                SetAppLockActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        mCheckUpdateButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                new CheckUpdateTask().execute();
            }
        });

        mLoginOutButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Only alert button index 0 performs the logout; any other index does nothing.
                BLAlert.showAlert(SettingActivity.this,
                        R.string.login_out_hint, new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                case 0:
                                    // user type 0 is a QQ login
                                    if (mApplication.mUserInfoUnit.getUserType() == 0) {
                                        QQAuth.createInstance(
                                                "YOUR_QQ_APP_ID",
                                                getApplicationContext())
                                                .logout(SettingActivity.this);
                                    }
                                    // Clears the stored login after the QQ session is closed, and
                                    // initView then repaints, hiding logout once the user id is
                                    // empty.
                                    mApplication.mUserInfoUnit.loginOut();
                                    initView();
                                    break;

                                default:
                                    break;
                                }
                            }
                        });
            }
        });
        
        mSetHomeBgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Item indexes follow R.array.change_icon_array: 0 opens the in-app gallery, 1 the
                // camera and 2 the system image picker, so reordering the array changes which
                // action runs.
                BLListAlert.showAlert(SettingActivity.this, null,
                        getResources().getStringArray(R.array.change_icon_array), 
                        new BLListAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0:
                            initGallery();
                            break;
                        case 1:
                            initCamera();
                            break;
                        case 2:
                            starrtToImage();
                            break;
                        }
                    }
                });
            }
        });
    }
    
    /**
     * System picker for an external image; request code 2 is the value onActivityResult treats as
     * a picked image whose Uri is sent to cropping.
     */
    private void starrtToImage() {
        Intent intent=new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,2);
    }


    /**
     * The camera writes the full image to the cache file named by mTempImage instead of returning
     * it in the result intent, which is why the camera branch of onActivityResult reads the file
     * and needs no data.
     */
    private void initCamera() {
        Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE", null);  
        getImageByCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Settings.CACHE_PATH, mTempImage)));    
        startActivityForResult(getImageByCamera, PHOTOHRAPH);  
    }
    
    private void initGallery() {
        Intent intent=new Intent();
        intent.setClass(SettingActivity.this, M1GalleryActivity.class);
        intent.putExtra("INTENT_INDEX", 1);
        startActivityForResult(intent, MASTERPLATE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 0 (cancelled) stops here, so no crop step starts after an aborted pick
        // or capture.
        if (resultCode == NONE)
            return;

        // 1: camera shot, 2: picked image, 3: cropped result
        if (requestCode  == 1) {  
            // Runs before the null-data check because a camera started with EXTRA_OUTPUT may
            // return no intent; the image is taken from the file initCamera named.
            String file = Settings.CACHE_PATH + File.separator + mTempImage;
            startPhotoZoom(null, file);
        } 
        
        // Picked images and crop results both carry their payload in data, so without it nothing
        // more can be done.
        if (data == null)
            return;
        if (requestCode == 2) {  
            startPhotoZoom(data.getData(), null);  
        }  
        if (requestCode == 3) 
        {      
            if (resultCode == Activity.RESULT_OK)
            {   
                // CropActivity returns the cropped image's path in the "data" string extra. The
                // bitmap read from there is written as E-Control.png in TEMP_PATH, replacing any
                // earlier background.
                FileUtils.saveBitmapToFile(
                        BitmapUtil.getBitmapFromFile(new File(data.getStringExtra("data"))), 
                               Settings.TEMP_PATH + File.separator + "E-Control.png");
                // Drops the cached bitmap for that path so the home page, opened next with
                // INTENT_CONFIG 3, loads the new file instead of the old image held under the same
                // name.
                BitMapHelpUnit.getBitmapUtils(this)
                .clearCache(Settings.TEMP_PATH + File.separator + "E-Control.png");
                Intent intent = new Intent();
                intent.putExtra("INTENT_CONFIG", 3);
                intent.setClass(this, HomePageActivity.class);
                startActivity(intent);
            }   
        }
        
        // Only request codes 1, 2 and 3 are handled above; every result is still passed on to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Flips the stored push flag, repaints the switch and resumes or stops the JPush service to
     * match, so stored state and service state change together.
     */
    public void setPush() {
        if (!mSettingUnit.isPushMessage()) {
            mSettingUnit.setPushMessage(true);
            mPushButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice,
                            0, R.drawable.switch_on,
                            0);

            JPushInterface.resumePush(getApplicationContext());
        } else {
            mSettingUnit.setPushMessage(false);
            mPushButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice,
                            0, R.drawable.switch_off,
                            0);

            JPushInterface.stopPush(getApplicationContext());
        }
    }

    /**
     * Same toggle pattern for vibration on sending a code, but the drawable is swapped before the
     * setting is saved, and no service is involved.
     */
    public void setVibrate() {
        if (mSettingUnit.sendCodeVibrate()) {
            mShakeButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.shock,
                            0, R.drawable.switch_off,
                            0);
            mSettingUnit.setSendCodeVibrate(false);
        } else {
            mShakeButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.shock,
                            0, R.drawable.switch_on,
                            0);
            mSettingUnit.setSendCodeVibrate(true);
        }
    }

    /**
     * Callers set exactly one of uri and file: a picked image passes its Uri, the camera passes
     * its cache path. The crop size is screen width by height minus status bar; e.g. P_WIDTH 1080,
     * P_HEIGHT 1920 and STATUS_HEIGHT 72 give 1080 by 1848. The result comes back as request code
     * 3 (PHOTO_CODE).
     */
    public void startPhotoZoom(Uri uri, String file) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_CROP_X", Settings.P_WIDTH);
        intent.putExtra("INTENT_CROP_Y", Settings.P_HEIGHT - Settings.STATUS_HEIGHT);
        intent.putExtra("INTENT_IMAGE_URI", uri);
        intent.putExtra("INTENT_IMAGE_PATH", file);
        intent.setClass(this, CropActivity.class);
        startActivityForResult(intent, PHOTO_CODE);
    }

    /**
     * Fetches UpdateInfo off the UI thread and reports on it; the toast made in onPreExecute is
     * held in mToast so onPostExecute can cancel it once the answer arrives.
     */
    private class CheckUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {

        Toast mToast;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mToast = Toast.makeText(SettingActivity.this,
                    R.string.checking_app_version,
                    Toast.LENGTH_LONG);
            mToast.show();
        }

        protected UpdateInfo doInBackground(Void... vals) {
            // The accessor is built with 2 and JSON logging on; execute maps the fetched version
            // document to UpdateInfo, and a null result is reported by onPostExecute as a network
            // error.
            final JSONAccessor jsonAccessor = new JSONAccessor(
                    SettingActivity.this, 2);
            jsonAccessor.enableJsonLog(true);
            UpdateInfo result = jsonAccessor.execute(
                    "http://update.example/soft/app2/version.html", null,
                    UpdateInfo.class);
            return result;
        }

        @Override
        protected void onPostExecute(final UpdateInfo result) {
            super.onPostExecute(result);
            mToast.cancel();

            // If the activity is closing, no toast or alert is shown over it.
            if (isFinishing()) {
                return;
            }

            // The version test is inequality, not greater-than: a server version of 47 or 49 both
            // open the update alert, and only 48 gives the up-to-date toast.
            if (result != null) {
                // 48 is the version of this build
                if (48 != result.getVersion()) {
                    
                    // Picks release notes by locale: Japanese, then traditional Chinese for Hong
                    // Kong or Taiwan, then other Chinese, else English. The traditional check
                    // comes before isZh so those regions get their own text.
                    String updates = "";
                    if (CommonUnit.isJP(SettingActivity.this)) {
                        updates = result.getJp_updates();
                    } else if (CommonUnit.isZh_HK(SettingActivity.this) 
                            || CommonUnit.isZh_TW(SettingActivity.this)) {
                        updates = result.getZh_hant_updates();
                    } else if (CommonUnit.isZh(SettingActivity.this)) {
                        updates = result.getUpdates();
                    } else {
                        updates = result.getEn_updates();
                    }
                    
                    // The alert cannot be dismissed without a button; button 0 hands the download
                    // URL to the application's updateApk, and other buttons do nothing here.
                    BLAlert.showAlert(SettingActivity.this,
                            updates,
                            new BLAlert.OnAlertSelectId() {
                                @Override
                                public void onClick(int whichButton) {
                                    switch (whichButton) {
                                    case 0:
                                        mApplication.updateApk(result.getUrl());
                                        break;
                                    }
                                }
                            }).setCancelable(false);
                } else {
                    CommonUnit.toastShow(SettingActivity.this,
                            R.string.is_new_app_version);
                }
            } else {
                CommonUnit.toastShow(SettingActivity.this,
                        R.string.err_network);
            }
        }

    }
}
