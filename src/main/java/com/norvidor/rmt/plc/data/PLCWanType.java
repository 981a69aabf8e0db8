/*
 * Result carrying the WAN connection type as a String; it extends PLCBaseResult rather than
 * implementing Serializable itself.
 */
package com.norvidor.rmt.plc.data;

/**
 * @Title: PLCWanType.java
 * @Description: 获取Wan口连接类型
 * @field wantype PPPOE=PPPOE拨号，DHCP=自动获取，NOLINK=未连接，NOSERVER=服务器连接失败，UNKNOW=未知
 */

public class PLCWanType extends PLCBaseResult {

    /**
     * Not one of the wantype values the class doc lists; the five constants after it are those
     * values, spelled exactly, UNKNOW included.
     */
    public static final String GET_WAN_TYPE = "GET_WAN_TYPE";
    public static final String PPPOE        = "PPPOE";
    public static final String DHCP         = "DHCP";
    public static final String NOLINK       = "NOLINK";
    public static final String NOSERVER     = "NOSERVER";
    public static final String UNKNOW       = "UNKNOW";
    /**
     * wan口类型
     */
    private String wantype;

    public String getWantype() {
        return wantype;
    }

    public void setWantype(String wantype) {
        this.wantype = wantype;
    }

}
