/*
 * Wraps one native codec port: the constructor reserves it with GetPort, and every public method
 * forwards to a native call with that port, so encoder, decoder and release all act on the same
 * port. The class is package-private; AudioEngine creates one per open(), hands it to both player
 * and recorder in intercom mode, and calls release() in close(). The static block does not catch
 * load errors, so a failed load makes class initialization fail.
 */
package com.hikvision.audio;

class AudioCodec {

	private static final String TAG = "AudioCodec";
	static {
        System.loadLibrary("AudioEngine");
	}
	private int mPort = -1;
	public AudioCodec() {
		mPort = GetPort();
	}

	private native int OpenAudioDecoder(int nPort, int nCodecType);

	private native int DecodeAudioData(int nPort, byte[] pBuf, int nSize, byte[] structParam);

	private native int CloseAudioDecoder(int nPort);

	private native int GetPort();

	private native int FreePort(int nPort);

	private native int EncodeAudioData(int nPort, byte[] pInBuf, int nInSize, byte[] pOutBuf);

	private native int OpenAudioEncoder(int nPort, int nCodecType);

	private native int CloseAudioEncoder(int nPort);

	public int encodeAudioData(byte[] pInBuf, int nInSize, byte[] pOutBuf) {
		return EncodeAudioData(mPort, pInBuf, nInSize, pOutBuf);
	}

	public int openAudioEncoder(int nCodecType) {
		return OpenAudioEncoder(mPort, nCodecType);
	}

	public int openAudioDecoder(int nCodecType) {
		return OpenAudioDecoder(mPort, nCodecType);
	}

	public int decodeAudioData(byte[] data, int len, byte[] param) {
		return DecodeAudioData(mPort, data, len, param);
	}

	public int release() {
		return FreePort(mPort);
	}
	public static final int G711_ENC_SIZE = 160;
	public static final int G711_DEC_SIZE = 320;
	public static final int AAC_ENC_SIZE = 640;
	public static final int AAC_DEC_SIZE = 320;
	public static final int G722_ENC_SIZE = 80;
	public static final int G722_DEC_SIZE = 1280;
	public static final int G726_ENC_SIZE = 80;
	public static final int G726_DEC_SIZE = 640;

}
