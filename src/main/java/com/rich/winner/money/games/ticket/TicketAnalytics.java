/*
 * Static helpers that send raffle analytics through EventReporter. Every event uses the category
 * "mw_raffle" and an action of show, click, success or fail. The event name is either fixed, taken
 * from the public static names, or chosen from the ticket's prizeTime.
 */
package com.rich.winner.money.games.ticket;

import com.rich.winner.money.analytics.EventReporter;
import com.rich.winner.money.http.bean.TicketInfoBean;

public class TicketAnalytics {

    public static String raffleListPage = "mw_page_raffle_list";

    public static String cardDraw = "mw_raffle_card_draw";
    public static String cardWait = "mw_raffle_card_wait";

    /**
     * A card whose prizeTime is zero or below is reported as cardDraw; any positive value gives
     * cardWait.
     */
    public static void reportCardShow(TicketInfoBean info){
        EventReporter.report("mw_raffle", info.prizeTime<=0?
                cardDraw:cardWait, "mw_show");
    }

    public static void showBuyTicketPage() {
        EventReporter.report("mw_raffle", "mw_page_buy_ticket","mw_show");
    }

    public static void showBuyTicketResult() {
        EventReporter.report("mw_raffle", "mw_page_buy_ticket_result","mw_show");
    }

    public static void clickMultiplyEntry(){
        EventReporter.report("mw_raffle", "mw_ticket_multiply_entry_btn","mw_click");
    }

    public static void showFreeTicketResult() {
        EventReporter.report("mw_raffle", "mw_page_get_free_ticket_result","mw_show");
    }

    public static void reportMultiplySuccess() {
        EventReporter.report("mw_raffle", "mw_ticket_multiply","mw_success");
    }

    public static void clickFreeSpin() {
        EventReporter.report("mw_raffle", "mw_free_spin_btn","mw_click");
    }

    public static void showFreeSpin() {
        EventReporter.report("mw_raffle", "mw_free_spin","mw_show");
    }

    public static void showFreeResult() {
        EventReporter.report("mw_raffle", "mw_free_result","mw_show");
    }

    public static void clickMoreCoin() {
        EventReporter.report("mw_raffle", "mw_more_coin_btn","mw_click");
    }

    public static void showLessCoinDialog() {
        EventReporter.report("mw_raffle", "mw_less_coin_dialog","mw_show");
    }

    public static void showRaffleList() {
        EventReporter.report("mw_raffle", raffleListPage, "mw_show");
    }

    public static void showRaffleResult() {
        EventReporter.report("mw_raffle", "mw_page_raffle_result", "mw_show");
    }

    /**
     * A prizeTime at or below zero gives the drawn-button name whatever paid is; otherwise true
     * picks the buy button and false the free button.
     */
    public static void reportCardClick(TicketInfoBean bean, boolean paid) {
        EventReporter.report("mw_raffle", bean.prizeTime<=0?"mw_raffle_card_drawn_btn":(paid?
                "mw_raffle_card_buy_btn":"mw_raffle_card_free_btn"), "mw_click");
    }

    /**
     * The suffix is appended to a fixed prefix, so "btn_claim" becomes "mw_free_result_btn_claim".
     */
    public static void reportFreeResultClick(String click) {
        EventReporter.report("mw_raffle", "mw_free_result_" + click, "mw_click");
    }

    public static void reportBuyTicketClick() {
        EventReporter.report("mw_raffle", "mw_buy_ticket_btn", "mw_click");
    }

    public static void reportMultiplyFail(String key) {
        EventReporter.report("mw_raffle", "mw_ticket_multiply","mw_fail");
    }
}
