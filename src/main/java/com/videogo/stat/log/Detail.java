/*
 * Groups five lists of log records, for actions, pages, network operations, core operations and
 * crashes, into one object that can be filled, checked for content, cleared and sent through an
 * Android Parcel. writeToParcel and the private Parcel constructor handle the lists in the order
 * action, core, crash, net, page, which differs from the field order. Each list is rebuilt with
 * its element type's CREATOR.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.util.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 详细日志
 * 
 */
public class Detail implements Parcelable {
	/**
	 * Each list starts empty and non-null, which the Parcel constructor relies on because it reads
	 * into these existing lists.
	 */
	private List<ActionLog> actionLogs = new LinkedList<ActionLog>();
	private List<PageLog> pageLogs = new LinkedList<PageLog>();
	private List<NetOptLog> netOptLogs = new LinkedList<NetOptLog>();
	private List<CoreOptLog> coreOptLogs = new LinkedList<CoreOptLog>();
	private List<CrashLog> crashLogs = new LinkedList<CrashLog>();

	public Detail() {
	}

	public void addCoreOptLog(CoreOptLog log) {
		coreOptLogs.add(log);
	}

	public void addCoreOptLogList(List<CoreOptLog> logs) {
		coreOptLogs.addAll(logs);
	}

	public void addCrashLog(CrashLog log) {
		crashLogs.add(log);
	}

	public void addCrashLogList(List<CrashLog> logs) {
		crashLogs.addAll(logs);
	}

	public void addNetOptLog(NetOptLog log) {
		netOptLogs.add(log);
	}

	public void addNetOptLogList(List<NetOptLog> logs) {
		netOptLogs.addAll(logs);
	}

	/**
	 * 清除日志
	 */
	public void clear() {
		actionLogs.clear();
		pageLogs.clear();
		netOptLogs.clear();
		coreOptLogs.clear();
		crashLogs.clear();
	}

	// 描述信息
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The getters hand out the live lists, so changes made by callers show up in hasData, clear
	 * and the next parcel written.
	 */
	public List<ActionLog> getActionLog() {
		return actionLogs;
	}

	public List<CoreOptLog> getCoreOptLog() {
		return coreOptLogs;
	}

	public List<CrashLog> getCrashLog() {
		return crashLogs;
	}

	public List<NetOptLog> getNetOptLog() {
		return netOptLogs;
	}

	public List<PageLog> getPageLog() {
		return pageLogs;
	}

	/**
	 * Returns true at the first list that CollectionUtil does not report as empty, and false only
	 * when it reports all five as empty.
	 */
	public boolean hasData() {
		if (!CollectionUtil.isEmpty(actionLogs)) {
			return true;
		}

		if (!CollectionUtil.isEmpty(pageLogs)) {
			return true;
		}

		if (!CollectionUtil.isEmpty(netOptLogs)) {
			return true;
		}

		if (!CollectionUtil.isEmpty(coreOptLogs)) {
			return true;
		}

		if (!CollectionUtil.isEmpty(crashLogs)) {
			return true;
		}

		return false;
	}

	/**
	 * The given list replaces the internal one by reference, so a later clear call empties the
	 * caller's list too.
	 */
	public void setActionLogList(List<ActionLog> actionLogs) {
		this.actionLogs = actionLogs;
	}

	public void setPageLogList(List<PageLog> pageLogs) {
		this.pageLogs = pageLogs;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(actionLogs);
		dest.writeTypedList(coreOptLogs);
		dest.writeTypedList(crashLogs);
		dest.writeTypedList(netOptLogs);
		dest.writeTypedList(pageLogs);
	}

	public static final Creator<Detail> CREATOR = new Creator<Detail>() {
		@Override
		public Detail createFromParcel(Parcel source) {
			return new Detail(source);
		}

		@Override
		public Detail[] newArray(int size) {
			return new Detail[size];
		}
	};

	private Detail(Parcel parcel) {
		parcel.readTypedList(actionLogs, ActionLog.CREATOR);
		parcel.readTypedList(coreOptLogs, CoreOptLog.CREATOR);
		parcel.readTypedList(crashLogs, CrashLog.CREATOR);
		parcel.readTypedList(netOptLogs, NetOptLog.CREATOR);
		parcel.readTypedList(pageLogs, PageLog.CREATOR);
	}

}
