/*
 * Response wrapper whose user_get_response carries a XiamiSongList in its data field; both are
 * null until set.
 */
package com.norvidor.rmt.net.data;

public class XiamiArtistResult {
    private XiaMiCollectResponse user_get_response;
    
    /**
     * This is a non-static inner class bound to an enclosing XiamiArtistResult instance.
     */
    public class XiaMiCollectResponse {
        private XiamiSongList data;

        public XiamiSongList getData() {
            return data;
        }

        public void setData(XiamiSongList data) {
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
