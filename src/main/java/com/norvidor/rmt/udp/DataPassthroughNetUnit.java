/*
 * Sends raw bytes to a managed device on a background task and hands the result to an
 * AsyncTaskCallBack. Each sendData call builds an OldModleSendDataTask. Its background step passes
 * the device's MAC, type, bytes and tag to the inherited execut. The callback's onPreExecute and
 * onPostExecute run before and after it on the UI thread.
 */
package com.norvidor.rmt.udp;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import cn.com.broadlink.blnetworkunit.BLNetworkUnit;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.common.DataPassthroughtUnit;
import com.norvidor.rmt.db.data.ManageDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataPassthroughNetUnit extends DataPassthroughtUnit {

    /**
     * Static, so all instances share one pool; each constructor call replaces it with a new cached
     * pool, which later sends from any instance use.
     */
    private static ExecutorService FULL_TASK_EXECUTOR;

    public DataPassthroughNetUnit(BLNetworkUnit mBLNetworkUnit) {
        super(mBLNetworkUnit);
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }

    @SuppressLint("NewApi")
    public void sendData(ManageDevice manageDevice, byte[] sendDataBytes, AsyncTaskCallBack callback) {
        // Uses tag 101 when the caller gives none.
        sendData(manageDevice, sendDataBytes, (short) 101, callback);
    }

    @SuppressLint("NewApi")
    public void sendData(ManageDevice manageDevice, byte[] sendDataBytes, short stag, AsyncTaskCallBack callback) {
        OldModleSendDataTask task = new OldModleSendDataTask(callback, sendDataBytes, stag);
        // From API 11 tasks run on the cached pool, so several sends can run at once instead of
        // queuing on the default executor.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
        } else {
            task.execute(manageDevice);
        }
    }

    class OldModleSendDataTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {
        private AsyncTaskCallBack callback;
        private byte[] data;
        private short order;
        private ManageDevice manageDevice;

        public OldModleSendDataTask(AsyncTaskCallBack callback, byte[] data, short stag) {
            this.callback = callback;
            this.data = data;
            this.order = stag;
        }

        @Override
        protected SendDataResultInfo doInBackground(ManageDevice... params) {
            manageDevice = params[0];
            // Without a device the task returns null, and that null is what the callback's
            // onPostExecute receives.
            if (manageDevice == null) {
                return null;
            }

            return execut(manageDevice.getDeviceMac(), manageDevice.getDeviceType(), data, order);
        }

        @Override
        protected void onPostExecute(SendDataResultInfo resultInfo) {
            super.onPostExecute(resultInfo);
            callback.onPostExecute(resultInfo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onPreExecute();
        }
    }

}
