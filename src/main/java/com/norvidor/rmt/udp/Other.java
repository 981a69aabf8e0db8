package com.norvidor.rmt.udp;

/**
 * Hex text helpers for packet and IR code strings.
 */
public class Other {

    /**
     * Turns a number into lowercase hex text of whole bytes, e.g. 14 gives "0e" and 3275 gives
     * "0ccb".
     */
    public static String tenTo16(int value) {
        String hex = Integer.toHexString(value);
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Reads hex text as an unsigned number, e.g. "0000beaf" gives 48815.
     */
    public static long hexto10(String hex) {
        return Long.parseLong(hex, 16);
    }

    /**
     * Fits hex text to a field of size bytes: padded on the right with "00", or cut, e.g.
     * ("46", 2) gives "4600".
     */
    public static String sendToSize(String hex, int size) {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() < size * 2) {
            sb.append("00");
        }
        return sb.substring(0, size * 2);
    }

    /**
     * Reverses the byte order of hex text, e.g. "beaf" gives "afbe".
     */
    public static String Hexbackrow(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i > 0; i -= 2) {
            sb.append(hex.substring(Math.max(0, i - 2), i));
        }
        return sb.toString();
    }

}
