/*
 * Sends one HTTP request built from the non-null fields of a parameter object and turns a 200
 * response body into a String or a Gson-parsed object. The inherited method code picks the request
 * style: 1 posts a URL-encoded form, 2 appends a query string to a GET, 3 posts a multipart body
 * with upload progress, and any other code sends a GET without parameters. execute wraps access so
 * that callers get null instead of an exception. Once the inherited stop flag is set, the next
 * check in access returns null.
 */
package com.norvidor.rmt.net;

import android.content.Context;
import android.util.Log;

import com.norvidor.rmt.common.EncryptUnit;
import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class JSONAccessor extends HttpAccessor {
    
    private static final String TAG = JSONAccessor.class.getName();
    private Gson mGson;
    
    private static final int LOAD_BUFF_SIZE = 8192;
    
    /**
     * When true, each raw response body is written to the debug log before parsing; it is false
     * unless enableJsonLog(true) is called.
     */
    private boolean mEnableJsonLog;
    
    /**
     * Receives upload progress as a percentage for method 3 requests; while it is null, progress
     * callbacks are dropped.
     */
    private HttpMultipartEntity.ProgressListener mProgressListener;
    /**
     * Total multipart size in bytes, stored after every part has been added; the progress callback
     * divides by it when the entity is sent.
     */
    private long mFileMaxLength;
    
    public JSONAccessor(Context context, int method) {
        super(context, method);
        initGson();
    }

    /**
     * Builds the request, executes it and reads the body in 8192-byte chunks. Returns null when
     * the stop flag is seen or the body is empty, and throws SocketException for any status other
     * than 200.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    protected <T> T access(String url, Object param, Class<T> cls) throws Exception {
        
        BufferedInputStream input = null;
        ByteArrayOutputStream bos = null;
        
        try {
            
            // methods 1 (form post) and 3 (multipart upload) are sent as POST
            if (mMethod == 1 || mMethod == 3) {
                mHttpRequest = new HttpPost();
            } else {
                mHttpRequest = new HttpGet();
            }
            
            if (param != null) {
                
                // Reflected fields of the parameter object become request parameters named after
                // the fields; null-valued fields are skipped in every branch below.
                List<Field> fields = DataParseUtils.getFields(param.getClass(), Object.class);
                
                switch (mMethod) {
                case 1:
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.get(param) != null) {
                            nameValuePairs.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(param))));
                        }
                    }
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                    ((HttpPost)mHttpRequest).setEntity(entity);
                    break;
                case 2:
                    StringBuilder queryBuilder = new StringBuilder();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.get(param) != null) {
                            queryBuilder.append('&').append(URLEncoder.encode(field.getName(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(field.get(param)), "UTF-8"));
                        }
                    }
                    if (queryBuilder.length() > 0) {
                        // Turns the leading '&' into '?': fields a=1 and b="x y" build
                        // "&a=1&b=x+y", so "?a=1&b=x+y" is appended to the URL. Nothing is
                        // appended when every field is null.
                        queryBuilder.replace(0, 1, "?");
                        url += queryBuilder.toString();
                    }
                    break;
                case 3:
                    
                    // Converts the bytes sent so far into a percent of mFileMaxLength: 512 of 2048
                    // bytes reports 25. mFileMaxLength is read at callback time, so the callback
                    // uses the size set after all parts are added.
                    HttpMultipartEntity.ProgressListener listener = new HttpMultipartEntity.ProgressListener() {
                        
                        @Override
                        public void transferred(long totalSize) {
                            if (mProgressListener != null) {
                                mProgressListener.transferred((long) (100 * ((float) totalSize/mFileMaxLength)));
                            }
                        }
                    };
                    HttpMultipartEntity multi = new HttpMultipartEntity(listener);
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.get(param) != null) {
                            if (field.getType().equals(File.class)) {
                                multi.addPart(field.getName(), new FileBody((File)field.get(param)));
                                // With several File fields, setHeader keeps only the last file's
                                // digest.
                                mHttpRequest.setHeader("Content-MD5", EncryptUnit.getMd5ByFile((File)field.get(param)));
                            } else {
                                multi.addPart(field.getName(), new StringBody(String.valueOf(field.get(param)), Charset.forName("UTF-8")));
                            }
                        }
                    }
                    mFileMaxLength = multi.getContentLength();
                    ((HttpPost)mHttpRequest).setEntity(multi);
                    break;
                default:
                    break;
                }
                
            }
            
            // The token is derived from the same timestamp that is sent next to it, so both
            // headers come from this one value.
            long timestamp = System.currentTimeMillis();
            mHttpRequest.addHeader("timestamp", String.valueOf(timestamp));
            mHttpRequest.addHeader("token", EncryptUnit.BL_BASE64_SHA1_MD5(timestamp));
            
            mHttpRequest.setURI(new URI(url));
            HttpResponse response = getHttpClient().execute(mHttpRequest);
            
            // The stop flag may be set while execute blocks; a stopped call returns null without
            // reading the body.
            if (mStoped) {
                return null;
            }
            
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                
                input = new BufferedInputStream(response.getEntity().getContent());
                bos = new ByteArrayOutputStream();
                byte[] bstr = new byte[LOAD_BUFF_SIZE];
                int count = 0;
				// The stop flag is checked before each read, so a stop ends the download between
				// chunks.
				while (!mStoped && (count = input.read(bstr, 0, bstr.length)) != -1) {
				    bos.write(bstr, 0, count);
                }
				
				if (mStoped) {
				    return null;
				}
            	
                // The bytes are decoded with the platform default charset.
                String result = bos.toString();
                
                if (mEnableJsonLog) {
                    Log.d(TAG, result);
                }
                
                if (result == null || result.length() <= 0) {
                    return null;
                }
                
                // This is true when cls is String or a supertype such as Object or CharSequence,
                // and the raw text is then returned unparsed.
                if (cls.isAssignableFrom(String.class)) {
                    return (T) result;
                }
                
                Object retObject = null;
                if (cls != null) {
                    retObject = mGson.fromJson(result, cls);
                }
                if (mStoped) {
                    return null;
                }
                return (T) retObject;
            } else {
                throw new SocketException("Status Code : " + response.getStatusLine().getStatusCode());
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // Aborting releases the connection whether the call returned, stopped or threw.
            mHttpRequest.abort();
        }
        
    }
    
    public void enableJsonLog(boolean enable) {
        mEnableJsonLog = enable;
    }
    
    /**
     * A null result covers failure, stop, empty body and non-200 status alike; any exception is
     * only passed to onException.
     */
    public <T> T execute(String url, Object param, Class<T> cls) {
        T ret = null;
        try {
            ret = access(url, param, cls);
        } catch (Exception e) {
            onException(e);
        }
        return ret;
    }

    protected void initGson() {
        mGson = new Gson();
    }

    /**
     * Subclasses can override this to handle failures in some way other than logging.
     */
    protected void onException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }

    /**
     * Progress is reported only for method 3 requests, and this listener is read at each callback.
     */
    public void setUpLoadProgressListener(HttpMultipartEntity.ProgressListener listener) {
        mProgressListener = listener;
    }

}
