/*
 * A thin ViewModel over the EggRepository singleton: its LiveData getters and actions all forward
 * there, so every instance sees the same state. As a tick listener, it advances the cooldown
 * countdown on each tick. When cleared, it empties the reward LiveData so a later screen does not
 * receive a stale reward.
 */
package com.rich.winner.money.games.eggs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rich.winner.money.games.CountDownTicker;
import com.rich.winner.money.http.bean.EggListBean;
import com.rich.winner.money.http.bean.RewardEggBean;

public class GoldEggViewModel extends ViewModel implements CountDownTicker.TickListener {

    /**
     * Status codes used by EggRepository. CONTENT means tries remain, COUNT_DOWN means waiting for
     * a refresh, and FINISH means a refresh time is set while isLast is true.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_COUNT_DOWN = 1;
    public static final int STATUS_FINISH = 2;

    public MutableLiveData<EggListBean> getEggInfoLiveData() {
        return EggRepository.getInstance().getEggInfoLiveData();
    }

    public MutableLiveData<RewardEggBean> getEggRewardLiveData() {
        return EggRepository.getInstance().getEggRewardLiveData();
    }

    public MutableLiveData<Long> getRefreshTimeLiveData() {
        return EggRepository.getInstance().getRefreshTimeLiveData();
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return EggRepository.getInstance().getStatusLiveData();
    }

    public MutableLiveData<Boolean> getShowLoadingLiveData() {
        return EggRepository.getInstance().getShowLoadingLiveData();
    }

    public void smashEgg(int index) {
        EggRepository.getInstance().smashEgg(index);
    }

    public void updateEggTime() {
        EggRepository.getInstance().updateEggTime();
    }

    public void requestEggInfo() {
        EggRepository.getInstance().requestEggInfo();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The reward LiveData lives in the singleton and outlives this ViewModel, so it is reset
        // here.
        getEggRewardLiveData().setValue(null);
    }

    @Override
    public void onTick() {
        updateEggTime();
    }

    public void updateFreeTimes(int freeTimes, int unlockTimes) {
        EggRepository.getInstance().updateFreeTimes(freeTimes, unlockTimes);
    }

    public void halveEggTime() {
        EggRepository.getInstance().halveEggTime();
    }

    /**
     * Returns false until a list has loaded. After that, it is true only while unlockTimes is
     * positive.
     */
    public boolean canUnlock() {
        EggListBean value = getEggInfoLiveData().getValue();
        if (value == null) {
            return false;
        }
        return value.unlockTimes > 0;
    }

    public void brokenLeftAll() {
        EggRepository.getInstance().brokenLeftAll();
    }
}
