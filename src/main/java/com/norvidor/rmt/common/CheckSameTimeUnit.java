package com.norvidor.rmt.common;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiPeriodicTaskInfo;

import com.norvidor.rmt.db.data.ManageDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Has no fields and only static methods, so calls need no order. Each result depends only on the
 * arguments, the device's lists, the current clock and CommonUnit's date helpers.
 */
public class CheckSameTimeUnit {

    /**
     * Returns true when the periodic task's on time equals an off time elsewhere, or its off time
     * equals an on time elsewhere. It checks the device's one-shot, periodic and cycle lists in
     * that order and stops at the first hit. index picks the week slot that counts as today:
     * weeks[index] is read, and the next slot is index + 1 with 6 wrapping to 0, which fits a
     * seven-slot mask. A half whose hour, minute or second is out of range is not compared.
     */
    public static boolean checkExistSamePeriodTime(
            SpminiPeriodicTaskInfo spminiPeriodicTaskInfo, ManageDevice manageDevice, int index) {
        // An out-of-range on time, such as onHour 24 or onMin -1, leaves this branch empty. The
        // on-side scans are skipped, but the off side below is still tested.
        if (spminiPeriodicTaskInfo.onHour < 0 || spminiPeriodicTaskInfo.onHour >= 24 || spminiPeriodicTaskInfo.onMin < 0
                || spminiPeriodicTaskInfo.onMin >= 60 || spminiPeriodicTaskInfo.onSec < 0
                || spminiPeriodicTaskInfo.onSec >= 60) {

        } else {
            // One-shot timers are matched on the hour, minute and second of offTime plus its day
            // against today's day from CommonUnit.getDayByMill. The year, month and offEnable of
            // that timer play no part here.
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                // Same-day case: today's slot is selected and the one-shot's off falls on today's
                // day. Example: index 2, weeks[2] == 1, on time 07:30:00, and a timer whose
                // offTime is 07:30:00 with today's day gives true.
                if (spminiPeriodicTaskInfo.weeks[index] == 1
                        && spminiPeriodicTaskInfo.onHour == TimerTask.offTime.hour
                        && spminiPeriodicTaskInfo.onMin == TimerTask.offTime.minute
                        && spminiPeriodicTaskInfo.onSec == TimerTask.offTime.second
                        && TimerTask.offTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
                    return true;
                } else {
                    int nextweek;
                    // Next-day case: the one-shot falls on a day other than today, so it is
                    // matched against the following week slot. Index 3 gives 4, and index 6 wraps
                    // to 0. Any day other than today qualifies here, not only tomorrow's date.
                    if (index + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = index + 1;
                    }

                    if (spminiPeriodicTaskInfo.weeks[nextweek] == 1
                            && spminiPeriodicTaskInfo.onHour == TimerTask.offTime.hour
                            && spminiPeriodicTaskInfo.onMin == TimerTask.offTime.minute
                            && spminiPeriodicTaskInfo.onSec == TimerTask.offTime.second
                            && TimerTask.offTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())) {
                        return true;
                    }
                }
            }

            // For periodic tasks, the on time must equal another task's off time and
            // querySameWeekDay must accept the two masks. Every entry is compared, including the
            // same object as spminiPeriodicTaskInfo if the list holds it.
            for (SpminiPeriodicTaskInfo periodicTaskInfo : manageDevice.getSpminiInfo().periodicTaskList) {
                if (spminiPeriodicTaskInfo.onHour == periodicTaskInfo.offHour
                        && spminiPeriodicTaskInfo.onMin == periodicTaskInfo.offMin
                        && spminiPeriodicTaskInfo.onSec == periodicTaskInfo.offSec
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, periodicTaskInfo.weeks, index)) {
                    return true;
                }
            }

            // For cycle timers, the periodic on time is compared with each cycle's end time under
            // the same week rule; the cycle's enable flag is not read.
            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiPeriodicTaskInfo.onHour == spminiCycleTimer.endHour
                        && spminiPeriodicTaskInfo.onMin == spminiCycleTimer.endMinute
                        && spminiPeriodicTaskInfo.onSec == spminiCycleTimer.endSecond
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, spminiCycleTimer.weeks, index)) {
                    return true;
                }
            }
        }

        // Reaching here means no on-side scan matched, so an out-of-range off time ends the method
        // with false.
        if (spminiPeriodicTaskInfo.offHour < 0 || spminiPeriodicTaskInfo.offHour >= 24 || spminiPeriodicTaskInfo.offMin < 0
                || spminiPeriodicTaskInfo.offMin >= 60 || spminiPeriodicTaskInfo.offSec < 0
                || spminiPeriodicTaskInfo.offSec >= 60) {
            return false;
        } else {
            // This mirrors the on-side scan: the off time is now compared with each one-shot
            // timer's onTime, using the same split between a today-dated and an other-dated
            // one-shot.
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                if (spminiPeriodicTaskInfo.weeks[index] == 1
                        && spminiPeriodicTaskInfo.offHour == TimerTask.onTime.hour
                        && spminiPeriodicTaskInfo.offMin == TimerTask.onTime.minute
                        && spminiPeriodicTaskInfo.offSec == TimerTask.onTime.second
                        && TimerTask.onTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
                    return true;
                } else {
                    // The wrap repeats the on-side computation; with index 6 the next slot is 0.
                    int nextweek;
                    if (index + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = index + 1;
                    }

                    if (spminiPeriodicTaskInfo.weeks[nextweek] == 1
                            && spminiPeriodicTaskInfo.offHour == TimerTask.onTime.hour
                            && spminiPeriodicTaskInfo.offMin == TimerTask.onTime.minute
                            && spminiPeriodicTaskInfo.offSec == TimerTask.onTime.second
                            && TimerTask.onTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())) {
                        return true;
                    }
                }
            }

            // The off time is compared with other periodic tasks' on times, which need a common
            // day as judged by querySameWeekDay.
            for (SpminiPeriodicTaskInfo periodicTaskInfo : manageDevice.getSpminiInfo().periodicTaskList) {
                if (spminiPeriodicTaskInfo.offHour == periodicTaskInfo.onHour
                        && spminiPeriodicTaskInfo.offMin == periodicTaskInfo.onMin
                        && spminiPeriodicTaskInfo.offSec == periodicTaskInfo.onSec
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, periodicTaskInfo.weeks, index)) {
                    return true;
                }
            }

            // The off time is compared with cycle start times; a periodic off at 18:00:00 and a
            // cycle starting at 18:00:00 on a shared slot collide.
            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiPeriodicTaskInfo.offHour == spminiCycleTimer.startHour
                        && spminiPeriodicTaskInfo.offMin == spminiCycleTimer.startMinute
                        && spminiPeriodicTaskInfo.offSec == spminiCycleTimer.startSecond
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, spminiCycleTimer.weeks, index)) {
                    return true;
                }
            }
        }
        // Reached only when the off time is in range and none of the off-side scans matched.
        return false;
    }

    /**
     * One-shot variant: each enabled half of the timer is compared with the opposite half of every
     * stored schedule. Against other one-shots, the full date and time must match and that other
     * half must be enabled. Against weekly schedules, only hour, minute and second are compared,
     * with today's week slot taken from CommonUnit.getWeekByDate(). A timer with both flags off
     * returns false without scanning.
     */
    public static boolean checkExistSameTime(final BLSP2TimerTaskInfo blSP2TimerTaskInfo, ManageDevice manageDevice) {
        if (blSP2TimerTaskInfo.onEnable == 1) {
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                // This is a full match of year, month, day, hour, minute and second, so the same
                // clock time on a different date is not a collision here.
                if (blSP2TimerTaskInfo.onTime.year == TimerTask.offTime.year
                        && blSP2TimerTaskInfo.onTime.month == TimerTask.offTime.month
                        && blSP2TimerTaskInfo.onTime.day == TimerTask.offTime.day
                        && blSP2TimerTaskInfo.onTime.hour == TimerTask.offTime.hour
                        && blSP2TimerTaskInfo.onTime.minute == TimerTask.offTime.minute
                        && blSP2TimerTaskInfo.onTime.second == TimerTask.offTime.second && TimerTask.offEnable == 1) {
                    return true;
                }
            }

            for (SpminiPeriodicTaskInfo periodicTaskInfo : manageDevice.getSpminiInfo().periodicTaskList) {
                // The today slot has no date check on the one-shot. A periodic off at the same
                // clock time on today's slot counts even when the one-shot is dated for a later
                // day.
                if (periodicTaskInfo.weeks[CommonUnit.getWeekByDate()] == 1
                        && blSP2TimerTaskInfo.onTime.hour == periodicTaskInfo.offHour
                        && blSP2TimerTaskInfo.onTime.minute == periodicTaskInfo.offMin
                        && blSP2TimerTaskInfo.onTime.second == periodicTaskInfo.offSec) {
                    return true;
                } else {
                    // getWeekByDate() is called again for each computation. When it returns 6 the
                    // next slot is 0. The one-shot must then fall on a day other than today's for
                    // the next-day slot to count.
                    int nextweek;
                    if (CommonUnit.getWeekByDate() + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = CommonUnit.getWeekByDate() + 1;
                    }

                    if (periodicTaskInfo.weeks[nextweek] == 1
                            && blSP2TimerTaskInfo.onTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())
                            && blSP2TimerTaskInfo.onTime.hour == periodicTaskInfo.offHour
                            && blSP2TimerTaskInfo.onTime.minute == periodicTaskInfo.offMin
                            && blSP2TimerTaskInfo.onTime.second == periodicTaskInfo.offSec) {
                        return true;
                    }
                }
            }

            // For cycle timers, the one-shot on time is compared with each cycle's end time, first
            // on today's slot and then on the next slot when the one-shot is not dated today. The
            // cycle's enable flag is not read.
            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiCycleTimer.weeks[CommonUnit.getWeekByDate()] == 1
                        && blSP2TimerTaskInfo.onTime.hour == spminiCycleTimer.endHour
                        && blSP2TimerTaskInfo.onTime.minute == spminiCycleTimer.endMinute
                        && blSP2TimerTaskInfo.onTime.second == spminiCycleTimer.endSecond) {
                    return true;
                } else {
                    int nextweek;
                    if (CommonUnit.getWeekByDate() + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = CommonUnit.getWeekByDate() + 1;
                    }

                    if (spminiCycleTimer.weeks[nextweek] == 1
                            && blSP2TimerTaskInfo.onTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())
                            && blSP2TimerTaskInfo.onTime.hour == spminiCycleTimer.endHour
                            && blSP2TimerTaskInfo.onTime.minute == spminiCycleTimer.endMinute
                            && blSP2TimerTaskInfo.onTime.second == spminiCycleTimer.endSecond) {
                        return true;
                    }
                }
            }
        }

        // The off half is checked whether or not the on half was enabled, since the on half
        // returns only on a hit.
        if (blSP2TimerTaskInfo.offEnable == 1) {
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                // The off time must match another one-shot's on time in every date and time field,
                // and that timer's onEnable must be 1.
                if (blSP2TimerTaskInfo.offTime.year == TimerTask.onTime.year
                        && blSP2TimerTaskInfo.offTime.month == TimerTask.onTime.month
                        && blSP2TimerTaskInfo.offTime.day == TimerTask.onTime.day
                        && blSP2TimerTaskInfo.offTime.hour == TimerTask.onTime.hour
                        && blSP2TimerTaskInfo.offTime.minute == TimerTask.onTime.minute
                        && blSP2TimerTaskInfo.offTime.second == TimerTask.onTime.second && TimerTask.onEnable == 1) {
                    return true;
                }
            }

            // Periodic on times are compared with this off time, today's slot first. The next slot
            // is tried only when the one-shot is not dated today.
            for (SpminiPeriodicTaskInfo periodicTaskInfo : manageDevice.getSpminiInfo().periodicTaskList) {
                if (periodicTaskInfo.weeks[CommonUnit.getWeekByDate()] == 1
                        && blSP2TimerTaskInfo.offTime.hour == periodicTaskInfo.onHour
                        && blSP2TimerTaskInfo.offTime.minute == periodicTaskInfo.onMin
                        && blSP2TimerTaskInfo.offTime.second == periodicTaskInfo.onSec) {
                    return true;
                } else {
                    int nextweek;
                    if (CommonUnit.getWeekByDate() + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = CommonUnit.getWeekByDate() + 1;
                    }

                    if (periodicTaskInfo.weeks[nextweek] == 1
                            && blSP2TimerTaskInfo.offTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())
                            && blSP2TimerTaskInfo.offTime.hour == periodicTaskInfo.onHour
                            && blSP2TimerTaskInfo.offTime.minute == periodicTaskInfo.onMin
                            && blSP2TimerTaskInfo.offTime.second == periodicTaskInfo.onSec) {
                        return true;
                    }
                }
            }

            // Cycle start times are compared with this off time, with the same today and next-day
            // rule as the periodic scan above.
            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiCycleTimer.weeks[CommonUnit.getWeekByDate()] == 1
                        && blSP2TimerTaskInfo.offTime.hour == spminiCycleTimer.startHour
                        && blSP2TimerTaskInfo.offTime.minute == spminiCycleTimer.startMinute
                        && blSP2TimerTaskInfo.offTime.second == spminiCycleTimer.startSecond) {
                    return true;
                } else {
                    int nextweek;
                    if (CommonUnit.getWeekByDate() + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = CommonUnit.getWeekByDate() + 1;
                    }

                    if (spminiCycleTimer.weeks[nextweek] == 1
                            && blSP2TimerTaskInfo.offTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())
                            && blSP2TimerTaskInfo.offTime.hour == spminiCycleTimer.startHour
                            && blSP2TimerTaskInfo.offTime.minute == spminiCycleTimer.startMinute
                            && blSP2TimerTaskInfo.offTime.second == spminiCycleTimer.startSecond) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cycle-timer variant: start is treated like an on time and end like an off time. Start is
     * compared with others' off or end times, and end with others' on or start times. index
     * chooses today's week slot as in checkExistSamePeriodTime, with 6 wrapping to 0 for the next
     * slot.
     */
    public static boolean checkExistSameTime(
            SpminiCycleTimer spminiCycleTimerInfo, ManageDevice manageDevice, int index) {
        // An out-of-range start skips only the start-side scans; the end side still runs.
        if (spminiCycleTimerInfo.startHour < 0 || spminiCycleTimerInfo.startHour >= 24
                || spminiCycleTimerInfo.startMinute < 0 || spminiCycleTimerInfo.startMinute >= 60
                || spminiCycleTimerInfo.startSecond < 0 || spminiCycleTimerInfo.startSecond >= 60) {
        } else {
            // A one-shot off dated today needs weeks[index] set. One dated on any other day needs
            // the following slot set.
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                if (spminiCycleTimerInfo.weeks[index] == 1
                        && spminiCycleTimerInfo.startHour == TimerTask.offTime.hour
                        && spminiCycleTimerInfo.startMinute == TimerTask.offTime.minute
                        && spminiCycleTimerInfo.startSecond == TimerTask.offTime.second
                        && TimerTask.offTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
                    return true;
                } else {
                    int nextweek;
                    if (index + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = index + 1;
                    }

                    if (spminiCycleTimerInfo.weeks[nextweek] == 1
                            && spminiCycleTimerInfo.startHour == TimerTask.offTime.hour
                            && spminiCycleTimerInfo.startMinute == TimerTask.offTime.minute
                            && spminiCycleTimerInfo.startSecond == TimerTask.offTime.second
                            && TimerTask.offTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())) {
                        return true;
                    }
                }
            }

            // Start is compared with periodic off times, using querySameWeekDay for the day rule.
            for (SpminiPeriodicTaskInfo periodicTaskInfo : manageDevice.getSpminiInfo().periodicTaskList) {
                if (spminiCycleTimerInfo.startHour == periodicTaskInfo.offHour
                        && spminiCycleTimerInfo.startMinute == periodicTaskInfo.offMin
                        && spminiCycleTimerInfo.startSecond == periodicTaskInfo.offSec
                        && CheckSameTimeUnit.querySameWeekDay(spminiCycleTimerInfo.weeks, periodicTaskInfo.weeks, index)) {
                    return true;
                }
            }

            // This start is compared with other cycles' ends. Example: this cycle starts at
            // 18:00:00, a stored cycle ends at 18:00:00, and both masks have slot 1 set, so
            // querySameWeekDay returns true and so does this method.
            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiCycleTimerInfo.startHour == spminiCycleTimer.endHour
                        && spminiCycleTimerInfo.startMinute == spminiCycleTimer.endMinute
                        && spminiCycleTimerInfo.startSecond == spminiCycleTimer.endSecond
                        && CheckSameTimeUnit.querySameWeekDay(spminiCycleTimerInfo.weeks, spminiCycleTimer.weeks, index)) {
                    return true;
                }
            }
        }

        // An out-of-range end falls through to the final false rather than returning at once; the
        // result is the same as in the periodic versions.
        if (spminiCycleTimerInfo.endHour < 0 || spminiCycleTimerInfo.endHour >= 24
                || spminiCycleTimerInfo.endMinute < 0 || spminiCycleTimerInfo.endMinute >= 60
                || spminiCycleTimerInfo.endSecond < 0 || spminiCycleTimerInfo.endSecond >= 60) {
        } else {
            // End time is compared with one-shot on times, with the same today and next-day split.
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                if (spminiCycleTimerInfo.weeks[index] == 1
                        && spminiCycleTimerInfo.endHour == TimerTask.onTime.hour
                        && spminiCycleTimerInfo.endMinute == TimerTask.onTime.minute
                        && spminiCycleTimerInfo.endSecond == TimerTask.onTime.second
                        && TimerTask.onTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
                    return true;
                } else {
                    int nextweek;
                    if (index + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = index + 1;
                    }

                    if (spminiCycleTimerInfo.weeks[nextweek] == 1
                            && spminiCycleTimerInfo.endHour == TimerTask.onTime.hour
                            && spminiCycleTimerInfo.endMinute == TimerTask.onTime.minute
                            && spminiCycleTimerInfo.endSecond == TimerTask.onTime.second
                            && TimerTask.onTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())) {
                        return true;
                    }
                }
            }

            // End is compared with periodic on times.
            for (SpminiPeriodicTaskInfo periodicTaskInfo : manageDevice.getSpminiInfo().periodicTaskList) {
                if (spminiCycleTimerInfo.endHour == periodicTaskInfo.onHour
                        && spminiCycleTimerInfo.endMinute == periodicTaskInfo.onMin
                        && spminiCycleTimerInfo.endSecond == periodicTaskInfo.onSec
                        && CheckSameTimeUnit.querySameWeekDay(spminiCycleTimerInfo.weeks, periodicTaskInfo.weeks, index)) {
                    return true;
                }
            }

            // End is compared with other cycles' start times; every list entry is compared,
            // including this timer if the list holds it.
            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiCycleTimerInfo.endHour == spminiCycleTimer.startHour
                        && spminiCycleTimerInfo.endMinute == spminiCycleTimer.startMinute
                        && spminiCycleTimerInfo.endSecond == spminiCycleTimer.startSecond
                        && CheckSameTimeUnit.querySameWeekDay(spminiCycleTimerInfo.weeks, spminiCycleTimer.weeks, index)) {
                    return true;
                }
            }
        }

        // Reached when no start-side or end-side scan matched, or both halves were out of range.
        return false;
    }

    /**
     * Runs the same checks as checkExistSamePeriodTime, except that the periodic tasks come from
     * periodicTaskInfos instead of the device's periodicTaskList. The one-shot and cycle lists
     * still come from the device, so a caller can choose which periodic tasks take part.
     */
    public static boolean checkExistSameTime(
            SpminiPeriodicTaskInfo spminiPeriodicTaskInfo, final ArrayList<SpminiPeriodicTaskInfo> periodicTaskInfos,
            ManageDevice manageDevice, int index) {
        if (spminiPeriodicTaskInfo.onHour < 0 || spminiPeriodicTaskInfo.onHour >= 24 || spminiPeriodicTaskInfo.onMin < 0
                || spminiPeriodicTaskInfo.onMin >= 60 || spminiPeriodicTaskInfo.onSec < 0
                || spminiPeriodicTaskInfo.onSec >= 60) {
        } else {
            // One-shot scan for the on time, the same as in checkExistSamePeriodTime.
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                if (spminiPeriodicTaskInfo.weeks[index] == 1
                        && spminiPeriodicTaskInfo.onHour == TimerTask.offTime.hour
                        && spminiPeriodicTaskInfo.onMin == TimerTask.offTime.minute
                        && spminiPeriodicTaskInfo.onSec == TimerTask.offTime.second
                        && TimerTask.offTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
                    return true;
                } else {
                    int nextweek;
                    if (index + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = index + 1;
                    }

                    if (spminiPeriodicTaskInfo.weeks[nextweek] == 1
                            && spminiPeriodicTaskInfo.onHour == TimerTask.offTime.hour
                            && spminiPeriodicTaskInfo.onMin == TimerTask.offTime.minute
                            && spminiPeriodicTaskInfo.onSec == TimerTask.offTime.second
                            && TimerTask.offTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())) {
                        return true;
                    }
                }
            }

            // Only the passed list is scanned here; an empty list means no periodic match on the
            // on side.
            for (SpminiPeriodicTaskInfo periodicTaskInfo : periodicTaskInfos) {
                if (spminiPeriodicTaskInfo.onHour == periodicTaskInfo.offHour
                        && spminiPeriodicTaskInfo.onMin == periodicTaskInfo.offMin
                        && spminiPeriodicTaskInfo.onSec == periodicTaskInfo.offSec
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, periodicTaskInfo.weeks, index)) {
                    return true;
                }
            }

            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiPeriodicTaskInfo.onHour == spminiCycleTimer.endHour
                        && spminiPeriodicTaskInfo.onMin == spminiCycleTimer.endMinute
                        && spminiPeriodicTaskInfo.onSec == spminiCycleTimer.endSecond
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, spminiCycleTimer.weeks, index)) {
                    return true;
                }
            }
        }

        // As in checkExistSamePeriodTime, an out-of-range off time returns false at once, because
        // the on side found no match.
        if (spminiPeriodicTaskInfo.offHour < 0 || spminiPeriodicTaskInfo.offHour >= 24 || spminiPeriodicTaskInfo.offMin < 0
                || spminiPeriodicTaskInfo.offMin >= 60 || spminiPeriodicTaskInfo.offSec < 0
                || spminiPeriodicTaskInfo.offSec >= 60) {
            return false;
        } else {
            for (BLSP2TimerTaskInfo TimerTask : manageDevice.getSpminiInfo().timerTaskList) {
                if (spminiPeriodicTaskInfo.weeks[index] == 1
                        && spminiPeriodicTaskInfo.offHour == TimerTask.onTime.hour
                        && spminiPeriodicTaskInfo.offMin == TimerTask.onTime.minute
                        && spminiPeriodicTaskInfo.offSec == TimerTask.onTime.second
                        && TimerTask.onTime.day == CommonUnit.getDayByMill(System.currentTimeMillis())) {
                    return true;
                } else {
                    int nextweek;
                    if (index + 1 == 7) {
                        nextweek = 0;
                    } else {
                        nextweek = index + 1;
                    }

                    if (spminiPeriodicTaskInfo.weeks[nextweek] == 1
                            && spminiPeriodicTaskInfo.offHour == TimerTask.onTime.hour
                            && spminiPeriodicTaskInfo.offMin == TimerTask.onTime.minute
                            && spminiPeriodicTaskInfo.offSec == TimerTask.onTime.second
                            && TimerTask.onTime.day != CommonUnit.getDayByMill(System.currentTimeMillis())) {
                        return true;
                    }
                }
            }

            // Off time is compared with the on times in the passed list only.
            for (SpminiPeriodicTaskInfo periodicTaskInfo : periodicTaskInfos) {
                if (spminiPeriodicTaskInfo.offHour == periodicTaskInfo.onHour
                        && spminiPeriodicTaskInfo.offMin == periodicTaskInfo.onMin
                        && spminiPeriodicTaskInfo.offSec == periodicTaskInfo.onSec
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, periodicTaskInfo.weeks, index)) {
                    return true;
                }
            }

            // Off time is compared with cycle start times from the device.
            for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
                if (spminiPeriodicTaskInfo.offHour == spminiCycleTimer.startHour
                        && spminiPeriodicTaskInfo.offMin == spminiCycleTimer.startMinute
                        && spminiPeriodicTaskInfo.offSec == spminiCycleTimer.startSecond
                        && CheckSameTimeUnit.querySameWeekDay(spminiPeriodicTaskInfo.weeks, spminiCycleTimer.weeks, index)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when no week day is selected, i.e. the timer does not repeat.
     */
    private static boolean checkTimerNever(int[] weeks) {
        // Starts as true, so an empty array also counts as having no selected day.
        boolean flag = true;
        for (int week : weeks) {
            // Only the value 1 marks a selected slot; any other value counts as unselected. The
            // loop stops at the first 1.
            if (week == 1) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * Returns epoch milliseconds for the given clock time, day days after the phone's current
     * date. Only hour, minute and second are set, so the current millisecond-of-second remains in
     * the result. Example: called at 10:15 with (23, 0, 0, 1), it yields tomorrow at 23:00:00 plus
     * the current milliseconds.
     */
    private static long getTime(int hour, int min, int sec, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        // Adding after setting keeps the clock fields as given while the date moves. Calendar.add
        // rolls over month and year ends, so a day of 1 on a month's last day gives the first of
        // the next month. A day of 0 keeps today.
        calendar.add(Calendar.DATE, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Checks whether the delay timer falls inside the window of an enabled cycle timer.
     */
    public static boolean isDelayInCircleTime(BLSP2TimerTaskInfo blSP2TimerTaskInfo, ManageDevice manageDevice) {
        // Stays false unless some window strictly contains the timer instant; the first hit breaks
        // the loop.
        boolean flag = false;
        long delayOnStartTime;
        long delayOnEndTime;

        // With no cycle timers there is nothing to overlap, so the result is false.
        if (manageDevice.getSpMiniCycleTaskList().isEmpty()) {
            return flag;
        }

        for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
            if (spminiCycleTimer.enable != 1) {
                continue;
            }

            // The instant to test is the on time when it is enabled. It is replaced by the off
            // time when that half is also enabled, so with both enabled only the off time is
            // tested. changeDataToMill's result is compared with getTime's epoch milliseconds.
            long onTime = 0;
            if (blSP2TimerTaskInfo.onEnable == 1) {
                onTime = CommonUnit.changeDataToMill(blSP2TimerTaskInfo.onTime.year, blSP2TimerTaskInfo.onTime.month,
                        blSP2TimerTaskInfo.onTime.day, blSP2TimerTaskInfo.onTime.hour, blSP2TimerTaskInfo.onTime.minute,
                        blSP2TimerTaskInfo.onTime.second);
            }

            if (blSP2TimerTaskInfo.offEnable == 1) {
                onTime = CommonUnit.changeDataToMill(blSP2TimerTaskInfo.offTime.year, blSP2TimerTaskInfo.offTime.month,
                        blSP2TimerTaskInfo.offTime.day, blSP2TimerTaskInfo.offTime.hour,
                        blSP2TimerTaskInfo.offTime.minute,
                        blSP2TimerTaskInfo.offTime.second);
            }

            // With neither half enabled the instant stays 0. Because the instant does not depend
            // on the cycle, every cycle is skipped and the result is false.
            if (onTime == 0) {
                continue;
            }

            // A cycle whose mask has no slot set uses the moduleTime rule below; otherwise today's
            // and tomorrow's slots are tested.
            boolean isNever = checkTimerNever(spminiCycleTimer.weeks);

            // Non-repeating cycle timer
            if (isNever) {
                // Overnight test in seconds of the day. Example: start 22:00:00 gives 79200 and
                // end 06:00:00 gives 21600; 79200 > 21600, so the window ends on the next date.
                if (spminiCycleTimer.startHour * 3600 + spminiCycleTimer.startMinute * 60 + spminiCycleTimer.startSecond > spminiCycleTimer.endHour
                        * 3600 + spminiCycleTimer.endMinute * 60 + spminiCycleTimer.endSecond) {
                    // Window crosses midnight
                    if (spminiCycleTimer.startHour * 3600 + spminiCycleTimer.startMinute * 60
                            + spminiCycleTimer.startSecond > manageDevice.getSpminiInfo().moduleTime.hour * 3600
                                    + manageDevice.getSpminiInfo().moduleTime.minute * 60
                                    + manageDevice.getSpminiInfo().moduleTime.second) {
                        // The start is still ahead of the device's moduleTime, so the window runs
                        // from today's start to tomorrow's end. Example: moduleTime 21:00:00 is
                        // 75600, which is below 79200, so the window is 22:00 today to 06:00
                        // tomorrow.
                        delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                spminiCycleTimer.startMinute,
                                spminiCycleTimer.startSecond, 0);
                        delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 1);
                    } else {
                        // The start has passed on the device clock, so the window moves a day
                        // later. With moduleTime 23:30:00 (84600), the window is tomorrow 22:00 to
                        // the day after 06:00, and an instant later tonight is not inside it.
                        delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                spminiCycleTimer.startMinute,
                                spminiCycleTimer.startSecond, 1);
                        delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 2);
                    }

                    // The bounds are strict: an instant exactly at the start or end does not count
                    // as inside.
                    if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                        flag = true;
                        break;
                    }
                } else {
                    // Same-day window: today if its start is still ahead of moduleTime, otherwise
                    // tomorrow. Example: 08:00:00 to 18:00:00 with moduleTime 07:00:00 tests today
                    // 08:00 to 18:00. With moduleTime 12:00:00 it tests tomorrow, even though
                    // today's window is still open.
                    if (spminiCycleTimer.startHour * 3600 + spminiCycleTimer.startMinute * 60
                            + spminiCycleTimer.startSecond > manageDevice.getSpminiInfo().moduleTime.hour * 3600
                                    + manageDevice.getSpminiInfo().moduleTime.minute * 60
                                    + manageDevice.getSpminiInfo().moduleTime.second) {
                        delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                spminiCycleTimer.startMinute,
                                spminiCycleTimer.startSecond, 0);
                        delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 0);
                    } else {
                        delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                spminiCycleTimer.startMinute,
                                spminiCycleTimer.startSecond, 1);
                        delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 1);
                    }

                    if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                        flag = true;
                        break;
                    }
                }
            } else {
                // Today's window, unless it has already ended: a window in progress still counts,
                // and an overnight window that starts today ends tomorrow
                if (spminiCycleTimer.weeks[CommonUnit.getWeekByDate()] == 1) {
                    // Example: end 18:00:00 (64800) with moduleTime 19:00:00 (68400) fails the
                    // first part, and a same-day window is not overnight, so the today slot is
                    // skipped and only tomorrow's slot can match.
                    if (spminiCycleTimer.endHour * 3600 + spminiCycleTimer.endMinute * 60
                            + spminiCycleTimer.endSecond > manageDevice.getSpminiInfo().moduleTime.hour * 3600
                            + manageDevice.getSpminiInfo().moduleTime.minute * 60
                            + manageDevice.getSpminiInfo().moduleTime.second
                            || spminiCycleTimer.startHour * 3600 + spminiCycleTimer.startMinute * 60
                                    + spminiCycleTimer.startSecond > spminiCycleTimer.endHour * 3600
                                    + spminiCycleTimer.endMinute * 60 + spminiCycleTimer.endSecond) {
                        // Overnight on today's slot: from today's start to tomorrow's end, whether
                        // or not the start has already passed on the device clock.
                        if (spminiCycleTimer.startHour * 3600 + spminiCycleTimer.startMinute * 60
                                + spminiCycleTimer.startSecond > spminiCycleTimer.endHour * 3600
                                        + spminiCycleTimer.endMinute * 60
                                        + spminiCycleTimer.endSecond) {
                            delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                    spminiCycleTimer.startMinute,
                                    spminiCycleTimer.startSecond, 0);
                            delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                    spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 1);

                            if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                                flag = true;
                                break;
                            }
                        } else {
                            // Same-day window on today's date, built only when its end is still
                            // ahead of moduleTime.
                            delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                    spminiCycleTimer.startMinute,
                                    spminiCycleTimer.startSecond, 0);
                            delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                    spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 0);

                            if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }

                // Tomorrow's window
                if (spminiCycleTimer.weeks[(CommonUnit.getWeekByDate() + 1 == 7)
                        ? 0
                        : CommonUnit.getWeekByDate() + 1] == 1) {
                    // This is reached whenever today's slot did not break out, including when
                    // today's bit is clear; the slot index wraps 6 to 0. An overnight window runs
                    // from tomorrow's start to the day after's end.
                    if (spminiCycleTimer.startHour * 3600 + spminiCycleTimer.startMinute * 60
                            + spminiCycleTimer.startSecond > spminiCycleTimer.endHour * 3600
                                    + spminiCycleTimer.endMinute * 60
                                    + spminiCycleTimer.endSecond) {
                        delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                spminiCycleTimer.startMinute,
                                spminiCycleTimer.startSecond, 1);
                        delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 2);
                        if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                            flag = true;
                            break;
                        }
                    } else {
                        // Same-day window on tomorrow's date, for example tomorrow 08:00 to 18:00.
                        delayOnStartTime = getTime(spminiCycleTimer.startHour,
                                spminiCycleTimer.startMinute,
                                spminiCycleTimer.startSecond, 1);
                        delayOnEndTime = getTime(spminiCycleTimer.endHour,
                                spminiCycleTimer.endMinute, spminiCycleTimer.endSecond, 1);
                        if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        }

        // False when no enabled cycle contains the tested instant.
        return flag;
    }

    /**
     * Checks whether the delay timer falls inside the window of an enabled anti-theft timer.
     */
    public static boolean isDelayInRandomTime(BLSP2TimerTaskInfo blSP2TimerTaskInfo, ManageDevice manageDevice) {
        // Follows the same steps as isDelayInCircleTime over the anti-theft list. Its entries
        // carry hours and minutes only: second 0 is passed to getTime and left out of the
        // seconds-of-day sums, while moduleTime still includes its seconds.
        boolean flag = false;
        long delayOnStartTime;
        long delayOnEndTime;

        // With no anti-theft entries there is nothing to overlap, so the result is false.
        if (manageDevice.getSpMiniAntiTheftTimeList().isEmpty()) {
            return flag;
        }

        for (AntiTheftTimeInfo antiTheftTimeInfo : manageDevice.getSpMiniAntiTheftTimeList()) {
            if (antiTheftTimeInfo.enable != 1) {
                continue;
            }

            // The instant is chosen the same way: the off time replaces the on time when both
            // halves are enabled.
            long onTime = 0;
            if (blSP2TimerTaskInfo.onEnable == 1) {
                onTime = CommonUnit.changeDataToMill(blSP2TimerTaskInfo.onTime.year, blSP2TimerTaskInfo.onTime.month,
                        blSP2TimerTaskInfo.onTime.day, blSP2TimerTaskInfo.onTime.hour, blSP2TimerTaskInfo.onTime.minute,
                        blSP2TimerTaskInfo.onTime.second);
            }

            if (blSP2TimerTaskInfo.offEnable == 1) {
                onTime = CommonUnit.changeDataToMill(blSP2TimerTaskInfo.offTime.year, blSP2TimerTaskInfo.offTime.month,
                        blSP2TimerTaskInfo.offTime.day, blSP2TimerTaskInfo.offTime.hour,
                        blSP2TimerTaskInfo.offTime.minute,
                        blSP2TimerTaskInfo.offTime.second);
            }

            // With neither half enabled, every entry is skipped and the result is false.
            if (onTime == 0) {
                continue;
            }

            boolean isNever = checkTimerNever(antiTheftTimeInfo.weeks);

            // Non-repeating anti-theft timer
            if (isNever) {
                // Overnight test from hours and minutes only. Example: 23:00 to 05:00 gives 82800
                // against 18000, so the window crosses midnight.
                if (antiTheftTimeInfo.startHour * 3600 + antiTheftTimeInfo.startMin * 60 > antiTheftTimeInfo.endHour
                        * 3600 + antiTheftTimeInfo.endtMin * 60) {
                    // Window crosses midnight
                    if (antiTheftTimeInfo.startHour * 3600 + antiTheftTimeInfo.startMin * 60 > manageDevice.getSpminiInfo().moduleTime.hour * 3600
                                    + manageDevice.getSpminiInfo().moduleTime.minute * 60
                                    + manageDevice.getSpminiInfo().moduleTime.second) {
                        // The start is still ahead of moduleTime. For 23:00 to 05:00 with
                        // moduleTime 20:00:00 (72000), the window is today 23:00:00 to tomorrow
                        // 05:00:00.
                        delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                antiTheftTimeInfo.startMin,
                                0, 0);
                        delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                antiTheftTimeInfo.endtMin, 0, 1);
                    } else {
                        // The start has passed on the device clock, so the window is tomorrow's
                        // start to the day after's end.
                        delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                antiTheftTimeInfo.startMin,
                                0, 1);
                        delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                antiTheftTimeInfo.endtMin, 0, 2);
                    }

                    // The bounds are strict, as in the cycle version.
                    if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                        flag = true;
                        break;
                    }
                } else {
                    // Same-day window: today while the start is ahead of moduleTime, otherwise the
                    // same window tomorrow.
                    if (antiTheftTimeInfo.startHour * 3600 + antiTheftTimeInfo.startMin * 60 > manageDevice.getSpminiInfo().moduleTime.hour * 3600
                                    + manageDevice.getSpminiInfo().moduleTime.minute * 60
                                    + manageDevice.getSpminiInfo().moduleTime.second) {
                        delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                antiTheftTimeInfo.startMin,
                                0, 0);
                        delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                antiTheftTimeInfo.endtMin, 0, 0);
                    } else {
                        delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                antiTheftTimeInfo.startMin,
                                0,
                                1);
                        delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                antiTheftTimeInfo.endtMin, 0, 1);
                    }

                    if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                        flag = true;
                        break;
                    }
                }
            } else {
                // Today's window, unless it has already ended
                if (antiTheftTimeInfo.weeks[CommonUnit.getWeekByDate()] == 1) {
                    // The today branch applies only when today's bit is set and the window's end is
                    // later than moduleTime, or the window runs past midnight.
                    if (antiTheftTimeInfo.endHour * 3600 + antiTheftTimeInfo.endtMin * 60 > manageDevice.getSpminiInfo().moduleTime.hour * 3600
                            + manageDevice.getSpminiInfo().moduleTime.minute * 60
                            + manageDevice.getSpminiInfo().moduleTime.second
                            || antiTheftTimeInfo.startHour * 3600 + antiTheftTimeInfo.startMin * 60 > antiTheftTimeInfo.endHour
                                    * 3600 + antiTheftTimeInfo.endtMin * 60) {
                        // Overnight on today's slot: today's start to tomorrow's end.
                        if (antiTheftTimeInfo.startHour * 3600 + antiTheftTimeInfo.startMin * 60 > antiTheftTimeInfo.endHour
                                * 3600 + antiTheftTimeInfo.endtMin * 60) {
                            delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                    antiTheftTimeInfo.startMin,
                                    0, 0);
                            delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                    antiTheftTimeInfo.endtMin, 0, 1);

                            if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                                flag = true;
                                break;
                            }
                        } else {
                            // Same-day window on today's date.
                            delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                    antiTheftTimeInfo.startMin,
                                    0, 0);
                            delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                    antiTheftTimeInfo.endtMin, 0, 0);

                            if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }

                // Tomorrow's window
                if (antiTheftTimeInfo.weeks[(CommonUnit.getWeekByDate() + 1 == 7)
                        ? 0
                        : CommonUnit.getWeekByDate() + 1] == 1) {
                    // This is reached whenever today's slot did not break out; the slot index
                    // wraps 6 to 0. An overnight window runs from tomorrow to the day after.
                    if (antiTheftTimeInfo.startHour * 3600 + antiTheftTimeInfo.startMin * 60 > antiTheftTimeInfo.endHour
                            * 3600 + antiTheftTimeInfo.endtMin * 60) {
                        delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                antiTheftTimeInfo.startMin,
                                0, 1);
                        delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                antiTheftTimeInfo.endtMin, 0, 2);
                        if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                            flag = true;
                            break;
                        }
                    } else {
                        // Same-day window on tomorrow's date.
                        delayOnStartTime = getTime(antiTheftTimeInfo.startHour,
                                antiTheftTimeInfo.startMin,
                                0, 1);
                        delayOnEndTime = getTime(antiTheftTimeInfo.endHour,
                                antiTheftTimeInfo.endtMin, 0, 1);
                        if (onTime > delayOnStartTime && onTime < delayOnEndTime) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        }

        // False when no enabled anti-theft entry contains the tested instant.
        return flag;
    }

    /**
     * Checks a non-repeating periodic task against the windows of non-repeating cycle timers.
     */
    public static boolean isPeriodInCircleTime(SpminiPeriodicTaskInfo spminiPeriodicTaskInfo, ManageDevice manageDevice,
            int index) {
        // Stays false unless the next on time falls strictly inside a qualifying cycle window.
        boolean flag = false;
        long periodicOnStartTime;
        long periodicOnEndTime;

        // With no cycle timers there is nothing to overlap, so the result is false.
        if (manageDevice.getSpMiniCycleTaskList().isEmpty()) {
            return flag;
        }

        for (SpminiCycleTimer spminiCycleTimer : manageDevice.getSpMiniCycleTaskList()) {
            if (spminiCycleTimer.enable != 1) {
                continue;
            }

            // The periodic task's enable flag is the same for every cycle, so a disabled task
            // skips them all and yields false.
            if (spminiPeriodicTaskInfo.enable != 1) {
                continue;
            }

            // An on time out of range also skips every cycle, because it never changes inside the
            // loop.
            if (spminiPeriodicTaskInfo.onHour >= 0 && spminiPeriodicTaskInfo.onHour < 24
                    && spminiPeriodicTaskInfo.onMin >= 0
                    && spminiPeriodicTaskInfo.onMin < 60 && spminiPeriodicTaskInfo.onSec >= 0
                    && spminiPeriodicTaskInfo.onSec < 60) {
            } else {
                continue;
            }

            // Next occurrence of the on time: today if it is still ahead of moduleTime, else
            // tomorrow. Example: on time 06:30:00 (23400) with moduleTime 08:00:00 (28800) gives
            // tomorrow at 06:30:00.
            long onTime = getTime(spminiPeriodicTaskInfo.onHour, spminiPeriodicTaskInfo.onMin,
                    spminiPeriodicTaskInfo.onSec,
                    spminiPeriodicTaskInfo.onHour * 3600 + spminiPeriodicTaskInfo.onMin * 60
                            + spminiPeriodicTaskInfo.onSec > manageDevice.getSpminiInfo().moduleTime.hour * 3600
                                    + manageDevice.getSpminiInfo().moduleTime.minute * 60
                                    + manageDevice.getSpminiInfo().moduleTime.second ? 0 : 1);

            // isNever is true when the cycle mask has no selected slot.
            boolean isNever = checkTimerNever(spminiCycleTimer.weeks);
            // isNotNever comes from the same helper, so it is true when the periodic mask has no
            // selected slot.
            boolean isNotNever = checkTimerNever(spminiPeriodicTaskInfo.weeks);

            // The window is built only when both masks are empty and onTimeDone is 0. It always
            // spans tomorrow's cycle start to the day after's cycle end, whatever the order of
            // start and end. Example: cycle 22:00 to 06:00 and an on time of tomorrow 23:00 lies
            // inside, so the result is true.
            if (isNever && isNotNever && spminiPeriodicTaskInfo.onTimeDone == 0) {
                periodicOnStartTime = getTime(spminiCycleTimer.startHour, spminiCycleTimer.startMinute,
                        spminiCycleTimer.startSecond, 1);
                periodicOnEndTime = getTime(spminiCycleTimer.endHour, spminiCycleTimer.endMinute,
                        spminiCycleTimer.endSecond, 2);

                // The bounds are strict. For a cycle from 08:00 to 18:00, the span runs from
                // tomorrow 08:00 to the day after 18:00.
                if (onTime > periodicOnStartTime && onTime < periodicOnEndTime) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Returns true when both week masks share a selected day, or when the day at index matches
     * and at least one side does not repeat.
     */
    private static boolean querySameWeekDay(int[] weeks, int[] weeks2, int index) {
        boolean flag = false;
        // Loops over the length of weeks and reads weeks2 at the same i, so weeks2 must be at
        // least as long. Example: {0,1,0,0,0,0,0} and {0,1,1,0,0,0,0} share slot 1, giving true.
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == weeks2[i] && weeks[i] == 1) {
                flag = true;
                break;
            }
        }

        // With no shared selected slot, the result falls back to the index slot combined with
        // CommonUnit.checkTimerNever on each mask. The first clause needs both masks to pass that
        // check with equal values at index. The other two clauses need one mask set at index and
        // the other mask to pass it.
        if (!flag) {
            if ((weeks[index] == weeks2[index] && CommonUnit.checkTimerNever(weeks)
                    && CommonUnit.checkTimerNever(weeks2))
                    || (weeks[index] == 1 && CommonUnit.checkTimerNever(weeks2))
                    || (weeks2[index] == 1 && CommonUnit.checkTimerNever(weeks))) {
                flag = true;
            }
        }

        // True for a shared selected slot or for any of the fallback clauses; false otherwise.
        return flag;
    }
}
