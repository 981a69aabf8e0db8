/*
 * Remembers in a private preferences file whether the app has started before. The flag reads true
 * until putLoadFirst stores false, and it stays false from then on.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppStartUnit {
    private SharedPreferences mAppFirstStart;

    public AppStartUnit(Context context) {
        mAppFirstStart = context.getSharedPreferences("app_first_file", Context.MODE_PRIVATE);
    }

    /**
     * 获取是否是程序第一次启动
     */
    public boolean loadFirst() {
        return mAppFirstStart.getBoolean("load_page", true);
    }

    /**
     * 设置是否程序第一次启动
     */
    public void putLoadFirst() {
        // commit writes synchronously, so the flag is saved before the method returns.
        Editor editor = mAppFirstStart.edit();
        editor.putBoolean("load_page", false);
        editor.commit();
    }
}
