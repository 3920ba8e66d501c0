/*
 * Loads, updates and stores the state of a single egg-smashing game and hands it to the UI through
 * LiveData. One shared instance is kept. requestEggInfo pulls the egg list from the server and
 * derives a status. smashEgg and halveEggTime each send one server call, patch the cached eggInfo,
 * and republish it. updateEggTime is polled to count the cooldown down from the last sync time,
 * and it reloads the list when the cooldown reaches zero. brokenLeftAll fills every unopened egg
 * with local random rewards, uploads the result, and reloads two seconds later.
 */
package com.rich.winner.money.games.eggs;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.JsonUtils;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.account.CheckinStore;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.EggListBean;
import com.rich.winner.money.http.bean.EggListBean.EggRewardBean;
import com.rich.winner.money.http.bean.RewardEggBean;
import com.rich.winner.money.http.bean.TimesRefreshBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EggRepository {
    /**
     * The latest server snapshot, changed in place by the smash, halve and fill paths. It stays
     * null until the first successful requestEggInfo, so updateFreeTimes and smashEgg skip their
     * list changes before then.
     */
    private EggListBean eggInfo;

    // 金蛋列表
    private MutableLiveData<EggListBean> eggInfoLiveData = new MutableLiveData<>();
    // 倒计时(单位ms)
    private MutableLiveData<Long> refreshTimeLiveData = new MutableLiveData<>();
    // 金蛋状态
    private MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    // loading
    private MutableLiveData<Boolean> showLoadingLiveData = new MutableLiveData<>(false);
    // 砸开金蛋奖励
    private MutableLiveData<RewardEggBean> eggRewardLiveData = new MutableLiveData<>();
    // 请求同步的时间，用来更新倒计时
    private long lastSyncTime = 0;

    /**
     * Mirrors statusLiveData so updateEggTime can check the status without unboxing the LiveData
     * value. It starts as STATUS_CONTENT, so no countdown runs before the first load.
     */
    private int eggStatus = GoldEggViewModel.STATUS_CONTENT;

    /**
     * The instance is built the first time this is called, when the JVM initializes
     * InstanceHolder. Every GoldEggViewModel therefore shares the same LiveData objects.
     */
    public static EggRepository getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final EggRepository instance = new EggRepository();
    }

    private EggRepository() {
    }

    public MutableLiveData<EggListBean> getEggInfoLiveData() {
        if (eggInfoLiveData == null) {
            eggInfoLiveData = new MutableLiveData<>();
        }
        return eggInfoLiveData;
    }

    public MutableLiveData<RewardEggBean> getEggRewardLiveData() {
        if (eggRewardLiveData == null) {
            eggRewardLiveData = new MutableLiveData<>();
        }
        return eggRewardLiveData;
    }

    public MutableLiveData<Long> getRefreshTimeLiveData() {
        if (refreshTimeLiveData == null) {
            refreshTimeLiveData = new MutableLiveData<>();
        }
        return refreshTimeLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        if (statusLiveData == null) {
            statusLiveData = new MutableLiveData<>();
        }
        return statusLiveData;
    }

    public MutableLiveData<Boolean> getShowLoadingLiveData() {
        if (showLoadingLiveData == null) {
            showLoadingLiveData = new MutableLiveData<>();
        }
        return showLoadingLiveData;
    }

    /**
     * Overwrites only the two counters on the cached snapshot and republishes it. Nothing happens
     * when no list has been loaded yet.
     */
    public void updateFreeTimes(int freeTimes, int unlockTimes) {
        if (eggInfo != null) {
            eggInfo.freeTimes = freeTimes;
            eggInfo.unlockTimes = unlockTimes;
            eggInfoLiveData.setValue(eggInfo);
        }
    }

    /**
     * The index is both the server argument and the position in eggs that is replaced with the
     * returned reward.
     */
    public void smashEgg(final int index) {
        ApiRequest.enqueue(
                ApiRequest.getService().smashEgg(index),
                new ResultCallback<RewardEggBean>() {
                    @Override
                    public void onResult(ApiResponse response) {
                        ResultUtil.dispatchResult(this, response);
                    }

                    @Override
                    public void onSuccess(@Nullable RewardEggBean result) {
                        // A null result is ignored completely, so no counters, LiveData or task
                        // counts change.
                        if (result != null) {
                            // 替换金蛋
                            if (eggInfo != null && eggInfo.eggs != null &&
                                    eggInfo.eggs.size() > index) {
                                //更新单个金蛋信息
                                eggInfo.freeTimes -= 1;
                                eggInfo.eggs.set(index, new EggRewardBean(result.eggsInfo, result.rewardNum, result.rewardType));
                                eggInfoLiveData.setValue(eggInfo);
                            }
                            eggRewardLiveData.setValue(result);

                            // Each successful smash adds one to both the daily and the cumulative
                            // egg task counters.
                            CheckinStore.getInstance().incrementTaskCount("dailyEgg");
                            CheckinStore.getInstance().incrementTaskCount("cumulativeEgg");
                        }
                    }

                    @Override
                    public void onError(@Nullable Throwable t) {
                        if (!AppUtils.handleError(MyApplication.getInstance().getApplicationContext(), t)) {
                            ToastUtil.showShortToast(MyApplication.getInstance(), R.string.h0);
                        }
                    }
                }
        );
    }

    /**
     * Loading is shown before the call and cleared in both onSuccess and onError.
     */
    public void requestEggInfo() {
        showLoadingLiveData.setValue(true);
        ApiRequest.enqueue(ApiRequest.getService().getEggInfo(), new ResultCallback<EggListBean>() {

            @Override
            public void onResult(ApiResponse response) {
                ResultUtil.dispatchResult(this, response);
            }

            @Override
            public void onSuccess(@Nullable EggListBean result) {
                showLoadingLiveData.setValue(false);
                if (result != null) {
                    eggInfo = result;
                    // 有剩余次数时重置进度为 3
                    if (eggInfo.freeTimes > 0) {
                        GamePrefs.setEggProgress(3);
                    }
                    eggInfo.currentIndex = GamePrefs.getEggProgress();
                    GameConfig.setEggImagePrefix(eggInfo.prefix);
                    eggInfoLiveData.setValue(eggInfo);
                    // The sync time is set before updateStatus seeds the countdown, so
                    // updateEggTime measures elapsed time from this response.
                    lastSyncTime = SystemClock.elapsedRealtime();
                    updateStatus();
                }
            }

            @Override
            public void onError(@Nullable Throwable t) {
                showLoadingLiveData.setValue(false);
                AppUtils.handleError(MyApplication.getInstance(), t);
            }
        });
    }

    /**
     * Called on each tick from GoldEggViewModel.onTick. It does nothing while eggs can still be
     * smashed or before any sync. For example, with 60000 ms left and 1500 ms since the last sync,
     * the result is 58500 ms.
     */
    public void updateEggTime() {
        if (eggStatus == GoldEggViewModel.STATUS_CONTENT) {
            return;
        }
        if (lastSyncTime == 0) {
            return;
        }
        // 距离上次同步
        long delta = SystemClock.elapsedRealtime() - lastSyncTime;
        // The sync time moves to now so the next tick only subtracts the time that has passed
        // since this tick.
        lastSyncTime = SystemClock.elapsedRealtime();
        // 上次同步的倒计时
        Long time = refreshTimeLiveData.getValue();
        if (time == null) {
            time = 0L;
        }
        time -= delta;
        // The time is clamped at zero so an elapsed delta larger than the remaining time cannot
        // publish a negative countdown.
        if (time < 0) {
            time = 0L;
        }
        refreshTimeLiveData.setValue(time);
        if (time == 0) {
            // 触发了刷新
            requestEggInfo();
        }
    }

    /**
     * The countdown is seeded in milliseconds from refreshTime in seconds, so 90 becomes 90000.
     * When freeTimes and refreshTime are both 0 or less, eggStatus keeps its previous value but is
     * still republished.
     */
    private void updateStatus() {
        if (eggInfo.freeTimes > 0) {
            eggStatus = GoldEggViewModel.STATUS_CONTENT;
        } else if (eggInfo.refreshTime > 0) {
            eggStatus = eggInfo.isLast ? GoldEggViewModel.STATUS_FINISH : GoldEggViewModel.STATUS_COUNT_DOWN;
            refreshTimeLiveData.setValue(((long) eggInfo.refreshTime) * 1000);
        }
        statusLiveData.setValue(eggStatus);
    }

    /**
     * On success, the server's times value becomes both currentIndex and the stored progress, and
     * the new refreshTime restarts the countdown through updateStatus.
     */
    public void halveEggTime() {
        showLoadingLiveData.setValue(true);
        ApiRequest.enqueue(ApiRequest.getService().halveEggTime(), new ResultCallback<TimesRefreshBean>() {

            @Override
            public void onResult(ApiResponse response) {
                ResultUtil.dispatchResult(this, response);
            }

            @Override
            public void onSuccess(@Nullable TimesRefreshBean result) {
                showLoadingLiveData.setValue(false);
                if (result != null) {
                    EggTracker.trackHalveSuccess();
                    EventBus.getDefault().post(new EventMessage(28));
                    eggInfo.currentIndex = result.times;
                    GamePrefs.setEggProgress(eggInfo.currentIndex);
                    eggInfo.refreshTime = result.refreshTime;
                    lastSyncTime = SystemClock.elapsedRealtime();
                    eggInfoLiveData.setValue(eggInfo);
                    updateStatus();
                }
            }

            @Override
            public void onError(@Nullable Throwable t) {
                showLoadingLiveData.setValue(false);
                if (!AppUtils.handleError(MyApplication.getInstance().getApplicationContext(), t)) {
                    ToastUtil.showShortToast(MyApplication.getInstance(), R.string.h0);
                }
                // Failures are reported to analytics with a fixed reason string, after the error
                // toast.
                EggTracker.trackHalveFail("mw_resp_error");
            }
        });
    }

    /**
     * Each egg with an empty value counts as unopened. The first one gets a dollar reward; the
     * rest are drawn from a pool of 10. When there is no list, it just reloads.
     */
    public void brokenLeftAll() {
        if (eggInfo != null && eggInfo.eggs != null && eggInfo.eggs.size() != 0) {
            List<EggRewardBean> eggs = eggInfo.eggs;
            List<EggRewardBean> rewardPool = createRewardPool();
            boolean dollarPlaced = false;
            for (int i = 0; i < eggs.size(); i++) {
                if (TextUtils.isEmpty(eggs.get(i).value)) {
                    if (!dollarPlaced) {
                        // nextInt(300) gives 0 to 299, and adding 200 then dividing by 100.0 gives
                        // 2.0 to 4.99. For example, 237 becomes "2.37".
                        String dollars = "" + (new Random().nextInt(300) + 200) / 100.0;
                        dollarPlaced = true;
                        eggs.set(i, new EggRewardBean(GameConfig.getEggImagePrefix() + "/eggs/dollar.png", dollars, 2));
                    } else {
                        // Draws with replacement, so the same pool bean object can fill more than
                        // one egg.
                        int poolIndex = new Random().nextInt(rewardPool.size());
                        eggs.set(i, rewardPool.get(poolIndex));
                    }
                }
            }
            eggInfoLiveData.setValue(eggInfo);
            String json = JsonUtils.toJson(eggInfo.eggs);
            ApiRequest.enqueue(ApiRequest.getService().uploadEggs(json), null);
            // After 2000 ms, the server list is fetched again and replaces the locally generated
            // one.
            ThreadHelper.postToMainDelayed(this::requestEggInfo, 2000);
        } else {
            requestEggInfo();
        }
    }

    /**
     * Builds a shuffled list of 10 rewards. Six are coins from 1000 to 4900 in steps of 100
     * (nextInt(40)+10, times 100). Two are 5 to 9 tickets. Two have an empty image, value "0" and
     * type 3.
     */
    private List<EggRewardBean> createRewardPool() {
        String prefix = GameConfig.getEggImagePrefix();
        List<EggRewardBean> rewardBeans = new ArrayList<>();
        int index;
        for (index = 0; index < 6; index++) {
            int coins = new Random().nextInt(40) + 10;
            rewardBeans.add(new EggRewardBean(prefix + "/eggs/gold.png", "" + coins * 100, 1));
        }
        for (index = 0; index < 2; index++) {
            int tickets = new Random().nextInt(5) + 5;
            rewardBeans.add(new EggRewardBean(prefix + "/eggs/ticket.png", "" + tickets, 5));
        }
        for (index = 0; index < 2; index++) {
            rewardBeans.add(new EggRewardBean("", "0", 3));
        }
        Collections.shuffle(rewardBeans);
        return rewardBeans;
    }
}
