/*
 * Exposes a native talk-back library through a single lazily created instance. The static initLib
 * and finiLib bracket use of the library, while the instance methods take an int handle as their
 * first argument to start a talk, feed it audio, stop it and destroy it; createTalk takes the
 * callback. All real work happens in native code, so the Java side only forwards arguments and
 * return values.
 */
package com.dalsabex.TTSClient;

/**
 * 对讲功能
 *
 */
public class TTSClient {

    public static final int AUDIO_CODE_TYPE_G722 = 0;                // 音频编码类型为 G722 */
    public static final int AUDIO_CODE_TYPE_G711 = 1;                // 音频编码类型为 G711 */
    public static final int AUDIO_CODE_TYPE_AAC = 7;                // 音频编码类型为 AAC */

    public static final int TTS_START_BASE_CODE = 1000;
    public static final int TTS_DATA_PRESS_CMD = 16896;    // 语音对讲发送将原始数据封装成0x781数据包发送 */
    public static final int TTS_DATA_UNPRESS_CMD = 16897;    // 语音对讲发送无需将原始数据封装成0x781数据包发送，直接将音频数据原样发送 */
    public static final int TTS_DATA_NOMAL_CMD = 16640;    // 语音对讲发送将原始数据封装成通用的音频数据包发送，包头长度为16 */

    //加载TTSClientSDK库
    static {
        // Both libraries load when the class is first used, gnustl_shared before the SDK library.
        // A load failure is only printed, so class initialization still completes and the first
        // native call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("TTSClientSDK");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private TTSClient() {
    }

    public static native boolean initLib();//初始化库

    public static native boolean finiLib();//释放库

	/*
     * 创建对讲
	 */

    public native int createTalk(TTSClientCallback ttsClientCallback);

	/*
     * 销毁对讲通道
	 */

    public native boolean destroyTalk(int lTalkHandle);

	/*
     * 开始对讲
	 */

    public native int startTalk(int lTalHandle, String strParam);

	/*
     * 开始对讲
	 */

    public native int startTalkEx(int lTalHandle, String strParam);

	/*
     * 设置音频数据
	 */

    public native boolean inputAudioData(int lTalHandle, byte[] byAudioData, int dwAudioLen);

	/*
     * 设置音频数据(启用新的HIK-Netstream库)
	 */

    public native boolean inputAudioDataEx(int lTalHandle, byte[] byAudioData, int dwAudioLen, int nType);

	/*
     * 停止对讲
	 */

    public native boolean stopTalk(int lTalkHandle);

    private static TTSClient mTTSClient = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor leaves this as the only way to get one.
     */
    public static TTSClient getInstance() {
        if (mTTSClient == null) {
            mTTSClient = new TTSClient();
        }
        return mTTSClient;
    }

}
