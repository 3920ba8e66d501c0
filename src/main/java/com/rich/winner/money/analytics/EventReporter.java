/*
 * Sends every event to the application's analytics tracker. When GameConfig.shouldReportGaldelia()
 * is true, it also sends the event to GaldeliaTracker as one colon-joined name, prefixed by the
 * day that CalendarUtils reports.
 */
package com.rich.winner.money.analytics;

import android.text.TextUtils;

import com.rich.winner.money.MyApplication;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.util.CalendarUtils;

public class EventReporter {
    public static String getCoinButton = "mw_btn_get_coin";
    public static String doubleButton = "mw_btn_double";
    public static String unlock = "mw_unlock";

    public static void report(String... events) {
        // The analytics tracker is called before the empty check, so it also receives null or
        // empty input.
        MyApplication.getInstance().getAnalyticsTracker().reportEvent(MyApplication.getInstance().getApplicationContext(), events);
        if(GameConfig.shouldReportGaldelia()) {
            if (events == null || events.length == 0) {
                return;
            }
            String eventValue = TextUtils.join(":", events);
            String eventName = "";
            // On the first day, report("mw_splash", "mw_show") reaches GaldeliaTracker as
            // "d1:mw_splash:mw_show". On the second day the prefix is "d2:", and on any other day
            // there is no prefix.
            if (CalendarUtils.isFirstDay()) {
                eventName += "d1:";
            } else if (CalendarUtils.isSecondDay()) {
                eventName += "d2:";
            }
            eventName += eventValue;
            GaldeliaTracker.reportEvent(eventName);
        }
    }

}
