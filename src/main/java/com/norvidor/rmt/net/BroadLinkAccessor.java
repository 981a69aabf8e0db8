/*
 * Sends one HTTP request whose body, query string and headers are built by reflection from the
 * non-null fields of an entity object and a header object, then returns the response body as a raw
 * string or parsed by Gson. The method code given at construction picks the request shape: 1 is a
 * URL-encoded form POST, 2 is a GET with a query string, 3 is a multipart POST, and any other
 * value is a GET that ignores the entity. execute wraps access, sending exceptions to onException
 * and returning null instead. The inherited mStoped flag is checked between steps, so a stopped
 * request yields null, and the request is aborted in finally after every call.
 */
package com.norvidor.rmt.net;

import android.content.Context;
import android.util.Log;

import com.norvidor.rmt.common.EncryptUnit;
import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class BroadLinkAccessor extends HttpAccessor {

    /**
     * Tag under which response bodies and exceptions are logged.
     */
    private static final String TAG             = JSONAccessor.class.getName();
    /**
     * Chunk size in bytes for copying the response stream into memory.
     */
    private static final int    LOAD_BUFF_SIZE  = 8192;

    private Gson                mGson;

    /**
     * On by default, so every response body read is written to the debug log until
     * enableJsonLog(false) is called.
     */
    private boolean             mEnableJsonLog  = true;

    /**
     * The method code decides the request shape in access, and the single Gson built here is
     * reused for every response.
     */
    public BroadLinkAccessor(Context context, int method) {
        super(context, method);
        initGson();
    }

    /**
     * Builds the request, runs it on the inherited client and reads the body; a response type that
     * String can be assigned to (String, Object, CharSequence) returns the raw text, any other
     * type is parsed as JSON, and a null type returns null.
     */
    @Override
    protected <T> T access(String url, Object header, Object entity, Class<T> responseClazz) throws Exception {
        BufferedInputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            // methods 1 (form) and 3 (multipart) are POST requests, everything else is GET
            if ((mMethod == 1 || mMethod == 3)) {
                mHttpRequest = new HttpPost();
            } else {
                mHttpRequest = new HttpGet();
            }
            // With a null entity, no body or query string is added, whatever the method code.
            if (entity != null) {
                // The list holds the entity's own declared fields followed by its superclasses'
                // fields, up to but not including Object.
                List<Field> fields = DataParseUtils.getFields(entity.getClass(), Object.class);
                switch (mMethod) {
                case 1:
                    // URL-encoded form body
                    List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        // Null fields are left out entirely, so fields a=1 and b=null give the
                        // body "a=1".
                        if (field.get(entity) != null) {
                            params.add(new BasicNameValuePair(field.getName(), String.valueOf(field
                                            .get(entity))));
                        }
                    }
                    UrlEncodedFormEntity entity1 = new UrlEncodedFormEntity(params, "UTF-8");
                    // The cast holds because method 1 created an HttpPost above.
                    HttpPost httpPost = (HttpPost) mHttpRequest;
                    httpPost.setEntity(entity1);
                    break;
                case 2:
                    // fields appended as query string
                    StringBuilder params1 = new StringBuilder();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.get(entity) != null) {
                            // Every pair starts with '&', and the first one is swapped for '?'
                            // below; fields a="x y" and b=2 give "&a=x+y&b=2", which becomes
                            // "?a=x+y&b=2" added to the url.
                            params1.append('&');
                            params1.append(field.getName());
                            params1.append('=');
                            params1.append(URLEncoder.encode(String.valueOf(field.get(entity)), "UTF-8"));
                        }
                    }
                    // If every field is null, the builder stays empty and the url is left
                    // unchanged.
                    if (params1.length() > 0) {
                        params1.replace(0, 1, "?");
                        url += params1.toString();
                    }
                    break;
                case 3:
                    // multipart body, files are sent with their SHA1 as header
                    MultipartEntity entity2 = new MultipartEntity();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.get(entity) != null) {
                            // Only fields declared as File become file parts, and every other type
                            // is sent as its String.valueOf text.
                            if (field.getType().equals(File.class)) {
                                entity2.addPart(field.getName(), new FileBody((File) field.get(entity)));
                                // setHeader replaces any earlier value, so with several File
                                // fields only the last file's SHA1 is left in the header.
                                mHttpRequest.setHeader("ContentSHA1", EncryptUnit.getSHA1ByFile((File) field.get(entity)));
                            } else {
                                entity2.addPart(field.getName(),
                                        new StringBody(String.valueOf(field.get(entity)), Charset.forName("UTF-8")));
                            }
                        }
                    }
                    ((HttpPost) mHttpRequest).setEntity(entity2);
                    break;
                default:
                    break;
                }
            }
            // Headers are set after the body step, so a header field named ContentSHA1 replaces
            // the hash computed for a multipart upload.
            if (header != null) {
                List<Field> fields = DataParseUtils.getFields(header.getClass(), Object.class);
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.get(header) != null) {
                        mHttpRequest.setHeader(field.getName(), String.valueOf(field.get(header)));
                    }
                }
            }
            // The URI is built only now, so it includes any query string added for method 2; a
            // malformed url throws here and reaches onException through execute.
            mHttpRequest.setURI(new URI(url));
            HttpResponse httpResponse = getHttpClient().execute(mHttpRequest);
            // If the accessor was stopped while execute was blocking, the response is dropped and
            // null is returned.
            if (!mStoped) {
                // Any status other than 200, including other 2xx codes, becomes a SocketException,
                // so execute logs it and returns null.
                if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new SocketException("Status Code : "
                            + httpResponse.getStatusLine().getStatusCode());
                } else {
                    input = new BufferedInputStream(httpResponse.getEntity().getContent());
                    output = new ByteArrayOutputStream();
                    byte[] l_Buffer = new byte[LOAD_BUFF_SIZE];
                    int l_Length = -1;
                    // The copy ends at end of stream or as soon as a stop is seen; a partial body
                    // is then dropped by the check below.
                    while (((l_Length = input.read(l_Buffer, 0, l_Buffer.length)) != -1) && !mStoped) {
                        output.write(l_Buffer, 0, l_Length);
                    }
                    if (!mStoped) {
                        // The bytes are decoded with the platform default charset.
                        String response = output.toString();
                        if (mEnableJsonLog) {
                            Log.d(TAG, response);
                        }
                        // An empty body returns null even when the String type was requested.
                        if (response != null && response.length() > 0) {
                            if (responseClazz != null && responseClazz.isAssignableFrom(String.class)) {
                                return (T) response;
                            } else {
                                T result = null;
                                if (responseClazz != null) {
                                    result = mGson.fromJson(response, responseClazz);
                                }
                                // A stop during JSON parsing discards the parsed result.
                                if (!mStoped) {
                                    return result;
                                } else {
                                    return null;
                                }
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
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
            // Runs after success as well as failure, so the connection is released every time and
            // mHttpRequest can't be reused.
            mHttpRequest.abort();
        }
    }

    /**
     * Turns the debug logging of response bodies on or off for later calls.
     */
    public void enableJsonLog(boolean enable) {
        mEnableJsonLog = enable;
    }

    /**
     * Never throws: failures, stops and empty bodies all come back as null, so callers can't tell
     * them apart from the result alone.
     */
    public <T> T execute(String url, Object header, Object entity, Class<T> responseClazz) {
        T result = null;
        try {
            result = access(url, header, entity, responseClazz);
        } catch (Exception e) {
            onException(e);
        }
        return result;
    }

    /**
     * Called from the constructor; a subclass can override it to set up a differently configured
     * Gson.
     */
    protected void initGson() {
        mGson = new Gson();
    }

    /**
     * Default handling only logs; subclasses may override it to react to failed requests.
     */
    protected void onException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }

}
