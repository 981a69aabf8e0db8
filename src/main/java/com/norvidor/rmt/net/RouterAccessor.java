/*
 * Sends a request path with query pairs taken from an object to a device and returns the reply
 * text. access first flattens params into the path. If the network unit reports the device as
 * locally reachable, it then issues an HTTP GET to the device's local IP on port 8080; otherwise
 * it hands the path bytes to the network unit's sendData and decodes the returned data. Failures
 * come back as null, and when mShowMessage is set a toast is posted on the UI thread, which
 * requires mContext to be an Activity. execute wraps access and logs any exception.
 */
package com.norvidor.rmt.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.ErrCodeParseUnit;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class RouterAccessor extends HttpAccessor {

    protected static final String TAG               = JSONAccessor.class.getName();

    private String                FROMAT_URL        = "http://%1$s:8080%2$s";
    private boolean                mEnableJsonLog    = true;
    /**
     * When false, access posts no toasts, and a failed remote send still returns null.
     */
    private boolean                mShowMessage    = true;

    private static final int    LOAD_BUFF_SIZE    = 8192;

    public RouterAccessor(Context context) {
        super(context, 2);
    }

    /**
     * Appends one "&name=value" for each non-null field of params, in the order
     * DataParseUtils.getFields returns them, with values taken from String.valueOf as they are.
     * Every pair, the first included, starts with '&', so fields a=5 and b=null on "/p" give
     * "/p&a=5". Null params or all-null fields leave url unchanged.
     */
    private String appendUrlParam(String url, Object params) throws Exception {
        if (params == null)
            return url;

        @SuppressWarnings("unchecked")
        List<Field> fields = DataParseUtils.getFields(params.getClass(), Object.class);
        StringBuilder sb = new StringBuilder();

        for (Field field : fields) {
            // Needed to read private fields by reflection.
            field.setAccessible(true);

            if (field.get(params) != null) {
                sb.append('&');
                sb.append(field.getName());
                sb.append('=');
                sb.append(String.valueOf(field.get(params)));
            }
        }
        if (sb.length() > 0)
            url += sb.toString();

        return url;
    }

    /**
     * Returns the body only for status 200, and any other status throws a SocketException carrying
     * the code. The inherited mStoped flag is checked after the call, during the read loop and
     * after decoding, and a stop at any of these points returns null.
     */
    private String httpRequest(String requestUrl) throws Exception {
        String strResult = null;
        if (mEnableJsonLog) {
            Log.d(TAG, requestUrl);
        }
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            HttpGet request = new HttpGet();
            request.setURI(new URI(requestUrl));
            HttpResponse response = getHttpClient().execute(request);
            if (mStoped)
                return null;

            if (response.getStatusLine().getStatusCode() == 200) {
                in = new BufferedInputStream(response.getEntity().getContent());
                out = new ByteArrayOutputStream();
                byte[] buff = new byte[LOAD_BUFF_SIZE];
                int len = 0;
                while ((len = in.read(buff, 0, buff.length)) != -1 && !mStoped) {
                    out.write(buff, 0, len);
                }

                if (mStoped)
                    return null;

                // Decodes with the platform default charset.
                strResult = out.toString();
                if (mEnableJsonLog) {
                    Log.d(TAG, strResult);
                }
                if (mStoped)
                    return null;
            } else
                throw new SocketException("Status Code : " + response.getStatusLine().getStatusCode());
        } finally {
            // Close failures are logged, not thrown, so they cannot mask the request's own result
            // or exception.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
        }

        return strResult;
    }

    protected String access(ManageDevice device, String requstPath, Object params) throws Exception {

        String strResult;
        String url = appendUrlParam(requstPath, params);
        // state 1: device is reachable on the local network
        if (RmtApplaction.mBlNetworkUnit.getDeviceNetState(device.getDeviceMac()) == 1) {
            String ip = RmtApplaction.mBlNetworkUnit.getDeivceLocalIP(device.getDeviceMac());
            strResult = httpRequest(String.format(FROMAT_URL, ip, url));
            // Null here means the request was stopped, because other failures throw out of
            // httpRequest.
            if (mShowMessage && strResult == null)
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_SHORT).show();
                    }
                });
            return strResult;
        } else {
            // Sends only the path and its pairs as raw bytes, not a full URL.
            SendDataResultInfo resultInfo = RmtApplaction.mBlNetworkUnit.sendData(device.getDeviceMac(), url.getBytes(), 2, 3, 2);
            if (mShowMessage && resultInfo == null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            // A non-zero resultCode is turned into a message by ErrCodeParseUnit. With
            // mShowMessage false this block is skipped, and the final return still yields null.
            if (mShowMessage && resultInfo != null && resultInfo.resultCode != 0) {

                final String errMessage = ErrCodeParseUnit.parser(mContext, resultInfo.resultCode);

                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            if (resultInfo != null && resultInfo.resultCode == 0) {

                // resultCode 0 is the only success case. trim strips leading and trailing
                // characters up to space, which includes NUL padding.
                strResult = new String(resultInfo.data).trim();

                if (mEnableJsonLog) {
                    Log.d(TAG, strResult);
                }
                return strResult;
            }
            return null;
        }
    }

    /**
     * Logs and swallows any exception from access and returns null instead.
     */
    protected String execute(ManageDevice device, String requstPath, Object params) {
        String resualt = null;
        try {
            resualt = access(device, requstPath, params);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return resualt;
    }

    public void setEnableJsonLog(boolean enableJsonLog) {
        this.mEnableJsonLog = enableJsonLog;
    }

    public void setShowMessage(boolean showMessage) {
        this.mShowMessage = showMessage;
    }
}
