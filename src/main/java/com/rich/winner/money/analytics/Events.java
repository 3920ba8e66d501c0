/*
 * Wraps EventReporter.report with fixed event paths, so callers pass at most one variable segment.
 * Each path runs from an area such as mw_splash, mw_main or mw_task, through an optional page or
 * button, to an outcome such as mw_show, mw_click, mw_success or mw_fail. The trackers join the
 * segments with colons. Failure helpers that take an argument append it as the last segment.
 */
package com.rich.winner.money.analytics;

public class Events {

    /**
     * The reason follows mw_fail, so reportCheckInFail("timeout") yields the path
     * mw_task:mw_p_check_in:mw_fail:timeout.
     */
    public static void reportCheckInFail(String reason){
        EventReporter.report("mw_task","mw_p_check_in","mw_fail",reason);
    }

    public static void reportMainClick(String name) {
        EventReporter.report("mw_main", name, "mw_click");
    }

    public static void reportMainShow(String name) {
        EventReporter.report("mw_main", name, "mw_show");
    }

    public static void reportScratchClick(String name) {
        EventReporter.report("mw_scratch", name, "mw_click");
    }

    public static void reportIntervalRewardFail() {
        EventReporter.report("mw_interval_reward", "mw_fail");
    }

    public static void reportIntervalRewardSuccess() {
        EventReporter.report("mw_interval_reward", "mw_success");
    }

    /**
     * Uses EventReporter.getCoinButton as the button segment, so reportTaskCenterFail("net")
     * produces mw_task, mw_p_task_center, mw_btn_get_coin, mw_fail, net.
     */
    public static void reportTaskCenterFail(String failType){
        EventReporter.report("mw_task", "mw_p_task_center", EventReporter.getCoinButton, "mw_fail", failType);
    }

    public static void reportUserCenterSuccess(String name) {
        EventReporter.report("mw_user_center", name, "mw_success");
    }

    public static void reportBoardShow() {
        EventReporter.report("mw_board", "mw_p_board", "mw_show");
    }

    public static void reportSplashRetryClick() {
        EventReporter.report("mw_splash", "mw_btn_retry", "mw_click");
    }

    public static void reportSplashRetryShow() {
        EventReporter.report("mw_splash", "mw_btn_retry", "mw_show");
    }

    public static void reportSplashRetryFail() {
        EventReporter.report("mw_splash", "mw_btn_retry", "mw_fail");
    }

    public static void reportSplashRetrySuccess() {
        EventReporter.report("mw_splash", "mw_btn_retry", "mw_success");
    }

    public static void reportSplashShow() {
        EventReporter.report("mw_splash", "mw_show");
    }

    public static void reportTaskCenterClick(){
         EventReporter.report("mw_task","mw_p_task_center","mw_click");
    }

    public static void reportTaskCenterShow(){
        EventReporter.report("mw_task","mw_p_task_center","mw_show");
    }

    public static void reportTaskCenterSuccess(){
        EventReporter.report("mw_task","mw_p_task_center",EventReporter.getCoinButton,"mw_success");
    }

    /**
     * The flag picks the button segment: true reports EventReporter.getCoinButton and false
     * reports mw_btn_go.
     */
    public static void reportTaskCenterGoClick(boolean getCoinFormTask){
        EventReporter.report("mw_task","mw_p_task_center",getCoinFormTask?EventReporter.getCoinButton:"mw_btn_go","mw_click");
    }

    public static void reportCheckInShow(){
        EventReporter.report("mw_task","mw_p_check_in","mw_show");
    }

    public static void reportCheckInSuccess(){
        EventReporter.report("mw_task","mw_p_check_in","mw_success");
    }

    public static void reportIntervalRewardClick() {
        EventReporter.report("mw_interval_reward","mw_click");
    }

    /**
     * tabName must not be null because it is lower-cased; "Home" becomes the segment
     * main_tab_home.
     */
    public static void reportMainTabClick(String tabName) {
        EventReporter.report("mw_main","main_tab_" + tabName.toLowerCase(),"mw_click");
    }

    /**
     * failType is the last segment, after mw_fail.
     */
    public static void reportSplashFail(String failType) {
        EventReporter.report("mw_splash","mw_fail",failType);
    }

    /**
     * Unlike the other user-centre helpers, this one has four segments, with the
     * view_exchange_card element between the page and the action.
     */
    public static void reportRedeemCardClick(){
        EventReporter.report("mw_user_center","mw_p_redeem_card_list","view_exchange_card","mw_click");
    }

    public static void reportRedeemCardShow() {
        EventReporter.report("mw_user_center","mw_p_redeem_card_list","mw_show");
    }

    public static void reportCashWithdrawShow() {
        EventReporter.report("mw_user_center","mw_p_cash_withdraw","mw_show");
    }
}
