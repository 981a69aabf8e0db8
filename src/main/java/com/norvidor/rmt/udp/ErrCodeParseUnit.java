/*
 * Turns a numeric result code from the network layer into a localized message for display.
 * JSONScoketAccessor calls it whenever sendData reports a nonzero resultCode.
 */
package com.norvidor.rmt.udp;

import android.content.Context;

import com.norvidor.rmt.R;

/**
 * @Title: ErrCodeParseUnit.java
 * @Package com.norvidor.rmt.udp
 * @Description: Error code parsing unit
 */
public class ErrCodeParseUnit {
    
    /**
     * @Description:
     * 
     * @param context
     * @param errCode
     * @return
     */
    public static String parser(Context context,int errCode) {
        // Ten negative codes have their own string resources. Every other value, including 0,
        // positive codes and unlisted negatives such as -5 or -6, gets err_default. context is
        // dereferenced in every branch, so it must not be null.
        switch (errCode) {
            case -1:
                return context.getString(R.string.err_auth_fail);
            case -2:
                return context.getString(R.string.err_not_auth);
            case -3:
                return context.getString(R.string.err_not_access);
            case -4:
                return context.getString(R.string.err_not_support);
            case -7:
                return context.getString(R.string.device_reset);
            case -100:
                return context.getString(R.string.err_on_network);
            case -101:
                return context.getString(R.string.err_not_exist);
            case -102:
                return context.getString(R.string.err_no_memory);
            case -103:
                return context.getString(R.string.err_not_init);
            case -104:
                return context.getString(R.string.err_not_network_pause);
            default:
                return context.getString(R.string.err_default);
        }
    }
    
}
