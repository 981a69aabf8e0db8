/*
 * Records one network operation as kind, event, operation time, cost time, network type and info,
 * and exports it as a Parcel, a JSON string or a readable toString. The Parcel path keeps the
 * field order int, int, string, int, int, string in both writeToParcel and the private constructor
 * reached through CREATOR. The JSON and toString keys reuse the short letters of the accessors,
 * with nt for the network type.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络操作日志
 * 
 */

public class NetOptLog implements Parcelable {
	// 网络操作类型
	private int kind = 1000;
	// 网络操作事件
	private int event = 3;
	// 网络操作时间
	private String operationTime = "ot";
	// 消耗时间
	private int costTime = 3;
	// 网络类型
	private int netType = 0;
	// 描述信息
	private String info = "";

	/**
	 * 构造器，初始化网络操作日志
	 * @param k
	 * @param e
	 * @param ot
	 * @param ct
	 * @param nt
	 * @param i
	 */
	public NetOptLog(int k, int e, String ot, int ct, int nt, String i) {
		// Every field is replaced here, so the defaults, including the empty info, never survive
		// this constructor.
		this.kind = k;
		this.event = e;
		this.operationTime = ot;
		this.costTime = ct;
		this.netType = nt;
		this.info = i;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCt() {
		return costTime;
	}

	public int getE() {
		return event;
	}

	public String getI() {
		return info;
	}

	public int getK() {
		return kind;
	}

	public int getNt() {
		return netType;
	}

	public String getOt() {
		return operationTime;
	}

	public void setCt(int costTime) {
		this.costTime = costTime;
	}

	public void setE(int event) {
		this.event = event;
	}

	public void setI(String info) {
		this.info = info;
	}

	public void setK(int kind) {
		this.kind = kind;
	}

	public void setNt(int netType) {
		this.netType = netType;
	}

	public void setOt(String operationTime) {
		this.operationTime = operationTime;
	}

	
	/**
	 * Builds a JSONObject with the keys k, e, ot, ct, nt and i and returns its text; a
	 * JSONException ends in null, which callers must handle.
	 */
	public String toJsonString(){
		try {
			JSONObject json = new JSONObject();
			json.put("k", kind);
			json.put("e", event);
			json.put("ot", operationTime);
			json.put("ct", costTime);
			json.put("nt", netType);
			json.put("i", info);

		return	json.toString();
		} catch (JSONException e1) {
			return null;
		}
		
	}
	/**
	 * 打印
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("NetOptLog [");
		sb.append("k=").append(kind).append(", ");
		sb.append("e=").append(event).append(", ");
		sb.append("ot=").append(operationTime).append(", ");
		sb.append("ct=").append(costTime).append(", ");
		sb.append("nt=").append(netType).append(", ");
		sb.append("i=").append(info).append("]");

		return sb.toString();
	}

	/**
	 * 格式化输入写入流
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Two consecutive ints sit on each side of the operation time, so swapping writes here or
		// reads below would exchange values without any error.
		dest.writeInt(this.kind);
		dest.writeInt(this.event);
		dest.writeString(this.operationTime);
		dest.writeInt(this.costTime);
		dest.writeInt(this.netType);
		dest.writeString(this.info);
	}

	/**
	 * create NetOptLog from parcel
	 */
	public static final Creator<NetOptLog> CREATOR = new Creator<NetOptLog>() {
		@Override
		public NetOptLog createFromParcel(Parcel source) {
			return new NetOptLog(source);
		}

		@Override
		public NetOptLog[] newArray(int size) {
			return new NetOptLog[size];
		}
	};

	/**从Parcel构造
	 * @param parcel
	 */
	private NetOptLog(Parcel parcel) {
		this.kind = parcel.readInt();
		this.event = parcel.readInt();
		this.operationTime = parcel.readString();
		this.costTime = parcel.readInt();
		this.netType = parcel.readInt();
		this.info = parcel.readString();
	}

}
