/*
 * Stores app settings in one private SharedPreferences file and exposes a typed getter and setter
 * for each setting. Each getter reads a fixed key and returns its own default when that key is
 * absent. Each setter opens an editor, writes its key or keys, and commits synchronously before
 * returning. A getter sees a setter's value only when both use the same key string. For example,
 * putSp2ShowState and sp2ShowState share "showState", while putSlShowState and getSlShowState
 * share "showState_sl". Instances built with the one-argument constructor all share the
 * "rm_vibrate" file.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norvidor.rmt.data.VoiceSetInfo;
import com.norvidor.rmt.net.data.ADInfo;

public class SettingUnit {
    /**
     * SharedPreferences
     */
    private SharedPreferences mSettingSharedPreference;

    /**
     * Opens "rm_vibrate" in private mode, so every instance built this way reads and writes the
     * same stored values.
     */
    public SettingUnit(final Context context) {
        super();
        mSettingSharedPreference = context
                .getSharedPreferences("rm_vibrate", Context.MODE_PRIVATE);
    }

    /**
     * Opens a caller-named file instead, so the same keys can hold separate values in separate
     * stores.
     */
    public SettingUnit(Context context, String name) {
        super();
        mSettingSharedPreference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 获取是否清理缓存
     *
     * @return
     */
    public boolean cleanTempImage() {
        // Defaults to true, so cache cleanup stays on until putCleanTempImage(false) has been
        // stored.
        return mSettingSharedPreference.getBoolean("cleanTempImage", true);
    }

    /**
     * 获取AdInfo
     *
     * @return
     */
    public ADInfo getAdInfo() {
        // Always returns a new ADInfo, never null; before the first putAdInfo, all six fields read
        // back as null.
        ADInfo adInfo = new ADInfo();
        adInfo.setEn_url(mSettingSharedPreference.getString("en_url", null));
        adInfo.setJp_url(mSettingSharedPreference.getString("jp_url", null));
        adInfo.setZh_url(mSettingSharedPreference.getString("zh_url", null));
        adInfo.setZh_hant_url(mSettingSharedPreference.getString(
                "zh_hant_url", null));
        adInfo.setRelease_time(mSettingSharedPreference.getString(
                "release_time", null));
        adInfo.setValid_time(mSettingSharedPreference.getString("valid_time",
                null));
        return adInfo;
    }

    /**
     * 获取检测新版本的版本号差
     *
     * @return
     */
    public int getAppVersionDiff() {
        // Written together with appVersionHint by setAppVersionHint; reads 0 until that call has
        // run once.
        return mSettingSharedPreference.getInt("versionDiff", 0);
    }

    /**
     * 获取是否提示新版本
     *
     * @return
     */
    public boolean getAppVersionHint() {
        return mSettingSharedPreference.getBoolean("appVersionHint", true);
    }

    public float getElectricityLow() {
        // Off-peak value defaults to 0.5 and the peak value to 0.6; putElectricity stores both in
        // one commit.
        return mSettingSharedPreference.getFloat("low", 0.5f);
    }

    /**
     * get electricity peak
     *
     * @return
     */
    public float getElectricityPeak() {
        return mSettingSharedPreference.getFloat("peak", 0.6f);
    }

    /**
     * 获取控制的背景信息
     *
     * @return
     */
    public String getHomeBg() {
        return mSettingSharedPreference.getString("homeBackground",
                null);
    }

    /**
     * get time in low tariffs
     *
     * @return
     */
    public String[] getLowElectricityTime() {
        // Index 0 holds the start time and index 1 the end time; the defaults 22:00 and 06:00 give
        // a range that crosses midnight.
        String[] time = new String[2];
        time[0] = mSettingSharedPreference.getString("lowStartTime", "22:00");
        time[1] = mSettingSharedPreference.getString("lowEndTime", "06:00");
        return time;
    }

    /**
     * 登录M1
     *
     * @return
     */
    public boolean getM1Login() {
        // Reads false until putM1Login runs; the only write to this key stores true.
        return mSettingSharedPreference.getBoolean(
                "m1_first_login", false);
    }

    /**
     * 获取m1更新网络电台时间
     *
     * @return
     */
    public String getM1NetRadioUpdateTime() {
        return mSettingSharedPreference.getString(
                "spk_net_radio_update_time", null);
    }

    /**
     * 获取电量告警值
     *
     * @return
     */
    public int getPowerWarnValue() {
        // Returns Integer.MAX_VALUE when no warning value has been stored.
        return mSettingSharedPreference.getInt("warnValue",
                Integer.MAX_VALUE);
    }

    public boolean getSlShowState() {
        return mSettingSharedPreference.getBoolean("showState_sl", true);
    }

    /**
     * 获取是否开启语音控制和语法id
     *
     * @return
     */
    public VoiceSetInfo getVoiceControl() {
        // Combines the voiceControl flag (default false) and the grammar id (default null);
        // setVoiceControl writes both keys together.
        VoiceSetInfo voiceInfo = new VoiceSetInfo();
        voiceInfo.setOpenControl(mSettingSharedPreference.getBoolean(
                "voiceControl", false));
        voiceInfo.setGrammarId(mSettingSharedPreference.getString("grammar",
                null));
        return voiceInfo;
    }

    public boolean isPushMessage() {
        return mSettingSharedPreference.getBoolean(
                "push_message", true);
    }

    /**
     * 添加ADInfo信息
     */
    public void putAdInfo(ADInfo adInfo) {
        // Writes all six ad keys through one editor and one commit, so the set is saved as a
        // whole. A null field removes its key, so getAdInfo reads that field as null again.
        Editor editor = mSettingSharedPreference.edit();
        editor.putString("en_url", adInfo.getEn_url());
        editor.putString("jp_url", adInfo.getJp_url());
        editor.putString("zh_url", adInfo.getZh_url());
        editor.putString("zh_hant_url", adInfo.getZh_hant_url());
        editor.putString("release_time", adInfo.getRelease_time());
        editor.putString("valid_time", adInfo.getValid_time());
        // commit() saves synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    /**
     * 设置是否清理缓存
     *
     * @param cleanTempImage
     */
    public void putCleanTempImage(boolean cleanTempImage) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("cleanTempImage", cleanTempImage);
        editor.commit();

    }

    /**
     * set electricity peak and low
     */
    public void putElectricity(float peak, float low) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putFloat("peak", peak);
        editor.putFloat("low", low);
        editor.commit();
    }

    /**
     * 添加控制的背景信息
     *
     * @param path
     */
    public void putHomeBg(String path) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putString("homeBackground", path);
        editor.commit();
    }

    /**
     * set time in low tariffs
     */
    public void putLowElectricityTime(String startTime, String endTime) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putString("lowStartTime", startTime);
        editor.putString("lowEndTime", endTime);
        editor.commit();
    }

    /**
     * set M1 login state
     */
    public void putM1Login() {
        // Always stores true; no method here sets this key back to false.
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("m1_first_login", true);
        editor.commit();
    }

    /**
     * set m1 net radio update time
     */
    public void putM1NetRadioUpdateTime(String time) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putString("spk_net_radio_update_time", time);
        editor.commit();
    }

    /**
     * set power warn value
     */
    public void putPowerWarnValue(int warnValue) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putInt("warnValue", warnValue);
        editor.commit();
    }

    public void putSlShowState(boolean isShowState) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("showState_sl", isShowState);
        editor.commit();
    }

    public void putSp2ShowState(boolean isShowState) {
        // Writes "showState", the key that sp2ShowState reads, not the "showState_sl" key used by
        // getSlShowState.
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("showState", isShowState);
        editor.commit();
    }

    /**
     * 是否发送代码时震动
     *
     * @return
     */
    public boolean sendCodeVibrate() {
        return mSettingSharedPreference.getBoolean("vibrate", true);
    }

    /**
     * @param appVersionHint
     * @param versionDiff
     */
    public void setAppVersionHint(boolean appVersionHint, int versionDiff) {
        // The hint flag and the version difference are stored in one commit, so getAppVersionHint
        // and getAppVersionDiff read values from the same call.
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("appVersionHint", appVersionHint);
        editor.putInt("versionDiff", versionDiff);
        editor.commit();
    }

    /**
     * 设置是否开启推送服务
     *
     * @param pushMessage
     */
    public void setPushMessage(boolean pushMessage) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("push_message", pushMessage);
        editor.commit();
    }

    /**
     * 发送代码时是否震动
     *
     * @param Vibrate
     */
    public void setSendCodeVibrate(boolean Vibrate) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("vibrate", Vibrate);
        editor.commit();
    }

    /**
     * 设置是否开启语音控制和语法id
     */
    public void setVoiceControl(boolean openControl, String grammarId) {
        Editor editor = mSettingSharedPreference.edit();
        editor.putBoolean("voiceControl", openControl);
        editor.putString("grammar", grammarId);
        editor.commit();
    }

    public boolean sp2ShowState() {
        return mSettingSharedPreference.getBoolean("showState", true);
    }
}
