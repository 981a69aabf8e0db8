// Stand-in for the JPush SDK's register error texts (not its code).
package cn.jpush.android.service;

final class ErrorMessages {

	static String getMessage(int code) {
		return "push register failed, code " + code;
	}
}
