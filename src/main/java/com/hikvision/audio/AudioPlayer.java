/*
 * Decodes a stream of encoded audio bytes and plays the resulting 16-bit mono PCM through an
 * Android AudioTrack in streaming mode. startPlay does the setup for the codec type: it picks the
 * sample rate and frame sizes, opens the decoder on the shared AudioCodec, allocates the buffers
 * and creates the track. inputData then appends each chunk to an accumulation buffer and cuts
 * whole frames out of it, either fixed-size frames or ADTS-delimited frames for AAC. It decodes
 * each frame, hands the PCM to an optional callback and writes it to the track. mPlayState keeps
 * calls in order: startPlay, then inputData, with stopPlay pausing and closePlay freeing
 * everything.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.hikvision.audio.AudioCodecParam.AudioEncodeType;

/**
 * Every public method except startPlay and the constructor holds this object's monitor, so
 * inputData, stopPlay and closePlay never interleave with each other.
 */
class AudioPlayer
{
    private final boolean DEBUG = false;

    private final String TAG = "AudioPlayer";

    /**
     * 音频类型
     */
    private int mAudioType = AudioEncodeType.AUDIO_TYPE_G711A;

    private int mSampleRateInHz = 8000;

    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * An ADTS header is seven bytes, so a frame length below this cannot hold even its header, and
     * no header search starts with fewer buffered bytes.
     */
    private final int ADTS_LENGTH = 7;

    /**
     * 播放的状态，0：开始播放，1：停止播放，2：释放资源
     */
    private final int PLAY_STATUS_START = 0;

    private final int PLAY_STATUS_STOP = 1;

    private final int PLAY_STATUS_RELEASE = 2;

    private AudioTrack mAudioPlayer = null;

    private AudioCodec mAudioCodec = null;

    private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;

    private byte[] mDecOutBuffer = null;

    /**
     * Holds undecoded input across inputData calls; leftover bytes are moved to index 0 at the end
     * of each call, so between calls the valid data always starts at the beginning.
     */
    private byte[] mDataBuffer = null;

    private byte[] mDecInBuffer = null;

    /**
     * Capacity of mDataBuffer, 8000 bytes by default and 102400 (2048 * 50) once the AAC branch of
     * initAudioFormat has run.
     */
    private int mDataBufferSize = 8000;

    private int mDecInBufferSize = 320;

    /**
     * Holds the count of buffered bytes not yet decoded; inside the AAC loop those bytes start at
     * the local offset rather than at index 0.
     */
    private int mDataBufferOffset = 0;

    /**
     * Capacity of the decoder output area handed to decodeAudioData.
     */
    private int mDecOutSize = 640;

    private int mPlayBufferSize = 0;

    private int mPlayState = PLAY_STATUS_RELEASE;

    /**
     * 根据音频类型，初始化相关的参数
     * @param audioType 音频类型
     * @return 成功则返回true
     */
    protected boolean initAudioFormat(int audioType)
    {
        mAudioType = audioType;
        // G.722 uses 80-byte input frames and a 1280-byte output area at 16 kHz, G.711 uses 160
        // into 320 at 8 kHz, G.726 uses 80 into 640 at 8 kHz, and AAC uses frames up to 2048 into
        // 2048 at 16 kHz; an unknown type keeps the sizes from the previous call and returns
        // false.
        if (AudioEncodeType.AUDIO_TYPE_G722 == audioType)
        {
            mSampleRateInHz = 16000;
            mDecInBufferSize = 80;
            mDecOutSize = 1280;
            return true;
        }
        else if (AudioEncodeType.AUDIO_TYPE_G711U == audioType || AudioEncodeType.AUDIO_TYPE_G711A == audioType)
        {
            mSampleRateInHz = 8000;
            mDecInBufferSize = 160;
            mDecOutSize = 320;
            return true;
        }
        else if (AudioEncodeType.AUDIO_TYPE_G726 == audioType)
        {
            mSampleRateInHz = 8000;
            mDecInBufferSize = 80;
            mDecOutSize = 640;
            return true;
        }
        else if (AudioEncodeType.AUDIO_TYPE_AAC == audioType)
        {
            mSampleRateInHz = 16000;
            mDecInBufferSize = 2048;
            mDecOutSize = 2048;
            mDataBufferSize = 2048 * 50;
            return true;
        }

        return false;
    }

    /**
     * 关闭播放器，播放器开启后必须关闭来释放资源以便其他地方播放音频时使用
     * @return 成功返回0，其它值参考{@link ErrorCode}
     */
    public int closePlay()
    {
        synchronized (this)
        {
            // Both START and STOP can be closed; only an already released player is refused.
            if (PLAY_STATUS_RELEASE == mPlayState)
            {
                return ErrorCode.AUDIOENGINE_E_PRECONDITION;
            }

            if (null != mAudioPlayer)
            {
                // flush first drops PCM still queued in the track, so stop ends playback at once
                // instead of playing out the queue.
                mAudioPlayer.flush();
                mAudioPlayer.stop();
                mAudioPlayer.release();
                mAudioPlayer = null;
                Log.i(TAG, "stop play");
            }

            // The callback is cleared as well, so a new session must set it again.
            mDataCallBack = null;
            mDecOutBuffer = null;
            mDecInBuffer = null;
            mDataBuffer = null;
            mDataBufferOffset = 0;
            mPlayState = PLAY_STATUS_RELEASE;

            return 0;
        }
    }

    /**
     * 音频播放器构造函数,获得音频编解码器操作对象
     * @param audioCodec 音频编解码器操作对象
     */
    public AudioPlayer(AudioCodec audioCodec)
    {
        mAudioCodec = audioCodec;
    }

    /**
     * 送播放数据到播放器，播放器自动解码并播放音频数据
     * @param data 播放数据
     * @param dataLen 数据长度
     * @return 成功返回0，其它值参考{@link ErrorCode}
     */
    public int inputData(byte[] data, int dataLen)
    {
        synchronized (this)
        {
            if (PLAY_STATUS_START != mPlayState)
            {
                return ErrorCode.AUDIOENGINE_E_PRECONDITION;
            }

            // A dataLen of zero passes and simply runs one decode pass over what is already
            // buffered.
            if (dataLen < 0 || null == data)
            {
                return ErrorCode.AUDIOENGINE_E_PARA;
            }

            // type 0 data is written to the player directly
            if (0 == mAudioType)
            {
                // A negative result from write is reported as an overflow.
                if (mAudioPlayer.write(data, 0, dataLen) < 0)
                {
                    return ErrorCode.AUDIOENGINE_E_OVERFLOW;
                }
            }

            // Input that would not fit is rejected whole and nothing is buffered; for example,
            // 7900 bytes buffered plus a 200-byte chunk exceeds 8000.
            if (dataLen + mDataBufferOffset > mDataBuffer.length)
            {
                return ErrorCode.AUDIOENGINE_E_OVERFLOW;
            }

            // add new data to buffer
            System.arraycopy(data, 0, mDataBuffer, mDataBufferOffset, dataLen);
            mDataBufferOffset += dataLen;

            int frameLen = 0;
            int offset = 0;
            int codeLen = 0;
            // check adts header
            if (AudioEncodeType.AUDIO_TYPE_AAC == mAudioType)
            {
                // Runs frame by frame while at least a header's worth of bytes remains; offset
                // marks the start of the unconsumed bytes.
                while (mDataBufferOffset >= ADTS_LENGTH)
                {
                    // find adts header
                    int i = offset;
                    // The sync pair is written as signed bytes: -1 is 0xFF, and -7 or -15 is 0xF9
                    // or 0xF1, the ADTS sync word followed by either value of the version bit.
                    while (i < offset + mDataBufferOffset - 2
                            && !((mDataBuffer[i] == -1)
                                    && (mDataBuffer[i + 1] == -7 || mDataBuffer[i + 1] == -15)))
                    {
                        i++;
                    }

                    // no adts header found, drop the buffered data
                    if (i == offset + mDataBufferOffset - 2)
                    {
                        mDataBufferOffset = 0;
                        break;
                    }

                    // Bytes skipped before the header are dropped from the count; for example, a
                    // header found 3 bytes past offset reduces the count by 3.
                    mDataBufferOffset = mDataBufferOffset + offset - i;
                    offset = i;

                    // The 13-bit frame length spans header bytes 3 to 5. For example, byte 3 with
                    // low bits 0, byte 4 = 0x2E and byte 5 = 0x60 give (46 << 3) | 3 = 371.
                    frameLen = ((mDataBuffer[offset + 3] & 0x03) << 11)
                            | ((mDataBuffer[offset + 4] & 0xFF) << 3)
                            | ((mDataBuffer[offset + 5] & 0xE0) >> 5);

                    // invalid frame length
                    if ((frameLen < ADTS_LENGTH) || (frameLen > mDecInBufferSize))
                    {
                        mDataBufferOffset = 0;
                        return ErrorCode.AUDIOENGINE_E_ERRORDATA;
                    }

                    // decode only when the whole frame is buffered
                    if (frameLen <= mDataBufferOffset)
                    {
                        System.arraycopy(mDataBuffer, offset, mDecInBuffer, 0, frameLen);
                        codeLen = mAudioCodec.decodeAudioData(mDecInBuffer, frameLen, mDecOutBuffer);

                        // decode data wrong
                        if (codeLen < 0)
                        {
                            mDataBufferOffset = 0;
                            return ErrorCode.AUDIOENGINE_E_DECODEFAIL;
                        }
                        else
                        { // decode data right
                            // The callback receives mDecOutBuffer itself, which the next decode
                            // overwrites, so a receiver that keeps the PCM must copy it; empty AAC
                            // output is not reported.
                            if (null != mDataCallBack && codeLen > 0)
                                mDataCallBack.onPlayDataCallBack(mDecOutBuffer, codeLen);
                            mAudioPlayer.write(mDecOutBuffer, 0, codeLen);
                        }
                        offset += frameLen;
                        mDataBufferOffset -= frameLen;
                    }
                    else
                        break;
                }

                // Moves the leftover partial frame to index 0 for the next call.
                System.arraycopy(mDataBuffer, offset, mDataBuffer, 0, mDataBufferOffset);
            }
            else
            {
                // Fixed-size types decode only whole frames; for example, G.711 with 400 bytes
                // buffered gives two 160-byte frames and leaves 80 bytes.
                int numCalculated = mDataBufferOffset / mDecInBufferSize;
                // first decode data then play
                for (int i = 0; i < numCalculated; i++)
                {
                    System.arraycopy(mDataBuffer, i * mDecInBufferSize, mDecInBuffer, 0,
                            mDecInBufferSize);
                    codeLen = mAudioCodec
                            .decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
                    // audio decode wrong
                    if (codeLen < 0)
                    {
                        mDataBufferOffset = 0;
                        return ErrorCode.AUDIOENGINE_E_DECODEFAIL;
                    }
                    // audio decode right
                    else
                    {
                        // Unlike the AAC path, this path also passes zero-length results to the
                        // callback.
                        if (null != mDataCallBack)
                            mDataCallBack.onPlayDataCallBack(mDecOutBuffer, codeLen);
                        mAudioPlayer.write(mDecOutBuffer, 0, codeLen);
                    }

                    mDataBufferOffset -= mDecInBufferSize;
                }

                // keep the remaining partial frame at the start of the buffer
                System.arraycopy(mDataBuffer, numCalculated * mDecInBufferSize, mDataBuffer, 0,
                        mDataBufferOffset);
            }

            return 0;
        }
    }

    /**
     * 设置播放数据回调函数
     * @param dataCallBack 音频编码后的数据回调函数
     */
    public void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack dataCallBack)
    {
        synchronized (this)
        {
            mDataCallBack = dataCallBack;
        }
    }

    /**
     * 设置告警信息回调函数
     * @param callBack 告警信息回调函数
     */
    public void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack callBack)
    {
        synchronized (this)
        {
        }
    }

    /**
     * 启动播放
     * @param audioType 音频类型
     * @param volume the play volume, 0.0 to 1.0, given to a newly created track
     * @return 成功返回0，其它值参考{@link ErrorCode}
     */
    public int startPlay(int audioType, float volume)
    {
        // Starting a player that is already playing is refused. From STOP only the play call below
        // runs, reusing the track, decoder and buffers.
        if (PLAY_STATUS_START == mPlayState)
        {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }

        if (PLAY_STATUS_RELEASE == mPlayState)
        {
            // The result is not checked, so an unknown type keeps the previous format values and
            // the decoder decides whether the type is accepted.
            initAudioFormat(audioType);

            int ret = mAudioCodec.openAudioDecoder(audioType);
            if (0 != ret)
            {
                return ret;
            }

            mDecInBuffer = new byte[mDecInBufferSize];
            mDecOutBuffer = new byte[mDecOutSize];
            mDataBuffer = new byte[mDataBufferSize];

            if (null == mDecInBuffer || null == mDecOutBuffer || null == mDataBuffer)
            {

                return ErrorCode.AUDIOENGINE_E_RESOURCE;
            }

            // The track buffer is the platform minimum for this rate, mono and 16-bit PCM.
            mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG,
                    AUDIO_FORMAT);
            try
            {
                mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz,
                        CHANNEL_CONFIG, AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
            }
            catch (IllegalArgumentException e)
            {
                Log.i(TAG, "new AudioTrack exception: " + e.toString());
                return ErrorCode.AUDIOENGINE_E_CREATE;
            }

            // Volume is set only when the track is created; a restart from STOP keeps the earlier
            // volume.
            mAudioPlayer.setStereoVolume(volume, volume);
        }

        try
        {
            mAudioPlayer.play();
        }
        catch (IllegalStateException e)
        {
            Log.i(TAG, "AudioTrack play exception: " + e.toString());
            // On failure the track is released and mPlayState is left unchanged.
            mAudioPlayer.release();
            mAudioPlayer = null;
            return ErrorCode.AUDIOENGINE_E_WAVEPLAY;
        }

        mPlayState = PLAY_STATUS_START;
        Log.i(TAG, "start play");

        return 0;
    }

    /**
     * 停止播放
     * @return 成功返回0，其它值参考{@link ErrorCode}
     */
    public int stopPlay()
    {
        synchronized (this)
        {
            if (PLAY_STATUS_START != mPlayState)
            {
                return ErrorCode.AUDIOENGINE_E_PRECONDITION;
            }

            if (null != mAudioPlayer)
            {
                // pause plus flush stops output at once and drops queued PCM, while the track
                // stays allocated so startPlay can resume with play.
                mAudioPlayer.pause();
                mAudioPlayer.flush();
                Log.i(TAG, "stop play");
            }

            // Undecoded input is dropped so a resumed stream does not join old partial frames to
            // new data.
            mDataBufferOffset = 0;

            mPlayState = PLAY_STATUS_STOP;
            return 0;
        }
    }
}
