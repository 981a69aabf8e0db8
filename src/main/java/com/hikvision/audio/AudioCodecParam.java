/*
 * Carries one set of codec settings between the caller and AudioEngine, with nested classes
 * holding the accepted values. AudioEngine.checkParam allows 0 in bit rate, sample rate, channel
 * and bit width, and setAudioParam treats 0 in those fields and in volume as "keep the current
 * value".
 */
package com.hikvision.audio;

public class AudioCodecParam {
	public int nCodecType;					// 编解码类型
	public int nBitRate;					// 码率
	public int nSampleRate;					// 采样率
	public int nChannel;					// 声道数
	public int nBitWidth;					// 位宽
	public int nVolume;						// 音量 0~100
		/**
	 * 编解码类型
	 *
	 */
	public static class AudioEncodeType {
		public static final int AUDIO_TYPE_G711A = 1;
		public static final int AUDIO_TYPE_G711U = 2;
		/**
		 * G722 and G726 are package-private, and checkParam accepts only G711A, G711U and AAC, so
		 * a param carrying these types is rejected.
		 */
		static final int AUDIO_TYPE_G722 = 3;
		static final int AUDIO_TYPE_G726 = 4;
		static int AUDIO_TYPE_PCM;
		public static final int AUDIO_TYPE_AAC = 6;
	}

	/**
	 * 码率，单位bps
	 *
	 */
	public static class AudioBitRate {
		public static final int AUDIO_BITRATE_16K = 16000;
		public static final int AUDIO_BITRATE_32K = 32000;
		public static final int AUDIO_BITRATE_64K = 64000;
	}

	/**
	 * 采样率，单位Hz
	 *
	 */
	public static class AudioSampleRate {
		public static final int AUDIO_SAMPLERATE_8K = 8000;
		public static final int AUDIO_SAMPLERATE_16K = 16000;
		public static final int AUDIO_SAMPLERATE_32K = 32000;
	}

	/**
	 * 声道数
	 *
	 */
	public static class AudioChannel {
		/**
		 * Channel and bit-width values are codes, not counts: mono is 2 and 16-bit is also 2.
		 */
		public static final int AUDIO_CHANNEL_MONO = 2;
		public static final int AUDIO_CHANNEL_STEREO = 3;
	}

	/**
	 * 位宽
	 *
	 */
	public static class AudioBitWidth {
		public static final int AUDIO_WIDTH_16BIT = 2;
		public static final int AUDIO_WIDTH_8BIT = 3;
	}
}
