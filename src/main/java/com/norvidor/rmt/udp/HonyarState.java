/*
 * Integer constants for Honyar devices. They cover slot indexes for an MS3 strip and an SL lamp,
 * the off and on status values, and action IDs for each device. The class has no methods; callers
 * read the static fields directly.
 */
package com.norvidor.rmt.udp;

public class HonyarState {

    /* MS3 Slot */
    public static final int MS3_K1                             = 0;
    public static final int MS3_K2                             = 1;
    public static final int MS3_K3                             = 2;
    public static final int MS3_USB                            = 3;
    /**
     * The four single slots take 0 to 3, and this value follows them at 4.
     */
    public static final int MS3_ALL                            = 4;

    /* SL Lamp Slot */
    public static int       SL_TINY_LAMP                        = 0;
    public static final int SL_HEAD_LAMP                        = 1;
    public static final int SL_COLOR_LAMP                       = 2;

    /* Slot Status */
    public static final int OFF                                 = 0;
    public static final int ON                                  = 1;

    /* Honyar Action ID */
    public static final int ACTION_MS3_ID_K1                    = 0;
    public static final int ACTION_MS3_ID_K2                    = 1;
    public static final int ACTION_MS3_ID_K3                    = 2;
    public static final int ACTION_MS3_ID_USB                   = 3;
    /**
     * For K1 to USB the MS3 action IDs equal the slot indexes 0 to 3. The combined slot is then
     * split into two IDs, 4 for on and 5 for off.
     */
    public static final int ACTION_MS3_ID_ALL_ON                = 4;
    public static final int ACTION_MS3_ID_ALL_OFF               = 5;

    /**
     * Each SL action ID is the lamp slot times 2 plus the status. For example, head lamp (1) with
     * ON (1) gives 1 × 2 + 1 = 3, and color lamp off gives 2 × 2 + 0 = 4.
     */
    public static final int ACTION_SL_TINY_LAMP_OFF             = 0;
    public static final int ACTION_SL_TINY_LAMP_ON              = 1;
    public static final int ACTION_SL_HEAD_LAMP_OFF             = 2;
    public static final int ACTION_SL_HEAD_LAMP_ON              = 3;
    public static final int ACTION_SL_COLOR_LAMP_OFF            = 4;
    public static final int ACTION_SL_COLOR_LAMP_ON             = 5;

   
}
