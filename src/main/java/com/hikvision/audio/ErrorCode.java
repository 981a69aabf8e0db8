package com.hikvision.audio;

/**
 * 错误码类型<br>
 *
 */
public class ErrorCode
{
    /**
     * 成功
     */
    public static int AUDIOENGINE_OK = 0;

    /**
     * 创建失败
     */
    public static final int AUDIOENGINE_E_CREATE = 0x80000000;

    /**
     * 不支持
     */
    public static final int AUDIOENGINE_E_SUPPORT = 0x80000001;

    /**
     * 资源不足
     */
    public static final int AUDIOENGINE_E_RESOURCE = 0x80000002;

    /**
     * 先决条件不满足
     */
    public static final int AUDIOENGINE_E_PRECONDITION = 0x80000004;

    /**
     * 参数错误
     */
    public static final int AUDIOENGINE_E_PARA = 0x80000003;

    /**
     * 上下文未创建
     */
    public static final int AUDIOENGINE_E_NOCONTEXT = 0x80000005;

    /**
     * 无效的音频格式
     */
    public static final int AUDIOENGINE_E_INVALIDTYPE = 0x80000006;

    /**
     * 数据处理失败
     */
    public static final int AUDIOENGINE_E_ENCODEFAIL = 0x80000007;

    /**
     * 数据处理失败
     */
    public static final int AUDIOENGINE_E_DECODEFAIL = 0x80000008;

    /**
     * 数据处理失败
     */
    public static final int AUDIOENGINE_E_DENOISEFAIL = 0x8000000a;

    /**
     * 播放失败
     */
    public static final int AUDIOENGINE_E_WAVEPLAY = 0x80000009;

    /**
     * 获取录音失败
     */
    public static final int AUDIOENGINE_E_CAPTURE = 0x80000010;

    /**
     * 播放器的输入数据太大
     */
    public static final int AUDIOENGINE_E_OVERFLOW = 0x80000011;

    /**
     * 错误的数据：输入数据不是aac格式
     */
    public static final int AUDIOENGINE_E_ERRORDATA = 0x80000012;
}
