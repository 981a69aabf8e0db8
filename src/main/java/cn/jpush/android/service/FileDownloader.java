/*
 * Downloads a push message's resource to a directory chosen by message type, retrying and resuming
 * across attempts. The constructor runs the whole retry loop on the calling thread: each pass
 * calls download, whose status code the loop turns into a delayed retry, an immediate retry,
 * success, or a failure code for the callback. The Bundle passed in is state shared between
 * attempts: download stores the server-reported length under the URL, so a later attempt sends a
 * ranged request and appends to the partial file. message.pushId serves as the remaining-attempt
 * budget; it is set from the content length and decremented after every attempt.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import cn.jpush.android.DownloadException;
import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.util.DirectoryManager;
import cn.jpush.android.util.FileChecker;
import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.Logger;

public final class FileDownloader {

    /**
     * Maps a resource URL to its expected total length in bytes. A positive entry makes download
     * take the resume branch. The entry is removed on success and whenever the partial file is
     * found inconsistent, so the next attempt starts from scratch.
     */
    private Bundle savedState;

    /**
     * Created with this instance and the main looper, so it runs on the UI thread while the
     * constructor's loop blocks the calling thread. Every exit path of the constructor that ends
     * the download clears its pending messages.
     */
    DownloadHandler handler = null;

    /**
     * Byte count written so far for the current attempt, updated after each chunk. On resume it
     * starts from the partial file's length.
     */
    long progress = 0;

    /**
     * Expected full length for the current attempt. It is the header value on a fresh download and
     * the saved total on a resumed one.
     */
    long totalLength = 0;

    /**
     * Polled before each attempt and inside both read loops. When set during a read, the loop
     * throws DownloadException, the attempt returns -2 and the constructor reports failure code 2.
     */
    public boolean cancelled = false;

    /**
     * Runs the full download before returning, sleeping 3 seconds between some retries. Results
     * reach the caller only through callback: onCompleted is called inside download on success,
     * and onFailed with 1, 2 or 3 otherwise.
     */
    public FileDownloader(Context context, PushMessage2 message, Bundle previous, DownloadCallback callback, int count) {
        Logger.verbose();

        this.cancelled = false;
        this.savedState = previous;
        this.handler = new DownloadHandler(this, context.getMainLooper(), callback);
        // Schedules the handler's first message with what 0 and a 2 second delay. The
        // removeCallbacksAndMessages calls at every terminal exit cancel it if it is still
        // pending.
        this.handler.sendEmptyMessageDelayed(0, 2000);

        // counts only the attempts that ended with a removed stale file
        int i = 0;
        while (true) {
            // ready is set only at the end of the static initializer, after the string table is
            // assigned. This check therefore passes once class initialisation has completed.
            if (!ready) {
                Logger.info();
                this.handler.removeCallbacksAndMessages(null);
                this.cancelled = true;
                callback.onFailed(1);

                return;
            }
            if (this.cancelled) {
                Logger.info();
                this.handler.removeCallbacksAndMessages(null);
                callback.onFailed(1);

                return;
            }

            // pushId reaching zero means the attempt budget is spent. For example, a 25 MiB file
            // gives a budget of 22, so after 22 attempts the loop ends here with failure code 2.
            if (message.pushId == 0) {
                Logger.warn();
                if (callback != null) {
                    this.cancelled = true;
                    DownloadService.pendingTasks.remove(message);
                    this.handler.removeCallbacksAndMessages(null);
                    callback.onFailed(2);
                }

                return;
            }

            // Reached only after three attempts that each found a wrong file and deleted it. The
            // loop then leaves through the break and fails with code 2 after the loop.
            if (i >= 3) {
                break;
            }

            // Every call can return -3, -2, -1, 0, 1 or 2. The branches below handle each of
            // these, and any other value falls through to the generic failure.
            int result = download(context, callback, message);
            // AutoRetry
            message.pushId--;
            // -1 comes from an IOException, for example a socket timeout after 30 seconds. It is
            // retried after a 3 second pause, and an interrupt only shortens that pause.
            if (result == -1) {
                new StringBuilder(strings[23]).append(message.pushId).toString();
                Logger.debug();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                }
                continue;
            } else if (result == 0) {
                new StringBuilder(strings[22]).append(message.pushId).toString();
                Logger.debug();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                }
                continue;
            } else if (result == 1) {
                Logger.debug();
                this.handler.removeCallbacksAndMessages(null);
                this.cancelled = true;
                return;
            } else if (result == 2) {
                new StringBuilder(strings[21]).append(message.pushId).toString();
                Logger.debug();
                i++;
                continue;
            } else if (result == -3) {
                this.cancelled = true;
                DownloadService.pendingTasks.remove(message);
                this.handler.removeCallbacksAndMessages(null);
                callback.onFailed(3);

                return;
            }

            // Reached for -2 and any other result: a bad status, missing fields, a cancelled read
            // or a failed delete. All of these are reported as code 2.
            Logger.debug();
            this.cancelled = true;
            DownloadService.pendingTasks.remove(message);
            this.handler.removeCallbacksAndMessages(null);
            callback.onFailed(2);
            return;
        }

        Logger.warn();
        if (callback != null) {
            this.cancelled = true;
            DownloadService.pendingTasks.remove(message);
            this.handler.removeCallbacksAndMessages(null);
            callback.onFailed(2);
        }
    }

    /**
     * 计算重试次数
     */
    private static int calcRetryCount(long contentLength) {

        int result = 0;
        long times = contentLength / (1024L * 1024L * 10L);
        if (times < 1) {
            result = 10;
        } else if (times > 5) {
            result = 50;
        } else {
            result = (int)(10 * times);
        }
        // 10%
        result *= 1.1;

        return result;
    }

    /**
     * Returns a status code for the constructor's loop. There are three paths: a file already on
     * disk without saved state is checked in place; no file means a full download; a positive
     * saved length means a ranged resume appended to the existing file.
     */
    private int download(Context context, DownloadCallback callback, PushMessage2 message) {

        String path = null;
        /*
         * 下载的目标目录
         */
        String dest = "";
        /*
         * 下载的文件名
         */
        String filename = "";

        String url = message.getResourcePath();
        path = message.getTrimmedName();

        // Each message kind gets its own directory and file name, built from messageId. If no
        // branch matches, dest stays empty and the check below returns -2.
        if (message.isDisplayable()) {
            dest = DirectoryManager.getExternalDataDir(context);
            filename = message.messageId + strings[2];
        } else if (message.isMessageType()) {
            dest = DirectoryManager.getExternalCacheDir(context);
            filename = message.messageId;
        } else if (message.isDownloaded()) {
            dest = DirectoryManager.getCacheDirectory(context, message.messageId);
            filename = message.messageId + FileUtils.getURIExtension(message.getResourcePath());
        }

        // All three values must be non-empty before any network or file work. A message with no
        // resource path fails here with -2.
        if (!TextUtils.isEmpty(url) && !(TextUtils.isEmpty(dest)) && !TextUtils.isEmpty(filename)) {
            new StringBuilder(strings[8]).append(url).append(strings[0]).append(dest).append(strings[1])
                    .append(filename).toString();
            Logger.info();
        } else {
            new StringBuilder(strings[4]).append(url).append(strings[9]).append(dest).append(strings[11])
                    .append(filename).toString();
            Logger.error();
            return -2;
        }

        File path1 = new File(dest);
        if (!path1.isDirectory()) {
            path1.mkdirs();
        }

        // getLong returns -1 when the URL has no entry. Both -1 and any non-positive stored value
        // lead to the fresh path.
        long total = savedState.getLong(url, -1);
        if (total <= 0) {
            // check file
            File file0 = new File(dest, filename);
            long existentBytes = 0;

            DefaultHttpClient httpClient = null;
            HttpGet httpGet = null;

            // A file left on disk with no saved length is verified instead of downloaded again. A
            // plain GET without a range header is sent only to read the reported length.
            if (file0.exists() && file0.length() > 0) {
                if (file0.length() > 0) {
                    httpGet = buildRequest(url, -1);
                    httpClient = createHttpClient();
                    try {
                        HttpResponse hr = httpClient.execute(httpGet);
                        long expectedLength = getExpectedLength(hr);

                        // Both the exact byte count and FileChecker's checksum against the trimmed
                        // name must match. Only then is the existing file reported, with the
                        // second argument true.
                        if (file0.length() == expectedLength && FileChecker.matchesChecksum(path, file0)) {
                            Logger.debug();
                            if (callback != null) {
                                callback.onCompleted(file0.getAbsolutePath(), true);
                            }

                            return 1;
                        }
                        new StringBuilder(strings[12]).append(file0.length()).append(strings[5])
                                .append(expectedLength).toString();
                        Logger.info();
                        // Returning 2 lets the constructor retry at once, and that retry takes the
                        // full-download path because the file is gone. If the delete fails, the
                        // mismatched file would be checked again, so -2 stops instead.
                        if (file0.delete()) {
                            return 2;
                        }
                        Logger.error();
                        return -2;
                    } catch (ClientProtocolException e) {
                        Logger.logException();
                        return -2;
                    } catch (IOException e) {
                        Logger.logIoException();
                        return -1;
                    } catch (DownloadException e) {
                        Logger.logDownloadException();
                        return -2;
                    }
                } else {
                    Logger.error();
                    return -2;
                }
            } else {
                Logger.verbose();

                httpGet = buildRequest(url, -1);
                httpClient = createHttpClient();

                HttpResponse httpResponse = null;

                HttpEntity hr = null;
                InputStream is = null;
                BufferedInputStream bs = null;

                FileOutputStream fo = null;
                BufferedOutputStream bo = null;
                long givenLength = 0;

                try {
                    httpResponse = httpClient.execute(httpGet);

                    if (httpResponse != null) {
                        StatusLine statusLine = httpResponse.getStatusLine();
                        int code = statusLine.getStatusCode();

                        // Only 200 is accepted on a fresh download. A 404 becomes -3 and is not
                        // retried; any other status becomes -2.
                        if (code == HttpStatus.SC_OK) {
                            hr = httpResponse.getEntity();
                        } else if (code == HttpStatus.SC_NOT_FOUND) {
                            new StringBuilder(strings[3]).append(url).toString();
                            Logger.debug();

                            return -3;
                        } else {
                            new StringBuilder(strings[10]).append(code).toString();
                            Logger.warn();

                            return -2;
                        }
                    } else {
                        Logger.warn();

                        return 0;
                    }

                    // The length is saved before any byte is written. If the read fails part-way,
                    // the next attempt sees a positive entry and resumes. The attempt budget is
                    // also reset here from that length.
                    if (hr.isStreaming()) {
                        givenLength = getExpectedLength(httpResponse);
                        savedState.putLong(url, givenLength);
                        message.pushId = calcRetryCount(givenLength);

                        is = hr.getContent();
                    } else {
                        Logger.error();

                        return -2;
                    }

                    if (is != null) {
                        bs = new BufferedInputStream(is);

                        /* Create a File object to hold the output. */
                        file0.delete();
                        file0.createNewFile();
                        fo = new FileOutputStream(file0);

                        bo = new BufferedOutputStream(fo);

                        /* Buffer for writing data. */
                        byte[] buf = new byte[1024];
                        int count = 0;

                        /* Read the data. */
                        while ((count = bs.read(buf)) != -1) {
                            // Cancellation is checked once per 1024-byte chunk. The thrown
                            // exception is caught below as -2, and the partial file and saved
                            // length are kept.
                            if (this.cancelled) {
                                Logger.warn();
                                throw new DownloadException(strings[6]);
                            }
                            /* Write the data to the file. */
                            bo.write(buf, 0, count);
                            existentBytes += count;
                            progress = existentBytes;
                            totalLength = givenLength;
                        }

                        bo.flush();

                        // Success needs both the header length and the checksum. On success the
                        // saved entry is removed so a later download of the same URL starts fresh.
                        // On a mismatch the file is deleted and 2 triggers an immediate full
                        // retry.
                        if (file0 != null && file0.length() == givenLength
                                && FileChecker.matchesChecksum(path, file0)) {
                            savedState.remove(url);
                            if (callback != null) {
                                callback.onCompleted(file0.getAbsolutePath(), false);
                            }

                            return 1;
                        }
                        Logger.warn();
                        if (file0.delete()) {
                            return 2;
                        }
                        Logger.error();

                        return -2;
                    } else {
                        Logger.warn();

                        return 0;
                    }
                } catch (NumberFormatException ex) {
                    Logger.logException();

                    return -2;
                } catch (ClientProtocolException ex) {
                    Logger.logException();

                    return -2;
                } catch (IllegalStateException ex) {
                    Logger.logException();

                    return -2;
                } catch (FileNotFoundException ex) {
                    Logger.logException();

                    return -2;
                } catch (IOException ex) {
                    Logger.logIoException();

                    return -1;
                } catch (DownloadException ex) {
                    Logger.logDownloadException();

                    return -2;
                } finally {
                    // Runs on every return from the try, including the early ones where some
                    // streams are still null.
                    closeAll(is, bs, fo, bo, hr);
                }
            }
        } else {
            Logger.info();
            File file0 = new File(dest, filename);
            long existentB = 0;

            // A missing partial file is created empty, so existentB stays 0 and the ranged request
            // asks for the whole body from byte 0.
            if (file0.exists()) {
                Logger.verbose();

                existentB = file0.length();

            } else {
                Logger.verbose();

                try {
                    file0.createNewFile();
                } catch (IOException ex) {
                    Logger.logException();
                    return -2;
                }
            }

            new StringBuilder(strings[7]).append(existentB).toString();
            Logger.info();

            // Sets the attempt budget only when pushId is exactly -1, using the saved total as the
            // length.
            if (message.pushId == -1) {
                Logger.debug();
                message.pushId = calcRetryCount(total);
            }

            // existentB is never negative here, so the range header is always added, even when its
            // value is 0.
            HttpGet httpGet = buildRequest(url, existentB);
            DefaultHttpClient httpClient = createHttpClient();
            HttpResponse response = null;
            InputStream is = null;
            HttpEntity entity = null;
            BufferedInputStream bos = null;

            FileOutputStream fos = null;
            BufferedOutputStream bos2 = null;

            try {
                response = httpClient.execute(httpGet);

                if (response != null) {
                    int status = response.getStatusLine().getStatusCode();

                    // 200 and 206 both pass this check. The length test below decides whether the
                    // body fits the partial file.
                    if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {

                        // 416 means the saved offset is not valid for the resource. The saved
                        // length and the partial file are discarded, and 0 makes the next attempt
                        // a fresh download.
                        if (status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
                            Logger.error();
                            savedState.remove(url);
                            if (!file0.delete()) {
                                Logger.error();
                            }

                            return 0;
                        } else if (status == HttpStatus.SC_NOT_FOUND) {
                            new StringBuilder(strings[3]).append(url).toString();
                            Logger.debug();

                            return -3;
                        } else {
                            new StringBuilder(strings[10]).append(status).toString();
                            Logger.warn();

                            return -2;
                        }
                    }
                } else {
                    Logger.warn();
                    return 0;
                }

                entity = response.getEntity();
                if (entity.isStreaming()) {
                    long remaining = getExpectedLength(response);

                    // The bytes on disk plus the bytes announced must equal the saved total. For
                    // example, with total 1000 and 400 bytes on disk, a 206 reporting 600 is
                    // appended. A 200 reporting the full 1000 gives 1400, so the state and file
                    // are discarded and the download restarts.
                    if (remaining + existentB == total) {
                        is = entity.getContent();
                    } else {
                        Logger.error();
                        savedState.remove(url);
                        if (!file0.delete()) {
                            Logger.error();
                        }

                        return 0;
                    }
                } else {
                    Logger.error();

                    return -2;
                }

                if (is != null) {
                    bos = new BufferedInputStream(is);
                    // Opened in append mode so the new bytes follow the bytes already on disk.
                    fos = new FileOutputStream(file0, true);
                    bos2 = new BufferedOutputStream(fos);

                    byte[] buf = new byte[1024];
                    int count = 0;
                    while ((count = bos.read(buf)) != -1) {
                        if (this.cancelled) {
                            Logger.warn();
                            throw new DownloadException(strings[6]);
                        }
                        /* Write the data to the file. */
                        bos2.write(buf, 0, count);
                        /* Keep track of the number of downloaded bytes. */
                        existentB += count;

                        // count download progress
                        progress = existentB;
                        totalLength = total;
                    }

                    bos2.flush();

                    Logger.debug();

                    // Applies the same completion test as the fresh path, but compares against the
                    // saved total. That total also covers the bytes written by earlier attempts.
                    if (file0 != null && file0.length() == total && FileChecker.matchesChecksum(path, file0)) {
                        savedState.remove(url);
                        if (callback != null) {
                            callback.onCompleted(file0.getAbsolutePath(), false);
                        }

                        return 1;
                    }
                    Logger.warn();
                    if (file0.delete()) {
                        return 2;
                    }
                    Logger.error();

                    return -2;
                } else {
                    Logger.warn();

                    return 0;
                }
            } catch (NumberFormatException ex) {
                Logger.logException();

                return -2;
            } catch (ClientProtocolException ex) {
                Logger.logException();

                return -2;
            } catch (IllegalStateException ex) {
                Logger.logException();

                return -2;
            } catch (FileNotFoundException ex) {
                Logger.logException();

                return -2;
            } catch (IOException ex) {
                Logger.logIoException();

                return -1;
            } catch (DownloadException ex) {
                Logger.logDownloadException();

                return -2;
            } finally {
                // Releases the streams and the entity even when a cancellation or read error exits
                // the loop.
                closeAll(is, bos, fos, bos2, entity);
            }
        }
    }

	/**
	 * Reads the first header named by table entry 19 and parses it as a long. A missing header
	 * yields 0, which is rejected like any other non-positive value, so callers only ever receive
	 * a positive length.
	 */
	private static long getExpectedLength(HttpResponse httpResponse) throws DownloadException {
		Header header = httpResponse.getFirstHeader(strings[19]);
		long bytes = header == null ? 0 : Long.valueOf(header.getValue());

		/*
		 * Only a positive value is accepted.
		 */
		if (bytes <= 0 ) {
			throw new DownloadException(strings[20]);
		}
		return bytes;
	}

	/**
	 * @param url
	 * @param byteFrom
	 *            -- the extra header is only added when this is not negative
	 * @return the GET request
     */
    private static HttpGet buildRequest(String url, long byteFrom) {
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader(strings[16], strings[14]);
        httpGet.addHeader(strings[15], strings[13]);
        if (byteFrom >= 0) {
            httpGet.addHeader(strings[18], strings[17] + byteFrom + "");
        }
        return httpGet;
    }

    /**
     * @return DefaultHttpClient with timeout-params
     */
    private static DefaultHttpClient createHttpClient() {
        // Each attempt builds a new client. The 30 second connect and socket timeouts make a
        // stalled read fail with an IOException, which download returns as -1, and the constructor
        // then retries after 3 seconds.
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, strings[24]);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // Default connection and socket timeout of 30 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

        return new DefaultHttpClient(params);
    }

    /**
     * The buffered output stream is closed before its underlying file stream so its remaining
     * bytes are flushed into the file first. Close errors are ignored so that every resource still
     * gets its turn. consumeContent releases the HTTP entity last.
     */
    private static void closeAll(InputStream is, BufferedInputStream bs, FileOutputStream fo, BufferedOutputStream bo, HttpEntity entity) {
        if (bo != null) {
            try {
                bo.close();
            } catch (IOException e) {
                // Just going to ignore this error
            }
        }

        if (fo != null) {
            try {
                fo.close();
            } catch (IOException e) {
                // Just going to ignore this error
            }
        }

        if (bs != null) {
            try {
                bs.close();
            } catch (IOException e) {
                // Just going to ignore this error
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // Just going to ignore this error
            }
        }

        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e1) {
            }
        }
    }

    /**
     * Becomes true as the last step of the static initializer. The constructor refuses to start,
     * with failure code 1, while it is false.
     */
    public static boolean ready = false;

    /**
     * True only for 2 and 3; every other value gives false.
     */
    public static boolean isValidType(int type) {
        if (2 == type || 3 == type) { return true; }
        return false;
    }

	/**
	 * Holds the log text, header names and values, the file suffix and the charset used throughout
	 * the class, always looked up by fixed index. Changing the order of entries changes every
	 * lookup.
	 */
	private static final String[] strings;

	// decodes the obfuscated string table
	static {
		final String[] encoded = new String[] {
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		// Each character is XORed with one of five masks, chosen by its position modulo 5, so
		// positions 0, 5, 10 and so on use the first mask. Applying the same step twice restores
		// the input.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 107;
					break;
				default:
					mask = 36;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			// Interning keeps one shared instance per distinct value.
			decoded[index] = new String(chars).intern();
		}

		strings = decoded;
		// Set only after strings is assigned, so any code that checks ready finds the table
		// already filled.
		ready = true;
	}
}
