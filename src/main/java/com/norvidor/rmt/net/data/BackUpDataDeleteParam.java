/*
 * Builds the delete URL for a cloud backup.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

public class BackUpDataDeleteParam {
    private String Openid;
    private String pathname;
    private long timestamp;

    public String getOpenid() {
        return Openid;
    }

    public String getPathname() {
        return pathname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Fills in pathname, Openid, timestamp and a token derived from that timestamp, in that order.
     * Unlike AppDataBackupParam, nothing is URL-encoded and exceptions are not caught.
     */
    public String getUrlString() {
        return String.format(ApiUrls.DELETE_CLOUD_BACK, pathname, Openid, timestamp,
                EncryptUnit.BL_BASE64_SHA1_MD5(timestamp));
    }

    public void setOpenid(String Openid) {
        this.Openid = Openid;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
