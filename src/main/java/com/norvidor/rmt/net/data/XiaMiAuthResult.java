/*
 * Serializable authorization result holding an access token, a refresh token and a user id and
 * nickname, all strings with plain accessors.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class XiaMiAuthResult implements Serializable {

    /**
     * Keep this fixed while the fields stay compatible; changing it makes earlier serialized
     * results fail to deserialize.
     */
    private static final long serialVersionUID = -7016841280002407317L;

    private String            access_token;
    private String            refresh_token;
    /**
     * The user id is held as a String, so a numeric id is kept as text.
     */
    private String            taobao_user_id;
    private String            taobao_user_nick;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getTaobao_user_id() {
        return taobao_user_id;
    }

    public String getTaobao_user_nick() {
        return taobao_user_nick;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setTaobao_user_id(String taobao_user_id) {
        this.taobao_user_id = taobao_user_id;
    }

    public void setTaobao_user_nick(String taobao_user_nick) {
        this.taobao_user_nick = taobao_user_nick;
    }
}
