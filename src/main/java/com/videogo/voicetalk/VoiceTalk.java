/*
 * Bridges a device's two-way voice talk between a CAS session or a TTS talk handle and a local
 * audio engine. A start method validates its input, opens the network session and lets the
 * returned talk type pick the codec in audioCodecParam. It then opens the engine, starts playback
 * and then recording, and only after all of that sets talking. Recorded buffers are cloned and
 * sent one at a time on a single-thread executor through sendVoiceData. Received audio goes into
 * the engine through processRemoteVoiceData. cmdType and currentCmdType carry push-to-talk press
 * and release state, and some session messages trigger a stop, a one-second sleep and a restart.
 */
package com.videogo.voicetalk;

import android.os.Handler;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.TTSClient.TTSClientCallback;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioCodecParam.AudioBitRate;
import com.hikvision.audio.AudioCodecParam.AudioBitWidth;
import com.hikvision.audio.AudioCodecParam.AudioChannel;
import com.hikvision.audio.AudioCodecParam.AudioEncodeType;
import com.hikvision.audio.AudioCodecParam.AudioSampleRate;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * <p>
 * 与音频引擎(com.hikvision)建立链接，接收音频引擎输出数据后进行SDK转发。<br/>
 * 在音频引擎建立后，开始启动进程<br/>
 * 在数据上行的情况下，从音频引擎取出数据，进行发送。<br/>
 * 在数据下行的情况下，获取数据后存入到音频引擎。<br/>
 * </p>
 */
public class VoiceTalk implements CASClientCallback, TTSClientCallback, AudioEngineCallBack.CaptureDataCallBack,
		AudioEngineCallBack.ErrorInfoCallBack, AudioEngineCallBack.RecordDataCallBack {
	private final static String TAG = "VoiceTalk";

	// CAS客户端
	private CASClient mCASClient = null;
	private TTSClient ttsClient = null;
	private int mSessionHandle = -1 ;//-1表示不存在会话
	/**
	 * Zero means no TTS talk exists; the RTSP start and stop paths test against 0, where the CAS
	 * handle uses -1.
	 */
	private int ttsTalkHandle = 0;
	/**
	 * Becomes true only once the session, playback and recording have all started; every data path
	 * returns early while it is false.
	 */
	private boolean talking;
	private AudioCodecParam audioCodecParam = null;
	private AudioEngine audioEngine = null; // 音频引擎
	/**
	 * 1 or 4 selects the CAS path and 2 or 3 the TTS path; sendVoiceData and setVoiceTalkStatus
	 * branch on these values, and any other value makes them do nothing.
	 */
	private int mRealPlayType = 0;

	private Handler mHandler = null; // 外部消息处理函数
	private int cmdType = 16897;// 指令类型：16896 按下对讲，16897 松开对讲
	/**
	 * The command last sent to the device. Each start resets it to 0, so the first packet always
	 * differs from cmdType and carries the current command.
	 */
	private int currentCmdType = 0; // 当前已经发送的指令
	/**
	 * Set from outside; it is checked between start-up stages and on every data callback, so
	 * setting it silences both directions without closing anything.
	 */
	private boolean stopStatus = false; // 停止状态

	private CameraInfoEx mCameraInfoEx = null;
	private ST_STREAM_INFO mStreamInfo = null;
	/**
	 * RTSP talk address given to startRtspVoiceTalk and reused when onMessageCallBack(int)
	 * restarts the talk.
	 */
	private String talkAddress = null;
	/**
	 * 是否汇报音量
	 */
	private boolean reportTalkVolume = false;
	/**
	 * 切换状态
	 */
	private boolean captureToggle = true;
	
	/**
	 * Single-thread executor, so recorded buffers are sent in arrival order and sendVoiceData
	 * never runs twice at once. The stop methods shut it down and set it to null, and
	 * onRecordDataCallBack makes a new one if needed.
	 */
	private ExecutorService executor = null;
	
	/**
	 * Defaults the codec to G711U, 8 kHz, 16-bit mono at 32 kbps and volume 100. The start paths
	 * may later change the codec, sample rate and bit rate through applyAudioCodecType.
	 */
	public VoiceTalk() {
		mCASClient = AppManager.getInstance().getCASClientSDKInstance();
		ttsClient = AppManager.getInstance().getTTSClientSDKInstance();
		
		audioCodecParam = new AudioCodecParam();
		audioCodecParam.nCodecType = AudioEncodeType.AUDIO_TYPE_G711U;
		audioCodecParam.nBitWidth = AudioBitWidth.AUDIO_WIDTH_16BIT;
		audioCodecParam.nSampleRate = AudioSampleRate.AUDIO_SAMPLERATE_8K;
		audioCodecParam.nChannel = AudioChannel.AUDIO_CHANNEL_MONO;
		audioCodecParam.nBitRate = AudioBitRate.AUDIO_BITRATE_32K;
		audioCodecParam.nVolume = 100;

		audioEngine = new AudioEngine(AudioEngine.CAE_INTERCOM);
		executor = Executors.newSingleThreadExecutor();
		
	}

	/**
	 * 建立CAS会话并启动对讲
	 *
	 * @throws CASClientSDKException
	 */
	private void startCasVoiceCom() throws CASClientSDKException {
		// Creates a CAS session only when none exists, then starts voice talk on it with
		// mStreamInfo. A non-negative result is the talk type, which selects the codec. Any
		// failure throws CASClientSDKException and leaves mSessionHandle at -1.
		int errorCode = 0;
		if (mSessionHandle == -1) {
			long beginTime = System.currentTimeMillis();
			mSessionHandle = mCASClient.createSession(this);
			long endTime = System.currentTimeMillis();
			// Error codes add the SDK's last error to 380000, so a last error of 12 is reported as
			// 380012. HikStat gets 0 on success.
			errorCode = 380000 + mCASClient.getLastError();
			HikStat.onNetEvent(4809,
					mSessionHandle >= 0 ? 0 : errorCode, beginTime, endTime);
		}

		if (mSessionHandle == -1) {
			throw new CASClientSDKException("startVoiceCom fail", errorCode);
		} else {
			long beginTime = System.currentTimeMillis();
			int tempTalkType = mCASClient.voiceTalkStartEx(mSessionHandle,
					mStreamInfo, 1, 1);
			long endTime = System.currentTimeMillis();
			errorCode = 380000 + mCASClient
					.getLastError();
			HikStat.onNetEvent(4813, (tempTalkType >= 0 ? 0 : errorCode), beginTime, endTime);
			
			if (tempTalkType < 0) {
				LogUtil.infoLog(TAG, "startVoiceCom->voiceTalkStart:"
						+ errorCode);

				// A failed talk start destroys the session it just used, so a later start begins
				// again from createSession.
				if (mSessionHandle != -1) {
					mCASClient.destroySession(mSessionHandle);
					mSessionHandle = -1;
				}

				throw new CASClientSDKException("startVoiceCom fail", errorCode);
			} else {
				applyAudioCodecType(tempTalkType);
			}
		}
	}

	/**
	 * Same flow as the CAS start, using the TTS client. createTalk returns 0 on failure, which is
	 * reported as the fixed code 360101.
	 */
	private void startRtspVoiceCom() throws TTSClientSDKException {
		int errorCode = 0;
		// 创建会话
		if (ttsTalkHandle == 0) {
			long beginTime = System.currentTimeMillis();
			ttsTalkHandle = ttsClient.createTalk(this);
			long endTime = System.currentTimeMillis();
			errorCode = 360101;
			HikStat.onNetEvent(
					5003,
					(ttsTalkHandle != 0) ? 0 : errorCode,
					beginTime, endTime);
		}

		if (ttsTalkHandle == 0) {
			throw new TTSClientSDKException("startRtspVoiceCom fail", errorCode);
		} else {
			long startTime = System.currentTimeMillis();
			int tempTalkType = ttsClient.startTalkEx(ttsTalkHandle, talkAddress);
			long endTime = System.currentTimeMillis();
			// startTalkEx's return value does double duty: from 0 to 1000 it is the talk type, and
			// anything else becomes 360000 plus the value. For example, -5 gives 359995 and 1001
			// gives 361001.
			errorCode = 360000 + tempTalkType;
			HikStat.onNetEvent(
					5003,
					(tempTalkType >= 0 && tempTalkType <= 1000) ? 0 : errorCode,
					startTime, endTime);

			if (tempTalkType >= 0 && tempTalkType <= 1000) { // 返回值在0到1000之间则认为可以对讲
				applyAudioCodecType(tempTalkType);
			} else {
				if (ttsTalkHandle != 0) {
					ttsClient.destroyTalk(ttsTalkHandle);
					ttsTalkHandle = 0;
				}

				throw new TTSClientSDKException("startRtspVoiceCom fail", errorCode);
			}
		}

	}

	/**
	 * 停止对讲
	 */
	private void stopCasVoiceCom() {

		// Stops talk and then destroys the session, each timed and reported on its own. Failures
		// are only logged, and mSessionHandle is reset to -1 either way, so a second call does
		// nothing.
		long beginTime = 0;
		long endTime = 0;
		int errorCode = 0;

		if (mSessionHandle != -1 && mCASClient != null) {

			beginTime = System.currentTimeMillis();
			if (!mCASClient.voiceTalkStop(mSessionHandle)) {
				errorCode = 380000 + mCASClient
						.getLastError();
				LogUtil.errorLog(TAG, "mCASClient stopVoiceCom fail:"
						+ errorCode);
			} else {
				errorCode = 0;
			}
			endTime = System.currentTimeMillis();
			HikStat.onNetEvent(4814, errorCode, beginTime, endTime);

			beginTime = System.currentTimeMillis();
			if (!mCASClient.destroySession(mSessionHandle)) {
				errorCode = 380000 + mCASClient
						.getLastError();
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:"
						+ errorCode);
			} else {
				errorCode = 0;
			}
			endTime = System.currentTimeMillis();
			HikStat.onNetEvent(4810, errorCode, beginTime, endTime);
			
			LogUtil.debugLog(TAG, "mCASClient stopCasVoiceCom OK");
			mSessionHandle = -1;
		}
	}

	/**
	 * 停止对讲
	 */
	private void stopRtspVoiceCom() {

		// Mirrors stopCasVoiceCom for the TTS talk. The client gives only a boolean, so a failure
		// is reported as -1, and ttsTalkHandle returns to 0 regardless.
		long beginTime = 0;
		long endTime = 0;
		int errorCode = 0;

		if (ttsTalkHandle != 0 && ttsClient != null) {
			beginTime = System.currentTimeMillis();
			if (!ttsClient.stopTalk(ttsTalkHandle)) {
				errorCode = -1;
			} else {
				errorCode = 0;
			}
			endTime = System.currentTimeMillis();
			HikStat.onNetEvent(5006, errorCode, beginTime, endTime);

			beginTime = System.currentTimeMillis();
			if (!ttsClient.destroyTalk(ttsTalkHandle)) {
				errorCode = -1;
			} else {
				errorCode = 0;
			}
			endTime = System.currentTimeMillis();
			HikStat.onNetEvent(5004, errorCode, beginTime, endTime);
			
			LogUtil.debugLog(TAG, "mTTSClient stopRtspVoiceCom OK");
			ttsTalkHandle = 0;
		}
	}

	/**
	 * 处理远端请求过来的音频数据
	 *
	 * @param data
	 *            音频数据
	 * @param iDataSize
	 *            数据大小
	 */
	private void processRemoteVoiceData(byte[] data, int iDataSize) {
		// Called from both received-data callbacks; passes remote audio into the engine for
		// playback, dropping it while stopped or not talking.
		if (stopStatus || !talking) {
			LogUtil.infoLog(TAG, "processRemoteVoiceData return");
			return;
		}

		// Buffers shorter than 4 bytes, or whose first four bytes are all zero, are dropped rather
		// than played.
		if (data == null
				|| iDataSize < 4
				|| (data[0] == 0x00 && data[1] == 0x00 && data[2] == 0x00 && data[3] == 0x00)) {
			LogUtil.debugLog(TAG, "processRemoteVoiceData data null");
			return;
		}

		// 如果是对讲键，则 按下对讲的时候，不播放对方声音
		if (mCameraInfoEx.getSupportTalk() == 3
				&& cmdType == 16896) {
			LogUtil.infoLog(TAG, "processRemoteVoiceData press");
			return;
		}

		LogUtil.infoLog(TAG, "processRemoteVoiceData inputData:" + iDataSize
				+ ", " + data[0] + data[1] + data[2] + data[3]);
		// A non-zero result from inputData is only logged; the buffer is dropped.
		if (audioEngine.inputData(data, iDataSize) != 0) {
			LogUtil.infoLog(TAG, "processRemoteVoiceData fail");
		}
	}

	/**
	 * 处理本地采集的音频数据
	 * 
	 * @param iDataSize
	 *            数据大小
	 */
	private void processLocalAudioData(byte[] data, int iDataSize) {
		// Computes the capture volume and posts it as message 116 with the volume in arg1, but
		// only while cmdType is the pressed value 16896.
		if (stopStatus || !talking) {
			LogUtil.infoLog(TAG, "processLocalAudioData return");
			return;
		}

		if (iDataSize <= 0 || data == null) {
			LogUtil.debugLog(TAG, "processLocalAudioData iDataSize is 0");
			return;
		}

		if (cmdType == 16896) {
			int nVolume = Utils.getVoiceVolume(data, iDataSize);
			sendMessage(116, nVolume, 0);
		}
	}

	/**
	 * Runs on the executor thread with a cloned buffer and pushes one recorded buffer to the
	 * active session, chosen by mRealPlayType. A released state (16897) zero-fills the buffer, so
	 * silence is sent while the session stays up.
	 */
	private void sendVoiceData(byte[] data, int iDataSize) {
		if (stopStatus || !talking) {
			LogUtil.debugLog(TAG, "sendVoiceData return");
			return;
		}

		if (data == null || iDataSize < 4) {
			LogUtil.debugLog(TAG, "sendVoiceData data null");
			return;
		}

		LogUtil.infoLog(TAG, "sendVoiceData nCodecType:"
				+ audioCodecParam.nCodecType + ", iDataSize:" + iDataSize);

		long beginTime = 0;
		long endTime = 0;
		int errorCode = 0;
		// 16640 is the talk type for ordinary audio; a press or release command type is sent in
		// its place only as described below.
		int talkType = 16640;

		// CAS branch. Trace for push-to-talk (supportTalk 3): after a start currentCmdType is 0
		// and cmdType 16897, so the first packet is sent with 16897. Later packets use 16640.
		// After a press, one packet goes out with 16896, then 16640 again.
		if (mRealPlayType == 1
				|| mRealPlayType == 4) {
			if (mCASClient == null || mSessionHandle == -1) {
				LogUtil.debugLog(TAG, "sendVoiceData mCASClient null");
				return;
			}

			// 取一次指令类型，本次发送都使用该值
			int sendCmdType = cmdType;
			// cmdType was read once into sendCmdType, so a press or release arriving mid-send
			// cannot mix values within one packet.
			if (sendCmdType == 16897) {
				Arrays.fill(data, (byte) 0x00);
			}
			// 对讲键类型且有改变
			talkType = 16640;
			if (mCameraInfoEx.getSupportTalk() == 3
					&& currentCmdType != sendCmdType) {
				talkType = sendCmdType;
			}
			
			beginTime = System.currentTimeMillis();
			LogUtil.debugLog(TAG, "sendVoiceData CASClient.voiceTalkInputDataEx:" + talkType 
					+", " + data[0] + data[1] + data[2] + data[3]);
			if (!mCASClient.voiceTalkInputDataEx(mSessionHandle, data,
					iDataSize, talkType)) {
				errorCode = 380000 + mCASClient
						.getLastError();
				LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData:"
						+ errorCode);
			} else {
				errorCode = 0;
			}
			endTime = System.currentTimeMillis();
			HikStat.onNetEvent(4810, errorCode, beginTime, endTime);
			// Recorded after the send, whatever its result, so a command type is sent on one
			// packet only.
			if (currentCmdType != sendCmdType) {
				currentCmdType = sendCmdType;
				LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData mCurrentCmdType:"
						+ currentCmdType);
			}
		} else if (mRealPlayType == 2
				|| mRealPlayType == 3) {
			// TTS branch: the same press and release rule as the CAS branch, with the condition
			// written the other way round.
			if (ttsClient == null || ttsTalkHandle == 0) {
				LogUtil.debugLog(TAG, "sendVoiceData mTTSClient null");
				return;
			}

			// 取一次指令类型，本次发送都使用该值
			int sendCmdType = cmdType;
			if (sendCmdType == 16897) {
				Arrays.fill(data, (byte) 0x00);
			}
			// 对讲键类型且有改变
			talkType = sendCmdType;
			if (mCameraInfoEx.getSupportTalk() != 3
					|| currentCmdType == sendCmdType) {
				talkType = 16640;
			}
			
			beginTime = System.currentTimeMillis();
			LogUtil.debugLog(TAG, "sendVoiceData TTSClient.inputAudioDataEx:" + talkType 
					+", " + data[0] + data[1] + data[2] + data[3]);
			// Failures are reported as -1, since the TTS call returns only a boolean.
			if (!ttsClient.inputAudioDataEx(ttsTalkHandle, data, iDataSize, talkType)) {
				errorCode = -1;
				endTime = System.currentTimeMillis();
				LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx fail");
			} else {
				errorCode = 0;
				endTime = System.currentTimeMillis();
			}
			
			HikStat.onNetEvent(5004, errorCode, beginTime, endTime);
			
			if (currentCmdType != sendCmdType) {
				currentCmdType = sendCmdType;
				LogUtil.infoLog(TAG, "processRtspLocalAudioData mCurrentCmdType:"
						+ currentCmdType);
			}
		}
	}
	
	/**
	 * Maps the talk type from session start onto the codec. 7 selects AAC at 16 kHz and 64 kbps;
	 * any other value restores G711U at 8 kHz and 32 kbps. Bit width and channel are left
	 * unchanged.
	 */
	private void applyAudioCodecType(int encodeType) {
		// 将编码类型映射到AudioEngine所需的编码参数
		LogUtil.infoLog(TAG, "getAudioCodecType encodeType:" + encodeType);
		if (encodeType == 7) {
			audioCodecParam.nCodecType = AudioEncodeType.AUDIO_TYPE_AAC;
			audioCodecParam.nSampleRate = AudioSampleRate.AUDIO_SAMPLERATE_16K;
			audioCodecParam.nBitRate = AudioBitRate.AUDIO_BITRATE_64K;
		} else { // 默认
			audioCodecParam.nCodecType = AudioEncodeType.AUDIO_TYPE_G711U;
			audioCodecParam.nSampleRate = AudioSampleRate.AUDIO_SAMPLERATE_8K;
			audioCodecParam.nBitRate = AudioBitRate.AUDIO_BITRATE_32K;
		}
		LogUtil.infoLog(TAG,
				"getAudioCodecType nCodecType:" + audioCodecParam.nCodecType);
	}

	/**
	 * 设置消息处理函数<br/>
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 是否汇报数据
	 * 
	 * @param reportTalkVolume
	 */
	public void setReportTalkVolume(boolean reportTalkVolume) {
		this.reportTalkVolume = reportTalkVolume;
	}
	
	/**
	 * Can be set before or during a start; see the stopStatus field for its effect.
	 */
	public void setStopStatus(boolean stopstatus) {
		stopStatus = stopstatus;
	}

	/**
	 * 设置语音对讲按钮状态
	 * @param pressed 是否为按下状态
	 */
	public void setVoiceTalkStatus(boolean pressed) {
		// 语音对讲键的状态
		// 监听语音对讲按钮的状态，
		if (mCameraInfoEx != null && mCameraInfoEx.getSupportTalk() != 1) {
			// Ignored when supportTalk is 1, so those devices keep the 16896 set at start. Both
			// branches set the same values, and other play types leave cmdType unchanged.
			if (mRealPlayType == 1
					|| mRealPlayType == 4) {
				if (pressed) {
					cmdType = 16896;
				} else {
					cmdType = 16897;
				}
			} else if (mRealPlayType == 2
					|| mRealPlayType == 3) {
				if (pressed) {
					cmdType = 16896;
				} else {
					cmdType = 16897;
				}
			}
		}
		LogUtil.infoLog(TAG, "setVoiceTalkButton mCmdType:" + cmdType);
	}
	
	/**
	 * 开始 CAS 对讲
	 * 
	 * @param cameraInfoEx
	 *            设备信息
	 * @param streamInfo
	 *            码流信息
	 * @param realplayType
	 *            播放类型
	 * @throws InnerException
	 * @throws CASClientSDKException
	 */
	public void startCasVoiceTalk(CameraInfoEx cameraInfoEx,
			ST_STREAM_INFO streamInfo, int realplayType) throws InnerException,
			CASClientSDKException {
		// Rejects a second start while talking, a null camera or a play type other than 1 or 4,
		// all with code 400025, before any state is touched.
		if (talking) {
			throw new InnerException("mIsTalking is true",
					400025);
		}

		if (cameraInfoEx == null) {
			throw new InnerException("cameraInfoEx == null",
					400025);
		}

		if (realplayType != 1
				&& realplayType != 4) {
			throw new InnerException("realPlayType is " + realplayType,
					400025);
		}
		mCameraInfoEx = cameraInfoEx;
		mRealPlayType = realplayType;
		mStreamInfo = streamInfo;
		
		// supportTalk 1 starts in the pressed state and anything else starts released, so
		// push-to-talk devices send silence until setVoiceTalkStatus(true).
		if (mCameraInfoEx.getSupportTalk() == 1) {
			cmdType = 16896;
		} else {
			cmdType = 16897;
		}

		currentCmdType = 0;
		// stopStatus is rechecked between stages; when it is set, the method returns without
		// setting talking.
		if (!stopStatus) {
			startCasVoiceCom(); // 启动语音对讲的本地初始化工作
			if (!stopStatus) {
				// open audioengine引擎
				int openRet = audioEngine.open();
				if (openRet != 0) {
					stopCasVoiceCom();
					throw new InnerException("startCasVoiceTalk fail:" + openRet,
							400027);
				}
				// 设置两个通道的参数
				audioEngine.setAudioParam(audioCodecParam, AudioEngine.PARAM_MODE_RECORDE);
				audioEngine.setAudioParam(audioCodecParam, AudioEngine.PARAM_MODE_PLAY);

				// 设置音频数据回调函数(接收平台数据)
				audioEngine.setAudioCallBack(this, AudioEngine.ERROR_INFO_CALLBACK);

				// 启动音频引擎播放
				if (audioEngine.startPlay() != 0) {
					// Each failure undoes what is already open, in reverse: the session, then
					// playback if started, then the engine. Codes are 400027 for open, 400016 for
					// play and 400026 for record.
					stopCasVoiceCom();
					audioEngine.close();// 启动播放失败关闭 音频引擎
					throw new InnerException("startCasVoiceTalk fail",
							400016);
				}
				if (!stopStatus) {
					// 设置采集及录音数据回调
					audioEngine.setAudioCallBack(this, AudioEngine.RECORDE_DATA_CALLBACK);
					audioEngine.setAudioCallBack(this, AudioEngine.CAPTURE_DATA_CALLBACK);
					// 开始采集音频
					if (audioEngine.startRecord() != 0) {
						stopCasVoiceCom();
						audioEngine.stopPlay();
						audioEngine.close();
						throw new InnerException("startCasVoiceTalk fail",
								400026);
					}
					// Set only after recording starts, so callbacks arriving during start-up are
					// discarded.
					talking = true;
				}
			}
		}
		
	}

	
	/**
	 * 停止对讲<br/>
	 * 负责关闭语音对讲的音频引擎相关资源<br/>
	 * 以及停止并销毁CAS对讲会话
	 */
	public void stopVoiceTalk() {

		// Clearing talking first makes later data callbacks return before the executor and session
		// go away. Tasks already queued still run but return at their own talking check.
		talking = false;

		if (null != executor) {
			executor.shutdown();
			executor = null;
		}
		
		// A plain stop also tries stopCasVoiceCom, which does nothing unless a CAS session exists.
		// The engine is then stopped in the order play, record, close.
		stopCasVoiceCom();
		if (audioEngine != null) {
			audioEngine.stopPlay();
			audioEngine.stopRecord();
			audioEngine.close();
		}
	}
	
	
	public void startRtspVoiceTalk(CameraInfoEx cameraInfoEx, String address, int realplayType) throws InnerException,
			TTSClientSDKException {
		// RTSP counterpart of startCasVoiceTalk, accepting play types 2 or 3 and using
		// startRtspVoiceCom. Errors and rollback match, except that the record failure message
		// includes the engine's code.
		if (talking) {
			throw new InnerException("mIsTalking is true",
					400025);
		}

		if (cameraInfoEx == null) {
			throw new InnerException("cameraInfoEx == null",
					400025);
		}

		if (realplayType != 3
				&& realplayType != 2) {
			throw new InnerException("realPlayType is " + realplayType,
					400025);
		}
		mCameraInfoEx = cameraInfoEx;
		mRealPlayType = realplayType;
		talkAddress = address;
		
		if (mCameraInfoEx.getSupportTalk() == 1) {
			cmdType = 16896;
		} else {
			cmdType = 16897;
		}

		currentCmdType = 0;
		if (!stopStatus) {
			startRtspVoiceCom(); // 启动语音对讲的本地初始化工作
			if (!stopStatus) {
				// open audioengine引擎
				int openRet = audioEngine.open();
				if (openRet != 0) {
					stopRtspVoiceCom();
					throw new InnerException("startRtspVoiceTalk fail:" + openRet,
							400027);
				}
				// 设置两个通道的参数
				audioEngine.setAudioParam(audioCodecParam, AudioEngine.PARAM_MODE_RECORDE);
				audioEngine.setAudioParam(audioCodecParam, AudioEngine.PARAM_MODE_PLAY);

				// 设置音频数据回调函数(接收平台数据)
				audioEngine.setAudioCallBack(this, AudioEngine.ERROR_INFO_CALLBACK);

				// 启动音频引擎播放
				if (audioEngine.startPlay() != 0) {
					stopRtspVoiceCom();
					audioEngine.close();// 启动播放失败关闭 音频引擎
					throw new InnerException("startRtspVoiceTalk fail",
							400016);
				}
				if (!stopStatus) {
					// 设置采集及录音数据回调
					audioEngine.setAudioCallBack(this, AudioEngine.RECORDE_DATA_CALLBACK);
					audioEngine.setAudioCallBack(this, AudioEngine.CAPTURE_DATA_CALLBACK);
					// 开始采集音频
					int startRecord = audioEngine.startRecord();
					if (startRecord != 0) {
						stopRtspVoiceCom();
						audioEngine.stopPlay();
						audioEngine.close();
						throw new InnerException("startRtspVoiceTalk fail:" + startRecord,
								400026);
					}
					// As in the CAS start, talking is set only after recording has begun.
					talking = true;
				}
			}
		}
		
	}

	
	/**
	 * 停止对讲<br/>
	 * 负责关闭语音对讲的音频引擎相关资源<br/>
	 * 以及停止并销毁TTS对讲会话
	 */
	public void stopRtspVoiceTalk() {

		// Same teardown as stopVoiceTalk, but it releases the TTS talk instead of the CAS session.
		talking = false;

		if (null != executor) {
			executor.shutdown();
			executor = null;
		}
		
		stopRtspVoiceCom();
		if (audioEngine != null) {
			audioEngine.stopPlay();
			audioEngine.stopRecord();
			audioEngine.close();
		}
	}
	
	/**
	 * 消息下发以及发送<br/>
	 * 
	 * @param what
	 *            消息类型
	 * @param arg1
	 *            参数1
	 * @param arg2
	 *            参数2
	 */
	private void sendMessage(int what, int arg1, int arg2) {
		// Messages are dropped when no handler is set. arg1 and arg2 carry the code or volume
		// values chosen by the callers.
		if (null == mHandler) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCaptureDataCallBack(byte[] data, int dataSize) {
		// Volume is reported only when setReportTalkVolume(true) was called.
		if(!reportTalkVolume) {
			return;
		}
		
		// Alternates on each capture buffer, so only buffers 1, 3, 5 and so on are measured,
		// halving the rate of message 116.
		if(captureToggle) {
			processLocalAudioData(data, dataSize);
			captureToggle = false;
		}
		else {
			captureToggle = true;
		}
		
	}
	
	/**
	 * 由音频引擎采集到音频数据，回调到此函数。<br/>
	 * 数据复制后交由单线程发送<br/>
	 * 
	 * @param data
	 *            音频数据
	 * @param dataSize
	 *            音频数据大小
	 */
	@Override
	public void onRecordDataCallBack(byte[] data, final int dataSize) {

		if (stopStatus || !talking) {
			LogUtil.debugLog(TAG, "onRecordDataCallBack return");
			return;
		}

		// Reads the field once so a concurrent stop setting it to null cannot make the later
		// execute call fail on null.
		ExecutorService sendExecutor = executor;
		if (sendExecutor == null) {
			sendExecutor = Executors.newSingleThreadExecutor();
			executor = sendExecutor;
		}

		// Cloning matters because sendVoiceData zero-fills released audio in place; the copy keeps
		// that and the queued send off the engine's own buffer.
		final byte[] recordCopy = data.clone();
		try {
			sendExecutor.execute(new Runnable() {
				@Override
				public void run() {
					sendVoiceData(recordCopy, dataSize);
				}
			});
		} catch (RejectedExecutionException e) {
			// execute throws this when a stop shut the executor down between the read above and
			// the submit; the buffer is then dropped.
			LogUtil.debugLog(TAG, "onRecordDataCallBack executor shut down");
		}
		
	}

	@Override
	public void onDataCallBack(int sessionHandle, int dataType, int subDataType, byte[] data,
			int iDataSize) {
		LogUtil.infoLog(TAG, "onDataCallBack:" + sessionHandle + ", " + subDataType + ", " + iDataSize);
		// CAS data callback: only subDataType 3 is treated as voice and played; other types are
		// only logged.
		if (subDataType == 3) {
			processRemoteVoiceData(data, iDataSize);
		}
	}

	@Override
	public void onErrorInfo(String errorCode, String errorInfo) {
		LogUtil.errorLog(TAG, "onErrorInfo:" + errorCode + "," + errorInfo);
	}

	@Override
	public void onDataCallBack(byte[] audioData, int iDataSize) {
		LogUtil.infoLog(TAG, "onDataCallBack:" + iDataSize);
		// TTS data callback: all audio it delivers is played without any type filtering.
		processRemoteVoiceData(audioData, iDataSize);
	}

	@Override
	public void onMessageCallBack(int nCallType, int nCmdType, int result,
			int nDivHandle, int nStrmHandle, int nTransHandle) {
		LogUtil.infoLog(TAG, "onMessageCallBack:" + nCallType + ", " + nCmdType + ", " + nDivHandle + ", " + nStrmHandle + ", " + nTransHandle);
		// 只处理 nCmdType 为 20 的消息
		if (!talking || nCmdType != 20) {
			return;
		}

		if (nDivHandle == 0) { // nDivHandle是停止原因
			// Reason 0 ends talk from the far side; the handler gets message 114 with 380127 and
			// the stream handle, and nothing is stopped here.
			sendMessage(114, 380127, nStrmHandle);
		} else if (nDivHandle == 101 || nDivHandle == 103 || nDivHandle == 102) { // 目前认为是网络异常，重新开始对讲
			// Reasons 101 to 103 restart the CAS talk on this callback's thread: stop, sleep one
			// second, then start again with the saved camera, stream and play type.
			stopVoiceTalk();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				startCasVoiceTalk(mCameraInfoEx, mStreamInfo, mRealPlayType);
			} catch (BaseException e) {
				e.printStackTrace();
				// A failed restart reports 382000 plus the reason, so reason 102 gives 382102.
				// talking stays false.
				sendMessage(114, 382000 + nDivHandle, nStrmHandle);
			}
		}
	}

	@Override
	public void onMessageCallBack(int msgType) {
		if (!talking) {
			return;
		}

		// Any TTS message received while talking causes the same stop, one-second wait and
		// restart, reusing talkAddress.
		stopRtspVoiceTalk();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		try {
			startRtspVoiceTalk(mCameraInfoEx, talkAddress, mRealPlayType);
		} catch (BaseException e) {
			e.printStackTrace();
			// A failed restart reports 360000 plus msgType, so msgType 3 gives 360003.
			sendMessage(114, 360000 + msgType, 0);
		}
		
	}
	
	
}
