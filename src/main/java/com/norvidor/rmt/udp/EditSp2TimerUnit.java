/*
 * Builds timer settings for socket devices and sends them to a device in the background. Each
 * public method wraps its arguments in one of three AsyncTask subclasses and executes it with the
 * device. The task encodes the payload through the shared BLNetworkDataParse instance and sends it
 * with RmtApplaction.mBlNetworkUnit.sendData, using the three timing constants. It then hands the
 * SendDataResultInfo to the caller's AsyncTaskCallBack. The callback's onPreExecute runs before
 * the background work and its onPostExecute after it. The random-timer path encodes on the
 * caller's thread; the other two encode inside doInBackground.
 */
package com.norvidor.rmt.udp;

import android.os.AsyncTask;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeList;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerConfig;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiPeriodicTaskInfo;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @Title: EditSp2TimerUnit.java
 * @Package com.norvidor.rmt.udp
 * @Description: SP2 set timer unit
 */
public class EditSp2TimerUnit {

    /**
     * All three sendData calls in this class pass this as the local timeout, REMOTE_TIME_OUT as
     * the remote timeout and REPEAT_COUNT as the repeat count; sendData decides their units.
     */
    public static final int LOCAL_TIME_OUT                      = 1;
    public static final int REMOTE_TIME_OUT                     = 3;
    public static final int REPEAT_COUNT                        = 2;

    /**
     * Obtained once per EditSp2TimerUnit and read by all three inner tasks through the enclosing
     * instance.
     */
    private BLNetworkDataParse mBroadLinkNetworkData            = BLNetworkDataParse.getInstance();

    /**
     * @Description:
     *
     * @param manageDevice
     * @param spMiniPeriodicTaskList
     * @param spMiniTimerTaskInfoList
     * @param spMiniCycleTaskInfoList
     * @param spMiniRandomTimerInfoList
     * @param asyncTaskCallBack
     */
    public void editSpMiniTimerTask(ManageDevice manageDevice, ArrayList<SpminiPeriodicTaskInfo> spMiniPeriodicTaskList, ArrayList<BLSP2TimerTaskInfo> spMiniTimerTaskInfoList, ArrayList<SpminiCycleTimer> spMiniCycleTaskInfoList, ArrayList<AntiTheftTimeInfo> spMiniRandomTimerInfoList, AsyncTaskCallBack asyncTaskCallBack) {
        // The lists are stored by reference in the task, so changes the caller makes before
        // doInBackground runs end up in the encoded payload.
        new editSpMiniTimerTask(spMiniPeriodicTaskList, spMiniTimerTaskInfoList, spMiniCycleTaskInfoList, spMiniRandomTimerInfoList, asyncTaskCallBack).execute(manageDevice);
    }
    
    /**
     * @Description:
     *
     * @param manageDevice
     * @param spMiniRandomTimerList
     * @param asyncTaskCallBack
     */
    public void editSpMiniRandomTimer(ManageDevice manageDevice, ArrayList<AntiTheftTimeInfo> spMiniRandomTimerList, AsyncTaskCallBack asyncTaskCallBack) {
        // Encoding happens here on the calling thread before the task starts, so EditRandomTask
        // carries finished bytes rather than building them in the background.
        AntiTheftTimeList antiTheftTimeList = new AntiTheftTimeList();
        antiTheftTimeList.antiList = spMiniRandomTimerList;
        byte[] data = mBroadLinkNetworkData.enoSetAntiTimerList(antiTheftTimeList);
        new EditRandomTask(data, spMiniRandomTimerList, asyncTaskCallBack).execute(manageDevice);
    }
    
    /**
     * @Description:
     *
     * @param manageDevice
     * @param sp2PeriodicTaskList
     * @param sp2TimerTaskInfoList
     * @param asyncTaskCallBack
     */
    public void editTimerTask(ManageDevice manageDevice, ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTaskList, ArrayList<BLSP2TimerTaskInfo> sp2TimerTaskInfoList, AsyncTaskCallBack asyncTaskCallBack) {

        // The same flow in the SP2 format: the two lists are packed into a BLSP2TimerConfig inside
        // the task.
        new EditSp2TimerTask(sp2PeriodicTaskList, sp2TimerTaskInfoList, asyncTaskCallBack).execute(manageDevice);
    }

    /***
     *
     * @Description Random timer task setup
     */
    class EditRandomTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

        private AsyncTaskCallBack                       taskCallBack;
        private byte[]                                  data;
        private ArrayList<AntiTheftTimeInfo>            randomTimerInfos;

        /**
         * Constructor
         * @param nsAntiTimerData
         * @param antiTheftTimeInfos
         * @param asyncTaskCallBack
         */
        public EditRandomTask(byte[] nsAntiTimerData, ArrayList<AntiTheftTimeInfo> antiTheftTimeInfos, AsyncTaskCallBack asyncTaskCallBack) {
            this.taskCallBack = asyncTaskCallBack;
            this.data = nsAntiTimerData;
            this.randomTimerInfos = antiTheftTimeInfos;
        }

        @Override
        protected SendDataResultInfo doInBackground(ManageDevice... manageDevices) {
            // Only the first element of the varargs is read; every execute call in this class
            // passes exactly one device. The result is returned as is, and checking its resultCode
            // is left to the callback.
            SendDataResultInfo sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevices[0].getDeviceMac(), data, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);
            return sendDataResultInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo sendDataResultInfo) {
            super.onPostExecute(sendDataResultInfo);
            // AsyncTask runs this on the UI thread after doInBackground returns, so the caller's
            // callback gets the result there.
            taskCallBack.onPostExecute(sendDataResultInfo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs before doInBackground starts, which lets the caller react, for example by
            // showing progress, before the send begins.
            taskCallBack.onPreExecute();
        }
    }

    
    /**
     * Packs the full SpMini timer set in the background. The periodic and one-shot lists go in
     * whole, while the cycle timer and random timer fields each take at most one entry from their
     * lists.
     */
    class editSpMiniTimerTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

        private AsyncTaskCallBack                       taskCallBack;
        private ArrayList<SpminiPeriodicTaskInfo>       spMiniPeriodicTaskList;
        private ArrayList<BLSP2TimerTaskInfo>           spMiniTimerTaskInfoList;
        private ArrayList<SpminiCycleTimer>             spMiniCycleTaskInfoList;
        private ArrayList<AntiTheftTimeInfo>            spMiniRandomTimerInfoList;
        

        /**
         * Constructor
         * @param spMiniPeriodicTaskList
         * @param spMiniTimerTaskInfoList
         * @param spMiniCycleTaskInfoList
         * @param spMiniRandomTimerInfoList
         * @param asyncTaskCallBack
         */
        public editSpMiniTimerTask(ArrayList<SpminiPeriodicTaskInfo> spMiniPeriodicTaskList, ArrayList<BLSP2TimerTaskInfo> spMiniTimerTaskInfoList, ArrayList<SpminiCycleTimer> spMiniCycleTaskInfoList, ArrayList<AntiTheftTimeInfo> spMiniRandomTimerInfoList, AsyncTaskCallBack asyncTaskCallBack) {
            this.taskCallBack = asyncTaskCallBack;
            this.spMiniPeriodicTaskList = spMiniPeriodicTaskList;
            this.spMiniTimerTaskInfoList = spMiniTimerTaskInfoList;
            this.spMiniCycleTaskInfoList = spMiniCycleTaskInfoList;
            this.spMiniRandomTimerInfoList = spMiniRandomTimerInfoList;
        }

        @Override
        protected SendDataResultInfo doInBackground(ManageDevice... manageDevices) {
            SendDataResultInfo sendDataResultInfo;
            
            SpminiInfo spminiInfo = new SpminiInfo();
            // The device's lock flag and its UTF-8 name travel in the same payload as the timers.
            spminiInfo.deviceLock = manageDevices[0].getDeviceLock();
            
            try {
                // UTF-8 is a charset every Java platform must support. If it were missing, the
                // exception is only printed and deviceName keeps whatever SpminiInfo holds by
                // default.
                spminiInfo.deviceName = manageDevices[0].getDeviceName().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            spminiInfo.periodicTaskList = spMiniPeriodicTaskList;
            spminiInfo.timerTaskList = spMiniTimerTaskInfoList;

            // Only one cycle timer is carried. For example, a list of three sends only index 0. An
            // empty list sends a newly constructed SpminiCycleTimer, so the field is never null.
            if (!spMiniCycleTaskInfoList.isEmpty()) {
                spminiInfo.cycleTimerInfo = spMiniCycleTaskInfoList.get(0);
            } else {
                spminiInfo.cycleTimerInfo = new SpminiCycleTimer();
            }
            
            // The random timer follows the same rule: the first entry, or a new AntiTheftTimeInfo
            // when the list is empty.
            if (!spMiniRandomTimerInfoList.isEmpty()) {
                spminiInfo.antiTheftTimeInfo = spMiniRandomTimerInfoList.get(0);
            } else {
                spminiInfo.antiTheftTimeInfo = new AntiTheftTimeInfo();
            }
            
            // The bytes are produced only after every field above is set; a field changed after
            // this line would not reach the device.
            byte[] data = mBroadLinkNetworkData.spminiSetTimerInfo(spminiInfo);

            sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevices[0].getDeviceMac(), data, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);
            return sendDataResultInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo sendDataResultInfo) {
            super.onPostExecute(sendDataResultInfo);
            taskCallBack.onPostExecute(sendDataResultInfo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            taskCallBack.onPreExecute();
        }
    }
    
    /**
     * The SP2 variant packs the lock flag, the UTF-8 name and the two lists into a
     * BLSP2TimerConfig; it has no cycle or random timer part.
     */
    class EditSp2TimerTask extends AsyncTask<ManageDevice, Void, SendDataResultInfo> {

        private AsyncTaskCallBack                   taskCallBack;
        private ArrayList<BLSP2PeriodicTaskInfo>    sp2PeriodicTaskList;
        private ArrayList<BLSP2TimerTaskInfo>       sp2TimerTaskInfoList;

        /**
         * Constructor
         *
         * @param sp2PeriodicTaskList
         * @param sp2TimerTaskInfoList
         * @param asyncTaskCallBack
         */
        public EditSp2TimerTask(ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTaskList, ArrayList<BLSP2TimerTaskInfo> sp2TimerTaskInfoList, AsyncTaskCallBack asyncTaskCallBack) {
            this.taskCallBack = asyncTaskCallBack;
            this.sp2PeriodicTaskList = sp2PeriodicTaskList;
            this.sp2TimerTaskInfoList = sp2TimerTaskInfoList;
        }

        @Override
        protected SendDataResultInfo doInBackground(ManageDevice... manageDevices) {
            SendDataResultInfo sendDataResultInfo;
            BLSP2TimerConfig sp2TimerConfig = new BLSP2TimerConfig();
            sp2TimerConfig.deviceLock = manageDevices[0].getDeviceLock();
            try {
                sp2TimerConfig.deviceName = manageDevices[0].getDeviceName().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sp2TimerConfig.periodicTaskList = sp2PeriodicTaskList;
            sp2TimerConfig.timerTaskList = sp2TimerTaskInfoList;

            // BLSP2SetTimerBytes chooses the SP2 encoding; the send and the callback handling
            // match the other two tasks.
            byte[] data = mBroadLinkNetworkData.BLSP2SetTimerBytes(sp2TimerConfig);
            sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevices[0].getDeviceMac(), data, LOCAL_TIME_OUT, REMOTE_TIME_OUT, REPEAT_COUNT);
            return sendDataResultInfo;
        }

        @Override
        protected void onPostExecute(SendDataResultInfo sendDataResultInfo) {
            super.onPostExecute(sendDataResultInfo);
            taskCallBack.onPostExecute(sendDataResultInfo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            taskCallBack.onPreExecute();
        }
    }
}
