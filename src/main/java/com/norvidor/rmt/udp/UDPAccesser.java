package com.norvidor.rmt.udp;

import android.content.Context;

import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.HttpAccessor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Builds, sends and reads the app's UDP packets. A packet is the 48-byte NetHead (local IP, local
 * port and message type filled in, checksum at bytes 32-33) followed by the payload. The checksum
 * is the 16-bit sum of all packet bytes with the checksum field zero, little-endian, as are the
 * port and message type ("0c00" is type 0x000c). Received packets are handled as lowercase hex
 * text.
 */
public class UDPAccesser {

    /**
     * Offset, in characters of hex text, of the header's checksum.
     */
    private static final int CHECKSUM_OFFSET = 64;

    private static final int RECEIVE_TIMEOUT = 3 * 1000;

    private Context          mContext;

    public UDPAccesser(Context context) {
        mContext = context;
    }

    /**
     * A packet of message type msgType (hex text) with payload data (hex text, may be null) and
     * the socket's local address and port in its header.
     */
    public SocketSendData getSendData(DatagramSocket socket, String msgType, String data) {
        NetHead netHead = new NetHead();
        InetAddress localAddress = socket.getLocalAddress();
        if (localAddress instanceof Inet4Address) {
            netHead.localIp = parseData(localAddress.getAddress(), 4);
        }
        netHead.localPort = Other.Hexbackrow(String.format("%04x", socket.getLocalPort()));
        netHead.msg_type = msgType;
        if (data == null) {
            data = "";
        }
        return checkSum(netHead.getNetHeadString() + data);
    }

    /**
     * Turns a packet given as hex text into bytes with its checksum filled in.
     */
    public SocketSendData checkSum(String cmd) {
        byte[] packet = parseStringToByte(cmd);
        int checksumIndex = CHECKSUM_OFFSET / 2;
        packet[checksumIndex] = 0;
        packet[checksumIndex + 1] = 0;
        int sum = 0;
        for (byte b : packet) {
            sum += b & 0xff;
        }
        packet[checksumIndex] = (byte) (sum & 0xff);
        packet[checksumIndex + 1] = (byte) ((sum >> 8) & 0xff);
        return new SocketSendData(packet);
    }

    /**
     * Sends data to every server of the list (or to the replacement server, see
     * HttpAccessor.serverAddress).
     */
    public void sendAccesser(DatagramSocket socket, byte[] data, ManageDevice device, List<ServerInfo> serverList)
            throws IOException {
        for (ServerInfo serverInfo : serverList) {
            InetSocketAddress address = HttpAccessor.serverAddress(serverInfo.getServerIp(), serverInfo.getServerPort());
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address.getHostString()),
                    address.getPort()));
        }
    }

    /**
     * The first packet that one of the servers sends back, as hex text, or null when none comes
     * within the receive timeout.
     */
    public String getResult(DatagramSocket socket, ManageDevice device, List<ServerInfo> serverList)
            throws IOException {
        socket.setSoTimeout(RECEIVE_TIMEOUT);
        byte[] buff = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buff, buff.length);
        try {
            while (true) {
                socket.receive(packet);
                for (ServerInfo serverInfo : serverList) {
                    InetSocketAddress address = HttpAccessor.serverAddress(serverInfo.getServerIp(),
                            serverInfo.getServerPort());
                    if (address.getPort() == packet.getPort()
                            && InetAddress.getByName(address.getHostString()).equals(packet.getAddress())) {
                        return parseData(packet.getData(), packet.getLength());
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    /**
     * The first length bytes of data as lowercase hex text.
     */
    public String parseData(byte[] data, long length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }

    public byte[] parseStringToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

}
