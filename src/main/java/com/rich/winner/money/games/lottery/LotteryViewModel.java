/*
 * Reads and updates the shared records and countdown in LotteryRepository rather than keeping its
 * own copy, so every screen sees the same state. As a CountDownTicker listener, each tick lowers
 * the remaining time by the real time passed since the last stamp. It then republishes the
 * records, which makes observers redraw their countdown text.
 */
package com.rich.winner.money.games.lottery;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rich.winner.money.games.CountDownTicker;
import com.rich.winner.money.http.bean.LottoRecordBean;

import java.util.Arrays;
import java.util.List;

public class LotteryViewModel extends ViewModel implements CountDownTicker.TickListener {

    private boolean isRefreshPage = false;

    public MutableLiveData<LottoRecordBean[]> getLotteriesLiveData() {
        return LotteryRepository.getInstance().getLotteries();
    }

    /**
     * Picks the record to feature: the first with numbers and a result, else the first with
     * numbers, else the first record. Returns null when the list is absent or empty.
     */
    public LottoRecordBean getCoverLottery() {
        LottoRecordBean[] lotteries = LotteryRepository.getInstance().getLotteries().getValue();
        if (lotteries == null || lotteries.length == 0) {
            return null;
        }
        for (int i = 0; i < lotteries.length; i++) {
            if (lotteries[i].hasNumbers() && lotteries[i].hasLottery()) {
                return lotteries[i];
            }
        }
        for (int i = 0; i < lotteries.length; i++) {
            if (lotteries[i].hasNumbers()) {
                return lotteries[i];
            }
        }
        return lotteries[0];
    }

    public void setLotteries(List<LottoRecordBean> lotteries) {
        LottoRecordBean[] array = lotteries.toArray(new LottoRecordBean[0]);
        // Uses the same sort as the entry activity's fetch, so both sources give the same order.
        Arrays.sort(array);
        LotteryRepository.getInstance().getLotteries().setValue(array);
    }

    /**
     * True only when every record has numbers; an empty array gives true.
     */
    public boolean isAllLotterySold() {
        LottoRecordBean[] array = LotteryRepository.getInstance().getLotteries().getValue();
        for (int i = 0; i < array.length; i++) {
            if (!array[i].hasNumbers()) return false;
        }
        return true;
    }

    public void unlockLottery(LottoRecordBean lotto) {
        // Flags the bean in place; when it came from the shared array, the change is visible there
        // too.
        lotto.unlocked = true;
        updateLotteries();
    }

    public void updateLotteries() {
        LottoRecordBean[] lotteries = LotteryRepository.getInstance().getLotteries().getValue();
        if (lotteries == null) return;
        // For example, 60,000 ms left and 1,000 ms since the last stamp stores 59,000 and restamps
        // the clock. A result below zero makes the entry activity post EventMessage(1).
        final long updateInterval = SystemClock.elapsedRealtime() - LotteryRepository.getInstance().lastUpdateTime;
        long time = LotteryRepository.getInstance().getRemainingTime();
        time -= updateInterval;
        LotteryRepository.getInstance().setRemainingTime(time);
        // Setting the same array again still notifies observers, which is how rows refresh their
        // countdown text.
        LotteryRepository.getInstance().setLotteries(lotteries);
    }

    @Override
    public void onTick() {
        updateLotteries();
    }

    public void resetRefreshPage() {
        isRefreshPage = false;
    }
}
