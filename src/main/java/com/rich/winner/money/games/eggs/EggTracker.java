/*
 * Static helpers that send analytics events for the egg game through EventReporter. Each one
 * passes the category "mw_egg", a page id, an optional button id, and an action such as show,
 * click, success or fail. Only trackHalveFail adds a caller-supplied reason.
 */
package com.rich.winner.money.games.eggs;

import com.rich.winner.money.analytics.EventReporter;

public class EggTracker {

    public static void trackEggShow() {
        EventReporter.report("mw_egg", "mw_p_egg", "mw_show");
    }

    public static void trackEggClick() {
        EventReporter.report("mw_egg", "mw_p_egg", "mw_btn_egg", "mw_click");
    }

    public static void trackCoolShow() {
        EventReporter.report("mw_egg", "mw_p_cool", "mw_show");
    }

    public static void trackHalveShow() {
        EventReporter.report("mw_egg", "mw_p_cool", "mw_btn_halve", "mw_show");
    }

    public static void trackHalveClick() {
        EventReporter.report("mw_egg", "mw_p_cool", "mw_btn_halve", "mw_click");
    }

    public static void trackHalveSuccess() {
        EventReporter.report("mw_egg", "mw_p_cool", "mw_btn_halve", "mw_success");
    }

    /**
     * The reason string is sent as the last event field. EggRepository passes "mw_resp_error" when
     * the halve request fails.
     */
    public static void trackHalveFail(String reason) {
        EventReporter.report("mw_egg", "mw_p_cool", "mw_btn_halve", "mw_fail", reason);
    }

    public static void trackMoreCountShow() {
        EventReporter.report("mw_egg", "mw_p_egg", "mw_btn_more_count", "mw_show");
    }

    public static void trackMoreCountClick() {
        EventReporter.report("mw_egg", "mw_p_egg", "mw_btn_more_count", "mw_click");
    }

    public static void trackEggBannerShow() {
        EventReporter.report("mw_egg", "mw_p_egg_banner", "mw_show");
    }

    public static void trackShowAllShow() {
        EventReporter.report("mw_egg", "mw_p_show_all", "mw_show");
    }

}
