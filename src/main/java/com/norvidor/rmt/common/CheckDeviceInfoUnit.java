/*
 * Looks up cloud metadata for a managed device on a background task and stores it locally.
 * checkDeviceInfo queues the device, skipping it if a device with the same MAC is already queued,
 * then starts a CheckDeviceInfoTask. The task downloads a zip for the device type, unpacks it and
 * reads a JSON record from it. When the record parses, it saves a relation row keyed by device id
 * and current Wi-Fi BSSID, then creates a shortcut. onPostExecute removes the device from the
 * shared in-progress list and forwards both lifecycle callbacks to the optional listener.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.norvidor.rmt.datashare.ZipUnit;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.DeviceRelateDao;
import com.norvidor.rmt.db.dao.ShortcutDataDao;
import com.norvidor.rmt.db.data.DeviceRelateData;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.DownLoadAccessser;
import com.norvidor.rmt.net.DownloadParameter;
import com.norvidor.rmt.net.data.CheckDeviceInfoParam;
import com.norvidor.rmt.net.data.DNADeviceInfo;
import com.google.gson.Gson;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CheckDeviceInfoUnit {

    /**
     * Devices whose check is still running; entries are added before a task starts and removed in
     * onPostExecute, so a device can be checked again once its task ends.
     */
    private volatile List<ManageDevice> mCheckList = new ArrayList<ManageDevice>();

    private DownLoadAccessser mDownLoadAccessser;

    private DeviceRelateDao mDeviceRelateDao;

    private ShortcutDataDao mShortcutDataDao;

    private Context mContext;

    /**
     * Instantiates a new check device info unit.
     * 
     * @param helper
     *            the helper
     * @param context
     *            the context
     */

    public CheckDeviceInfoUnit(DatabaseHelper helper, Context context) {
        mContext = context;
        mDownLoadAccessser = new DownLoadAccessser(context, 1);
        // If either DAO fails to build, the exception is only printed and that field stays null.
        try {
            mDeviceRelateDao = new DeviceRelateDao(helper);
            mShortcutDataDao = new ShortcutDataDao(helper);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * check device is exist in list.
     * 
     * @param mdevice
     *            the mdevice
     * @return true, if successful
     */

    private boolean checkDeviceExist(ManageDevice mdevice) {
        // Matches by MAC rather than by object, so a different ManageDevice instance for the same
        // hardware still counts as queued.
        for (ManageDevice checkdevice : mCheckList) {
            if (mdevice.getDeviceMac().equals(checkdevice.getDeviceMac())) {
                return true;
            }
        }
        return false;
    }

    /**
     * get current wifi BSSID.
     * 
     * @param context
     *            the context
     * @return the wifi mac
     */

    private String getWifiMac(Context context) {
        // Returns the BSSID of the access point the phone is joined to, used to tie the stored row
        // to the current network.
        WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimanage.getConnectionInfo();
        return info.getBSSID();
    }

    /**
     * Check device info.
     * 
     * @param devcie
     *            the devcie
     */

    public void checkDeviceInfo(ManageDevice devcie) {
        checkDeviceInfo(devcie, null);
    }

    /**
     * Check device info.
     * 
     * @param mdevice
     *            the mdevice
     * @param listener
     *            the listener
     */

    public void checkDeviceInfo(ManageDevice mdevice, DownLoadListener listener) {
        // Only the first request per MAC starts a task; later calls while it runs are dropped, and
        // their listener is never called.
        if (!checkDeviceExist(mdevice))
        {
            mCheckList.add(mdevice);
            CheckDeviceInfoTask checkDeviceInfoTask = new CheckDeviceInfoTask(listener);
            checkDeviceInfoTask.execute(mdevice);
        }
    }

    /**
     * Each instance runs once for one device, taking the device as its single execute argument and
     * returning that same device.
     */
    class CheckDeviceInfoTask extends AsyncTask<ManageDevice, Void, ManageDevice> {

        private DownLoadListener mDownLoadListener;

        /**
         * Instantiates a new check device info task.
         * 
         * @param listener
         *            the listener
         */

        public CheckDeviceInfoTask(DownLoadListener listener) {
            mDownLoadListener = listener;
        }

        @Override
        protected ManageDevice doInBackground(ManageDevice... params) {
            ManageDevice mdevice = params[0];
            Log.i("start check device", mdevice.getDeviceName() + "");
            try {
                CheckDeviceInfoParam checkDeviceInfoParam = new CheckDeviceInfoParam();
                checkDeviceInfoParam.setDeviceType(mdevice.getDeviceType());
                DownloadParameter downloadParameter = new DownloadParameter();
                // The download goes to a temp file and is then saved under the cache path, which
                // is the file unzipped below.
                downloadParameter.setTempFilePath(Settings.TEMP_PATH + File.separator + "temp.zip");
                downloadParameter.setSaveFilePath(Settings.CACHE_PATH + File.separator + "temp.zip");
                // Returns false on a failed download, in which case nothing is unzipped or stored.
                boolean isDown = mDownLoadAccessser.execute("http://clouddb.example/rest/1.0/dnadb", checkDeviceInfoParam,
                        downloadParameter);

                DeviceRelateData relateData = new DeviceRelateData();

                relateData.setDeviceId(mdevice.getId());
                relateData.setWifiMac(getWifiMac(mContext));
                if (isDown) {
                    // Unpacks into a folder per device type, so devices of the same type share and
                    // overwrite one extracted copy.
                    ZipUnit.upZipFile(Settings.CACHE_PATH + File.separator + "temp.zip", Settings.DNA_PATA
                            + File.separator + mdevice.getDeviceType());
                    String dnaDeviceInfo = FileUtils.getStringByFile(Settings.DNA_PATA + File.separator
                            + mdevice.getDeviceType() + File.separator + "dnaDeviceInfo");
                    Gson gson = new Gson();
                    // Gson returns null for empty input, which the check below treats as no data
                    // to store.
                    DNADeviceInfo deviceInfo = gson.fromJson(dnaDeviceInfo, DNADeviceInfo.class);
                    if (deviceInfo != null) {
                        relateData.setData2(deviceInfo.getType() + "");
                        relateData.setData3(deviceInfo.getVendo());
                        relateData.setData4(deviceInfo.getProduct());
                        relateData.setData5(deviceInfo.getAndroidPackage());
                        relateData.setData6(deviceInfo.getIosUrl());
                        relateData.setData7(deviceInfo.getDownLoadUrl());

                        // A scan reads and rewrites this row under the application's lock; the
                        // package is written under it too, so a rescan does not put back its
                        // older copy without the package.
                        synchronized (mContext.getApplicationContext()) {
                            mDeviceRelateDao.createOrUpdate(relateData);
                        }

                        // Runs only after the relation row is written, and outside the application
                        // lock.
                        mShortcutDataDao.createShortcut(mdevice.getId(), 0);

                    }

                }
            } catch (Exception e) {
                // Any failure, including unzip, file read or JSON errors, is logged here rather
                // than thrown, so the device is still returned.
                Log.e("down err", e.getMessage(), e);
            }
            // Returning the device on every path lets onPostExecute remove it from mCheckList even
            // after an error.
            return mdevice;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(ManageDevice result) {
            super.onPostExecute(result);
            // Removes the same instance that was added, freeing the MAC for a later check.
            mCheckList.remove(result);
            if (null != mDownLoadListener) {
                mDownLoadListener.onPostExecute(result);
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mDownLoadListener) {
                mDownLoadListener.onPreExecute();
            }

        }
    }

    public interface DownLoadListener {
        public void onPostExecute(ManageDevice result);

        public void onPreExecute();
    }
}
