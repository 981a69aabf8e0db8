/*
 * Holds a page kind, a visit count and a duration as three ints and carries them through an
 * Android Parcel. writeToParcel and the private constructor reached through CREATOR handle them in
 * the order kind, count, duration.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 描述：页面访问日志
 */
public class PageLog implements Parcelable
{
    // 页面
    private int kind = 1000;
    // 次数
    private int count = 3;
    // 停留时间
    private int duration = 1200;

    /**
     * 初始化构造器
     * @param k
     * @param c
     * @param mt
     */
    public PageLog(int k, int c, int mt)
    {
        // The mt parameter is stored in duration, which getMt and setMt read and write.
        this.kind = k;
        this.count = c;
        this.duration = mt;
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

    public int getMt()
    {
        return duration;
    }

    public int getK()
    {
        return kind;
    }

    public void setC(int count)
    {
        this.count = count;
    }

    public void setMt(int duration)
    {
        this.duration = duration;
    }

    public void setK(int kind)
    {
        this.kind = kind;
    }

    @Override
    public String toString()
    {
        // Prints as PageLog [k=.., c=.., mt=..], using the accessor letters rather than the field
        // names.
        StringBuilder sb = new StringBuilder("PageLog [");
        sb.append("k=").append(kind).append(", ");
        sb.append("c=").append(count).append(", ");
        sb.append("mt=").append(duration).append("]");

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // All three values are ints, so any order change here that the reads below do not copy
        // would mix them up without error.
        dest.writeInt(this.kind);
        dest.writeInt(this.count);
        dest.writeInt(this.duration);
    }

    public static final Creator<PageLog> CREATOR = new Creator<PageLog>()
    {
        @Override
        public PageLog createFromParcel(Parcel source)
        {
            return new PageLog(source);
        }

        @Override
        public PageLog[] newArray(int size)
        {
            return new PageLog[size];
        }
    };

    private PageLog(Parcel parcel)
    {
        this.kind = parcel.readInt();
        this.count = parcel.readInt();
        this.duration = parcel.readInt();
    }
}
