/*
 * Builds the parameters for the token endpoint. After addPublicParams, it casts the BaseInfo to
 * BatchGetTokens and appends only the requested count.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BatchGetTokensReq extends BaseRequset {
	public static final String URL = "/api/user/token";
	private static final String COUNT = "count";
	private BatchGetTokens batchGetTokens;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		batchGetTokens = (BatchGetTokens) baseInfo;
		// The count is sent as decimal text, so a count of 5 becomes count=5.
		nvps.add(new BasicNameValuePair(COUNT, Integer
				.toString(batchGetTokens.getCount())));
		return nvps;
	}

}
