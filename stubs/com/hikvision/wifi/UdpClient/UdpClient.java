// Stand-in for the camera SDK (not its code): one-step Wi-Fi setup: sends the network name and key to the LAN until stopped.
package com.hikvision.wifi.UdpClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * config broadcasts "ssid\0key" (UTF-8) to the given address every SEND_INTERVAL ms until stop()
 * is called or the timeout passes.
 */
public class UdpClient {

	public static final int PORT = 8888;
	private static final int SEND_INTERVAL = 200;

	private volatile boolean mStop;

	public void config(String address, int timeoutMs, String ssid, String key) {
		mStop = false;
		long end = System.currentTimeMillis() + timeoutMs;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			byte[] data = (ssid + "\0" + key).getBytes("UTF-8");
			DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(address), PORT);
			while (!mStop && System.currentTimeMillis() < end) {
				socket.send(packet);
				Thread.sleep(SEND_INTERVAL);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	public void stop() {
		mStop = true;
	}
}
