/*
 * Sends one UDP datagram to the probe host and port held on ServiceInterface. The datagram carries
 * a 2-byte big-endian length, a command taken from the strings table, a 2-byte sequence value and
 * the caller's payload. run builds the frame, sends it once and closes the socket in finally.
 * Network failures are only logged, with no retry and no stored copy. The strings table is filled
 * once at class load through decode, before any run can use it.
 */
package cn.jpush.android.service;

import cn.jpush.android.util.CompressUtil;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class UdpProbeTask implements Runnable {
    /**
     * Turned into two bytes by CompressUtil.lowBytes before sending, and the frame reserves
     * exactly two bytes for it.
     */
    final int sequence;
    final byte[] payload;

    UdpProbeTask(int sequence, byte[] payload) {
        this.sequence = sequence;
        this.payload = payload;
    }

    @Override
    public final void run() {
        DatagramSocket socket = null;
        try {
            byte[] sequenceBytes = CompressUtil.lowBytes(sequence, 2);
            socket = new DatagramSocket();
            InetAddress ia = InetAddress.getByName(ServiceInterface.probeHost);
            byte[] cmd = strings[1].getBytes();
            // The length counts the sequence, payload and command bytes but not the two length
            // bytes. The cast to short wraps totals above 32767. For example, a 2-byte sequence, a
            // 3-byte command and a 10-byte payload give 15, sent as 0x00 then 0x0F.
            short length = (short) (sequenceBytes.length +
                    payload.length + cmd.length);
            // The high byte goes first, then the low byte.
            byte[] lenBytes = new byte[] {
                    (byte) ((length >> 8) & 0x0ff),
                    (byte) (length & 0xff)
            };
            // Layout: 2-byte length, command, sequence, then payload
            byte[] data = new byte[lenBytes.length +
                    cmd.length + 2 + payload.length];
            System.arraycopy(lenBytes, 0, data, 0, lenBytes.length);
            System.arraycopy(
                    cmd, 0, data, lenBytes.length, cmd.length);
            System.arraycopy(
                    sequenceBytes, 0, data, lenBytes.length + cmd.length, sequenceBytes.length);
            System.arraycopy( 
                    payload, 0, data, 6, payload.length);

            DatagramPacket pkt = new DatagramPacket(data, data.length, ia, ServiceInterface.probePort);
            new StringBuilder(strings[2]).append(ia).append(strings[0]).append(ServiceInterface.probePort)
                    .toString();
            Logger.logDebug();
            socket.setSoTimeout(5000);
            socket.send(pkt);
        } catch (SocketException e) {
        	Logger.logFailure();
        } catch (IOException e) {
        	Logger.logFailure();
        } finally {
            // The null check covers failures before the socket is assigned, such as in lowBytes,
            // so close runs only on a socket that was actually created.
            if (null != socket)
                socket.close();
        }
    }

    // Each character is XORed with a repeating five-value key
    private static String decode(String value) {
        // The key cycles with index % 5, so the sixth character reuses the first key.
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        // intern returns the pooled instance, so equal decoded texts share one object.
        return new String(chars).intern();
    }
    
    /**
     * Built during static initialization. Entry 1 supplies the command bytes, and entries 2 and 0
     * surround the host and port in the debug text.
     */
    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode("")
    };
}
