/*
 * Handles the server reply to a daily free-ticket claim made from a TicketListFragment row. On
 * success it merges the reward into the shared ticket list and GameState, shows a
 * FreeTicketDialog, counts the daily task and reports analytics; on error it only hides the
 * loading view.
 */
package com.rich.winner.money.games.ticket;

import androidx.annotation.Nullable;

import com.rich.winner.money.games.account.CheckinStore;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.http.bean.TicketRewardBean;

class DailyTicketCallback implements ResultCallback<TicketRewardBean> {
    final TicketListFragment.TicketViewHolder holder;
    final TicketInfoBean bean;
    DailyTicketCallback(TicketListFragment.TicketViewHolder holder, TicketInfoBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onSuccess(@Nullable TicketRewardBean result) {
        // If the activity is gone or finishing, the reply is dropped entirely: loading is not
        // hidden, the reward is not applied locally and the task is not counted.
        if(holder.fragment.getActivity()
                == null || holder.fragment.getActivity().isFinishing()){
            return;
        }
        holder.fragment.hideLoading();
        TicketDispatcher.getInstance().applyReward(result);
        GameState.getInstance().applyResult(result);
        // The dialog always shows a ticket count of 1 here.
        new FreeTicketDialog(holder.fragment.getActivity(), 1, bean).show();
        CheckinStore.getInstance().incrementTaskCount("dailyTicket");
        TicketAnalytics.showFreeTicketResult();
    }

    @Override
    public void onError(@Nullable Throwable throwable) {
        holder.fragment.hideLoading();
    }

    @Override
    public void onResult(ApiResponse response) {
        ResultUtil.dispatchResult(this, response);
    }
}
