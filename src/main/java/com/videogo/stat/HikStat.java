/*
 * Keeps app-wide statistics in static concurrent maps: a count per action tag and a visit count
 * with average time per page tag. The event and lifecycle hooks have empty bodies, so within this
 * class the maps change only through setActionLogs and setPageLogs, which merge incoming log lists
 * into existing totals, and through clear. getActionLog and getPageLog copy the current maps into
 * new log lists, so merging and then reading returns combined totals per tag.
 */
package com.videogo.stat;

import android.content.Context;

import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.PageLog;
import com.videogo.stat.log.PageStat;
import com.videogo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HikStat {
	private static final String TAG = HikStat.class.getSimpleName();
	public static final int UNABLE_KEY = -1;

	public static void onEvent(int k) {
	}

	public static void onCreate(int k) {
	}

	public static void onDestroy(int k) {
	}

	public static void onResume(Context activity) {
	}

	public static void onPause(Context activity) {
	}

	public static void onNetEvent(int netOptTag, int type, long optTime, long bytes, Object... args) {
	}

	public static void onCoreEvent(int coreOptTag, int errCode, long optTime, int count) {
	}

	public static void onCrashEvent(String crashType, String tag, String crashMessage) {
	}

	/**
	 * Summed count per action tag; a missing key reads as null, which setActionLogs uses to tell a
	 * first sighting from a count to add to.
	 */
	private static Map<Integer, Integer> actionCounts = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * One PageStat per page tag, holding the visit count and the count-weighted average that
	 * setPageLogs maintains.
	 */
	private static Map<Integer, PageStat> pageStats = new ConcurrentHashMap<Integer, PageStat>();
	private static Map<Integer, Long> startTimes = new ConcurrentHashMap<Integer, Long>();

	/**
	 * 清除跟动作和页面对应的缓存
	 */
	public static void clear() {
		// Empties both caches, so the next merge starts from zero counts.
		actionCounts.clear();
		pageStats.clear();
	}

	//以下用于动作历史转移

	/**
	 * 若动作历史不为空，则把actionLogs记录添加到HikStat的缓存动作集中
	 * @param actionLogs
	 */
	public static void setActionLogs(List<ActionLog> actionLogs) {
		if (CollectionUtil.isNotEmpty(actionLogs)) {
			for (ActionLog log : actionLogs) {
				int key = log.getK();
				int counts = log.getC();
				// Repeated tags add up, including repeats inside the same list: stored 4 plus
				// incoming c 3 gives 7. The sum is plain int addition and wraps past
				// Integer.MAX_VALUE.
				Integer sumCounts = actionCounts.get(key);
				if (sumCounts == null) {
					actionCounts.put(key, counts);
				} else {
					counts = counts + sumCounts;//叠加
					actionCounts.put(key, counts);
				}
			}
		}
	}

	/**
	 * 把HikStat的pageStats值转换成集合返回
	 * @return
	 */
	public static List<PageLog> getPageLog() {
		List<PageLog> logList = new ArrayList<PageLog>();
		// The entry set is a live view; ConcurrentHashMap iteration is weakly consistent, so
		// merges running at the same time may or may not appear, and list order is the map's, not
		// insertion order.
		Set<Map.Entry<Integer, PageStat>> entrySet = pageStats.entrySet();//页面统计数
		if (CollectionUtil.isNotEmpty(entrySet)) {
			Integer pageK = null;
			for (Map.Entry<Integer, PageStat> entry : entrySet) {
				pageK = entry.getKey();   //页面标签
				PageStat value = entry.getValue();
				logList.add(new PageLog(pageK, value.getTimes(), value.getAvgTime()));
			}
		}
		return logList;
	}

	/**
	 * 把HikStat的actionCounts集合转换成集合返回
	 * @return
	 */
	public static List<ActionLog> getActionLog() {
		List<ActionLog> logList = new ArrayList<ActionLog>();
		// One ActionLog per tag carrying its summed count, built the same way as getPageLog.
		Set<Map.Entry<Integer, Integer>> entrySet = actionCounts.entrySet();//动作统计数
		if (CollectionUtil.isNotEmpty(entrySet)) {
			Integer key = null;
			for (Map.Entry<Integer, Integer> entry : entrySet) {
				key = entry.getKey();
				Integer value = entry.getValue();
				logList.add(new ActionLog(key, value));
			}
		}
		return logList;
	}

	/**
	 * 若页面日志不为空，则把pageLogs记录添加到HikStat的缓存页面集中
	 * @param pageLogs
	 */
	public static void setPageLogs(List<PageLog> pageLogs) {
		// Merging keeps mt the average over all visits. Example: stored times 2 and value 10,
		// incoming c 3 and mt 20 gives times 5 and value (20 * 3 + 10 * 2) / 5 = 16, using
		// integer division.
		if (CollectionUtil.isNotEmpty(pageLogs)) {
			for (PageLog log : pageLogs) {
				int key = log.getK();
				int counts = log.getC();
				int avgTime = log.getMt();
				PageStat pageStat = pageStats.get(key);
				// A first sighting stores the incoming count and average unchanged.
				if (pageStat == null) {
					pageStat = new PageStat();
					pageStat.setTimes(counts);        //页面浏览次数
					pageStat.setAvgTime(avgTime);     //页面浏览平均时间
					pageStats.put(key, pageStat);
				} else {
					int times = pageStat.getTimes();
					// This is the stored average, not a total; the formula below multiplies it
					// back by the old count.
					int allTime = pageStat.getAvgTime();
					times = times + counts;
					pageStat.setTimes(times);
					// Guards the division when the combined count is zero, for example when both
					// counts are zero.
					if (times == 0) {
						pageStat.setAvgTime(0);
					} else {
						pageStat.setAvgTime((avgTime * counts + allTime * (times - counts)) / times); //页面浏览平均时间
					}
				}
			}
		}
	}
}
