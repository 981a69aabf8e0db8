/*
 * Holds the WiFi on/off state read from the device as a single int, serializable for passing
 * between components; it reads 0 until set.
 */
package com.norvidor.rmt.plc.data;

import java.io.Serializable;

/**
 * @Title: PLCWlanEnable.java
 * @Description: 获取wifi的开关状态
 * @field wl_en 1表示开启，0表示关闭
 */

public class PLCWlanEnable implements Serializable {

    private int wl_en;

    public int getWl_en() {
        return wl_en;
    }

    public void setWl_en(int wl_en) {
        this.wl_en = wl_en;
    }

    private static final long serialVersionUID = -9027179723835752430L;
}
