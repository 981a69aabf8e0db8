package com.norvidor.rmt.plc.data;

import java.util.List;

public class PLCPlugInfoList {

    private List<PLCPlugInfo> list;

    public List<PLCPlugInfo> getList() {
        return list;
    }

    public void setList(List<PLCPlugInfo> list) {
        this.list = list;
    }

}
