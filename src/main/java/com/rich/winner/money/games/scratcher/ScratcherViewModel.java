/*
 * Holds the scratch card list and the refresh countdown for the scratcher screen. The card list
 * LiveData comes from ScratcherCardsStore and is not created here. setScratchTime stores a refresh
 * value and anchors it to the elapsed-realtime clock. Each CountDownTicker tick calls
 * updateScratchTime, which subtracts the elapsed time once at least a minute has passed, or on
 * every tick while the scratcher is cleared. unlockScratch asks the server to unlock a card,
 * writes the returned reward into that card object and re-emits the list.
 */
package com.rich.winner.money.games.scratcher;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rich.winner.money.games.CountDownTicker;
import com.rich.winner.money.games.account.ScratcherCardsStore;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.RewardWithUrls;
import com.rich.winner.money.http.bean.ScratcherCardsInfo;
import com.rich.winner.money.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ScratcherViewModel extends ViewModel implements CountDownTicker.TickListener {

    private MutableLiveData<List<ScratcherCardsInfo.ScratcherDetailBean>> mScratchLiveData = ScratcherCardsStore.getInstance().getScratcherCards();

    /**
     * 0 means setScratchTime has not run yet, and updateScratchTime ignores ticks until it does.
     */
    public long elapsedRealTime = 0;

    private MutableLiveData<Long> refreshTime = new MutableLiveData<>();

    public MutableLiveData<Long> getRefreshTime() {
        return refreshTime;
    }

    public MutableLiveData<List<ScratcherCardsInfo.ScratcherDetailBean>> getScratchLiveData() {
        return mScratchLiveData;
    }

    @Override
    public void onTick() {
        updateScratchTime();
    }

    public void setScratchList(ArrayList<ScratcherCardsInfo.ScratcherDetailBean> scratchList) {
        // 每个bean的revealed值与其在scratchList中的位置一致
        for (int i = 0; i < scratchList.size(); i++) {
            scratchList.get(i).revealed = i;
        }
        // setValue must be called on the main thread, so setScratchList is not safe to call from a
        // background callback.
        mScratchLiveData.setValue(scratchList);
    }


    public void setScratchTime(long refresh) {
        refreshTime.setValue(refresh);
        // elapsedRealtime keeps counting through device sleep and is not affected by wall-clock
        // changes.
        elapsedRealTime = SystemClock.elapsedRealtime();
    }


    public void unlockScratch(final Activity activity, final ScratcherCardsInfo.ScratcherDetailBean card, String source) {
        ApiRequest.enqueue(ApiRequest.getService().unlockScratchCard(card.cardId), new ResultCallback<RewardWithUrls>() {
            @Override
            public void onSuccess(@NonNull RewardWithUrls rewards) {
                // The card is changed in place; the list holding it sees the change once
                // updateScratch re-emits the list.
                card.rewardType = rewards.rewardType;
                card.rewardNum = rewards.rewardNum.floatValue();
                card.lockType = 1;
                // The urls are copied into a new list, so the card does not share the response's
                // list.
                card.urls = new ArrayList<>(rewards.urls);
                updateScratch(card);
                ScratcherLogger.logScratchSuccess();
            }

            @Override
            public void onError(Throwable throwable) {
                ScratcherLogger.logScratchFail("mw_resp_error");
                // Unlike AdRewardCallback, no fallback toast is shown when handleError does not
                // deal with the error.
                AppUtils.handleError(activity, throwable);
            }

            @Override
            public void onResult(ApiResponse result) {
                ResultUtil.dispatchResult(this, result);
            }
        });
    }

    public void updateScratch(ScratcherCardsInfo.ScratcherDetailBean card) {
        // 重新设置同一列表以通知观察者
        mScratchLiveData.setValue(mScratchLiveData.getValue());
    }


    public void updateScratchTime() {
        // Skips every tick until setScratchTime has set the anchor.
        if (elapsedRealTime == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long diff = now - elapsedRealTime;
        // Example: with the anchor at 100000 and now at 165000, diff is 65000, which is at least
        // 60000. The anchor moves to the current time and the refresh value drops by 65000. At
        // diff 30000 nothing changes unless isScratcherCleared returns true.
        if (AppUtils.isScratcherCleared() || diff >= 60 * 1000) {
            elapsedRealTime = SystemClock.elapsedRealtime();
            // This is reached only after setScratchTime, which set both the anchor and this value.
            long value = refreshTime.getValue() - diff;
            refreshTime.setValue(value);
        }
    }
}
