/*
 * Request body listing devices to authorize, with a count string kept beside the list.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class WeixinDeviceAuthorizeParam {

    private List<WeixinDeviceInfo> device_list;
    private String                 device_num;

    public WeixinDeviceAuthorizeParam() {
        // device_num starts at "1" and is never derived from device_list, so adding entries leaves
        // it unchanged until setDevice_num is called.
        device_num = "1";
        device_list = new ArrayList<WeixinDeviceInfo>();
    }

    public List<WeixinDeviceInfo> getDevice_list() {
        return device_list;
    }

    public String getDevice_num() {
        return device_num;
    }

    public void setDevice_list(List<WeixinDeviceInfo> device_list) {
        this.device_list = device_list;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }
}
