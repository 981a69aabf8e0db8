/*
 * Runs the authentication call for a device in an AsyncTask. It repeats the call while the result
 * code is -103, then reports the last SendDataResultInfo to an AsyncTaskCallBack. startModunleAuth
 * uses a cached thread pool on API 11 and above, so several authentications can run at once;
 * otherwise it uses the default execute.
 */
package com.norvidor.rmt.udp;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This suppresses lint's API-level warning for executeOnExecutor, which the SDK_INT check below
 * guards.
 */
@SuppressLint(value="NewApi")
public class OldModuleAuthUnit  {
    
    /**
     * The pool is static, but each constructor call replaces it with a new pool, so every instance
     * submits to the most recently created one.
     */
    private static ExecutorService FULL_TASK_EXECUTOR;
    
    public OldModuleAuthUnit() {
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }
        
    /**
     * start old module Auth
     * @param manageDevice
     * @param asyncTaskCallBack
     */
    public void startModunleAuth(ManageDevice manageDevice, AsyncTaskCallBack asyncTaskCallBack) {
        AuthTask authTask = new AuthTask(asyncTaskCallBack);
        // executeOnExecutor exists only from API 11, so older releases fall back to execute.
        if (Build.VERSION.SDK_INT >= 11) {
            authTask.executeOnExecutor(FULL_TASK_EXECUTOR, new ManageDevice[]{manageDevice});
        } else {
            authTask.execute(new ManageDevice[]{manageDevice});
        }
    }
    
    class AuthTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

        private AsyncTaskCallBack mOnAuthLisnter;
        

        public AuthTask(AsyncTaskCallBack onAuthLisnter) {
            super();
            this.mOnAuthLisnter = onAuthLisnter;
        }

        @Override
        protected SendDataResultInfo doInBackground(ManageDevice... manageDevice) {
            ManageDevice deviceInfo = manageDevice[0];
            Log.i("device_info", new StringBuilder().append(deviceInfo.getDeviceName()).toString());
            SendDataResultInfo sendDataResultInfo = null;
            // retry up to 5 times while the module reports "not initialized" (-103)
            for (int count = 0; count < 5; count++) {
                // Each attempt passes the stored device password with timing arguments 2, 3 and 2.
                // For example, three -103 results followed by 0 make four calls and return the 0
                // result. Five -103 results return the fifth one, after a pause following each
                // attempt.
                sendDataResultInfo = RmtApplaction.mBlNetworkUnit.oldModuleAuth(deviceInfo.getDeviceMac(), deviceInfo.getDevicePassword(),2,3,2);

                if (sendDataResultInfo == null || sendDataResultInfo.resultCode != -103) {
                    break;
                }
                try {
                    // An interrupt only ends the current pause early, and the loop carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return sendDataResultInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo sendDataResultInfo) {
            super.onPostExecute(sendDataResultInfo);
            // This hands the final result, which may be the last -103 or null, to the caller's
            // callback.
            mOnAuthLisnter.onPostExecute(sendDataResultInfo);
        }
        
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mOnAuthLisnter.onPreExecute();
        }

    }
}
