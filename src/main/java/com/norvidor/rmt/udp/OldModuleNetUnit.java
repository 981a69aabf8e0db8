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
 * Sends a numbered command to an old-module (V1) device in the background and reports the
 * device's answer through AsyncTaskCallBack.
 */
@SuppressLint("NewApi")
public class OldModuleNetUnit {

    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public void sendData(ManageDevice manageDevice, short cmd, byte[] sendDataBytes, AsyncTaskCallBack callback) {
        OldSendDataTask task = new OldSendDataTask(callback, cmd, sendDataBytes);
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(FULL_TASK_EXECUTOR, manageDevice);
        } else {
            task.execute(manageDevice);
        }
    }

    class OldSendDataTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {
        private AsyncTaskCallBack callback;
        private short cmd;
        private byte[] data;

        public OldSendDataTask(AsyncTaskCallBack callback, short cmd, byte[] data) {
            this.callback = callback;
            this.cmd = cmd;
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
            return RmtApplaction.mBlNetworkUnit.oldSendData(manageDevice.getDeviceMac(), data, cmd,
                    LoginUnit.LOCAL_TIME_OUT, LoginUnit.REMOTE_TIME_OUT, LoginUnit.REPEAT_COUNT);
        }

        @Override
        protected void onPostExecute(SendDataResultInfo resultInfo) {
            super.onPostExecute(resultInfo);
            callback.onPostExecute(resultInfo);
        }
    }

}
