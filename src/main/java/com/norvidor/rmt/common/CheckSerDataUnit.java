/*
 * Measures the offset between a time server's clock and the device clock and stores it in
 * RmtApplaction.mTimeDiff. The constructor keeps a Context and refills the shared static server
 * list with two fixed addresses. getSerDateDiff sends a request over a fresh UDP socket to those
 * servers and parses the reply into a date. It then stores the difference from the local time,
 * rounded to whole seconds.
 */
package com.norvidor.rmt.common;

import android.content.Context;

import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.udp.ParseDataUnit;
import com.norvidor.rmt.udp.ServerInfo;
import com.norvidor.rmt.udp.SettingTime;
import com.norvidor.rmt.udp.UDPAccesser;

import java.net.DatagramSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckSerDataUnit {
	/**
	 * Static and shared by every instance; it is the target list passed to each send and receive.
	 */
	public static List<ServerInfo> mServerList = new ArrayList<ServerInfo>();

	static Context mContext;

	public CheckSerDataUnit(Context context) {
		mContext = context;

		// Clearing first keeps repeated construction from adding the servers twice.
		mServerList.clear();
		ServerInfo serverInfo = new ServerInfo();
		serverInfo.setServerIp("203.0.113.1");
		serverInfo.setServerPort(80);
		mServerList.add(serverInfo);
		
		serverInfo = new ServerInfo();
		serverInfo.setServerIp("203.0.113.2");
		serverInfo.setServerPort(8080);
		mServerList.add(serverInfo);
	}
	
	public void getSerDateDiff(){
		  UDPAccesser accesser = new UDPAccesser(mContext);
	        try {
	            ManageDevice device = new ManageDevice();
	            DatagramSocket eSocket = new DatagramSocket();
	            String recData;
	            try {
	                byte[] buff = accesser.getSendData(eSocket, "0c00", null).getSendDta();
	                accesser.sendAccesser(eSocket, buff, device, mServerList);

	                recData = accesser.getResult(eSocket, device, mServerList);
	            } finally {
	                // Closing in finally frees the socket even when sending or receiving throws.
	                eSocket.close();
	            }
	            if (null != recData) {
	                // Replies of 96 characters or fewer are ignored, leaving mTimeDiff unchanged.
	                if(recData.length() > 96){
	                     SettingTime recSettingTime = ParseDataUnit.paserSerTime(recData);
	                     // Fields are written without zero padding, which the pattern below still
	                     // parses because its numeric fields accept fewer digits.
	                     String strTime = String.format("%d-%d-%d %d:%d:%d", recSettingTime.getYear(),
	                                             recSettingTime.getMonth(), recSettingTime.getDay(),
	                                             
	                                            recSettingTime.getHour(), recSettingTime.getMinute(), recSettingTime.getSecond());
	                     SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                     Date serData = simpleDateFormat.parse(strTime);
	                     // Integer division truncates toward zero: a difference of 2700 ms is
	                     // stored as 2000.
	                     RmtApplaction.mTimeDiff = (serData.getTime() - System.currentTimeMillis())/1000*1000;
	                     // Negative differences are recomputed with 1000 added first, so -2300
	                     // becomes -1300, then -1000 after truncation.
	                     if(RmtApplaction.mTimeDiff < 0){
	                    	 RmtApplaction.mTimeDiff = ((serData.getTime() - System.currentTimeMillis() + 1000)/1000 * 1000);
	                     }
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	      
	}
}
