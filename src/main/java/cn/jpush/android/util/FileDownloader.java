/*
 * Downloads one URL into a directory on a background thread and reports through the callback
 * either true with the saved file's absolute path, or false with an empty string. run() names the
 * file after the URL's last path segment. It keeps an existing file only when its size equals a
 * nonzero Content-Length. Otherwise it recreates the file and streams the body into it in 1 KB
 * chunks. HttpUtil.downloadFile builds it and starts it on a new thread.
 */
package cn.jpush.android.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FileDownloader implements Runnable {
    final String url;
    final String savePath;
    final DownloadCallback callback;

    FileDownloader(String url, String savePath, DownloadCallback callback) {
        this.url = url;
        this.savePath = savePath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DefaultHttpClient client = HttpUtil.createClient();
        HttpGet get = new HttpGet(url);
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            HttpResponse response = client.execute(get);
            // Any status other than exactly 200, including other 2xx codes, fails before the file
            // system is touched.
            if (response.getStatusLine().getStatusCode() != 200) {
                callback.onDownloadFinished(false, "");
                return;
            }

            HttpEntity entity = response.getEntity();
            // Content-Length is negative when the server does not declare it, so an existing
            // file's size can never match and the file is downloaded again.
            long length = entity.getContentLength();
            int start = url.lastIndexOf("/");
            String resource = url.substring(start + 1);
            File saveFile = new File(savePath, resource);
            if (saveFile.exists()) {
                // Example: with 5120 bytes on disk and a length of 5120, the cached path is
                // returned without reading the body. A mismatch or a length of 0 deletes and
                // recreates the file instead.
                if (saveFile.length() != length || length == 0) {
                    saveFile.delete();
                    saveFile.createNewFile();
                } else {
                    callback.onDownloadFinished(true, saveFile.getAbsolutePath());
                    return;
                }
            } else {
                File file = new File(savePath);
                // createNewFile throws IOException when the directory is missing, so the directory
                // is created first.
                if (!file.exists()) {
                    file.mkdirs();
                }

                saveFile.createNewFile();
            }

            is = entity.getContent();
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];

            int len;
            // read returns -1 at end of stream, and writing only len bytes keeps leftover bytes
            // from a previous chunk out of the file.
            while ((len = bis.read(buffer)) != -1) {

                fos.write(buffer, 0, len);
            }

            fos.flush();

            callback.onDownloadFinished(true, saveFile.getAbsolutePath());
        } catch (Exception e) {
            Logger.warn();
            // A failure partway through the stream leaves a short file on disk, which the next run
            // will see as a size mismatch and rewrite.
            callback.onDownloadFinished(false, "");
        } finally {
            // The early returns happen before any stream is opened, so each stream is
            // null-checked. Close errors are ignored so the remaining closes still run.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

        }
    }
}
