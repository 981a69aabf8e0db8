/*
 * Defines integer tags for user actions on the app's screens, one public constant per tracked
 * button or gesture, with values from 1000 to 1312. Names start with a screen prefix and one
 * screen's values mostly sit in a narrow block, though declaration order often differs from
 * numeric order. Every field is a static final int set from a literal, so Java inlines it as a
 * compile-time constant into any class that reads it, and changing a value needs those classes
 * recompiled. The class holds no state and no methods.
 */
package com.videogo.stat;

/**
 * 动作统计常量
 */
public class HikStatActionConstant {
	/**
	 * Login screen tags fill 1089 to 1091; the forgot-password tag is the lowest although it is
	 * declared last.
	 */
	public static final int LOGIN_login = 1090;//登录页登录按钮
	public static final int LOGIN_reg = 1091;//登录页注册按钮

	public static final int LOGIN_forgetPsd = 1089;//登录页忘记密码按钮

	/**
	 * Guide page tags fill 1065 to 1067, with the demo tag lowest.
	 */
	public static final int GD_page5_toLogin = 1066;         //引导页—已有账号登录
	public static final int GD_page5_toReg = 1067;           //引导页—跳过注册账号
	public static final int GD_page5_toDemo = 1065;          //引导页—跳过看个演示

	/**
	 * Registration tags are contiguous from 1118 to 1126; step 1 has only a cancel tag and step 4
	 * ends with finish instead of next.
	 */
	public static final int REG_step1_cancel = 1118;         //步骤1—取消
	public static final int REG_step2_cancel = 1119;         //步骤2—取消
	public static final int REG_step2_next = 1120;           //步骤2—下一步
	public static final int REG_step2_prev = 1121;           //步骤2—上一步
	public static final int REG_step3_cancel = 1122;         //步骤3—取消
	public static final int REG_step3_next = 1123;           //步骤3—下一步
	public static final int REG_step3_prev = 1124;           //步骤3—上一步
	public static final int REG_step4_cancel = 1125;         //步骤4—取消
	public static final int REG_step4_finish = 1126;         //步骤4—完成

	/**
	 * Password recovery uses 1057 and 1058, the two lowest values in the 1050s block.
	 */
	public static final int FP_getVerify = 1057;             //找回密码页—获取短信验证码。
	public static final int FP_nextStep = 1058;              //找回密码页—完成。

	/**
	 * Live view tags span 1129 to 1141 with gaps at 1132, 1135, 1137 and 1138, which no constant
	 * here uses.
	 */
	public static final int RP_highQuality = 1129;           //RP-高清
	public static final int RP_lowQuality = 1130;            //RP-流畅
	public static final int RP_midQuality = 1131;            //RP-标清
	public static final int RP_openTalk = 1133;              //RP-语音
	public static final int RP_exceptionTalk = 1134;         //RP-语音异常提示
	public static final int RP_play2 = 1136;                 //RP-播放
	public static final int RP_snap = 1139;                  //RP-拍照
	public static final int RP_startRec = 1140;              //RP-开始录像
	public static final int RP_stopRec = 1141;               //RP-结束录像

	/**
	 * Playback tags are contiguous from 1151 to 1157 but are declared out of numeric order.
	 */
	public static final int RRP_play1 = 1152;                //RRP—播放。
	public static final int RRP_pause = 1151;                //RRP—暂停。
	public static final int RRP_seekPlay = 1153;             //RRP—seek播放。
	public static final int RRP_snap = 1155;                 //RRP—拍照。
	public static final int RRP_startRec = 1156;             //RRP—开始录像。
	public static final int RRP_stopRec = 1157;              //RRP—停止录像。
	public static final int RRP_screenRotate = 1154;         //RRP—全屏旋转。

	/**
	 * Single tag at 1167, alone between the 1150s and 1170s blocks.
	 */
	public static final int SP7_notice = 1167;               //7P全景—声音提示 和 推送提示

	/**
	 * Image viewer tags fill 1070 to 1075 without gaps.
	 */
	public static final int IMG_picClick = 1070;             //图片大图—点击。
	public static final int IMG_video_play1 = 1075;          //图片大图—播放与暂停。
	public static final int IMG_video_openAudio = 1073;      //图片大图—打开声音。
	public static final int IMG_video_closeAudio = 1071;     //图片大图—关闭声音。
	public static final int IMG_video_del = 1072;            //图片大图—删除。
	public static final int IMG_video_pause = 1074;          //图片大图—暂停。

	/**
	 * Message list tags are 1076 and 1078 to 1081; 1077 is unused here.
	 */
	public static final int LM_delete = 1076;                //留言列表—删除。
	public static final int LM_voicemail_play = 1078;        //留言列表—播放。
	public static final int LM_pullRefresh = 1079;           //留言列表—下拉刷新。
	public static final int LM_loadMore = 1080;              //留言列表—加载更多。
	public static final int LM_failRefresh = 1081;           //留言列表—失败重试。

	/**
	 * Message detail tags are contiguous from 1083 to 1087, right after the message list block.
	 */
	public static final int LMD_voicemail_delete = 1083;     //留言详情—删除。
	public static final int LMD_voicemail_pause = 1084;      //留言详情—暂停。
	public static final int LMD_voicemail_play1 = 1085;      //留言详情—播放。
	public static final int LMD_voicemail_play2 = 1086;      //留言详情—重播。
	public static final int LMD_voicemail_reply = 1087;      //留言详情—语音对讲。

	/**
	 * Settings menu tags span 1094 to 1105 with 1096 unused; the logout cancel tag is one below
	 * its confirm tag.
	 */
	public static final int MORE_weiboBind = 1105;           //微博绑定。
	public static final int MORE_accMgt = 1095;              //账号管理。
	public static final int MORE_funSet = 1098;              //功能设置。
	public static final int MORE_flowMgt = 1097;             //流量管理。
	public static final int MORE_help = 1099;                //帮助与反馈。
	public static final int MORE_about = 1094;               //关于。
	public static final int MORE_logout = 1100;              //退出当前账号。
	public static final int MORE_logout_confirm = 1102;      //退出当前账号—确认。
	public static final int MORE_logout_cancel = 1101;       //退出当前账号—取消。
	public static final int MORE_suggest = 1103;             //意见反馈。
	public static final int MORE_suggestCommit = 1104;       //意见反馈—提交。

	/**
	 * Tab tags sit at 1108 and 1109, just after the settings block.
	 */
	public static final int MT_message = 1108;               //消息中心Tab。
	public static final int MT_more = 1109;                  //更多Tab。


	/**
	 * Account management uses 1007 and 1008, next to the about block at the bottom of the range.
	 */
	public static final int AM_modPsd = 1007;                //账号管理—修改密码。
	public static final int AM_modPsd_confirm = 1008;        //账号管理—修改密码—确认


	/**
	 * Function setting tags pair open and close values between 1059 and 1063; 1061 is unused.
	 */
	public static final int FS_openDownload = 1063;          //功能设置—开启 IPC 文件下载。
	public static final int FS_closeDownload = 1060;         //功能设置—关闭 IPC 文件下载。
	public static final int FS_open3gRemind = 1062;          //功能设置—开启二代手机 3G 网络提示。
	public static final int FS_close3gRemind = 1059;         //功能设置—关闭二代手机 3G 网络提示。

	/**
	 * Defence mode tags use 1036, 1038 and 1039.
	 */
	public static final int DM_A1CloseDefence = 1036;        //设备管理—A1—一键布防 — 关闭布防。
	public static final int DM_A1HomeMode = 1038;            //设备管理—一键布防 — 在家模式。
	public static final int DM_A1OutMode = 1039;             //设备管理—一键布防 — 离家模式。

	/**
	 * Camera option tags span 1016 to 1034 with gaps; each open/close pair has separate values,
	 * such as 1025 and 1016.
	 */
	public static final int DD_deviceUpdate = 1021;          //设备管理—摄像头优化—设备升级。
	public static final int DD_openDefence = 1025;           //设备管理—摄像头优化—开启设备隐私开关。
	public static final int DD_openEncode = 1026;            //设备管理—摄像头优化—开启设备视频加密。
	public static final int DD_openOfflineNotice = 1028;     //设备管理—摄像头优化—开启设备离线提醒。
	public static final int DD_muteMode = 1023;              //设备管理—摄像头优化—开启静音模式。
	public static final int DD_modifyName = 1022;            //设备管理—摄像头优化—修改设备名称。
	public static final int DD_closeDefence = 1016;          //设备管理—摄像头优化—关闭设备隐私开关。
	public static final int DD_closeEncode = 1017;           //设备管理—摄像头优化—关闭设备视频加密。
	public static final int DD_closeOfflineNotice = 1019;    //设备管理—摄像头优化—关闭设备离线提醒。
	public static final int DD_soundMode = 1031;             //设备管理—摄像头优化—开启铃声模式。
	public static final int DD_remindMode = 1030;            //设备管理—摄像头优化—开启提醒模式。
	public static final int DD_wifiConfig = 1034;            //设备管理—摄像头优化—工作模式设置（WIFI 配置）。
	public static final int DD_storageInit = 1033;           //设备管理—摄像头优化—格式化存储卡。
	public static final int DD_delete = 1020;                //设备管理—摄像头优化—删除设备。

	/**
	 * The event message block continues at 349 with 1050 to 1053, so these two groups together
	 * fill 1048 to 1054.
	 */
	public static final int EM_picClick = 1049;              //事件消息—点击“大图”跳入大图浏览模式。
	public static final int EM_msgReadAll = 1048;            //事件消息—（小图）设置全部已读。
	public static final int EM_delete = 1054;                //事件消息—删除图片。

	/**
	 * Cloud list tags use 1011 and 1013.
	 */
	public static final int CL_failRetry = 1011;             //云服务列表—失败重试。
	public static final int CL_refresh = 1013;               //云服务列表。

	/**
	 * Share tags span 1300 to 1312, with 1305 for delete and 1311 to 1312 for sound.
	 */
	public static final int ACTION_SHARE_SQURAE_comment = 1300;        //评论按钮
	public static final int ACTION_SHARE_FRIEND_accept = 1301;        //分享申请 马上体验按钮
	public static final int ACTION_SHARE_FRIEND_reject = 1302;        //分享申请 拒绝按钮
	public static final int ACTION_SHARE_FRIEND_soundOpen = 1311;        //静音打开按钮
	public static final int ACTION_SHARE_SQUARE_soundClose = 1312;        //静音关闭按钮
	public static final int ACTION_SHARE_SQUARE_delete = 1305;        //删除按钮
	/**
	 * Camera more-info tags fill 1251 to 1253.
	 */
	public static final int ACTION_MOREINFO_defencemode = 1251;        //摄像头设置下的更多信息--布防设置
	public static final int ACTION_MOREINFO_linkclick = 1252;        //摄像头设置下的更多信息--视频链接点击
	public static final int ACTION_MOREINFO_setting = 1253;        //摄像头设置下的更多信息--设置按钮
	/**
	 * Discovery share targets fill 1271 to 1274.
	 */
	public static final int ACTION_DISCOVERY_SHARE_contact = 1271;        //联系人分享按钮
	public static final int ACTION_DISCOVERY_SHARE_moment = 1272;        //朋友圈分享按钮
	public static final int ACTION_DISCOVERY_SHARE_sina = 1273;        //新浪微博分享按钮
	public static final int ACTION_DISCOVERY_SHARE_tencent = 1274;        //腾讯微博
	/**
	 * Login page extras use 1261 and 1262.
	 */
	public static final int ACTION_LOGIN_back = 1261;        //登录界面的后退按钮
	public static final int ACTION_LOGIN_jd = 1262;        //新建设备的啾点链接
	public static final int ACTION_SETTING_webcloud = 1281;        //设置按钮--直连设备走外网还是云
	public static final int ACTION_ADDDEVICE_opencloud = 1291;        //开启云服务
	public static final int ACTION_ADDDEVICE_closecloud = 1292;        //关闭云服务
	public static final int ACTION_DISCOVERY_click = 1274;//发现页点击的统计
	/**
	 * Cloud playback tags are contiguous from 1221 to 1231; 1213 below is the other playback tag.
	 */
	public static final int ACTION_PBACK_CLOUD_capture = 1221;//回放播放时截图
	public static final int ACTION_PBACK_CLOUD_record = 1222;//回放播放时录像
	public static final int ACTION_PBACK_CLOUD_thumbnail = 1223;//回放播放时开启缩略图
	public static final int ACTION_PBACK_CLOUD_slide = 1224;//回放播放时滑动时间轴
	public static final int ACTION_PBACK_CLOUD_rock = 1225;//回放播放时点击右上角手机摇一摇
	public static final int ACTION_PBACK_CLOUD_searchTime = 1226;//回放播放时搜索时间
	public static final int ACTION_PBACK_CLOUD_datselect = 1227;//回放播放时选择日期
	public static final int ACTION_PBACK_CLOUD_replay = 1228;//回放写播放时点击重播
	public static final int ACTION_PBACK_CLOUD_nextrecord = 1229;//回放写播放时点击下一段录像
	public static final int ACTION_PBACK_CLOUD_play = 1230;//回放播放
	public static final int ACTION_PBACK_CLOUD_pause = 1231;//回放暂停
	public static final int ACTION_PBACK_thumbnail = 1213;//回放 缩略图 预览大图
	/**
	 * Live view tags 1209 and 1210 continue the 1201 to 1207 block declared at 316.
	 */
	public static final int ACTION_REAL_ptzCtrl = 1209;        //实况云台操作事件
	public static final int ACTION_REAL_thumbnail = 1210;        //实况无缩略图 有缩略图：miniPic
	/**
	 * ACTION_Wifi_Retry_none:点击重试没有立即展示菊花
	 * ACTION_Wifi_Retry_wifi:wifi优先策略
	 * ACTION_Wifi_Retry_plat:平台转发策略
	 * ACTION_Wifi_Retry_line:线路顺序策略
	 * ACTION_Wifi_Line_connect:线路顺序策略后台尝试次数
	 */
	public static final int ACTION_Wifi_Retry_none = 1194;        //点击重试
	/**
	 * Retry tags fill 1194 to 1198; the plat and line tags are declared in reverse numeric order.
	 */
	public static final int ACTION_Wifi_Retry_wifi = 1195;        //点击重试
	public static final int ACTION_Wifi_Retry_plat = 1197;        //点击重试
	public static final int ACTION_Wifi_Retry_line = 1196;        //点击重试
	public static final int ACTION_Wifi_Line_connect = 1198;        //点击重试
	/**
	 * Password tags 1192 and 1193 sit just below the retry block.
	 */
	public static final int ACTION_EncryptPassword_change = 1193;        //点击显示密码修改
	public static final int ACTION_EncryptPassword_inputWrong = 1192;        //密码输入错误

	/**
	 * Live view screen tags fill 1201 to 1207; 1208 is unused.
	 */
	public static final int ACTION_REAL_changeChannel = 1203;//实况切换通道
	public static final int ACTION_REAL_setting = 1201;//设置按钮
	public static final int ACTION_REAL_playback = 1202;//回放
	public static final int ACTION_REAL_shareSquare = 1204;//分享广场
	public static final int ACTION_REAL_myShare = 1205;//我的分享
	public static final int ACTION_REAL_quitShare = 1206;//退出分享
	public static final int ACTION_REAL_mail = 1207;//信箱
	/**
	 * Login, share and server tags fill 1181 to 1191 except 1185 and have no trailing comments.
	 */
	public static final int ACTION_Login_password_show = 1181;
	public static final int ACTION_Login_verifyCode_get_again = 1182;
	public static final int ACTION_Share_weixin = 1183;
	public static final int ACTION_Share_weixin_group = 1184;
	public static final int ACTION_Share_passord_set = 1186;
	public static final int ACTION_Share_create_next = 1187;
	public static final int ACTION_Share_modify_next = 1188;
	public static final int ACTION_Share_stop_share = 1189;
	public static final int ACTION_Share_share_back = 1190;
	public static final int ACTION_Server_switch = 1191;
	/**
	 * Camera list tags are contiguous from 1241 to 1244.
	 */
	public static final int ACTION_MYCAMERALIST_add = 1241;         //新建设备
	public static final int ACTION_MYCAMERALIST_setting = 1242;     //摄像头设置
	public static final int ACTION_MYCAMERALIST_play = 1243;        //点开摄像头
	public static final int ACTION_MYCAMERALIST_moreinfo = 1244;    //点开“更多信息”箭头

	/**
	 * About screen tags start at 1000, the lowest action tag here, with 1001 unused.
	 */
	public static final int ABOUT_checkVersion = 1000;//关于—检测更新按钮
	public static final int ABOUT_gotoshipin7 = 1002;//关于-跳转到看云官网
	public static final int ABOUT_servIntroduce = 1003;//关于-服务协议按钮
	public static final int ABOUT_telephone = 1004;//关于-公司电话号码
	public static final int ABOUT_termOfService = 1005;//关于-服务条款按钮

	/**
	 * WIFI uses 1179 and 1180, the weibo tags 1176 and 1177; 1178 is unused.
	 */
	public static final int WIFI_connect = 1179;//WIFI-连接
	public static final int WIFI_refresh = 1180;//WIFI-刷新
	public static final int WB_tencent = 1176;//微博-绑定腾讯微博
	public static final int WB_xinliang = 1177;//微博-绑定新浪微博

	public static final int EM_realPlay = 1052;//事件消息-实况
	public static final int EM_remotePlay = 1053;//事件消息-远程回放
	public static final int EM_pullRefresh = 1050;//事件消息-下拉刷新
	public static final int EM_failRefresh = 1051;//事件消息-失败重试

	//图片管理
	public static final int ACTION_MORE_imageManage = 1199;//图片管理

}
