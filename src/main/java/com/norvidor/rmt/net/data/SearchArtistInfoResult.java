/*
 * Wraps a search reply in one nested response object whose data field holds an ArtistInfoList.
 * Both levels are null until set.
 */
package com.norvidor.rmt.net.data;

public class SearchArtistInfoResult {
	private XiaMiCollectResponse	user_get_response;

	public XiaMiCollectResponse getUser_get_response() {
		return user_get_response;
	}

	public void setUser_get_response(XiaMiCollectResponse user_get_response) {
		this.user_get_response = user_get_response;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing SearchArtistInfoResult to be
	 * created.
	 */
	public class XiaMiCollectResponse {
		private ArtistInfoList	data;

		public ArtistInfoList getData() {
			return data;
		}

		public void setData(ArtistInfoList data) {
			this.data = data;
		}
	}

}
