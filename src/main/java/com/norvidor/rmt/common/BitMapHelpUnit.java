package com.norvidor.rmt.common;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * The one bitmap loader of the app, so every screen shares its memory cache (clearCache of a path
 * then reaches every screen).
 */
public class BitMapHelpUnit {

    private static BitmapUtils sBitmapUtils;

    public static synchronized BitmapUtils getBitmapUtils(Context context) {
        if (sBitmapUtils == null) {
            sBitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return sBitmapUtils;
    }
}
