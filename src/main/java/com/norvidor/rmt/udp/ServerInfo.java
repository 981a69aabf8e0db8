package com.norvidor.rmt.udp;

/**
 * Address of a UDP server.
 */
public class ServerInfo {

    private String serverIp;

    private int    serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

}
