/*
 * Fetches S1 sensor descriptions from a cloud endpoint through an AES HTTP accessor, and also
 * parses scanned codes and keeps a file cache. Scan strings become S1GetSensorParam objects, and a
 * list of params is flattened into a query string. That string also keys running downloads, so
 * repeated requests share one download. getS1CloudSensorInfo checks a per-sensor JSON file first;
 * otherwise it downloads, saves the first returned entry to that file and passes it on.
 * getMasterSensorState turns a raw value into display text using the master sub-sensor's
 * description.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.broadlink.blnetworkdataparse.S1SensorInfo;

import com.alibaba.fastjson.JSON;
import com.norvidor.rmt.net.BLAesHttpAccessor;
import com.norvidor.rmt.net.DataParseUtils;
import com.norvidor.rmt.net.data.S1BaseHeader;
import com.norvidor.rmt.net.data.S1CloudSensorInfo;
import com.norvidor.rmt.net.data.S1CloudSubSensorInfo;
import com.norvidor.rmt.net.data.S1GetSensorInfoResult;
import com.norvidor.rmt.net.data.S1GetSensorParam;
import com.norvidor.rmt.udp.Other;
import com.google.gson.Gson;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class S1SensorUnit {

    private BLAesHttpAccessor mBlAesHttpAccessor;

    /**
     * Keyed by the flattened param string; a task adds itself in onPreExecute and removes itself
     * in onPostExecute.
     */
    private Map<String, DowloadSensorInfoTask> mTaskManager = new HashMap<String, S1SensorUnit.DowloadSensorInfoTask>();

    /**
     * Gson reads the cached files, while saveSensorInfoToLoaclFile writes them with fastjson.
     */
    private Gson mGson;

    public S1SensorUnit(Context context) {
        mBlAesHttpAccessor = new BLAesHttpAccessor(context);
        mGson = new Gson();
    }

    /**
     * 下载组合传感器数据
     */
    class DowloadSensorInfoTask extends AsyncTask<Void, Void, S1GetSensorInfoResult> {

        private String key;

        private OnLoadListener onLoadListener;

        public DowloadSensorInfoTask(
                String key,
                OnLoadListener onLoadListener
                ) {
            this.key = key;
            this.onLoadListener = onLoadListener;
        }

        @Override
        protected S1GetSensorInfoResult doInBackground(Void... params) {
            // Runs on a background thread with the already-flattened key as the request string.
            return downloadSensorInfo(key);
        }

        @Override
        protected void onPostExecute(S1GetSensorInfoResult result) {
            super.onPostExecute(result);
            // Removing the key before calling the listener means a listener that asks again starts
            // a new download.
            mTaskManager.remove(key);
            // The listener runs even with a null result, so the listeners chained in
            // downLoadSingleSensor must handle null.
            onLoadListener.onLoad(result);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the thread calling execute(), so the key is registered before
            // downLoadSingleSensor returns and a second identical call finds it.
            mTaskManager.put(key, this);
        }
    }

    public interface OnLoadListener {
        public void onLoad(S1GetSensorInfoResult result);
    }

    public interface OnLoadSensorInfoListener {
        public void onLoad(S1CloudSensorInfo info);
    }

    /**
     * 将传感器参数拼接为请求字符串
     *
     * @param param
     * @return String
     */
    private String getParamString(List<S1GetSensorParam> param) {
        // Each param's non-null fields, in the order DataParseUtils.getFields returns them, become
        // name=value pairs joined by "&", with params separated by "#", e.g. {vendorID=1,
        // productID=2} and {vendorID=3} give "vendorID=1&productID=2#vendorID=3".
        String paramString = new String();
        try {
            for (S1GetSensorParam s1GetSensorParam : param) {
                List<Field> fieldList = DataParseUtils.getFields(s1GetSensorParam.getClass(),
                        Object.class);
                for (Field field : fieldList) {
                    field.setAccessible(true);
                    if (field.get(s1GetSensorParam) != null) {
                        paramString += field.getName();
                        paramString += "=";
                        paramString += field.get(s1GetSensorParam);
                        paramString += "&";
                    }
                }
                // Drops the trailing "&" of this param before appending its "#" separator; the
                // final "#" is removed at return.
                paramString = paramString.substring(0, paramString.length() - 1);
                paramString += "#";
            }

        } catch (Exception e) {
        }
        return paramString.substring(0, paramString.length() - 1).toString();
    }

    /**
     * 单个扫码条码信息时 获取ID、型号等信息
     *
     * @param scanInfo
     * @return S1GetSensorParam
     */
    public static S1GetSensorParam splitBarcodeInfo(String scanInfo) {
        // Accepts only a 16-character string containing "BL" after upper-casing; characters 4-6
        // and 6-8 are parsed as hex (e.g. "1A" gives 26) and characters 8-16 go through
        // Other.hexto10. Any other input returns null.
        S1GetSensorParam param = null;
        scanInfo = scanInfo.toUpperCase();
        try {
            if (scanInfo.contains("BL")
                    && scanInfo.length() == 16) {
                param = new S1GetSensorParam();
                param.setVendorID(Integer.parseInt(scanInfo.substring(4, 6), 16));
                param.setProductID(Integer.parseInt(scanInfo.substring(6, 8), 16));
                param.setDeviceID(Other.hexto10(scanInfo.substring(8, 16)));
            }
        } catch (Exception e) {
            // A parse failure is logged and turned into a null result rather than thrown.
            Log.e("Broadlink split Qr info Error->", e.getMessage(), e);
            param = null;
        }
        return param;
    }

    /**
     * 扫描二维码时 获取对应二维码的条码信息
     *
     * @param qrString
     * @return List<S1GetSensorParam>
     */
    public static List<S1GetSensorParam> splitQrcodeInfo(String qrString) {
        // Each "-"-separated part is parsed on its own and invalid parts are dropped, so the list
        // may be shorter than the number of parts or empty.
        String[] array = qrString.split("-");
        List<S1GetSensorParam> list = new ArrayList<S1GetSensorParam>();
        for (int i = 0; i < array.length; i++) {
            S1GetSensorParam param = splitBarcodeInfo(array[i]);
            if (param != null) {
                list.add(param);
            }
        }
        return list;
    }

    /**
     * 异步下载传感器数据
     *
     * @param params
     * @param onLoadListener
     */
    public void downLoadSingleSensor(final List<S1GetSensorParam> params,
            final OnLoadListener onLoadListener) {
        // If the same request is already in flight, this call starts no new download and its
        // listener is called after the earlier listeners when that download finishes.
        String paramStr = getParamString(params);
        // 是否已经在下载列表中
        if (!mTaskManager.containsKey(paramStr)) {
            // The new task registers itself under paramStr in onPreExecute, so this method doesn't
            // put it in the map itself.
            new DowloadSensorInfoTask(paramStr, onLoadListener).execute();
        } else {
            final DowloadSensorInfoTask task = mTaskManager.get(paramStr);
            final OnLoadListener previous = task.onLoadListener;
            // Wraps the task's listener; with callers A, B and C the task ends up calling ((A then
            // B) then C) with the same result.
            task.onLoadListener = new OnLoadListener() {
                @Override
                public void onLoad(S1GetSensorInfoResult result) {
                    previous.onLoad(result);
                    onLoadListener.onLoad(result);
                }
            };
        }
    }

    /**
     * 下载多个传感器数据
     *
     * @param paramStr
     * @return S1GetSensorInfoResult
     */
    public S1GetSensorInfoResult downloadSensorInfo(String paramStr) {
        // Takes an already-flattened request string; this is the overload the background task
        // uses.
        String url = "http://192.168.1.81:80/sensor/getinfo";
        S1BaseHeader header = new S1BaseHeader();
        return mBlAesHttpAccessor.execute(url, header, paramStr, S1GetSensorInfoResult.class);
    }

    /**
     * 下载多个传感器数据
     *
     * @param param
     * @return S1GetSensorInfoResult
     */
    public S1GetSensorInfoResult downloadSensorInfo(List<S1GetSensorParam> param) {
        // Flattens the list here with getParamString; the request runs on the calling thread.
        String url = "http://192.168.1.81:80/sensor/getinfo";

        S1BaseHeader header = new S1BaseHeader();
        return mBlAesHttpAccessor.execute(url, header, getParamString(param),
                S1GetSensorInfoResult.class);
    }

    /**
     * 获取主传感器名称及数值
     *
     * @param subInfoList
     * @param subValue
     * @return String
     */
    public String getMasterSensorState(List<S1CloudSubSensorInfo> subInfoList, int subValue) {
        // Uses the first sub-sensor with master equal to 1: a "cont" type returns the value plus
        // its unit (e.g. 25 and "%" give "25%"), other types return the name of the data entry
        // whose value equals subValue. No match or a parse error yields null.
        try {
            for (S1CloudSubSensorInfo info : subInfoList) {
                if (Integer.parseInt(info.getMaster()) == 1) {
                    if (info.getType().equals("cont")) {
                        return subValue + info.getUnit();
                    } else {
                        if (info.getData() != null) {
                            for (S1CloudSubSensorInfo.DataInfo dataInfo : info.getData()) {
                                if (Integer.parseInt(dataInfo.getValue()) == subValue) {
                                    return dataInfo.getName();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用传感器信息请求接口获取S1传感器信息
     *
     * @param s1sensorInfo
     * @param onLoadSensorInfoListener
     */
    public void getS1CloudSensorInfo(S1SensorInfo s1sensorInfo,
            final OnLoadSensorInfoListener onLoadSensorInfoListener) {
        // The cache file name is the vendor, product and device ids written as decimal strings and
        // joined with no separator; saveSensorInfoToLoaclFile builds the same path.
        String json = FileUtils.getStringByFile(Settings.S1_PATH + File.separator
                        + String.valueOf(s1sensorInfo.getVendor_id()) + s1sensorInfo.getProduct_id()
                        + s1sensorInfo.getDevice_id());

        // 分析本地缓存
        if (json != null) {
            // A cache hit calls the listener synchronously and skips the network.
            onLoadSensorInfoListener.onLoad(mGson.fromJson(json, S1CloudSensorInfo.class));
            return;
        }

        // 得到云端传感器信息
        List<S1GetSensorParam> paramList = new ArrayList<S1GetSensorParam>();
        S1GetSensorParam sensorParam = new S1GetSensorParam();
        sensorParam.setDeviceID(s1sensorInfo.getDevice_id());
        sensorParam.setProductID(s1sensorInfo.getProduct_id());
        sensorParam.setVendorID(s1sensorInfo.getVendor_id());
        paramList.add(sensorParam);
        downLoadSingleSensor(paramList, new OnLoadListener() {
            @Override
            public void onLoad(S1GetSensorInfoResult result) {
                // Null, non-200 or listless results end here without calling the caller's
                // listener.
                if (result == null || result.getCode() != 200 || result.getList() == null) {
                    return;
                }
                try {
                    // Only the first returned entry is used; an empty list throws and is only
                    // logged.
                    final S1CloudSensorInfo sensorInfo = result.getList().get(0);
                    // 下载搜的传感器信息 存放到本地
                    saveSensorInfoToLoaclFile(sensorInfo);
                    // The listener is called after the file is written, so a later call for the
                    // same sensor is served from the cache.
                    onLoadSensorInfoListener.onLoad(sensorInfo);
                } catch (Exception e) {
                    Log.e("download sensor info err", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 保存S1传感器信息到本地文件
     *
     * @param info
     */
    public void saveSensorInfoToLoaclFile(S1CloudSensorInfo info) {
        // Serialised with fastjson, while getS1CloudSensorInfo reads the file back with Gson, so
        // the two libraries must agree on the field names.
        String json = JSON.toJSONString(info);
        FileUtils.saveStringToFile(
                json,
                Settings.S1_PATH + File.separator + String.valueOf(info.getVendor_id())
                        + info.getProduct_id() + info.getDevice_id());
    }
}
