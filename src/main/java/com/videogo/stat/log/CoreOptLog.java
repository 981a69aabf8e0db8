/*
 * Carries a kind, event, operation time, cost time and info for one core operation, and exports
 * them three ways: a Parcel, a compact JSON string and a readable toString. The Parcel write and
 * the private Parcel constructor reached through CREATOR share one field order of int, int,
 * string, int, string, and both sides must keep it in step. The JSON and toString keys reuse the
 * short letters of the getter and setter names.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：核心操作日志
 */
public class CoreOptLog implements Parcelable
{
    // 类型
    private int kind = 1000;
    // 事件
    private int event = 3;
    // 操作时间
    private String operationTime = "ot";
    // 用时
    private int costTime = 3;
    // 详细信息
    private String info = "i";

    /**
     * 构造器，初始化CoreOptLog
     * @param k
     * @param e
     * @param ot
     * @param ct
     * @param i
     */
    public CoreOptLog(int k, int e, String ot, int ct, String i)
    {
        // The String arguments are stored as given with no checks, so ot and i may be null here.
        this.kind = k;
        this.event = e;
        this.operationTime = ot;
        this.costTime = ct;
        this.info = i;
    }

    // 描述信息
    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getCt()
    {
        return costTime;
    }

    public int getE()
    {
        return event;
    }

    public String getI()
    {
        return info;
    }

    public int getK()
    {
        return kind;
    }

    public String getOt()
    {
        return operationTime;
    }

    public void setCt(int costTime)
    {
        this.costTime = costTime;
    }

    public void setE(int event)
    {
        this.event = event;
    }

    public void setI(String info)
    {
        this.info = info;
    }

    public void setK(int kind)
    {
        this.kind = kind;
    }

    public void setOt(String operationTime)
    {
        this.operationTime = operationTime;
    }

    /**
     * Builds a JSONObject with the keys k, e, ot, ct and i and returns its text form.
     */
    public String toJsonString(){
    	try {
			JSONObject json = new JSONObject();
			json.put("k",kind);
			json.put("e", event);
			json.put("ot", operationTime);
			json.put("ct", costTime);
			json.put("i", info);
			return json.toString();
		} catch (JSONException e) {
			// Any JSONException becomes a null result instead of an exception, so callers must
			// check for null before using the string.
			return null;
		}
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("CoreOptLog [");
        sb.append("k=").append(kind).append(", ");
        sb.append("e=").append(event).append(", ");
        sb.append("ot=").append(operationTime).append(", ");
        sb.append("ct=").append(costTime).append(", ");
        sb.append("i=").append(info).append("]");

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here, two ints, a string, an int and a string, must match the reads in the
        // private constructor, or the values land in the wrong fields.
        dest.writeInt(this.kind);
        dest.writeInt(this.event);
        dest.writeString(this.operationTime);
        dest.writeInt(this.costTime);
        dest.writeString(this.info);
    }

    public static final Creator<CoreOptLog> CREATOR = new Creator<CoreOptLog>()
    {
        @Override
        public CoreOptLog createFromParcel(Parcel source)
        {
            return new CoreOptLog(source);
        }

        @Override
        public CoreOptLog[] newArray(int size)
        {
            return new CoreOptLog[size];
        }
    };

    private CoreOptLog(Parcel parcel)
    {
        this.kind = parcel.readInt();
        this.event = parcel.readInt();
        this.operationTime = parcel.readString();
        this.costTime = parcel.readInt();
        this.info = parcel.readString();
    }

}
