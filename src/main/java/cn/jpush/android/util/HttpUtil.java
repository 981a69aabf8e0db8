/*
 * Runs HTTP GET requests with retries and returns the body either as a string or as a byte array.
 * It also validates file downloads and starts each on its own thread. Every request goes through
 * createClient, which gives it HTTP/1.1, a fixed charset and user agent, TCP no-delay, and
 * 30-second connect and read timeouts. requestString maps failures and non-2xx statuses to marker
 * strings from the static table, and isResultEmpty recognizes those markers. doRequestBytes
 * returns null instead, and requestBytes repeats it for up to a given number of rounds.
 */
package cn.jpush.android.util;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtil extends HttpUtilBase {

    /**
     * Set to true before every attempt in requestString and doRequestBytes; nothing in this class
     * sets it back to false.
     */
    public static boolean inRequest;

    /**
     * Filled once in the static initializer and read by index throughout. Entry 16 serves as the
     * charset for both the client and string decoding, and entry 5 is the result of most failed
     * string requests.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // XOR-decodes an embedded string; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask cycles every five characters; for example, index 7 gives 7 % 5 = 2 and so
            // mask 57.
            switch (index % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }


    /**
     * Makes up to five attempts, waiting timeOut ms after each failed one, then turns the response
     * into a result according to its status class.
     */
    public static String requestString(String url, int maxTryCount, long timeOut) {
        new StringBuilder(STRINGS[15]).append(url).toString();
        Logger.debug();

        String result = null;

        // Out-of-range waits fall back to 2000 ms; for example, 100 or 90000 both become 2000.
        if (timeOut < 200 || timeOut > 60000) {
            timeOut = 2000;
        }

        HttpGet get = new HttpGet(url);
        get.addHeader(STRINGS[12], STRINGS[1]);
        DefaultHttpClient client;
        HttpResponse response = null;
        HttpEntity entity = null;
        int statusCode = 0;

        int currentTryTime = 0;
        // The loop only breaks on a response that has a status line. The fifth failure returns
        // early, so response is non-null after the loop. Example: four failures and then a success
        // means four sleeps before the status is read.
        while (currentTryTime < 5) {
            try {
                inRequest = true;
                client = HttpUtil.createClient();
                response = client.execute(get);
                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    if (null != statusLine) {
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.warn();
            }

            currentTryTime++;
            if (currentTryTime >= 5) {
                get.abort();
                return STRINGS[7];
            }

            try {
                Thread.sleep(timeOut);
            } catch (InterruptedException ignored) {
            }
        }

        statusCode = response.getStatusLine().getStatusCode();

        // A 2xx body is decoded with charset entry 16. A null result or a decoding exception turns
        // into entry 5.
        if (statusCode >= 200 && statusCode < 300) {
            try {
                entity = response.getEntity();
                result = EntityUtils.toString(entity, STRINGS[16]);
                if (result == null) {
                    Logger.warn();
                    result = STRINGS[5];
                }
            } catch (Exception ex) {
                Logger.info();
                result = STRINGS[5];
            } finally {
                // Runs after a decoding failure as well, so the entity's remaining content is
                // released on both paths.
                if (response != null && entity != null) {
                    try {
                        entity.consumeContent();
                    } catch (IOException e) {
                        Logger.error();
                    }
                }
            }

        } else if (statusCode >= 400 && statusCode < 500) {
            // 4xx codes other than the six listed leave result null; for example, 403 returns
            // null, which isResultEmpty still treats as empty.
            if (400 == statusCode) {
                new StringBuilder(STRINGS[10]).append(url).toString();
                Logger.debug();
                result = STRINGS[9];
            } else if (401 == statusCode) {
                new StringBuilder(STRINGS[13]).append(url).toString();
                Logger.debug();
                result = STRINGS[5];
            } else if (404 == statusCode) {
                new StringBuilder(STRINGS[4]).append(url).toString();
                Logger.debug();
                result = STRINGS[5];
            } else if (406 == statusCode) {
                new StringBuilder(STRINGS[6]).append(url).toString();
                Logger.debug();
                result = STRINGS[5];
            } else if (408 == statusCode) {
                new StringBuilder(STRINGS[3]).append(url).toString();
                Logger.debug();
                result = STRINGS[5];

            } else if (409 == statusCode) {
                new StringBuilder(STRINGS[2]).append(url).toString();
                Logger.debug();
                result = STRINGS[5];
            }

        } else if (statusCode >= 500 && statusCode < 600) {
            new StringBuilder(STRINGS[8]).append(statusCode).append(STRINGS[11]).append(url).toString();
            Logger.debug();
            result = STRINGS[5];

        } else {
            new StringBuilder(STRINGS[14]).append(statusCode).append(STRINGS[11]).append(url).toString();
            Logger.debug();
            result = STRINGS[5];
        }

        return result;
    }

    /**
     * A new parameter set and client are built on each call. Both timeouts are 30 * 1000 = 30000
     * ms.
     */
    public static DefaultHttpClient createClient() {
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        HttpProtocolParams.setContentCharset(params, STRINGS[16]);

        HttpProtocolParams.setUserAgent(params, STRINGS[21]);

        HttpConnectionParams.setTcpNoDelay(params, true);

        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);

        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        DefaultHttpClient client = new DefaultHttpClient(params);

        return client;
    }

    public static void downloadFile(String url, String path, DownloadCallback callback) {
        // The class lock only covers validation and starting the thread, not the download itself.
        // An empty or null url, or a null path, fails at once on the caller's thread; otherwise
        // the url is trimmed before use.
        synchronized (HttpUtil.class) {
            new StringBuilder(STRINGS[0]).append(url).toString();
            Logger.verbose();
            if (TextUtils.isEmpty(url) || path == null) {
                callback.onDownloadFinished(false, "");
            } else {
                new Thread(new FileDownloader(url.trim(), path, callback)).start();
            }
        }

    }

    /**
     * Covers null, the empty string, the markers requestString returns (entries 5, 7 and 9) and
     * entry 20.
     */
    public static boolean isResultEmpty(String result) {
        if (TextUtils.isEmpty(result) || result.equals(STRINGS[5]) || result.equals(STRINGS[9]) || result.equals(STRINGS[7]) || result.equals(STRINGS[20])) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first non-null result, and a size of 0 or less returns null without any
     * request. Total executions can reach size × maxTryCount; for example, size 2 and maxTryCount
     * 3 allows up to 6.
     */
    public static byte[] requestBytes(String url, int maxTryCount, long timeOut, int size) {

        byte[] result = null;
        for (int i = 0; i < size; i++) {
            result = doRequestBytes(url, maxTryCount, timeOut);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    private static byte[] doRequestBytes(String url, int maxTryCount, long timeOut) {
        // Counts outside 1..10 become 1, so 0 or 11 both give a single attempt.
        if (maxTryCount <= 0 || maxTryCount > 10) {
            maxTryCount = 1;
        }

        if (timeOut < 200 || timeOut > 60000) {
            timeOut = 2000;
        }
        new StringBuilder(STRINGS[18]).append(url).toString();
        Logger.debug();
        HttpGet get;
        try {
            // HttpGet rejects a malformed URL by throwing an exception, and that becomes a null
            // result.
            get = new HttpGet(url);
        } catch (Exception e) {
            return null;
        }
        get.addHeader(STRINGS[12], STRINGS[1]);
        int tryTimes = 0;
        HttpResponse response;
        // Unlike requestString, any non-null response ends the loop and the wait grows linearly.
        // With timeOut 2000 and maxTryCount 3, it sleeps 2000 ms and then 4000 ms, and gives up
        // after the third failure.
        while (true) {
            try {
                inRequest = true;
                response = HttpUtil.createClient().execute(get);
                if (response != null) {
                    break;
                }
            } catch (Exception e) {
                Logger.warn();
            }

            tryTimes++;
            if (tryTimes >= maxTryCount) {
                get.abort();
                return null;
            }

            try {
                Thread.sleep(timeOut * tryTimes);
            } catch (InterruptedException ignored) {
            }
        }
        int httpCode = response.getStatusLine().getStatusCode();
        if (HttpStatus.SC_OK == httpCode) {
            String lenStr = null;
            HttpEntity entity = null;
            try {
                entity = response.getEntity();
                if (entity != null) {
                    // The header named by entry 19 supplies the expected length. If the header is
                    // missing, total is 0 and any non-empty body is accepted. A non-numeric value
                    // throws, and the catch below turns that into null.
                    Header header = response.getFirstHeader(STRINGS[19]);
                    if (header != null) {
                        lenStr = header.getValue();
                    }
                    int total = lenStr != null ? Integer.parseInt(lenStr) : 0;
                    // The whole body is read into memory. It is returned only if it is non-empty
                    // and at least total bytes long; for example, 800 bytes against a declared
                    // 1000 gives null.
                    byte[] bufArray = EntityUtils.toByteArray(response.getEntity());
                    if (bufArray.length == 0) {
                        Logger.debug();
                    } else if (bufArray.length < total) {
                        Logger.debug();
                    } else {
                        return bufArray;
                    }
                } else {
                    Logger.debug();
                }
            } catch (Exception e) {
                Logger.warn();
            } finally {
                // Also runs after the successful return of bufArray, releasing the entity on every
                // path that obtained it.
                if (entity != null) {
                    try {
                        entity.consumeContent();
                    } catch (IOException ex) {
                        Logger.warn();
                    }
                }
            }
            return null;
        }
        // For any status other than 200, including other 2xx codes, every branch only logs and the
        // method returns null.
        if (HttpStatus.SC_BAD_REQUEST == httpCode) {
            new StringBuilder(STRINGS[17]).append(url).toString();
            Logger.debug();
        } else if (HttpStatus.SC_NOT_FOUND == httpCode) {
            new StringBuilder(STRINGS[4]).append(url).toString();
            Logger.debug();
        } else {
            new StringBuilder(STRINGS[14]).append(httpCode).append(STRINGS[11]).append(url).toString();
            Logger.debug();
        }
        return null;
    }

}
