package com.norvidor.rmt.net;

import android.content.Context;

import java.io.File;

/**
 * Base of the picture loaders: keeps the context and the folders that downloaded pictures go to.
 */
public class ImageLoader {

    protected Context mContext;
    protected File mTempDir;
    protected File mCacheDir;

    public ImageLoader(Context context, String tempPath, String cachePath) {
        mContext = context;
        mTempDir = new File(tempPath);
        mCacheDir = new File(cachePath);
        mTempDir.mkdirs();
        mCacheDir.mkdirs();
    }

}
