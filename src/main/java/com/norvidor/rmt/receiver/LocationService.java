/*
 * Background service that runs scenes automatically: timed scenes on a matching weekday, hour and
 * minute, and leave-home or arrive-home scenes chosen by the phone's distance from each scene's
 * first device or by whether the connected Wi-Fi BSSID matches the one stored for that device.
 * Each start command runs one poll on a new thread. The poll checks timers and, once a countdown
 * reaches zero and any leave-home or arrive-home row exists, restarts network location updates.
 * Each location fix compares distances, runs matching scenes through ServiceSceneSendUnit, records
 * per-scene state in AutoUnit so a scene fires once per transition, and sets the next countdown
 * from the smallest distance seen. Running scenes are tracked in three lists, so the shared
 * network unit is destroyed only after all of them finish while the app is not started.
 */
package com.norvidor.rmt.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.broadlink.blnetworkunit.BLNetworkUnit;
import cn.com.broadlink.blnetworkunit.ScanDevice;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.AutoUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.SettingUnit;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.GoHomeDataDao;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.OutHomeDataDao;
import com.norvidor.rmt.db.dao.SceneContentDataDao;
import com.norvidor.rmt.db.dao.SceneDataDao;
import com.norvidor.rmt.db.dao.SceneTimerDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.GoHomeData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.OutHomeData;
import com.norvidor.rmt.db.data.SceneContentData;
import com.norvidor.rmt.db.data.SceneData;
import com.norvidor.rmt.db.data.SceneTimerData;
import com.norvidor.rmt.udp.ServiceSceneSendUnit;
import com.norvidor.rmt.udp.ServiceSceneSendUnit.SceneSendCallBack;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocationService extends Service implements AMapLocationListener{

	/**
	 * Milliseconds; checkSceneTimer divides this by 1000, so its cutoff there is 30.
	 */
	private static final int SCAN_TIME = 30*1000;
	/**
	 * Leave-home threshold, in the units returned by CommonUnit.getLocationDistance. Together with
	 * the arrive threshold of 500, it leaves a band from 500 to 1000 where neither check changes
	 * the state, so a fix that jitters near one edge does not flip a scene back and forth.
	 */
	private static final int OUT_HOME_DISTANSE = 1000;
	private static final int IN_HOME_DISTANSE = 500;
	
	public static final String ACTION = "com.norvidor.service.PollingService";  
	
	public static final int MSG_DEFAULT            =    0;		//未知
	public static final int MSG_TYPE_AUTO_HOME     =    1;		//自动到家场景
	public static final int MSG_TYPE_AUTO_AWAY     =    2;		//自动离家场景
	public static final int MSG_TYPE_TIMER         =    3;		//定时场景
	
	private final int ERR_POSITION = -1;
	
	public DatabaseHelper mHelper;
	private ManageDeviceDao mManageDeviceDao;
	private OutHomeDataDao mOutHomeDataDao;
	private GoHomeDataDao mGoHomeDataDao;
	private SceneDataDao mSceneDataDao;
	private DeviceRelateDao mDeviceRadiusDao;
	private SceneContentDataDao mSceneContentDataDao;
	private SceneTimerDao mSceneTimerDao;
	
	// auto state per scene: 1 = at home, 2 = away
	public AutoUnit mAutoUnit;
	private SettingUnit mSettingUnit;
	public ServiceSceneSendUnit mSceneSendUnit;
	
	/**
	 * Scenes handed to mSceneSendUnit whose end callback has not run yet, one list per trigger
	 * type. A scene in the away or home list is skipped by later fixes, and closeNetWork needs all
	 * three lists empty.
	 */
	private List<SceneData> mAutoAwayInExecuteList = new ArrayList<SceneData>();
	private List<SceneData> mAutoHomeInExecuteList = new ArrayList<SceneData>();
	private List<SceneData> mTimerInExecuteList    = new ArrayList<SceneData>();
	
	
	/**
	 * One AutoAwayInfo per leave-home scene checked so far. onLocationChanged prunes entries whose
	 * scene no longer has a leave-home row, using mSceneWifiOffMoveList as scratch space.
	 */
	private List<AutoAwayInfo> mSceneWifiOffList = new ArrayList<LocationService.AutoAwayInfo>();
	private List<AutoAwayInfo> mSceneWifiOffMoveList = new ArrayList<LocationService.AutoAwayInfo>();
	
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Smallest distance to any checked scene device since this service object was created; it
	 * drives the poll countdown.
	 */
	private double SCENE_MIN_DISTANCE = Double.MAX_VALUE;
	/**
	 * Number of polls left before location is requested again; starting at 1 makes the first poll
	 * request it.
	 */
	private int mCountDownTime = 1;
	
	/**
	 * Called for every start. init only builds what is still null, and each call runs exactly one
	 * poll on a new thread. START_STICKY asks the system to recreate the service after it is
	 * killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		init();
		new PollingThread().start();
		return START_STICKY;
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the location callbacks registered in initLocation or requerstLocation.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
		}

		if (mHelper != null) {
			// Releases the reference taken by OpenHelperManager.getHelper in init.
			OpenHelperManager.releaseHelper();
			mHelper = null;
		}
	}


	/**
	 * Lazily builds the settings, the auto-state store, the database helper and the scene sender.
	 * The helper must exist before the sender and the DAOs, because they are built from it.
	 */
	private void init() {
		if (mSettingUnit == null) {
			mSettingUnit = new SettingUnit(this);
		}
		if (mAutoUnit == null) {
			mAutoUnit = new AutoUnit(this);
		}
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		if (mSceneSendUnit == null) {
			mSceneSendUnit = new ServiceSceneSendUnit(this, mHelper);
		}
		initLocation();
		initDao();
	}
	
	/**
	 * Each DAO is created only once; a SQLException stops the remaining creations and is only
	 * printed.
	 */
	private void initDao() {
		try {
			if (mGoHomeDataDao == null) {
				mGoHomeDataDao = new GoHomeDataDao(mHelper);
			}
			if (mOutHomeDataDao == null) {
				mOutHomeDataDao = new OutHomeDataDao(mHelper);
			}
			if (mSceneDataDao == null) {
				mSceneDataDao = new SceneDataDao(mHelper);
			}
			if (mSceneContentDataDao == null) {
				mSceneContentDataDao= new SceneContentDataDao(mHelper);
			}
			if (mManageDeviceDao == null) {
				mManageDeviceDao = new ManageDeviceDao(mHelper);
			}
			if (mDeviceRadiusDao == null) {
				mDeviceRadiusDao = new DeviceRelateDao(mHelper);
			}
			if (mSceneTimerDao == null) {
				mSceneTimerDao = new SceneTimerDao(mHelper);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when at least one leave-home or arrive-home row exists. Any error is logged and counts
	 * as false, which makes the poll cancel location updates.
	 */
	private boolean checkStartAuto() {
		try {
			List<OutHomeData> outhomelist = new ArrayList<OutHomeData>();
			List<GoHomeData>  gohomelist  = new ArrayList<GoHomeData>();
			outhomelist.addAll(mOutHomeDataDao.queryForAll());
			gohomelist.addAll(mGoHomeDataDao.queryForAll());
			if (!outhomelist.isEmpty()) {
				return true;
			}
			if (!gohomelist.isEmpty()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.e("com.norvidor.rmt.LocationService", e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * 查询添加到到家执行列表的场景
	 * @param scene
	 * @return true 在列表中 false 不在列表中
	 */
	private boolean checkAutoHomeExecuteList(SceneData scene) {
		boolean isHasScene = false;
		// Scenes are matched by id, not by object identity, under the same lock that closeNetWork
		// holds.
		synchronized (this) {
			for (int i = 0; i < mAutoHomeInExecuteList.size(); i++) {
				from:
				if (mAutoHomeInExecuteList.get(i).getId()==scene.getId()) {
					isHasScene = true;
					break from;
				}
			}
		}
		return isHasScene;
	}
	
	/**
	 * RmtApplaction.mApplactionStart keeps the unit alive while the app itself is running. Once it
	 * is cleared here, initNetWork creates a fresh instance on next use.
	 */
	private synchronized void closeNetWork() {
		if/*every scene executor is over network will close*/ (mAutoAwayInExecuteList.isEmpty() 
				                                           && mAutoHomeInExecuteList.isEmpty() 
				                                           && mTimerInExecuteList.isEmpty() 
				                                           && !RmtApplaction.mApplactionStart) {
			RmtApplaction.mBlNetworkUnit.networkDestory();
			RmtApplaction.mBlNetworkUnit = null;
		}
	}
	
	
	/**
	 * For each leave-home scene not already running, uses the scene's first content device as its
	 * home location and decides whether to fire, re-arm or do nothing.
	 */
	private void checkAutoAway(List<OutHomeData> outhomelist, AMapLocation location) {
		try {
			for (OutHomeData outHomeData : outhomelist) {
				SceneData scene = mSceneDataDao.queryForId(outHomeData.getSceneId());
				if (checkAutoAwayExecuteList(scene)/*homeInList*/) {
					continue;
				}
				
				double distance = 0;
				
				List<SceneContentData> content = mSceneContentDataDao.querySceneContentBySceneId(scene.getId());
				if (!(content != null && !content.isEmpty())) {
					continue;
				}
				ManageDevice deviceData = mManageDeviceDao.queryForId(content.get(0).getDeviceId());
				
				// When the first device is gone, notifies once with error code 4 and marks the
				// scene away, so later fixes do not repeat the notice.
				if/*have no device*/ (deviceData == null) {
					if (mAutoUnit.autoState(scene.getId()) == 2) {
						continue;
					}
					setNotificationDeviceNull(scene);
					mAutoUnit.putAutoState(scene.getId(), 2);
					continue;
				}
				
				
				
				distance = CommonUnit.getLocationDistance(location.getLatitude(), location.getLongitude(), 
						                                  deviceData.getLatitude(), deviceData.getLongitude());
				
				String radiusWifiMac = null;
				DeviceRelateData radiusData = mDeviceRadiusDao.queryForId(deviceData.getId());
				if(radiusData != null){
					radiusWifiMac = radiusData.getWifiMac();
				}
				
				boolean isInHome = false;
				
				AutoAwayInfo info = null;
				// Finds or creates the scene's AutoAwayInfo, so the time the home Wi-Fi was last
				// seen carries over between fixes.
				int autoAwayIndex = checkSceneWifiOff(scene.getId());
				if (autoAwayIndex == -1) {
					info = new AutoAwayInfo();
					info.sceneId = scene.getId();
					mSceneWifiOffList.add(info);
				} else {
					info = mSceneWifiOffList.get(autoAwayIndex);
				}
				
				// getWifiMac returns the BSSID of the connected access point. A match counts as at
				// home whatever the distance, and it refreshes wifiOffTimer.
				if (radiusWifiMac != null && getWifiMac() != null && radiusWifiMac.equals(getWifiMac())) {
					isInHome = true;
					info.inHome = true;
					info.wifiOffTimer = System.currentTimeMillis();
				}
				
				if (distance < SCENE_MIN_DISTANCE) {
					SCENE_MIN_DISTANCE = distance;
				}
				
				Log.e("=============distance=============", distance+"");
				
				// Fires when the state is not already away and either the fix is at least 1000
				// away with no home Wi-Fi match, or the home Wi-Fi matched on an earlier fix but
				// not for over ten minutes. Example: 660000 ms since the last match exceeds
				// 600000, so the scene fires even at a distance below 1000.
				if        (
						   (distance >= OUT_HOME_DISTANSE && !isInHome && mAutoUnit.autoState(scene.getId()) != 2)  
						|| (info.inHome
								        	&& mAutoUnit.autoState(scene.getId()) != 2 
						                    && (System.currentTimeMillis()-info.wifiOffTimer>10*60*1000) ) 
						) {
					// Clearing inHome stops the ten-minute branch from firing again until the home
					// Wi-Fi is matched anew.
					info.inHome = false;
					boolean deviceMissing = false;
				
					if (mSceneSendUnit == null) {
						mSceneSendUnit = new ServiceSceneSendUnit(this, mHelper);
					}
					// Every content device is registered with the shared network unit before
					// sending. One missing device aborts the scene, notifies with code 4 and marks
					// the scene away.
					for (SceneContentData sceneContentData : content) {
						ManageDevice data = mManageDeviceDao.queryForId(sceneContentData.getDeviceId());
						
						if(data == null ){
							setNotificationDeviceNull(scene);
							mAutoUnit.putAutoState(scene.getId(), 2);
							deviceMissing = true;
							break;
						}
						
						initNetWork();
						
						initDevice(data);
					}
					
					if (deviceMissing) {
						continue;
					}
					
					// Added before executeScene, so a fix that arrives while the scene runs skips
					// it.
					mAutoAwayInExecuteList.add(scene);
					
					mSceneSendUnit.executeScene(null, scene, content, new SceneSendCallBack() {

						// Runs when sending finishes. Only then is the state set to away, so the
						// scene cannot fire again until its state is set back to 1.
						@Override
						public void end(SceneTimerData timer, SceneData scene, int errCode) {
							mAutoAwayInExecuteList.remove(scene);
							Log.i("scene", scene.getName()+":"+errCode);
							setNotification(null, scene, MSG_TYPE_AUTO_AWAY, errCode);
							mAutoUnit.putAutoState(scene.getId(), 2);
							closeNetWork();
						}
						
					});
					
				} else if (distance <= IN_HOME_DISTANSE || isInHome) {
					// Inside 500 or on home Wi-Fi, re-arms the scene by marking it at home. This
					// is skipped when an arrive-home row exists for the same scene, because
					// checkAutoHome then sets that state after running it.
					if (mGoHomeDataDao.sceneExist(scene.getId())) {
						continue;
					}
					mAutoUnit.putAutoState(scene.getId(), 1);
				}
				
			}
		} catch (Exception e) {
			// Any exception ends the pass for all remaining scenes.
			Log.e("com.norvidor.rmt.LocationService", e.getMessage(), e);
			return;
		}
	}
	
	/**
	 * 查询添加到离家执行列表的场景
	 * @param scene
	 * @return true 在列表中 false 不在列表中
	 */
	private boolean checkAutoAwayExecuteList(SceneData scene) {
		boolean isHasScene = false;
		// Same id match as checkAutoHomeExecuteList, over the leave-home list.
		synchronized (this) {
			for (int i = 0; i < mAutoAwayInExecuteList.size(); i++) {
				from:
				if (mAutoAwayInExecuteList.get(i).getId()==scene.getId()) {
					isHasScene = true;
					break from;
				}
			}
		}
		return isHasScene;
	}
	
	/**
	 * 查询添加到离家列表位置
	 * @param outhomelist
	 * @param sceneId
	 * @return -1 不在列表中
	 */
	private int checkAutoAwayPosition(List<OutHomeData> outhomelist, long sceneId) {
		int position = -1;
		from:
		for (int i = 0; i < outhomelist.size();i++) {
			if (outhomelist.get(i).getSceneId() == sceneId) {
				position = i;
				break from;
			}
		}
		return position;
	}
	
	
	/**
	 * Index of the AutoAwayInfo for sceneId in mSceneWifiOffList, or -1.
	 */
	private int checkSceneWifiOff(long sceneId) {
		int position = -1;
		from:
		for (int i = 0; i < mSceneWifiOffList.size();i++) {
			if (sceneId == mSceneWifiOffList.get(i).sceneId) {
				position = i;
				break from;
			}
		}
		return position;
	}
	
	/**
	 * Mirror of checkAutoAway for arrive-home scenes, without the Wi-Fi timeout: the home Wi-Fi
	 * only counts while it currently matches.
	 */
	private void checkAutoHome(List<GoHomeData> gohomeList, AMapLocation location) {
		try {
			for (GoHomeData goHomeData : gohomeList) {
				SceneData scene = mSceneDataDao.queryForId(goHomeData.getSceneId());
				if (checkAutoHomeExecuteList(scene)/*homeInList*/) {
					continue;
				}
			
				List<SceneContentData> content = mSceneContentDataDao.querySceneContentBySceneId(scene.getId());
				
				if (!(content != null && !content.isEmpty())) {
					continue;
				}
				ManageDevice deviceData = mManageDeviceDao.queryForId(content.get(0).getDeviceId());
				if/*have no device*/ (deviceData == null) {
					// Marks state 1 after one code-4 notice, so the missing device is reported
					// only once.
					if (mAutoUnit.autoState(scene.getId()) == 1) {
						continue;
					}
					setNotificationDeviceNull(scene);
					mAutoUnit.putAutoState(scene.getId(), 1);
					continue;
				}
				
				double distance = CommonUnit.getLocationDistance(location.getLatitude(), location.getLongitude(), 
                        deviceData.getLatitude(), deviceData.getLongitude());
				
				
				String radiusWifiMac = null;
				DeviceRelateData radiusData = mDeviceRadiusDao.queryForId(deviceData.getId());
				if(radiusData!=null){
					radiusWifiMac = radiusData.getWifiMac();
				}
				
				boolean isInHome = false;
				if (radiusWifiMac != null && getWifiMac() != null && radiusWifiMac.equals(getWifiMac())) {
					isInHome = true;
				}
				
				if (distance < SCENE_MIN_DISTANCE) {
					SCENE_MIN_DISTANCE = distance;
				}
				
				Log.e("=============distance=============", distance+"");
				
				// Fires inside 500 or on home Wi-Fi when the scene is not already marked at home.
				// Example: distance 420 with state 2 fires; distance 700 without Wi-Fi does
				// nothing.
				if        (
						  (distance <= IN_HOME_DISTANSE || isInHome)
						   &&  mAutoUnit.autoState(scene.getId()) != 1 
						  ) {
				
					if (mSceneSendUnit == null) {
						mSceneSendUnit = new ServiceSceneSendUnit(this, mHelper);
					}
					boolean deviceMissing = false;
					for (SceneContentData sceneContentData : content) {
						ManageDevice data = mManageDeviceDao.queryForId(sceneContentData.getDeviceId());
						if(data == null ){
							setNotificationDeviceNull(scene);
							mAutoUnit.putAutoState(scene.getId(), 1);
							deviceMissing = true;
							break;
						}
						
						initNetWork();
						
						initDevice(data);
					}
					
					if (deviceMissing) {
						continue;
					}
					
					mAutoHomeInExecuteList.add(scene);
					
					mSceneSendUnit.executeScene(null,scene, content, new SceneSendCallBack() {

						// Marks the scene at home only after sending ends, then lets closeNetWork
						// drop the network unit if nothing else is running.
						@Override
						public void end(SceneTimerData timer, SceneData scene, int errCode) {
							mAutoHomeInExecuteList.remove(scene);
							Log.i("scene", scene.getName()+":"+errCode);
							setNotification(null, scene, MSG_TYPE_AUTO_HOME, errCode);
							mAutoUnit.putAutoState(scene.getId(), 1);
							closeNetWork();
						}
						
					});
					
				} else if (distance >= OUT_HOME_DISTANSE && !isInHome) {
					// Beyond 1000 without home Wi-Fi, re-arms the scene by marking it away, unless
					// a leave-home row for this scene sets that state itself.
					if (mOutHomeDataDao.sceneExist(scene.getId())) {
						continue;
					}
					mAutoUnit.putAutoState(scene.getId(), 2);
				}
			
			}
		} catch (Exception e) {
			Log.e("com.norvidor.rmt.LocationService", e.getMessage(), e);
			return;
		}
	}
	
	/**
	 * BSSID of the current Wi-Fi connection, compared with the stored wifi mac of the scene's
	 * device.
	 */
	private String getWifiMac() {
		WifiManager mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);  
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        return mWifiInfo.getBSSID();
	}
	
	/**
	 * Record per leave-home scene: inHome is set once the home BSSID matches, and wifiOffTimer
	 * holds the time of the last match in milliseconds.
	 */
	class AutoAwayInfo {
		public long sceneId;
		public boolean inHome = false;
		public long wifiOffTimer;
	}
	
	
	/**
	 * Posts nothing when push messages are off. The notification id is the scene id cast to int,
	 * so a newer result for the same scene replaces the older one. MSG_TYPE_TIMER reads the
	 * timer's name, so that type needs a non-null timer.
	 */
	private void setNotification(SceneTimerData timer, SceneData scene, int mesType, int errCode) {
		
		if (!mSettingUnit.isPushMessage()) {
			return;
		}
		
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Notification notify = new Notification(R.drawable.icon, null, System.currentTimeMillis());
		notify.defaults = Notification.DEFAULT_SOUND;
		notify.vibrate = new long[] { 0, 100, 200, 300 };
		
		Intent i = new Intent();
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		String title = getString(R.string.auto_home);
		
		switch (mesType) {
			case MSG_TYPE_AUTO_HOME:
			    title = getString(R.string.auto_home);
			    break;
			case MSG_TYPE_AUTO_AWAY:
				title = getString(R.string.auto_away);
				break;
			case MSG_TYPE_TIMER:
			    title = getString(R.string.time_task)+":"+timer.getName();
				break;
			default:
				title = getString(R.string.hint);
				break;
		}
		
		// The error code picks the text: 0 success, 2 the by_device failure, 3 the by_code
		// failure, 4 err_device; any other value gives the generic failure text.
		String content = " ";
		if         (errCode == 0) {
			content = getString(R.string.format_scene_execute_success, scene.getName());
		} else if  (errCode == 2) {
			content = getString(R.string.format_scene_execute_fail_by_device, scene.getName());
		} else if  (errCode == 3) {
			content = getString(R.string.format_scene_execute_fail_by_code, scene.getName());
		} else if  (errCode == 4) {
			content = getString(R.string.format_scene_err_device, scene.getName());
		} else     {
			content = getString(R.string.format_scene_execute_fail, scene.getName());
		}
		
		notify.setLatestEventInfo(this, title, content, pi);
		manager.notify((int)scene.getId(), notify);
		
	}
	
	
	/**
	 * Creates the shared network unit on first use and restarts it otherwise; initDevice depends
	 * on it being non-null.
	 */
	private void initNetWork() {
		if (RmtApplaction.mBlNetworkUnit == null) {
			RmtApplaction.mBlNetworkUnit = BLNetworkUnit.getInstanceBlNetworkUnit(this);
		} else {
			RmtApplaction.mBlNetworkUnit.networkRestart();
		}
	}
	
	/**
	 * Copies the stored device fields into a ScanDevice and registers it with the shared network
	 * unit so the scene sender can reach it; subDevice is narrowed to short.
	 */
	private void initDevice(ManageDevice data) {
		ScanDevice device = new ScanDevice();
		device.deviceName = data.getDeviceName();
		device.deviceType = data.getDeviceType();
		device.id = data.getTerminalId();
		device.lock = data.getDeviceLock();
		device.mac = data.getDeviceMac();
		device.password = data.getDevicePassword();
		device.publicKey = data.getPublicKey();
		device.subDevice = (short)data.getSubDevice();
		
		RmtApplaction.mBlNetworkUnit.addDevice(device);
	}
	
	/**
	 * Code 4 selects the missing-device text, and MSG_DEFAULT gives the generic hint title.
	 */
	private void setNotificationDeviceNull(SceneData scene) {
		setNotification(null, scene, MSG_DEFAULT, 4);
	}

	/**
	 * One poll runs timers first, then the countdown. Example: after a fix sets 5, the fifth
	 * following poll brings it to 0 and requests location, provided a leave-home or arrive-home
	 * row exists. Any poll that does not request location cancels the updates.
	 */
	class PollingThread extends Thread {
		@Override
		public void run() {
	
			Log.i(">>>>>>>>>>>>mCountDownTime", mCountDownTime+"");
			checkSceneTimer();
			if (mCountDownTime > 0) {
				mCountDownTime--;
			}
			
			if (checkStartAuto() && mCountDownTime <= 0) {
				requerstLocation();
			} else {
				cancelLocation();
			}
		}
	}

	/**
	 * Not bindable; the service is driven only by start commands.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Runs only when CommonUnit.getPhoneSeconds() returns 30 or less. It then executes each
	 * enabled timer whose weekday flag is set, or that has no weekday set at all, when its hour
	 * and minute equal the phone's.
	 */
	private void checkSceneTimer() {
		try {
			long sceneTime = CommonUnit.getPhoneSeconds();
			if (sceneTime - SCAN_TIME / 1000 > 0) {
				return;
			}
			List<SceneTimerData> sceneTimerList = new ArrayList<SceneTimerData>();
			sceneTimerList.addAll(mSceneTimerDao.queryForAll());
			List<SceneContentData> content = null;
			for (int i = 0; i < sceneTimerList.size(); i++) {
				SceneTimerData sceneTimerData = sceneTimerList.get(i);
				if (sceneTimerData.getEnable() == 0) {
					continue;
				}
				int phoneWeek = CommonUnit.getWeekByDate();
				// weeks is indexed by CommonUnit.getWeekByDate(); a timer with no day flagged is a
				// one-shot.
				if(checkRunOneTime(sceneTimerData.getWeeks()) || sceneTimerData.getWeeks()[phoneWeek] == 1){
					if(CommonUnit.getPhoneHour() == sceneTimerData.getHour() && 
							   CommonUnit.getPhoneMin() == sceneTimerData.getMin()){
						SceneData scene = mSceneDataDao.queryForId(sceneTimerData.getSceneId());
						
						content = mSceneContentDataDao.querySceneContentBySceneId(scene.getId());
						
						if (content == null || content.isEmpty()) {
							continue;
						}
						
						if (mSceneSendUnit == null) {
							mSceneSendUnit = new ServiceSceneSendUnit(this, mHelper);
						}
						
						boolean deviceMissing = false;
						// Device registration and the list add happen under the same lock as
						// closeNetWork, so the network unit is not torn down between them.
						synchronized (this) {
				        for (SceneContentData sceneContentData : content) {
							ManageDevice data = mManageDeviceDao.queryForId(sceneContentData.getDeviceId());
							
							if(data == null ){
								setNotificationDeviceNull(scene);
								// A one-shot timer is disabled even when its scene cannot run.
								updateSceneTimer(sceneTimerData);
								deviceMissing = true;
								break;
							}
							
							initNetWork();
							
							initDevice(data);
						}
						
						
						if (deviceMissing) {
							continue;
						}
						mTimerInExecuteList.add(scene);
						}
						
						final SceneTimerData timer = sceneTimerData;
						
						mSceneSendUnit.executeScene(timer, scene, content, new SceneSendCallBack() {

							@Override
							public void end(SceneTimerData timer, SceneData scene, int errCode) {
								mTimerInExecuteList.remove(scene);
								setNotification(timer, scene, MSG_TYPE_TIMER, errCode);
								closeNetWork();
								// Disables the timer afterwards if it is a one-shot.
								updateSceneTimer(timer);
							}
							
						});
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the rest of the timers for this poll.
			e.printStackTrace();
		}
	}
	
	/**
	 * True when no entry equals 1, including for an empty array. Example: {0,0,1} gives false, and
	 * all zeros give true.
	 */
	private boolean checkRunOneTime (byte[] weeks) {
		boolean isOneTime = true;
		for(byte day : weeks){
			if(day == 1){
				isOneTime = false;
				break;
			}
		}
		return isOneTime;
	}
	
	/**
	 * Only one-shot timers are disabled and saved; errors are ignored.
	 */
	private void updateSceneTimer(SceneTimerData sceneTimer) {
		try {
			if (checkRunOneTime(sceneTimer.getWeeks())) {
				sceneTimer.setEnable(0);
				mSceneTimerDao.createOrUpdate(sceneTimer);
			}
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Registers for network location once, with GPS off, using the same arguments as
	 * requerstLocation.
	 */
	private void initLocation() {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.setGpsEnable(false);
			mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
		}
		
	}
	
	/**
	 * Requires initLocation to have run, which init does before any poll starts.
	 */
	private void cancelLocation() {
		mLocationManagerProxy.removeUpdates(this);
	}
	
	/**
	 * Removes and then re-registers, so updates restart from a fresh request.
	 */
	private void requerstLocation() {
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	/**
	 * Plain platform fixes are ignored; only the AMapLocation overload does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only fixes without an AMap error are used; initDao builds any DAO that is still null.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			Log.i("-------serveive mLatitude----------", location.getLatitude()+"");
			Log.i("-------serveive mLongitude---------", location.getLongitude()+"");
			
			initDao();
			
			// Rejects out-of-range coordinates before they are stored in RmtApplaction or used for
			// distances.
			if ((location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE)
					|| (location.getLatitude() < -90 || location.getLatitude() > 90)
					|| (location.getLongitude() < -180 || location.getLongitude() > 180)) {
				return;
			}
			
			RmtApplaction.mLatitude = location.getLatitude();
			RmtApplaction.mLongitude = location.getLongitude();
			
			try {
				List<OutHomeData> outhomelist = new ArrayList<OutHomeData>();
				List<GoHomeData>  gohomelist  = new ArrayList<GoHomeData>();
				outhomelist.addAll(mOutHomeDataDao.queryForAll());
				gohomelist.addAll(mGoHomeDataDao.queryForAll());
					
				// Drops wifi-off records for scenes whose leave-home row was removed, before
				// checking the remaining scenes.
				if (!outhomelist.isEmpty()) {
					mSceneWifiOffMoveList.clear();
					for (int i = 0; i < mSceneWifiOffList.size(); i++) {
						int postion = checkAutoAwayPosition(outhomelist, mSceneWifiOffList.get(i).sceneId);
						if (postion == -1) {
							mSceneWifiOffMoveList.add(mSceneWifiOffList.get(i));
						}
					}
					mSceneWifiOffList.removeAll(mSceneWifiOffMoveList);
					checkAutoAway(outhomelist, location);
				}
				if (!gohomelist.isEmpty()) {
					checkAutoHome(gohomelist, location);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			
			
			// The next countdown grows with the smallest distance: above 10000 waits 20 polls,
			// above 6000 waits 15, above 3000 waits 5, above 1500 waits 3, and otherwise 1.
			// Example: 4000 gives 5.
			if (SCENE_MIN_DISTANCE > 10000) {
				mCountDownTime = 20;
	        } else if (SCENE_MIN_DISTANCE > 6000) {
	        	mCountDownTime = 15;
	        } else if (SCENE_MIN_DISTANCE > 3000) {
	        	mCountDownTime = 5;
	        } else if (SCENE_MIN_DISTANCE > 1500) {
	        	mCountDownTime = 3;
	        } else {
	        	mCountDownTime = 1;
	    	}
		}
	}
}
