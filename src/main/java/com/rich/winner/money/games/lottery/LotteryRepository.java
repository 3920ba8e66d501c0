/*
 * Holds the lottery records and the draw countdown in process-wide LiveData that the entry
 * activity observes and the view model updates. setRemainingTime stamps lastUpdateTime so a later
 * update can subtract the time that has passed. Record edits change the stored array in place and
 * then set it again so observers redraw.
 */
package com.rich.winner.money.games.lottery;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.rich.winner.money.http.bean.LottoRecordBean;

public class LotteryRepository {

    private LotteryRepository() {
    }

    /**
     * The holder class creates the instance lazily on the first getInstance call, and class
     * initialisation guards it across threads.
     */
    private static class SingletonHolder {
        private static final LotteryRepository INSTANCE = new LotteryRepository();
    }

    public static LotteryRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MutableLiveData<LottoRecordBean[]> lotteriesLiveData = new MutableLiveData<>();
    private MutableLiveData<Long> timeLiveData = new MutableLiveData<>();

    public void setRemainingTime(long time) {
        // LiveData.setValue must run on the main thread, so every setter here is for the main
        // thread only.
        timeLiveData.setValue(time);
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    public MutableLiveData<Long> getTimeLiveData() {
        return timeLiveData;
    }

    public MutableLiveData<LottoRecordBean[]> getLotteries() {
        return lotteriesLiveData;
    }

    public long getRemainingTime() {
        Long value = timeLiveData.getValue();
        // Returns 0 when no time has been set yet.
        return value == null ? 0 : value;
    }

    public void setLotteries(LottoRecordBean[] value) {
        this.lotteriesLiveData.setValue(value);
    }

    public void updateLottery(LottoRecordBean bean) {
        if (bean == null) {
            return;
        }
        final int index = bean.groupNo;
        LottoRecordBean[] beans = lotteriesLiveData.getValue();
        if (beans == null) {
            return;
        }
        // Group k replaces slot k-1; for example, groupNo 2 goes to index 1. This expects the
        // array ordered by group starting at 1, and a group outside 1..length throws.
        beans[index - 1] = bean;
        lotteriesLiveData.setValue(beans);
    }

    public void resetLotteriesOfType(LottoRecordBean lotto) {
        if (lotto == null) return;
        LottoRecordBean[] lotteries = lotteriesLiveData.getValue();
        if (lotteries == null) return;
        for (LottoRecordBean bean : lotteries) {
            if (bean.groupNo == lotto.groupNo) {
                bean.numbersSelected = null;
                // Groups 2 and 3 are also locked again; other groups keep their unlock state.
                if (lotto.groupNo == 2 || lotto.groupNo == 3) {
                    bean.unlocked = false;
                }
            }
        }
        lotteriesLiveData.setValue(lotteries);
    }

    public long lastUpdateTime = 0;
}
