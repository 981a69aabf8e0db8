/*
 * Timestamp and token pair that are set independently; unlike BaseParam, nothing here derives the
 * token from the timestamp.
 */
package com.norvidor.rmt.net.data;

public class BaseHeadParam {

    private long timestamp;
    private String token;

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setToken(String token) {
        this.token = token;
    }
}
