/*
 * Shares the quiz card list with QuizDataHolder's singleton LiveData and keeps a countdown in
 * refreshTime. setQuizTime stores the remaining milliseconds together with a
 * SystemClock.elapsedRealtime stamp. Each onTick from CountDownTicker subtracts the time passed
 * since the last stamp and moves the stamp forward. unlockQuestion asks the server to unlock one
 * card, fills in that card's reward, republishes the list and opens QuizAskActivity.
 */
package com.rich.winner.money.games.quiz;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rich.winner.money.games.CountDownTicker;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.http.bean.QuizPackageDetailBean;
import com.rich.winner.money.http.bean.CashReward;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class QuizViewModel extends ViewModel implements CountDownTicker.TickListener {
    /**
     * This is the holder's own LiveData object, so values set here reach QuizDataHolder observers
     * and the other way round.
     */
    private MutableLiveData<List<QuizPackageDetailBean>> mQuizLiveData = QuizDataHolder.getInstance().getQuizLiveData();
    /**
     * Zero means setQuizTime has not run yet; updateQuizTime does nothing until then.
     */
    public long elapsedRealTime = 0;
    public boolean isQuestionClear = false;

    private MutableLiveData<Long> refreshTime = new MutableLiveData<>();

    public MutableLiveData<List<QuizPackageDetailBean>> getQuizLiveData() {
        return mQuizLiveData;
    }

    public MutableLiveData<Long> getRefreshTime() {
        return refreshTime;
    }

    @Override
    public void onTick() {
        updateQuizTime();
    }

    public void setQuestions(ArrayList<QuizPackageDetailBean> list) {
        mQuizLiveData.setValue(list);
    }

    public void setQuizTime(long millis) {
        refreshTime.setValue(millis);
        elapsedRealTime = SystemClock.elapsedRealtime();
    }

    public void unlockQuestion(Activity activity, final QuizPackageDetailBean quizPackageDetailBean) {
        // The request is keyed only by cardIndex. On success the passed bean is changed in place
        // rather than replaced.
        ApiRequest.enqueue(ApiRequest.getService().unlockQuizCard(quizPackageDetailBean.cardIndex), new ResultCallback<CashReward>() {
            @Override
            public void onSuccess(@NonNull CashReward result) {
                quizPackageDetailBean.rewardType = result.rewardType;
                quizPackageDetailBean.rewardNum = result.rewardNum.floatValue();
                // The reward fields and lockType 1 are set before updateQuestion, so observers see
                // them when the list is republished.
                quizPackageDetailBean.lockType = 1;
                updateQuestion(quizPackageDetailBean);
                QuizEventTracker.trackQuizSuccess();
                // extraCount is assigned after the list has already been republished.
                quizPackageDetailBean.extraCount = 2;
                GameState.getInstance().resetPendingRewards();
                // Opens the ask screen at the card's current answeredIndex with the flag set to
                // true.
                QuizAskActivity.start(activity, quizPackageDetailBean.answeredIndex, quizPackageDetailBean, true);
            }

            @Override
            public void onError(Throwable error) {
                // Logs the failure with a fixed reason string, then hands the error to AppUtils
                // for display.
                QuizEventTracker.trackQuizFail("mw_resp_error");
                AppUtils.handleError(activity, error);
            }

            @Override
            public void onResult(ApiResponse response) {
                ResultUtil.dispatchResult(this, response);
            }
        });
    }

    public void updateQuestion(QuizPackageDetailBean packageDetailBean) {
        // Sets the same list object back so observers redraw cards that were changed in place.
        List<QuizPackageDetailBean> list = mQuizLiveData.getValue();
        mQuizLiveData.setValue(list);
    }

    public void updateQuizTime() {
        if (elapsedRealTime == 0) {
            return;
        }
        // For example, with a stamp at 10,000 ms and a tick at 11,000 ms, 1,000 is subtracted from
        // a remaining 60,000, giving 59,000, and the stamp moves to 11,000.
        long time = SystemClock.elapsedRealtime() - elapsedRealTime;
        elapsedRealTime = SystemClock.elapsedRealtime();
        // Unboxing here is non-null because elapsedRealTime only becomes nonzero in setQuizTime,
        // which sets refreshTime first. The result is not clamped, so it can fall below zero.
        long value = refreshTime.getValue();
        value = value - time;
        this.refreshTime.setValue(value);
    }
}
