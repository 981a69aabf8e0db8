package com.norvidor.rmt.net;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Downloads the body of a 200 response into DownloadParameter's temp file and, once complete,
 * moves it to the save path. mMethod 1 sends the parameter's fields as a form POST, any other
 * value as a GET query string.
 */
public class DownLoadAccessser extends HttpAccessor {

    private static final String TAG            = DownLoadAccessser.class.getName();

    private static final int    LOAD_BUFF_SIZE = 8192;

    private OnProgressListener  mOnProgressListener;

    private int                 mProgressInterval;

    public DownLoadAccessser(Context context) {
        super(context, 2);
    }

    public DownLoadAccessser(Context context, int method) {
        super(context, method);
    }

    /**
     * Reports progress to listener at most once every interval milliseconds.
     */
    public void setOnProgressListener(OnProgressListener listener, int interval) {
        mOnProgressListener = listener;
        mProgressInterval = interval;
    }

    /**
     * Never throws: a failure goes to onException and gives false, as a stop does.
     */
    public boolean execute(String url, DownloadParameter parameter) {
        return execute(url, null, parameter);
    }

    public boolean execute(String url, Object param, DownloadParameter parameter) {
        try {
            return access(url, param, parameter);
        } catch (Exception e) {
            onException(e);
            return false;
        }
    }

    protected boolean access(String url, Object param, DownloadParameter parameter) throws Exception {
        InputStream input = null;
        OutputStream output = null;
        File tempFile = new File(parameter.getTempFilePath());
        File saveFile = new File(parameter.getSaveFilePath());
        try {
            if (mMethod == 1) {
                mHttpRequest = new HttpPost();
            } else {
                mHttpRequest = new HttpGet();
            }
            if (param != null) {
                List<Field> fields = DataParseUtils.getFields(param.getClass(), Object.class);
                if (mMethod == 1) {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.get(param) != null) {
                            pairs.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(param))));
                        }
                    }
                    ((HttpPost) mHttpRequest).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                } else {
                    StringBuilder query = new StringBuilder();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.get(param) != null) {
                            query.append('&').append(field.getName()).append('=')
                                    .append(URLEncoder.encode(String.valueOf(field.get(param)), "UTF-8"));
                        }
                    }
                    if (query.length() > 0) {
                        query.replace(0, 1, url.indexOf('?') < 0 ? "?" : "&");
                        url += query.toString();
                    }
                }
            }
            mHttpRequest.setURI(new URI(url));
            HttpResponse response = getHttpClient().execute(mHttpRequest);
            if (mStoped) {
                return false;
            }
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new SocketException("Status Code : " + response.getStatusLine().getStatusCode());
            }
            long total = response.getEntity().getContentLength();
            tempFile.getParentFile().mkdirs();
            input = new BufferedInputStream(response.getEntity().getContent());
            output = new FileOutputStream(tempFile);
            byte[] buff = new byte[LOAD_BUFF_SIZE];
            long done = 0;
            long lastReport = 0;
            int count;
            while (!mStoped && (count = input.read(buff, 0, buff.length)) != -1) {
                output.write(buff, 0, count);
                done += count;
                long now = System.currentTimeMillis();
                if (mOnProgressListener != null && now - lastReport >= mProgressInterval) {
                    lastReport = now;
                    mOnProgressListener.onProgress(done, total > 0 ? total : done);
                }
            }
            output.close();
            output = null;
            if (mStoped) {
                tempFile.delete();
                return false;
            }
            saveFile.getParentFile().mkdirs();
            saveFile.delete();
            if (!tempFile.renameTo(saveFile)) {
                throw new IOException("cannot move " + tempFile + " to " + saveFile);
            }
            return true;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            mHttpRequest.abort();
        }
    }

    protected void onException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public interface OnProgressListener {

        public void onProgress(long current, long total);

    }

}
