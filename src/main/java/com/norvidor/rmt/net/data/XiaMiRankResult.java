/*
 * Response wrapper whose user_get_response holds a list of rank categories; user_get_response is
 * null until set.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class XiaMiRankResult {

    private XiaMiRankResponse user_get_response;

    public class XiaMiRankResponse {
        private List<XiaMiRankTypeInfo> data;

        /**
         * data starts empty, so a response built here yields an empty list rather than null;
         * setData can still replace it with null.
         */
        public XiaMiRankResponse() {
            data = new ArrayList<XiaMiRankTypeInfo>();
        }

        public List<XiaMiRankTypeInfo> getData() {
            return data;
        }

        public void setData(List<XiaMiRankTypeInfo> data) {
            this.data = data;
        }
    }

    public XiaMiRankResponse getUser_get_response() {
        return user_get_response;
    }

    public void setUser_get_response(XiaMiRankResponse user_get_response) {
        this.user_get_response = user_get_response;
    }
}
