/*
 * ORMLite row that ties a device and an action to a folderId, stored under an id chosen by the
 * caller.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

public class ShortcutData {
    /**
     * Primary key that is not generated, so callers must set id before saving.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private long deviceId;
    
    @DatabaseField
    private long folderId;

    @DatabaseField
    private long action;
    
    /**
     * Public and unannotated, so it lives only in memory and has no accessor. It starts at -1.
     */
    public int switchState = -1;

    public long getAction() {
        return action;
    }

    public long getDeviceId() {
        return deviceId;
    }
    
    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public long getId() {
        return id;
    }

    public void setAction(long action) {
        this.action = action;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
