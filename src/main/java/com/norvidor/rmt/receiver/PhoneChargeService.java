package com.norvidor.rmt.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.BLNetworkUnit;
import cn.com.broadlink.blnetworkunit.ScanDevice;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.dao.SpminiPhoneChargeDataDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Started on a full battery. For each SP mini marked for phone charging, it switches the plug off
 * and sends a protection setting. Then it closes the network unit and stops itself.
 */
public class PhoneChargeService extends Service {

	private BLNetworkDataParse mBlNetworkDataParse;
	private ManageDeviceDao mManageDeviceDao;
	private SpminiPhoneChargeDataDao mSpminiPhoneChargeDataDao;
    public DatabaseHelper       mHelper;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (mHelper != null) {
			OpenHelperManager.releaseHelper();
			mHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		init();
		setSpminiPowerOff();
		// A sticky restart reruns init and the whole switch-off pass.
		return Service.START_STICKY;
	}
	
	private void  init() {
		mBlNetworkDataParse=BLNetworkDataParse.getInstance();
		if (mHelper == null) {
        	mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);	
        }
        try {
        	if (mSpminiPhoneChargeDataDao == null) {
				mSpminiPhoneChargeDataDao = new SpminiPhoneChargeDataDao(mHelper);
            }
            if (mManageDeviceDao == null) {
				mManageDeviceDao = new ManageDeviceDao(mHelper);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

	}

	private void initDevice(ManageDevice manageDevice) {
        ScanDevice mDevice = new ScanDevice();
        mDevice.deviceName = manageDevice.getDeviceName();
        mDevice.deviceType = manageDevice.getDeviceType();
        mDevice.id = manageDevice.getTerminalId();
        mDevice.lock = manageDevice.getDeviceLock();
        mDevice.mac = manageDevice.getDeviceMac();
        mDevice.password = manageDevice.getDevicePassword();
        mDevice.publicKey = manageDevice.getPublicKey();
        // Narrowed to short, so values outside the short range wrap.
        mDevice.subDevice = (short) manageDevice.getSubDevice();
        RmtApplaction.mBlNetworkUnit.addDevice(mDevice);
    }

	private void initNetWork(){
		// Creates the network unit if it was closed, otherwise restarts it. Called once per
		// matching device.
		if (RmtApplaction.mBlNetworkUnit == null) {
            RmtApplaction.mBlNetworkUnit = BLNetworkUnit
                    .getInstanceBlNetworkUnit(PhoneChargeService.this);
        } else {
            RmtApplaction.mBlNetworkUnit.networkRestart();
        }

	}

	private void closeNetWork() {
        // Nulling the unit makes the next initNetWork build a new one.
        if (RmtApplaction.mBlNetworkUnit != null) {
            RmtApplaction.mBlNetworkUnit.networkDestory();
        }
        RmtApplaction.mBlNetworkUnit = null;
    }

	private void  setSpminiPowerOff() {
        new SpMiniSwitchControlTask().execute();
	}


	class SpMiniSwitchControlTask extends AsyncTask<Void, Void, SendDataResultInfo>{
		@Override
		protected SendDataResultInfo doInBackground(Void... params) {
			try {
				List<SpminiPhoneChargeData> spminiPhoneChargeDatas = new ArrayList<SpminiPhoneChargeData>();
				// Copied into a new list before the loop, which updates rows from the same table.
				spminiPhoneChargeDatas.addAll(mSpminiPhoneChargeDataDao.querySpminiPhoneChargeByIsSetPhoneCharge(true));
				
				for (SpminiPhoneChargeData spminiPhoneChargeData : spminiPhoneChargeDatas) {
					ManageDevice manageDevice = mManageDeviceDao.getDeviceByMac(spminiPhoneChargeData.getMac());
					if (manageDevice != null) {
						initNetWork();
		                initDevice(manageDevice);
						// 0 is the "off" state.
						byte[] spMiniPowOff=mBlNetworkDataParse.BLSP2SwitchControlBytes(0);
						RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), spMiniPowOff, 2, 3, 2);
		                byte[] ssetPowerProtecteBytes = mBlNetworkDataParse
                                .spminiSetEleProtect((byte) 0, 3*60*60);
                        RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(),
                                ssetPowerProtecteBytes, 2,
                                3, 2);
                        // The updated entry is saved back for this MAC.
                        spminiPhoneChargeData.setSetEleProtect(false);
                        mSpminiPhoneChargeDataDao.createOrUpdate(spminiPhoneChargeData);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Always null; onPostExecute only uses this call as a completion signal.
			return null ;
		}
		
		@Override
		protected void onPostExecute(SendDataResultInfo result) {
            super.onPostExecute(result);
            // Runs on the main thread after every device has been handled, then the service stops.
            closeNetWork();
            PhoneChargeService.this.stopSelf();
        }
	}

}
