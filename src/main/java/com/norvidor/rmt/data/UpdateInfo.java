package com.norvidor.rmt.data;

/**
 * The update server's version.html reply, read by Gson: the newest app version number, the
 * address of its apk and the change notes in Chinese (updates), English, Japanese and traditional
 * Chinese.
 */
public class UpdateInfo {

    private int    version;

    private String url;

    private String updates;

    private String en_updates;

    private String jp_updates;

    private String zh_hant_updates;

    public String getEn_updates() {
        return en_updates;
    }

    public String getJp_updates() {
        return jp_updates;
    }

    public String getUpdates() {
        return updates;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public String getZh_hant_updates() {
        return zh_hant_updates;
    }
}
