/*
 * ORMLite row for a timer attached to a scene, holding an hour, a minute, a weeks byte array, an
 * enable value and a name. The class only holds values and checks no ranges for hour or min. It is
 * serializable with a fixed serialVersionUID.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SceneTimerData implements Serializable {

    private static final long             serialVersionUID = 1286370265480804723L;

    @DatabaseField(generatedId = true)
    private long                          id;

    @DatabaseField
    private long                          sceneId;

    @DatabaseField
    private int                           hour;

    @DatabaseField
    private int                           min;

    /**
     * Starts as seven zero bytes. setWeeks can store an array of any length or null, and getWeeks
     * returns the stored array itself rather than a copy.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[]                        weeks            = new byte[7];

    /**
     * The constructor sets this to 1 on new objects. A loaded row then replaces it with its stored
     * value.
     */
    @DatabaseField
    private int                           enable;

    /**
     * Unlike the names in the other records here, this one has no default and stays null until it
     * is set.
     */
    @DatabaseField
    private String                        name;

    public SceneTimerData() {
        enable = 1;
    }
    
    public int getEnable() {
        return enable;
    }

    public int getHour() {
        return hour;
    }

    public long getId() {
        return id;
    }

    public int getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public long getSceneId() {
        return sceneId;
    }

    public byte[] getWeeks() {
        return weeks;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public void setWeeks(byte[] weeks) {
        this.weeks = weeks;
    }
}
