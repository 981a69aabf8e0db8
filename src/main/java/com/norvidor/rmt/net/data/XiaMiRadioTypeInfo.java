/*
 * One radio category: an int id, a name and the list of radios in it.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class XiaMiRadioTypeInfo {

    private int                  type_id;
    private String               type_name;
    private List<XiaMiRadioInfo> radios;

    public XiaMiRadioTypeInfo() {
        // radios starts empty rather than null; getRadios hands out the live list, so additions
        // through it change this object.
        radios = new ArrayList<XiaMiRadioInfo>();
    }

    public List<XiaMiRadioInfo> getRadios() {
        return radios;
    }

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setRadios(List<XiaMiRadioInfo> radios) {
        this.radios = radios;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
