package com.norvidor.rmt.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a database shipped in the app's assets as one of its databases.
 */
public class DBCopyUnit {

    private static final String TAG = DBCopyUnit.class.getSimpleName();

    private Context             mContext;

    public DBCopyUnit(Context context) {
        mContext = context;
    }

    /**
     * Copies the asset assetName to the database dbName unless that database already exists.
     */
    public void copyDatabase(String assetName, String dbName) {
        File dbFile = mContext.getDatabasePath(dbName);
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mContext.getAssets().open(assetName);
            out = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy of " + assetName + " failed", e);
            dbFile.delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
