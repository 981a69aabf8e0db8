/*
 * Stores one integer state per ssid in the "auto" preferences file, keyed by the ssid's decimal
 * text. An ssid never written reads back as 0, the same as DEFAULT's initial value, while
 * AUTO_HOME and AUTO_AWAY are 1 and 2.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AutoUnit {

    public static final int AUTO_HOME = 1;

    public static final int AUTO_AWAY = 2;

    public static int DEFAULT = 0;

    private SharedPreferences mAutoHomeUnit;

    public AutoUnit(Context context) {
        mAutoHomeUnit = context.getSharedPreferences("auto", Context.MODE_PRIVATE);
    }

    public int autoState(long ssid) {
        return mAutoHomeUnit.getInt(String.valueOf(ssid), 0);
    }

    public void putAutoState(long ssid, int state) {
        Editor editor = mAutoHomeUnit.edit();
        editor.putInt(String.valueOf(ssid), state);
        editor.commit();
    }
}
