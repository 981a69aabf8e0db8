package com.norvidor.rmt.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Base of the HTTP accessors: holds the context, the request method (1 form POST, 2 GET, 3
 * multipart POST), the running request and the stop flag, and gives the HTTP client. Every server
 * request of the client goes to the replacement server when the system property rmt.server
 * ("host:port") is set; see serverAddress.
 */
public class HttpAccessor {

    /**
     * System property naming the replacement server as "host:port", e.g. "127.0.0.1:8080".
     */
    public static final String  SERVER_PROPERTY     = "rmt.server";

    private static final int    CONNECTION_TIMEOUT  = 10 * 1000;

    private static final int    SO_TIMEOUT          = 30 * 1000;

    protected Context           mContext;

    protected int               mMethod;

    protected HttpRequestBase   mHttpRequest;

    protected volatile boolean  mStoped;

    protected Handler           mHandler;

    private DefaultHttpClient   mHttpClient;

    public HttpAccessor(Context context, int method) {
        mContext = context;
        mMethod = method;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The address a request for host:port goes to: the replacement server named by rmt.server when
     * that property is set and host is not a loopback address, else host:port itself. The result
     * is not resolved.
     */
    public static InetSocketAddress serverAddress(String host, int port) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0 && !host.startsWith("127.") && !"localhost".equals(host)) {
            int colon = server.lastIndexOf(':');
            return InetSocketAddress.createUnresolved(server.substring(0, colon),
                    Integer.parseInt(server.substring(colon + 1)));
        }
        return InetSocketAddress.createUnresolved(host, port);
    }

    protected HttpClient getHttpClient() {
        if (mHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
            // One accessor may serve several threads at once (a screen polling while it loads), so
            // its client pools thread-safe connections.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
            final HttpRoutePlanner direct = new DefaultHttpRoutePlanner(mHttpClient.getConnectionManager()
                    .getSchemeRegistry());
            mHttpClient.setRoutePlanner(new HttpRoutePlanner() {

                @Override
                public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
                        throws HttpException {
                    InetSocketAddress address = serverAddress(target.getHostName(), mHttpClient
                            .getConnectionManager().getSchemeRegistry().getScheme(target)
                            .resolvePort(target.getPort()));
                    if (address.getHostString().equals(target.getHostName())) {
                        return direct.determineRoute(target, request, context);
                    }
                    // The connection goes to the replacement server; the Host header still names
                    // the original server.
                    return new HttpRoute(new HttpHost(address.getHostString(), address.getPort(), "http"));
                }
            });
        }
        return mHttpClient;
    }

    /**
     * Sends url with the fields of entity; subclasses give the encoding.
     */
    protected <T> T access(String url, Object header, Object entity, Class<T> clazz) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " has no object access");
    }

    protected <T> T access(String url, Object header, String params, Class<T> clazz) throws Exception {
        return access(url, header, (Object) params, clazz);
    }

    /**
     * Stops the running request; its caller then gets no result.
     */
    public void stop() {
        mStoped = true;
        if (mHttpRequest != null) {
            mHttpRequest.abort();
        }
    }

}
