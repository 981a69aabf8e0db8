/*
 * Result list of remote-template search entries on top of HttpBaseResult. Each entry is a
 * CloudRmTempInfo holding eight Strings: description, factory, model, download count, path,
 * template, type and user. Every field, the count included, is text and is stored as given.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class SearchRmTemResult extends HttpBaseResult {
	private List<CloudRmTempInfo>	list;

	/**
	 * Builds an empty list up front, so getList returns a non-null list until setList replaces it.
	 */
	public SearchRmTemResult() {
		super();
		list = new ArrayList<CloudRmTempInfo>();
	}

	public List<CloudRmTempInfo> getList() {
		return list;
	}

	public void setList(List<CloudRmTempInfo> list) {
		this.list = list;
	}

	/**
	 * Non-static inner class: each entry carries an implicit reference to its SearchRmTemResult
	 * and can only be made through one.
	 */
	public class CloudRmTempInfo {
		private String	desc;
		private String	factory;
		private String	model;
		/**
		 * A download count kept as a String, so sorting by it needs a numeric parse; as text, "9"
		 * sorts after "10".
		 */
		private String	num_download;
		private String	path;
		private String	template;
		private String	type;
		private String	user;

		public CloudRmTempInfo() {
			super();
		}

		public String getDesc() {
			return desc;
		}

		public String getFactory() {
			return factory;
		}

		public String getModel() {
			return model;
		}

		public String getNum_download() {
			return num_download;
		}

		public String getPath() {
			return path;
		}

		public String getTemplate() {
			return template;
		}

		public String getType() {
			return type;
		}

		public String getUser() {
			return user;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setFactory(String factory) {
			this.factory = factory;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public void setNum_download(String num_download) {
			this.num_download = num_download;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUser(String user) {
			this.user = user;
		}
	}
}
