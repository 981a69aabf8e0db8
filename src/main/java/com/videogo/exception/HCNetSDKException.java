/*
 * Reports failures of the network device SDK as a BaseException, with a code drawn from the
 * constants below. The NET_DVR_ codes run without gaps from 330000 to 330086. Connection-status
 * codes sit at 332000 to 332004, the input-parameter code at 331001, and three RTSP codes at
 * 330409, 330416 and 330426. The constructors without a code argument fall back to
 * NET_DVR_NO_ERROR, so a specific failure needs the two-argument constructor. The code is a plain
 * int, so a value outside these constants is also accepted.
 */
package com.videogo.exception;

/**
 * SDK内部异常
 */
public class HCNetSDKException extends BaseException
{

    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Because BaseException(int) does not pass a message on, getMessage returns null here, the
     * default for Exception's no-argument constructor. getErrorCode returns 330000.
     */
    public HCNetSDKException()
    {
        super(NET_DVR_NO_ERROR);

    }

    /**
     * Keeps the message, but the code is the same 330000 as in the no-argument form. getErrorCode
     * therefore cannot tell these two apart, and neither can it name which failure happened.
     */
    public HCNetSDKException(String message)
    {
        super(message, NET_DVR_NO_ERROR);
    }

    /**
     * Use this form for a specific failure. For example, new HCNetSDKException("recv",
     * NET_DVR_NETWORK_RECV_TIMEOUT) gives getErrorCode() 330010 and getMessage() "recv". No range
     * check is done on error.
     */
    public HCNetSDKException(String message, int error)
    {
        super(message, error);
    }

    /**
     * Base of the range; the NET_DVR_ codes that follow in sequence are this base plus a step, for
     * example NET_DVR_PARAMETER_ERROR = 330000 + 17. The connection-status group restarts from its
     * own base, 332000. The three RTSP codes share their last three digits with codes in
     * RtspClientException: NET_DVR_RTSP_PRIVACY_STATUS 330409 and RTSPCLIENT_PRIVACY_STATUS 340409
     * differ only in their base, 330000 against 340000. Code that compares codes must use the
     * constant of the matching exception class.
     */
    public static final int NET_DVR_NO_ERROR = 330000;

    /**
     * user ID/session ID错误
     */
    public static final int NET_DVR_PASSWORD_ERROR = 330001;
    /**
     * 权限不足
     */
    public static final int NET_DVR_NOENOUGHPRI = 330002;
    /**
     * 没有初始化
     */
    public static final int NET_DVR_NOINIT = 330003;
    /**
     * 通道号错误
     */
    public static final int NET_DVR_CHANNEL_ERROR = 330004;
    /**
     * 连接到DVR的客户端个数超过最大
     */
    public static final int NET_DVR_OVER_MAXLINK = 330005;
    /**
     * 版本不匹配
     */
    public static final int NET_DVR_VERSIONNOMATCH = 330006;
    /**
     * 连接服务器失败
     */
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 330007;
    /**
     * 向服务器发送失败
     */
    public static final int NET_DVR_NETWORK_SEND_ERROR = 330008;
    /**
     * 从服务器接收数据失败
     */
    public static final int NET_DVR_NETWORK_RECV_ERROR = 330009;
    /**
     * 从服务器接收数据超时
     */
    public static final int NET_DVR_NETWORK_RECV_TIMEOUT = 330010;
    /**
     * 传送的数据有误
     */
    public static final int NET_DVR_NETWORK_ERRORDATA = 330011;
    /**
     * 调用次序错误
     */
    public static final int NET_DVR_ORDER_ERROR = 330012;
    /**
     * 无此权限
     */
    public static final int NET_DVR_OPERNOPERMIT = 330013;
    /**
     * DVR命令执行超时
     */
    public static final int NET_DVR_COMMANDTIMEOUT = 330014;
    /**
     * 串口号错误
     */
    public static final int NET_DVR_ERRORSERIALPORT = 330015;
    /**
     * 报警端口错误
     */
    public static final int NET_DVR_ERRORALARMPORT = 330016;
    /**
     * 参数错误
     */
    public static final int NET_DVR_PARAMETER_ERROR = 330017;
    /**
     * 服务器通道处于错误状态
     */
    public static final int NET_DVR_CHAN_EXCEPTION = 330018;
    /**
     * 没有硬盘
     */
    public static final int NET_DVR_NODISK = 330019;
    /**
     * 硬盘号错误
     */
    public static final int NET_DVR_ERRORDISKNUM = 330020;
    /**
     * 服务器硬盘满
     */
    public static final int NET_DVR_DISK_FULL = 330021;
    /**
     * 服务器硬盘出错
     */
    public static final int NET_DVR_DISK_ERROR = 330022;
    /**
     * 服务器不支持
     */
    public static final int NET_DVR_NOSUPPORT = 330023;
    /**
     * 服务器忙
     */
    public static final int NET_DVR_BUSY = 330024;
    /**
     * 服务器修改不成功
     */
    public static final int NET_DVR_MODIFY_FAIL = 330025;
    /**
     * 密码输入格式不正确
     */
    public static final int NET_DVR_PASSWORD_FORMAT_ERROR = 330026;
    /**
     * 硬盘正在格式化，不能启动操作
     */
    public static final int NET_DVR_DISK_FORMATING = 330027;
    /**
     * DVR资源不足
     */
    public static final int NET_DVR_DVRNORESOURCE = 330028;
    /**
     * DVR操作失败
     */
    public static final int NET_DVR_DVROPRATEFAILED = 330029;
    /**
     * 打开主机声音失败
     */
    public static final int NET_DVR_OPENHOSTSOUND_FAIL = 330030;
    /**
     * 服务器语音对讲被占用
     */
    public static final int NET_DVR_DVRVOICEOPENED = 330031;
    /**
     * 时间输入不正确
     */
    public static final int NET_DVR_TIMEINPUTERROR = 330032;
    /**
     * 回放时服务器无此文件
     */
    public static final int NET_DVR_NOSPECFILE = 330033;
    /**
     * 创建文件出错
     */
    public static final int NET_DVR_CREATEFILE_ERROR = 330034;
    /**
     * 打开文件出错
     */
    public static final int NET_DVR_FILEOPENFAIL = 330035;
    /**
     * 上次的操作还没有完成
     */
    public static final int NET_DVR_OPERNOTFINISH = 330036;
    /**
     * 获取播放时间出错
     */
    public static final int NET_DVR_GETPLAYTIMEFAIL = 330037;
    /**
     * 播放出错
     */
    public static final int NET_DVR_PLAYFAIL = 330038;
    /**
     * 文件格式不正确
     */
    public static final int NET_DVR_FILEFORMAT_ERROR = 330039;
    /**
     * 路径错误
     */
    public static final int NET_DVR_DIR_ERROR = 330040;
    /**
     * 资源分配错误
     */
    public static final int NET_DVR_ALLOC_RESOURCE_ERROR = 330041;
    /**
     * 声卡模式错误
     */
    public static final int NET_DVR_AUDIO_MODE_ERROR = 330042;
    /**
     * 没有足够的缓存
     */
    public static final int NET_DVR_NOENOUGH_BUF = 330043;
    /**
     * 创建套接字出错
     */
    public static final int NET_DVR_CREATESOCKET_ERROR = 330044;
    /**
     * 设置套接字出错
     */
    public static final int NET_DVR_SETSOCKET_ERROR = 330045;
    /**
     * 个数达到最大
     */
    public static final int NET_DVR_MAX_NUM = 330046;
    /**
     * 用户不存在
     */
    public static final int NET_DVR_USERNOTEXIST = 330047;
    /**
     * 写FLASH出错
     */
    public static final int NET_DVR_WRITEFLASHERROR = 330048;
    /**
     * 升级失败
     */
    public static final int NET_DVR_UPGRADEFAIL = 330049;
    /**
     * 设备插卡被初始化
     */
    public static final int NET_DVR_CARDHAVEINIT = 330050;
    /**
     * 播放器失败
     */
    public static final int NET_DVR_PLAYERFAILED = 330051;
    /**
     * 超过最大的用户个数
     */
    public static final int NET_DVR_MAX_USERNUM = 330052;
    /**
     * 获得本地IP地址或物理地址失败
     */
    public static final int NET_DVR_GETLOCALIPANDMACFAIL = 330053;
    /**
     * 该设备不支持语音转发
     */
    public static final int NET_DVR_NOENCODEING = 330054;
    /**
     * IP参数不匹配
     */
    public static final int NET_DVR_IPMISMATCH = 330055;
    /**
     * MAC参数不匹配
     */
    public static final int NET_DVR_MACMISMATCH = 330056;
    /**
     * 升级时语言不匹配
     */
    public static final int NET_DVR_UPGRADELANGMISMATCH = 330057;
    /**
     * 播放器路数达到最大
     */
    public static final int NET_DVR_MAX_PLAYERPORT = 330058;
    /**
     * 备份设备时没有足够空间
     */
    public static final int NET_DVR_NOSPACEBACKUP = 330059;
    /**
     * 没有找到指定的备份设备
     */
    public static final int NET_DVR_NODEVICEBACKUP = 330060;
    /**
     * 图片质量不好
     */
    public static final int NET_DVR_PICTURE_BITS_ERROR = 330061;
    /**
     * 图片太大
     */
    public static final int NET_DVR_PICTURE_DIMENSION_ERROR = 330062;
    /**
     * 图片太小
     */
    public static final int NET_DVR_PICTURE_SIZ_ERROR = 330063;
    /**
     * 装载播放库失败
     */
    public static final int NET_DVR_LOADPLAYERSDKFAILED = 330064;
    /**
     * 播放库中找不到入口
     */
    public static final int NET_DVR_LOADPLAYERSDKPROC_ERROR = 330065;
    /**
     * 加载解压库失败
     */
    public static final int NET_DVR_LOADDSSDKFAILED = 330066;
    /**
     * 解压库中找不到入口
     */
    public static final int NET_DVR_LOADDSSDKPROC_ERROR = 330067;
    /**
     * 调用硬件解码库路数超过最大
     */
    public static final int NET_DVR_DSSDK_ERROR = 330068;
    /**
     * 声卡被独占
     */
    public static final int NET_DVR_VOICEMONOPOLIZE = 330069;
    /**
     * 加入多播组失败
     */
    public static final int NET_DVR_JOINMULTICASTFAILED = 330070;
    /**
     * 创建本地目录失败
     */
    public static final int NET_DVR_CREATEDIR_ERROR = 330071;
    /**
     * 绑定套接字失败
     */
    public static final int NET_DVR_BINDSOCKET_ERROR = 330072;
    /**
     * 关闭套接字出错
     */
    public static final int NET_DVR_SOCKETCLOSE_ERROR = 330073;
    /**
     * 指定的用户id正在被调用
     */
    public static final int NET_DVR_USERID_ISUSING = 330074;
    /**
     * SDK的监听服务没有启动
     */
    public static final int NET_DVR_SOCKETLISTEN_ERROR = 330075;
    /**
     * 程序异常
     */
    public static final int NET_DVR_PROGRAM_EXCEPTION = 330076;
    /**
     * 写文件失败
     */
    public static final int NET_DVR_WRITEFILE_FAILED = 330077;
    /**
     * 禁止格式化只读硬盘
     */
    public static final int NET_DVR_FORMAT_READONLY = 330078;
    /**
     * 有同名用户
     */
    public static final int NET_DVR_WITHSAMEUSERNAME = 330079;
    /**
     * 设备类型错误
     */
    public static final int NET_DVR_DEVICETYPE_ERROR = 330080;
    /**
     * 语言不匹配
     */
    public static final int NET_DVR_LANGUAGE_ERROR = 330081;
    /**
     * 传入的参数的版本配置错误
     */
    public static final int NET_DVR_PARAVERSION_ERROR = 330082;
    /**
     * IPC通道不在线
     */
    public static final int NET_DVR_IPCHAN_NOTALIVE = 330083;
    /**
     * RTSP SDK错误
     */
    public static final int NET_DVR_RTSP_SDK_ERROR = 330084;
    
    /**
     * 转换sdk错误
     */
    public static final int NET_DVR_CONVERT_SDK_ERROR = 330085;
    
    /**
     * 超过最大IPC接入个数
     */
    public static final int NET_DVR_IPC_COUNT_OVERFLOW = 330086;
    
    /**
     * 连接状态无错误
     */
    public static final int NET_SDK_CONNECT_STATUS_NO_ERROR = 332000;
    
    /**
     * 用户名或密码错误
     */
    public static final int NET_SDK_CONNECT_STATUS_USER_OR_PASSWORD_ERROR = 332001;
    
    /**
     * 连接路由器失败
     */
    public static final int NET_SDK_CONNECT_STATUS_NO_ROUTER = 332002;
    
    /**
     * 连接其他未知错误
     */
    public static final int NET_SDK_CONNECT_STATUS_UNKNOW_ERROR = 332003;
    
    /**
     * 连接超时
     */
    public static final int NET_SDK_CONNECT_STATUS_TIME_OUT = 332004;
    
    /**
     * SDK输入参数错误
     */
    public static final int NET_SDK_INPUTPARAM_ERROR = 331001;
    
    
    /**
     * 接入协议失败
     */
    public static final int NET_DVR_RTSP_DESCRIBESERVERERR = 330416;
    
    /**
     * 开启隐私状态
     */
    public static final int NET_DVR_RTSP_PRIVACY_STATUS = 330409;
    
    /**
     * rtsp转码不支持IPC通道超过最大
     */
    public static final int NET_DVR_RTSP_OVER_MAX_CHAN = 330426;
}
