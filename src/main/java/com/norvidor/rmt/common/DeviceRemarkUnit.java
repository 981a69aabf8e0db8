/*
 * Keeps user-given names for devices in a private SharedPreferences file, keyed by device id;
 * getRemark returns null when an id has no stored name.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 管理设备备注名
 */
public class DeviceRemarkUnit {
    private final String    REMARK_INFO_FILE = "REMARK_INFO_FILE";

    // 设备备注名字记录
    private SharedPreferences mRemarkPreferences;
    private Editor            mEditor;

    public DeviceRemarkUnit(Context c) {
        mRemarkPreferences = c.getSharedPreferences(REMARK_INFO_FILE, Context.MODE_PRIVATE);
        // One editor is reused by both writers, and commit writes synchronously, so a following
        // getRemark sees the change.
        mEditor = mRemarkPreferences.edit();
    }

    public String getRemark(String id) {
        return mRemarkPreferences.getString(id, null);
    }

    public void removeRemark(String id) {
        mEditor.remove(id);
        mEditor.commit();
    }

    public void setRemark(String id, String name) {
        mEditor.putString(id, name);
        mEditor.commit();
    }
}
