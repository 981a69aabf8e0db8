package com.norvidor.rmt.net.data;

/**
 * Common part of a server or device reply: code 200 for success, else an error code with its
 * message.
 */
public class HttpBaseResult {

	private int		code;

	private String	msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
