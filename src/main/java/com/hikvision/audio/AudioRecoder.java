/*
 * Captures 16-bit mono PCM from the microphone with an Android AudioRecord, encodes each captured
 * block with the shared AudioCodec and passes the results to callbacks. startRecord does the
 * setup: it sizes the blocks for the encode type, creates the recorder, registers this object for
 * periodic position notifications and opens the encoder. Each notification then reads one block,
 * reports the raw PCM to an optional capture callback, encodes it and reports the encoded bytes.
 * stopRecord pauses capture but keeps the recorder, and closeRecord releases it; mRecordState
 * keeps these calls in order.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRecord.OnRecordPositionUpdateListener;
import android.media.MediaRecorder;
import android.util.Log;

import com.hikvision.audio.AudioCodecParam.AudioEncodeType;

/**
 * Every method that changes recorder state holds this object's monitor, as does the notification
 * handler, so a notification never runs while start, stop or close is in progress.
 */
class AudioRecoder implements OnRecordPositionUpdateListener
{
    private final boolean DEBUG = false;

    private final String TAG = "AudioRecoder";

    private int mSampleRateInHz = 8000;

    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Defaults are 8000 / 25 = 320 frames per notification and 640 bytes per read, at 2 bytes per
     * mono 16-bit frame; initAudioFormat replaces them for known types before a recorder is
     * created.
     */
    private int mPeriodInFrames = 1 * (mSampleRateInHz / 25);

    private int mBuffLen = 2 * mPeriodInFrames;

    private AudioRecord mAudioRecorder = null;

    private byte[] mAudioBuffer = null;

    private AudioEngineCallBack.RecordDataCallBack mDataCallBack = null;

    private AudioEngineCallBack.CaptureDataCallBack mCapDataCallBack = null;

    private byte[] mEncOutBuffer = null;

    /**
     * Capacity given to the encoder for one block's output.
     */
    private int mEncOutBufferSize = 2 * mPeriodInFrames;

    private AudioCodec mAudioCodec = null;

    /**
     * 录音状态
     */
    private final int RECORD_STATUS_START = 0;

    private final int RECORD_STATUS_STOP = 1;

    private final int RECORD_STATUS_RELEASE = 2;

    /**
     * Transitions are RELEASE to START via startRecord, START to STOP via stopRecord, STOP back to
     * START via startRecord, and START or STOP to RELEASE via closeRecord.
     */
    private int mRecordState = RECORD_STATUS_RELEASE;

    /**
     * 根据音频类型，初始化相关的参数
     * @param encodeType 编码制式
     * @return 成功则返回true
     */
    protected boolean initAudioFormat(int encodeType)
    {
        // Every known type reads 320-byte blocks, which is 160 frames per notification: 20 ms at 8
        // kHz or 10 ms at 16 kHz.
        int inBufferSize = 0;
        if (AudioEncodeType.AUDIO_TYPE_G722 == encodeType)
        {
            mSampleRateInHz = 16000;
            inBufferSize = 320;
        }
        else if (AudioEncodeType.AUDIO_TYPE_G711U == encodeType || AudioEncodeType.AUDIO_TYPE_G711A == encodeType)
        {
            mSampleRateInHz = 8000;
            inBufferSize = 320;
        }
        else if (AudioEncodeType.AUDIO_TYPE_G726 == encodeType)
        {
            mSampleRateInHz = 8000;
            inBufferSize = 320;
        }
        else if (AudioEncodeType.AUDIO_TYPE_AAC == encodeType)
        {
            mSampleRateInHz = 16000;
            inBufferSize = 320;
        }
        else
        {
            return false;
        }

        mPeriodInFrames = inBufferSize / 2;
        mBuffLen = inBufferSize;
        mEncOutBufferSize = inBufferSize;
        // AAC gets a 2048-byte encoder output area and a period one frame shorter, 159 frames,
        // while each read still asks for 320 bytes.
        if (AudioEncodeType.AUDIO_TYPE_AAC == encodeType)
        {
            mEncOutBufferSize = 2048;
            mPeriodInFrames = mPeriodInFrames - 1;
        }

        return true;
    }

    /**
     *  关闭录音,录音开启之后，必须将其关闭来释放资源以便其他地方录音使用
     * @return 成功返回0，其它值参考 {@link ErrorCode}.
     */
    public int closeRecord()
    {
        synchronized (this)
        {
            // Closing a released recorder returns AUDIOENGINE_E_RESOURCE rather than the
            // precondition code the other methods use.
            if (RECORD_STATUS_RELEASE == mRecordState)
            {
                return ErrorCode.AUDIOENGINE_E_RESOURCE;
            }

            if (null != mAudioRecorder)
            {
                mAudioRecorder.stop();
                // The listener is cleared before release so the recorder no longer delivers
                // notifications to this object.
                mAudioRecorder.setRecordPositionUpdateListener(null);
                mAudioRecorder.release();
                mAudioRecorder = null;
            }

            // Only the encoded-data callback is cleared; the capture callback set through the
            // other overload survives the close.
            mDataCallBack = null;

            mEncOutBuffer = null;

            mRecordState = RECORD_STATUS_RELEASE;

            return 0;
        }
    }

    /**
     * 音频录音构造函数，获得音频编解码器操作对象
     * @param codec 音频编解码操作对象
     */
    public AudioRecoder(AudioCodec codec)
    {
        mAudioCodec = codec;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder)
    {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder)
    {
        synchronized (this)
        {
            // Notifications that arrive after stop or close are ignored.
            if (RECORD_STATUS_START != mRecordState || null == recorder)
            {
                return;
            }

            long nStart = System.currentTimeMillis();
            // Reads at most one block; the returned count may be shorter, and only that many bytes
            // are passed on.
            int reads = recorder.read(mAudioBuffer, 0, mAudioBuffer.length);
            long nTime = System.currentTimeMillis() - nStart;
            Log.d(TAG, "readBytes = " + reads + " cost time " + nTime);

            // Without an encoded-data callback nothing is reported, not even to the capture
            // callback.
            if (reads <= 0 || null == mDataCallBack)
                return;

            // Both callbacks receive this object's arrays, which the next notification overwrites,
            // so receivers that keep data must copy it.
            if (null != mCapDataCallBack)
                mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer, reads);

            // 编码录音的数据，并回调出去
            int nEncLen = mAudioCodec.encodeAudioData(mAudioBuffer, reads, mEncOutBuffer);
            if (nEncLen > 0)
                mDataCallBack.onRecordDataCallBack(mEncOutBuffer, nEncLen);
        }

    }

    /**
     * 设置编码后的录音回调
     * @param dataCallBack 编码后录音数据回调
     */
    public void setAudioDataCallBack(AudioEngineCallBack.RecordDataCallBack dataCallBack)
    {
        synchronized (this)
        {
            mDataCallBack = dataCallBack;
        }
    }

    /**
     * 设置编码前的录音回调
     * @param capDataCallBack 编码前原始录音数据回调
     */
    public void setAudioDataCallBack(AudioEngineCallBack.CaptureDataCallBack capDataCallBack)
    {
        synchronized (this)
        {
            mCapDataCallBack = capDataCallBack;
        }
    }

    /**
     * 启动录音
     * @param encodeType 编码制式
     * @return 成功返回0，其它值参考 {@link ErrorCode}.
     */
    public synchronized int startRecord(int encodeType)
    {
        // From STOP the setup block is skipped, and the existing recorder, listener and encoder
        // are reused.
        if (RECORD_STATUS_START == mRecordState)
        {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }

        if (RECORD_STATUS_RELEASE == mRecordState)
        {
            // The result is ignored, so an unknown type records with the previous sizes.
            initAudioFormat(encodeType);

            // The platform minimum serves as the recorder's internal buffer, while the size of
            // each read comes from mBuffLen.
            int minRecordBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz,
                    CHANNEL_CONFIG, AUDIO_FORMAT);

            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz,
                    CHANNEL_CONFIG, AUDIO_FORMAT, minRecordBufferSize);

            // A recorder the device cannot set up is caught by the state check, and the half-built
            // recorder is released.
            if (AudioRecord.STATE_INITIALIZED != mAudioRecorder.getState())
            {
                Log.e(TAG, "mAudioRecorder is not initialized!");
                mAudioRecorder.release();
                mAudioRecorder = null;
                return ErrorCode.AUDIOENGINE_E_CREATE;
            }

            mAudioBuffer = new byte[mBuffLen];
            if (null == mAudioBuffer)
            {
                Log.e(TAG, "To new AudioBuffer failed!");
                mAudioRecorder = null;
                return ErrorCode.AUDIOENGINE_E_RESOURCE;
            }
            // A notification arrives each mPeriodInFrames frames, and each one triggers a single
            // read in onPeriodicNotification.
            mAudioRecorder.setRecordPositionUpdateListener(this);
            mAudioRecorder.setPositionNotificationPeriod(mPeriodInFrames);

            // The encoder opens after the recorder, so a failure here only needs the recorder
            // released.
            int ret = mAudioCodec.openAudioEncoder(encodeType);
            if (0 != ret)
            {
                mAudioRecorder.release();
                mAudioRecorder = null;
                return ret;
            }

            mEncOutBuffer = new byte[mEncOutBufferSize];

        }

        mAudioRecorder.startRecording();
        /* 检查一下读取数据是否正常 */
        int reads = mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);
        if (reads < 0)
        {
            mAudioRecorder.stop();
            mAudioRecorder.release();
            mAudioRecorder = null;
            mRecordState = RECORD_STATUS_RELEASE;
            return ErrorCode.AUDIOENGINE_E_CAPTURE;
        }

        Log.i(TAG, "start record");

        mRecordState = RECORD_STATUS_START;
        return 0;
    }

    /**
     * 停止录音
     * @return 成功返回0，其它值参考 {@link ErrorCode}.
     */
    public int stopRecord()
    {
        synchronized (this)
        {
            if (RECORD_STATUS_START != mRecordState)
            {
                return ErrorCode.AUDIOENGINE_E_PRECONDITION;
            }

            if (null != mAudioRecorder)
            {
                // The recorder and its listener are kept, so startRecord resumes with
                // startRecording alone.
                mAudioRecorder.stop();
                Log.i(TAG, "stop record");
            }

            mRecordState = RECORD_STATUS_STOP;
            return 0;
        }
    }

}
