/*
 * Holds a kind and a count as two ints and carries them through an Android Parcel. writeToParcel
 * and the private Parcel constructor, reached through CREATOR, must handle the fields in the same
 * order, kind then count, so that a written object reads back unchanged.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 描述：行为日志
 */

public class ActionLog implements Parcelable
{
    // 行为
    private int kind = 1000;
    // 次数
    private int count = 3;

    /**
     * 构造器，初始化actionlog
     * @param k
     * @param c
     */
    public ActionLog(int k, int c)
    {
        // Both constructors assign both fields, so the field initial values never survive
        // construction.
        this.kind = k;
        this.count = c;
    }

    // 描述信息
    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getC()
    {
        return count;
    }

    public int getK()
    {
        return kind;
    }

    public void setC(int count)
    {
        this.count = count;
    }

    public void setK(int kind)
    {
        this.kind = kind;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("ActionLog [");
        sb.append("k=").append(kind).append(", ");
        sb.append("c=").append(count).append("]");

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.kind);
        dest.writeInt(this.count);
    }

    public static final Creator<ActionLog> CREATOR = new Creator<ActionLog>()
    {
        @Override
        public ActionLog createFromParcel(Parcel source)
        {
            return new ActionLog(source);
        }

        @Override
        public ActionLog[] newArray(int size)
        {
            return new ActionLog[size];
        }
    };

    /**
     * Reads kind before count, matching writeToParcel; swapping either side would exchange the two
     * values without any error, since both are ints.
     */
    private ActionLog(Parcel parcel)
    {
        this.kind = parcel.readInt();
        this.count = parcel.readInt();
    }
}
