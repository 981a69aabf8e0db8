/*
 * Builds the byte frames sent to a camera for its rule commands, and parses the camera's replies.
 * Command frames are JSON text behind a "LEN:<length>\n" header. Rule payload bytes go in a
 * separate "SLEN:" frame led by the rule index. Reply parsers turn raw bytes into a string, trim
 * it and map the JSON onto result objects. On a parse failure the Gson parsers return null and
 * getIftttItem returns a partly filled object. No state is kept and every method is static.
 */
package com.norvidor.rmt.udp;

import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.net.data.CameraIFTTT;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.IFTTTCount;
import com.norvidor.rmt.net.data.SerialNumberInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraIFTTTDataTranser {

    /**
     * Builds the addifttt frame: the time window and interval at top level, a trigger block, and a
     * status block that repeats class and value together with device type, command and message
     * type. A JSONException is only printed, so a frame is still returned with whatever fields
     * were put before it.
     */
    public static byte[] setIFTTTNormal(CameraIFTTT ifttt) {

        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("command", "addifttt");
            jsonobj.put("mac", ifttt.getMac());
            jsonobj.put("index", ifttt.getIndex());

            // The rule name is the index as text, e.g. index 3 gives the name "3".
            jsonobj.put("name", ifttt.getIndex() + "");
            jsonobj.put("interval", ifttt.getInterval());
            // Times are zero-padded with fixed seconds: hour 7, minute 5 gives "07:05:00", the
            // form getIftttItem splits back on colons.
            jsonobj.put("starttime", String.format("%02d:%02d:00", ifttt.getStartHour(), ifttt.getStartMin()));
            jsonobj.put("endtime", String.format("%02d:%02d:00", ifttt.getEndHour(), ifttt.getEndMin()));
            JSONObject trigger = new JSONObject();
            trigger.put("mainclass", ifttt.getMainClass());
            trigger.put("subclass", ifttt.getSubClass());
            trigger.put("value", ifttt.getValue());
            jsonobj.put("trigger", trigger);

            JSONObject status = new JSONObject();
            status.put("valid", 1);
            status.put("mainclass", ifttt.getMainClass());
            status.put("subclass", ifttt.getSubClass());
            status.put("value", ifttt.getValue());
            status.put("dev_type", ifttt.getDeviceType());
            status.put("cmd", ifttt.getCmd());
            status.put("msg_type", ifttt.getMsgType());

            jsonobj.put("status", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonobj.toString();
        // The header counts bytes in the default charset, not characters, so a JSON of 120 bytes
        // gives "LEN:120\n" followed by the JSON.
        String headString = "LEN:" + data.getBytes().length + "\n" + data;
        return headString.getBytes();
    }

    /**
     * Frames the raw rule data: the header is "SLEN:" plus the data length plus one for the index
     * byte, then comes the index, then the data. With 10 data bytes the header is "SLEN:11\n" (8
     * bytes), the index sits at offset 8 and the data at offsets 9 to 18.
     */
    public static byte[] setIFTTTData(CameraIFTTT ifttt) {
        // Only the low 8 bits of the index are sent, so index 300 becomes 44.
        byte index = (byte) ifttt.getIndex();
        byte[] datas = ifttt.getData();
        String s = "SLEN:" + (datas.length + 1) + "\n";
        byte[] head = s.getBytes();
        byte[] result = new byte[head.length + datas.length + 5];
        System.arraycopy(head, 0, result, 0, head.length);
        int tempPosi = head.length;
        result[tempPosi] = index;
        System.arraycopy(datas, 0, result, tempPosi + 1, datas.length);
        return result;

    }

    public static byte[] deleteIfttt(int index) {
        JsonObject json = new JsonObject();
        json.addProperty("command", "delifttt");
        json.addProperty("index", index);
        String jsonString = json.toString();
        // Here the length is the string's char count, which equals its byte count as long as the
        // JSON stays ASCII.
        String s = "LEN:" + jsonString.length() + "\n" + jsonString;
        return s.getBytes();
    }

    /**
     * Builds the same delifttt frame as deleteIfttt.
     */
    public static byte[] deleteIftttItem(int index) {
        JsonObject json = new JsonObject();
        json.addProperty("command", "delifttt");
        json.addProperty("index", index);
        String jsonString = json.toString();
        String s = "LEN:" + jsonString.length() + "\n" + jsonString;
        return s.getBytes();
    }

    public static byte[] getIftttCount() {
        JsonObject json = new JsonObject();
        json.addProperty("command", "getifttt_count");
        String jsonString = json.toString();
        String s = "LEN:" + jsonString.length() + "\n" + jsonString;
        return s.getBytes();
    }

    public static byte[] getIftttItem(int index) {
        JsonObject json = new JsonObject();
        json.addProperty("command", "getifttt_item");
        json.addProperty("index", index);
        String jsonString = json.toString();
        String s = "LEN:" + jsonString.length() + "\n" + jsonString;
        return s.getBytes();
    }

    public static SerialNumberInfo getSerialNum(byte[] result) {
        String temp = new String(result);
        // trim drops all leading and trailing chars up to space, zero bytes included, so padding
        // left after the reply in its buffer does not reach the JSON parser.
        temp = temp.trim();
        Gson gson = new Gson();
        SerialNumberInfo snInfo = null;
        try {
            // Any parse failure is printed and null is returned, so callers have to check for
            // null.
            snInfo = gson.fromJson(temp, SerialNumberInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return snInfo;
    }

    public static byte[] getSerialNum() {
        JsonObject json = new JsonObject();
        json.addProperty("command", "get_serial_number");
        String jsonString = json.toString();
        String s = "LEN:" + jsonString.length() + "\n" + jsonString;
        return s.getBytes();
    }

    public static IFTTTCount getIftttCountObj(byte[] result) {
        String temp = new String(result);
        temp = temp.trim();
        Gson gson = new Gson();
        IFTTTCount count = null;
        try {
            count = gson.fromJson(temp, IFTTTCount.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static HttpBaseResult getCode(byte[] result) {
        String temp = new String(result);
        temp = temp.trim();
        Gson gson = new Gson();
        HttpBaseResult base = null;
        try {
            base = gson.fromJson(temp, HttpBaseResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * Parses one stored rule. Class and value come from the status block; the trigger block is not
     * read; the data (what setIFTTTData sent) comes as hex text. On a missing JSON field, the object
     * is returned with only the fields set before it.
     */
    public static CameraIFTTT getIftttItem(byte[] result) {
        String temp = new String(result);
        temp = temp.trim();
        CameraIFTTT ifttt = new CameraIFTTT();
        try {
            JSONObject jsonobj = new JSONObject(temp);
            String macString = jsonobj.getString("mac");
            ifttt.setMac(macString);
            int index = jsonobj.getInt("index");
            ifttt.setIndex(index);

            int interval = jsonobj.getInt("interval");
            ifttt.setInterval(interval);


            String starttime = jsonobj.getString("starttime");
            // "07:05:00" splits into 07, 05 and 00; the seconds part is ignored.
            String[] times = starttime.split(":");
            ifttt.setStartHour(Integer.parseInt(times[0]));
            ifttt.setStartMin(Integer.parseInt(times[1]));

            String endtime = jsonobj.getString("endtime");
            String[] endtimes = endtime.split(":");
            ifttt.setEndHour(Integer.parseInt(endtimes[0]));
            ifttt.setEndMin(Integer.parseInt(endtimes[1]));

            JSONObject status = jsonobj.getJSONObject("status");
            int mainclass = status.getInt("mainclass");
            ifttt.setMainClass(mainclass);
            int subclass = status.getInt("subclass");
            ifttt.setSubClass(subclass);
            int devType = status.getInt("dev_type");
            ifttt.setDeviceType(devType);
            String cmd = status.getString("cmd");
            ifttt.setCmd(cmd);
            int value = status.getInt("value");
            ifttt.setValue(value);
            ifttt.setMsgType(status.getInt("msg_type"));
            ifttt.setData(CommonUnit.parseStringToByte(jsonobj.getString("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ifttt;
    }

}
