/*
 * Shows and changes the settings of the currently controlled device: lock, sleep mode, TF card
 * sharing, voice prompt, home-screen shortcut and background image. onCreate takes the device and
 * its cached query result from the application, binds the views, attaches listeners and draws the
 * switches. onResume then refreshes the connected SSID, the device name and the icon. Each switch
 * sends one command and, only when the device reports success, writes the new value into
 * mControlDevice or mM1QueryDeviceInfoResult and calls initView to redraw from that state.
 * Choosing a background goes through the gallery, the camera or the system picker, then a crop
 * screen, and ends with onActivityResult saving a PNG named after the device MAC.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetworkdataparse.BLDeviceInfo;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1APInfo;
import com.norvidor.rmt.net.data.M1BaseCommandParam;
import com.norvidor.rmt.net.data.M1GetAPInfoReslut;
import com.norvidor.rmt.net.data.M1QueryDeviceInfoResult;
import com.norvidor.rmt.net.data.M1SetVoiceParam;
import com.norvidor.rmt.udp.AsyncTaskCallBack;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.udp.NewModuleNetUnit;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

public class M1MoreSetActivity extends TitleActivity{
	/**
	 * Request codes for startActivityForResult. NONE is instead compared with resultCode, where 0
	 * is the platform's cancelled result.
	 */
	private static final int NONE = 0;
    private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2;
    /**
     * Tags the crop screen's result, which is the last step of the camera and system-picker paths.
     */
    private static final int PHOTO_CODE = 3;
    /**
     * Used to start the in-app gallery; onActivityResult has no branch of its own for this code.
     */
    private static final int MASTERPLATE = 4;//模板 
    
    private RelativeLayout mDeviceInfoLayout;
    private RelativeLayout mFirmwareUpdateLayout;
    private RelativeLayout mBackgroundLayout;
    private RelativeLayout mSSIDLayout;
    
    private LinearLayout mTFShareHintLayout;
    
    private ImageView mDeviceLockEnable;
    private ImageView mCreateShortCutView;
    private ImageView mDeviceIconView;
    private ImageView mTFShareEnableView;
    private ImageView mVoicePromptView;
    private ImageView mSleepModeView;
    private TextView mDeviceNameText;
    private TextView mLinkSSIDView;
    private TextView mTFHintView;
    
    private View mTFShareLineView;
    
    /**
     * Same object as RmtApplaction.mControlDevice, so a lock value set here is seen by any other
     * code that reads that field.
     */
    private ManageDevice mControlDevice;
    /**
     * Cached device state; the switch handlers read it to pick the next value and update it only
     * after a successful command.
     */
    private M1QueryDeviceInfoResult mM1QueryDeviceInfoResult;
    
    private JSONScoketAccessor mJsonScoketAccessor;
    private BitmapUtils mBitmapUtils;
    /**
     * Stays null until a get-networkinfo query completes with a result; the SSID row passes
     * whatever is stored when it is tapped.
     */
    private M1GetAPInfoReslut mM1GetAPInfoReslut;
    
    /**
     * File name under Settings.CACHE_PATH; the camera writes the photo there and the crop screen
     * reads it back.
     */
    private String mTempImage = "temp_image.png";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_more_set_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.more_set);
        
        // RmtApplaction.mControlDevice must already be set before this screen starts, because its
        // M1 info is read straight away.
        mControlDevice = RmtApplaction.mControlDevice;
        mM1QueryDeviceInfoResult = mControlDevice.getM1Info().getM1QueryDeviceInfoResult();
        mJsonScoketAccessor = new JSONScoketAccessor(this);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(M1MoreSetActivity.this);
        // findView must run before setListener and initView, because both dereference the view
        // fields it assigns.
        findView();
        setListener();
        initView();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so an SSID chosen in M1SSIDListActivity, or a name
		// or icon edited in EditDeviceActivity, shows up without recreating the activity.
		queryLinkSSID();
		initDeivceInfoView();
	}
	
	private void setListener() {
		mDeviceLockEnable.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				deviceLock();
			}
		});
		
		mDeviceInfoLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(EditDeviceActivity.class);
			}
		});
		
		mCreateShortCutView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				createShort();
			}
		});
		
		mFirmwareUpdateLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(M1VersionActivity.class);
			}
		});
		
		mTFShareEnableView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// An sd value of 1 is treated as a missing card, so the toggle is refused before
				// any command is sent.
				if (mM1QueryDeviceInfoResult.getSd() == 1) {
					CommonUnit.toastShow(M1MoreSetActivity.this, R.string.warn_sdcard_miss);
					return;
				}
				
				// 非局域网状态下不能开启TF卡共享
				if ((RmtApplaction.mBlNetworkUnit.getDeviceNetState(mControlDevice.getDeviceMac()) != 1)
					&& (mM1QueryDeviceInfoResult.getTFShare() == 0)) {
					CommonUnit.toastShow(M1MoreSetActivity.this, R.string.tf_share_local);
					return;
				}
				
				// Toggles 1 to 0 and anything else to 1. Example: net state 2 with TFShare 0 stops
				// at the toast above, while net state 2 with TFShare 1 gets here and sends 0. Only
				// switching the share on needs the local network.
				setTFShare(mM1QueryDeviceInfoResult.getTFShare() == 1 ? 0 : 1);
			}
		});
		
		mSleepModeView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Same toggle rule, 1 becomes 0 and anything else becomes 1; the stored value
				// changes only after the device confirms.
				setSleepMode(mM1QueryDeviceInfoResult.getSleepMode() == 1 ? 0 : 1);
			}
		});
		
		mVoicePromptView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				setVoiceRemaind(mM1QueryDeviceInfoResult.getVoiceRemaind() == 1 ? 0 : 1);
			}
		});
		
		mBackgroundLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				showSetBrackGroudAlert();
			}
		});
		
		mSSIDLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(M1MoreSetActivity.this, M1SSIDListActivity.class);
				// Can be null if the SSID query has not completed yet.
				intent.putExtra("INTENT_ACTION", mM1GetAPInfoReslut);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll); 
			}
		});
	}
	    
    /**
     * Menu index 0 opens the in-app gallery, 1 the camera and 2 the system image picker; any other
     * index does nothing.
     */
    private void showSetBrackGroudAlert() {
    	BLListAlert.showAlert(M1MoreSetActivity.this, null, getResources().getStringArray(R.array.change_icon_array), new BLListAlert.OnAlertSelectId() {
    		
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
                case 0:
                    // 相册
                	initGallery();
                    break;
                case 1:
                    // 拍照
                	initCamera();
                    break;
                case 2:
                	// 系统图片选择
                	starrtToImage();
                	break;
                default:
                    break;
                }
			}
		});
	}
    
    /**
     * The picked image returns under PHOTOZOOM, and that branch passes its URI to the crop screen.
     */
    private void starrtToImage(){
    	Intent intent=new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,PHOTOZOOM);//开启处理 图片选择后的 回调
    }

	private void initCamera(){
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
        // The camera writes the full photo to the temp file instead of returning it in the intent,
        // so the crop step can read it by path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Settings.CACHE_PATH, mTempImage)));
        startActivityForResult(intent, PHOTOHRAPH);//开启处理方法
    }
    
    private void initGallery(){
    	Intent intent = new Intent();
    	intent.setClass(this, M1GalleryActivity.class);
        startActivityForResult(intent, MASTERPLATE);
    }
	@Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data) {
		// A zero result code, the platform's cancel value, ends handling before any branch and
		// before the super call.
		if (resultCode == NONE) {
			return;
		}
		
		// Checked before the null-data test because a camera told to use EXTRA_OUTPUT may return
		// no intent; the photo is read from the temp file instead.
		if (requestCode == PHOTOHRAPH) {//自定义照相添加的回调
			startPhotoZoom(null, Settings.CACHE_PATH + File.separator + mTempImage);
		}
		
		// The remaining branches need the returned intent: PHOTOZOOM for the picked URI and
		// PHOTO_CODE for the cropped file path.
		if (data == null) {
			return;
		}
		
		if (requestCode == PHOTOZOOM) {//图片选择后进入裁剪
			startPhotoZoom(data.getData(), null);
		}
		
		if (requestCode == PHOTO_CODE) {
			// The crop screen returns a file path in the "data" extra. That file is decoded and
			// saved as <mac>.png under Settings.M1_PATA, then the shared bitmap cache is cleared
			// so an earlier image for the path is not served again.
			if (resultCode == RESULT_OK) {
				String path = Settings.M1_PATA + File.separator + RmtApplaction.mControlDevice.getDeviceMac() + ".png";
				Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File((data.getStringExtra("data"))));
				FileUtils.saveBitmapToFile(bitmap, path);
				
				BitMapHelpUnit.getBitmapUtils(M1MoreSetActivity.this).clearCache();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Callers pass exactly one source: a content URI from the system picker or a file path from
	 * the camera. The other is null. The output is cropped to Settings.P_WIDTH by
	 * Settings.P_HEIGHT.
	 */
	public void startPhotoZoom(Uri uri,String path) {

        Intent intent = new Intent();

        /* 调整输出图片 宽   高*/
        intent.putExtra("INTENT_CROP_X", Settings.P_WIDTH);
        intent.putExtra("INTENT_CROP_Y", Settings.P_HEIGHT);
        intent.putExtra("INTENT_IMAGE_URI", uri);
        intent.putExtra("INTENT_IMAGE_PATH", path);
        intent.setClass(this, CropActivity.class);
        startActivityForResult(intent, PHOTO_CODE);//开启处理方法
    }

	private void findView() {
		mDeviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_layout);
		mFirmwareUpdateLayout = (RelativeLayout) findViewById(R.id.set_firmware_update_layout);
		mBackgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
		mTFShareHintLayout = (LinearLayout) findViewById(R.id.tf_hint_layout);
		mSSIDLayout = (RelativeLayout) findViewById(R.id.ssid_layout);
		mDeviceLockEnable = (ImageView) findViewById(R.id.btn_device_lock_enable);
		mCreateShortCutView = (ImageView) findViewById(R.id.create_shortcut);
		mDeviceIconView = (ImageView) findViewById(R.id.device_icon);
		mTFShareEnableView = (ImageView) findViewById(R.id.tf_share_enable);
		mVoicePromptView = (ImageView) findViewById(R.id.voice_prompt_enable);
		mSleepModeView = (ImageView) findViewById(R.id.btn_sleep_mode_enable);
		mDeviceNameText = (TextView) findViewById(R.id.device_name);
		mLinkSSIDView = (TextView) findViewById(R.id.link_ssid_view);
		mTFHintView = (TextView) findViewById(R.id.tf_share_hint);
		
		mTFShareLineView = findViewById(R.id.tf_share_line_view);
	}
    
    /**
     * Redraws every switch from mControlDevice and mM1QueryDeviceInfoResult, and is called again
     * after each successful change. With TF share on, the hint row is shown with the device's
     * local IP and the divider runs flush. With it off, the hint is hidden and the divider is
     * indented by 10dp converted to pixels.
     */
    private void initView() {
    	if (mControlDevice.getDeviceLock() == 1) {
    		mDeviceLockEnable.setImageResource(R.drawable.switch_on);
		}else {
			mDeviceLockEnable.setImageResource(R.drawable.switch_off);
		}
    	
    	if(mM1QueryDeviceInfoResult.getSleepMode() == 1) {
    		mSleepModeView.setImageResource(R.drawable.switch_on);
		}else {
			mSleepModeView.setImageResource(R.drawable.switch_off);
		}
    	
    	if (mM1QueryDeviceInfoResult.getTFShare() == 1) {
    		mTFShareEnableView.setImageResource(R.drawable.switch_on);
    		mTFShareHintLayout.setVisibility(View.VISIBLE);
    		mTFHintView.setText(getString(R.string.format_tf_share_hint, RmtApplaction.mBlNetworkUnit.getDeivceLocalIP(mControlDevice.getDeviceMac())));
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTFShareLineView.getLayoutParams();
    		params.leftMargin = 0;
    		mTFShareLineView.setLayoutParams(params);
		}else {
			mTFShareEnableView.setImageResource(R.drawable.switch_off);
			mTFShareHintLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTFShareLineView.getLayoutParams();
			params.leftMargin = CommonUnit.dip2px(this, 10);
    		mTFShareLineView.setLayoutParams(params);
		}
    	
    	if (mM1QueryDeviceInfoResult.getVoiceRemaind() == 1) {
    		mVoicePromptView.setImageResource(R.drawable.switch_on);
		}else {
			mVoicePromptView.setImageResource(R.drawable.switch_off);
		}
    	
    	try {
			// A SQLException is only logged, so the shortcut switch keeps the image it already
			// had.
			boolean hasShortst = new ShortcutDataDao(getHelper()).shortcutExist(mControlDevice.getId(), 0);
			if (hasShortst) {
				mCreateShortCutView.setImageResource(R.drawable.switch_on);
			}else {
				mCreateShortCutView.setImageResource(R.drawable.switch_off);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Works as a toggle. If createShortcut returns false, the shortcut is taken to exist already
     * and is deleted. Existence is then read again, so the switch shows what the database holds
     * rather than what was attempted.
     */
    private void createShort() {
    	try {
			
			ShortcutDataDao shortcutDataDao = new ShortcutDataDao(getHelper());
			boolean ret = shortcutDataDao.createShortcut(mControlDevice.getId(), 0);
			
			// 创建失败说明已存在，则删除
			if (!ret) {
				shortcutDataDao.deleteShortcut(mControlDevice.getId(), 0);
			}
			
			boolean hasShortst = shortcutDataDao.shortcutExist(mControlDevice.getId(), 0);
			
			if (hasShortst) {
				mCreateShortCutView.setImageResource(R.drawable.switch_on);
			}else {
				mCreateShortCutView.setImageResource(R.drawable.switch_off);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * The new lock value is the inverse of the stored one (1 becomes 0, anything else becomes 1).
     * It is packed into a BLDeviceInfo together with the device name encoded as UTF-8 and sent as
     * one set-info packet.
     */
    private void deviceLock() {
    	final BLNetworkDataParse blNetworkDataParse = BLNetworkDataParse.getInstance();
    	NewModuleNetUnit unit = new NewModuleNetUnit();
    	final BLDeviceInfo blDeviceInfo = new BLDeviceInfo();
    	
    	if (mControlDevice.getDeviceLock() == 1) {
    		blDeviceInfo.deviceLock = 0;
		}else {
			blDeviceInfo.deviceLock = 1;
		}
    	
    	try {   

			blDeviceInfo.deviceName = mControlDevice.getDeviceName().getBytes("utf-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	
		byte[] deviceInfos = blNetworkDataParse.BLSetV2DeviceInfoBytes(blDeviceInfo);
		// The dialog field is created in onPreExecute and dismissed in onPostExecute, so this
		// depends on the pre step running before the post step.
		unit.sendData(mControlDevice, deviceInfos, new AsyncTaskCallBack() {
			
			MyProgressDialog myProgressDialog;

			@Override
			public void onPostExecute(SendDataResultInfo result) {
				myProgressDialog.dismiss();
				// Success means a non-null result with code 0. The new lock is then stored on the
				// shared device, persisted with createOrUpdate and redrawn. A null result shows a
				// network error, and any other code shows the text ErrCodeParseUnit gives for it.
				if ((result != null) && (result.resultCode == 0)) {
					mControlDevice.setDeviceLock(blDeviceInfo.deviceLock);
					try {
						new ManageDeviceDao(getHelper()).createOrUpdate(mControlDevice);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					initView();
				}else if (result == null) {
					CommonUnit.toastShow(M1MoreSetActivity.this, R.string.err_network);
				}else {
					CommonUnit.toastShow(M1MoreSetActivity.this, ErrCodeParseUnit.parser(M1MoreSetActivity.this, result.resultCode));
				}
			}
			
			@Override
			public void onPreExecute() {
				myProgressDialog = MyProgressDialog.createDialog(M1MoreSetActivity.this);
				myProgressDialog.setMessage(R.string.saving);
				myProgressDialog.show();
			}
		});
    }
    
    /**
     * Opens the given activity with the same roll-up transition used for the SSID list.
     */
    private <T> void toActivity(Class<T> cls) {
    	Intent intent = new Intent();
		intent.setClass(M1MoreSetActivity.this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
    }
    
    private void queryLinkSSID() {
    		M1BaseCommandParam param = new M1BaseCommandParam();
    		param.setCommand("get-networkinfo");
    		
    		// The progress dialog is turned off so this background refresh on each resume does not
    		// block the screen.
    		mJsonScoketAccessor.setShowProgressDialog(false);
    		mJsonScoketAccessor.execute(mControlDevice, param, M1GetAPInfoReslut.class, new JSONScoketAccessor.AccessListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public <T> void complete(T result) {
					mM1GetAPInfoReslut = (M1GetAPInfoReslut) result;
					if (mM1GetAPInfoReslut != null) {
						initSSIDLinkView(mM1GetAPInfoReslut);
					}
				}
			});
	}

	/**
	 * Shows the SSID of the first entry whose constatus is 1. If no entry matches, the text keeps
	 * its previous value.
	 */
	private void initSSIDLinkView(M1GetAPInfoReslut result) {
		List<M1APInfo> list = result.getNetworkinfo();
		// 显示当前已连接的SSID
		for (M1APInfo info : list) {
			if (info.getConstatus() == 1) {
				mLinkSSIDView.setText(info.getSsid());
				return;
			}
		}
	}
	
	/**
	 * Sends sleepMode with the chosen value. A result counts as success only when it is non-null
	 * with code 200; only then is the value stored and the screen redrawn.
	 */
	private void setSleepMode(final int value) {
		M1SetVoiceParam param = new M1SetVoiceParam();
		param.setCommand("sleepMode");
		param.setValue(value);
		
		mJsonScoketAccessor.execute(mControlDevice, param, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void complete(T result) {
				HttpBaseResult baseResult = (HttpBaseResult) result;
				if ((baseResult != null) && (baseResult.getCode() == 200)) {
					mM1QueryDeviceInfoResult.setSleepMode(value);
					initView();
				}else {
					CommonUnit.toastShow(M1MoreSetActivity.this, R.string.err_network);
				}
			}
		});
	}
	
	/**
	 * Sends TFShare behind a "setting" progress message. On code 200 the stored flag changes and
	 * initView shows or hides the IP hint to match.
	 */
	private void setTFShare(final int value) {
		M1SetVoiceParam param = new M1SetVoiceParam();
		param.setCommand("TFShare");
		param.setValue(value);
		mJsonScoketAccessor.setProgressDialogMessage(R.string.setting);
		mJsonScoketAccessor.execute(mControlDevice, param, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void complete(T result) {
				HttpBaseResult baseResult = (HttpBaseResult) result;
				if ((baseResult != null) && (baseResult.getCode() == 200)) {
					mM1QueryDeviceInfoResult.setTFShare(value);
					initView();
				}else {
					CommonUnit.toastShow(M1MoreSetActivity.this, R.string.err_network);
				}
			}
		});
	}
	
	/**
	 * Sends voiceRemaind behind a "setting" progress message, using the same code-200 rule as the
	 * other switches before storing the value and redrawing.
	 */
	private void setVoiceRemaind(final int value) {
		M1SetVoiceParam param = new M1SetVoiceParam();
		param.setCommand("voiceRemaind");
		param.setValue(value);
		mJsonScoketAccessor.setProgressDialogMessage(R.string.setting);
		mJsonScoketAccessor.execute(mControlDevice, param, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void complete(T result) {
				HttpBaseResult baseResult = (HttpBaseResult) result;
				if ((baseResult != null) && (baseResult.getCode() == 200)) {
					mM1QueryDeviceInfoResult.setVoiceRemaind(value);
					initView();
				}else {
					CommonUnit.toastShow(M1MoreSetActivity.this, R.string.err_network);
				}
			}
		});
	}
	
	/**
	 * Loads the icon from Settings.DEVICE_ICON_PATH/<mac>.png through the xUtils BitmapUtils.
	 * onLoadFailed is empty, so on failure the view keeps whatever image it showed before.
	 */
	private void initDeivceInfoView() {
        mDeviceNameText.setText(mControlDevice.getDeviceName());
        mBitmapUtils.display(mDeviceIconView, Settings.DEVICE_ICON_PATH + File.separator + mControlDevice.getDeviceMac() + ".png", new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {

                ((ImageView) container).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {

            }
        });
    }
}
