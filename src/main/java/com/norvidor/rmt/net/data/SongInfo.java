/*
 * Mutable record describing one song: its id, name, singer, album name and two logo strings, each
 * reached through a getter and setter pair named after the underscored field.
 */
package com.norvidor.rmt.net.data;

public class SongInfo {

	private String album_logo;
	private String album_name;
	private String artist_logo;
	private String singer;
	/**
	 * song_id is a long and reads 0 until setSong_id runs, while every String field starts as
	 * null.
	 */
	private long   song_id;
	private String song_name;
	
	public String getAlbum_logo() {
		return album_logo;
	}
	public String getAlbum_name() {
		return album_name;
	}
	public String getArtist_logo() {
		return artist_logo;
	}
	public String getSinger() {
		return singer;
	}
	public long getSong_id() {
		return song_id;
	}
	public String getSong_name() {
		return song_name;
	}

	public void setAlbum_logo(String album_logo) {
		this.album_logo = album_logo;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public void setArtist_logo(String artist_logo) {
		this.artist_logo = artist_logo;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setSong_id(long song_id) {
		this.song_id = song_id;
	}
	public void setSong_name(String song_name) {
		this.song_name = song_name;
	}
}
