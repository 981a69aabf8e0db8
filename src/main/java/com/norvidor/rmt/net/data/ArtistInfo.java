package com.norvidor.rmt.net.data;

/**
 * An artist found on the online music service.
 */
public class ArtistInfo {

	private long	artist_id;

	private String	artist_name;

	private String	logo;

	public long getArtist_id() {
		return artist_id;
	}

	public String getArtist_name() {
		return artist_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setArtist_id(long artist_id) {
		this.artist_id = artist_id;
	}

	public void setArtist_name(String artist_name) {
		this.artist_name = artist_name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
