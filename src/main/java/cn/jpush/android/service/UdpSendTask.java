/*
 * Sends a tagged payload as a single UDP datagram and, if sending throws, stores it through
 * MessageStore so it is kept. run writes the tag bytes and then the payload bytes behind a 2-byte
 * length. It picks the probe endpoint when the tag equals strings[0] and the default endpoint
 * otherwise, sends once and closes the socket. Both failure paths log and save the tag with the
 * payload as text, using JPushInitializer.appContext, so that context must be set before a failing
 * run.
 */
package cn.jpush.android.service;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.database.MessageStore;
import cn.jpush.android.util.CompressUtil;
import cn.jpush.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class UdpSendTask implements Runnable {
    /**
     * Used twice: it is sent ahead of the payload, and it chooses the destination endpoint.
     */
    final String tag;
    final byte[] payload;

    UdpSendTask(String tag, byte[] payload) {
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public final void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // The socket timeout governs receive calls only; this task only sends.
            socket.setSoTimeout(20000);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // tag must be non-null. A null tag throws NullPointerException here, which neither
            // catch block handles. getBytes uses the platform default charset.
            baos.write(tag.getBytes());
            baos.write(payload);
            byte[] data = baos.toByteArray();
            // Prefix tag and payload with their 2-byte length
            final ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // For example, a 4-byte tag plus a 6-byte payload gives 10, so the datagram is two
            // length bytes followed by 10 data bytes, 12 in all.
            int len = data.length;
            byte[] lengthBytes = CompressUtil.lowBytes(len, 2);
            bao.write(lengthBytes);
            bao.write(data);
            byte[] buf = bao.toByteArray();

            // Both branches below overwrite these initial values.
            String serverIp = null;
            int serverPort = -1;
            if (strings[0].equals(tag)) {
                serverIp = ServiceInterface.probeHost;
                serverPort = ServiceInterface.probePort;
            } else {
                serverIp = ServiceInterface.defaultHost;
                serverPort = ServiceInterface.defaultPort;
            }
            DatagramPacket pkt = new DatagramPacket(buf, buf.length, InetAddress.getByName(serverIp), serverPort);
            socket.send(pkt);
        } catch (SocketException e) {
        	Logger.logError();
            // The payload bytes are decoded with the default charset, so the saved text matches
            // the sent bytes only when they are valid in that charset.
            String msg = new String(payload);
            new StringBuilder(strings[1]).append(msg).toString();
            Logger.logWarning();
            // This call sits outside the try, so an exception from saveMessage leaves run, though
            // finally still closes the socket.
            MessageStore.saveMessage(JPushInitializer.appContext, tag, msg);
        } catch (IOException e) {
        	Logger.logError();
            String msg = new String(payload);
            new StringBuilder(strings[1]).append(msg).toString();
            Logger.logWarning();
            MessageStore.saveMessage(JPushInitializer.appContext, tag, msg);
        } finally {
            if (null != socket)
                socket.close();
        }
    }

    // Each character is XORed with a repeating five-value key
    private static String decode(String value) {
        // Each character is paired with the key at index % 5, so the key pattern repeats every
        // five characters.
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * Entry 0 is the tag that routes to the probe endpoint, and entry 1 begins the warning text.
     */
    private static final String[] strings = new String[] {
        decode(""),
        decode("")
    };
}
