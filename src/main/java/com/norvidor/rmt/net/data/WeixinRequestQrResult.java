/*
 * Result of a code request: an errcode, a device count string and a list of per-device entries,
 * each pairing a device id with a ticket.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class WeixinRequestQrResult {

    private List<QrInfo>    code_list;
    private String          device_num;
    private int             errcode;   
    
    /**
     * This is a non-static inner class, so each QrInfo instance is bound to an enclosing
     * WeixinRequestQrResult and cannot be created without one.
     */
    public class QrInfo {
        private String device_id;
        private String ticket;
        
        public String getDevice_id() {
            return device_id;
        }
        public String getTicket() {
            return ticket;
        }
        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
        
    }
    
    public WeixinRequestQrResult() {
        // The list starts empty, so getCode_list returns null only if setCode_list was given null.
        code_list = new ArrayList<QrInfo>();
    }
    
    public List<QrInfo> getCode_list() {
        return code_list;
    }

    public String getDevice_num() {
        return device_num;
    }

    public int getErrcode() {
        return errcode;
    }

    
    public void setCode_list(List<QrInfo> code_list) {
        this.code_list = code_list;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
