/*
 * HTTP result carrying a list of firmware versions. Each version has a date, a download path, a
 * version string and a changelog with English and zh_cn text. The list starts empty rather than
 * null, so a result that is never given a list still iterates cleanly.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FirmwareVersionResult extends HttpBaseResult {

	private List<VersionInfo> list = new ArrayList<VersionInfo>();

	public List<VersionInfo> getList() {
		return this.list;
	}

	public void setList(List<VersionInfo> list) {
		this.list = list;
	}

	/**
	 * UpdateContent and VersionInfo are non-static inner classes, so code outside this class must
	 * create them through an enclosing instance, as in result.new VersionInfo().
	 */
	public class UpdateContent implements Serializable {

		private static final long serialVersionUID = -420882306833514658L;
		private String en;
		private String zh_cn;

		public String getEn() {
			return this.en;
		}

		public String getZh_cn() {
			return this.zh_cn;
		}

		public void setEn(String en) {
			this.en = en;
		}

		public void setZh_cn(String zh_cn) {
			this.zh_cn = zh_cn;
		}
	}

	public class VersionInfo implements Serializable {

		private static final long serialVersionUID = 6164977007657968515L;

		private UpdateContent changelog;// 更新内容

		/**
		 * date and version stay plain strings; nothing here parses them, compares them or checks
		 * their format.
		 */
		private String date;

		private String path;

		private String version;

		public UpdateContent getChangelog() {
			return this.changelog;
		}

		public String getDate() {
			return this.date;
		}

		public String getPath() {
			return this.path;
		}

		public String getVersion() {
			return this.version;
		}

		public void setChangelog(UpdateContent changelog) {
			this.changelog = changelog;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}
}
