/*
 * Handles the server reply to a redeem or withdraw request made from RedeemFillInfoActivity. It
 * reads and closes that activity, and uses its isWithdraw flag to choose the analytics event or
 * the dialog. onResult passes the raw response, together with this callback, to
 * ResultUtil.dispatchResult. On success the reward goes into the shared GameState, the success
 * page opens and the form closes. On error a dialog chosen by the error code may show before
 * AppUtils.handleError runs.
 */
package com.rich.winner.money.games.redeem;

import androidx.annotation.NonNull;

import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.SimpleRewardBean;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.DialogUtils;

class RedeemFillInfoCallback implements ResultCallback<SimpleRewardBean> {
    final RedeemFillInfoActivity activity;

    RedeemFillInfoCallback(RedeemFillInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResponse response) {
        ResultUtil.dispatchResult(this, response);
    }

    @Override
    public void onSuccess(@NonNull SimpleRewardBean simpleRewardBean) {
        // The loading dialog is hidden before anything else on success.
        activity.hideLoadingDialog();
        // The reward is applied to the GameState singleton before the success page starts and
        // before this activity finishes.
        GameState.getInstance().applyResult(simpleRewardBean);
        RedeemSuccessActivity.start(activity);
        if (activity.isWithdraw) {
            Events.reportUserCenterSuccess("mw_p_cash_withdraw");
        } else {
            Events.reportUserCenterSuccess("mw_p_redeem");
        }
        // The form closes, so going back from the success page skips it.
        activity.finish();
    }

    @Override
    public void onError(Throwable error) {
        activity.hideLoadingDialog();
        // Code 102 picks its dialog by isWithdraw, and 403 the reward-locked one. Other codes
        // and other errors get no dialog here.
        if (error instanceof MoneyWinnerException) {
            MoneyWinnerException exception = (MoneyWinnerException) error;
            if (exception.code == 102) {
                if (activity.isWithdraw) {
                    DialogUtils.showLackCoinsQuizDialog(activity, true);
                } else {
                    DialogUtils.showLackCoinsDialog(activity, true);
                }
            } else if (exception.code == 403) {
                DialogUtils.showRewardLockedDialog(activity, true);
            }
        }

        // handleError runs for every error, including the 102 and 403 cases that have already
        // shown a dialog.
        AppUtils.handleError(activity, error);
    }
}
