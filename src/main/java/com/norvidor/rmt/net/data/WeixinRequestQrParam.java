/*
 * Request listing the device ids for which codes are requested, with device_num as a separate
 * count string.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class WeixinRequestQrParam {

    private String    device_num;
    private List<String> device_id_list;
    
    public WeixinRequestQrParam() {
        // device_num stays "1" however many ids are added to device_id_list.
        device_num = "1";
        device_id_list = new ArrayList<String>();
    }

    public List<String> getDevice_id_list() {
        return device_id_list;
    }
    public String getDevice_num() {
        return device_num;
    }
    public void setDevice_id_list(List<String> device_id_list) {
        this.device_id_list = device_id_list;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }
}
