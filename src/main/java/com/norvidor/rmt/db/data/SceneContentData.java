/*
 * ORMLite row for one step of a scene: the device, the action, its order within sceneId, a delay
 * and a name. Alongside the stored columns it keeps an execution state in memory, using the
 * EXECUT_* codes, and that state is never written to the database.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SceneContentData implements Serializable {

    private static final long serialVersionUID = -771203624832327188L;

    /**
     * Codes for the in-memory execution field. The constructor starts every object at 0.
     */
    public final static int    EXECUT_NONE     = 0;

    public final static int    EXECUT_ING      = 1;

    public final static int    EXECUT_FIAL     = 2;

    public final static int    EXECUT_SUCCESS  = 3;

    @DatabaseField(generatedId = true)
    private long               id;

    @DatabaseField
    private long               action;

    @DatabaseField
    private long               sceneId;

    @DatabaseField
    private int                order;

    @DatabaseField
    private int                delay;

    @DatabaseField
    private long               deviceId;

    @DatabaseField
    private String             name         = "";

    private int                execution;
    
    /**
     * ORMLite builds loaded rows through this constructor, so 500 lasts only until the stored
     * delay is set over it. New steps keep 500 unless it is changed.
     */
    public SceneContentData() {
        delay = 500;
        execution = EXECUT_NONE;
    }

    public long getAction() {
        return action;
    }

    public int getDelay() {
        return delay;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getExecution() {
        return execution;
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

    public long getSceneId() {
        return sceneId;
    }

    public void setAction(long action) {
        this.action = action;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setExecution(int execution) {
        this.execution = execution;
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

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }
}
