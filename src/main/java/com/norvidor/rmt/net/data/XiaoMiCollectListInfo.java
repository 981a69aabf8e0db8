/*
 * Holds the collection entries for a response. The list starts empty and getCollects returns it
 * live, while setCollects may replace it, even with null.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class XiaoMiCollectListInfo {

    private List<XiaMiCollectInfo> collects;

    public XiaoMiCollectListInfo() {
        collects = new ArrayList<XiaMiCollectInfo>();
    }
    
    public List<XiaMiCollectInfo> getCollects() {
        return collects;
    }

    public void setCollects(List<XiaMiCollectInfo> collects) {
        this.collects = collects;
    }
}
