package com.norvidor.rmt.plc.data;

import java.util.List;

public class PLCDeviceInfoList {

    private List<PLCDeviceInfo> list;

    public List<PLCDeviceInfo> getList() {
        return list;
    }

    public void setList(List<PLCDeviceInfo> list) {
        this.list = list;
    }

}
