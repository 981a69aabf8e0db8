/*
 * Declares integer status codes as static fields so that callers can compare a returned status
 * with named values instead of raw numbers. Zero means success. The ERROR_ family occupies 20001
 * to 24114. The MSP_ERROR_ family uses -1 and -2 plus bands from 10100 to 18000. Many groups
 * declare a base and derive each member as base plus an offset, so moving a base shifts every code
 * built on it. Other groups are plain literals that a base change leaves alone. The class holds
 * only constants and no methods, so a value can be turned back into a name only by comparing it
 * with these fields.
 */
package com.iflytek.cloud;

/**
 * 错误码
 */
public class ErrorCode {

	/**
	 * Zero signals success, and no error code declared in this class is zero, so one comparison
	 * with this value separates success from every listed failure. The field is not declared
	 * final. Callers therefore read its current value at run time instead of a constant that the
	 * compiler copies into their own class files.
	 */
	public static int SUCCESS = 0;
	// ===============================错误码列表 Start==================================
	/**
	 * 未知错误
	 */
	public final static int ERROR_UNKNOWN = 20999;

	/**
	 * 网络无连接
	 */
	public final static int ERROR_NO_NETWORK = 20001;
	/**
	 * 网络连接超时
	 */
	public final static int ERROR_NETWORK_TIMEOUT = 20002;

	/**
	 * 网络连接异常
	 */
	public final static int ERROR_NET_EXPECTION = 20003;

	/**
	 * 返回结果异常
	 */
	public final static int ERROR_INVALID_RESULT = 20004;
	/**
	 * 没有匹配结果
	 */
	public final static int ERROR_NO_MATCH = 20005;
	/**
	 * 录音机错误
	 */
	public final static int ERROR_AUDIO_RECORD = 20006;
	/**
	 * 没有说话
	 */
	public final static int ERROR_NO_SPPECH = 20007;
	/**
	 * 语音超时
	 */
	public final static int ERROR_SPEECH_TIMEOUT = 20008;

	/**
	 * 空的语音资源
	 */
	public final static int ERROR_EMPTY_UTTERANCE = 20009;

	/**
	 * 文件访问错误
	 */
	public final static int ERROR_FILE_ACCESS = 20010;

	/**
	 * 媒体播放错误
	 */
	public final static int ERROR_PLAY_MEDIA = 20011;

	/**
	 * 参数错误
	 */
	public final static int ERROR_INVALID_PARAM = 20012;

	/**
	 * 合成文本超长
	 */
	public final static int ERROR_TEXT_OVERFLOW = 20013;

	/**
	 * 无效的数据源
	 */
	public final static int ERROR_INVALID_DATA = 20014;

	/**
	 * 用户未登录
	 */
	public final static int ERROR_LOGIN = 20015;

	/**
	 * 没有权限访问数据
	 */
	public final static int ERROR_PERMISSION_DENIED = 20016;

	/**
	 * 调用被中断
	 */
	public final static int ERROR_INTERRUPT = 20017;

	/**
	 * 当前版本不支持
	 */
	public final static int ERROR_VERSION_LOWER = 20018;

	/**
	 * 部件未安装
	 */
	public final static int ERROR_COMPONENT_NOT_INSTALLED = 21001;

	/**
	 * 引擎不支持
	 */
	public final static int ERROR_ENGINE_NOT_SUPPORTED = 21002;
	/**
	 * 引擎初始化失败
	 */
	public final static int ERROR_ENGINE_INIT_FAIL = 21003;

	/**
	 * 调用引擎失败
	 */
	public final static int ERROR_ENGINE_CALL_FAIL = 21004;
	/**
	 * 引擎忙
	 */
	public final static int ERROR_ENGINE_BUSY = 21005;

	/**
	 * 本地无初始化
	 */
	public final static int ERROR_LOCAL_NO_INIT = 22001;

	/**
	 * 本地资源错误
	 */
	public final static int ERROR_LOCAL_RESOURCE = 22002;
	/**
	 * 本地引擎类型错误
	 */
	public final static int ERROR_LOCAL_ENGINE = 22003;
	/**
	 * 本地唤醒中断
	 */
	public final static int ERROR_IVW_INTERRUPT = 22004;

	/**
	 * ASR客户端错误的base
	 */
	public static final int ERROR_ASR_CLIENT = 23000;
	/**
	 * ASR参数不正确
	 */
	public static final int ERROR_ASR_INVALID_PARA = ERROR_ASR_CLIENT + 1;
	/**
	 * ASR参数值不正确
	 */
	public static final int ERROR_ASR_INVALID_PARA_VALUE = ERROR_ASR_CLIENT + 2;
	/**
	 * ASR缺少内存
	 */
	public static final int ERROR_ASR_OUT_OF_MEMORY = ERROR_ASR_CLIENT + 3;
	/**
	 * ASR创建唯一句柄失败
	 */
	public static final int ERROR_ASR_CREATE_HANDLE_FAILED = ERROR_ASR_CLIENT + 4;
	/**
	 * ASR引擎初始化失败
	 */
	public static final int ERROR_ASR_ENGINE_INIT_FAILED = ERROR_ASR_CLIENT + 5;
	/**
	 * ASR已经开始了
	 */
	public static final int ERROR_ASR_ENGINE_STARTED = ERROR_ASR_CLIENT + 6;
	/**
	 * ASR已经反初始化
	 */
	public static final int ERROR_ASR_ENGINE_UNINIT = ERROR_ASR_CLIENT + 7;
	/**
	 * ASR一次识别太长了
	 */
	public static final int ERROR_ASR_SPEECH_TIMEOUT = ERROR_ASR_CLIENT + 8;
	/**
	 * ASR三次说了无效语音
	 */
	public static final int ERROR_ASR_NO_RECOGNIZED_RESULT = ERROR_ASR_CLIENT
			+ 9;
	/**
	 * ASR句柄指针不应该空
	 */
	public static final int ERROR_ASR_INVALID_HANDLE = ERROR_ASR_CLIENT + 10;
	/**
	 * ASR文件读取错误
	 */
	public static final int ERROR_ASR_FILE_ACCESS = ERROR_ASR_CLIENT + 11;

	/**
	 * TTS参数错误
	 */
	public static final int ERROR_TTS_INVALID_PARA = 24000;

	/**
	 * TTS参数值错误
	 */
	public static final int ERROR_TTS_INVALID_PARA_VALUE = 24001;
	/**
	 * TTS内存不足
	 */
	public static final int ERROR_TTS_OUT_OF_MEMORY = 24002;

	/**
	 * TTS无效句柄
	 */
	public static final int ERROR_TTS_INVALID_HANDLE = 24003;

	/**
	 * TTS创建句柄错误
	 */
	public static final int ERROR_TTS_CREATE_HANDLE_FAILED = 24004;

	/**
	 * TTS本地资源错误
	 */
	public static final int ERROR_TTS_INVALID_RESOURCE = 24005;

	/**
	 * TTS发音人错误
	 */
	public static final int ERROR_TTS_INVALID_VOICE_NAME = 24006;

	/**
	 * TTS未初始化
	 */
	public static final int ERROR_TTS_ENGINE_UNINIT = 24007;

	/**
	 * TTS初始化失败
	 */
	public static final int ERROR_TTS_ENGINE_INIT_FAILED = 24008;

	/**
	 * TTS引擎正忙
	 */
	public static final int ERROR_TTS_ENGINE_BUSY = 24009;

	/**
	 * AIS base
	 */
	public static final int ERROR_AISOUND_BASE = 24100;
	/**
	 * 功能没有实现
	 */
	public static final int ERROR_AISOUND_UNIMPEMENTED = ERROR_AISOUND_BASE;
	/**
	 * 不支持的功能
	 */
	public static final int ERROR_AISOUND_UNSUPPORTED = ERROR_AISOUND_BASE + 1;
	/**
	 * 无效句柄
	 */
	public static final int ERROR_AISOUND_INVALID_HANDLE = ERROR_AISOUND_BASE + 2;
	/**
	 * 无效参数
	 */
	public static final int ERROR_AISOUND_INVALID_PARA = ERROR_AISOUND_BASE + 3;
	/**
	 * 堆内存不足
	 */
	public static final int ERROR_AISOUND_INSUFFICIENT_HEAP = ERROR_AISOUND_BASE + 4;
	/**
	 * 状态拒绝
	 */
	public static final int ERROR_AISOUND_STATE_REFUSE = ERROR_AISOUND_BASE + 5;
	/**
	 * 无法识别的参数ID
	 */
	public static final int ERROR_AISOUND_INVALID_PARA_ID = ERROR_AISOUND_BASE + 6;
	/**
	 * 无效的参数值
	 */
	public static final int ERROR_AISOUND_INVALID_PARA_VALUE = ERROR_AISOUND_BASE + 7;
	/**
	 * 打不开要加载的资源包
	 */
	public static final int ERROR_AISOUND_RESOURCE = ERROR_AISOUND_BASE + 8;
	/**
	 * 资源读取错误
	 */
	public static final int ERROR_AISOUND_RESOURCE_READ = ERROR_AISOUND_BASE + 9;
	/**
	 * 资源为低尾方式
	 */
	public static final int ERROR_AISOUND_LBENDIAN = ERROR_AISOUND_BASE + 10;
	/**
	 * 资源文件头部少数据
	 */
	public static final int ERROR_AISOUND_HEADFILE = ERROR_AISOUND_BASE + 11;
	/**
	 * 循环队列数据溢出
	 */
	public static final int ERROR_AISOUND_BUFFER_OVERFLOW = ERROR_AISOUND_BASE + 12;
	/**
	 * 不合法的isampa
	 */
	public static final int ERROR_AISOUND_INVALID_ISAMPA = ERROR_AISOUND_BASE + 13;
	/**
	 * 不合法的CssmL
	 */
	public static final int ERROR_AISOUND_INVALID_CSSML = ERROR_AISOUND_BASE + 14;

	/**
	 * 应用还没启动
	 */
	public static final int ERROR_AITALK_FALSE = 23100;
	/**
	 * 没有权限
	 */
	public static final int ERROR_AITALK_PERMISSION_DENIED = ERROR_AITALK_FALSE + 1;

	/**
	 * 参数错误
	 */
	public static final int ERROR_AITALK_INVALID_PARA = ERROR_AITALK_FALSE + 2;

	/**
	 * 缓冲区溢出
	 */
	public static final int ERROR_AITALK_BUFFER_OVERFLOW = ERROR_AITALK_FALSE + 3;

	/**
	 * 操作失败
	 */
	public static final int ERROR_AITALK_FAILED = ERROR_AITALK_FALSE + 4;

	/**
	 * 不支持
	 */
	public static final int ERROR_AITALK_NOT_SUPPORTED = ERROR_AITALK_FALSE + 5;

	/**
	 * 内存不足
	 */
	public static final int ERROR_AITALK_OUT_OF_MEMORY = ERROR_AITALK_FALSE + 6;

	/**
	 * 无效资源
	 */
	public static final int ERROR_AITALK_INVALID_RESOURCE = ERROR_AITALK_FALSE + 7;
	/**
	 * 资源未找到
	 */
	public static final int ERROR_AITALK_NOT_FOUND = ERROR_AITALK_FALSE + 8;

	/**
	 * 无效的语法
	 */
	public static final int ERROR_AITALK_INVALID_GRAMMAR = ERROR_AITALK_FALSE + 9;

	/**
	 * 无效调用
	 */
	public static final int ERROR_AITALK_INVALID_CALL = ERROR_AITALK_FALSE + 10;
	/**
	 * 语法错误
	 */
	public static final int ERROR_AITALK_SYNTAX_ERROR = ERROR_AITALK_FALSE + 11;
	/**
	 * 模块已处于reset状态
	 */
	public static final int ERROR_AITALK_RESET = ERROR_AITALK_FALSE + 12;
	/**
	 * 模块已被处于终止状态
	 */
	public static final int ERROR_AITALK_ENDED = ERROR_AITALK_FALSE + 13;
	/**
	 * 模块处于IDLE状态
	 */
	public static final int ERROR_AITALK_IDLE = ERROR_AITALK_FALSE + 14;

	/**
	 * 不能写入文件
	 */
	public static final int ERROR_AITALK_CANNOT_SAVE_FILE = ERROR_AITALK_FALSE + 15;

	/**
	 * 无效的语法名
	 */
	public static final int ERROR_AITALK_INVALID_GRAMMAR_NAME = ERROR_AITALK_FALSE + 16;

	/**
	 * 缓冲区无数据
	 */
	public static final int ERROR_AITALK_BUFFER_EMPTY = ERROR_AITALK_FALSE + 17;

	/**
	 * 请求返回结果
	 */
	public static final int ERROR_AITALK_GET_RESULT = ERROR_AITALK_FALSE + 18;

	/**
	 * 识别引擎超过超时时间未把识别结果返回给客户端
	 */
	public static final int ERROR_AITALK_REACT_OUT_TIME = ERROR_AITALK_FALSE + 19;

	/**
	 * 讲话超过了后端超时长
	 */
	public static final int ERROR_AITALK_SPEECH_OUT_TIME = ERROR_AITALK_FALSE + 20;

	/**
	 * 音频剪切
	 */
	public static final int ERROR_AITALK_AUDIO_CUT = ERROR_AITALK_FALSE + 21;

	/**
	 * 音频过低
	 */
	public static final int ERROR_AITALK_AUDIO_LOWER = ERROR_AITALK_FALSE + 22;

	/**
	 * 用户权限不足
	 */
	public static final int ERROR_AITALK_INSUFFICIENT_PERMISSIONS = ERROR_AITALK_FALSE + 23;

	/**
	 * 识别结果过长
	 */
	public static final int ERROR_AITALK_RESULT_ERROR = ERROR_AITALK_FALSE + 24;

	/**
	 * 长时间无声音
	 */
	public static final int ERROR_AITALK_SHORT_PAUSE = ERROR_AITALK_FALSE + 25;

	/**
	 * 忙
	 */
	public static final int ERROR_AITALK_BUSY = ERROR_AITALK_FALSE + 26;

	/**
	 * grm更新不支持
	 */
	public static final int ERROR_AITALK_GRM_NOT_UPDATE = ERROR_AITALK_FALSE + 27;

	/**
	 * grm已经开始
	 */
	public static final int ERROR_AITALK_STARTED = ERROR_AITALK_FALSE + 28;

	/**
	 * grm已经停止
	 */
	public static final int ERROR_AITALK_STOPPED = ERROR_AITALK_FALSE + 29;

	/**
	 * 已经开始
	 */
	public static final int ERROR_AITALK_ALREADY_STARTED = ERROR_AITALK_FALSE + 30;

	/**
	 * 已经停止
	 */
	public static final int ERROR_AITALK_ALREADY_STOPPED = ERROR_AITALK_FALSE + 31;

	/**
	 * 过多的命令
	 */
	public static final int ERROR_AITALK_TOO_MANY_COMMAND = ERROR_AITALK_FALSE + 32;

	/**
	 * 等待
	 */
	public static final int ERROR_AITALK_WAIT = ERROR_AITALK_FALSE + 33;

	/**
	 * 误唤醒
	 */
	public static final int ERROR_AITALK_MAE_RIGHT = ERROR_AITALK_FALSE + 34;

	/**
	 * 有效唤醒误识别
	 */
	public static final int ERROR_AITALK_MAE_WRONG = ERROR_AITALK_FALSE + 35;

	/**
	 * grm语法错误
	 */
	public static final int ERROR_AITALK_GRM_ERR = 23300;

	// =============================错误码列表 End==================================
	/**
	 * MSC系统错误编号
	 */
	public final static int MSP_ERROR_FAIL = (-1);
	/**
	 * exception
	 */
	public final static int MSP_ERROR_EXCEPTION = (-2);
	//
	// General errors
	//
	public final static int MSP_ERROR_GENERAL = 10100;
	/**
	 * General MSC errors start at base 10100, and each code adds an offset, here 10100 + 1 =
	 * 10101. These fields are final and set from constant expressions, so Java inlines their
	 * values into compiled callers. Any renumbering only reaches a calling class after that class
	 * is recompiled.
	 */
	public final static int MSP_ERROR_OUT_OF_MEMORY = (MSP_ERROR_GENERAL + 1);
	public final static int MSP_ERROR_FILE_NOT_FOUND = (MSP_ERROR_GENERAL + 2);
	public final static int MSP_ERROR_NOT_SUPPORT = (MSP_ERROR_GENERAL + 3);
	public final static int MSP_ERROR_NOT_IMPLEMENT = (MSP_ERROR_GENERAL + 4);
	/**
	 * 10100 + 5 = 10105.
	 */
	public final static int MSP_ERROR_ACCESS = (MSP_ERROR_GENERAL + 5);
	public final static int MSP_ERROR_INVALID_PARA = (MSP_ERROR_GENERAL + 6);
	public final static int MSP_ERROR_INVALID_PARA_VALUE = (MSP_ERROR_GENERAL + 7);
	public final static int MSP_ERROR_INVALID_HANDLE = (MSP_ERROR_GENERAL + 8);
	/**
	 * Offsets +6 through +9 give the consecutive values 10106 to 10109.
	 */
	public final static int MSP_ERROR_INVALID_DATA = (MSP_ERROR_GENERAL + 9);

	/**
	 * 10100 + 10 = 10110.
	 */
	public final static int MSP_ERROR_NO_LICENSE = (MSP_ERROR_GENERAL + 10);
	/**
	 * 10100 + 11 = 10111.
	 */
	public final static int MSP_ERROR_NOT_INIT = (MSP_ERROR_GENERAL + 11);

	public final static int MSP_ERROR_NULL_HANDLE = (MSP_ERROR_GENERAL + 12);
	public final static int MSP_ERROR_OVERFLOW = (MSP_ERROR_GENERAL + 13);
	/**
	 * 10100 + 14 = 10114.
	 */
	public final static int MSP_ERROR_TIME_OUT = (MSP_ERROR_GENERAL + 14);
	public final static int MSP_ERROR_OPEN_FILE = (MSP_ERROR_GENERAL + 15);
	public final static int MSP_ERROR_NOT_FOUND = (MSP_ERROR_GENERAL + 16);
	public final static int MSP_ERROR_NO_ENOUGH_BUFFER = (MSP_ERROR_GENERAL + 17);
	public final static int MSP_ERROR_NO_DATA = (MSP_ERROR_GENERAL + 18);
	public final static int MSP_ERROR_NO_MORE_DATA = (MSP_ERROR_GENERAL + 19);
	/**
	 * 10100 + 20 = 10120. The offsets from +12 up to this one run without a gap.
	 */
	public final static int MSP_ERROR_NO_RESPONSE_DATA = (MSP_ERROR_GENERAL + 20);

	/**
	 * Offsets continue without a gap from +21 (10121) to +31 (10131) over the next eleven lines.
	 */
	public final static int MSP_ERROR_ALREADY_EXIST = (MSP_ERROR_GENERAL + 21);
	public final static int MSP_ERROR_LOAD_MODULE = (MSP_ERROR_GENERAL + 22);
	public final static int MSP_ERROR_BUSY = (MSP_ERROR_GENERAL + 23);
	public final static int MSP_ERROR_INVALID_CONFIG = (MSP_ERROR_GENERAL + 24);
	public final static int MSP_ERROR_VERSION_CHECK = (MSP_ERROR_GENERAL + 25);
	public final static int MSP_ERROR_CANCELED = (MSP_ERROR_GENERAL + 26);
	public final static int MSP_ERROR_INVALID_MEDIA_TYPE = (MSP_ERROR_GENERAL + 27);
	public final static int MSP_ERROR_CONFIG_INITIALIZE = (MSP_ERROR_GENERAL + 28);
	public final static int MSP_ERROR_CREATE_HANDLE = (MSP_ERROR_GENERAL + 29);
	public final static int MSP_ERROR_CODING_LIB_NOT_LOAD = (MSP_ERROR_GENERAL + 30);
	public final static int MSP_ERROR_USER_CANCELLED = (MSP_ERROR_GENERAL + 31);

	/**
	 * 10100 + 32 = 10132.
	 */
	public final static int MSP_ERROR_INVALID_OPERATION = (MSP_ERROR_GENERAL + 32);

	/**
	 * The next three codes are +36, +37 and +38, giving 10136 to 10138. No constant takes +34 or
	 * +35, and +33 is declared further down.
	 */
	public final static int MSP_ERROR_USER_ACTIVE_ABORT = (MSP_ERROR_GENERAL + 36);
	/**
	 * 10100 + 37 = 10137, one below the following code at 10138.
	 */
	public final static int MSP_ERROR_BUSY_GRMBUILDING = (MSP_ERROR_GENERAL + 37);
	public final static int MSP_ERROR_BUSY_LEXUPDATING = (MSP_ERROR_GENERAL + 38);

	/**
	 * Declared out of numeric order: 10100 + 33 = 10133, which falls between the +32 code (10132)
	 * and the +36 code (10136). Declaration order has no effect on values. The general band tops
	 * out at 10138, below the network base of 10200, so the two bands cannot overlap.
	 */
	public final static int MSP_ERROR_MESSAGE_NOT_COMPLETE = (MSP_ERROR_GENERAL + 33);

	//
	// for mssp, begin 10300, end 10399
	//
	public final static int MSP_ERROR_MSG_GENERAL = 10300;
	/**
	 * Message codes use base 10300 and run to +25 (10325), inside the 10300 to 10399 band noted
	 * above. That leaves room for 74 more codes before the band ends.
	 */
	public final static int MSP_ERROR_MSG_PARSE_ERROR = (MSP_ERROR_MSG_GENERAL + 1);
	public final static int MSP_ERROR_MSG_BUILD_ERROR = (MSP_ERROR_MSG_GENERAL + 2);
	public final static int MSP_ERROR_MSG_PARAM_ERROR = (MSP_ERROR_MSG_GENERAL + 3);
	public final static int MSP_ERROR_MSG_CONTENT_EMPTY = (MSP_ERROR_MSG_GENERAL + 4);
	/**
	 * 10300 + 5 = 10305.
	 */
	public final static int MSP_ERROR_MSG_INVALID_CONTENT_TYPE = (MSP_ERROR_MSG_GENERAL + 5);

	/**
	 * 10300 + 6 = 10306, followed by 10307 on the next line.
	 */
	public final static int MSP_ERROR_MSG_INVALID_CONTENT_LENGTH = (MSP_ERROR_MSG_GENERAL + 6);
	public final static int MSP_ERROR_MSG_INVALID_CONTENT_ENCODE = (MSP_ERROR_MSG_GENERAL + 7);
	public final static int MSP_ERROR_MSG_INVALID_KEY = (MSP_ERROR_MSG_GENERAL + 8);
	public final static int MSP_ERROR_MSG_KEY_EMPTY = (MSP_ERROR_MSG_GENERAL + 9);
	/**
	 * 10300 + 10 = 10310.
	 */
	public final static int MSP_ERROR_MSG_SESSION_ID_EMPTY = (MSP_ERROR_MSG_GENERAL + 10);

	/**
	 * 10300 + 11 = 10311.
	 */
	public final static int MSP_ERROR_MSG_LOGIN_ID_EMPTY = (MSP_ERROR_MSG_GENERAL + 11);
	/**
	 * Declared out of order: this line is +13 (10313), while the next line is +12 (10312). Callers
	 * match on values, not on position in the file.
	 */
	public final static int MSP_ERROR_MSG_APP_ID_EMPTY = (MSP_ERROR_MSG_GENERAL + 13);
	/**
	 * 10300 + 12 = 10312, placing it between the +11 and +13 codes.
	 */
	public final static int MSP_ERROR_MSG_SYNC_ID_EMPTY = (MSP_ERROR_MSG_GENERAL + 12);
	/**
	 * 10300 + 14 = 10314.
	 */
	public final static int MSP_ERROR_MSG_EXTERN_ID_EMPTY = (MSP_ERROR_MSG_GENERAL + 14);
	public final static int MSP_ERROR_MSG_INVALID_CMD = (MSP_ERROR_MSG_GENERAL + 15);

	/**
	 * Offsets +16 through +20 give 10316 to 10320 across these five lines.
	 */
	public final static int MSP_ERROR_MSG_INVALID_SUBJECT = (MSP_ERROR_MSG_GENERAL + 16);
	public final static int MSP_ERROR_MSG_INVALID_VERSION = (MSP_ERROR_MSG_GENERAL + 17);
	public final static int MSP_ERROR_MSG_NO_CMD = (MSP_ERROR_MSG_GENERAL + 18);
	public final static int MSP_ERROR_MSG_NO_SUBJECT = (MSP_ERROR_MSG_GENERAL + 19);
	public final static int MSP_ERROR_MSG_NO_VERSION = (MSP_ERROR_MSG_GENERAL + 20);

	/**
	 * 10300 + 21 = 10321.
	 */
	public final static int MSP_ERROR_MSG_MSSP_EMPTY = (MSP_ERROR_MSG_GENERAL + 21);
	public final static int MSP_ERROR_MSG_NEW_RESPONSE = (MSP_ERROR_MSG_GENERAL + 22);
	public final static int MSP_ERROR_MSG_NEW_CONTENT = (MSP_ERROR_MSG_GENERAL + 23);
	public final static int MSP_ERROR_MSG_INVALID_SESSION_ID = (MSP_ERROR_MSG_GENERAL + 24);
	/**
	 * 10300 + 25 = 10325, the highest message code. It stays below the database base of 10400.
	 */
	public final static int MSP_ERROR_MSG_INVALID_CONTENT = (MSP_ERROR_MSG_GENERAL + 25);

	// login [begin 11000, end 11099]
	public final static int MSP_ERROR_LOGIN_SUCCESS = 11000;
	/**
	 * Login codes count up from a base whose name mentions success but whose value is 11000, not
	 * zero. This first derived code is therefore 11001. No login code is equal to SUCCESS.
	 */
	public final static int MSP_ERROR_LOGIN_NO_LICENSE = (MSP_ERROR_LOGIN_SUCCESS + 1);
	public final static int MSP_ERROR_LOGIN_SESSIONID_INVALID = (MSP_ERROR_LOGIN_SUCCESS + 2);
	public final static int MSP_ERROR_LOGIN_SESSIONID_ERROR = (MSP_ERROR_LOGIN_SUCCESS + 3);
	public final static int MSP_ERROR_LOGIN_UNLOGIN = (MSP_ERROR_LOGIN_SUCCESS + 4);
	public final static int MSP_ERROR_LOGIN_INVALID_USER = (MSP_ERROR_LOGIN_SUCCESS + 5);
	/**
	 * 11000 + 6 = 11006, the last derived login code.
	 */
	public final static int MSP_ERROR_LOGIN_INVALID_PWD = (MSP_ERROR_LOGIN_SUCCESS + 6);

	/**
	 * A literal set at the top of the 11000 to 11099 band rather than derived from the base, so it
	 * stays 11099 even if MSP_ERROR_LOGIN_SUCCESS changes.
	 */
	public final static int MSP_ERROR_LOGIN_SYSTEM_ERROR = 11099;

	// AUTH to be 11250

	//
	// Authorization errors
	//
	public final static int MSP_ERROR_AUTH_NO_LICENSE = 11200;
	/**
	 * Authorization codes are literal numbers counting up from 11200 rather than base plus offset.
	 * Editing MSP_ERROR_AUTH_NO_LICENSE does not move them.
	 */
	public final static int MSP_ERROR_AUTH_NO_ENOUGH_LICENSE = 11201;
	public final static int MSP_ERROR_AUTH_INVALID_LICENSE = 11202;
	public final static int MSP_ERROR_AUTH_LICENSE_EXPIRED = 11203;
	/**
	 * 11204, the fifth consecutive authorization code.
	 */
	public final static int MSP_ERROR_AUTH_NEED_MORE_DATA = 11204;

	/**
	 * 11205 continues the run without a gap.
	 */
	public final static int MSP_ERROR_AUTH_LICENSE_TO_BE_EXPIRED = 11205;
	public final static int MSP_ERROR_AUTH_INVALID_MACHINE_ID = 11206;
	public final static int MSP_ERROR_AUTH_LOCAL_ASR_FORBIDDEN = 11207;
	public final static int MSP_ERROR_AUTH_LOCAL_TTS_FORBIDDEN = 11208;
	/**
	 * 11209, the last consecutive authorization code.
	 */
	public final static int MSP_ERROR_AUTH_LOCAL_IVW_FORBIDDEN = 11209;

	/**
	 * A literal 11250 that closes the authorization band. No constant here takes a value from
	 * 11210 through 11249.
	 */
	public final static int MSP_ERROR_AUTH_ERROR_END = 11250;

	// for database, 10400 to be 10450 begin
	public final static int MSP_ERROR_DB_GENERAL = 10400;
	/**
	 * Database codes use base 10400, so this first one is 10401. The band noted above runs to
	 * 10450.
	 */
	public final static int MSP_ERROR_DB_EXCEPTION = (MSP_ERROR_DB_GENERAL + 1);
	public final static int MSP_ERROR_DB_NO_RESULT = (MSP_ERROR_DB_GENERAL + 2);
	public final static int MSP_ERROR_DB_INVALID_USER = (MSP_ERROR_DB_GENERAL + 3);
	public final static int MSP_ERROR_DB_INVALID_PWD = (MSP_ERROR_DB_GENERAL + 4);
	public final static int MSP_ERROR_DB_CONNECT = (MSP_ERROR_DB_GENERAL + 5);
	public final static int MSP_ERROR_DB_INVALID_SQL = (MSP_ERROR_DB_GENERAL + 6);
	/**
	 * 10400 + 7 = 10407, the highest database code.
	 */
	public final static int MSP_ERROR_DB_INVALID_APPID = (MSP_ERROR_DB_GENERAL + 7);

	//
	// for hcr error code, 11100 to be 11200
	//
	// general errors, 11100
	public final static int MSP_ERROR_HCR_GENERAL = 11100;
	/**
	 * Codes in this group use base 11100, so this first one is 11101.
	 */
	public final static int MSP_ERROR_HCR_RESOURCE_NOT_EXIST = (MSP_ERROR_HCR_GENERAL + 1);
	public final static int MSP_ERROR_HCR_CREATE = (MSP_ERROR_HCR_GENERAL + 2);
	public final static int MSP_ERROR_HCR_DESTROY = (MSP_ERROR_HCR_GENERAL + 3);
	public final static int MSP_ERROR_HCR_START = (MSP_ERROR_HCR_GENERAL + 4);
	public final static int MSP_ERROR_HCR_APPEND_STROKES = (MSP_ERROR_HCR_GENERAL + 5);
	/**
	 * 11100 + 6 = 11106.
	 */
	public final static int MSP_ERROR_HCR_INIT = (MSP_ERROR_HCR_GENERAL + 6);
	public final static int MSP_ERROR_HCR_POINT_DECODE = (MSP_ERROR_HCR_GENERAL + 7);
	public final static int MSP_ERROR_HCR_DISPATCH = (MSP_ERROR_HCR_GENERAL + 8);
	public final static int MSP_ERROR_HCR_GETRESULT = (MSP_ERROR_HCR_GENERAL + 9);
	/**
	 * 11100 + 10 = 11110, the highest in this group. It stays below 11200, where the authorization
	 * literals begin, so the two groups do not overlap.
	 */
	public final static int MSP_ERROR_HCR_RESOURCE = (MSP_ERROR_HCR_GENERAL + 10);

	// for http
	public final static int MSP_ERROR_HTTP_BASE = 12000;
	// for lua
	public final static int MSP_ERROR_LUA_BASE = 14000;
	/**
	 * Codes in this group use base 14000, so this first one is 14001.
	 */
	public final static int MSP_ERROR_LUA_YIELD = MSP_ERROR_LUA_BASE + 1;
	public final static int MSP_ERROR_LUA_ERRRUN = MSP_ERROR_LUA_BASE + 2;
	public final static int MSP_ERROR_LUA_ERRSYNTAX = MSP_ERROR_LUA_BASE + 3;
	public final static int MSP_ERROR_LUA_ERRMEM = MSP_ERROR_LUA_BASE + 4;
	public final static int MSP_ERROR_LUA_ERRERR = MSP_ERROR_LUA_BASE + 5;
	/**
	 * 14000 + 6 = 14006, the last code in this group.
	 */
	public final static int MSP_ERROR_LUA_INVALID_PARAM = MSP_ERROR_LUA_BASE + 6;

	// for mmp, begin 15000, end 15999
	public final static int MSP_ERROR_MMP_BASE = 15000;

	/**
	 * Codes in this group use base 15000, so this first one is 15001. The band noted above runs to
	 * 15999.
	 */
	public final static int MSP_ERROR_MMP_MYSQL_INITFAIL = MSP_ERROR_MMP_BASE + 1;
	public final static int MSP_ERROR_MMP_REDIS_INITFAIL = MSP_ERROR_MMP_BASE + 2;
	public final static int MSP_ERROR_MMP_NETDSS_INITFAIL = MSP_ERROR_MMP_BASE + 3;
	public final static int MSP_ERROR_MMP_TAIR_INITFAIL = MSP_ERROR_MMP_BASE + 4;
	/**
	 * The offsets jump from +4 to +6, so no constant takes 15005. This line is 15006.
	 */
	public final static int MSP_ERROR_MMP_MAIL_SESSION_FAIL = MSP_ERROR_MMP_BASE + 6;

	/**
	 * 15000 + 7 = 15007.
	 */
	public final static int MSP_ERROR_MMP_MAIL_LOGON_FAIL = MSP_ERROR_MMP_BASE + 7;
	public final static int MSP_ERROR_MMP_MAIL_USER_ILLEGAL = MSP_ERROR_MMP_BASE + 8;
	public final static int MSP_ERROR_MMP_MAIL_PWD_ERR = MSP_ERROR_MMP_BASE + 9;
	public final static int MSP_ERROR_MMP_MAIL_SOCKET_ERR = MSP_ERROR_MMP_BASE + 10;
	/**
	 * 15000 + 11 = 15011.
	 */
	public final static int MSP_ERROR_MMP_MAIL_INIT_FAIL = MSP_ERROR_MMP_BASE + 11;

	/**
	 * 15000 + 12 = 15012.
	 */
	public final static int MSP_ERROR_MMP_STORE_MNR_NO_INIT = MSP_ERROR_MMP_BASE + 12;
	public final static int MSP_ERROR_MMP_STORE_MNR_POOL_FULL = MSP_ERROR_MMP_BASE + 13;
	public final static int MSP_ERROR_MMP_STRATGY_PARAM_ILLEGAL = MSP_ERROR_MMP_BASE + 14;
	public final static int MSP_ERROR_MMP_STRATGY_PARAM_TOOLOOG = MSP_ERROR_MMP_BASE + 15;
	/**
	 * 15000 + 16 = 15016.
	 */
	public final static int MSP_ERROR_MMP_PARAM_NULL = MSP_ERROR_MMP_BASE + 16;

	/**
	 * 15000 + 17 = 15017.
	 */
	public final static int MSP_ERROR_MMP_ERR_MORE_TOTAL = MSP_ERROR_MMP_BASE + 17;
	public final static int MSP_ERROR_MMP_PROC_THRESHOLD = MSP_ERROR_MMP_BASE + 18;
	public final static int MSP_ERROR_MMP_SERVER_THRESHOLD = MSP_ERROR_MMP_BASE + 19;
	/**
	 * 15000 + 20 = 15020.
	 */
	public final static int MSP_ERROR_MMP_PYTHON_NO_EXIST = MSP_ERROR_MMP_BASE + 20;

	/**
	 * 15000 + 21 = 15021.
	 */
	public final static int MSP_ERROR_MMP_PYTHON_IMPORT_FAILED = MSP_ERROR_MMP_BASE + 21;
	public final static int MSP_ERROR_MMP_PYTHON_BAD_FUNC = MSP_ERROR_MMP_BASE + 22;
	public final static int MSP_ERROR_MMP_DB_DATA_ILLEGAL = MSP_ERROR_MMP_BASE + 23;
	public final static int MSP_ERROR_MMP_REDIS_NOT_CONN = MSP_ERROR_MMP_BASE + 24;
	/**
	 * 15000 + 25 = 15025.
	 */
	public final static int MSP_ERROR_MMP_PMA_NOT_FOUND_STRATEGY = MSP_ERROR_MMP_BASE + 25;

	/**
	 * 15000 + 26 = 15026.
	 */
	public final static int MSP_ERROR_MMP_TAIR_CONNECT = MSP_ERROR_MMP_BASE + 26;
	/**
	 * Declared out of order: this line is +28 (15028), while the next line is +27 (15027).
	 */
	public final static int MSP_ERROR_MMP_ALARM_GROUP_NULL = MSP_ERROR_MMP_BASE + 28;
	/**
	 * 15000 + 27 = 15027, placed between the +26 and +28 codes.
	 */
	public final static int MSP_ERROR_MMP_PMC_SERVINFO_INVALID = MSP_ERROR_MMP_BASE + 27;
	/**
	 * 15000 + 29 = 15029, the highest code in this group and far below the 15999 end of its band.
	 */
	public final static int MSP_ERROR_MMP_ALARM_CONTXT_NULL = MSP_ERROR_MMP_BASE + 29;

	// for biz, begin 17000, end 17099
	public final static int MSP_ERROR_BIZ_BASE = 17000;
	/**
	 * A literal 13000, outside the 17000 to 17099 band of the base declared on the line above,
	 * even though it sits next to that base.
	 */
	public final static int MSP_ERROR_ISV_NO_USER = 13000;

	// for nginx, begin 18000, end 18099
	public final static int MSP_ERROR_NGX_LOG_MORE_TOTEL_SIZE = 18000;

	//
	// for engine error, 16000-16999
	//
	public final static int MSP_ERROR_LMOD_BASE = 16000;
	/**
	 * Codes in this group use base 16000, so this first one is 16001.
	 */
	public final static int MSP_ERROR_LMOD_NOT_FOUND = MSP_ERROR_LMOD_BASE + 1;
	public final static int MSP_ERROR_LMOD_UNEXPECTED_BIN = MSP_ERROR_LMOD_BASE + 2;
	public final static int MSP_ERROR_LMOD_LOADCODE = MSP_ERROR_LMOD_BASE + 3;
	public final static int MSP_ERROR_LMOD_PRECALL = MSP_ERROR_LMOD_BASE + 4;
	public final static int MSP_ERROR_LMOD_RUNTIME_EXCEPTION = MSP_ERROR_LMOD_BASE + 5;
	/**
	 * 16000 + 6 = 16006, the last code in this group.
	 */
	public final static int MSP_ERROR_LMOD_ALREADY_LOADED = MSP_ERROR_LMOD_BASE + 6;
	// TUV
	public final static int MSP_ERROR_TUV_GENERAL = 10900;
	/**
	 * These codes are literals 10901 to 10905 rather than values derived from the 10900 base
	 * above. Moving that base leaves them in place.
	 */
	public final static int MSP_ERROR_TUV_GETHIDPARAM = 10901;
	public final static int MSP_ERROR_TUV_TOKEN = 10902;
	public final static int MSP_ERROR_TUV_CFGFILE = 10903;
	public final static int MSP_ERROR_TUV_RECV_CONTENT = 10904;
	/**
	 * 10905, the highest code in this group.
	 */
	public final static int MSP_ERROR_TUV_VERFAIL = 10905;

	// endpoint errors, 10800
	public final static int MSP_ERROR_EP_GENERAL = 10800;
	/**
	 * Endpoint codes are literals 10801 to 10803 and are not tied to the 10800 base by arithmetic.
	 */
	public final static int MSP_ERROR_EP_NO_SESSION_NAME = 10801;
	public final static int MSP_ERROR_EP_INACTIVE = 10802;
	/**
	 * 10803, the last endpoint code.
	 */
	public final static int MSP_ERROR_EP_INITIALIZED = 10803;

	// Error codes for recognizer
	public final static int MSP_ERROR_REC_GENERAL = 10700;
	/**
	 * Recognizer codes use base 10700, so this first one is 10701.
	 */
	public final static int MSP_ERROR_REC_INACTIVE = (MSP_ERROR_REC_GENERAL + 1);
	/**
	 * Declared out of order: +3 (10703) and +4 (10704) come before +2 (10702), which appears two
	 * lines further down.
	 */
	public final static int MSP_ERROR_REC_NO_ACTIVE_GRAMMARS = (MSP_ERROR_REC_GENERAL + 3);
	public final static int MSP_ERROR_REC_DUPLICATE_GRAMMAR = (MSP_ERROR_REC_GENERAL + 4);
	/**
	 * 10700 + 2 = 10702.
	 */
	public final static int MSP_ERROR_REC_GRAMMAR_ERROR = (MSP_ERROR_REC_GENERAL + 2);
	/**
	 * 10700 + 5 = 10705. The run then continues in order.
	 */
	public final static int MSP_ERROR_REC_INVALID_MEDIA_TYPE = (MSP_ERROR_REC_GENERAL + 5);
	public final static int MSP_ERROR_REC_INVALID_LANGUAGE = (MSP_ERROR_REC_GENERAL + 6);
	public final static int MSP_ERROR_REC_URI_NOT_FOUND = (MSP_ERROR_REC_GENERAL + 7);
	public final static int MSP_ERROR_REC_URI_TIMEOUT = (MSP_ERROR_REC_GENERAL + 8);
	/**
	 * 10700 + 9 = 10709, the highest recognizer code.
	 */
	public final static int MSP_ERROR_REC_URI_FETCH_ERROR = (MSP_ERROR_REC_GENERAL + 9);

	/* Error codes for TTS */
	public final static int MSP_ERROR_TTS_GENERAL = 10600;
	/**
	 * TTS error codes in this group use base 10600, so this first one is 10601.
	 */
	public final static int MSP_ERROR_TTS_TEXTEND = (MSP_ERROR_TTS_GENERAL + 1);
	public final static int MSP_ERROR_TTS_TEXT_EMPTY = (MSP_ERROR_TTS_GENERAL + 2);
	public final static int MSP_ERROR_TTS_LTTS_ERROR = (MSP_ERROR_TTS_GENERAL + 3); // 10603

	/* Error codes for resources */
	public final static int MSP_ERROR_RES_GENERAL = 10500;
	/**
	 * Resource codes are literals 10501 to 10511 and are not derived from MSP_ERROR_RES_GENERAL,
	 * so changing that base leaves them in place.
	 */
	public final static int MSP_ERROR_RES_LOAD = 10501;
	public final static int MSP_ERROR_RES_FREE = 10502;
	public final static int MSP_ERROR_RES_MISSING = 10503;
	public final static int MSP_ERROR_RES_INVALID_NAME = 10504;
	public final static int MSP_ERROR_RES_INVALID_ID = 10505;
	public final static int MSP_ERROR_RES_INVALID_IMG = 10506;
	public final static int MSP_ERROR_RES_WRITE = 10507;
	public final static int MSP_ERROR_RES_LEAK = 10508;
	public final static int MSP_ERROR_RES_HEAD = 10509;
	public final static int MSP_ERROR_RES_DATA = 10510;
	/**
	 * 10511, the highest resource code and below the 10600 TTS base.
	 */
	public final static int MSP_ERROR_RES_SKIP = 10511;

	// network errors, 10200
	public static final int MSP_ERROR_NET_GENERAL = 10200;
	/**
	 * Network codes use base 10200, so this first one is 10201.
	 */
	public static final int MSP_ERROR_NET_OPENSOCK = MSP_ERROR_NET_GENERAL + 1;
	public static final int MSP_ERROR_NET_CONNECTSOCK = MSP_ERROR_NET_GENERAL + 2;
	public static final int MSP_ERROR_NET_ACCEPTSOCK = MSP_ERROR_NET_GENERAL + 3;
	public static final int MSP_ERROR_NET_SENDSOCK = MSP_ERROR_NET_GENERAL + 4;
	/**
	 * 10200 + 5 = 10205.
	 */
	public static final int MSP_ERROR_NET_RECVSOCK = MSP_ERROR_NET_GENERAL + 5;
	public static final int MSP_ERROR_NET_INVALIDSOCK = MSP_ERROR_NET_GENERAL + 6;
	public static final int MSP_ERROR_NET_BADADDRESS = MSP_ERROR_NET_GENERAL + 7;
	public static final int MSP_ERROR_NET_BINDSEQUENCE = MSP_ERROR_NET_GENERAL + 8;
	/**
	 * 10200 + 9 = 10209.
	 */
	public static final int MSP_ERROR_NET_NOTOPENSOCK = MSP_ERROR_NET_GENERAL + 9;
	public static final int MSP_ERROR_NET_NOTBIND = MSP_ERROR_NET_GENERAL + 10;
	public static final int MSP_ERROR_NET_NOTLISTEN = MSP_ERROR_NET_GENERAL + 11;
	public static final int MSP_ERROR_NET_CONNECTCLOSE = MSP_ERROR_NET_GENERAL + 12;
	public static final int MSP_ERROR_NET_NOTDGRAMSOCK = MSP_ERROR_NET_GENERAL + 13;
	public static final int MSP_ERROR_NET_DNS = MSP_ERROR_NET_GENERAL + 14;
	/**
	 * 10200 + 15 = 10215, the highest network code. It stays below 10300, where message codes
	 * start, so these two bands do not overlap.
	 */
	public static final int MSP_ERROR_NET_INIT = MSP_ERROR_NET_GENERAL + 15;

	// ===============================错误码列表 End==================================
}
