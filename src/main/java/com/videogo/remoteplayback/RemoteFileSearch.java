/*
 * Looks up recorded video segments for one camera over a time window and then answers playback
 * position queries from the results. The segments come either from the device, through the network
 * SDK, the PPV client or the CAS client (into fileList), or from a cloud listing (into
 * cloudFiles). Each device search stores its window in startCalendar and stopCalendar, and the two
 * playback lookups later clamp their start and stop times to that window. Searches block while
 * they retry and sleep, and they check the mAbort flag set by setAbort between attempts. The
 * lookups treat element 0 and the last element of each list as the earliest start and the latest
 * stop.
 */
package com.videogo.remoteplayback;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_FINDFILE_V17;
import com.dalsabex.CASClient.ST_SEARCH_RECORD_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.ppvclient.ABS_TIME;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.dalsabex.ppvclient.ST_FINDFILE;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: RemoteFileSearch
 * @Description: 录像文件搜索
 *
 */
public class RemoteFileSearch implements ProgressNotifyCallBack {
	private static final String		TAG					= "RemoteFileSearch";
	/** SD卡录像文件列表 */
	private List<RemoteFileInfo>	fileList			= new LinkedList<RemoteFileInfo>();
	/**
	 * Cloud recordings; searchCloudFiles appends to this list instead of replacing it, while
	 * setCloudFiles swaps in the caller's list object.
	 */
	private List<CloudFileEx>		cloudFiles			= new ArrayList<CloudFileEx>();
	/** SD卡录像文件搜索开始时间 */
	private Calendar				startCalendar		= null;
	/** SD卡录像文件搜索结束时间 */
	private Calendar				stopCalendar		= null;
	/** 当天开始时间 */
	private Calendar				currentDayStart		= null;
	/** 当天结束时间 */
	private Calendar				currentDayEnd		= null;
	/** 搜索是否结束 */
	private boolean					searchDone			= false;

	/** 中止搜索标志位 */
	private boolean					mAbort				= false;

	/**
	 * constructor
	 */
	public RemoteFileSearch() {
		super();
		searchDone = false;
		// Fills currentDayStart and currentDayEnd with today's 00:00:00 and 23:59:59 so their
		// getters never return null.
		initCurrentDayBounds();
	}

	/**
	 * 功能描述：通过接口获取到的abs_time返回该abs_time对应的calendar
	 * 
	 * @param： gt
	 */
	private Calendar toCalendar(ABS_TIME gt) {
		// SDK months count from 1 and GregorianCalendar months from 0, hence the minus one:
		// dwMonth 3 becomes index 2, which is Calendar.MARCH. Milliseconds come out as 0.
		return new GregorianCalendar(gt.dwYear, gt.dwMonth - 1, gt.dwDay, gt.dwHour, gt.dwMinute, gt.dwSecond);
	}

	/**
	 * 功能描述：通过接口获取到的net_dvr_time 返回该net_dvr_time对应的calendar
	 * 
	 * @param： gt
	 */
	private Calendar toCalendar(NET_DVR_TIME gt) {
		// Same month shift as the ABS_TIME overload, applied to the network SDK time structure.
		return new GregorianCalendar(gt.dwYear, gt.dwMonth - 1, gt.dwDay, gt.dwHour, gt.dwMinute, gt.dwSecond);
	}

	/**
	 * 功能描述：判断搜索到的文件是否在用户选择的文件范围内
	 * 
	 * @param： startFT 用户输入的文件范围开始时间
	 * @param： stopFT 用户输入的文件范围结束时间
	 * @param： foundStart 搜索到的文件的开始时间
	 * @param： foundStop 搜索到的文件的结束时间
	 * @return : true－ 在指定的范围内 false－不在指定的范围内
	 */
	private boolean isOverlapping(ABS_TIME startFT, ABS_TIME stopFT, Calendar foundStart, Calendar foundStop) {
		// A missing bound or a missing file time counts as no overlap, so the file is dropped by
		// searchFileByPPVClient.
		if (null == startFT || null == stopFT) {
			return false;
		}
		if (null == foundStart || null == foundStop) {
			return false;
		}
		// All comparisons below use epoch milliseconds of the file span against the requested
		// window.
		long startMill = foundStart.getTimeInMillis();
		long stopMill = foundStop.getTimeInMillis();

		long startFTMill = toCalendar(startFT).getTimeInMillis();
		long stopFTMill = toCalendar(stopFT).getTimeInMillis();
		// These three cases accept a file lying inside the window, where it may touch the window's
		// start or its stop but not both.
		if (startMill > startFTMill && stopMill < stopFTMill)
			return true;
		if (startMill == startFTMill && stopMill < stopFTMill)
			return true;
		if (startMill > startFTMill && stopMill == stopFTMill)
			return true;

		// A file straddling the window start is kept only when its start lies nearer to that start
		// than its stop does. With a window starting at 10:00, a file from 09:58 to 10:10 gives
		// sbs 2 min and ebs 10 min and is kept, while 09:50 to 10:02 gives 10 and 2 and is
		// rejected.
		long sbs = Math.abs(startMill - startFTMill);
		long ebs = Math.abs(stopMill - startFTMill);
		if (startMill < startFTMill && stopMill > startFTMill && sbs < ebs)
			return true;

		// A file straddling the window stop is kept only when its stop lies nearer to that stop
		// than its start does. With a window ending at 12:00, a file from 11:50 to 12:02 gives sbs
		// 10 min and ebs 2 min and is kept.
		sbs = Math.abs(startMill - stopFTMill);
		ebs = Math.abs(stopMill - stopFTMill);
		if (startMill < stopFTMill && stopMill > stopFTMill && sbs > ebs)
			return true;

		return false;

	}

	/**
	 * 功能描述：用搜索到的录像文件填充文件列表
	 *          结束时间早于搜索开始时间的文件剔除掉
	 *          跨过搜索开始时间的文件，取搜索开始时间加3秒作为该录像文件的开始时间
	 * 
	 * @param： cloudFiles
	 */
	private void fillFileListFromCloud(List<ST_FINDFILE_V17> cloudFiles) {
		// Rebuilt from scratch on each call, because searchFileNew passes the whole accumulated
		// result every time. startCalendar must already be set.
		fileList.clear();
		for (int i = 0; i < cloudFiles.size(); i++) {
			ST_FINDFILE_V17 cloudFindFile = cloudFiles.get(i);
			Calendar startTime = Utils.convert16Calender(cloudFindFile.szStartTime);
			Calendar stopTime = Utils.convert16Calender(cloudFindFile.szStopTime);

			// Files that end before the search start are dropped entirely.
			if (stopTime.getTimeInMillis() < startCalendar.getTimeInMillis()) {
				continue;
			}

			// A file that spans the search start begins playback 3 s after the search start. With
			// a search start of 10:00:00, a file from 09:59:00 to 10:05:00 gets the start
			// 10:00:03, and a file ending at 10:00:02 is skipped because the new start is not
			// before its stop.
			if (startTime.getTimeInMillis() < startCalendar.getTimeInMillis()
					&& stopTime.getTimeInMillis() > startCalendar.getTimeInMillis()) {
				startTime = Calendar.getInstance();
				// 开始时间为3秒后
				startTime.setTimeInMillis(startCalendar.getTimeInMillis() + 3 * 1000);

				if (startTime.getTimeInMillis() >= stopTime.getTimeInMillis()) {
					continue;
				}
			}

			// Size, type and name are copied as reported; only the start time may have been
			// adjusted above.
			RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
			remoteFileInfo.setFileSize(cloudFindFile.iFileSize);
			remoteFileInfo.setFileType(cloudFindFile.iFileType);
			remoteFileInfo.setFileName(cloudFindFile.szFileName);

			remoteFileInfo.setStartTime(startTime);
			remoteFileInfo.setStopTime(stopTime);
			fileList.add(remoteFileInfo);
		}
	}

	private String calendar2String(Calendar calendar) {
		// This is the text form sent as the cloud query's start and end; a new formatter is built
		// on each call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(calendar.getTime());
	}

	private void initCurrentDayBounds() {
		// 当天起始时间初始化
		currentDayStart = Calendar.getInstance();
		// AM_PM is cleared before HOUR_OF_DAY is set so the day's bounds land at 00:00:00 and
		// 23:59:59 in 24-hour terms.
		currentDayStart.set(Calendar.AM_PM, 0);
		currentDayStart.set(Calendar.HOUR_OF_DAY, 0);
		currentDayStart.set(Calendar.MINUTE, 0);
		currentDayStart.set(Calendar.SECOND, 0);
		// 当天结束时间初始化
		currentDayEnd = Calendar.getInstance();
		currentDayEnd.set(Calendar.AM_PM, 0);
		currentDayEnd.set(Calendar.HOUR_OF_DAY, 23);
		currentDayEnd.set(Calendar.MINUTE, 59);
		currentDayEnd.set(Calendar.SECOND, 59);
	}

	public String converTime(Calendar time) {
		// The letters T and Z cannot stand unquoted in a SimpleDateFormat pattern, so ',' and '.'
		// hold their places and are swapped afterwards. A time of 08:05:09 yields
		// yyyyMMddT080509Z. searchFileNew sends this text as the CAS search bounds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd,HHmmss.");
		String formatted = dateFormat.format(time.getTime());
		return formatted.replace(',', 'T').replace('.', 'Z');
	}

	/**
	 * 函数名称：getCloudFileList
	 * 
	 * 功能描述：获取到云端录像文件列表
	 * 
	 * @return : List<CloudFileEx>
	 */
	public List<CloudFileEx> getCloudFileList() {
		// Returns the live list, so changes made by callers are seen by every lookup here.
		return cloudFiles;
	}

	/**
	 * 函数名称：getCurrentDayEnd
	 * 
	 * 功能描述：获取到当前日期的23：59：59的Calendar
	 * 
	 * @return : Calendar
	 */
	public Calendar getCurrentDayEnd() {
		return currentDayEnd;
	}

	/**
	 * 函数名称：getCurrentDayStart
	 * 
	 * 功能描述：获取到当前日期的0：0：0的Calendar
	 * 
	 * @return : Calendar
	 */
	public Calendar getCurrentDayStart() {
		return currentDayStart;
	}

	/**
	 * 函数名称：getFileList
	 * 
	 * 功能描述：获取到本地录像文件列表
	 * 
	 * @return : List<RemoteFileInfo>
	 */
	public List<RemoteFileInfo> getFileList() {
		// Returns the live device list; the search methods clear and refill this same object.
		return fileList;
	}

	/**
	 * 函数名称：getFirstRemotePlaybackFile
	 * 
	 * 功能描述：获取SD卡录像的开始时间，云端录像的开始时间，拿较小的那个开始时间的录像文件
	 * 
	 * @return : RemotePlayBackFile
	 */
	protected RemotePlayBackFile getFirstRemotePlaybackFile() {
		// Precondition: hasRecordFile() must be true, or the start read below dereferences a null
		// first file. The result starts at whichever first file begins earlier and stops at the
		// later of the two last stops.
		RemotePlayBackFile file = new RemotePlayBackFile();
		CloudFileEx firstCloudFile = null;
		Calendar firstCloudFileStartTime = null;
		Calendar lastCloudFileStopTime = null;
		if (hasCloudFile()) {
			firstCloudFile = getCloudFileList().get(0);
			firstCloudFileStartTime = Utils.convert19Calender(firstCloudFile.getStartTime());

			lastCloudFileStopTime = Utils.convert19Calender(getCloudFileList().get(getCloudFileList().size() - 1)
					.getStopTime());
		}

		RemoteFileInfo firstRemoteFile = null;
		Calendar lastRemoteFileStopTime = null;
		if (hasRemoteFile()) {
			firstRemoteFile = getFileList().get(0);

			lastRemoteFileStopTime = getFileList().get(getFileList().size() - 1).getStopTime();
		}

		Calendar lastTime = null;

		// The stop time is the later of the last cloud stop and the last device stop. Whichever
		// side exists is used when only one list has entries.
		if (lastCloudFileStopTime != null && lastRemoteFileStopTime != null) {
			lastTime = lastCloudFileStopTime.getTimeInMillis() >= lastRemoteFileStopTime.getTimeInMillis() ? lastCloudFileStopTime
					: lastRemoteFileStopTime;
		} else if (lastCloudFileStopTime != null) {
			lastTime = lastCloudFileStopTime;
		} else if (lastRemoteFileStopTime != null) {
			lastTime = lastRemoteFileStopTime;
		}

		if (firstCloudFile == null) {
			file.setStartTime(firstRemoteFile.getStartTime());
			file.setRemoteFileInfo(firstRemoteFile);
			file.setStopTime(lastTime);
		} else if (firstRemoteFile == null) {
			file.setStartTime(firstCloudFileStartTime);
			file.setCloudFile(firstCloudFile);
			file.setStopTime(lastTime);
		} else {
			// On equal first starts the device file wins, because the comparison is <=.
			if (firstRemoteFile.getStartTime().getTimeInMillis() <= firstCloudFileStartTime.getTimeInMillis()) {
				file.setStartTime(firstRemoteFile.getStartTime());
				file.setRemoteFileInfo(firstRemoteFile);
				file.setStopTime(lastTime);
			} else {
				file.setStartTime(firstCloudFileStartTime);
				file.setCloudFile(firstCloudFile);
				file.setStopTime(lastTime);
			}
		}

		// Clamps to the search window: if the chosen start is 08:59 and startCalendar is 09:00,
		// playback begins at 09:00. The stop is capped at stopCalendar the same way.
		if (startCalendar != null && file.getStartTime().getTimeInMillis() <= startCalendar.getTimeInMillis()) {
			file.setStartTime(startCalendar);
		}

		if (stopCalendar != null && file.getStopTime().getTimeInMillis() >= stopCalendar.getTimeInMillis()) {
			file.setStopTime(stopCalendar);
		}

		return file;
	}

	/**
	 * 函数名称：getRemotePlayBackFile
	 * 
	 * 功能描述：获取到当前时间下的录像文件
	 * 
	 * @param： startTime
	 * @return : RemotePlayBackFile
	 */
	public RemotePlayBackFile getRemotePlayBackFile(Calendar startTime) {
		// Finds the file to play from a requested moment and returns it with its index in its own
		// list. The cloud list is tried first, then the device list. Precondition: at least one
		// list has entries, or the final fallback reads element 0 of an empty list.
		RemotePlayBackFile file = new RemotePlayBackFile();

		Calendar lastCloudFileStopTime = null;
		if (hasCloudFile()) {
			lastCloudFileStopTime = Utils.convert19Calender(getCloudFileList().get(getCloudFileList().size() - 1)
					.getStopTime());
			// Unlike startTime, each last stop is capped at stopCalendar here, before the later of
			// the two is chosen.
			if (stopCalendar != null && lastCloudFileStopTime.getTimeInMillis() >= stopCalendar.getTimeInMillis()) {
				lastCloudFileStopTime = stopCalendar;
			}
		}

		Calendar lastRemoteFileStopTime = null;
		if (hasRemoteFile()) {
			lastRemoteFileStopTime = getFileList().get(getFileList().size() - 1).getStopTime();
			if (stopCalendar != null && lastRemoteFileStopTime.getTimeInMillis() >= stopCalendar.getTimeInMillis()) {
				lastRemoteFileStopTime = stopCalendar;
			}
		}

		Calendar lastTime = null;

		if (lastCloudFileStopTime != null && lastRemoteFileStopTime != null) {
			lastTime = lastCloudFileStopTime.getTimeInMillis() >= lastRemoteFileStopTime.getTimeInMillis() ? lastCloudFileStopTime
					: lastRemoteFileStopTime;
		} else if (lastCloudFileStopTime != null) {
			lastTime = lastCloudFileStopTime;
		} else if (lastRemoteFileStopTime != null) {
			lastTime = lastRemoteFileStopTime;
		}

		// First pass: a file whose span contains startTime, bounds included. The requested moment
		// itself becomes the start.
		if (hasCloudFile()) {
			for (int i = 0; i < getCloudFileList().size(); i++) {
				CloudFileEx cloudFile = getCloudFileList().get(i);
				Calendar startTimeCloudFile = Utils.convert19Calender(cloudFile.getStartTime());
				Calendar stopTimeCloudFile = Utils.convert19Calender(cloudFile.getStopTime());
				if (startTimeCloudFile.getTimeInMillis() <= startTime.getTimeInMillis()
						&& startTime.getTimeInMillis() <= stopTimeCloudFile.getTimeInMillis()) {
					file.setStartTime(startTime);
					file.setStopTime(lastTime);
					file.setCloudFile(cloudFile);
					file.setIndex(i);
					return file;
				}
			}
		}

		if (hasRemoteFile()) {
			for (int i = 0; i < getFileList().size(); i++) {
				RemoteFileInfo remoteFile = getFileList().get(i);
				Calendar startTimeRemoteFile = remoteFile.getStartTime();
				Calendar stopTimeRemoteFile = remoteFile.getStopTime();
				if (startTimeRemoteFile.getTimeInMillis() <= startTime.getTimeInMillis()
						&& startTime.getTimeInMillis() <= stopTimeRemoteFile.getTimeInMillis()) {
					file.setStartTime(startTime);
					file.setRemoteFileInfo(remoteFile);
					file.setStopTime(lastTime);
					file.setIndex(i);
					return file;
				}
			}
		}

		// Second pass, for a moment that falls in a gap. The spans here use the uncapped last
		// stops, so a moment past stopCalendar but before the last recorded stop still counts as
		// in range.
		boolean isTimeInTimeRangeCloudFile = false;
		boolean isTimeInTimeRangeRemoteFile = false;

		if (hasCloudFile()) {
			Calendar firstCloudFileStartTime = Utils.convert19Calender(getCloudFileList().get(0).getStartTime());
			Calendar unclampedLastCloudFileStopTime = Utils.convert19Calender(getCloudFileList()
					.get(getCloudFileList().size() - 1).getStopTime());

			isTimeInTimeRangeCloudFile = firstCloudFileStartTime.getTimeInMillis() <= startTime.getTimeInMillis()
					&& unclampedLastCloudFileStopTime.getTimeInMillis() >= startTime.getTimeInMillis();
		}

		if (hasRemoteFile()) {
			Calendar firstRemoteFileStartTime = getFileList().get(0).getStartTime();
			Calendar unclampedLastRemoteFileStopTime = getFileList().get(getFileList().size() - 1).getStopTime();
			isTimeInTimeRangeRemoteFile = firstRemoteFileStartTime.getTimeInMillis() <= startTime.getTimeInMillis()
					&& unclampedLastRemoteFileStopTime.getTimeInMillis() >= startTime.getTimeInMillis();
		}

		// Picks the first file starting at or after the moment. With cloud files from 10:00 to
		// 10:10 and from 10:20 to 10:30, a request for 10:15 returns the second file with start
		// 10:20 and index 1. The cloud list takes priority when both spans cover the moment.
		if (isTimeInTimeRangeCloudFile) {
			for (int i = 0; i < getCloudFileList().size(); i++) {
				CloudFileEx cloudFile = getCloudFileList().get(i);
				Calendar startTimeCloudFile = Utils.convert19Calender(cloudFile.getStartTime());
				if (startTime.getTimeInMillis() <= startTimeCloudFile.getTimeInMillis()) {
					file.setStartTime(startTimeCloudFile);
					file.setCloudFile(cloudFile);
					file.setStopTime(lastTime);
					file.setIndex(i);
					return file;
				}
			}
		} else if (isTimeInTimeRangeRemoteFile) {
			for (int i = 0; i < getFileList().size(); i++) {
				RemoteFileInfo remoteFile = getFileList().get(i);
				if (startTime.getTimeInMillis() <= remoteFile.getStartTime().getTimeInMillis()) {
					file.setStartTime(remoteFile.getStartTime());
					file.setRemoteFileInfo(remoteFile);
					file.setStopTime(lastTime);
					file.setIndex(i);
					return file;
				}
			}
		}

		// The moment lies outside every span, or no later file was found, so playback falls back
		// to the first file, from the cloud list when it has entries.
		if (hasCloudFile()) {
			file.setStartTime(Utils.convert19Calender(getCloudFileList().get(0).getStartTime()));
			file.setCloudFile(getCloudFileList().get(0));
			file.setStopTime(lastTime);
			file.setIndex(0);
			return file;
		} else {
			file.setStartTime(getFileList().get(0).getStartTime());
			file.setRemoteFileInfo(getFileList().get(0));
			file.setStopTime(lastTime);
			file.setIndex(0);
			return file;
		}
	}

	/**
	 * 函数名称：getSearchDone
	 * 
	 * 功能描述：录像文件是否搜索结束
	 * 
	 * @return : boolean
	 */
	public boolean getSearchDone() {
		// Only the constructor and setSearchDone change this flag; none of the search methods
		// touch it.
		return searchDone;
	}

	/**
	 * 函数名称：getStartCalendar
	 * 
	 * 功能描述：获取到搜索的开始时间
	 * 
	 * @return : Calendar
	 */
	public Calendar getStartCalendar() {
		return startCalendar;
	}

	/**
	 * 函数名称：getStopCalendar
	 * 
	 * 功能描述：获取到搜索的结束时间
	 * 
	 * @return : Calendar
	 */
	public Calendar getStopCalendar() {
		return stopCalendar;
	}

	/**
	 * 函数名称：hasCloudFile
	 * 
	 * 功能描述：是否有云端录像的文件信息
	 * 
	 * @return : boolean
	 */
	public boolean hasCloudFile() {
		if (getCloudFileList().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 函数名称：hasRecordFile
	 * 
	 * 功能描述：是否有录像文件
	 * 
	 * @return : boolean
	 */
	public boolean hasRecordFile() {
		// getFirstRemotePlaybackFile and getRemotePlayBackFile need this to be true before they
		// are called.
		if (hasCloudFile() || hasRemoteFile()) {
			return true;
		}
		return false;
	}

	/**
	 * 函数名称：hasRemoteFile
	 * 
	 * 功能描述：是否有SD卡本地录像文件
	 * 
	 * @return : boolean
	 */
	public boolean hasRemoteFile() {
		if (getFileList().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This object is passed as the progress callback to PPVConnectDeviceByACS, and notifications
	 * are ignored.
	 */
	@Override
	public void onProgressNotifyCallBack(int status, int progress, byte[] data) {
	}

	/**
	 * 
	 * @Title: searchCloudFiles
	 * @Description: 搜索云空间录像文件
	 * @param startCalendar
	 * @param stopCalendar
	 * @param cameraId
	 * @return void
	 */
	public void searchCloudFiles(Calendar startCalendar, Calendar stopCalendar, String cameraId) {
		// 当前第0页，默认每页10000个文件数据
		GetCloudFileList getCloudFileList = new GetCloudFileList();
		// The parameters shadow the fields of the same name, so this search leaves startCalendar
		// and stopCalendar unchanged. Only page 0 is requested, with a page size of 10000.
		getCloudFileList.setStartTime(calendar2String(startCalendar));
		getCloudFileList.setEndTime(calendar2String(stopCalendar));
		getCloudFileList.setPageSize(10000);
		getCloudFileList.setPageStart(0);
		getCloudFileList.setCameraId(cameraId);

		int searchCount = 1;
		// Makes at most three attempts with no delay between them. A BaseException is printed and
		// retried, success appends and stops, and an abort is checked before each attempt. If all
		// attempts fail, cloudFiles is left unchanged and nothing is thrown.
		while (searchCount <= 3) {
			if (mAbort) {
				break;
			}
			try {
				List<CloudFileEx> list = CameraMgtCtrl.getCloudFileExList(getCloudFileList);
				cloudFiles.addAll(list);
				LogUtil.debugLog(TAG, "mCloudFiles size-> " + cloudFiles.size());
				break;
			} catch (BaseException e1) {
				e1.printStackTrace();
			}
			searchCount++;
		}
	}

	/**
	 * 使用netSDK搜索录像文件
	 * 
	 * @param lUserID
	 * @param lChannel
	 * @param startCalendar
	 * @param stopCalendar
	 * @throws InnerException
	 * @throws HCNetSDKException
	 */
	public void searchFile(int lUserID, int lChannel, final Calendar startCalendar, final Calendar stopCalendar)
			throws InnerException, HCNetSDKException {
		// 使用netSDK搜索
		LogUtil.debugLog(TAG, "searchFile netsdk");
		LogUtil.infoLog(TAG, "searchFile by net sdk");
		LogUtil.infoLog(TAG, "searchFile channel->" + lChannel);
		// The window is stored before anything can fail, and the list is cleared, so a failed
		// search leaves fileList empty with the new window in place.
		this.startCalendar = startCalendar;
		this.stopCalendar = stopCalendar;
		fileList.clear();
		HCNetSDK instance = AppManager.getInstance().getNetSDKInstance();
		if (instance == null) {

			// No network SDK instance is available, so the search fails with code 330003 before
			// touching the device.
			throw new HCNetSDKException("net sdk eques null", 330003);
		}
		NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();
		fileCond.lChannel = lChannel; // 通道号
		fileCond.dwFileType = 0xff;
		fileCond.dwIsLocked = 0xff;
		fileCond.dwUseCardNo = 0;

		fileCond.struStartTime.dwYear = startCalendar.get(Calendar.YEAR);
		// Calendar months count from 0 and the SDK months from 1.
		fileCond.struStartTime.dwMonth = startCalendar.get(Calendar.MONTH) + 1;
		fileCond.struStartTime.dwDay = startCalendar.get(Calendar.DAY_OF_MONTH);
		fileCond.struStartTime.dwHour = startCalendar.get(Calendar.HOUR_OF_DAY);
		fileCond.struStartTime.dwMinute = startCalendar.get(Calendar.MINUTE);
		fileCond.struStartTime.dwSecond = startCalendar.get(Calendar.SECOND);
		fileCond.struStopTime.dwYear = stopCalendar.get(Calendar.YEAR);
		fileCond.struStopTime.dwMonth = stopCalendar.get(Calendar.MONTH) + 1;
		fileCond.struStopTime.dwDay = stopCalendar.get(Calendar.DAY_OF_MONTH);
		fileCond.struStopTime.dwHour = stopCalendar.get(Calendar.HOUR_OF_DAY);
		fileCond.struStopTime.dwMinute = stopCalendar.get(Calendar.MINUTE);
		fileCond.struStopTime.dwSecond = stopCalendar.get(Calendar.SECOND);

		/*
		 * 统计请求耗时
		 */
		long begin = System.currentTimeMillis();

		// A return of -1 means the search could not be opened; the cause comes from
		// NET_DVR_GetLastError.
		int lFindHandle = instance.NET_DVR_FindFile_V30(lUserID, fileCond);
		if (-1 == lFindHandle) {
			int iErrCode = instance.NET_DVR_GetLastError(); // 获取出错码
			// Only the listed error codes are retried: up to three more attempts one second apart,
			// stopping early on abort. An exception during a retry is printed and leaves the
			// handle at -1.
			if((iErrCode == 7)
					|| (iErrCode == 24)
					|| (iErrCode == 8)
					|| (iErrCode == 9)
					|| (iErrCode == 10))
			{
				int searchCount = 0;
				while (lFindHandle == -1) {
					if (mAbort) {
						break;
					}
					if (searchCount >= 3) {
						break;
					}
					searchCount += 1;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						lFindHandle = instance.NET_DVR_FindFile_V30(lUserID, fileCond);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// On final failure the SDK error is shifted into the 330000 range, so error 7 becomes
		// 330007.
		if (-1 == lFindHandle) {
			int iErrCode = instance.NET_DVR_GetLastError(); // 获取出错码
			int errorCode = iErrCode + 330000;
			throw new HCNetSDKException("net sdk find file fail", errorCode);
		}

		NET_DVR_FINDDATA_V30 fileInfo = new NET_DVR_FINDDATA_V30();
		// The existing comment gives the meaning of each result; a 1002 result simply polls again
		// at once, and an abort leaves the loop with the files found so far.
		while (true) {
			if (mAbort) {
				break;
			}
			int index = instance.NET_DVR_FindNextFile_V30(lFindHandle, fileInfo);
			// 1000：找到文件，1002：正在查找，其他结果结束查找
			if (1000 == index) {
				// Each found file keeps its reported type and span; size and name are not copied
				// on this path.
				Calendar foundStart = toCalendar(fileInfo.struStartTime);
				Calendar foundStop = toCalendar(fileInfo.struStopTime);
				RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
				remoteFileInfo.setFileType(fileInfo.byFileType);
				remoteFileInfo.setStartTime(foundStart);
				remoteFileInfo.setStopTime(foundStop);
				fileList.add(remoteFileInfo);
			} else if (1002 != index) {
				break;
			}
		}
		LogUtil.debugLog(TAG, "mFilelist size->" + fileList.size());
		// The find handle is closed after the loop whether it ended normally or by abort.
		instance.NET_DVR_FindClose_V30(lFindHandle);
		LogUtil.debugLog("PlayBack", "NetSDK 搜索文件耗时->" + (System.currentTimeMillis() - begin));
	}

	/**
	 * 
	 * @Title: searchFileByPPVClient
	 * @Description: 搜索硬盘录像文件
	 * @param iChannelNo
	 * @param startCalendar
	 * @param stopCalendar
	 * @param deviceInfo
	 * @return boolean
	 * @throws PPVClientException
	 */
	public boolean searchFileByPPVClient(int iChannelNo, Calendar startCalendar, Calendar stopCalendar,
			DeviceInfoEx deviceInfo) throws PPVClientException {
		LogUtil.debugLog(TAG, "searchFileByPPVClient");
		this.startCalendar = startCalendar;
		// Window stored and list cleared first, as in searchFile.
		this.stopCalendar = stopCalendar;
		fileList.clear();
		PPVClient PPVClient = AppManager.getInstance().getPPVClientSDKInstance();
		if (PPVClient == null) {
			LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
			// No PPV client instance is available; the search fails with code 350001.
			throw new PPVClientException("initialize() PPVClient handle is null!", 350001);
		}
		ABS_TIME startTime = new ABS_TIME();
		startTime.dwYear = startCalendar.get(Calendar.YEAR);
		startTime.dwMonth = startCalendar.get(Calendar.MONTH) + 1;
		startTime.dwDay = startCalendar.get(Calendar.DAY_OF_MONTH);
		startTime.dwHour = startCalendar.get(Calendar.HOUR_OF_DAY);
		startTime.dwMinute = startCalendar.get(Calendar.MINUTE);
		startTime.dwSecond = startCalendar.get(Calendar.SECOND);

		ABS_TIME stopTime = new ABS_TIME();
		stopTime.dwYear = stopCalendar.get(Calendar.YEAR);
		stopTime.dwMonth = stopCalendar.get(Calendar.MONTH) + 1;
		stopTime.dwDay = stopCalendar.get(Calendar.DAY_OF_MONTH);
		stopTime.dwHour = stopCalendar.get(Calendar.HOUR_OF_DAY);
		stopTime.dwMinute = stopCalendar.get(Calendar.MINUTE);
		stopTime.dwSecond = stopCalendar.get(Calendar.SECOND);

		ST_ACCESS_SERVER_INFO stAccessServerInfo = new ST_ACCESS_SERVER_INFO();
		// The connection goes through the device's access server, using the address, port and
		// credentials held in deviceInfo.
		stAccessServerInfo.szAcessServerIP = deviceInfo.getPpvsAddr();
		stAccessServerInfo.nAcessServerPort = deviceInfo.getPpvsPort();
		stAccessServerInfo.szUserName = deviceInfo.getUserName();
		stAccessServerInfo.szUserPwd = deviceInfo.getPassword();
		int iHandle = PPVClient.PPVConnectDeviceByACS(deviceInfo.getDeviceID(), stAccessServerInfo,this, 10, 0);
		if (-1 == iHandle) {
			// A failed connection throws 350003 before any search is made.
			throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350003);
		}
		List<ST_FINDFILE> fileInfo = new ArrayList<ST_FINDFILE>();
		LogUtil.debugLog(TAG, "before");
		/*
		 * 统计请求耗时
		 */
		long begin = System.currentTimeMillis();

		// A failed search is retried up to three more times, one second apart, stopping early on
		// abort. Exceptions during retries are printed and leave isSuc false.
		boolean isSuc = PPVClient.PPVFindFile(iHandle, iChannelNo, 0xff, startTime, stopTime, fileInfo);
		if (!isSuc) {
			int searchCount = 0;
			while (!isSuc) {
				if (mAbort) {
					break;
				}
				if (searchCount >= 3) {
					break;
				}
				searchCount += 1;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					isSuc = PPVClient.PPVFindFile(iHandle, iChannelNo, 0xff, startTime, stopTime, fileInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The device is disconnected before the result is checked, so the connection is released
		// on both success and failure.
		PPVClient.PPVDisConnectDevice(iHandle);
		LogUtil.debugLog("PlayBack", "PPV 搜索文件耗时->" + (System.currentTimeMillis() - begin));
		if (!isSuc) {
			// The search still failed after the retries: 350005.
			throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350005);
		}
		LogUtil.debugLog(TAG, "middle");
		// Only files that isOverlapping accepts against the requested window are kept, with type,
		// span, size and name.
		for (int i = 0; i < fileInfo.size(); i++) {
			Calendar foundStart = toCalendar(fileInfo.get(i).struStartTime);
			Calendar foundStop = toCalendar(fileInfo.get(i).struStopTime);
			if (isOverlapping(startTime, stopTime, foundStart, foundStop)) {
				RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
				remoteFileInfo.setFileType(fileInfo.get(i).iFileType);
				remoteFileInfo.setStartTime(foundStart);
				remoteFileInfo.setStopTime(foundStop);
				remoteFileInfo.setFileSize(fileInfo.get(i).iFileSize);
				remoteFileInfo.setFileName(fileInfo.get(i).sFileName);
				fileList.add(remoteFileInfo);
			}
		}

		// An empty filtered result is treated as failure 350004, so the method either returns true
		// or throws.
		if (fileList.size() == 0) {
			LogUtil.debugLog(TAG, "after");
			throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!",
					350004);
		} else {
			LogUtil.debugLog(TAG, "mFileList size->" + fileList.size());
		}
		return true;

	}

	/**
	 * =========================================
	 * 搜索录像文件
	 * =========================================
	 * function: 通过CASClient搜索录像文件<br />
	 *
	 * @param deviceInfo 设备信息
	 * @param iChannelNo 通道号
	 * @param startCalendar 搜索开始时间
	 * @param stopCalendar 搜索结束时间
	 *
	 * @return void
	 */
	public void searchFileNew(DeviceInfoEx deviceInfo, int iChannelNo, Calendar startCalendar, Calendar stopCalendar)
			throws InnerException, HCNetSDKException, CASClientSDKException {
		LogUtil.debugLog(TAG, "searchFileNew ");
		// Pages the record list from the CAS server until it reports completion, then turns the
		// accumulated entries into fileList through fillFileListFromCloud.
		this.startCalendar = startCalendar;
		this.stopCalendar = stopCalendar;
		String startTimeNew = converTime(startCalendar);
		String stopTimeNew = converTime(stopCalendar);
		LogUtil.debugLog(TAG, "startTimeNew->" + startTimeNew);
		LogUtil.debugLog(TAG, "stopTimeNew->" + stopTimeNew);
		CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
		String szAccessToken = LocalInfo.getInstance().getAccessToken();
		ST_SERVER_INFO stSEVERINFO = new ST_SERVER_INFO();
		stSEVERINFO.szServerIP = deviceInfo.getCasIp();
		stSEVERINFO.nServerPort = deviceInfo.getCasPort();
		ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
		stDevInfo.szDevSerial = deviceInfo.getDeviceID();
		ST_SEARCH_RECORD_INFO stSearchRecordInfo = new ST_SEARCH_RECORD_INFO();
		stSearchRecordInfo.iChannelNo = iChannelNo;
		stSearchRecordInfo.szDevSerial = deviceInfo.getDeviceID();
		stSearchRecordInfo.iRecordType = 0xff;
		stSearchRecordInfo.szRes = "";
		stSearchRecordInfo.iSearchType = 1;

		List<ST_FINDFILE_V17> fileInfo = new LinkedList<ST_FINDFILE_V17>();
		final int FILE_SUCCESS = 1;
		int retryCount = 0;
		// Each pass makes sure an operation code and key are present, asks for one batch, and then
		// either finishes, continues from the last stop time, or handles an error.
		while (true) {
			if (mAbort) {
				break;
			}
			// Missing credentials are fetched up to three times with no delay and cached on
			// deviceInfo for later passes. An abort here returns at once, and if they are still
			// missing the search throws with 380000 plus the CAS error.
			if (deviceInfo.getOperationCode() == null || deviceInfo.getEncryptKey() == null
					) {
				List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
				for (int i = 0; i < 3; i++) {
					if (mAbort) {
						return;
					}
					String szHardwareCode = LocalInfo.getInstance().getHardwareCode();
					if (casClient.getDevOperationCodeEx(stSEVERINFO, szAccessToken, szHardwareCode,
							new String[] {deviceInfo.getDeviceID()}, 1, devInfoList)
						            	&& devInfoList.size() > 0) {
						deviceInfo.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfo.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfo.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}
				if (deviceInfo.getOperationCode() == null
						|| deviceInfo.getEncryptKey() == null) {
					int errorCode = 380000 + casClient.getLastError();
					throw new CASClientSDKException("devInfoList size 0", errorCode);
				}
			}

			stDevInfo.szOperationCode = deviceInfo.getOperationCode();
			stDevInfo.szKey = deviceInfo.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfo.getEncryptType();
			List<ST_FINDFILE_V17> fileInfoBatch = new ArrayList<ST_FINDFILE_V17>();
			// Later batches start at the stop time of the last entry received so far, so paging
			// moves forward through the window.
			if (fileInfo.size() != 0) {
				startTimeNew = fileInfo.get(fileInfo.size() - 1).szStopTime;
			}

			stSearchRecordInfo.szStartTime = startTimeNew;
			stSearchRecordInfo.szStopTime = stopTimeNew;
			int errCode = 0;
			long begin = System.currentTimeMillis();
			int result = casClient.serchRecordFileEx(stSEVERINFO, szAccessToken, stDevInfo,
					stSearchRecordInfo,100, fileInfoBatch, true);
			long end = System.currentTimeMillis();
			try {
				// Three consecutive failures throw. Errors 380042 and 380003 clear the cached code
				// and key so the next pass fetches them again; any other error throws at once.
				if (result == -1) {
					++retryCount;
					errCode = casClient.getLastError();
					errCode = errCode + 380000;
					LogUtil.debugLog(TAG, "retryCount:" + retryCount + "  " + "errorCode: " + errCode);

					if (retryCount >= 3) {
						throw new CASClientSDKException("second serchRecordFileEx fail:", errCode);
					}
					if (errCode == 380042
							|| errCode == 380003) {
						// 强制清除接入码
						deviceInfo.setOperationCode(null);
						deviceInfo.setEncryptKey(null);
					} else {
						throw new CASClientSDKException("serchRecordFileEx fail:", errCode);
					}
					continue;
				}

				// Once more than 2000 entries have accumulated, paging stops and the current batch
				// is not merged.
				if (fileInfo.size() > 2000) {
					break;
				}

				// FILE_SUCCESS marks the final batch, and only then is fileList rebuilt. Any other
				// non-failure result appends the batch, resets the failure count and requests the
				// next page.
				if (result == FILE_SUCCESS) {
					fileInfo.addAll(fileInfoBatch);
					if(fileInfo.size()!=0){
						fillFileListFromCloud(fileInfo);
					}
					LogUtil.debugLog(TAG, "mNewFiles size-> " + fileInfo.size());
					break;
				}else {
					fileInfo.addAll(fileInfoBatch);
				}
				retryCount = 0;
			}finally{
				// A network event is recorded for every attempt, failed ones included; errCode
				// stays 0 on success.
				HikStat.onNetEvent(4826, errCode, begin, end);
			}
		}

	}

	public void setAbort() {
		// Nothing in this class clears the flag, so once aborted, every later search on this
		// instance stops at its first check.
		mAbort = true;
	}

	/**
	 * 函数名称：setCloudFiles
	 * 
	 * 功能描述：设置到云端录像文件信息
	 * 
	 * @param： cloudFiles
	 */
	public void setCloudFiles(List<CloudFileEx> cloudFiles) {
		// A null argument is ignored; otherwise the caller's list object becomes the one this
		// class reads and appends to.
		if (cloudFiles == null) {
			return;
		}
		this.cloudFiles = cloudFiles;
	}

	/**
	 * 函数名称：setCurrentDate
	 * 
	 * 功能描述：设置当前日期，若为null则不修改
	 * 
	 * @param： calendar
	 */
	public void setCurrentDate(Calendar calendar) {
		if (calendar == null) {
			return;
		}
		// Reuses the existing calendar objects, moving them to the given day at 00:00:00 and
		// 23:59:59, so references returned earlier by the getters see the change.
		currentDayStart.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0,
				0, 0);
		currentDayEnd.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 23,
				59, 59);
	}

	/**
	 * 函数名称：setFileList
	 * 
	 * 功能描述：设置到本地录像文件信息
	 * 
	 * @param： fileList
	 */
	public void setFileList(List<RemoteFileInfo> fileList) {
		// A null argument is ignored; otherwise the caller's list replaces the field and the
		// searches later clear and refill that object.
		if (fileList == null) {
			return;
		}
		this.fileList = fileList;
	}

	/**
	 * @param searchDone
	 *            the searchDone to set
	 */
	public void setSearchDone(final boolean searchDone) {
		this.searchDone = searchDone;
	}

}
