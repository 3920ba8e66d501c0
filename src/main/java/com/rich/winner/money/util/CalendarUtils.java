/*
 * Compares calendar days by year and day-of-year in the default time zone; the install-day checks
 * shift the first install time by whole days and compare the result with now.
 */
package com.rich.winner.money.util;

import java.util.Calendar;

/**
 * Calendar-day questions. Day 1 is the calendar day of the first install, day 2 the day after.
 */
public class CalendarUtils {
    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isFirstDay() {
        return isSameDay(installDay(0), Calendar.getInstance());
    }

    public static boolean isSecondDay() {
        return isSameDay(installDay(1), Calendar.getInstance());
    }

    private static Calendar installDay(int daysAfter) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppUtils.getFirstInstallTime());
        // add carries over year ends, e.g. an install on 31 December makes 1 January day 2.
        calendar.add(Calendar.DAY_OF_YEAR, daysAfter);
        return calendar;
    }
}
