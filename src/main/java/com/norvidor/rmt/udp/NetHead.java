/*
 * Holds the fields of a packet header as strings and concatenates them in a fixed order into one
 * header string. Each field starts at a zero-filled default of fixed width, and all fields are
 * public so callers overwrite them before building the string.
 */
package com.norvidor.rmt.udp;

/**
 * @Title: NetHead.java
 * @Package com.norvidor.rmt.udp
 * @Description:
 */
public class NetHead {
    
    public static final String   DEFAULT_MAGIC            = "0000000000000000";
    public static final String   DEFAULT_CLIENT           = "00000000000000000000000000000000";
    public static final String   DEFAULT_IP               = "00000000";
    public static final String   DEFAULT_PORT             = "0000";
    public static final String   DEFAULT_PORT_UN_USERRD   = "0000";
    public static final String   DEFAULT_CHECKSUM         = "0000";
    public static final String   DEFAULT_STATUS           = "0000";
    public static final String   DEFAULT_DEVICE_TYPE      = "0000";
    public static final String   DEFAULT_MSG_TYPE         = "0000";
    public static final String   DEFAULT_SUB_DEVICE       = "0000";
    public static final String   DEFAULT_MAC              = "000000000000";


    /**
     * No separator or padding is added when the string is built. A value of a different length
     * from its default therefore shifts every later field in getNetHeadString.
     */
    public String                magic                    = DEFAULT_MAGIC;
    public String                client                   = DEFAULT_CLIENT;
    public String                localIp                  = DEFAULT_IP;
    public String                localPort                = DEFAULT_PORT;
    public String                portUnUser               = DEFAULT_PORT_UN_USERRD;
    public String                checksum                 = DEFAULT_CHECKSUM;
    public String                status                   = DEFAULT_STATUS;
    public String                device_type              = DEFAULT_DEVICE_TYPE;
    public String                msg_type                 = DEFAULT_MSG_TYPE;
    public String                sub_device               = DEFAULT_SUB_DEVICE;
    public String                mac                      = DEFAULT_MAC;

    /**
     * Constructor
     */
    public NetHead() {
    }
    
    public String getNetHeadString() {
        // This order fixes the layout. With all defaults the result is 96 characters: 16 + 32 + 8
        // + 7 × 4 + 12.
        return new StringBuilder().append(magic).append(client).append(localIp).append(localPort)
                .append(portUnUser).append(checksum).append(status).append(device_type).append(msg_type)
                .append(sub_device).append(mac).toString();
    }
}
