package com.norvidor.rmt.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The skin chosen for each remote (0 the default, 1 the other), keyed by the remote's id, kept in
 * the preferences file "tc_skin".
 */
public class TcSkinUnit {

    private SharedPreferences mSharedPreferences;

    public TcSkinUnit(Context context) {
        mSharedPreferences = context.getSharedPreferences("tc_skin", Context.MODE_PRIVATE);
    }

    public int getTcSkin(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public void putTcSkin(String key, int skin) {
        mSharedPreferences.edit().putInt(key, skin).commit();
    }
}
