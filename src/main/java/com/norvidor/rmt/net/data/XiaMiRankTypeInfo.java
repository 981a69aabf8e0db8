package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A rank of the online music service with its entries.
 */
public class XiaMiRankTypeInfo {

	/**
	 * Title of the rank.
	 */
	private String	category;

	private List<XiaMiRankInfo>	items;

	public XiaMiRankTypeInfo() {
		items = new ArrayList<XiaMiRankInfo>();
	}

	public String getCategory() {
		return category;
	}

	public List<XiaMiRankInfo> getItems() {
		return items;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setItems(List<XiaMiRankInfo> items) {
		this.items = items;
	}
}
