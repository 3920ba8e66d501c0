/*
 * Fetches the full ranking list and the current user's ranking through two independent requests
 * and publishes each through LiveData. From the server time of the user response, it derives the
 * milliseconds until the next board refresh at 16:00. onTick, called by CountDownTicker, counts
 * that value down and refetches once it runs out. mElapsedRealTime is the shared countdown anchor:
 * the user response sets it and an error clears it.
 */
package com.rich.winner.money.games.ranking;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.games.CountDownTicker;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.RankingBean;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RankingViewModel extends ViewModel implements CountDownTicker.TickListener {

    private MutableLiveData<List<RankingBean>> mRankingListLiveData = new MutableLiveData<>();
    private MutableLiveData<RankingBean> mUserRank = new MutableLiveData<>();
    private MutableLiveData<Long> mRefreshTimeLiveData = new MutableLiveData<>();

    /**
     * Zero means no anchor, and updateCountDownTime then does nothing.
     */
    private long mElapsedRealTime = 0;

    private void updateCountDownTime() {
        if (mElapsedRealTime == 0) {
            return;
        }

        // elapsedRealtime is monotonic, so wall-clock changes on the device do not affect the
        // countdown.
        long passTime = SystemClock.elapsedRealtime() - mElapsedRealTime;

        // Ticks arriving before a full minute passes are ignored; at 61 seconds, 61,000 ms is
        // subtracted and the anchor moves to now.
        if (passTime < 60 * 1000) {
            return;
        }

        mElapsedRealTime = SystemClock.elapsedRealtime();

        Long remainingTime = mRefreshTimeLiveData.getValue();
        if (remainingTime == null) {
            remainingTime = 0L;
        }

        // Once the remainder goes below zero it is clamped to 0 and both requests are sent again;
        // while the anchor stays set, this repeats each minute until a user response resets the
        // remainder.
        remainingTime = remainingTime - passTime;
        if (remainingTime < 0) {
            remainingTime = 0L;
            init();
        }

        // LiveData.setValue must run on the main thread, so onTick is expected there.
        mRefreshTimeLiveData.setValue(remainingTime);
    }

    public MutableLiveData<List<RankingBean>> getRankingListLiveData() {
        return mRankingListLiveData;
    }

    public MutableLiveData<Long> getRefreshTimeLiveData() {
        return mRefreshTimeLiveData;
    }

    public MutableLiveData<RankingBean> getUserRank() {
        return mUserRank;
    }

    /**
     * Both requests are enqueued without waiting on each other, so their responses can arrive in
     * either order.
     */
    public void init() {
        ApiRequest.enqueue(ApiRequest.getService().getRankingList(), new ResultCallback<List<RankingBean>>() {
            @Override
            public void onResult(ApiResponse response) {
                ResultUtil.dispatchResult(this, response);
            }

            @Override
            public void onSuccess(@Nullable List<RankingBean> data) {
                // A null body is turned into an empty list so observers never receive null.
                if (data != null) {
                    mRankingListLiveData.setValue(data);
                } else {
                    mRankingListLiveData.setValue(new ArrayList<>());
                }
            }

            @Override
            public void onError(@Nullable Throwable t) {
                // The application context is used because the ViewModel holds no activity; the
                // generic toast appears only when AppUtils.handleError reports the error
                // unhandled.
                mRankingListLiveData.setValue(new ArrayList<>());

                Context context = MyApplication.getInstance().getApplicationContext();
                if (!AppUtils.handleError(context, t)) {
                    ToastUtil.showLongToast(context, R.string.h0);
                }
            }
        });

        ApiRequest.enqueue(ApiRequest.getService().getUserRanking(), new ResultCallback<RankingBean>() {
            // The user ranking is handled here rather than in onSuccess, because it also needs the
            // response's server time.
            @Override
            public void onResult(ApiResponse<RankingBean> response) {
                RankingBean data = response.result;
                if (data != null) {
                    // The server time becomes the entry's refreshTime, which the fragment formats
                    // as the board date.
                    data.refreshTime = response.serverTime;
                    mUserRank.setValue(data);

                    // Next refresh is at 16:00, today or tomorrow
                    Calendar calendar = Calendar.getInstance();
                    // For example, at 15:30 server time the target is 16:00 the same day, giving
                    // 1,800,000 ms, while at 17:00 the date moves forward one day and the result
                    // is 23 hours.
                    calendar.setTimeInMillis(response.serverTime);
                    if (calendar.get(Calendar.HOUR_OF_DAY) >= 16) {
                        // Calendar is lenient by default, so incrementing DATE past a month's end
                        // rolls into the next month.
                        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 16);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    // The anchor is taken together with the new remaining time so the first
                    // countdown step measures from this response.
                    mElapsedRealTime = SystemClock.elapsedRealtime();
                    mRefreshTimeLiveData.setValue(calendar.getTimeInMillis() - response.serverTime);
                }
            }

            @Override
            public void onSuccess(@Nullable RankingBean data) {

            }

            @Override
            public void onError(@Nullable Throwable t) {
                // Clearing the anchor stops the countdown and leaves the last remaining time
                // shown.
                mElapsedRealTime = 0;
            }
        });
    }

    @Override
    public void onTick() {
        updateCountDownTime();
    }
}
