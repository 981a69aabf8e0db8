/*
 * Sends one HTTP request built from the non-null fields of a parameter object and copies the
 * non-null fields of a header object into request headers. A 200 response body is decrypted before
 * it is returned as text or as a Gson-parsed object. The inherited method code picks form, query
 * or multipart encoding in the same way as JSONAccessor, but uploads report no progress. The sSid
 * value given to execute goes only to the decryption step, and execute turns any exception into a
 * logged null result.
 */
package com.norvidor.rmt.net;

import android.content.Context;
import android.util.Log;

import com.norvidor.rmt.common.EncryptUnit;
import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class M1NetRadioAccessor extends HttpAccessor {
	
	private static final String TAG = JSONAccessor.class.getName();
	private Gson mGson;

	private static final int LOAD_BUFF_SIZE = 8192;

	/**
	 * Each decrypted body is logged unless enableJsonLog(false) is called.
	 */
	private boolean mEnableJsonLog = true;

	public M1NetRadioAccessor(Context context, int method) {
		super(context, method);
		initGson();
	}

	/**
	 * Returns null on stop or on empty decrypted text, and throws SocketException for any status
	 * other than 200.
	 */
	@SuppressWarnings({"unused", "unchecked" })
	protected <T> T access(String url, Object head, long sSid, Object param, Class<T> cls) throws Exception {
		
		BufferedInputStream input = null;
		ByteArrayOutputStream bos = null;

		try {

			// methods 1 (form post) and 3 (multipart upload) are sent as POST
			if (mMethod == 1 || mMethod == 3) {
				mHttpRequest = new HttpPost();
			} else {
				mHttpRequest = new HttpGet();
			}

			if (param != null) {

				List<Field> fields = DataParseUtils.getFields(param.getClass(), Object.class);

				switch (mMethod) {
				case 1:
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for (Field field : fields) {
						field.setAccessible(true);
						if (field.get(param) != null) {
							nameValuePairs.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(param))));
						}
					}
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
					((HttpPost) mHttpRequest).setEntity(entity);
					break;
				case 2:
					StringBuilder queryBuilder = new StringBuilder();
					for (Field field : fields) {
						field.setAccessible(true);
						if (field.get(param) != null) {
							// Only the value is URL-encoded here; the field name is appended
							// exactly as written.
							queryBuilder.append('&').append(field.getName()).append('=').append(URLEncoder.encode(String.valueOf(field.get(param)), "UTF-8"));
						}
					}
					if (queryBuilder.length() > 0) {
						queryBuilder.replace(0, 1, "?");
						url += queryBuilder.toString();
					}
					break;
				case 3:
					MultipartEntity multi = new MultipartEntity();
					for (Field field : fields) {
						field.setAccessible(true);
						if (field.get(param) != null) {
							if (field.getType().equals(File.class)) {
								multi.addPart(field.getName(), new FileBody((File) field.get(param)));
								// With several File fields, setHeader keeps only the SHA-1 of the
								// last file.
								mHttpRequest.setHeader("ContentSHA1", EncryptUnit.getSHA1ByFile((File) field.get(param)));
							} else {
								multi.addPart(field.getName(), new StringBody(String.valueOf(field.get(param)), Charset.forName("UTF-8")));
							}
						}
					}
					((HttpPost) mHttpRequest).setEntity(multi);
					break;
				default:
					break;
				}

			}

			// Header fields are applied after the body is built, so a head field named ContentSHA1
			// replaces the computed file digest.
			if (head != null) {
				List<Field> fields = DataParseUtils.getFields(head.getClass(),
						Object.class);
				for (Field field : fields) {
					field.setAccessible(true);
					if (field.get(head) != null) {
						mHttpRequest.setHeader(field.getName(), String.valueOf(field.get(head)));
					}
				}
			}

			mHttpRequest.setURI(new URI(url));
			HttpResponse response = getHttpClient().execute(mHttpRequest);

			if (mStoped) {
				return null;
			}

			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {

				input = new BufferedInputStream(response.getEntity().getContent());
				bos = new ByteArrayOutputStream();
				byte[] bstr = new byte[LOAD_BUFF_SIZE];
				int count = 0;
				// The stop flag is checked before each read, so a stop ends the download between
				// chunks.
				while (!mStoped && (count = input.read(bstr, 0, bstr.length)) != -1) {
					bos.write(bstr, 0, count);
				}

				if (mStoped) {
					return null;
				}

				// The whole body is decrypted at once with sSid, so no decryption starts until the
				// download has finished.
				String result = EncryptUnit.m1NetRadioAesCBCDecrypt(bos.toByteArray(), sSid);

				if (mEnableJsonLog) {
					Log.d(TAG, result);
				}

				if (result == null || result.length() <= 0) {
					return null;
				}

				// This is true for String or a supertype such as Object, and the decrypted text is
				// then returned unparsed.
				if (cls.isAssignableFrom(String.class)) {
					return (T) result;
				}

				Object retObject = null;
				if (cls != null) {
					retObject = mGson.fromJson(result, cls);
				}
				if (mStoped) {
					return null;
				}
				return (T) retObject;
			} else {
				throw new SocketException("Status Code : " + response.getStatusLine().getStatusCode());
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			// Aborting releases the connection on every exit path.
			mHttpRequest.abort();
		}

	}

	public void enableJsonLog(boolean enable) {
		mEnableJsonLog = enable;
	}

	/**
	 * A null result covers failure, stop, empty text and non-200 status; exceptions are only
	 * logged.
	 */
	public <T> T execute(String url, Object head, long sSid, Object param, Class<T> cls) {
		T ret = null;
		try {
			ret = access(url, head, sSid, param, cls);
		} catch (Exception e) {
			onException(e);
		}
		return ret;
	}

	protected void initGson() {
		mGson = new Gson();
	}

	protected void onException(Exception e) {
		Log.e(TAG, e.getMessage(), e);
	}

}
