package com.norvidor.rmt.net.data;

import java.util.List;

/**
 * Products listed on the buy screen (asset BLProductInfo).
 */
public class BLProductInfo {

	private List<ProductInfo>	productList;

	public List<ProductInfo> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductInfo> productList) {
		this.productList = productList;
	}

	public static class ProductInfo {

		private String	name;

		/**
		 * Name of the product's drawable.
		 */
		private String	icon;

		private String	buyUrl;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getBuyUrl() {
			return buyUrl;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setBuyUrl(String buyUrl) {
			this.buyUrl = buyUrl;
		}
	}
}
