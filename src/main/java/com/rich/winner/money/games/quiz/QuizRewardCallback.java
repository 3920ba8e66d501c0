/*
 * Handles the reply to the reward request. On success it hides the loading dialog, updates
 * GameState and shows a popup with the reward as a whole number. Dismissing that popup, or any
 * error, closes the host activity through its close button. onResult hands the raw response and
 * this callback to ResultUtil.dispatchResult.
 */
package com.rich.winner.money.games.quiz;

import androidx.annotation.Nullable;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.dialog.PopupDialog;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.http.bean.FloatRewardBean;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.net.ApiResponse;

class QuizRewardCallback implements ResultCallback<FloatRewardBean> {

    final QuizPresentCallback host;

    QuizRewardCallback(QuizPresentCallback host) {
        this.host = host;
    }

    @Override
    public void onSuccess(@Nullable FloatRewardBean result) {
        host.activity.hideLoadingDialog();
        // One box is consumed, then the returned balances are set and the count is added.
        // rewardNums is cut to an int, so 2.9 becomes 2.
        GameState.getInstance().consumeQuizBox();
        GameState.getInstance().applyResult(result);
        GameState.getInstance().addPendingCoins((int) result.rewardNums);
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(host.activity);
        builder.setCloseButtonVisible(true);
        builder.setImageResId(R.drawable.jz);
        // The title uses the same truncated whole-number reward that was added to pending coins.
        builder.setTitle(host.activity.getString(R.string.e1, "" + (int) result.rewardNums));
        builder.setConfirmTextRes(R.string.bx);
        // Confirm only dismisses the popup. The close step sits in the dismiss listener, so the
        // activity closes however the popup is dismissed.
        builder.setConfirmListener(dialog -> {
            dialog.dismiss();
        });
        builder.setOnDismissListener(d -> {
            host.activity.mCloseImage.performClick();
        });

        builder.create().showAnimated();

    }

    @Override
    public void onError(@Nullable Throwable error) {
        host.activity.hideLoadingDialog();
        host.activity.mCloseImage.performClick();
    }

    @Override
    public void onResult(ApiResponse response) {
        ResultUtil.dispatchResult(this, response);
    }
}
