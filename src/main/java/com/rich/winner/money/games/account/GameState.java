package com.rich.winner.money.games.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rich.winner.money.http.bean.RewardBean;
import com.rich.winner.money.http.bean.UserInfo;

/**
 * Process-wide singleton built lazily by the holder class on the first getInstance call. The
 * constructor calls setValue, and MutableLiveData.setValue throws unless it runs on the main
 * thread, so that first call must happen on the main thread.
 */
public class GameState {

    // Live data for UI binding
    private MutableLiveData<Float> cashBalanceLive = new MutableLiveData<>();
    private MutableLiveData<Long> coinBalanceLive = new MutableLiveData<>();
    private MutableLiveData<Float> shownCashLive = new MutableLiveData<>();
    private MutableLiveData<Long> shownCoinsLive = new MutableLiveData<>();
    private MutableLiveData<Integer> freeLeftCountLive = new MutableLiveData<>();
    private MutableLiveData<Integer> coinLeftCountLive = new MutableLiveData<>();
    private MutableLiveData<UserInfo> userInfoLive = new MutableLiveData<>();

    // Regular variables for business state
    private int userStatus = 1;
    private int pendingCoins = 0;
    private int quizBoxLeftCount = 0;
    private float pendingCash = 0f;

    private static class GameStateHolder {
        private static final GameState INSTANCE = new GameState();
    }

    public static GameState getInstance() {
        return GameStateHolder.INSTANCE;
    }

    private GameState() {
        // A value of -1 marks cash, coins and their shown copies as not loaded yet. The two counters
        // start at 0, and userInfoLive starts with no value.
        cashBalanceLive.setValue(-1f);
        coinBalanceLive.setValue(-1L);
        shownCashLive.setValue(-1f);
        shownCoinsLive.setValue(-1L);
        freeLeftCountLive.setValue(0);
        coinLeftCountLive.setValue(0);
    }

    // Cash balance live data
    public void setCashBalance(float cashBalance) {
        cashBalanceLive.setValue(cashBalance);
    }

    public MutableLiveData<Float> getCashBalanceLive() {
        return cashBalanceLive;
    }

    // Coin balance live data
    public void setCoinBalance(long coinBalance) {
        coinBalanceLive.setValue(coinBalance);
    }

    public MutableLiveData<Long> getCoinBalanceLive() {
        return coinBalanceLive;
    }

    // Shown cash live data
    public void setShownCash(float shownCash) {
        shownCashLive.setValue(shownCash);

    }

    // Shown coins live data
    public void setShownCoins(long shownCoins) {
        shownCoinsLive.setValue(shownCoins);
    }

    // Coin-paid spins left live data
    public void setCoinLeftCount(int coinLeftCount) {
        coinLeftCountLive.setValue(coinLeftCount);
    }

    // Free spins left live data
    public void setFreeLeftCount(int freeLeftCount) {
        freeLeftCountLive.setValue(freeLeftCount);
    }

    // User status regular variable
    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    // Pending coins regular variable
    public void addPendingCoins(int count) {
        this.pendingCoins += count;
    }

    // Quiz boxes left regular variable
    public void setQuizBoxLeftCount(int quizBoxLeftCount) {
        this.quizBoxLeftCount = quizBoxLeftCount;
    }

    /**
     * There is no lower bound. Calling this at 0 leaves -1, and hasQuizBoxLeft keeps reporting
     * false until setQuizBoxLeftCount raises the value again.
     */
    public void consumeQuizBox() {
        quizBoxLeftCount--;
    }

    public boolean hasQuizBoxLeft() {
        return quizBoxLeftCount > 0;
    }

    // Pending cash regular variable
    public void addPendingCash(float cash) {
        // The cash accumulates until resetPendingRewards. For example, adding 0.5 and then 0.25
        // gives 0.75.
        this.pendingCash += cash;
    }

    /**
     * reward.dollar becomes the cash balance and reward.gold becomes the coin balance. Both go
     * through setValue, so this must run on the main thread.
     */
    public void applyResult(RewardBean reward) {
        setCashBalance(reward.dollar);
        setCoinBalance(reward.gold);
    }

    // Getters for regular values
    public float getCashBalance() {
        // The fallback of 0 applies only when there is no value. The -1 "not loaded" value passes
        // through unchanged, so callers see -1 before the first result.
        Float cash = cashBalanceLive.getValue();
        return cash != null ? cash : 0f;
    }

    public MutableLiveData<Long> getCoinBalanceData() {
        return coinBalanceLive;
    }

    public long getCoinBalance() {
        Long balance = coinBalanceLive.getValue();
        return balance != null ? balance : 0;
    }

    public int getCoinLeftCount() {
        Integer count = coinLeftCountLive.getValue();
        return count != null ? count : 0;
    }


    public LiveData<Integer> getFreeLeftCountLive() {
        return freeLeftCountLive;
    }

    public int getFreeLeftCount() {
        Integer count = freeLeftCountLive.getValue();
        return count != null ? count : 0;
    }

    public MutableLiveData<UserInfo> getUserInfoLive() {
        return userInfoLive;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getPendingCoins() {
        return pendingCoins;
    }

    public float getPendingCash() {
        return pendingCash;
    }

    // 重置方法
    public void reset() {
        // Restores the constructor values. userStatus, quizBoxLeftCount and userInfoLive are left as
        // they are.
        setCashBalance(-1f);
        setCoinBalance(-1L);
        setShownCash(-1f);
        setShownCoins(-1L);
        freeLeftCountLive.setValue(0);
        coinLeftCountLive.setValue(0);
        resetPendingRewards();
    }

    // Clears the pending coins and cash
    public void resetPendingRewards() {
        pendingCoins = 0;
        pendingCash = 0f;
    }

    public String getUserIcon() {
        // Returns "" when no user info has been posted.
        if (userInfoLive != null && userInfoLive.getValue() != null) {
            return userInfoLive.getValue().icon;
        }
        return "";
    }
}
