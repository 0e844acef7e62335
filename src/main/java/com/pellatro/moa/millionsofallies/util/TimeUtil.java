/*
 * Computes the start and end of the current Monday-to-Sunday week in the device's default time
 * zone. The end is built from the start.
 */
package com.pellatro.moa.millionsofallies.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 本周一 00:00:00
     */
    public static Date getTimesWeekmorning() {
        Calendar cal = Calendar.getInstance();
        // 周一为 0，周日为 6
        int days = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -days);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 本周日 23:59:59
     */
    public static Date getTimesWeeknight() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getTimesWeekmorning());
        cal.add(Calendar.DAY_OF_MONTH, 6);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // Milliseconds stay 0, carried over from the start of the week.
        return cal.getTime();
    }
}
