/*
 * Rank entry that can pass between Android components as a Parcelable. writeToParcel flattens it,
 * and the private Parcel constructor, reached through CREATOR, rebuilds it. Both sides must use
 * the same order (title, logo, logo_middle, type, share_type, then object_id) because a Parcel is
 * read back by position.
 */
package com.norvidor.rmt.net.data;

import android.os.Parcel;
import android.os.Parcelable;

public class XiaMiRankInfo implements Parcelable {

    /**
     * Parcelable requires this field; newArray returns an array of the given size filled with
     * nulls.
     */
    public static final Parcelable.Creator<XiaMiRankInfo> CREATOR = new Parcelable.Creator<XiaMiRankInfo>() {

        public XiaMiRankInfo createFromParcel(Parcel in) {
            return new XiaMiRankInfo(in);
        }

        public XiaMiRankInfo[] newArray(int size) {
            return new XiaMiRankInfo[size];
        }
    };

    private String            logo;
    private String            logo_middle;
    private int               object_id;
    private String            share_type;
    private String            title;
    private String            type;

    /**
     * This is the only constructor the class declares, and it is private, so rebuilding from a
     * Parcel goes through CREATOR. Its reads must mirror writeToParcel exactly; reordering one
     * side puts strings into the wrong fields and misaligns readInt.
     */
    private XiaMiRankInfo(Parcel in) {
        title = in.readString();
        logo = in.readString();
        logo_middle = in.readString();
        type = in.readString();
        share_type = in.readString();
        object_id = in.readInt();
    }

    /**
     * A value of 0 means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogo_middle() {
        return logo_middle;
    }

    public int getObject_id() {
        return object_id;
    }

    public String getShare_type() {
        return share_type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogo_middle(String logo_middle) {
        this.logo_middle = logo_middle;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeString(logo_middle);
        dest.writeString(type);
        dest.writeString(share_type);
        dest.writeInt(object_id);
    }
}
