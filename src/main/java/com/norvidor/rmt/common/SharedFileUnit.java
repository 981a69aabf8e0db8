package com.norvidor.rmt.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time hints of the remote screens, kept in the preferences file "shared_file". Each get
 * answers true until its put has been called once.
 */
public class SharedFileUnit {

    private SharedPreferences mSharedPreferences;

    public SharedFileUnit(Context context) {
        mSharedPreferences = context.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
    }

    /**
     * Whether the first-use overlay of the custom remote subIrId is still due.
     */
    public boolean getCustom2FisrtIn(long subIrId) {
        return mSharedPreferences.getBoolean("custom2FirstIn_" + subIrId, true);
    }

    public void putCustom2FisrtIn(long subIrId) {
        mSharedPreferences.edit().putBoolean("custom2FirstIn_" + subIrId, false).commit();
    }

    /**
     * Whether the edit hint of the custom remote subIrId is still due.
     */
    public boolean getCustom2EditFisrtIn(long subIrId) {
        return mSharedPreferences.getBoolean("custom2EditFirstIn_" + subIrId, true);
    }

    public void putCustom2EditFisrtIn(long subIrId) {
        mSharedPreferences.edit().putBoolean("custom2EditFirstIn_" + subIrId, false).commit();
    }

    /**
     * Whether the custom A/C learning guide is still due.
     */
    public boolean getCustomAc() {
        return mSharedPreferences.getBoolean("customAcIn", true);
    }

    public void putCustomAcIn() {
        mSharedPreferences.edit().putBoolean("customAcIn", false).commit();
    }

    /**
     * Whether the last step of the custom A/C guide is still due.
     */
    public boolean getCustomAcGuideSuccess() {
        return mSharedPreferences.getBoolean("customAcGuideSuccess", true);
    }

    public void putCustomAcGuideSuccess() {
        mSharedPreferences.edit().putBoolean("customAcGuideSuccess", false).commit();
    }
}
