/*
 * Sends analytics events through EventReporter.report, each with mw_lotto first and a page second:
 * the lotto list, the result page or the withdrawn page. After the page come an element name where
 * there is one and then an action. Fail events add a reason as the last argument. The reasons
 * passed include mw_no_net, mw_resp_error, mw_ad_verify_fail and mw_ad_load_fail.
 */
package com.rich.winner.money.games.lottery;

import com.rich.winner.money.analytics.EventReporter;

public class LotteryReporter {
    public static void reportListShow() {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", "mw_show");
    }

    /**
     * source is mw_view_lotto_free or mw_view_lotto_locked, from the adapter's getReportSource.
     */
    public static void reportLottoClick(String source) {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", source, "mw_click");
    }

    public static void reportLottoSuccess() {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", EventReporter.unlock, "mw_success");
    }

    public static void reportResultShow() {
        EventReporter.report("mw_lotto", "mw_p_lotto_result", "mw_show");
    }

    public static void reportLottoFail(String reason) {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", EventReporter.unlock, "mw_fail", reason);
    }

    public static void reportCoinLackShow() {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", "mw_d_coin_lack", "mw_show");
    }

    public static void reportCoinLackClick() {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", "mw_d_coin_lack", "mw_click");
    }

    /**
     * Sent when the shortfall dialog opens on its ad route; reportCoinLackShow covers the other
     * routes.
     */
    public static void reportWatchVideoShow() {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", "mw_d_watch_video", "mw_show");
    }

    public static void reportWatchVideoClick() {
        EventReporter.report("mw_lotto", "mw_p_lotto_list", "mw_d_watch_video", "mw_click");
    }


    public static void reportWithdrawnShow() {
        EventReporter.report("mw_lotto", "mw_p_lotto_withdrawn", "mw_show");
    }

    public static void reportWithdrawnClick() {
        EventReporter.report("mw_lotto", "mw_p_lotto_withdrawn", EventReporter.getCoinButton, "mw_click");
    }

    public static void reportWithdrawnSuccess() {
        EventReporter.report("mw_lotto", "mw_p_lotto_withdrawn", EventReporter.getCoinButton, "mw_success");
    }

    public static void reportWithdrawnFail(String reason) {
        EventReporter.report("mw_lotto", "mw_p_lotto_withdrawn", EventReporter.getCoinButton, "mw_fail", reason);
    }
}
