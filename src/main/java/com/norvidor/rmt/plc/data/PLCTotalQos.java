/*
 * Holds an overall bandwidth limit: an on/off flag plus download and upload caps. The fields are
 * ints, so any unit conversion and rounding the class doc mentions must happen before the setters
 * are called.
 */
package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * @Title: PLCTotalQos.java
 * @Description: 将单位换成KBps然后取整
 */

public class PLCTotalQos implements Serializable {
    //enable 是指开关是开启的还是关闭的。
    private int enable;
    //downStream 是指下载带宽上限
    private int downstream;
    //upStream 是指上传带宽上限

    private int upstream;

    public int getDownstream() {
        return downstream;
    }

    public int getEnable() {
        return enable;
    }

    public int getUpstream() {
        return upstream;
    }

    public void setDownstream(int downstream) {
        this.downstream = downstream;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setUpstream(int upstream) {
        this.upstream = upstream;
    }

    private static final long serialVersionUID = 5247902673497396450L;

}
