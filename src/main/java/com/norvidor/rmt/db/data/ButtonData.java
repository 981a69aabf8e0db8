package com.norvidor.rmt.db.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One button of a remote (a SubIRTableData row, through subIRId). The id is assigned by the
 * caller, usually the last id plus one. x and y place a custom button on its page, background is
 * the name of its picture file in the device's IR data folder.
 */
public class ButtonData implements Serializable {

    private static final long serialVersionUID = 3712809741587520147L;

    @DatabaseField(id = true)
    private long              id;

    @DatabaseField
    private long              subIRId;

    @DatabaseField
    private int               index;

    @DatabaseField
    private String            name;

    @DatabaseField
    private float             x;

    @DatabaseField
    private float             y;

    @DatabaseField
    private int               type;

    @DatabaseField
    private int               order;

    @DatabaseField
    private String            background;

    public String getBackground() {
        return background;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public long getSubIRId() {
        return subIRId;
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSubIRId(long subIRId) {
        this.subIRId = subIRId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
