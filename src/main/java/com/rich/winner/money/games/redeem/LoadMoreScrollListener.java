/*
 * Asks the history activity for its next page each time the inherited scroll check fires.
 */
package com.rich.winner.money.games.redeem;

class LoadMoreScrollListener extends RedeemHistoryActivity.onLoadMoreListener {
    final RedeemHistoryActivity historyActivity;

    LoadMoreScrollListener(RedeemHistoryActivity historyActivity) {
        // The base is an inner class of RedeemHistoryActivity, so it needs this enclosing
        // instance.
        historyActivity.super();
        this.historyActivity = historyActivity;
    }

    @Override
    protected void onLoading(int countItem, int lastItem) {
        historyActivity.loadRecord();
    }
}
