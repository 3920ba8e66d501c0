/*
 * Holds the home screen's state: which tab to show first, the reward box countdown, and direct
 * access to the cash, coin and user LiveData owned by the GameState singleton. As a TickListener,
 * each onTick shortens the countdown by the real time that has passed since its last update.
 * setRewardBoxCountDownTime must run first, because until then elapsedRealTime is 0 and updates
 * are skipped.
 */
package com.rich.winner.money.games;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.http.bean.UserInfo;
import com.rich.winner.money.prefs.GamePrefs;

public class AccountViewModel extends ViewModel implements CountDownTicker.TickListener {
    private MutableLiveData<Integer> mStartUpPage = new MutableLiveData<>(HomePageAdapter.PAGE_INDEX_QUESTION);//需要显示的主tab页
    private MutableLiveData<Long> mRewardBoxCountDownLiveData = new MutableLiveData<>();
    /**
     * Holds the elapsedRealtime reading of the last countdown update; 0 means no countdown has
     * been set yet.
     */
    public long elapsedRealTime = 0;

    public float getActualCash() {
        return GameState.getInstance().getCashBalance();
    }

    public float getActualCoin() {
        return GameState.getInstance().getCoinBalance();
    }

    public MutableLiveData<Long> getRewardBoxCountDownLiveData() {
        return mRewardBoxCountDownLiveData;
    }

    public MutableLiveData<Float> getShowCashLiveData() {
        return GameState.getInstance().getCashBalanceLive();
    }

    public MutableLiveData<Long> getShowCoinLiveData() {
        return GameState.getInstance().getCoinBalanceData();
    }

    public MutableLiveData<Integer> getStartUpPage() {
        return mStartUpPage;
    }

    public MutableLiveData<UserInfo> getUserLiveData() {
        return GameState.getInstance().getUserInfoLive();
    }

    @Override
    public void onTick() {
        updateCountDown();
    }

    public void setRewardBoxCountDownTime(long countDownTime) {
        mRewardBoxCountDownLiveData.setValue(countDownTime);
        // Records the moment the value was set, so the next tick subtracts only the time after it.
        elapsedRealTime = SystemClock.elapsedRealtime();
    }

    public void setStartUpPage(int page) {
        mStartUpPage.setValue(page);
    }

    public void setUserBean(UserInfo userInfo) {
        GameState.getInstance().getUserInfoLive().setValue(userInfo);
        if (userInfo != null) {
            // Store the user's answer guide state
            GamePrefs.setInQuiz(userInfo.answerGuide);
            // A user without the answer guide also gets the named flag marked in GamePrefs.
            if(!userInfo.answerGuide){
                GamePrefs.markFlag("mwk_b_gqi");
            }
        }
    }

    /**
     * 视图中使用的剩余刮奖宝箱时间更新，会立即更新视图
     */
    public void updateCountDown() {
        if (0 == elapsedRealTime) {
            return;
        }
        // For example, 5000 ms remaining and 1200 ms since the last update give 3800; 800 ms
        // remaining with 1200 ms elapsed is clamped to 0.
        long delta = SystemClock.elapsedRealtime() - elapsedRealTime;
        // The timestamp moves forward before the negative check, so time that passes while the
        // value is negative is never subtracted later.
        elapsedRealTime = SystemClock.elapsedRealtime();
        long data = mRewardBoxCountDownLiveData.getValue();
        // A negative remaining value is left as it is and not published again.
        if (data < 0) {
            return;
        }
        data -= delta;
        if (data < 0) {
            data = 0;
        }
        mRewardBoxCountDownLiveData.setValue(data);
    }
}
