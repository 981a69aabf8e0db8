package com.norvidor.rmt.common;

import com.google.gson.Gson;
import com.norvidor.rmt.net.DataParseUtils;
import com.norvidor.rmt.net.JSONAccessor;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls the online music API (Taobao open platform style): a GET with the API method, the app
 * key, a timestamp, format json, version 2.0, md5 signing and the fields of an optional parameter
 * object; sign is the upper-case hex MD5 of APP_SECRET, every parameter name followed by its value
 * in name order, and APP_SECRET again. The JSON reply is parsed into the caller's class and, when
 * asked, also saved as a file.
 */
public class TaobaoUtil {

    private static final String MUSIC_URL  = "http://music.example/router/rest";

    private static final String APP_KEY    = "YOUR_TAOBAO_APP_KEY";

    private static final String APP_SECRET = "YOUR_TAOBAO_APP_SECRET";

    private boolean             mSaveFile;

    private String              mSavePath;

    private String              mSaveName;

    /**
     * When save is true, the raw reply of the next calls is written to path/name.
     */
    public void setSaveFile(boolean save, String path, String name) {
        mSaveFile = save;
        mSavePath = path;
        mSaveName = name;
    }

    public <T> T getResult(String method, Class<T> clazz) {
        return getResult(null, method, clazz);
    }

    /**
     * The reply of method for the non-null fields of param, or null when the call or the parse
     * fails.
     */
    public <T> T getResult(Object param, String method, Class<T> clazz) {
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("method", method);
            params.put("app_key", APP_KEY);
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("format", "json");
            params.put("v", "2.0");
            params.put("sign_method", "md5");
            if (param != null) {
                List<Field> fields = DataParseUtils.getFields(param.getClass(), Object.class);
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.get(param) != null) {
                        params.put(field.getName(), String.valueOf(field.get(param)));
                    }
                }
            }
            StringBuilder sign = new StringBuilder(APP_SECRET);
            StringBuilder url = new StringBuilder(MUSIC_URL);
            char separator = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sign.append(entry.getKey()).append(entry.getValue());
                url.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
            sign.append(APP_SECRET);
            url.append("&sign=").append(md5(sign.toString()));

            String reply = new JSONAccessor(null, 2).execute(url.toString(), null, String.class);
            if (reply == null) {
                return null;
            }
            if (mSaveFile) {
                FileUtils.saveStringToFile(reply, mSavePath + File.separator + mSaveName);
            }
            return new Gson().fromJson(reply, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return CommonUnit.parseData(digest).toUpperCase();
    }
}
