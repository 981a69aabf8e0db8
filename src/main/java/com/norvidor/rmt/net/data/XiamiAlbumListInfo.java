/*
 * Holds the list of album entries; it starts empty, and getAlbums returns the live list so callers
 * can add to it directly.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class XiamiAlbumListInfo {

    private List<XiamiAlbumsInfo> albums;
    
    public XiamiAlbumListInfo() {
        albums = new ArrayList<XiamiAlbumsInfo>();
    }

    public List<XiamiAlbumsInfo> getAlbums() {
        return albums;
    }

    public void setAlbums(List<XiamiAlbumsInfo> albums) {
        this.albums = albums;
    }
}
