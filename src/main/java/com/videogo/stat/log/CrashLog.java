/*
 * Holds an operation time and an info string for one crash record and carries them through an
 * Android Parcel. writeToParcel writes the two strings in the order that the private Parcel
 * constructor, reached through CREATOR, reads them back.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CrashLog
 * 描述：程序崩溃日志
 * 
 */
public class CrashLog implements Parcelable
{
    // 操作时间
    private String operationTime = "ot";
    // 详细信息
    private String info = "i";
    
    /**
     * Both strings are stored without checks, so either may be null.
     */
    public CrashLog(String operationTime , String info){
    	this.operationTime = operationTime;
    	this.info = info;
    }

    // 描述信息
    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getI()
    {
        return info;
    }

    public String getOt()
    {
        return operationTime;
    }

    public void setI(String info)
    {
        this.info = info;
    }

    public void setOt(String operationTime)
    {
        this.operationTime = operationTime;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("CrashLog [");
        sb.append("ot=").append(operationTime).append(", ");
        sb.append("i=").append(info).append("]");

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.operationTime);
        dest.writeString(this.info);
    }

    public static final Creator<CrashLog> CREATOR = new Creator<CrashLog>()
    {
        @Override
        public CrashLog createFromParcel(Parcel source)
        {
            return new CrashLog(source);
        }

        @Override
        public CrashLog[] newArray(int size)
        {
            return new CrashLog[size];
        }
    };

    /**
     * Reads operationTime first and info second; because both are strings, a mismatch with
     * writeToParcel would not fail but would silently swap them.
     */
    private CrashLog(Parcel parcel)
    {
        this.operationTime = parcel.readString();
        this.info = parcel.readString();
    }

}
