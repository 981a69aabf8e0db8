/*
 * Sends JSON requests to a device and parses the JSON reply into a class the caller names. A
 * request object is serialized with fastjson and framed as a "LEN:" line giving its byte count,
 * followed by the JSON. From the reply, everything after the first newline is parsed with Gson.
 * access works synchronously, blocks until sendData returns and posts error toasts through the
 * Activity. execute goes through the inherited sendData with an AsyncTaskCallBack, can show a
 * progress dialog, and reports to an AccessListener. On network errors or nonzero codes, access
 * returns null and execute passes null to the listener.
 */
package com.norvidor.rmt.udp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.alibaba.fastjson.JSON;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.view.MyProgressDialog;
import com.google.gson.Gson;

/**
 * @Title: JSONScoketAccessor.java
 * @Package com.norvidor.rmt.udp
 * @Description:
 */
public class JSONScoketAccessor extends NewModuleNetUnit {

    /**
     * The flag is static, so showLog on any instance switches logging for all instances and for
     * the static framing helper.
     */
    private static boolean    mDebugLog          = true;

    /**
     * Starts as the querying string. Either setProgressDialogMessage overload replaces it and also
     * turns the dialog on.
     */
    private String            mProgressDialogMessage;

    private Context           mContext;

    private Gson              mGson;

    /**
     * The flag is read when the callback's onPreExecute runs, not when execute is called.
     */
    private boolean           mShowProgressDialog = false;

    /**
     * Constructor
     * 
     * @param context
     */
    public JSONScoketAccessor(Context context) {
        mContext = context;
        mGson = new Gson();
        mProgressDialogMessage = mContext.getString(R.string.querying);
    }

    /**
     * @Description:
     * 
     * @param obj
     * @return
     */
    private static String calculateDataLenght(Object obj) {
        String data = JSON.toJSONString(obj);
        if (mDebugLog) {
            Log.i("------------send date-----------", new StringBuilder().append(data).toString());
        }

        // Only the JSON body is counted, not the header, and the count uses the platform default
        // charset. For example, {"a":1} is 7 bytes, so the framed text is LEN:7, a newline, then
        // the JSON.
        return new StringBuilder().append("LEN:").append(data.getBytes().length).append("\n").append(data).toString();
    }

    /**
     * @Description:
     * 
     * @param obj
     * @return
     */
    public static byte[] getSendByte(Object obj) {
        // The bytes use the same default charset as the length count, so the LEN value matches the
        // body bytes that are sent.
        return calculateDataLenght(obj).getBytes();
    }


    /**
     * @Description: Access to network
     * 
     * @param manageDevice
     * @param obj
     * @param resultClas
     * @return
     */
    public <T> T access(ManageDevice manageDevice, Object obj, Class<T> resultClas) {
        // The fixed timing arguments 2, 3 and 3 differ from the constants used in
        // EditSp2TimerUnit.
        final SendDataResultInfo sendDataResultInfo = RmtApplaction.mBlNetworkUnit.sendData(manageDevice.getDeviceMac(),
                getSendByte(obj), 2, 3, 3);
        // Toasts must be shown on the UI thread, so failures are posted through runOnUiThread.
        // That cast requires mContext to be an Activity on these paths.
        if (sendDataResultInfo == null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (sendDataResultInfo.resultCode != 0) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, ErrCodeParseUnit.parser(mContext, sendDataResultInfo.resultCode),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            String result = new String(sendDataResultInfo.data).trim();
            // This drops the LEN header line. If the reply has no newline, indexOf returns -1,
            // substring(0) keeps the whole text and Gson parses all of it.
            String json = result.substring(result.indexOf('\n')+1);

            if (mDebugLog) {
                Log.i("------------result-----------", new StringBuilder().append(json).toString());
            }

            try {
            	// A parse failure is logged and reaches the final return null, the same result the
            	// error branches give.
            	return  mGson.fromJson(json, resultClas);
            } catch (Exception ex) {
                Log.e(mContext.getPackageName(), ex.getMessage(), ex);
            }
            
        }
        
        return null;
    }
    

    /**
     * @Description:
     * 
     * @param manageDevice
     * @param obj
     * @param resultClas
     * @param onAccessListener
     */
    public <T> void execute(ManageDevice manageDevice, Object obj, final Class<T> resultClas, final AccessListener onAccessListener) {
        // This is the asynchronous form of access. Here a Gson parse exception is logged and the
        // listener gets null, as in access.
        sendData(manageDevice, getSendByte(obj), new AsyncTaskCallBack() {

            // The field belongs to the anonymous callback, so each execute call owns its own
            // dialog and dismisses only that one.
            private MyProgressDialog myProgressDialog;

            @Override
            public void onPreExecute() {
                if (mShowProgressDialog) {
                    myProgressDialog = MyProgressDialog.createDialog(mContext);
                    myProgressDialog.setMessage(mProgressDialogMessage);
                    myProgressDialog.show();
                }

            }

            @Override
            public void onPostExecute(SendDataResultInfo sendDataResultInfo) {
                // The null check covers the case where the flag was off during onPreExecute and no
                // dialog was created.
                if (mShowProgressDialog && myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }

                if (sendDataResultInfo == null) {
                    // The toast is shown directly here, without the runOnUiThread wrapper that
                    // access uses.
                    Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_SHORT).show();
                    if (onAccessListener != null) {
                        onAccessListener.complete(null);
                    }
                } else {
                    if (sendDataResultInfo.resultCode != 0) {
                        Toast.makeText(mContext, ErrCodeParseUnit.parser(mContext, sendDataResultInfo.resultCode),
                                Toast.LENGTH_SHORT).show();

                        if (onAccessListener != null) {
                            onAccessListener.complete(null);
                        }
                    } else {
                        String result = new String(sendDataResultInfo.data).trim();
                        String json = result.substring(result.indexOf('\n') + 1);

                        if (mDebugLog) {
                            Log.i("----result----", new StringBuilder().append(json).toString());
                        }

                        // On success the listener is called only when resultClas is non-null; the
                        // failure branches call it with null either way.
                        if (resultClas != null) {
                            if (onAccessListener != null) {
                                T resultObj = null;
                                try {
                                    resultObj = mGson.fromJson(json, resultClas);
                                } catch (Exception ex) {
                                    Log.e(mContext.getPackageName(), ex.getMessage(), ex);
                                }
                                onAccessListener.complete(resultObj);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * @param showProgressDialog the showProgressDialog to set
     */
    public void setShowProgressDialog(boolean showProgressDialog) {
        this.mShowProgressDialog = showProgressDialog;
    }

    /**
     * @param progressDialogMessage the progressDialogMessage to set
     */
    public void setProgressDialogMessage(String progressDialogMessage) {
        // Setting a message also turns the dialog on, so setShowProgressDialog(false) is needed
        // afterwards to keep it hidden.
        this.mShowProgressDialog = true;
        this.mProgressDialogMessage = progressDialogMessage;
    }

    /**
     * @param progressDialogMessage the progressDialogMessage to set
     */
    public void setProgressDialogMessage(int progressDialogMessage) {
        this.mShowProgressDialog = true;
        this.mProgressDialogMessage = mContext.getString(progressDialogMessage);
    }

    /**
     * @param boolean1
     */
    public void showLog(boolean boolean1) {
        // This writes the static flag, so it affects every instance and getSendByte.
        JSONScoketAccessor.mDebugLog = boolean1;
    }

    /**
     * @Title: JSONScoketAccessor.java
     * @Package com.norvidor.rmt.udp
     * @Description:
     */
    public interface AccessListener {

        /**
         * @Description: UDP communication to obtain the result callback
         * 
         * @param result
         */
        public <T> void complete(T result);

    }
}
