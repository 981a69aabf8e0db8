package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A scene: its steps are SceneContentData rows with its id as sceneId. background is the name of
 * its picture file in Settings.SCENE_ICON_PATH. The id is assigned by the caller.
 */
public class SceneData implements Serializable {

    private static final long serialVersionUID = 8419630751472015853L;

    @DatabaseField(id = true)
    private long              id;

    @DatabaseField
    private String            name;

    @DatabaseField
    private long              order;

    @DatabaseField
    private String            background;

    @DatabaseField
    private long              folderId;

    public String getBackground() {
        return background;
    }

    public long getFolderId() {
        return folderId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return name;
    }
}
