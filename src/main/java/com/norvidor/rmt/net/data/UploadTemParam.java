/*
 * Holds parameters for sharing an uploaded template. The constructor fills them with defaults, and
 * toUrlString renders them into one URL query string. The token is not stored; it is derived from
 * the timestamp each time toUrlString runs.
 */
package com.norvidor.rmt.net.data;

import com.norvidor.rmt.common.EncryptUnit;

import java.net.URLEncoder;

public class UploadTemParam {

	/**
	 * 上传者
	 */
	private String user;
	private String desc;
	/**
	 * 模板ID
	 */
	private String id;
	/**
	 * 品牌名
	 */
	private String factory;
	/**
	 * 型号名
	 */
	private String model;
	/**
	 * 设备类型（电视机、机顶盒 等...）
	 */
	private String type;
	/**
	 * 模板ID
	 */
	private int template;
	/**
	 * 是否允许共享
	 */
	private int share;
	private long timestamp;

	public UploadTemParam() {
		user = "BroadLink";
		factory = "";
		model = "123";
		type = "电视";
		template = 7;
		desc = "";
		share = 0;
		// id starts out pointing at the default user string; later setUser calls reassign only
		// user, so id keeps that first value.
		id = user;
		// This is captured once at construction. Because the token is computed from this field
		// when toUrlString runs, setTimestamp keeps the token and timestamp in step.
		timestamp = System.currentTimeMillis();
	}

	public String getDesc() {
		return desc;
	}

	public String getFactory() {
		return factory;
	}

	public String getId() {
		return id;
	}

	public String getModel() {
		return model;
	}

	public int getShare() {
		return share;
	}

	public int getTemplate() {
		return template;
	}

	public long getTimestamp() {
		return timestamp;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * user, factory, type and desc are percent-encoded as UTF-8, while id, model and the numbers
	 * go in as they are. Any exception, such as a null passed to URLEncoder.encode, is swallowed
	 * and null is returned.
	 */
	public String toUrlString() {
		try {
			return String
					.format("http://clouddb.example/rest/1.0/share?method=upload&user=%1$s&id=%2$s&factory=%3$s&model=%4$s&type=%5$s&template=%6$s&&desc=%7$s&share=%8$s&timestamp=%9$s&token=%10$s",
							URLEncoder.encode(user, "utf-8"),
							id,
							URLEncoder.encode(factory, "utf-8"),
							model,
							URLEncoder.encode(type, "utf-8"),
							template,
							URLEncoder.encode(desc, "utf-8"),
							share,
							timestamp,
							EncryptUnit.BL_BASE64_SHA1_MD5(timestamp));
		} catch (Exception e) {
		}

		return null;
	}
}
