/*
 * Query parameters for listing collections; the constructor presets page, limit and type and
 * leaves the session string null.
 */
package com.norvidor.rmt.net.data;

public class XiamiMyCollectParam {

    private int page;
    private int limit;
    /**
     * 查询类型
     */
    private int type;
    private String session;

    /**
     * The defaults are page 1, limit 50 and type 2. Setters accept any int without range checks,
     * and session must be set separately.
     */
    public XiamiMyCollectParam() {
        page = 1;
        limit = 50;
        type = 2;
    }

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public String getSession() {
        return session;
    }

    public int getType() {
        return type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setType(int type) {
        this.type = type;
    }
}
