// Stand-in for the camera SDK (not its code): the audio engine's callback types.
package com.hikvision.audio;

public class AudioEngineCallBack {

	public interface RecordDataCallBack extends AudioBaseCallBack {
		void onRecordDataCallBack(byte[] data, int size);
	}

	public interface CaptureDataCallBack extends AudioBaseCallBack {
		void onCaptureDataCallBack(byte[] data, int size);
	}

	public interface PlayDataCallBack extends AudioBaseCallBack {
		void onPlayDataCallBack(byte[] data, int size);
	}

	public interface ErrorInfoCallBack extends AudioBaseCallBack {
		void onErrorInfo(String errorCode, String errorInfo);
	}
}
