/*
 * Wraps a list of WiFi timer entries; the list stays null until setList is called, and setList
 * stores the given list itself.
 */
package com.norvidor.rmt.plc.data;

import java.util.List;

public class PLCWifiTimerInfoList {

    private List<PLCWifiTimerInfo> list;

    public List<PLCWifiTimerInfo> getList() {
        return list;
    }

    public void setList(List<PLCWifiTimerInfo> list) {
        this.list = list;
    }

}
