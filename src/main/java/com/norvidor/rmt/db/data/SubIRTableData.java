package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A remote held by an RM hub (deviceId is the ManageDevice id). type selects the remote's page
 * (TV, sound, custom, A/C, ...), icon is the name of its picture file in the hub's IR data folder.
 * The id is assigned by the caller.
 */
public class SubIRTableData implements Serializable {

    private static final long serialVersionUID = -5179526618624337508L;

    @DatabaseField(id = true)
    private long              id;

    @DatabaseField
    private long              deviceId;

    @DatabaseField
    private String            name;

    @DatabaseField
    private int               type;

    @DatabaseField
    private String            icon;

    @DatabaseField
    private int               order;

    public long getDeviceId() {
        return deviceId;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(int type) {
        this.type = type;
    }
}
