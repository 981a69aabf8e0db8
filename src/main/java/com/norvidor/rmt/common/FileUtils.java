package com.norvidor.rmt.common;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * File helpers. Text files are UTF-8. A failing write or read is logged and reported through the
 * result (false or null); only copyDirectiory throws.
 */
public class FileUtils {

    private static final String TAG          = FileUtils.class.getSimpleName();

    /**
     * Keys of a device-info package's dnaControlInfo file, a JSON object: "query" holds the hex
     * code that reads the device's state, "control" maps each state key to the hex code that sets
     * it.
     */
    private static final String QUERY_CODE   = "query";

    private static final String CONTROL_CODE = "control";

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Copies source over target, making target's folder first. Returns false when it fails.
     */
    public static boolean copyFile(File source, File target) {
        try {
            copy(source, target);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + source + " failed", e);
            return false;
        }
    }

    /**
     * Copies the folder source into target, merging with what target holds.
     */
    public static void copyDirectiory(String source, String target) throws IOException {
        new File(target).mkdirs();
        File[] files = new File(source).listFiles();
        if (files == null) {
            throw new IOException("cannot list " + source);
        }
        for (File file : files) {
            String targetPath = target + File.separator + file.getName();
            if (file.isDirectory()) {
                copyDirectiory(file.getPath(), targetPath);
            } else {
                copy(file, new File(targetPath));
            }
        }
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            target.getParentFile().mkdirs();
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The last path segment of url, without its query: "http://h/a/b.zip?x=1" gives "b.zip".
     */
    public static String getFileNameByUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The text of the file, or null when it does not exist or cannot be read.
     */
    public static String getStringByFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "read " + path + " failed", e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes text to the file at path, replacing it and making its folder first.
     */
    public static boolean saveStringToFile(String text, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + path + " failed", e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Writes the bitmap as a PNG file at path, making its folder first.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "write " + path + " failed", e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The "control" map of a dnaControlInfo file (state key to hex code), or null when the file
     * is missing or is not such a file.
     */
    public static HashMap<String, String> readControlCodeFile(String path) {
        String text = getStringByFile(path);
        if (text == null) {
            return null;
        }
        try {
            JSONObject control = new JSONObject(text).getJSONObject(CONTROL_CODE);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = control.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, control.getString(key));
            }
            return map;
        } catch (Exception e) {
            Log.e(TAG, "bad control file " + path, e);
            return null;
        }
    }

    /**
     * The "query" hex code of a dnaControlInfo file, or null when there is none.
     */
    public static String readQueryDeviceCodeFile(String path) {
        String text = getStringByFile(path);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text).getString(QUERY_CODE);
        } catch (Exception e) {
            Log.e(TAG, "bad control file " + path, e);
            return null;
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
