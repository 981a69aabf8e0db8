/*
 * Sets up the app once at start (storage paths, push messaging, network location, a crash handler,
 * the camera SDK, and optional voice, battery and sensor services), then serves as the shared hub
 * other classes reach through its public and static fields. Location fixes from AMap are stored in
 * static latitude, longitude and radius fields. The BroadLink scan listener installed by
 * initBLNetWork hands found devices to checkCreateOrUpdateScanDevice, which uses that position to
 * stamp devices and saves them through lazily built DAOs, keeping allDeviceList in step.
 * UpdateTask downloads an APK under a progress notification and only opens the installer when its
 * signatures match the installed app.
 */
package com.norvidor.rmt;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.broadlink.blnetworkunit.BLNetworkUnit;
import cn.com.broadlink.blnetworkunit.ScanDevice;
import cn.com.broadlink.blnetworkunit.ScanDeviceListener;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.norvidor.rmt.activity.HomePageActivity;
import com.norvidor.rmt.common.CheckDeviceInfoUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.PollingUtils;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.common.UserInfoUnit;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.DownLoadAccessser;
import com.norvidor.rmt.net.DownloadParameter;
import com.norvidor.rmt.receiver.BatteryBroadcastReceive;
import com.norvidor.rmt.receiver.MulticastService;
import com.norvidor.rmt.receiver.UpdateDeviceLcationService;
import com.norvidor.rmt.receiver.LocationService;
import com.norvidor.rmt.receiver.VoiceService;
import com.norvidor.rmt.udp.ApkAccessor;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.videogo.openapi.EzvizAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RmtApplaction extends Application implements AMapLocationListener{
	
	public static boolean DEBUG = false;
	public static boolean INFO = false;
	
	/**
	 * Cleared by finish().
	 */
	public static boolean mApplactionStart = false;
	/**
	 * Non-null while a download runs; updateApk will not start a second one, and onPostExecute or
	 * stopUpdate set it back to null.
	 */
	public UpdateTask mUpdateTask;
	
	public UserInfoUnit mUserInfoUnit;
	public SettingUnit mSettingUnit;
	
	/**
	 * Activities registered here are finished by clearActivityList, which finish() calls,
	 * including from the crash handler's exit thread.
	 */
	public List<Activity> mActivityList = new ArrayList<Activity>();
	
	private CheckDeviceInfoUnit mCheckDeviceInfoUnit;
	private LocationManagerProxy mLocationManagerProxy;
	private DeviceRelateDao mDeviceRadiusDao;
	private ManageDeviceDao mManageDeviceDao;
	private ShortcutDataDao mShortcutDataDao;
	/**
	 * Volatile so that a helper created lazily by getHelper on one thread is visible to others.
	 */
	private volatile DatabaseHelper mHelper;
	
	public BatteryBroadcastReceive mBatteryBroadcastReceive;
	
	/**
	 * Shared scanner, created once by initBLNetWork; checkCreateOrUpdateScanDevice registers each
	 * newly saved device with it.
	 */
	public static BLNetworkUnit mBlNetworkUnit;
	
	/**
	 * In-memory device list kept in step with the database: checkCreateOrUpdateScanDevice appends
	 * new devices and updates changed ones, matched by MAC.
	 */
	public static List<ManageDevice> allDeviceList = new ArrayList<ManageDevice>();
	
	public static ManageDevice mControlDevice;
	
	public static boolean isFastConfig = false;
	public static long mTimeDiff = 0L;
	
	/**
	 * Last good AMap fix. A zero latitude or longitude means no fix yet, and the saving code then
	 * requests a fix instead of stamping a position.
	 */
	public static double mLatitude;
	public static double mLongitude;
	/**
	 * Accuracy of the last fix, stored per device as its radius.
	 */
	private static float mRadius;
	public String mCity;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		mUserInfoUnit = new UserInfoUnit(this);
		mSettingUnit = new SettingUnit(this);
		// Opens the shared database helper here, so later DAO creation reuses it.
		mCheckDeviceInfoUnit = new CheckDeviceInfoUnit(getHelper(),this);
		// Must run before anything uses Settings paths, such as UpdateTask's temp files or the
		// cache delete in finish().
		start();
		
		//初始化极光推送
		JPushInterface.init(this);  
		// The phone's IMEI becomes the push alias, so pushes can be aimed at this handset.
		JPushInterface.setAliasAndTags(this, getIMEI(), null);
		if(mSettingUnit.isPushMessage()) { 
			JPushInterface.resumePush(getApplicationContext());	
		}else {
			JPushInterface.stopPush(getApplicationContext());
		}
					
		// 初始化定位
		initLocation();  
		// Schedules LocationService through PollingUtils, passing an interval argument of 30 and
		// the action string it is started with.
		PollingUtils.startPollingService(this, 30, LocationService.class, "com.norvidor.service.PollingService");
		//异常捕捉
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // The previous default handler is not kept. The exception is logged on the crashing
            // thread, while a second thread closes any registered activities and exits.
            public void uncaughtException(Thread thread, final Throwable e) {
                Thread throwThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // finish() also deletes the cache directory, so that cleanup happens only
                        // when activities are registered; the process exits either way.
                        if (mActivityList.size() > 0) {
                        	finish();
                        } 
                        System.exit(0);
                    }
                });
                throwThread.start(); 
                Log.e(RmtApplaction.class.getName(), e.getMessage(), e);
            }
        });
		
		//海康威视监控sdk初始化
		EzvizAPI.init(this, "YOUR_EZVIZ_APP_KEY");
		// Server addresses are set right after init, on the same SDK instance.
		EzvizAPI.getInstance().setServerUrl("https://open.ys7.com", "https://auth.ys7.com");
		
		//语音识别初始化
		if(mSettingUnit.getVoiceControl().isOpenControl()) {
			// The voice service runs only when voice control is enabled in settings.
			Intent intent = new Intent(RmtApplaction.this,VoiceService.class);
			startService(intent);
		}
		
		// 手机充电保护: the battery broadcast only reaches a registered receiver
		mBatteryBroadcastReceive = new BatteryBroadcastReceive();
		registerReceiver(mBatteryBroadcastReceive, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// 传感器报警: sensor alerts become notifications
		startService(new Intent(this, MulticastService.class));
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// Location is network-only: GPS is switched off and fixes are requested from the "lbs"
		// provider, with results delivered to onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 关闭gps定位功能
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);	
	}
	
	
	

	/**
	 * 获取IMEI
	 */
	private String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the phone-state permission; the value can be null on hardware without telephony.
		return telephonyManager.getDeviceId();
	}
	
	

	/**
	 * 将发现的设备保存到数据库
	 * @param scanDevice
	 */
	public  void checkCreateOrUpdateScanDevice(ScanDevice scanDevice) {
		// Locks on the application so that two scan callbacks arriving together cannot both take a
		// new id from the same last row.
		synchronized (this) {
			try {
				// DAOs are built on the first call and reused after that.
				initDataBaseDao();
				ManageDevice device = mManageDeviceDao.getDeviceByMac(scanDevice.mac);
				if(device != null) {	
					// The relation row is keyed by the device id and may not exist yet.
					DeviceRelateData data = mDeviceRadiusDao.queryForId(device.getId());
					// A stored zero coordinate means the device has no position yet. It takes the
					// current fix if there is one; otherwise a fresh fix is requested and the
					// device is left as it is.
					if(device.getLatitude() == 0d || device.getLongitude() == 0d){
						
						if(mLatitude != 0d && mLongitude != 0d){
							
							device.setLatitude(mLatitude);
							device.setLongitude(mLongitude);
							if(data == null){
								data = new DeviceRelateData();
								data.setDeviceId(device.getId());
							}
							data.setWifiMac(getWifiMac());
							data.setRadius(mRadius);
							mDeviceRadiusDao.createOrUpdate(data);
							mManageDeviceDao.createOrUpdate(device);
							
						}else {
							requerstLocation();
						}
						
					}else{
						if(device.getLatitude() != 0d  && device.getLongitude() != 0d &&
								mLatitude != 0d &&  mLongitude != 0d) {
							
							//计算两点距离，并且判断阈值
							double distance = CommonUnit.getLocationDistance(device.getLatitude(), device.getLongitude(), mLatitude, mLongitude);
							// Re-stamps the device when it is more than 200 from the current fix,
							// has no relation row, or its stored radius exceeds the current one by
							// more than 50. For example, a stored radius of 120 against a current
							// 60 gives 60 > 50, so both tables are updated; a stored 60 against a
							// current 120 gives -60, and nothing is written.
							if(distance > 200 || data == null || (data.getRadius()-mRadius)>50){
								device.setLatitude(mLatitude);
								device.setLongitude(mLongitude);
								if(data == null){
									data = new DeviceRelateData();
									data.setDeviceId(device.getId());
								}
								data.setRadius(mRadius);
								data.setWifiMac(getWifiMac());
								mDeviceRadiusDao.createOrUpdate(data);
								mManageDeviceDao.createOrUpdate(device);
							}						
						}				
					}
					
					//查看设备是不是设置过，
					if(scanDevice.deviceName != null && device.getDeviceName().equals(scanDevice.deviceName) && 
							device.getDeviceLock() == scanDevice.lock && 
							device.getDevicePassword() == scanDevice.password &&
							device.getDeviceType() == scanDevice.deviceType &&
							Arrays.equals(device.getPublicKey(), scanDevice.publicKey)	&& 
							device.getTerminalId() == scanDevice.id && 
							data != null && data.getWifiMac() != null && data.getWifiMac().equals(getWifiMac())) {
						//设备信息相同，并且在同一环境下，表明已经设置过
						
					}else {
						
						// Reached when any scanned field differs from the stored row, or when the
						// relation row's BSSID differs from the current network. The stored device
						// is then overwritten from the scan. A locked scan keeps the stored
						// password; an unlocked scan takes the scanned password.
						if(scanDevice.lock == 1) {
							device.setDeviceLock(1);
						}else {
							device.setDevicePassword(scanDevice.password);
							device.setDeviceLock(0);
						}
						device.setDeviceType(scanDevice.deviceType);
						device.setDeviceName(scanDevice.deviceName);	
						device.setPublicKey(scanDevice.publicKey);
						device.setTerminalId(scanDevice.id);
						mManageDeviceDao.createOrUpdate(device);		
						if(data == null){
							data = new DeviceRelateData();
							data.setDeviceId(device.getId());
						}
						data.setRadius(mRadius);
						data.setWifiMac(getWifiMac());
						mDeviceRadiusDao.createOrUpdate(data);	
						
						// Applies the same changes to the in-memory copy with this MAC, stopping
						// at the first match.
						for(int i = 0 ;i<allDeviceList.size();i++){
							ManageDevice dev =  allDeviceList.get(i);
							if(dev.getDeviceMac().equals(scanDevice.mac)){
								if(scanDevice.lock == 1) {
									dev.setDeviceLock(1);
								}else {
									dev.setDevicePassword(scanDevice.password);
									dev.setDeviceLock(0);
								}
								dev.setDeviceType(scanDevice.deviceType);
								dev.setDeviceName(scanDevice.deviceName);	
								dev.setPublicKey(scanDevice.publicKey);
								dev.setTerminalId(scanDevice.id);
								break;
							}
						}
					}		
				}else if(scanDevice.lock !=  1){
					//新设备，保存到数据库
					List list = mManageDeviceDao.queryForAll();
					ManageDevice newDevice = new ManageDevice();
					// The new id is one past the id of the last row returned by queryForAll, or 1
					// for an empty table; for example, rows with ids 1 to 4 give 5. This assumes
					// the last returned row carries the largest id.
					if(list.isEmpty()){
						newDevice.setId(1L);
					}else{
						newDevice.setId(((ManageDevice) list.get(list.size()-1)).getId()+1L);
					}
					newDevice.setDeviceMac(scanDevice.mac);
					newDevice.setDeviceName(scanDevice.deviceName);
					newDevice.setDevicePassword(scanDevice.password);
					newDevice.setDeviceType(scanDevice.deviceType);
					newDevice.setDeviceLock(scanDevice.lock);
					newDevice.setPublicKey(scanDevice.publicKey);
					newDevice.setTerminalId(scanDevice.id);
					newDevice.setSubDevice(scanDevice.subDevice);
					
					// Without a fix, the device is saved with zero coordinates and no relation
					// row, and a fix is requested so that a later update can fill in the position.
					if(mLatitude != 0d && mLongitude != 0d){
						newDevice.setLatitude(mLatitude);
						newDevice.setLongitude(mLongitude);
						DeviceRelateData data = new DeviceRelateData();
						data.setDeviceId(newDevice.getId());
						data.setWifiMac(getWifiMac());
						data.setRadius(mRadius);
						mDeviceRadiusDao.createOrUpdate(data);
					}else {
						requerstLocation();
					}
					mManageDeviceDao.createOrUpdate(newDevice);
					allDeviceList.add(newDevice);
					// Requires initBLNetWork to have set the static scanner first.
					mBlNetworkUnit.addDevice(scanDevice);
					
					//为支持的设备创建快捷方式
					if(newDevice.getDeviceType() == 0
							|| newDevice.getDeviceType() == 10001
							|| newDevice.getDeviceType() == 10016
							|| newDevice.getDeviceType() == 10024
							|| newDevice.getDeviceType() == 10004
							|| newDevice.getDeviceType() == 10017
							|| newDevice.getDeviceType() == 15
							|| newDevice.getDeviceType() == 45
							|| newDevice.getDeviceType() == 20045
							|| newDevice.getDeviceType() == 10015
							|| newDevice.getDeviceType() == 10014
							|| newDevice.getDeviceType() == 10054
							|| newDevice.getDeviceType() == 10018
							|| scanDevice.deviceType == 10022
							|| scanDevice.deviceType == 10023
							|| scanDevice.deviceType == 10020
							|| scanDevice.deviceType == 10021
							|| newDevice.getDeviceType() == 10009
							|| newDevice.getDeviceType() == 10019
							|| newDevice.getDeviceType() == 10010
							|| newDevice.getDeviceType() == 10011
							|| newDevice.getDeviceType() == 10012) {
						// Devices of the listed types get a shortcut row through
						// ShortcutDataDao.createShortcut with 0 as its second argument.
						mShortcutDataDao.createShortcut(newDevice.getId(), 0L);
					}
					
					// Types below 10000 other than 0, and types strictly between 20000 and 30000,
					// get the extra info check; for example, 45 and 20045 qualify, while 0 and
					// 10001 do not.
					if((scanDevice.deviceType < 10000 && scanDevice.deviceType != 0)
							|| (scanDevice.deviceType > 20000 && scanDevice.deviceType < 30000)) {
						mCheckDeviceInfoUnit.checkDeviceInfo(newDevice);
					}
				}else {
					//加密设备，需要手动配置
				}	
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 新增设备，则请求当前位置
	 */
	private void requerstLocation() {	
		// Removes this listener before registering again, so only one request for it stays active.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	
	
	/**
	 * Each DAO is created only when still null, so repeated calls are cheap.
	 */
	private void initDataBaseDao(){
		try {
			if(mManageDeviceDao == null) {
				mManageDeviceDao = new ManageDeviceDao(getHelper());
			}
			
			if(mDeviceRadiusDao == null) {
				mDeviceRadiusDao = new DeviceRelateDao(getHelper());
			}
			
			if(mShortcutDataDao == null) {
				mShortcutDataDao = new ShortcutDataDao(getHelper());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化广播设备监听
	 */
	public void initBLNetWork() {
		
		// The scanner is created once and kept in the static field; each call replaces its
		// listener.
		if(mBlNetworkUnit == null) {
			mBlNetworkUnit = BLNetworkUnit.getInstanceBlNetworkUnit(this);
		}
		
		mBlNetworkUnit.setScanDeviceListener(new ScanDeviceListener() {
			@Override
			public void deviceInfoCallBack(ScanDevice scanDevice) {
				// Filters scan results before saving. Any type below 10000 passes, as do the
				// listed 1xxxx values, 10050 to 10100 inclusive, and 20001 to 29999. For example,
				// 10030 is dropped and 10060 is saved.
				if(scanDevice != null && (scanDevice.deviceType ==  10000
						|| scanDevice.deviceType ==  10002
						|| scanDevice.deviceType ==  0 
						|| scanDevice.deviceType ==  10001
						|| scanDevice.deviceType ==  10004
						|| scanDevice.deviceType ==  10016
						|| scanDevice.deviceType ==  10024
						|| scanDevice.deviceType ==  10019
						|| scanDevice.deviceType ==  10017
						|| scanDevice.deviceType ==  10018
						|| scanDevice.deviceType ==  15
						|| scanDevice.deviceType ==  45 
						|| scanDevice.deviceType ==  20045
						|| scanDevice.deviceType ==  10015
						|| scanDevice.deviceType ==  10014
						|| scanDevice.deviceType ==  10054
						|| scanDevice.deviceType ==  10009
						|| scanDevice.deviceType ==  10010
						|| scanDevice.deviceType ==  10011
						|| scanDevice.deviceType ==  10012
						|| scanDevice.deviceType < 10000
						|| scanDevice.deviceType ==  10022
						|| scanDevice.deviceType ==  10023
						|| scanDevice.deviceType ==  10020
						|| scanDevice.deviceType ==  10021 
						|| (scanDevice.deviceType >= 10050 && scanDevice.deviceType <= 10100)
						|| (scanDevice.deviceType >= 10050 && scanDevice.deviceType <= 10100)
						|| (scanDevice.deviceType > 20000 && scanDevice.deviceType < 30000)
						)) {	
					Log.d("------------->scanDevice", scanDevice.deviceName +" : "+ scanDevice.mac +  "\ntype:" + scanDevice.deviceType
							+"\nid: " + scanDevice.id);
					// Can run on the scanner's callback thread; the save method synchronizes on
					// the application itself.
					checkCreateOrUpdateScanDevice(scanDevice);	
				}
			}
		});
		
	}


	/**
	 * 获取WiFi地址mac
	 */
	private String getWifiMac(){
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
     	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
     	// The BSSID of the connected access point identifies the local network a device was seen
     	// on; it is null when Wi-Fi is not connected.
     	return wifiInfo.getBSSID();
	}
	
	
	/**
	 * Finishes every registered activity, then empties the list so none is finished twice.
	 */
	public void clearActivityList() {

		for(int i=0;i<mActivityList.size();i++) {
			mActivityList.get(i).finish();
		}

		mActivityList.clear();

	}
	
	/**
	 * Teardown: marks the app stopped, closes activities and removes the cache directory. It is
	 * used by the crash handler and after the installer is launched.
	 */
	public void finish() {
		mApplactionStart = false;
		clearActivityList();
		FileUtils.deleteFile(new File(Settings.CACHE_PATH));
		System.gc();
	}
	
	public void start(){
		// Caches the screen size and status bar height in Settings for other classes to read.
		Settings.P_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		Settings.P_WIDTH = getResources().getDisplayMetrics().widthPixels;
		Settings.STATUS_HEIGHT = getStatusBarHeight();
		String basePath ;
		// Files go under external storage when it is mounted, otherwise under the data directory;
		// for example, with external storage at /sdcard the cache path is
		// /sdcard/broadlink/newremote/cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			basePath = Environment.getExternalStorageDirectory().getPath() + File.separator+"broadlink/newremote";
		} else {
			basePath = Environment.getDataDirectory().getPath() + "/data/"+"broadlink/newremote";
		}
		Settings.BASE_PATH = basePath ;
		Settings.TEMP_PATH = basePath + "/temp";
		Settings.CACHE_PATH = basePath + "/cache";
		Settings.AD_PATH = basePath + "/ad";
		Settings.S1_PATH = basePath + File.separator + ".S1";
		Settings.SHARED_PATH = basePath + File.separator + "SharedData";
		Settings.SHARE_RM_PATH = basePath + File.separator + "shareTemp";
		Settings.DEVICE_ICON_PATH = Settings.SHARED_PATH + File.separator + "DeviceIcon";
		Settings.IR_DATA_PATH = Settings.SHARED_PATH + File.separator + "IrData";
		Settings.CON_CODE = Settings.SHARED_PATH + File.separator + "ConCode";
		Settings.FOLDER_ICON_PATH =  Settings.SHARED_PATH +  File.separator +"FolderIcon";
		Settings.SCENE_ICON_PATH =  Settings.SHARED_PATH +  File.separator +"SceneIcon";
		Settings.DNA_PATA =  Settings.SHARED_PATH +  File.separator +"DNA";
		Settings.M1_PATA =  Settings.SHARED_PATH +  File.separator +"m1";

		// mkdirs does nothing to folders that already exist, so repeating this on every launch
		// keeps earlier files.
		new File(Settings.BASE_PATH).mkdirs();
		new File(Settings.TEMP_PATH).mkdirs();
		new File(Settings.CACHE_PATH).mkdirs();
		new File(Settings.SHARED_PATH).mkdirs();
		new File(Settings.SHARE_RM_PATH).mkdirs();
		new File(Settings.S1_PATH).mkdirs();
		new File(Settings.AD_PATH, ".nomedia").mkdirs();
		new File(Settings.CON_CODE).mkdirs();
		new File(Settings.IR_DATA_PATH).mkdirs();
		new File(Settings.DEVICE_ICON_PATH).mkdirs();
		new File(Settings.DEVICE_ICON_PATH, ".nomedia").mkdirs();
		new File(Settings.FOLDER_ICON_PATH,".nomedia").mkdirs();
		new File(Settings.SCENE_ICON_PATH,".nomedia").mkdirs();
		new File(Settings.DNA_PATA).mkdirs();
		new File(Settings.M1_PATA).mkdirs();
	}

	/**
	 * Reads the internal status_bar_height resource id by reflection and converts it to pixels;
	 * any failure along the way gives 0.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Ignored while a download is already running.
	 */
	public void updateApk(String url){
		if(this.mUpdateTask == null){
			this.mUpdateTask = new UpdateTask();
			this.mUpdateTask.execute(url);
		}
	}

	/**
	 * Stops the download and clears the task so that updateApk can start a new one.
	 */
	public void stopUpdate(){
		if(this.mUpdateTask != null){
			this.mUpdateTask.stop();
			this.mUpdateTask = null;
		}
	}

	/**
	 * Accepts the APK only if its package name equals this app's and its set of signatures equals
	 * the installed app's set. Unreadable archives, missing signatures or a missing installed
	 * package all give false.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Gets the ORMLite helper through OpenHelperManager on first use and keeps it for later calls.
	 */
	public DatabaseHelper getHelper() {
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return mHelper;
	}

	/**
	 * Runs in order: onPreExecute posts notification 1 with an empty bar, doInBackground downloads
	 * into TEMP_PATH, onProgressUpdate refreshes the bar, and onPostExecute removes the
	 * notification and opens the installer if the file checks out.
	 */
	public class UpdateTask extends AsyncTask<String, Integer, File>{

		NotificationManager mNotificationManager;
		private Notification mNotification;
		private ApkAccessor mApkAccessor;

		public UpdateTask(){
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}

		@Override
		protected File doInBackground(String... params) {
			DownloadParameter lParameter = new DownloadParameter();
			lParameter.setTempFilePath(Settings.TEMP_PATH + File.separator + "update.apk.tmp");
			lParameter.setSaveFilePath(Settings.TEMP_PATH + File.separator + "update.apk");
			this.mApkAccessor = new ApkAccessor(RmtApplaction.this);
			this.mApkAccessor.setOnProgressListener(new DownLoadAccessser.OnProgressListener() {
				@Override
				public void onProgress(long pmCompleteSize, long pmTotalSize) {
					// Whole percent, multiplied before dividing so integer division keeps
					// precision; for example, 512 of 2048 gives 25.
					publishProgress((int)(100 * pmCompleteSize / pmTotalSize));
				}
			}, 2000);
			Boolean lSuccess = this.mApkAccessor.execute(params[0], lParameter);
			// The final 100 is posted whether the download succeeded or not.
			publishProgress(100);
			// The accessor's result may be null, which counts as failure.
			if(lSuccess != null && lSuccess){
				File apkFile = new File(Settings.TEMP_PATH, "update.apk");
				return apkFile;
			}
			return null;
		}

		public Notification getNotification() {
			return mNotification;
		}

		@Override
		protected void onPostExecute(File result) {
			// Id 1 matches the notification posted in onPreExecute and refreshed in
			// onProgressUpdate.
			this.mNotificationManager.cancel(1);
			// Cleared before the checks, so a failed update does not block a later updateApk call.
			mUpdateTask = null;
			// A file whose package or signer differs is deleted and treated as a failed download,
			// so no installer opens.
			if(result != null && !isSignedAsThisApp(result)){
				result.delete();
				result = null;
			}
			if(result != null){
				Intent lIntent = new Intent(Intent.ACTION_VIEW);
				lIntent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The app then finishes and exits, leaving the installer in front.
				startActivity(lIntent);
				RmtApplaction.this.finish();
				System.exit(0);
			}
		}

		@Override
		protected void onPreExecute() {
			// FLAG_NO_CLEAR keeps the progress notification from being swiped away; tapping it
			// opens HomePageActivity in a new task.
			this.mNotification = new Notification(R.drawable.icon, getString(R.string.update_title, 0), System.currentTimeMillis());
			this.mNotification.flags = Notification.FLAG_NO_CLEAR;
			this.mNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
			this.mNotification.contentView.setTextViewText(R.id.notify_text, getString(R.string.update_content, 0));
			this.mNotification.contentView.setProgressBar(R.id.notify_pb, 100, 0, false);
			Intent lIntent = new Intent(RmtApplaction.this, HomePageActivity.class);
			lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.mNotification.contentIntent = PendingIntent.getActivity(RmtApplaction.this, 0, lIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.mNotificationManager.notify(1, mNotification);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			this.mNotification.contentView.setTextViewText(R.id.notify_text, getString(R.string.update_content, values[0]));;
			this.mNotification.contentView.setProgressBar(R.id.notify_pb, 100, values[0], false);
			this.mNotificationManager.notify(1, mNotification);
		}

		/**
		 * Stops the accessor only if doInBackground has already created it, then removes the
		 * notification; the AsyncTask itself is not cancelled here.
		 */
		public void stop(){
			if(this.mApkAccessor != null){
				this.mApkAccessor.stop();
			}
			this.mNotificationManager.cancel(1);
		}
	}
	/**
	 * 定位请求监听
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only fixes with error code 0 update the static position; failed fixes keep the previous
		// values.
		if(location != null){
			if (location.getAMapException().getErrorCode() == 0) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				mRadius = location.getAccuracy();
				mCity =  location.getCity();
				// Devices stored without a place get this one.
				startService(new Intent(this, UpdateDeviceLcationService.class));
				Log.i("-------------mLatitude--------------", mLatitude+"");
				Log.i("-------------mLongitude-------------", mLongitude+"");
				Log.i("-------------mCity------------------", mCity+"");
			}
		}
	}
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
}
