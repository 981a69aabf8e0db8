// Stand-in for the JPush SDK's native push protocol (not its code): there is no push server, so no connection opens and every call fails with -1.
package cn.jpush.android.service;

import android.util.Log;

final class PushProtocol {
	private static final int NO_CONNECTION = -1;

	private static int fail(String call) {
		Log.d("JPush", call + ": no push server in the stand-in");
		return NO_CONNECTION;
	}

	// 0: no connection handle
	static int InitConn() {
		return 0;
	}

	static int Close(int conn) {
		return 0;
	}

	static int Stop(int conn) {
		return 0;
	}

	static int InitPush(int conn, String host, int port) {
		return fail("InitPush " + host + ":" + port);
	}

	static int RegPush(int conn, String regInfo, String version, String metaData) {
		return fail("RegPush");
	}

	static int RecvPush(int conn, byte[] buffer, int timeoutSec) {
		return fail("RecvPush");
	}

	static int HbJPush(int conn, long sessionId) {
		return fail("HbJPush");
	}

	static int RepPush(int conn, long sessionId, byte type, String data) {
		return fail("RepPush " + type);
	}

	static int TagAlias(int conn, long sessionId, String appKey, String data, int sequence) {
		return fail("TagAlias " + sequence);
	}

	static int EnChannel(int conn, long sessionId, String alias, String appKey) {
		return fail("EnChannel");
	}

	static int UnChnelId(int conn, long sessionId, String value, String appKey) {
		return fail("UnChnelId");
	}

	static int GetRegIdV2(int conn, long sessionId, String value, String appKey) {
		return fail("GetRegIdV2");
	}

	static int UnRegIdV2(int conn, long sessionId) {
		return fail("UnRegIdV2");
	}

	static int PushTime(int conn, long sessionId, String appKey, String data) {
		return fail("PushTime");
	}

	static int MsgResponse(int conn, int code, long sessionId, byte action, int msgId) {
		return fail("MsgResponse " + msgId);
	}
}
