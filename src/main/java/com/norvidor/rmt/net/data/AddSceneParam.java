/*
 * Scene request holding a command, an index, a name and lists of status and code entries, with
 * getByte producing a length-prefixed JSON frame.
 */
package com.norvidor.rmt.net.data;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class AddSceneParam {
    private String command;
    private int    index;
    private String name;
    private List<AddSceneStatusInfo> status;
    private List<AddSceneCodeInfo> code;

    /**
     * Serializes the argument, not this, with fastjson and prefixes "LEN:<n>\n", where n is the
     * JSON's byte count in the platform charset. A 42-byte JSON gives "LEN:42\n" followed by the
     * JSON. Both parts use the same charset, so the count matches the body.
     */
    public byte[] getByte(AddSceneParam info) {
        byte[] result = null;
        String jsonStrig = JSON.toJSONString(info);
        String dataSize = "LEN:" + jsonStrig.getBytes().length + "\n";
        result = (dataSize + jsonStrig).getBytes();
        return result;
    }

    public List<AddSceneCodeInfo> getCode() {
        return code;
    }

    public String getCommand() {
        return command;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<AddSceneStatusInfo> getStatus() {
        return status;
    }

    public void setCode(List<AddSceneCodeInfo> code) {
        this.code = code;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(List<AddSceneStatusInfo> status) {
        this.status = status;
    }
}
