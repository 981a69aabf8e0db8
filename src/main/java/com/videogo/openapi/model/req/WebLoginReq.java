/*
 * Assembles the query string for the OAuth authorize URL used in web login, combining fixed
 * parameters with the app's client id and the local hardware code sent as "sign".
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;

public class WebLoginReq  {
	public static final String URL = "/oauth/authorize";

	/**
	 * The result starts with "?" so it can be appended directly after URL.
	 */
	public static String getReqData() {
		StringBuilder sb = new StringBuilder();
		sb.append("?response_type=token");
		sb.append("&client_id=" + EzvizAPI.getInstance().getClientId());
		sb.append("&redirect_uri=default");
		sb.append("&scope=xx");
		sb.append("&state=xxx");
		sb.append("&v=wap");
		sb.append("&sign=" + LocalInfo.getInstance().getHardwareCode());
		sb.append("&cname=UEMtUEFOTE9ORw==");
		
		return sb.toString();
	}

}
