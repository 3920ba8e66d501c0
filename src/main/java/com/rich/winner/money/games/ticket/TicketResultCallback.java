/*
 * Handles the server reply to a raffle draw started from a TicketListFragment row. Success hides
 * loading, reports the result page, clears the reward-sent flag for the ticket type and opens
 * TicketResultActivity. Failure hides loading, passes the error to AppUtils and posts an EventBus
 * message whose code depends on the error type.
 */
package com.rich.winner.money.games.ticket;

import androidx.annotation.Nullable;

import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.http.bean.TicketResultInfo;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

class TicketResultCallback implements ResultCallback<TicketResultInfo> {
    final TicketInfoBean bean;
    final TicketListFragment.TicketViewHolder holder;

    TicketResultCallback(TicketListFragment.TicketViewHolder holder, TicketInfoBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onSuccess(@Nullable TicketResultInfo ticketResultInfo) {
        holder.fragment.hideLoading();
        TicketAnalytics.showRaffleResult();
        // The flag for this ticket type is reset before the result screen opens.
        GamePrefs.setRewardSent(bean.ticketType, false);
        TicketResultActivity.start(holder.fragment.getActivity(), ticketResultInfo, bean);
    }

    @Override
    public void onError(@Nullable Throwable throwable) {
        holder.fragment.hideLoading();
        AppUtils.handleError(holder.fragment.getActivity(), throwable);
        // A MoneyWinnerException posts code 19; any other error, including a null throwable, posts
        // 20.
        if(throwable != null && throwable instanceof MoneyWinnerException){
            EventBus.getDefault()
                    .post(new EventMessage(19));
        }else {
            EventBus.getDefault()
                    .post(new EventMessage(20));
        }
    }

    @Override
    public void onResult(ApiResponse response) {
        ResultUtil.dispatchResult(this, response);
    }
}
