package com.norvidor.rmt.plc.data;

/**
 * Sets the total bandwidth control.
 */
public class PLCSetQosParam extends PLCBaseParam {

    private int enable;

    /**
     * Total upstream in kbit/s.
     */
    private int upStream;

    /**
     * Total downstream in kbit/s.
     */
    private int downStream;

    public PLCSetQosParam(String cmd, String auth) {
        super(cmd, auth);
    }

    public int getEnable() {
        return enable;
    }

    public int getUpStream() {
        return upStream;
    }

    public int getDownStream() {
        return downStream;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setUpStream(int upStream) {
        this.upStream = upStream;
    }

    public void setDownStream(int downStream) {
        this.downStream = downStream;
    }

}
