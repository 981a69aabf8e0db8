/*
 * Writes the timer list of an SP1 device. editTimer starts an EditSp1TimerTask that builds a timer
 * configuration from the device's lock flag, its name and the given periodic tasks, then encodes
 * it and sends it in the background. The callback is called before and after the send.
 */
package com.norvidor.rmt.udp;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP1PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP1TimerConfig;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EditSp1TimerUnit {
    /**
     * Passed to oldSendData as the local timeout, repeat count and remote timeout.
     */
    public static final int LOCAL_TIME_OUT = 1;
    public static final int REPEAT_COUNT = 2;
    public static final int REMOTE_TIME_OUT = 3;

    private BLNetworkDataParse mBroadLinkNetworkData;

    /**
     * The context is not kept; only the shared parse singleton is.
     */
    public EditSp1TimerUnit(Context mContext) {
        mBroadLinkNetworkData = BLNetworkDataParse.getInstance();
    }

    public void editTimer(ManageDevice manageDevice, ArrayList<BLSP1PeriodicTaskInfo> timerList, AsyncTaskCallBack callBack) {
        new EditSp1TimerTask(timerList, callBack).execute(manageDevice);
    }

    class EditSp1TimerTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

        private AsyncTaskCallBack taskCallBack;
        /**
         * Held by reference, so changes made to the list before the background step runs reach the
         * config.
         */
        private ArrayList<BLSP1PeriodicTaskInfo> timerList;

        public EditSp1TimerTask(ArrayList<BLSP1PeriodicTaskInfo> timerList, AsyncTaskCallBack taskCallBack) {
            this.taskCallBack = taskCallBack;
            this.timerList = timerList;
        }

        @Override
        protected SendDataResultInfo doInBackground(ManageDevice... manageDevice) {

            BLSP1TimerConfig timerConfig = new BLSP1TimerConfig();
            timerConfig.deviceLock = manageDevice[0].getDeviceLock();
            timerConfig.periodicTaskList = timerList;
            try {
                // The name is encoded as GB2312; if that fails, the exception is only printed and
                // deviceName keeps its default.
                timerConfig.deviceName = manageDevice[0].getDeviceName().getBytes("gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] sendData = mBroadLinkNetworkData.BLSP1SetTimerBytes(timerConfig);

            // Sent with tag 104; the library's result goes unchanged to the callback's
            // onPostExecute on the UI thread.
            SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.oldSendData(manageDevice[0].getDeviceMac(), sendData,
                    (short) 104, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);

            return resultInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo resultInfo) {
            super.onPostExecute(resultInfo);
            taskCallBack.onPostExecute(resultInfo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            taskCallBack.onPreExecute();
        }
    }
}
