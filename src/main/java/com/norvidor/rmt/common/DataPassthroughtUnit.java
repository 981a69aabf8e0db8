package com.norvidor.rmt.common;

import cn.com.broadlink.blnetworkunit.BLNetworkUnit;
import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

/**
 * Sends data that the device hands on unchanged to what it drives (a curtain motor, an air
 * conditioner board). A first-generation module (type below 10000) takes the data as it is, as
 * command 101 of the old protocol. A second-generation module takes it wrapped by packageV2Data,
 * and its reply comes back in the same wrapping, which execut removes.
 */
public class DataPassthroughtUnit {

    /**
     * First bytes of a wrapped frame; the two bytes after them give the length of the data, low
     * byte first.
     */
    private static final byte[] V2_HEAD        = new byte[] { (byte) 0xa5, (byte) 0xa5, 0x5a, 0x5a };

    private static final int    V2_HEAD_SIZE   = V2_HEAD.length + 2;

    private static final short  OLD_PASS_CMD   = 101;

    private static final int    LOCAL_TIMEOUT  = 1;

    private static final int    REMOTE_TIMEOUT = 3;

    private static final int    REPEAT_COUNT   = 2;

    private BLNetworkUnit       mBLNetworkUnit;

    public DataPassthroughtUnit(BLNetworkUnit blNetworkUnit) {
        mBLNetworkUnit = blNetworkUnit;
    }

    /**
     * Wraps data for a second-generation module: the head, the data length, the data.
     */
    public static byte[] packageV2Data(byte[] data) {
        byte[] frame = new byte[V2_HEAD_SIZE + data.length];
        System.arraycopy(V2_HEAD, 0, frame, 0, V2_HEAD.length);
        frame[V2_HEAD.length] = (byte) (data.length & 0xff);
        frame[V2_HEAD.length + 1] = (byte) ((data.length >> 8) & 0xff);
        System.arraycopy(data, 0, frame, V2_HEAD_SIZE, data.length);
        return frame;
    }

    /**
     * Sends data to the device mac of type deviceType and waits for its reply. The result's data
     * is the device's reply without the second-generation wrapping.
     */
    public SendDataResultInfo execut(String mac, int deviceType, byte[] data) {
        return execut(mac, deviceType, data, OLD_PASS_CMD);
    }

    /**
     * As execut above; a first-generation module takes the data as command stag of the old
     * protocol.
     */
    public SendDataResultInfo execut(String mac, int deviceType, byte[] data, short stag) {
        if (deviceType < 10000) {
            return mBLNetworkUnit.oldSendData(mac, data, stag, LOCAL_TIMEOUT, REMOTE_TIMEOUT, REPEAT_COUNT);
        }
        SendDataResultInfo result = mBLNetworkUnit.sendData(mac, packageV2Data(data), LOCAL_TIMEOUT, REMOTE_TIMEOUT,
                REPEAT_COUNT);
        if (result != null && result.resultCode == 0 && isV2Frame(result.data)) {
            int length = (result.data[V2_HEAD.length] & 0xff) | ((result.data[V2_HEAD.length + 1] & 0xff) << 8);
            byte[] reply = new byte[Math.min(length, result.data.length - V2_HEAD_SIZE)];
            System.arraycopy(result.data, V2_HEAD_SIZE, reply, 0, reply.length);
            result.data = reply;
        }
        return result;
    }

    private static boolean isV2Frame(byte[] data) {
        if (data == null || data.length < V2_HEAD_SIZE) {
            return false;
        }
        for (int i = 0; i < V2_HEAD.length; i++) {
            if (data[i] != V2_HEAD[i]) {
                return false;
            }
        }
        return true;
    }
}
