/*
 * Reacts to the rewarded ad started from QuizPopPresentActivity. A failed or unrewarded ad closes
 * the activity through its close button. A rewarded close shows a loading dialog and requests the
 * game reward with the activity's quiz and card indexes, passing the reply to QuizRewardCallback.
 */
package com.rich.winner.money.games.quiz;

import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.thread.ThreadHelper;

class QuizPresentCallback implements AdCallback {

    final QuizPopPresentActivity activity;

    QuizPresentCallback(QuizPopPresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShown() {
        AdSetup.setAdCallback(this);
    }

    @Override
    public void onFailed() {
        activity.mCloseImage.performClick();
    }

    @Override
    public void onClosed(boolean isRewarded) {
        if (isRewarded) {
            // Posted to the main thread because it shows a dialog on the activity before sending
            // the request.
            ThreadHelper.postToMain(() -> {
                activity.showLoadingDialog();
                ApiRequest.enqueue(ApiRequest.getService().receiveGameReward(8, 15, activity.quizIndex, activity.cardIndex), new QuizRewardCallback(this));
            });
        } else {
            activity.mCloseImage.performClick();
        }
    }
}
