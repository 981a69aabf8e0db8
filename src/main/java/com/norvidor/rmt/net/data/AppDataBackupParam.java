/*
 * Builds the upload URL for an app backup from user, ID and timestamp.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

import java.net.URLEncoder;

public class AppDataBackupParam {

    private String ID;
    private long   timestamp;
    private String user;

    public String getID() {
        return ID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUser() {
        return user;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Only user is URL-encoded (UTF-8), ID goes in as is, and the token is computed from the same
     * timestamp. Any exception, such as a null user, makes this return null.
     */
    public String toUrlString() {
        try {
            return String.format(ApiUrls.UPLOAD_APP_DATA, URLEncoder.encode(user, "utf-8"), ID, timestamp,
                    EncryptUnit.BL_BASE64_SHA1_MD5(timestamp));
        } catch (Exception e) {
        }
        return null;
    }

}
