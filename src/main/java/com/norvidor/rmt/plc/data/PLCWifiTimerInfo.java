/*
 * Represents one WiFi scheduled task that can cross Android component boundaries as a Parcelable.
 * writeToParcel writes the seven fields in a fixed order and CREATOR reads them back in exactly
 * that order into a fresh object built with the default constructor. Getters and setters give
 * plain access between those steps.
 */
package com.norvidor.rmt.plc.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Title: PLCWifiTimerInfo.java
 * @Description: WiFi定时任务信息
 */

public class PLCWifiTimerInfo implements Parcelable {
    private int    ATime;
    private String ETime;
    private int    Eday;
    private String STime;
    private int    en;
    private int    num;
    private String week;

    /**
     * Rebuilds objects from a parcel; Android looks this field up by name, so it must stay public,
     * static and called CREATOR.
     */
    public static final Creator<PLCWifiTimerInfo> CREATOR = new Creator<PLCWifiTimerInfo>() {
                                                              @Override
                                                              public PLCWifiTimerInfo[] newArray(int size) {
                                                                  return new PLCWifiTimerInfo[size];
                                                              }

                                                              @Override
                                                              public PLCWifiTimerInfo createFromParcel(Parcel source) {
                                                                  // Reads must follow writeToParcel field for field:
                                                                  // ints en, Eday, num, then String week, int ATime,
                                                                  // Strings STime and ETime. Swapping two reads of the
                                                                  // same type silently mixes values, and mixing types
                                                                  // misreads everything after.
                                                                  PLCWifiTimerInfo timerInfo = new PLCWifiTimerInfo();
                                                                  timerInfo.en = source.readInt();
                                                                  timerInfo.Eday = source.readInt();
                                                                  timerInfo.num = source.readInt();
                                                                  timerInfo.week = source.readString();
                                                                  timerInfo.ATime = source.readInt();
                                                                  timerInfo.STime = source.readString();
                                                                  timerInfo.ETime = source.readString();
                                                                  return timerInfo;
                                                              }
                                                          };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getATime() {
        return ATime;
    }

    public String getETime() {
        return ETime;
    }

    public int getEday() {
        return Eday;
    }

    public int getEn() {
        return en;
    }

    public int getNum() {
        return num;
    }

    public String getSTime() {
        return STime;
    }

    public String getWeek() {
        return week;
    }

    public void setATime(int aTime) {
        ATime = aTime;
    }

    public void setETime(String eTime) {
        ETime = eTime;
    }

    public void setEday(int eday) {
        Eday = eday;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSTime(String sTime) {
        STime = sTime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Any field added or reordered here must be changed the same way in createFromParcel, or
     * parcels no longer round-trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(en);
        dest.writeInt(Eday);
        dest.writeInt(num);
        dest.writeString(week);
        dest.writeInt(ATime);
        dest.writeString(STime);
        dest.writeString(ETime);

    }

}
