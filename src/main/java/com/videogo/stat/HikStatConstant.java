/*
 * Defines integer tags for operations of native libraries and core app flows, grouped as CAS, TTS,
 * CORE and RTSP. Each group is one comma-separated declaration of static final int fields set from
 * literals, so the values are compile-time constants inlined into readers. The trailing comment on
 * each tag names the library function it stands for.
 */
package com.videogo.stat;

/**
 * CAS tags run contiguously from 4800 to 4832, RTSP from 4901 to 4915 and TTS from 5001 to 5008.
 * CORE has 0 and 1 for begin and end markers plus 6000 to 6004 for flow types. None of these
 * values fall in the 1000 to 1312 range used by the action tags, so a single integer key space
 * could hold both sets without collisions. New tags should keep to their group's block.
 */
public class HikStatConstant {
	//CAS
	public static final int HIK_STAT_CAS_INITLIB = 4800,  //CAS_InitLib
			HIK_STAT_CAS_DEVDEFENCE = 4801,         //CAS_DevDefence
			HIK_STAT_CAS_GETLASTERROR = 4802,       //CAS_GetLastError
			HIK_STAT_CAS_GETLASTDETAILERROR = 4803, //CAS_GetLastDetailError
			HIK_STAT_CAS_DEVUPGRADE = 4804,         //CAS_DevUpgrade
			HIK_STAT_CAS_FORMATDISK = 4805,         //CAS_FormatDisk
			HIK_STAT_CAS_GETDEVSTORAGESTATUS = 4806,//CAS_GetDevStorageStatus
			HIK_STAT_CAS_SETALARMSOUND = 4807,      //CAS_SetAlarmSound
			HIK_STAT_CAS_FINILIB = 4808,            //CAS_FiniLib
			HIK_STAT_CAS_CREATESESSION = 4809,      //CAS_CreateSession
			HIK_STAT_CAS_DESTROYSESSION = 4810,     //CAS_DestroySession
			HIK_STAT_CAS_START = 4811,              //CAS_Start
			HIK_STAT_CAS_STOP = 4812,               //CAS_Stop
			HIK_STAT_CAS_VOICETALKSTART = 4813,     //CAS_VoiceTalkStart
			HIK_STAT_CAS_VOICETALKSTOP = 4814,      //CAS_VoiceTalkStop
			HIK_STAT_CAS_VOICETALKINPUTDATAEX = 4815,//CAS_VoiceTalkInputDataEx
			HIK_STAT_CAS_QUERYGLINKLIGHT = 4816,    //CAS_QueryGLinkLight
			HIK_STAT_CAS_SETGLINKLIGHT = 4817,      //CAS_SetGLinkLight
			HIK_STAT_CAS_GETDEVOPERATIONCODEEX = 4818,//CAS_GetDevOperationCodeEx
			HIK_STAT_CAS_QUERYBASICINFO = 4819,     //CAS_QueryBasicInfo
			HIK_STAT_CAS_PLAYBACKSTART = 4820,      //CAS_PlayBackStart
			HIK_STAT_CAS_CLOUDREPLAYSTART = 4821,   //CAS_CloudReplayStart
			HIK_STAT_CAS_PLAYBACKSTOP = 4822,       //CAS_PlayBackStop
			HIK_STAT_CAS_PLAYBACKPAUSE = 4823,      //CAS_PlayBackPause
			HIK_STAT_CAS_PLAYBACKRESUME = 4824,     //CAS_PlayBackResume
			HIK_STAT_CAS_PLAYBACKCHANGERATE = 4825, //CAS_PlayBackChangeRate
			HIK_STAT_CAS_SERCHRECORDFILEEX = 4826,  //CAS_SerchRecordFileEx
			HIK_STAT_CAS_CLOUDUPLOADSTART = 4827,   //CAS_CloudUploadStart
			HIK_STAT_CAS_VOICETALKINPUTDATA = 4828, //CAS_VoiceTalkInputData
			HIK_STAT_CAS_CLOUDUPLOADSTOP = 4829,    //CAS_CloudUploadStop
			HIK_STAT_CAS_CLOUDDOWNLOADSTART = 4830, //CAS_CloudDownloadStart
			HIK_STAT_CAS_CLOUDINPUTDATA = 4831,     //CAS_CloudInputData
			HIK_STAT_CAS_GETDEVFTPINFO = 4832;      //CAS_GetDevFtpInfo


	//TTS
	public static final int HIK_STAT_TTS_INITLIB = 5001,  //TTS_InitLib
			HIK_STAT_TTS_FINILIB = 5002,            //TTS_FiniLib
			HIK_STAT_TTS_CREATETALK = 5003,         //TTS_CreateTalk
			HIK_STAT_TTS_DESTROYTALK = 5004,        //TTS_DestroyTalk
			HIK_STAT_TTS_STARTTALK = 5005,          //TTS_StartTalk
			HIK_STAT_TTS_STOPTALK = 5006,           //TTS_StopTalk
			HIK_STAT_TTS_SETMESSAGECALLBACK = 5007, //TTS_SetMessageCallBack
			HIK_STAT_TTS_SETDATACALLBACK = 5008;    //TTS_SetDataCallBack

	//CORE
	public static final int HIK_STAT_CORE_BEGIN = 0,//start
			HIK_STAT_CORE_END = 1,
			HIK_STAT_CORE_LOGIN = 6000,           //登录相关
			HIK_STAT_CORE_REALPLAY = 6001,        //实况相关
			HIK_STAT_CORE_PLAYBACK = 6002,        //回放相关
			HIK_STAT_CORE_ADDDEVICE = 6003,       //添加相关
			HIK_STAT_CORE_GET_SINGLE_DEVICE_PICTURE = 6004;//抓图相关

	//RTSP
	public static final int HIK_STAT_RTSP_INITLIB = 4901,     //RTSP_InitLib
			HIK_STAT_RTSP_FINILIB = 4902,           //RTSP_FiniLib
			HIK_STAT_RTSP_CREATEENGINE = 4903,      //RTSP_CreateEngine
			HIK_STAT_RTSP_RELEASEENGINE = 4904,     //RTSP_ReleaseEngine
			HIK_STAT_RTSP_STARTRTSPPROC = 4905,     //RTSP_StartRtspProc
			HIK_STAT_RTSP_STOPRTSPPROC = 4906,      //RTSP_StopRtspProc
			HIK_STAT_RTSP_PLAYBACKBYTIME = 4907,    //RTSP_PlayBackByTime
			HIK_STAT_RTSP_SETPLAYBACKPOS = 4908,    //RTSP_SetPlaybackPos
			HIK_STAT_RTSP_PLAYBACKFAST = 4909,      //RTSP_PlayBackFast
			HIK_STAT_RTSP_PLAYBACKSLOW = 4910,      //RTSP_PlayBackSlow
			HIK_STAT_RTSP_PLAYBACKNORMAL = 4911,    //RTSP_PlayBackNormal
			HIK_STAT_RTSP_PAUSE = 4912,             //RTSP_Pause
			HIK_STAT_RTSP_RESUME = 4913,            //RTSP_Resume
			HIK_STAT_RTSP_GETLASTERROR = 4914,      //RTSP_GetLastError
			HIK_STAT_RTSP_CLIENTVERSION = 4915;        //RTSP_ClientVersion

}
