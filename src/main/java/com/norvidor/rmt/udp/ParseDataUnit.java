package com.norvidor.rmt.udp;

/**
 * Reads fields of a received packet given as hex text (see UDPAccesser): the 48-byte header is
 * the first 96 characters, the payload follows.
 */
public class ParseDataUnit {

    /**
     * Offset, in characters, of the header's 2-byte status (little-endian, signed).
     */
    private static final int STATUS_OFFSET = 68;

    private static final int PAYLOAD_OFFSET = 96;

    public static int getStatus(String data) {
        return (short) Integer.parseInt(Other.Hexbackrow(data.substring(STATUS_OFFSET, STATUS_OFFSET + 4)), 16);
    }

    /**
     * The server time payload: year (2 bytes, little-endian), month, day, hour, minute, second
     * (1 byte each).
     */
    public static SettingTime paserSerTime(String data) {
        String payload = data.substring(PAYLOAD_OFFSET);
        SettingTime time = new SettingTime();
        time.setYear(Integer.parseInt(Other.Hexbackrow(payload.substring(0, 4)), 16));
        time.setMonth(Integer.parseInt(payload.substring(4, 6), 16));
        time.setDay(Integer.parseInt(payload.substring(6, 8), 16));
        time.setHour(Integer.parseInt(payload.substring(8, 10), 16));
        time.setMinute(Integer.parseInt(payload.substring(10, 12), 16));
        time.setSecond(Integer.parseInt(payload.substring(12, 14), 16));
        return time;
    }

}
