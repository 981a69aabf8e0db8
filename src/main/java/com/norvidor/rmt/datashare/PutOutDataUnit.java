/*
 * Shares this device's data with searchers on the local network. creatZipFile writes the data to
 * JSON files and zips SHARED_PATH to ZIP_PATH. startHttpService points HttpService at that archive
 * and starts a thread that answers UDP search requests on port 48831 with this device's IP, port
 * 48815 and brand/model name. The zip should therefore exist before the service starts.
 * stopHttpService shuts down both parts, and the shared fields inMonitor and socket coordinate it
 * with the listener thread.
 */
package com.norvidor.rmt.datashare;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.receiver.HttpService;
import com.norvidor.rmt.udp.NetHead;
import com.norvidor.rmt.udp.Other;
import com.norvidor.rmt.udp.SocketSendData;
import com.norvidor.rmt.udp.UDPAccesser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class PutOutDataUnit {
	
	/**
	 * Same path PutInDataUnit downloads into, so on a device that both shares and imports, the two
	 * use one file.
	 */
	public final static String ZIP_PATH =  Settings.CACHE_PATH + File.separator + "temp.zip";
	
	private Context mContext;
	private Intent mHttpService;
	private UDPMonitorThread mUDPMonitorThread;
	boolean inMonitor = false;
	private DatagramSocket socket;

	private JsonAndDBUnit mJsonAndDBUnit;

	public PutOutDataUnit(Context context) {
		this.mContext = context;
		mJsonAndDBUnit = new JsonAndDBUnit(context);
	}

	/**
	 * Builds a reply from a NetHead carrying the hex-encoded local IP, port 48815, the message
	 * type and then the payload, and passes the string to udpAccesser.checkSum to get the bytes to
	 * send. A null payload becomes empty, and an empty IP string leaves NetHead's localIp
	 * unchanged.
	 */
	public SocketSendData getHttpSendData(UDPAccesser udpAccesser, String msg_type,
			String socketData) {
		NetHead netHead = new NetHead();
		String localIp = ipString();
		if (localIp != null && localIp.length() > 0)
			netHead.localIp = localIp;
		netHead.localPort =  Other.Hexbackrow(Other.tenTo16(48815));
		netHead.msg_type = msg_type;
		if (socketData == null)
			socketData = "";
		String cmd = netHead.getNetHeadString() + socketData;
		SocketSendData sendData = udpAccesser.checkSum(cmd);
		return sendData;
	}

	/**
	 * Concatenates Other.tenTo16 of each dotted octet of the Wi-Fi DHCP address, in order; if an
	 * octet fails to parse, the hex built so far is returned.
	 */
	private String ipString() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		String ip = Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress);
		String[] ipArr = String.valueOf(ip).split("[.]");
		String ipLastDataHex = "";
		try {
			for (String ipstr : ipArr) {
				ipLastDataHex = ipLastDataHex + Other.tenTo16(Integer.parseInt(ipstr));
			}
		} catch (Exception e) {
			return ipLastDataHex;
		}
		return ipLastDataHex;
	}
	
	/**
	 * JSON files are written first because the zip is taken from SHARED_PATH; a zip failure is
	 * only logged, and callers get no signal.
	 */
	public void creatZipFile(){
		mJsonAndDBUnit.creatAllJsonFile();
		try {
			ZipUnit.ZipFolder(Settings.SHARED_PATH, ZIP_PATH);
			Log.i("----------------->Zip","ok");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the UTF-8 bytes as two-digit lowercase hex, for example "AB" gives "4142". This is
	 * the form PutInDataUnit.decode reads back up to the first zero byte.
	 */
	public static String encode(String str) {
		String result = "";
		byte[] bt = null;
		try {
			bt = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < bt.length; i++) {
			String hex = Integer.toHexString(0x000000FF & bt[i]);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			result = result + hex;
		}
		return result;
	}
	
	public void startHttpService(){
		
		// WEBROOT is assigned before the service starts.
		HttpService.WEBROOT = ZIP_PATH;
		
		mHttpService = new Intent(mContext, HttpService.class);
		mContext.startService(mHttpService);
		
		// The guard creates the socket and thread only once, though the service is started on
		// every call. If port 48831 cannot be bound, the HTTP service keeps running but no search
		// is ever answered.
		if(mUDPMonitorThread == null){
			try {
				socket = new DatagramSocket(48831);
			} catch (SocketException e) {
				e.printStackTrace();
				return;
			}
			inMonitor = true;
			mUDPMonitorThread = new UDPMonitorThread();
			mUDPMonitorThread.start();
		}
	}
	
	public void stopHttpService(){
		// Does nothing unless startHttpService has run. inMonitor is cleared before the socket
		// closes, so that receive failing with an IOException, or the null socket field, leads the
		// thread out of its loop rather than into another wait.
		if(mContext != null && mHttpService != null){
			mContext.stopService(mHttpService);
			if(mUDPMonitorThread != null){
				inMonitor = false;
				mUDPMonitorThread.interrupt();
				mUDPMonitorThread = null;
				socket.close();
				socket = null;
			}
		}
	}
	
	private String getInfo(){
		return Build.BRAND+Build.MODEL;
	}
	
	class UDPMonitorThread extends Thread{
		MulticastLock multicastLock; 
		WifiManager wifiManager;
		UDPMonitorThread(){
			wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			multicastLock = wifiManager.createMulticastLock("multicastLock");
			multicastLock.setReferenceCounted(false);
		}
		
		@Override
		public void run() {
			while (inMonitor) {
				byte[] rev_sysbuf = new byte[1024];
				DatagramPacket packet = new DatagramPacket(rev_sysbuf, rev_sysbuf.length);
				multicastLock.acquire(); // MulticastLock 将多点广播锁定
				// Local copy, because stopHttpService may null the field from another thread while
				// this loop runs.
				DatagramSocket recvSocket = socket;
				if(recvSocket != null){
					try {
						recvSocket.receive(packet);
						byte[] rev_data = packet.getData();
						int dataLength = packet.getLength();
						UDPAccesser udpAccesser = new UDPAccesser(mContext);
						String parseData = udpAccesser.parseData(rev_data, dataLength);
						Log.i("----------------device_type", (parseData.length() >= 96 ? parseData.substring(96) : "")+"");
						// Accepts only the request PutInDataUnit sends: 104 parsed characters,
						// with "01000000" from offset 96 onward.
						if (parseData.length() == 104 && parseData.substring(96).equals("01000000")) {
							DatagramSocket sendSocket = new DatagramSocket();
							try {
								// Type "1300", with the brand and model as hex sized by
								// sendToSize; PutInDataUnit takes only replies that parse to 160
								// characters and reads the name from offset 96.
								SocketSendData sendData  = getHttpSendData(udpAccesser,"1300", Other.sendToSize(encode(getInfo()), 32));
								InetAddress addr = InetAddress.getByName(packet.getAddress().toString().replace("/", ""));
								// Goes back to the sender's own address and port, the short-lived
								// socket the searcher is receiving on.
								DatagramPacket sendPacket = new  DatagramPacket(sendData.getSendDta(), sendData.getLength(), addr, packet.getPort());
								sendSocket.send(sendPacket);
							} finally {
								sendSocket.close();
							}
							
							// The lock is not reference-counted, so the acquire on every loop pass
							// amounts to one hold, and any single release frees it.
							multicastLock.release(); 
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			multicastLock.release();
			
			super.run();
		}
	}
	
}
