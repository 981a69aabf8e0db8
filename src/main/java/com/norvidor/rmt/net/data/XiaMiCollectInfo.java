/*
 * One collection entry: an int list_id with a name and a logo string, read and written through
 * plain accessors.
 */
package com.norvidor.rmt.net.data;

public class XiaMiCollectInfo {

    /**
     * list_id defaults to 0, and the strings to null, until set.
     */
    private int    list_id;
    
    private String collect_name;
    private String logo;
    
    public String getCollect_name() {
        return collect_name;
    }
    
    public int getList_id() {
        return list_id;
    }
    
    public String getLogo() {
        return logo;
    }
    
    public void setCollect_name(String collect_name) {
        this.collect_name = collect_name;
    }
    
    public void setList_id(int list_id) {
        this.list_id = list_id;
    }
    
    public void setLogo(String logo) {
        this.logo = logo;
    }
}
