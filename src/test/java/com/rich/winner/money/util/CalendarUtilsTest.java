/*
 * Checks CalendarUtils' first-day and second-day flags against the package's first install time,
 * which is set through Robolectric's package manager shadow.
 */
package com.rich.winner.money.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rich.winner.money.MyApplication;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {

    @Test
    public void installDayIsDayOneAndTheNextCalendarDayIsDayTwo() throws Exception {
        // An install at 23:xx yesterday counts as day two however close it is to now, and one at
        // 0:xx today counts as day one, so the flags follow calendar days and not 24-hour spans.
        Calendar lateYesterday = Calendar.getInstance();
        lateYesterday.add(Calendar.DAY_OF_YEAR, -1);
        lateYesterday.set(Calendar.HOUR_OF_DAY, 23);
        Calendar earlyToday = Calendar.getInstance();
        // Only the hour is set; minutes and seconds keep the current values, so this time is no
        // later than now.
        earlyToday.set(Calendar.HOUR_OF_DAY, 0);
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_YEAR, -3);

        installedAt(earlyToday);
        assertEquals("today", "true false", CalendarUtils.isFirstDay() + " " + CalendarUtils.isSecondDay());
        installedAt(lateYesterday);
        assertEquals("yesterday", "false true", CalendarUtils.isFirstDay() + " " + CalendarUtils.isSecondDay());
        installedAt(threeDaysAgo);
        assertEquals("three days ago", "false false", CalendarUtils.isFirstDay() + " " + CalendarUtils.isSecondDay());
    }

    /**
     * Overwrites the installed PackageInfo's firstInstallTime and reinstalls it through the
     * shadow, so the next getPackageInfo call reports the new time.
     */
    private static void installedAt(Calendar time) throws Exception {
        MyApplication app = MyApplication.getInstance();
        PackageManager packageManager = app.getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(app.getPackageName(), 0);
        info.firstInstallTime = time.getTimeInMillis();
        shadowOf(packageManager).installPackage(info);
    }
}
