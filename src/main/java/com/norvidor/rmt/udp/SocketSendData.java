package com.norvidor.rmt.udp;

/**
 * A packet ready to send: its bytes and their count.
 */
public class SocketSendData {

    private byte[] sendDta;

    private int    length;

    public SocketSendData(byte[] sendDta) {
        this.sendDta = sendDta;
        this.length = sendDta.length;
    }

    public byte[] getSendDta() {
        return sendDta;
    }

    public int getLength() {
        return length;
    }

}
