/*
 * Response wrapper whose user_get_response holds a list of radio categories; user_get_response
 * itself is null until set.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class XiaMiRadioResult {

    private RadioResponse user_get_response;
    
    public class RadioResponse {
        private List<XiaMiRadioTypeInfo> data;

        /**
         * data starts as an empty list, so a response created here reads as zero categories rather
         * than null.
         */
        public RadioResponse() {
            data = new ArrayList<XiaMiRadioTypeInfo>();
        }
        
        public List<XiaMiRadioTypeInfo> getData() {
            return data;
        }

        public void setData(List<XiaMiRadioTypeInfo> data) {
            this.data = data;
        }
    }
     
    public RadioResponse getUser_get_response() {
        return user_get_response;
    }

    public void setUser_get_response(RadioResponse user_get_response) {
        this.user_get_response = user_get_response;
    }
}
