package com.norvidor.rmt.plc.data;

import java.util.List;

public class PLCBlackInfoList {

    private List<PLCBlackInfo> list;

    public List<PLCBlackInfo> getList() {
        return list;
    }

    public void setList(List<PLCBlackInfo> list) {
        this.list = list;
    }

}
