/*
 * Holds language-specific URLs plus release and validity times, all as unparsed strings that
 * nothing here checks or converts. The fields use snake_case names, so a mapper that binds by
 * field name, such as Gson, reads keys like en_url directly.
 */
package com.norvidor.rmt.net.data;

public class ADInfo {
	
    private String en_url;
    private String jp_url;
    private String release_time;
    private String valid_time;
    private String zh_hant_url;
    private String zh_url;
    
	public String getEn_url() {
		return en_url;
	}
	public String getJp_url() {
		return jp_url;
	}
	public String getRelease_time() {
		return release_time;
	}
	public String getValid_time() {
		return valid_time;
	}
	public String getZh_hant_url() {
		return zh_hant_url;
	}
	public String getZh_url() {
		return zh_url;
	}
	public void setEn_url(String en_url) {
		this.en_url = en_url;
	}
	public void setJp_url(String jp_url) {
		this.jp_url = jp_url;
	}
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	public void setValid_time(String valid_time) {
		this.valid_time = valid_time;
	}
	public void setZh_hant_url(String zh_hant_url) {
		this.zh_hant_url = zh_hant_url;
	}
	public void setZh_url(String zh_url) {
		this.zh_url = zh_url;
	}
    
    
}
