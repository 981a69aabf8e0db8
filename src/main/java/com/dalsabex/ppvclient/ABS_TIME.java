/*
 * Holds a calendar time as six separate int fields and prints it as year-month-day
 * hour:minute:second; it is the time type used by the recording search and in each of its result
 * entries.
 */
package com.dalsabex.ppvclient;

import java.util.Calendar;

public class ABS_TIME {
    public int dwYear;//year
    public int dwMonth; //month(January-1)
    public int dwDay;//date
    public int dwHour;//hour
    public int dwMinute;//minute
    public int dwSecond;//second

    /**
     * Every field starts at 0, which is not a valid month or day.
     */
    public ABS_TIME() {
        dwYear = 0;
        dwMonth = 0;
        dwDay = 0;
        dwHour = 0;
        dwMinute = 0;
        dwSecond = 0;
    }

    public ABS_TIME(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond) {
        dwYear = nYear;
        dwMonth = nMonth;
        dwDay = nDay;
        dwHour = nHour;
        dwMinute = nMinute;
        dwSecond = nSecond;
    }

    /**
     * Calendar.MONTH is zero-based, so one is added and March is stored as 3. HOUR_OF_DAY gives 0–23.
     */
    public ABS_TIME(Calendar calendar) {
        dwYear = calendar.get(Calendar.YEAR);
        dwMonth = calendar.get(Calendar.MONTH) + 1;
        dwDay = calendar.get(Calendar.DATE);
        dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        dwMinute = calendar.get(Calendar.MINUTE);
        dwSecond = calendar.get(Calendar.SECOND);
    }

    @Override
    public String toString() {
        // Fields are printed without zero padding, so month 3 and minute 7 appear as "3" and "7",
        // not "03" and "07".
        return (dwYear + "-" + dwMonth + "-" + dwDay + " " + dwHour + ":" + dwMinute + ":" + dwSecond);
    }

}
