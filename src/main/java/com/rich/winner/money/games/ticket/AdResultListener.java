/*
 * Drives the rewarded-ad step of claiming a multiplied ticket reward for one
 * MultipliedResultDialog. When the ad closes with a verified reward, it calls the claim endpoint.
 * On success it applies the reward to TicketDispatcher's ticket list and to GameState. On error it
 * shows the error, reports the failure and closes the dialog. An unverified close or a failed ad
 * only reports, and the failed-ad path also shows a toast and closes the dialog.
 */
package com.rich.winner.money.games.ticket;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.http.bean.TicketRewardBean;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

class AdResultListener implements AdCallback {
    final MultipliedResultDialog dialog;
    final TicketInfoBean bean;
    final Context context;
    AdResultListener(MultipliedResultDialog dialog, TicketInfoBean bean, Context context) {
        this.dialog = dialog;
        this.bean = bean;
        this.context = context;
    }

    @Override
    public void onClosed(boolean isRewardVerify) {
        // Only a verified reward sends the claim request; the call passes the fixed values 1 and 5
        // alongside this ticket's type.
        if(isRewardVerify){
            ApiRequest.enqueue(ApiRequest.getService().claimMultipliedTickets(1,
                    bean.ticketType, 5),
                    new ResultCallback<TicketRewardBean>() {
                        @Override
                        public void onSuccess(@Nullable TicketRewardBean ticketRewardBean) {
                            // The same reward updates both the shared ticket list and the account
                            // state before the dialog closes; in TicketSpinActivity, closing the
                            // dialog also finishes the activity.
                            TicketAnalytics.reportMultiplySuccess();
                            TicketDispatcher.getInstance().applyReward(ticketRewardBean);
                            GameState.getInstance().applyResult(ticketRewardBean);
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(@Nullable Throwable throwable) {
                            // The generic toast appears only when AppUtils.handleError returns
                            // false; a non-null throwable is reported either way, and the dialog
                            // closes in every error case.
                            if (!AppUtils.handleError(context, throwable)) {
                                ToastUtil.showLongToast(context, R.string.fy);
                            }
                            if(throwable != null && throwable instanceof MoneyWinnerException){
                                TicketAnalytics.reportMultiplyFail("result_fail_" + ((MoneyWinnerException) throwable).code);
                            }else if(throwable != null) {
                                TicketAnalytics.reportMultiplyFail("result_fail_"+throwable.getMessage());
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onResult(ApiResponse apiResponse) {
                            ResultUtil.dispatchResult(this, apiResponse);
                        }
                    });
        }else {
            // An unverified close only reports the failure; the dialog is left open.
            TicketAnalytics.reportMultiplyFail("result_fail_ad_unverified");
        }
    }

    @Override
    public void onFailed() {
        TicketAnalytics.reportMultiplyFail("result_fail_ad_failed");
        ToastUtil.showLongToast(context, R.string.fy);
        dialog.dismiss();
    }

    @Override
    public void onShown() {
        // Registers this listener with AdSetup once the ad is on screen.
        AdSetup.setAdCallback(this);
    }
}
