package com.norvidor.blsuperappparse.data;

/**
 * Where one field sits in the device's status payload: its first byte and its length in bytes.
 * Read with Gson from the device-info package's dnaPositionInfo file.
 */
public class OffInfo {

    private int position;
    private int length;

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return length;
    }
}
