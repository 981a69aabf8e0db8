package com.norvidor.rmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.SpminiPhoneChargeDataDao;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

/**
 * Watches battery broadcasts: starts PhoneChargeService when the charge reaches 100% and stops it
 * once the level falls below the first level this receiver saw.
 */
public class BatteryBroadcastReceive extends BroadcastReceiver {

    public DatabaseHelper           mHelper;
    private SpminiPhoneChargeDataDao    mSpminiPhoneChargeDataDao;

    private Intent phoneChargeIntent;

    private void queryPhoneChargeData(final Context context) {
        try {
            if (mHelper == null) {
                mHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            }
            if (mSpminiPhoneChargeDataDao == null) {
                mSpminiPhoneChargeDataDao = new SpminiPhoneChargeDataDao(mHelper);
            }

            List<SpminiPhoneChargeData> list = mSpminiPhoneChargeDataDao.querySpminiPhoneChargeByIsSetPhoneCharge(true);
            if (list != null && !list.isEmpty()) {
                phoneChargeIntent = new Intent(context, PhoneChargeService.class);
                context.startService(phoneChargeIntent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private int oldBattery;

    @Override
    public void onReceive(final Context context,final  Intent intent) {

        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // 0 means "not recorded yet", so a real 0% reading is recorded again on the next
            // broadcast.
            if (oldBattery == 0) {
                // Integer percentage, for example level 45 with scale 50 gives 90. Truncation
                // means 99.9% counts as 99.
                oldBattery = (level*100)/scale;
            }
            if ((level*100)/scale == 100) {

                queryPhoneChargeData(context);
            
            }else if (oldBattery > (level*100)/scale && phoneChargeIntent != null) {
                // Runs only for a service this instance started itself, and clears the intent so
                // the stop happens once.
                context.stopService(phoneChargeIntent);
                phoneChargeIntent = null;
            }
        }

    }

}
