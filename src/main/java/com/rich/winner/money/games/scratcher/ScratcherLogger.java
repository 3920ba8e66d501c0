/*
 * Static helpers that send fixed analytics events for the scratch page ("mw_p_scratch") and its
 * result page ("mw_p_scr_result") through EventReporter. Every call passes "mw_scratch" first,
 * then the page name. Most calls follow with an element and an action. The two page-show methods
 * send only three values, and the two fail methods add a caller-supplied reason as a fifth.
 */
package com.rich.winner.money.games.scratcher;

import com.rich.winner.money.analytics.EventReporter;

public class ScratcherLogger {

    public static void logCoolDownShow() {
        EventReporter.report("mw_scratch", "mw_p_scratch", "mw_view_cool_down", "mw_show");
    }

    /**
     * The reason is appended after "mw_fail"; ScratcherViewModel passes "mw_resp_error" when the
     * unlock request fails.
     */
    public static void logScratchFail(String reason) {
        EventReporter.report("mw_scratch", "mw_p_scratch", EventReporter.unlock, "mw_fail", reason);
    }

    public static void logResultShow() {
        EventReporter.report("mw_scratch", "mw_p_scr_result", EventReporter.doubleButton, "mw_show");
    }

    public static void logResultSuccess() {
        EventReporter.report("mw_scratch", "mw_p_scr_result", EventReporter.doubleButton, "mw_success");
    }

    public static void logLockedCardClick() {
        EventReporter.report("mw_scratch", "mw_p_scratch", "mw_view_locked_card", "mw_click");
    }

    public static void logEventOpen() {
        EventReporter.report("mw_scratch", "mw_p_scratch", "mw_event_scr_open", "mw_success");
    }

    /**
     * Sends no element, only page and action, unlike the element-level events.
     */
    public static void logScratchShow() {
        EventReporter.report("mw_scratch", "mw_p_scratch", "mw_show");
    }

    public static void logResultPageShow() {
        EventReporter.report("mw_scratch", "mw_p_scr_result", "mw_show");
    }

    public static void logScratchSuccess() {
        EventReporter.report("mw_scratch", "mw_p_scratch", EventReporter.unlock, "mw_success");
    }

    /**
     * Reasons passed in this code are "mw_ad_verify_fail", "mw_resp_error", "mw_ad_load_fail" and
     * "mw_no_net", all for the double button.
     */
    public static void logResultFail(String reason) {
        EventReporter.report("mw_scratch", "mw_p_scr_result", EventReporter.doubleButton, "mw_fail", reason);
    }

    public static void logResultClick() {
        EventReporter.report("mw_scratch", "mw_p_scr_result", EventReporter.doubleButton, "mw_click");
    }
}
