package com.norvidor.rmt.net.data;

/**
 * An album on the online music service.
 */
public class XiamiAlbumsInfo {

	private long	album_id;

	private String	album_name;

	private String	logo;

	public long getAlbum_id() {
		return album_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setAlbum_id(long album_id) {
		this.album_id = album_id;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
