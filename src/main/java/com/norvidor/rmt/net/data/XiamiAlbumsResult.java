/*
 * Response wrapper whose user_get_response holds an album list object; both levels are null until
 * set.
 */
package com.norvidor.rmt.net.data;

public class XiamiAlbumsResult {

    private XiaMiCollectResponse user_get_response;
    
    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * XiamiAlbumsResult.
     */
    public class XiaMiCollectResponse {
        private XiamiAlbumListInfo data;

        public XiamiAlbumListInfo getData() {
            return data;
        }

        public void setData(XiamiAlbumListInfo data) {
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
