/*
 * Puts an RM device into learning mode, sends the captured infrared code to a cloud match service
 * over UDP and reports the match; it also downloads a code file by path. checkOutCloudCode starts
 * learning through RmUnit. When learning finishes, its data goes to CheckOutCouldTask, which runs
 * the UDP exchange off the UI thread and then calls the CheckOutListener. downLoadCloudCode runs
 * DownLoadCodeTask in the same way. Both tasks share the one progress dialog passed in: they set
 * its message, show it if hidden and dismiss it on failure.
 */
package com.norvidor.rmt.udp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConMatchClass;
import cn.com.broadlink.blnetworkdataparse.BLNetworkDataParse;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.DownLoadAccessser;
import com.norvidor.rmt.net.DownloadParameter;
import com.norvidor.rmt.net.HttpAccessor;
import com.norvidor.rmt.view.MyProgressDialog;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class CloudCodeCheckoutUnit {

    /**
     * Outcomes of the cloud check: GET_NONE means no usable reply and is shown as a network error,
     * GET_SUCCESS means a match with at least one entry, and GET_FIAL_NO_AC means a reply with no
     * match.
     */
    public static final int GET_NONE = 0;
    public static final int GET_SUCCESS = 1;
    public static final int GET_FIAL_NO_AC = 2;
    public static final int GET_FIAL_BY_DOWNLOAD = 3;

    /**
     * Status in a header-only reply that is turned into GET_FIAL_NO_AC.
     */
    private final int ERR_ON_CODE = -100;
    private Context mContext;

    private RmUnit mRmUnit;
    private MyProgressDialog mMyProgressDialog;

    public CloudCodeCheckoutUnit(Context context, MyProgressDialog myProgressDialog, ManageDevice manageDevice) {
        this.mContext = context;
        mRmUnit = new RmUnit(manageDevice, context);
        mMyProgressDialog = myProgressDialog;
    }

    /**
     * Shows the standard learning message and, once RmUnit reports the learned signal, starts the
     * cloud check with its bytes.
     */
    public void checkOutCloudCode(final CheckOutListener checkOutListener) {
        mRmUnit.setStudyMessage(mContext.getString(R.string.study_ac_msg));
        mRmUnit.intoRmStudy(new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(SendDataResultInfo sendResultInfo) {
                new CheckOutCouldTask(checkOutListener).execute(sendResultInfo.data);
            }

        });
    }

    /**
     * Same as the single-argument form, but with the hint text and a right-hand button that runs
     * the given click listener.
     */
    public void checkOutCloudCode(final CheckOutListener checkOutListener, View.OnClickListener cancock) {
        mRmUnit.setStudyMessage(mContext.getString(R.string.study_ac_hint));
        mRmUnit.showRightButton(cancock);
        mRmUnit.intoRmStudy(new AsyncTaskCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(SendDataResultInfo sendResultInfo) {
                new CheckOutCouldTask(checkOutListener).execute(sendResultInfo.data);
            }

        });
    }

    /**
     * Runs one cloud check; each check needs a new task, as an AsyncTask runs only once. The
     * background step keeps the match in blIrdaConMatchClass and onPostExecute hands it to the
     * listener.
     */
    class CheckOutCouldTask extends AsyncTask<byte[], Void, Integer> {
        /**
         * Length of the status part of a reply; longer replies carry match data after it, and the
         * substring at offset 96 relies on this value.
         */
        private final int RESULT_LENGTH = 96;
        private CheckOutListener checkOutListener;
        private BLIrdaConMatchClass blIrdaConMatchClass = null;
        private final String HOST = "backup.irda-cloud.example";
        private final int PORT = 8081;

        public CheckOutCouldTask(CheckOutListener checkOutListener) {
            this.checkOutListener = checkOutListener;
        }

        @Override
        protected Integer doInBackground(byte[]... params) {

            int resultStatus = GET_NONE;

            BLNetworkDataParse blNetworkDataParse = BLNetworkDataParse.getInstance();
            UDPAccesser udpAccesser = new UDPAccesser(mContext);

            byte[] sendData;

            try {
                // The learned bytes are wrapped into the cloud request once, and the same bytes
                // are resent on each try.
                sendData = blNetworkDataParse.CheckCloudConditionBytes(params[0]);
                // Makes up to three tries, each with a fresh socket and a wait of at most 2
                // seconds for a reply. A send or receive failure leaves replyStr null, so the loop
                // goes on to the next try; any reply of 96 chars or more ends it.
                for (int index = 0; index < 3; index++) {

                    DatagramSocket mSocket = new DatagramSocket();
                    String replyStr = null;
                    try {
                        InetSocketAddress address = HttpAccessor.serverAddress(HOST, PORT);
                        InetAddress mInetAddress = InetAddress.getByName(address.getHostString());
                        DatagramPacket send = new DatagramPacket(sendData, sendData.length, mInetAddress, address.getPort());
                        mSocket.send(send);
                        mSocket.setSoTimeout(2 * 1000);
                        byte[] inBuf = new byte[1024];
                        DatagramPacket recv = new DatagramPacket(inBuf, inBuf.length);
                        mSocket.receive(recv);
                        replyStr = udpAccesser.parseData(recv.getData(), recv.getLength());

                    } catch (Exception e) {
                    } finally {
                        mSocket.close();
                    }

                    // A reply longer than the status header carries the matched code data after it
                    if (replyStr != null && replyStr.length() > RESULT_LENGTH) {
                        // Everything after the 96-char header is turned into bytes and matched
                        // locally, e.g. a 160-char reply passes on its last 64 chars.
                        String compArg = replyStr.substring(96);
                        byte[] tempByteArr = udpAccesser.parseStringToByte(compArg);
                        BLIrdaConLib blIrdaConLib = new BLIrdaConLib();
                        blIrdaConMatchClass = blIrdaConLib.irda_con_match(tempByteArr);

                        if (blIrdaConMatchClass.count > 0) {
                            resultStatus = GET_SUCCESS;
                        } else {
                            resultStatus = GET_FIAL_NO_AC;
                        }
                        break;
                    } else if (replyStr != null && replyStr.length() == RESULT_LENGTH) {
                        if (ParseDataUnit.getStatus(replyStr) == ERR_ON_CODE) {
                            resultStatus = GET_FIAL_NO_AC;
                        } else {
                            resultStatus = GET_NONE;
                        }
                        break;
                    }

                }

            } catch (Exception e) {
            }
            // If the three tries get no reply, or only replies shorter than 96 chars, GET_NONE is
            // returned; an exception from building the request also ends here with GET_NONE.
            return resultStatus;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            Log.i("get cloud ac", "end");

            // On success the progress dialog is left showing; both failure paths dismiss it before
            // telling the listener.
            switch (result) {

                case GET_NONE:
                    mMyProgressDialog.dismiss();
                    CommonUnit.toastShow(mContext, R.string.err_network);
                    checkOutListener.fail();
                    break;
                case GET_FIAL_NO_AC:
                    mMyProgressDialog.dismiss();
                    checkOutListener.fail();
                    break;
                case GET_SUCCESS:
                    checkOutListener.success(blIrdaConMatchClass);
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mMyProgressDialog.setMessage(mContext.getResources().getString(R.string.msg_get_cloud_code));
                if (!mMyProgressDialog.isShowing()) {
                    mMyProgressDialog.show();
                }
            } catch (Exception e) {
                Log.e("broadlink checkout err", e.getMessage(), e);
            }
        }

    }


    /**
     * Downloads one cloud code file whose name is taken from the URL, with the save path under
     * Settings.CON_CODE and the temp path under Settings.CACHE_PATH.
     */
    class DownLoadCodeTask extends AsyncTask<String, Void, Boolean> {

        DownLoaderListener downLoaderListener;

        public DownLoadCodeTask(DownLoaderListener downLoaderListener) {
            this.downLoaderListener = downLoaderListener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String tempFileName = FileUtils.getFileNameByUrl(params[0]);
            DownloadParameter downloadParameter = new DownloadParameter();
            downloadParameter.setSaveFilePath(Settings.CON_CODE + File.separator + tempFileName);
            downloadParameter.setTempFilePath(Settings.CACHE_PATH + File.separator + tempFileName);
            DownLoadAccessser downLoadAccessser = new DownLoadAccessser(mContext);

            boolean fileDownlod;
            try {
                // Any exception counts as a failed download, so onPostExecute sees false.
                fileDownlod = downLoadAccessser.execute(params[0], downloadParameter);
                return fileDownlod;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the dialog is dismissed and a toast is shown; DownLoaderListener has no
            // failure method, so the listener hears only of success.
            if (result) {
                downLoaderListener.success();
            } else {
                mMyProgressDialog.dismiss();
                CommonUnit.toastShow(mContext, R.string.err_download_cloud_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mMyProgressDialog.setMessage(mContext.getResources().getString(R.string.msg_download_cloud_code));
            if (!mMyProgressDialog.isShowing()) {
                mMyProgressDialog.show();
            }
        }

    }

    public interface CheckOutListener {
        void success(BLIrdaConMatchClass blIrdaConMatchClass);

        void fail();
    }

    public interface DownLoaderListener {
        void success();
    }


    public void downLoadCloudCode(String codePath, final DownLoaderListener downLoaderListener) {
        new DownLoadCodeTask(downLoaderListener).execute(codePath);
    }
}
