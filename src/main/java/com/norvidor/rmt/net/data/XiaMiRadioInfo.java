package com.norvidor.rmt.net.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A radio channel of the online music service.
 */
public class XiaMiRadioInfo implements Parcelable {

    public static final Parcelable.Creator<XiaMiRadioInfo> CREATOR = new Parcelable.Creator<XiaMiRadioInfo>() {
        public XiaMiRadioInfo createFromParcel(Parcel in) {
            XiaMiRadioInfo info = new XiaMiRadioInfo();
            info.id = in.readLong();
            info.name = in.readString();
            info.logo = in.readString();
            return info;
        }

        public XiaMiRadioInfo[] newArray(int size) {
            return new XiaMiRadioInfo[size];
        }
    };

    private long   id;

    private String name;

    private String logo;

    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(logo);
    }
}
