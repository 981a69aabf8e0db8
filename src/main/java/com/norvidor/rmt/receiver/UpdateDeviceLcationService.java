package com.norvidor.rmt.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

/**
 * Fills in missing coordinates for online devices from the app's last known location, saves them,
 * then stops itself.
 */
public class UpdateDeviceLcationService extends Service {

    public DatabaseHelper mHelper;

    /**
     * Created with the service instance. A Thread can start only once, and onCreate starts it once
     * per instance.
     */
    Thread updateDeviceThread = new Thread(new Runnable() {

        @Override
        public void run() {

            Log.i("com.norvidor.rmt.service", "UpdateDeviceLcationService");
            ManageDeviceDao mManageDeviceDao;
            int index = 0;
            try {
                // Uses the mHelper that onCreate assigns before starting this thread.
                mManageDeviceDao = new ManageDeviceDao(mHelper);
                for (ManageDevice mDevice : RmtApplaction.allDeviceList) {
                    if (RmtApplaction.mBlNetworkUnit != null
                            && RmtApplaction.mBlNetworkUnit.getDeviceNetState(mDevice.getDeviceMac()) == 1) {
                        // A coordinate of exactly 0 counts as unset, so a device on the equator or
                        // prime meridian gets overwritten.
                        if (mDevice.getLatitude() == 0 || mDevice.getLongitude() == 0) {
                            mDevice.setLatitude(RmtApplaction.mLatitude);
                            mDevice.setLongitude(RmtApplaction.mLongitude);
                            mManageDeviceDao.createOrUpdate(mDevice);
                            Log.i("tag", index+"");
                            index++;
                        }
                    }

                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Also reached after a SQL failure. It leads to onDestroy, which releases the helper.
            UpdateDeviceLcationService.this.stopSelf();
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(UpdateDeviceLcationService.this,
                    DatabaseHelper.class);
        }
        updateDeviceThread.start();

        Log.i("UpdateDeviceLcationService", "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // Pairs with the getHelper call in onCreate.
            OpenHelperManager.releaseHelper();
            mHelper = null;
        }

    }

}
