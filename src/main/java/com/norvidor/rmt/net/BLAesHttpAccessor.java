/*
 * Sends an HTTP POST whose body is encrypted with EncryptUnit.aesCBCEncryptByte and copies the
 * non-null fields of a header object into request headers. The response body is decrypted and
 * returned either as a String or as an object parsed with Gson. execute wraps access, passes any
 * exception to onException and returns null instead. The inherited mStoped flag is checked after
 * the request, during reading and after parsing, so a stopped call returns null.
 */
package com.norvidor.rmt.net;

import android.content.Context;
import android.util.Log;

import com.norvidor.rmt.common.EncryptUnit;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.net.SocketException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class BLAesHttpAccessor extends HttpAccessor {
	private static final String TAG = JSONAccessor.class.getName();

	private static final int LOAD_BUFF_SIZE = 1024 * 8;

	private Gson mGson;

	private boolean mEnableJsonLog = true;

	/**
	 * Passes method code 1, the only value for which access attaches the encrypted body.
	 */
	public BLAesHttpAccessor(Context context) {
		// 1 = POST
		super(context, 1);
		initGson();
	}

	@Override
	protected <T> T access(String uri, Object header, String params,
			Class<T> clazz) throws Exception {
		T result = null;
		
		InputStream in = null;
		ByteArrayOutputStream out = null;

		try {
			if (mEnableJsonLog && params != null) {
				Log.d(TAG, params);
			}

			// mHttpRequest is an inherited field that is replaced on every call and aborted in the
			// finally block.
			mHttpRequest = new HttpPost();
			AbstractHttpEntity entity = null;

			if (params != null) {
				// Only method 1 attaches a body; with any other mMethod the POST is sent with no
				// entity.
				switch (mMethod) {
				case 1:
					entity =new ByteArrayEntity(EncryptUnit.aesCBCEncryptByte(params));
					((HttpPost) mHttpRequest).setEntity(entity);
					break;
				default:
					break;
				}
			}

			if(header != null){
				// Every field returned by DataParseUtils.getFields that is non-null becomes a
				// header named after the field, valued by String.valueOf. For example, a field
				// token holding 42 gives the header token: 42.
				List<Field> fields = DataParseUtils.getFields(header.getClass(), Object.class);
				
				for(Field field: fields){
					field.setAccessible(true);
					if(field.get(header) != null){
						mHttpRequest.setHeader(field.getName(), String.valueOf(field.get(header)));
					}
				}
			}
			
			mHttpRequest.setURI(new URI(uri));
			
			HttpResponse response = getHttpClient().execute(mHttpRequest);
			
			if(mStoped){
				return null;
			}

			// Any status other than 200 is thrown as a SocketException carrying the code, which
			// execute then hands to onException.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = new BufferedInputStream( response.getEntity().getContent());
				out = new ByteArrayOutputStream();
				byte[] buff = new byte[LOAD_BUFF_SIZE];
				int i = -1;
				while ((i = in.read(buff, 0, buff.length)) != -1) {
					if(mStoped){
						return null;
					}
					
					out.write(buff, 0, i);
				}
				
				if(mStoped){
					return null;
				}
				
				// The whole body is buffered first because decryption takes the complete byte
				// array.
				String jsonText = EncryptUnit.aesCBCDecrypt(out.toByteArray());

				if (mEnableJsonLog) {
					Log.d(TAG, jsonText);
				}

				if (jsonText != null && jsonText.length() > 0) {
					if (clazz != null) {
						// The check also holds when clazz is Object or CharSequence, so those
						// types receive the raw decrypted text instead of a Gson parse.
						if(clazz.isAssignableFrom(String.class)){
							result = (T) jsonText;
						}else{
							result = mGson.fromJson(jsonText, clazz);
						}
						
					}
					if (mStoped) {
						result = null;
					}
				}
			} else {
				throw new SocketException("Status Code : "
						+ response.getStatusLine().getStatusCode());
			}

		} finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG,e.getMessage(),e);
				}
			}
			
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG,e.getMessage(),e);
				}
			}
			// Runs on every path, including the early null returns when the call is stopped.
			mHttpRequest.abort();
		}
		return result;
	}

	public void enableJsonLog(boolean enable) {
		mEnableJsonLog = enable;
	}

	public <T> T execute(String uri, Object header, String params,
			Class<T> clazz) {
		T result = null;
		try {
			result = access(uri, header, params, clazz);
		} catch (Exception e) {
			onException(e);
		}

		return result;
	}

	protected void initGson() {
		mGson = new Gson();
	}

	protected void onException(Exception e) {
		Log.e(TAG, e.getMessage(), e);
	}
}
