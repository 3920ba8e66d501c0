/*
 * Handles the outcome of the rewarded ad behind the result screen's double button. A rewarded
 * close asks the server to claim the doubled reward for the activity's card, then overwrites the
 * balances, marks the activity as doubled and starts its count animation. An unrewarded close or a
 * load failure only logs, plus a toast for the former. The callback writes straight into the
 * package-visible mCardId and isDoubled fields of ScratcherResultActivity.
 */
package com.rich.winner.money.games.scratcher;

import androidx.annotation.Nullable;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.FloatRewardBean;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

class AdRewardCallback implements AdCallback {
    final ScratcherResultActivity activity;

    AdRewardCallback(ScratcherResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShown() {
        AdSetup.setAdCallback(this);
    }

    @Override
    public void onClosed(boolean rewarded) {
        // A close without reward grants nothing: the user gets a toast, a "mw_ad_verify_fail"
        // event is logged, and no request is sent.
        if (!rewarded) {
            ToastUtil.showShortToast(activity, R.string.b0);
            ScratcherLogger.logResultFail("mw_ad_verify_fail");
            return;
        }
        // Both onSuccess and onError hide this dialog as their first step, so it never outlives
        // the request.
        activity.showLoadingDialog();
        // The card id comes from the launching intent via the activity; the other arguments are
        // fixed for this claim.
        ApiRequest.enqueue(ApiRequest.getService().claimReward(7, 14, activity.mCardId, null), new ResultCallback<FloatRewardBean>() {
            @Override
            public void onSuccess(@Nullable FloatRewardBean result) {
                activity.hideLoadingDialog();
                // A null result hides the dialog and nothing more: no balance change, no animation
                // and no success event.
                if (result != null) {
                    // Set before onReward so the later credit in sendPlayAnimMessage doubles the
                    // pending coins.
                    activity.isDoubled = true;
                    // Balances are replaced with the server's values, not added to.
                    GameState.getInstance().setCashBalance(result.dollar);
                    GameState.getInstance().setCoinBalance(result.gold);
                    // onReward hides the double button and animates the count from rewardNums to
                    // twice that value.
                    activity.onReward(result.rewardNums);
                    ScratcherLogger.logResultSuccess();
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable) {
                activity.hideLoadingDialog();
                // The generic error toast appears only when handleError reports it did not deal
                // with the error itself; the failure is logged either way.
                if (!AppUtils.handleError(activity, throwable)) {
                    ToastUtil.showShortToast(activity, R.string.h0);
                }
                ScratcherLogger.logResultFail("mw_resp_error");
            }

            @Override
            public void onResult(ApiResponse result) {
                ResultUtil.dispatchResult(this, result);
            }
        });
    }

    @Override
    public void onFailed() {
        // A failed ad load only logs; there is no toast and no retry.
        ScratcherLogger.logResultFail("mw_ad_load_fail");
    }
}
