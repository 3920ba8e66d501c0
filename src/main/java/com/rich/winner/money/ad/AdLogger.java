/*
 * Reports ad load, show, show-failure and click events through EventReporter. Each event is tagged
 * with the mw_ad type, the placement id, the ad source, an event name and a reason code.
 */
package com.rich.winner.money.ad;

import com.rich.winner.money.analytics.EventReporter;

public class AdLogger {
    public static final String TYPE = "mw_ad";

    public static final String NAME_LOAD_SUCCESS = "mw_ad_load";
    public static final String NAME_LOAD_FAILED = "mw_ad_load_fail";
    public static final String NAME_SHOW_SUCCESS = "mw_ad_show";
    public static final String NAME_CLICKED = "mw_ad_click";
    public static final String NAME_SHOW_FAILED = "mw_ad_show_fail";

    public static final String REASON_NO_LOADER = "mw_no_loader";
    public static final String REASON_NO_NET = "mw_no_net";
    public static final String REASON_AD_DISABLE = "mw_ad_disable";
    public static final String REASON_SUCCESS = "mw_success";
    public static final String REASON_PAGE_FINISH = "mw_page_finish";
    public static final String REASON_OTHER = "mw_other";

    /**
     * Callers pass source before adId, but report receives adId first; every method here keeps
     * that order.
     */
    public static void logLoadFail(String source, String adId, String failReason) {
        EventReporter.report(TYPE, adId, source, AdLogger.NAME_LOAD_FAILED, failReason);
    }

    public static void logLoadSuccess(String source, String adId) {
        EventReporter.report(TYPE, adId, source, AdLogger.NAME_LOAD_SUCCESS, REASON_SUCCESS);
    }

    public static void logShowSuccess(String source, String adId) {
        EventReporter.report(TYPE, adId, source, AdLogger.NAME_SHOW_SUCCESS, REASON_SUCCESS);
    }

    /**
     * Reports a show failure under the fixed source "reward" with REASON_NO_NET, converting the
     * numeric id to its decimal string.
     */
    public static void logRewardNoNet(long adId) {
        AdLogger.logShowFail("reward", String.valueOf(adId), AdLogger.REASON_NO_NET);
    }

    public static void logShowFail(String source, String adId, String failReason) {
        EventReporter.report(TYPE, adId, source, AdLogger.NAME_SHOW_FAILED, failReason);
    }

    public static void logClick(String source, String adId) {
        // Clicks use the literal reason mw_click, which has no REASON constant.
        EventReporter.report(TYPE, adId, source, AdLogger.NAME_CLICKED, "mw_click");
    }
}
