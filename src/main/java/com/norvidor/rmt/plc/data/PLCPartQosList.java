package com.norvidor.rmt.plc.data;

import java.util.List;

public class PLCPartQosList {

    private List<PLCPartQos> list;

    public List<PLCPartQos> getList() {
        return list;
    }

    public void setList(List<PLCPartQos> list) {
        this.list = list;
    }

}
