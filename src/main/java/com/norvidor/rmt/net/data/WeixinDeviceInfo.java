/*
 * Describes one device entry for an authorization request. Every field is a String, including
 * those holding numeric-looking settings. The constructor presets all fields except id, so a fresh
 * instance has non-null values everywhere but id.
 */
package com.norvidor.rmt.net.data;

public class WeixinDeviceInfo {
    
    private String auth_key;
    private String auth_ver;
    private String close_strategy;
    private String conn_strategy;
    private String connect_protocol;
    private String crypt_method;
    /**
     * id has no default and stays null until setId is called, unlike every other field here.
     */
    private String id;
    private String mac;
    
    /**
     * Numeric settings are stored as text, so callers pass strings such as "1" rather than ints.
     * auth_key and mac start empty rather than null.
     */
    public WeixinDeviceInfo() {
        connect_protocol = "4";
        auth_key = "";
        mac = "";
        close_strategy = "1";
        conn_strategy = "1";
        crypt_method = "0";
        auth_ver = "0";
    }
    
    public String getAuth_key() {
        return auth_key;
    }
    
    public String getAuth_ver() {
        return auth_ver;
    }
    
    public String getClose_strategy() {
        return close_strategy;
    }
    
    public String getConn_strategy() {
        return conn_strategy;
    }
    
    public String getConnect_protocol() {
        return connect_protocol;
    }
    
    public String getCrypt_method() {
        return crypt_method;
    }
    
    public String getId() {
        return id;
    }
    
    public String getMac() {
        return mac;
    }
    
    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }
    
    public void setAuth_ver(String auth_ver) {
        this.auth_ver = auth_ver;
    }
    
    public void setClose_strategy(String close_strategy) {
        this.close_strategy = close_strategy;
    }
    
    public void setConn_strategy(String conn_strategy) {
        this.conn_strategy = conn_strategy;
    }
    
    public void setConnect_protocol(String connect_protocol) {
        this.connect_protocol = connect_protocol;
    }
    
    public void setCrypt_method(String crypt_method) {
        this.crypt_method = crypt_method;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setMac(String mac) {
        this.mac = mac;
    }
}
