/*
 * ORMLite-mapped row that holds a single sceneId under a database-generated id, with plain getters
 * and setters.
 */
package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

public class GoHomeData {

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
