/*
 * Turns a button number into the string sent for that button. It picks one of seven fixed hex code
 * strings and puts two things in front of it: the HZ prefix, then a size field. The size field is
 * the code's byte count run through Other.tenTo16 and then Other.sendToSize with width 2. Neither
 * the fields nor the method hold any per-call state.
 */
package com.norvidor.rmt.common;

import com.norvidor.rmt.udp.Other;

public class AppleTvUnit {

    private final static String CODE_UP = "00012593121113361336133614111434133611371336133613361213121213121312133612371237121312371311131113121312141112371236123615341336131213371200049b00012a4714000d05";

    private final static String CODE_DOWN = "00012892131213361335133514111434143515341534133514351312141013111411143513351311153414351311141113121311141114351335133513361336131214361200049c00012a4814000d05";

    private final static String CODE_LEFT = "0001269114111435143514351311153413361335133614341236141114111411141113351212151014111336131213111311141114111137133613361336143412121337120004e60001294814000d05";

    private final static String CODE_RIGHT = "00012391141014351235143513121336133513361335123614351510141112131312133612371236133514111312131213121213121213361435133613361336131214351300049a00012a4813000d05";

    private final static String CODE_OK = "00012793150f123712371237121312371237123712371237123712121212131113121237133613121237133612371312123712131212123612361335123612361212133713000458000129931212133613361335131213361335133613361336133613111312121312121237121312121336131213121312131212131212123612361235123612371212143613000d05";

    private final static String CODE_MENU = "0001259312121236123613361311133613361336123713361237121312121311131213361312133613121213121312121212131213121236133612371336133613121337120004e80001284a12000d05";

    private final static String CODE_RETURN = "0001249212131336123712371212123613361336133613361336131213121213121312361212133613361335133613121336121312131236123613361732133613121336120004580001299213121336133613361312133613361336133513361336131213121312160f1336111312121237121312121312131213121312123713361237123613361213123613000d05";

    private static String HZ = "2600";

    /**
     *
     * @param type 0OK ,1Menu ,2Return ,3Up ,4Down ,5Left ,6Right
     * @return
     */
    public static String getSendCond(int type) {
        // sendCond stays null for any type outside 0 to 6, and the length() call below then throws
        // NullPointerException. Callers must pass one of the seven values listed in the javadoc.
        String sendCond = null;
        switch (type) {
            case 0:
                sendCond = CODE_OK;
                break;
            case 1:
                sendCond = CODE_MENU;
                break;
            case 2:
                sendCond = CODE_RETURN;
                break;
            case 3:
                sendCond = CODE_UP;
                break;
            case 4:
                sendCond = CODE_DOWN;
                break;
            case 5:
                sendCond = CODE_LEFT;
                break;
            case 6:
                sendCond = CODE_RIGHT;
                break;
        }

        // Each code is hex text with two characters per byte, so length()/2 is its byte count. For
        // example, a 150-character code gives 75. That number goes to tenTo16, and the result goes
        // to sendToSize with width 2. The final string is HZ, then that size field, then the code
        // itself.
        return HZ + Other.sendToSize(Other.tenTo16(sendCond.length() / 2), 2) + sendCond;
    }

}
