/*
 * One status entry of a scene, nested in AddSceneParam: command string, delay, device type, MAC,
 * message type and sub-index. fastjson builds JSON keys from these getters, so getDev_type emits
 * "dev_type" and renaming a getter changes the key that getByte writes.
 */
package com.norvidor.rmt.net.data;

public class AddSceneStatusInfo {
    private String cmd;
    private int    delaytime;
    private int    dev_type;
    private String mac;
    private int    msg_type;
    private int    subindex;

    public String getCmd() {
        return cmd;
    }

    public int getDelaytime() {
        return delaytime;
    }

    public int getDev_type() {
        return dev_type;
    }

    public String getMac() {
        return mac;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public int getSubindex() {
        return subindex;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDelaytime(int delaytime) {
        this.delaytime = delaytime;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setSubindex(int subindex) {
        this.subindex = subindex;
    }
}
