/*
 * HTTP result holding a list of backups, each with a pathname and a size. The list starts empty,
 * and BackUpInfo is an inner class bound to an enclosing result instance.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class GetAppDataBackupResult extends HttpBaseResult {

	private List<BackUpInfo> list = new ArrayList<BackUpInfo>();

	public List<BackUpInfo> getList() {
		return this.list;
	}

	public void setList(List<BackUpInfo> list) {
		this.list = list;
	}

	public class BackUpInfo {

		private String pathname;
		/**
		 * size is kept as text, with no unit or numeric parsing here.
		 */
		private String size;

		public String getPathname() {
			return pathname;
		}

		public String getSize() {
			return size;
		}

		public void setPathname(String pathname) {
			this.pathname = pathname;
		}

		public void setSize(String size) {
			this.size = size;
		}

	}

}
