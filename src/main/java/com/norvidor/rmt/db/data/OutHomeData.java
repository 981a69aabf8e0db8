/*
 * ORMLite row with the same shape as the other scene link: a generated id plus one sceneId column.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

public class OutHomeData {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long sceneId;

    public long getId() {
        return id;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }


}
