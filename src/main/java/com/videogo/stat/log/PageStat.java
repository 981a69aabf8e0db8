/*
 * Tracks visits to one page: callers set the begin and end times, then calculate updates the visit
 * count and a running time value.
 */
package com.videogo.stat.log;

/**
 * PageStat 页面访问统计信息
 */
public class PageStat {

	// 第一次进入页面时间
	private long beginTime = 0;

	// 离开时间
	private long endTime = 0;

	// 进入页面次数
	private int times = 0;

	// 平均时间(离开时间-第一次进入时间)
	private int avgTime = 0;

	/**
	 * The first call sets times to 1 and avgTime to end minus begin; each later call halves the
	 * sum of the new span and the old value, so spans of 3000 then 2000 give 3000, then 2500.
	 */
	public void calculate() {
		if (times == 0) {
			times = 1;
			avgTime = (int) (endTime - beginTime);
		} else {
			times++;
			avgTime = ((int) (endTime - beginTime) + avgTime) / 2;
		}
	}

	public int getAvgTime() {
		return avgTime;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getTimes() {
		return times;
	}

	public void setAvgTime(int avgTime) {
		this.avgTime = avgTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setTimes(int times) {
		this.times = times;
	}

}
