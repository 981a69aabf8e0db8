/*
 * Serializable holder for a name, a pbType code, a source and a URL.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class BindSoureInfo implements Serializable{

    /**
     * Fixed, so serialized instances stay compatible across builds while the fields stay
     * compatible; change it only when the serialized form must break.
     */
    private static final long serialVersionUID = 5755508333099092377L;
    private String name;
    private int pbType;
    private String source;
    private String url;

    public String getName() {
        return name;
    }

    public int getPbType() {
        return pbType;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPbType(int pbType) {
        this.pbType = pbType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
