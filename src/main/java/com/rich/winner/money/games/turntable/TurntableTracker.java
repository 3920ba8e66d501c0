/*
 * Sends spin-page analytics through EventReporter.report with fixed string arguments. The page
 * view sends three values, and each of the three button clicks sends four that differ only in the
 * third.
 */
package com.rich.winner.money.games.turntable;

import com.rich.winner.money.analytics.EventReporter;

/**
 * 转盘埋点
 */
public class TurntableTracker {
    /**
     * 展示转盘页
     */
    public static void trackShowPage() {
        // No parameters are taken, so every call reports identical values.
        EventReporter.report(
                "mw_spin",
                "mw_page_spin",
                "mw_show"
        );
    }

    /**
     * 点击金币领取按钮
     */
    public static void trackCoinSpinClick() {
        EventReporter.report(
                "mw_spin",
                "mw_page_spin",
                "mw_btn_coin",
                "mw_click"
        );
    }

    /**
     * 点击免费领取按钮
     */
    public static void trackFreeSpinClick() {
        EventReporter.report(
                "mw_spin",
                "mw_page_spin",
                "mw_btn_free",
                "mw_click"
        );
    }

    /**
     * 点击Spin开始旋转
     */
    public static void trackSpinButtonClick() {
        EventReporter.report(
                "mw_spin",
                "mw_page_spin",
                "mw_btn_spin",
                "mw_click"
        );
    }
    
}
