/*
 * Response wrapper whose user_get_response holds a data object listing collections, so the entries
 * sit two levels down.
 */
package com.norvidor.rmt.net.data;

public class XiaMiCollectResult {

    private XiaMiCollectResponse user_get_response;
    
    
    /**
     * This is a non-static inner class, so instances need an enclosing XiaMiCollectResult; data
     * stays null until set.
     */
    public class XiaMiCollectResponse {
        private XiaoMiCollectListInfo data;

        public XiaoMiCollectListInfo getData() {
            return data;
        }

        public void setData(XiaoMiCollectListInfo data) {
            this.data = data;
        }
    }
    
    public XiaMiCollectResponse getUser_get_response() {
        return user_get_response;
    }

    public void setUser_get_response(XiaMiCollectResponse user_get_response) {
        this.user_get_response = user_get_response;
    }
}
