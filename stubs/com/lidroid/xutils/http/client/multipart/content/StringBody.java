// Replacement for xUtils' StringBody: httpmime's text part under xUtils' name.
package com.lidroid.xutils.http.client.multipart.content;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text, Charset charset) {
		super(text, ContentType.create("text/plain", charset));
	}
}
