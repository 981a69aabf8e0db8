/*
 * Java entry point to three native methods of the BLLightParse library that return bytes or turn a
 * byte payload into a LightInfo, served through one lazily created instance.
 */
package com.norvidor.bllightparse;

import com.norvidor.bllightparse.data.LightInfo;

public class BLLightParse {

    private static BLLightParse mBLLightParse;

    private BLLightParse() {
    }

    public static BLLightParse getInstance() {
        if (mBLLightParse == null) {
            mBLLightParse = new BLLightParse();
        }
        return mBLLightParse;
    }

    public native byte[] queryLightInfo();

    public native byte[] setLightInfo(LightInfo lightInfo);

    public native LightInfo parseLightInfo(byte[] payload);

    static {
        // Runs once when the class initializes, so the native methods are bound before getInstance
        // returns; a missing library fails here with UnsatisfiedLinkError.
        System.loadLibrary("BLLightParse");
    }
}
