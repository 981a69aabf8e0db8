package com.norvidor.rmt.udp;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a command to a new-module device in the background and reports the device's answer
 * through AsyncTaskCallBack.
 */
@SuppressLint("NewApi")
public class NewModuleNetUnit {

    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    private int mLocalTimeOut = LoginUnit.LOCAL_TIME_OUT;

    private int mRemoteTimeOut = LoginUnit.REMOTE_TIME_OUT;

    private int mRepeatCount = LoginUnit.REPEAT_COUNT;

    /**
     * Sets the local and remote timeouts of the next sends.
     */
    public void setTimeOut(int localTimeOut, int remoteTimeOut) {
        mLocalTimeOut = localTimeOut;
        mRemoteTimeOut = remoteTimeOut;
    }

    public void sendData(ManageDevice manageDevice, byte[] sendDataBytes, AsyncTaskCallBack callback) {
        SendDataTask task = new SendDataTask(callback, sendDataBytes);
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
        } else {
            task.execute(manageDevice);
        }
    }

    class SendDataTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {
        private AsyncTaskCallBack callback;
        private byte[] data;

        public SendDataTask(AsyncTaskCallBack callback, byte[] data) {
            this.callback = callback;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onPreExecute();
        }

        @Override
        protected SendDataResultInfo doInBackground(ManageDevice... params) {
            ManageDevice manageDevice = params[0];
            if (manageDevice == null) {
                return null;
            }
            return RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(), data, mLocalTimeOut,
                    mRemoteTimeOut, mRepeatCount);
        }

        @Override
        protected void onPostExecute(SendDataResultInfo resultInfo) {
            super.onPostExecute(resultInfo);
            callback.onPostExecute(resultInfo);
        }
    }

}
