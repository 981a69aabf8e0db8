/*
 * Sends a string body as a UTF-8 HTTP POST, reads the whole reply into memory, and returns it
 * either as raw text or parsed by Gson into a given class. execute wraps access, which builds a
 * new request in the inherited mHttpRequest field, gets a client from getHttpsClient, checks the
 * status and copies the body in 8 KB chunks. The inherited mStoped flag is checked after the
 * request and during and after reading, and null is returned when it is set. setReturnString and
 * enableJsonLog only affect calls to execute made after them.
 */
package com.norvidor.rmt.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpPostStringParamAccessor extends HttpAccessor {
    private static final String TAG        = HttpPostStringParamAccessor.class.getName();
    private static final int LOAD_BUFF_SIZE = 8 * 1024;
    /**
     * When true, the full response text is written to the debug log, even when it is large.
     */
    private boolean           mEnableJsonLog;
    /**
     * When true, access returns the response text through an unchecked cast, so the caller's T
     * must be String or a supertype, or the caller gets a ClassCastException.
     */
    private boolean           mReturnString = false;
    
    private Gson              mGson;
    public HttpPostStringParamAccessor(Context context) {
        super(context, 1);
        initGson();
    }
    
    protected <T> T access(String url, String params, Class<T> clazz) throws Exception {
        T result = null;
        HttpResponse response = null;
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            mHttpRequest = new HttpPost();
            // The body is always encoded as UTF-8, whatever the params string contains.
            StringEntity entity = new StringEntity(params, "UTF-8");
            ((HttpPost) mHttpRequest).setEntity(entity);
            mHttpRequest.setURI(new URI(url));
            // A new client and connection manager are built on every call.
            HttpClient httpclient = getHttpsClient();
            response = httpclient.execute(mHttpRequest);
            if (mStoped) {
                return result;
            }
            // Any status other than 200, including other 2xx codes such as 204, throws here;
            // execute then logs the error and returns null.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new SocketException("Status Code : " + response.getStatusLine().getStatusCode());
            }
            inputStream = new BufferedInputStream(response.getEntity().getContent());
            outStream = new ByteArrayOutputStream();
            byte[] buff = new byte[LOAD_BUFF_SIZE];
            int readCount = -1;
            // Each pass reads up to 8192 bytes, so a 20000-byte body takes reads of 8192, 8192 and
            // 3616 bytes before read returns -1.
            while ((readCount = inputStream.read(buff, 0, buff.length)) != -1) {
                if (mStoped) {
                    return result;
                }
                outStream.write(buff, 0, readCount);
            }
            if (mStoped) {
                return result;
            }
            // Decoded with the platform default charset, not the UTF-8 set for the request.
            String json = outStream.toString();
            if (mEnableJsonLog) {
                Log.d(TAG, json);
            }
            // An empty body, or a null clazz when raw strings are off, leaves result null.
            if (null != json && json.length() > 0) {
                if(mReturnString){
                    return (T) json;
                }else{
                    if(null != clazz){
                        result = mGson.fromJson(json, clazz);
                    }
                }
                
            }
            
            if (mStoped) {
                return null;
            }
            return result;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // Runs on every exit, including early returns and exceptions, so the request is
            // aborted even after a complete read.
            mHttpRequest.abort();
        }
    }
    
    public void enableJsonLog(boolean enableJsonLog) {
        this.mEnableJsonLog = enableJsonLog;
    }
    
    /**
     * Never throws, so null can mean failure, a stop, an empty body or a null clazz.
     */
    public <T> T execute(String url, String params, Class<T> clazz) {
        try {
            return access(url, params, clazz);
        } catch (Exception e) {
            onException(e);
            return null;
        }
    }
    
    /**
     * Registers plain sockets on port 80 and the default SSL factory on port 443, with HTTP/1.1
     * and a UTF-8 content charset; if any step throws, a client with default settings is returned.
     */
    public HttpClient getHttpsClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            
            HttpParams par = new BasicHttpParams();
            HttpProtocolParams.setVersion(par, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(par, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(par, registry);
            return new DefaultHttpClient(ccm, par);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
    
    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected void initGson() {
        mGson = new Gson();
    }
    
    protected void onException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }
    
    /**
     * 设置是否返回字符串，默认为false
     * @param isReturnString  whether to return the raw response string
     */
    public void setReturnString(boolean isReturnString){
        this.mReturnString = isReturnString;
    }
}
