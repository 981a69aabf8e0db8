/*
 * Resolves and creates the library's working directories, on external storage when it is mounted
 * and under the app's files directory otherwise. A folder name is picked once by
 * getOrCreateFolderName and kept in the default SharedPreferences. Every external path is built as
 * storage root, then that name, then a subfolder constant. ensureExternalDirs creates the base
 * folder and its three subfolders, and the getters call it whenever their own folder is missing.
 * Two deletion helpers trim the internal cache root and remove files-directory entries whose names
 * match a pattern. The string constants are kept masked and are unmasked by decode during class
 * initialization.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DirectoryManager extends DirectoryManagerBase {

    /**
     * Unmasked once at class load; the methods below use these entries as the cleanup regex,
     * message prefixes, the preference key, the external prefix folder and the two subfolder
     * names.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Internal cache root relative to getFilesDir(), with separators on both sides so
     * getCacheDirectory can append a subfolder name directly.
     */
    public static final String rootDir;
    static {
        rootDir = File.separator + decode("") + File.separator;
    }

    // Undoes the XOR masking of the string constants
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Joins the files directory and subDir with nothing between them, so subDir needs its own
     * leading separator. mkdir creates only the last level, and the path is returned whether or
     * not creation succeeded.
     */
    public static String getFilesSubDir(Context context, String subDir) {
        String file = context.getFilesDir() + "" + subDir;
        File f = new File(file);
        if (!f.exists()) {
            f.mkdir();
        }
        return file + "";
    }

    /**
     * Null or empty input becomes an empty string. Otherwise a separator is appended unless the
     * last separator is at index 0; e.g. "/mnt/sdcard" becomes "/mnt/sdcard/", while "/sdcard" is
     * returned as is.
     */
    private static String withSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            path = "";
        } else if (path.lastIndexOf(File.separator) != 0) {
            path += File.separator;
        }
        return path;
    }

    /**
     * When storage is not mounted it only logs and returns. The folder name is resolved first
     * because doing so may create and persist a new name. Each directory is checked with
     * isDirectory before mkdirs, so repeat calls create nothing new.
     */
    public static void ensureExternalDirs(Context context) {
        if (!DeviceHelper.isExternalStorageMounted()) {
            Logger.warn();
            return;
        }

        String cacheFolderName = getOrCreateFolderName(context);
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(sd + cacheFolderName);
        if (!dir.isDirectory()) { dir.mkdirs(); }

        File cacheFolder = new File(sd + cacheFolderName + strings[6]);
        if (!cacheFolder.isDirectory()) {
            cacheFolder.mkdirs();
        }

        cacheFolder = new File(sd + cacheFolderName + strings[5]);
        if (!cacheFolder.isDirectory()) {
            cacheFolder.mkdirs();
        }
        // The third subfolder is named after this app's package.
        cacheFolder = new File(sd + cacheFolderName + File.separator + context.getPackageName());
        if (!cacheFolder.isDirectory()) {
            cacheFolder.mkdirs();
        }
    }

    /**
     * Returns false for a missing path or when any exception is thrown. For a directory, the
     * result reflects only the final delete of the directory itself, because the children's delete
     * results are ignored; a child that survives leaves the directory non-empty, so that final
     * delete fails.
     */
    private static boolean deleteRecursively(File file) {
        try {
            if (!file.exists()) {
                return false;
            }
            if (file.isFile()) {
                return file.delete();
            }
            for (String child : file.list()) {
                File f = new File(file, child);
                if (f.isDirectory()) {
                    deleteRecursively(f);
                } else {
                    f.delete();
                }
            }
            return file.delete();
        } catch (Exception e) {
            Logger.warn();
        }
        return false;
    }

    /**
     * Returns "" when storage is unmounted; otherwise returns the data subfolder path with a
     * trailing separator. If the folder is missing it runs ensureExternalDirs and still returns
     * the path, even when creation failed.
     */
    public static String getExternalDataDir(Context context) {
        if (!DeviceHelper.isExternalStorageMounted()) {
            return "";
        }
        String cacheFolderName = getOrCreateFolderName(context);
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        sd = DirectoryManager.withSeparator(sd);
        String dataDir = sd + cacheFolderName + strings[6];

        File cacheDir = new File(dataDir);
        if (!cacheDir.isDirectory()) {
            ensureExternalDirs(context);
        }
        return dataDir + File.separator;
    }

    /**
     * With storage mounted, the result is the storage root, prefix constant, package name and
     * subDir, ending in a separator. Otherwise it is filesDir + rootDir + subDir with no trailing
     * separator, so callers that append file names must handle both forms.
     */
    public static String getCacheDirectory(Context context, String subDir) {
        File root;
        StringBuilder newRootDir;

        if (DeviceHelper.isExternalStorageMounted()) {

            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            newRootDir = new StringBuilder(sd).append(strings[4]).append(context.getPackageName())
                    .append(File.separator).append(subDir).append(File.separator);
            File cacheDir = new File(newRootDir.toString());
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return newRootDir.toString();

        } else {

            root = new File(context.getFilesDir() + rootDir);
            if (root.exists() && root.isDirectory()) {
                File[] files = root.listFiles();
                // Keeps the internal root near ten entries. Once it holds more than 10, the
                // entries are sorted with FileAgeComparator and only the one that sorts last is
                // deleted on this call; e.g. 13 entries drop to 12 here.
                if (files.length > 10) {
                    Arrays.sort(files, new FileAgeComparator());
                    File oldest = files[files.length - 1];
                    deleteRecursively(oldest);
                }
            }

            newRootDir = new StringBuilder(context.getFilesDir() + rootDir).append(subDir);
            File cacheDir = new File(newRootDir.toString());
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return newRootDir + "";
        }
    }

    /**
     * Returns the external cache directory, creating the folder layout if it is missing.
     */
    public static String getExternalCacheDir(Context context) {
        if (!DeviceHelper.isExternalStorageMounted()) {
            return "";
        }

        String cacheFolderName = getOrCreateFolderName(context);
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        sd = DirectoryManager.withSeparator(sd);
        // Unlike getExternalDataDir, the returned path gets no trailing separator.
        String cacheDir = sd + cacheFolderName + strings[5];
        File dir = new File(cacheDir);
        if (!dir.isDirectory()) {
            ensureExternalDirs(context);
        }

        return cacheDir + "";
    }

    /**
     * Deletes the entries of the files directory whose names match the cleanup pattern.
     */
    public static void cleanupMatchingFiles(Context context) {
        File[] files = context.getFilesDir().listFiles();
        Matcher matcher = null;
        boolean hit = false;
        for (File file : files) {
        	String filename = file.getName();
            if (TextUtils.isEmpty(filename)) {
                hit = false;
            } else {
            	// The pattern is compiled again for every entry, and matches() requires the whole
            	// name to match, not just part of it.
            	matcher = Pattern.compile(strings[0]).matcher(filename);
                hit = matcher.matches();
            }
            if (hit) {
                // FileUtils.deleteRecursively handles plain files as well as whole directory
                // trees.
                FileUtils.deleteRecursively(file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the cached name from the default SharedPreferences when present. Otherwise it builds
     * the prefix constant plus a suffix. If the prefix folder already exists under the storage
     * root, the suffix is the name of its middle subdirectory in listFiles order (size / 2, so 3
     * subfolders give index 1). Otherwise the folder is created and the suffix is the first 5
     * characters of a random UUID. The result is saved with commit(), which writes synchronously,
     * so later calls reuse it.
     */
    private static String getOrCreateFolderName(Context context) {
        String cacheFolderName = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        cacheFolderName = prefs.getString(strings[2], "");
        if (TextUtils.isEmpty(cacheFolderName)) {
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            cacheFolderName = strings[4];
            File dir = new File(sd + cacheFolderName);
            if (dir.exists()) {
                // Reuse the middle one of the existing folder names, else take a new random name
                ArrayList<String> list = new ArrayList<String>();
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        list.add(file.getName());
                        new StringBuilder(strings[3]).append(file.getName()).toString();
                        Logger.verbose();
                    }
                }
                int size = list.size();
                if (size > 0) {
                    cacheFolderName += list.get(size / 2);
                } else {
                    // The first group of a UUID string is hex, so this suffix is five hex digits,
                    // e.g. "3f9a1".
                    String uuid = UUID.randomUUID().toString().substring(0, 5);
                    cacheFolderName += uuid;
                }
            } else {
                dir.mkdirs();
                String uuid = UUID.randomUUID().toString().substring(0, 5);
                cacheFolderName += uuid;
            }
            new StringBuilder(strings[1]).append(cacheFolderName).toString();
            Logger.info();
            prefs.edit().putString(strings[2], cacheFolderName).commit();
        }

        return cacheFolderName;
    }
}
