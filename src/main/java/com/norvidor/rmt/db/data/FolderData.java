package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A folder of scenes and shortcuts (their folderId). background is the name of its picture file
 * in Settings.FOLDER_ICON_PATH.
 */
public class FolderData implements Serializable {

    private static final long serialVersionUID = -2044873127093846251L;

    @DatabaseField(id = true)
    private long              id;

    @DatabaseField
    private String            background;

    public String getBackground() {
        return background;
    }

    public long getId() {
        return id;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setId(long id) {
        this.id = id;
    }
}
