/*
 * Bridges an ac parser and an air parser to native code. For each side, an init call first stores
 * an offset description and a real-data object; each later parse unpacks every offset entry into a
 * position and length pair and passes those, the stored real-data object and the payload to a
 * private native method. The two sides keep separate state in one shared instance, so each init
 * call must come before its matching parse, and its values stay in effect for all later parses
 * until init is called again. The native library loads when the class first initializes.
 */
package com.norvidor.blsuperappparse;

import com.norvidor.blsuperappparse.data.SuperAcCurrentInfo;
import com.norvidor.blsuperappparse.data.SuperAcOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAcRealData;
import com.norvidor.blsuperappparse.data.SuperAirCurrentInfo;
import com.norvidor.blsuperappparse.data.SuperAirOffsetInfo;
import com.norvidor.blsuperappparse.data.SuperAirRealData;

public class BLSuperAppParse {

    /**
     * Holds the single instance that getInstance creates and hands out.
     */
    public static BLSuperAppParse mBLSuperAppParse;

    /**
     * Set only by initParseAcInfo and null until then; parseSuperAcInfo dereferences it without a
     * check, so parsing before init throws NullPointerException.
     */
    private SuperAcOffsetInfo mSuperAcOffsetInfo;
    private SuperAcRealData mSuperAcRealData;

    /**
     * Set only by initAicInfo; the air parse dereferences it directly, so it must be non-null,
     * though its individual entries may be null.
     */
    private SuperAirOffsetInfo mSuperAirOffsetInfo;
    private SuperAirRealData mSuperAirRealData;

    private BLSuperAppParse() {
    }

    /**
     * Returns the stored instance, creating it only when the field is null.
     */
    public static BLSuperAppParse getInstance() {
        if (mBLSuperAppParse == null) {
            mBLSuperAppParse = new BLSuperAppParse();
        }
        return mBLSuperAppParse;
    }

    // ------------------------- ac --------------------------

    public void initParseAcInfo(
            SuperAcOffsetInfo superAcOffsetInfo,
            SuperAcRealData superAcRealData) {

        // Stores both references as given, with no null check or copy, so later changes to these
        // objects affect every subsequent ac parse.
        mSuperAcOffsetInfo = superAcOffsetInfo;
        mSuperAcRealData = superAcRealData;
    }

    /**
     * Flattens the five ac offset entries into position and length ints in the order switch, mode,
     * wind, wind direction, temperature. Unlike the air path, no entry is null-checked, so every
     * one of these getters must return a non-null entry.
     */
    public SuperAcCurrentInfo parseSuperAcInfo(byte[] payload) {
        return parseSuperAcInfo(
                mSuperAcOffsetInfo.getAcSwitch().getPosition(),
                mSuperAcOffsetInfo.getAcSwitch().getLength(),
                mSuperAcOffsetInfo.getMode().getPosition(),
                mSuperAcOffsetInfo.getMode().getLength(),
                mSuperAcOffsetInfo.getWind().getPosition(),
                mSuperAcOffsetInfo.getWind().getLength(),
                mSuperAcOffsetInfo.getWindDirection().getPosition(),
                mSuperAcOffsetInfo.getWindDirection().getLength(),
                mSuperAcOffsetInfo.getTem().getPosition(),
                mSuperAcOffsetInfo.getTem().getLength(),
                mSuperAcRealData, payload);
    }

    /**
     * JNI binds this method by name and parameter types only, so swapping two int arguments would
     * still link but feed the wrong pairs to native code; the order here must stay in step with
     * the native implementation.
     */
    private native SuperAcCurrentInfo parseSuperAcInfo(
                                                       int superAcOffsetInfoACPosition,
                                                       int superAcOffsetInfoACLen,
                                                       int superAcOffsetInfoModePosition,
                                                       int superAcOffsetInfoModeLen,
                                                       int superAcOffsetInfoWindPosition,
                                                       int superAcOffsetInfoWindLen,
                                                       int superAcOffsetInfoWindDirectionPosition,
                                                       int superAcOffsetInfoWindDirectionLen,
                                                       int superAcOffsetInfoTemperaturePosition,
                                                       int superAcOffsetInfoTemperatureLen,
                                                       SuperAcRealData superAcRealData,
                                                       byte[] payload);

    // ------------------------- air --------------------------

    public void initAicInfo(SuperAirOffsetInfo superAirOffsetInfo,
            SuperAirRealData superAirRealData) {
        // Same storage rule as the ac side: references are kept as given, and the offset object
        // must be non-null before parseSuperAirInfo runs.
        mSuperAirOffsetInfo = superAirOffsetInfo;
        mSuperAirRealData = superAirRealData;

    }

    /**
     * Any null offset entry becomes position 0 and length 0. For example, with getPan() null and
     * getTem() at position 4 with length 2, the native call gets 0, 0 for pan and 4, 2 for
     * temperature. A real entry at position 0 with length 0 therefore looks the same as a missing
     * one.
     */
    public SuperAirCurrentInfo parseSuperAirInfo(byte[] payload) {
        return parseSuperAirInfo(
                mSuperAirOffsetInfo.getAirSwitch() == null ? 0 : mSuperAirOffsetInfo.getAirSwitch().getPosition(),
                mSuperAirOffsetInfo.getAirSwitch() == null ? 0 : mSuperAirOffsetInfo.getAirSwitch().getLength(),
                mSuperAirOffsetInfo.getMode() == null ? 0 : mSuperAirOffsetInfo.getMode().getPosition(),
                mSuperAirOffsetInfo.getMode() == null ? 0 : mSuperAirOffsetInfo.getMode().getLength(),
                mSuperAirOffsetInfo.getWind() == null ? 0 : mSuperAirOffsetInfo.getWind().getPosition(),
                mSuperAirOffsetInfo.getWind() == null ? 0 : mSuperAirOffsetInfo.getWind().getLength(),
                mSuperAirOffsetInfo.getPan() == null ? 0 : mSuperAirOffsetInfo.getPan().getPosition(),
                mSuperAirOffsetInfo.getPan() == null ? 0 : mSuperAirOffsetInfo.getPan().getLength(),
                mSuperAirOffsetInfo.getAnoion() == null ? 0 : mSuperAirOffsetInfo.getAnoion().getPosition(),
                mSuperAirOffsetInfo.getAnoion() == null ? 0 : mSuperAirOffsetInfo.getAnoion().getLength(),
                mSuperAirOffsetInfo.getHumodify() == null ? 0 : mSuperAirOffsetInfo.getHumodify().getPosition(),
                mSuperAirOffsetInfo.getHumodify() == null ? 0 : mSuperAirOffsetInfo.getHumodify().getLength(),
                mSuperAirOffsetInfo.getUv() == null ? 0 : mSuperAirOffsetInfo.getUv().getPosition(),
                mSuperAirOffsetInfo.getUv() == null ? 0 : mSuperAirOffsetInfo.getUv().getLength(),
                mSuperAirOffsetInfo.getChidLock() == null ? 0 : mSuperAirOffsetInfo.getChidLock().getPosition(),
                mSuperAirOffsetInfo.getChidLock() == null ? 0 : mSuperAirOffsetInfo.getChidLock().getLength(),
                mSuperAirOffsetInfo.getSleep() == null ? 0 : mSuperAirOffsetInfo.getSleep().getPosition(),
                mSuperAirOffsetInfo.getSleep() == null ? 0 : mSuperAirOffsetInfo.getSleep().getLength(),
                mSuperAirOffsetInfo.getAir() == null ? 0 : mSuperAirOffsetInfo.getAir().getPosition(),
                mSuperAirOffsetInfo.getAir() == null ? 0 : mSuperAirOffsetInfo.getAir().getLength(),
                mSuperAirOffsetInfo.getTem() == null ? 0 : mSuperAirOffsetInfo.getTem().getPosition(),
                mSuperAirOffsetInfo.getTem() == null ? 0 : mSuperAirOffsetInfo.getTem().getLength(),
                mSuperAirOffsetInfo.getHum() == null ? 0 : mSuperAirOffsetInfo.getHum().getPosition(),
                mSuperAirOffsetInfo.getHum() == null ? 0 : mSuperAirOffsetInfo.getHum().getLength(),
                mSuperAirRealData,
                payload);
    }

    /**
     * Takes twelve position and length pairs in the order the wrapper passes them: AirSwitch,
     * Mode, Wind, Pan, Anoion, Humodify, Uv, ChidLock, Sleep, Air, Tem, Hum. Any reordering must
     * be made here and on the native side together.
     */
    private native SuperAirCurrentInfo parseSuperAirInfo(
                                                         int superAirOffsetInfoAirSwitchPosition,
                                                         int superAirOffsetInfoAirSwitchLen,
                                                         int superAirOffsetInfoModePosition,
                                                         int superAirOffsetInfoModeLen,
                                                         int superAirOffsetInfoWindPosition,
                                                         int superAirOffsetInfoWindLen,
                                                         int superAirOffsetInfoPanPosition,
                                                         int superAirOffsetInfoPanLen,
                                                         int superAirOffsetInfoAnoionPosition,
                                                         int superAirOffsetInfoAnoionLen,
                                                         int superAirOffsetInfoHumodifyPosition,
                                                         int superAirOffsetInfoHumodifyLen,
                                                         int superAirOffsetInfoUvPosition,
                                                         int superAirOffsetInfoUvLen,
                                                         int superAirOffsetInfoChidLockPosition,
                                                         int superAirOffsetInfoChidLockLen,
                                                         int superAirOffsetInfoSleepPosition,
                                                         int superAirOffsetInfoSleepLen,
                                                         int superAirOffsetInfoAirPosition,
                                                         int superAirOffsetInfoAirLen,
                                                         int superAirOffsetInfoTemPosition,
                                                         int superAirOffsetInfoTemLen,
                                                         int superAirOffsetInfoHumPosition,
                                                         int superAirOffsetInfoHumLen,
                                                         SuperAirRealData superAirRealData,
                                                         byte[] payload);

    static {
        // Loads the library once when the class initializes, before getInstance can run; if the
        // library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("BLSuperAppParse");
    }

}
