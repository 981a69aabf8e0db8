/*
 * Runs an audio session in one of three fixed modes (play, record, or intercom, which does both),
 * keeping separate play and record codec settings. open() reserves one AudioCodec and builds an
 * AudioPlayer, an AudioRecoder or both for the mode; the other methods forward to them after
 * checking that the engine is open and that the mode allows the call, and close() tears everything
 * down. Callers construct, open, set parameters and callbacks, start, feed data with inputData,
 * stop and close. Failures are negative codes: -2147483646 for wrong open state, -2147483645 for a
 * bad argument, -2147483644 for a mode mismatch, -2147483647 when the mode forbids the operation.
 */
package com.hikvision.audio;

import com.hikvision.audio.AudioCodecParam.AudioBitRate;
import com.hikvision.audio.AudioCodecParam.AudioBitWidth;
import com.hikvision.audio.AudioCodecParam.AudioChannel;
import com.hikvision.audio.AudioCodecParam.AudioEncodeType;
import com.hikvision.audio.AudioCodecParam.AudioSampleRate;

public class AudioEngine {

    /**
     * One of CAE_PLAY, CAE_RECORDE or CAE_INTERCOM, or 0; set only in the constructor, so it is
     * fixed for the engine's lifetime.
     */
    private int mode = 0;
    /**
     * Set only by a successful open() and cleared by close(); nearly every method returns
     * -2147483646 while it is false.
     */
    private boolean isOpened = false;
    public static final int PARAM_MODE_RECORDE = 1;
    public static final int PARAM_MODE_PLAY = 2;
    public static final int CAE_PLAY = 1;
    public static final int CAE_RECORDE = 2;
    public static final int CAE_INTERCOM = 3;
    /**
     * Record defaults: G711A, 64 kbps, 16-bit, 8 kHz, mono; setAudioParam overwrites them field by
     * field.
     */
    private int mRecordCodecType = AudioEncodeType.AUDIO_TYPE_G711A;
    private int mRecordBitRate = AudioBitRate.AUDIO_BITRATE_64K;
    private int mRecordBitWidth = AudioBitWidth.AUDIO_WIDTH_16BIT;
    private int mRecordSampleRate = AudioSampleRate.AUDIO_SAMPLERATE_8K;
    private int mRecordChannel = AudioChannel.AUDIO_CHANNEL_MONO;
    /**
     * Play settings mirror the record ones; only mPlayCodecType and mPlayVolume reach the player,
     * in startPlay.
     */
    private int mPlayCodecType = AudioEncodeType.AUDIO_TYPE_G711A;
    private int mPlayBitRate = AudioBitRate.AUDIO_BITRATE_64K;
    private int mPlayBitWidth = AudioBitWidth.AUDIO_WIDTH_16BIT;
    private int mPlaySampleRate = AudioSampleRate.AUDIO_SAMPLERATE_8K;
    private int mPlayChannel = AudioChannel.AUDIO_CHANNEL_MONO;
    /**
     * Stored as a fraction of 1 while the API uses 0–100, so the default 0.4 reads back as 40.
     */
    private float mPlayVolume = 0.4f;

    /**
     * Values of nType for setAudioCallBack; each selects which object receives the callback and
     * which callback interface pFunc is cast to.
     */
    public static final int PLAY_DATA_CALLBACK = 0x1;
    public static final int RECORDE_DATA_CALLBACK = 0x2;
    public static final int CAPTURE_DATA_CALLBACK = 0x3;
    public static final int ERROR_INFO_CALLBACK = 4;
    /**
     * Created by open() as the mode requires and nulled by close(); in intercom mode both share
     * the single codec.
     */
    private AudioPlayer mAudioPlayer = null;
    private AudioRecoder mAudioRecoder = null;
    private AudioCodec mAudioCodec = null;

    public AudioEngine(int mode) {
        // an unknown mode leaves the engine unusable; open() then reports the error
        if ((mode == CAE_PLAY) || (mode == CAE_RECORDE) || (mode == CAE_INTERCOM)) {
            this.mode = mode;
        }

    }

    /**
     * Codec type must be G711A, G711U or AAC; bit rate, sample rate, channel and bit width may be
     * 0 or one of the listed constants, and volume must lie in 0–100. For example nCodecType 3
     * (G722) or nSampleRate 44100 gives false, which setAudioParam turns into -2147483645.
     */
    private boolean checkParam(AudioCodecParam param) {
        if (param == null) {
            return false;
        }
        if ((param.nCodecType != AudioEncodeType.AUDIO_TYPE_G711A)
                && (param.nCodecType != AudioEncodeType.AUDIO_TYPE_G711U)
                && (param.nCodecType != AudioEncodeType.AUDIO_TYPE_AAC)) {
            return false;
        }
        if ((param.nBitRate != 0)
                && (param.nBitRate != AudioBitRate.AUDIO_BITRATE_16K)
                && (param.nBitRate != AudioBitRate.AUDIO_BITRATE_32K)
                && (param.nBitRate != AudioBitRate.AUDIO_BITRATE_64K)) {
            return false;
        }
        if ((param.nSampleRate != 0)
                && (param.nSampleRate != AudioSampleRate.AUDIO_SAMPLERATE_8K)
                && (param.nSampleRate != AudioSampleRate.AUDIO_SAMPLERATE_16K)
                && (param.nSampleRate != AudioSampleRate.AUDIO_SAMPLERATE_32K)) {
            return false;
        }
        if ((param.nChannel != 0)
                && (param.nChannel != AudioChannel.AUDIO_CHANNEL_MONO)
                && (param.nChannel != AudioChannel.AUDIO_CHANNEL_STEREO)) {
            return false;
        }
        if ((param.nBitWidth != 0)
                && (param.nBitWidth != AudioBitWidth.AUDIO_WIDTH_8BIT)
                && (param.nBitWidth != AudioBitWidth.AUDIO_WIDTH_16BIT)) {
            return false;
        }

        // A volume of 0 passes here, though setAudioParam then leaves the stored volume unchanged.
        if ((param.nVolume < 0) || (param.nVolume > 100)) {
            return false;
        }
        return true;
    }

    /**
     * Releases player, recorder and codec port in that order, nulling each so a later open()
     * builds new ones. nRet is overwritten at each step, so the return value comes from the last
     * step that ran, which after a successful open() is release(), since open() always creates the
     * codec.
     */
    public int close() {
        int nRet = 0;
        if (!this.isOpened) {
            return -2147483646;
        }
        if (this.mAudioPlayer != null) {
            nRet = this.mAudioPlayer.closePlay();
            this.mAudioPlayer = null;
        }
        if (this.mAudioRecoder != null) {
            nRet = this.mAudioRecoder.closeRecord();
            this.mAudioRecoder = null;
        }
        if (this.mAudioCodec != null) {
            nRet = this.mAudioCodec.release();
            this.mAudioCodec = null;
        }
        this.isOpened = false;
        return nRet;
    }

    /**
     * Checks run in order: opened, param non-null, mode compatible, then nParamType, so an unknown
     * nParamType returns -2147483645 only after the mode checks pass. The record branch leaves
     * param.nVolume untouched.
     */
    public int getAudioParam(AudioCodecParam param, int nParamType) {
        if (!this.isOpened) {
            return -2147483646;
        }
        if (param == null) {
            return -2147483645;
        }
        if ((nParamType == PARAM_MODE_PLAY) && (this.mode == CAE_RECORDE)) {
            return -2147483644;
        }
        if ((nParamType == PARAM_MODE_RECORDE) && (this.mode == CAE_PLAY)) {
            return -2147483644;
        }
        if (nParamType == PARAM_MODE_PLAY) {
            param.nCodecType = this.mPlayCodecType;
            param.nBitRate = this.mPlayBitRate;
            param.nBitWidth = this.mPlayBitWidth;
            param.nChannel = this.mPlayChannel;
            param.nSampleRate = this.mPlaySampleRate;
            // Converts the stored fraction back by multiplying by 100 and truncating: 0.4f gives
            // 40.
            param.nVolume = ((int) (this.mPlayVolume * 100.0F));
        } else {
            if (nParamType != PARAM_MODE_RECORDE) {
                return -2147483645;
            }
            param.nCodecType = this.mRecordCodecType;
            param.nBitRate = this.mRecordBitRate;
            param.nBitWidth = this.mRecordBitWidth;
            param.nChannel = this.mRecordChannel;
            param.nSampleRate = this.mRecordSampleRate;
        }
        return 0;
    }

    public int getVersion() {
        return 131073;
    }

    /**
     * Feeds encoded audio only to the player. In CAE_RECORDE mode the player is null, so the call
     * returns -2147483646 from the first check even though the engine is open.
     */
    public int inputData(byte[] pEncAudioData, int nLen) {
        if ((!this.isOpened) || (this.mAudioPlayer == null)) {
            return -2147483646;
        }
        if ((this.mode == CAE_PLAY) || (this.mode == CAE_INTERCOM)) {
            return this.mAudioPlayer.inputData(pEncAudioData, nLen);
        }
        return -2147483647;
    }

    /**
     * The mode check comes first, so an engine built with an unknown mode returns -2147483644
     * whether or not it is open; a second open() without close() returns -2147483646.
     */
    public int open() {
        if ((this.mode != CAE_PLAY) && (this.mode != CAE_RECORDE) && (this.mode != CAE_INTERCOM)) {
            return -2147483644;
        }
        if (this.isOpened) {
            return -2147483646;
        }

        // A new codec port is reserved on each open(); close() frees it.
        this.mAudioCodec = new AudioCodec();
        switch (this.mode) {
            case CAE_PLAY:
                this.mAudioPlayer = new AudioPlayer(this.mAudioCodec);
                break;
            case CAE_RECORDE:
                this.mAudioRecoder = new AudioRecoder(this.mAudioCodec);
                break;

            case CAE_INTERCOM:
                this.mAudioPlayer = new AudioPlayer(this.mAudioCodec);
                // Player and recorder get the same AudioCodec instance, so both work through one
                // native port.
                this.mAudioRecoder = new AudioRecoder(this.mAudioCodec);
                break;
            default:
                return -2147483647;
        }
        this.isOpened = true;
        return 0;
    }

    /**
     * Mode checks come before the nType dispatch. pFunc is cast to the interface matching nType,
     * so passing a callback of another type throws ClassCastException.
     */
    public int setAudioCallBack(AudioBaseCallBack pFunc, int nType) {
        if (!this.isOpened) {
            return -2147483646;
        }
        if (((nType == PLAY_DATA_CALLBACK) && (this.mode == CAE_RECORDE))
                || ((this.mode == CAE_PLAY) && ((nType == RECORDE_DATA_CALLBACK) || (nType == CAPTURE_DATA_CALLBACK)))) {
            return -2147483644;
        }

        switch (nType) {
            case PLAY_DATA_CALLBACK:
                this.mAudioPlayer.setAudioDataCallBack((AudioEngineCallBack.PlayDataCallBack) pFunc);
                break;
            case RECORDE_DATA_CALLBACK:
                this.mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.RecordDataCallBack) pFunc);
                break;
            case CAPTURE_DATA_CALLBACK:
                this.mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.CaptureDataCallBack) pFunc);
                break;
            // Only the player takes the error callback; in CAE_RECORDE mode nothing is registered
            // and the method still returns 0.
            case ERROR_INFO_CALLBACK:
                if (this.mAudioPlayer != null)
                    this.mAudioPlayer.setErrorInfoCallBack((AudioEngineCallBack.ErrorInfoCallBack) pFunc);
                break;
            default:
                return -2147483645;
        }
        return 0;
    }

    /**
     * The mode check runs before checkParam, and checkParam before the nParamType check, so an
     * unknown nParamType yields -2147483645 either from checkParam or from the else branch below.
     */
    public int setAudioParam(AudioCodecParam param, int nParamType) {
        if (!this.isOpened) {
            return -2147483646;
        }
        if (((nParamType == PARAM_MODE_PLAY) && (this.mode == CAE_RECORDE))
                || ((nParamType == PARAM_MODE_RECORDE) && (this.mode == CAE_PLAY))) {
            return -2147483644;
        }
        if (!checkParam(param)) {
            return -2147483645;
        }
        if (nParamType == PARAM_MODE_PLAY) {
            // Codec type is always replaced; the other fields change only when non-zero, so a
            // param with only nCodecType set keeps every other current setting.
            this.mPlayCodecType = param.nCodecType;
            if (param.nBitRate != 0) {
                this.mPlayBitRate = param.nBitRate;
            }
            if (param.nSampleRate != 0) {
                this.mPlaySampleRate = param.nSampleRate;
            }
            if (param.nChannel != 0) {
                this.mPlayChannel = param.nChannel;
            }
            if (param.nBitWidth != 0) {
                this.mPlayBitWidth = param.nBitWidth;
            }
            if (param.nVolume != 0) {
                // Example: nVolume 55 stores 55 / 100 = 0.55f, while nVolume 0 keeps the previous
                // volume.
                this.mPlayVolume = (param.nVolume * 1.0F / 100.0F);
            }

        } else {
            if (nParamType != PARAM_MODE_RECORDE) {
                return -2147483645;
            }
            // The record branch ignores nVolume.
            this.mRecordCodecType = param.nCodecType;
            if (param.nBitRate != 0) {
                this.mRecordBitRate = param.nBitRate;
            }
            if (param.nSampleRate != 0) {
                this.mRecordSampleRate = param.nSampleRate;
            }
            if (param.nChannel != 0) {
                this.mRecordChannel = param.nChannel;
            }
            if (param.nBitWidth != 0) {
                this.mRecordBitWidth = param.nBitWidth;
            }
        }
        return 0;
    }

    public int startPlay() {
        if ((!this.isOpened) || (this.mAudioPlayer == null)) {
            return -2147483646;
        }
        if ((this.mode == CAE_PLAY) || (this.mode == CAE_INTERCOM)) {
            // Uses the codec type and volume in effect at this call, so set the play parameters
            // before starting.
            return this.mAudioPlayer.startPlay(this.mPlayCodecType, this.mPlayVolume);
        }
        return -2147483647;
    }

    public int startRecord() {
        if ((!this.isOpened) || (this.mAudioRecoder == null)) {
            return -2147483646;
        }
        if ((this.mode == CAE_RECORDE) || (this.mode == CAE_INTERCOM)) {
            // Only the record codec type is handed to the recorder; the stored bit rate, sample
            // rate, channel and bit width come back out only through getAudioParam.
            return this.mAudioRecoder.startRecord(this.mRecordCodecType);
        }
        return -2147483647;
    }

    public int stopPlay() {
        if ((!this.isOpened) || (this.mAudioPlayer == null)) {
            return -2147483646;
        }
        if ((this.mode == CAE_PLAY) || (this.mode == CAE_INTERCOM)) {
            // Stopping leaves the engine open, so close() is still needed to free the player,
            // recorder and codec port.
            return this.mAudioPlayer.stopPlay();
        }
        return -2147483647;
    }

    public int stopRecord() {
        if ((!this.isOpened) || (this.mAudioRecoder == null)) {
            return -2147483646;
        }
        if ((this.mode == CAE_RECORDE) || (this.mode == CAE_INTERCOM)) {
            return this.mAudioRecoder.stopRecord();
        }
        return -2147483647;
    }

}
