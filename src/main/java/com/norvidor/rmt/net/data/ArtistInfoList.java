package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Artists of a search reply.
 */
public class ArtistInfoList {

	private List<ArtistInfo>	artists;

	public ArtistInfoList() {
		artists = new ArrayList<ArtistInfo>();
	}

	public List<ArtistInfo> getArtists() {
		return artists;
	}

	public void setArtists(List<ArtistInfo> artists) {
		this.artists = artists;
	}
}
