/*
 * Sends analytics events for the quiz screens by calling EventReporter.report with a fixed module
 * name, a page key, an optional element key and an action string. Page and element keys are public
 * static fields, so callers can pass a page key back in as the page argument of the generic button
 * helpers. Failure events add an error message as the last argument.
 */
package com.rich.winner.money.games.quiz;

import com.rich.winner.money.analytics.EventReporter;

public class QuizEventTracker {
    /* 模块 */
    private static final String MODULE_NAME = "mw_quiz";
    /* 答题首页 */
    public static String qListPage = "mw_p_q_list";
    /* 挑战页 */
    public static String quizPage = "mw_p_quiz";
    /* 答题正确/错误/超时 */
    public static String answerRight = "mw_p_answer_right";
    /**
     * Like answerRight, these are page keys. No method here names them directly, so they are
     * reported only when a caller passes them as a page argument.
     */
    public static String answerWrong = "mw_p_answer_wrong";
    public static String answerTimeout = "mw_p_answer_timeout";
    /* 答题组完成页 */
    public static String groupDone = "mw_p_q_group_done";
    /* free card */
    public static String viewFreeCard = "mw_view_free_card";
    /* lock card */
    public static String viewLockCard = "mw_view_lock_card";
    /* next */
    public static String btnNext = "mw_btn_next";
    /* exit */
    public static String btnExit = "mw_btn_exit";
    /* pause */
    public static String btnPause = "mw_btn_pause";
    /* re-try */
    public static String btnRetry = "mw_btn_retry";

    /* 答题首页曝光 */
    public static void trackQuizListShow() {
        EventReporter.report(MODULE_NAME, qListPage, "mw_show");
    }

    /* 页面曝光 */
    public static void trackQuizShow(String page) {
        EventReporter.report(MODULE_NAME, page, "mw_show");
    }

    /* 答题组完成页曝光 */
    public static void trackGroupShow() {
        EventReporter.report(MODULE_NAME, groupDone, "mw_show");
    }

    /* 点击每个card */
    public static void trackCardClick(int isFree) {
        // isFree must equal exactly 1 to count as a free card. Any other value, such as 0 or 2,
        // reports the lock-card element. Clicks are always logged under the list page.
        String element = isFree == 1 ? viewFreeCard : viewLockCard;
        EventReporter.report(MODULE_NAME, qListPage, element, "mw_click");
    }

    /* 每个card曝光 */
    public static void trackCardShow(int isFree) {
        // Uses the same free/lock rule as the click event, but with the show action for card
        // exposure.
        String element = isFree == 1 ? viewFreeCard : viewLockCard;
        EventReporter.report(MODULE_NAME, qListPage, element, "mw_show");
    }

    /* 解锁成功 */
    public static void trackQuizSuccess() {
        // Unlock outcomes are logged on the list page with the reporter's shared unlock element.
        // Success and failure differ only in the action string and the error text.
        EventReporter.report(MODULE_NAME, qListPage, EventReporter.unlock, "mw_success");
    }

    /* 解锁失败 */
    public static void trackQuizFail(String errorMsg) {
        EventReporter.report(MODULE_NAME, qListPage, EventReporter.unlock, "mw_fail", errorMsg);
    }

    /* 领取失败 */
    public static void trackGroupFail(String errorMsg) {
        // Reward-claim events on the group-done page use the reporter's coin-button element.
        // Failures also carry the error message.
        EventReporter.report(MODULE_NAME, groupDone, EventReporter.getCoinButton, "mw_fail", errorMsg);
    }

    /* 领奖成功 */
    public static void trackGroupSuccess() {
        EventReporter.report(MODULE_NAME, groupDone, EventReporter.getCoinButton, "mw_success");
    }

    /* 领奖时点击 */
    public static void trackGroupClick() {
        EventReporter.report(MODULE_NAME, groupDone, EventReporter.getCoinButton, "mw_click");
    }

    /* 挑战页曝光 */
    public static void trackQuizPageShow() {
        EventReporter.report(MODULE_NAME, quizPage, "mw_show");
    }

    /* 答对后翻倍成功 */
    public static void trackAnswerRightSuccess() {
        // Doubling after a right answer is reported on the answerRight page with the reporter's
        // double-button element.
        EventReporter.report(MODULE_NAME, answerRight, EventReporter.doubleButton, "mw_success");
    }

    /* 答对后翻倍失败 */
    public static void trackAnswerRightFail(String errorMsg) {
        EventReporter.report(MODULE_NAME, answerRight, EventReporter.doubleButton, "mw_fail", errorMsg);
    }

    /* 答对后翻倍点击 */
    public static void trackAnswerRightClick() {
        EventReporter.report(MODULE_NAME, answerRight, EventReporter.doubleButton, "mw_click");
    }

    /**
     * From here on the caller supplies the page, so the same button event can be reported for any
     * page key defined above.
     */
    public static void trackExitShow(String page) {
        EventReporter.report(MODULE_NAME, page, btnExit, "mw_show");
    }

    public static void trackExitClick(String page) {
        EventReporter.report(MODULE_NAME, page, btnExit, "mw_click");
    }

    public static void trackNextShow(String page) {
        EventReporter.report(MODULE_NAME, page, btnNext, "mw_show");
    }

    public static void trackNextClick(String page) {
        EventReporter.report(MODULE_NAME, page, btnNext, "mw_click");
    }

    public static void trackPauseClick(String page) {
        EventReporter.report(MODULE_NAME, page, btnPause, "mw_click");
    }

    public static void trackRetryShow(String page) {
        EventReporter.report(MODULE_NAME, page, btnRetry, "mw_show");
    }

    public static void trackRetryClick(String page) {
        EventReporter.report(MODULE_NAME, page, btnRetry, "mw_click");
    }

    public static void trackRetrySuccess(String page) {
        EventReporter.report(MODULE_NAME, page, btnRetry, "mw_success");
    }

    /**
     * Only failures add the caller's error message, as an extra trailing argument.
     */
    public static void trackRetryFail(String page, String errorMsg) {
        EventReporter.report(MODULE_NAME, page, btnRetry, "mw_fail", errorMsg);
    }
}
