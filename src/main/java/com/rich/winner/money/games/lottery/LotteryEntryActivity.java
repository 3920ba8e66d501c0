/*
 * Shows the list of lottery records and sends each tap to a result, notice, number-picker,
 * turntable or ad flow. Records are fetched in refreshLottoInfo, sorted and published to the
 * shared LotteryRepository. A LiveData observer then hands the array to the inner adapter, which
 * binds countdown text and number balls. A locked record needs a rewarded ad (handled by
 * LotteryUnlockCallback) and then an unlock request in purchaseLottery. A user short of coins gets
 * a dialog that can lead to an ad reward instead. The latest array is also kept in mData so it
 * survives recreation through the saved-state bundle.
 */
package com.rich.winner.money.games.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdLogger;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.event.RefreshEvent;
import com.rich.winner.money.dialog.PopupDialog;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.http.bean.FloatRewardBean;
import com.rich.winner.money.http.bean.LottoRecordBean;
import com.rich.winner.money.http.bean.LottoRecordListBean;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.widget.LotteryBallView;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LotteryEntryActivity extends BaseLoadingActivity {
    public static final String TAG = LotteryEntryActivity.class.getSimpleName();

    /**
     * Obtained in onCreate; the adapter uses it to mark a record unlocked once the server confirms
     * the unlock.
     */
    private LotteryViewModel mLotteryViewModel;
    private View mNetworkPlaceholder;
    /**
     * Last array seen, either from the repository observer or from saved state; written to the
     * bundle in onSaveInstanceState.
     */
    private LottoRecordBean[] mData;
    private LotteryRecordAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Bundle key under which the record array is saved and read back.
     */
    public static final String KEY_STATE = "state";

    /**
     * Runs on the main thread for each RefreshEvent posted on the default bus, such as the one the
     * retry button posts, and reloads the list from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(RefreshEvent event) {
        refreshLottoInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);

        ((TextView) findViewById(R.id.vq).findViewById(R.id.m2)).setText(R.string.dm);
        mRecyclerView = findViewById(R.id.jj);
        mLotteryViewModel = new ViewModelProvider(this).get(LotteryViewModel.class);
        // Dropping the observers this activity owns first keeps one lotteries observer per
        // activity. LiveData only calls it once the activity is started, and by then mAdapter
        // below exists.
        LotteryRepository.getInstance().getLotteries().removeObservers(this);
        LotteryRepository.getInstance().getLotteries().observe(this, lotteries -> {
            this.mData = lotteries;
            mAdapter.setLotteries(lotteries);
            mAdapter.notifyDataSetChanged();
        });
        LotteryRepository.getInstance().getTimeLiveData().removeObservers(this);
        // Watches the shared countdown that LotteryViewModel.updateLotteries keeps lowering. Every
        // negative value set there posts another EventMessage(1), so it can fire on several
        // updates in a row.
        LotteryRepository.getInstance().getTimeLiveData().observe(this, remainingTime -> {
            // the countdown has run out
            if (remainingTime < 0) {
                EventBus.getDefault().post(new EventMessage(1));
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LotteryRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // On recreation the saved array is shown at once, before any new repository value arrives.
        // A bundle entry of another type is logged and skipped.
        if (savedInstanceState != null) {
            try {
                mData = (LottoRecordBean[]) savedInstanceState.getSerializable(KEY_STATE);
                if (mData != null) {
                    mAdapter.setLotteries(mData);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        mNetworkPlaceholder = findViewById(R.id.pc);
        // A true result from warnIfOffline stops the retry. Otherwise the refresh goes through the
        // event bus and reaches refreshLottoInfo via handleEvents.
        mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(view -> {
            if (AppUtils.warnIfOffline(LotteryEntryActivity.this)) return;
            EventBus.getDefault().post(new RefreshEvent());
        });
        // The list starts visible; the placeholder only appears after a failed fetch.
        hideNetworkError();
        // Loads both ad slots used later, the locked-record unlock ad and the coin-shortfall ad,
        // so they can show on tap, and places a banner in the bz container.
        AdSlot.getInstance(this, AdConstants.SLOT_ID_4).preloadAd();
        AdSlot.getInstance(this, AdConstants.SLOT_ID_5).preloadAd();
        AdSlot.getInstance(this, AdConstants.SLOT_ID_REWARD_A).showBanner(this, findViewById(R.id.bz));
        LotteryReporter.reportListShow();
    }

    /**
     * Fetches the lottery list and publishes it to LotteryRepository.
     */
    private void refreshLottoInfo() {
        showLoadingDialog();
        ApiRequest.enqueue(ApiRequest.getService().getLottoInfo(), new ResultCallback<LottoRecordListBean>() {
            @Override
            public void onSuccess(@Nullable LottoRecordListBean lottoRecordListBean) {
                // A null body or record list goes through onError, which hides the dialog and
                // shows the placeholder; hideLoadingDialog below then runs a second time, so the
                // dialog is closed on every path.
                if (lottoRecordListBean == null || lottoRecordListBean.records == null) {
                    onError(null);
                } else {
                    LottoRecordBean[] array = lottoRecordListBean.records.toArray(new LottoRecordBean[0]);
                    // Uses LottoRecordBean's natural order, so beans must be Comparable. Setting
                    // the repository value wakes the observer in onCreate, which stores the array
                    // in mData and redraws the adapter.
                    Arrays.sort(array);
                    LotteryRepository.getInstance().getLotteries().setValue(array);
                    hideNetworkError();
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(@Nullable Throwable throwable) {
                AppUtils.handleError(LotteryEntryActivity.this, throwable);
                hideLoadingDialog();
                showNetworkError();
            }

            @Override
            public void onResult(ApiResponse apiResponse) {
                ResultUtil.dispatchResult(this, apiResponse);
            }
        });
    }

    /**
     * Swaps the list for the retry placeholder; hideNetworkError does the reverse.
     */
    private void showNetworkError() {
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hideNetworkError() {
        mNetworkPlaceholder.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the record array and owns every click flow for a row. As an inner class it calls the
     * activity's dialogs, view model and finish directly.
     */
    class LotteryRecordAdapter extends RecyclerView.Adapter<LotteryRecordAdapter.LotteryRecordViewHolder> {

        /**
         * Null until setLotteries is called; until then the list shows no rows.
         */
        private LottoRecordBean[] lotteries;

        private LotteryRecordAdapter() {
        }

        @NonNull
        @Override
        public LotteryRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cd, parent, false);
            return new LotteryRecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LotteryRecordViewHolder holder, int position) {
            // The click listener is replaced on each bind, so it always closes over the record now
            // at this position, even when rows are recycled.
            LottoRecordBean bean = lotteries[position];
            holder.itemView.setOnClickListener(v -> {
                LotteryReporter.reportLottoClick(getReportSource(bean));
                // Unlocked records go straight to a screen; locked ones need a rewarded ad first,
                // in the else branch.
                if (bean.unlocked) {
                    if (AppUtils.warnIfOffline(LotteryEntryActivity.this)) return;
                    // With numbers picked, only a record that has a drawn result opens the result
                    // page. A pending draw does nothing on tap beyond the click report.
                    if (bean.hasNumbers()) {
                        if (bean.hasLottery()) {
                            LotteryResultActivity.start(LotteryEntryActivity.this, bean);
                        }
                    } else {
                        // Compared with the current coin balance. For example, a cost of 100 and a
                        // balance of 80 opens the shortfall dialog instead of the picker.
                        final int lottoCost = GameConfig.getLottoCost();
                        // Below the lotto cost, no number picker opens. The dialog's confirm
                        // picks one of three routes in this order: quiz not completed, daily quota
                        // left, otherwise watch an ad.
                        if (GameState.getInstance().getCoinBalance() < lottoCost) {
                            PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(holder.itemView.getContext());
                            builder.setCloseButtonVisible(true);
                            builder.setImageResId(R.drawable.jz);
                            builder.setTitleRes(R.string.dc);
                            builder.setConfirmTextRes(R.string.c_);
                            builder.setConfirmListener(dialog -> {
                                dialog.dismiss();
                                if (!AppUtils.isQuizCompleted()) {
                                    LotteryReporter.reportCoinLackClick();
                                    EventBus.getDefault().post(new EventMessage(4));
                                    finish();
                                } else if (!AppUtils.isDailyQuotaEmpty()) {
                                    // show turntable page
                                    LotteryReporter.reportCoinLackClick();
                                    TurntableActivity.start(LotteryEntryActivity.this);
                                } else {
                                    LotteryReporter.reportWatchVideoClick();
                                    unlockWithAd();
                                }
                            });
                            builder.create().showAnimated();
                            // The shown event matches the route the confirm button will take: the
                            // watch-video event fires only when both the quiz check and the
                            // empty-quota check hold, which is exactly the ad route above.
                            if (AppUtils.isQuizCompleted() && AppUtils.isDailyQuotaEmpty()) {
                                LotteryReporter.reportWatchVideoShow();
                            } else {
                                LotteryReporter.reportCoinLackShow();
                            }
                            // Stops here so the picker does not open while coins are short.
                            return;
                        }
                        // When the skip flag is off, the notice page opens first. The notice page
                        // sets that flag.
                        if (GameConfig.isLottoNoticeSkipped()) {
                            LotteryChooseNumberActivity.start(LotteryEntryActivity.this, bean);
                        } else {
                            LotteryNoticeActivity.start(LotteryEntryActivity.this, bean);
                        }
                    }
                } else {
                    // Here a true result from warnIfOffline is recorded as having no network, and
                    // no ad is requested.
                    if (AppUtils.warnIfOffline(LotteryEntryActivity.this)) {
                        LotteryReporter.reportLottoFail("mw_no_net");
                        AdLogger.logRewardNoNet(AdConstants.SLOT_ID_4);
                    } else {
                        // Inside this lambda, this is the adapter, so the callback can later call
                        // purchaseLottery on it once the ad reports a reward.
                        AdSlot.getInstance(LotteryEntryActivity.this, AdConstants.SLOT_ID_4).showAd(new LotteryUnlockCallback(LotteryEntryActivity.this, this, bean));
                    }
                }
            });
            holder.bind(bean);
        }

        /**
         * Picks the click event's source from the lock state.
         */
        private String getReportSource(LottoRecordBean bean) {
            return bean.unlocked ? "mw_view_lotto_free" : "mw_view_lotto_locked";
        }

        private int getReportStatus(LottoRecordBean bean) {
            return bean.hasNumbers() ? 1 : bean.hasLottery() ? 2 : 0;
        }

        /**
         * Holds the three views each row updates: a lock cover, a text that shows either a fixed
         * string or the countdown, and a row of ball views.
         */
        private class LotteryRecordViewHolder extends RecyclerView.ViewHolder {
            View lockOverlay;
            TextView countdownText;
            LinearLayout ballsLayout;

            public LotteryRecordViewHolder(View itemView) {
                super(itemView);
                lockOverlay = itemView.findViewById(R.id.jl);
                countdownText = itemView.findViewById(R.id.jb);
                ballsLayout = itemView.findViewById(R.id.jk);
            }

            /**
             * Handles three row states. Numbers with a result show fixed text and no balls.
             * Numbers without a result show the countdown and the chosen balls. No numbers shows
             * the countdown, with the lock cover only while locked.
             */
            public void bind(LottoRecordBean bean) {
                if (bean.hasNumbers()) {
                    if (bean.hasLottery()) {
                        countdownText.setText(R.string.dl);
                        ballsLayout.setVisibility(View.GONE);
                    } else {
                        // The countdown comes from the shared repository, so every row shows the
                        // same time. It changes on screen when a new array is published and the
                        // adapter is notified.
                        final long remainingTime = LotteryRepository.getInstance().getRemainingTime();
                        // Splits milliseconds into hours, minutes and seconds. For example,
                        // 3,725,000 ms gives 1, 2 and 5, shown as 01, 02 and 05. Hours are not
                        // capped, so 90,000,000 ms shows 25.
                        final long hour = remainingTime / 3600000;
                        final long min = remainingTime % 3600000 / 60000;
                        final long second = remainingTime / 1000 % 60;
                        // Values under 10 get a leading zero and are passed as strings; larger
                        // ones are passed as numbers to the format string.
                        countdownText.setText(getString(R.string.dw, hour < 10 ? "0" + hour : hour, min < 10 ? "0" + min : min, second < 10 ? "0" + second : second));
                        // Cleared first because a recycled row still holds the balls of the record
                        // it showed before.
                        ballsLayout.removeAllViews();
                        // Weight 1 makes each spacer share the leftover width, so the balls spread
                        // evenly; one params object is reused for every spacer.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                        for (int i = 0; i < bean.getSelectedNumbers().length; i++) {
                            LotteryBallView ballView = new LotteryBallView(LotteryEntryActivity.this);
                            ballView.setNumber(bean.getSelectedNumbers()[i]);
                            ballView.setSelect(false);
                            ballsLayout.addView(ballView);
                            Space space = new Space(LotteryEntryActivity.this);
                            ballsLayout.addView(space, params);
                        }
                        // The special number is always added last, after the final spacer, and
                        // drawn in the selected style so it stands apart from the chosen numbers.
                        LotteryBallView specialBallView = new LotteryBallView(LotteryEntryActivity.this);
                        specialBallView.setNumber(bean.getSpecialNumber());
                        specialBallView.setSelect(true);
                        ballsLayout.addView(specialBallView);
                        ballsLayout.setVisibility(View.VISIBLE);
                    }
                    lockOverlay.setVisibility(View.GONE);
                } else {
                    if (bean.unlocked) {
                        lockOverlay.setVisibility(View.GONE);
                    } else {
                        lockOverlay.setVisibility(View.VISIBLE);
                    }
                    ballsLayout.setVisibility(View.GONE);
                    final long remainingTime = LotteryRepository.getInstance().getRemainingTime();
                    final long hour = remainingTime / 3600000;
                    final long min = remainingTime % 3600000 / 60000;
                    final long second = remainingTime / 1000 % 60;
                    countdownText.setText(getString(R.string.dw, hour < 10 ? "0" + hour : hour, min < 10 ? "0" + min : min, second < 10 ? "0" + second : second));
                }
            }
        }

        /**
         * Asks the server to unlock this record by period and group number. On success the view
         * model marks the bean unlocked and republishes the list, so the row redraws without its
         * lock cover. LotteryUnlockCallback calls it after a rewarded ad.
         */
        public void purchaseLottery(LottoRecordBean bean) {
            showLoadingDialog();
            ApiRequest.enqueue(ApiRequest.getService().unlockLotto(bean.period, bean.groupNo), new ResultCallback<Void>() {
                @Override
                public void onSuccess(@Nullable Void unused) {
                    mLotteryViewModel.unlockLottery(bean);
                    hideLoadingDialog();
                    LotteryReporter.reportLottoSuccess();
                }

                @Override
                public void onResult(ApiResponse apiResponse) {
                    ResultUtil.dispatchResult(this, apiResponse);
                }

                @Override
                public void onError(Throwable t) {
                    hideLoadingDialog();
                    AppUtils.handleError(LotteryEntryActivity.this, t);
                    // On failure the record stays locked, the user sees a toast and the failure is
                    // reported as a response error.
                    ToastUtil.showShortToast(LotteryEntryActivity.this, R.string.h0);
                    LotteryReporter.reportLottoFail("mw_resp_error");
                }
            });
        }

        @Override
        public int getItemCount() {
            return lotteries != null ? lotteries.length : 0;
        }

        /**
         * Stores the array by reference. Callers must call notifyDataSetChanged themselves, as
         * both callers in onCreate do.
         */
        public void setLotteries(LottoRecordBean[] lotteries) {
            this.lotteries = lotteries;
        }

        /**
         * Shortfall route: shows the slot 5 ad and, only if the close reports a verified view,
         * requests a reward from the server and applies the returned balances.
         */
        private void unlockWithAd() {
            AdSlot.getInstance(LotteryEntryActivity.this, AdConstants.SLOT_ID_5).showAd(new AdCallback() {
                @Override
                public void onShown() {
                    // Hands this callback to AdSetup once the ad is on screen, the same step
                    // LotteryUnlockCallback takes.
                    AdSetup.setAdCallback(this);
                }

                @Override
                public void onClosed(boolean verified) {
                    if (!verified) {
                        ToastUtil.showShortToast(LotteryEntryActivity.this, R.string.b0);
                        return;
                    }
                    showLoadingDialog();
                    ApiRequest.enqueue(ApiRequest.getService().requestReward(2, 12, null, null),
                            new ResultCallback<FloatRewardBean>() {
                                @Override
                                public void onResult(ApiResponse apiResponse) {
                                    ResultUtil.dispatchResult(this, apiResponse);
                                }

                                @Override
                                public void onSuccess(@Nullable FloatRewardBean floatRewardBean) {
                                    hideLoadingDialog();
                                    if (floatRewardBean != null) {
                                        // The stored and displayed coin and cash values are set
                                        // directly to the response values.
                                        GameState.getInstance().setCoinBalance(floatRewardBean.gold);
                                        GameState.getInstance().setCashBalance(floatRewardBean.dollar);
                                        GameState.getInstance().setShownCash(floatRewardBean.dollar);
                                        GameState.getInstance().setShownCoins(floatRewardBean.gold);
                                        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(
                                                LotteryEntryActivity.this);
                                        builder.setCloseButtonVisible(true);
                                        builder.setImageResId(R.drawable.jz);
                                        // rewardNums is cast to int before formatting, dropping
                                        // any fraction.
                                        builder.setTitle(LotteryEntryActivity.this.getString(R.string.e1,
                                                String.valueOf((int) floatRewardBean.rewardNums)));
                                        builder.setConfirmTextRes(R.string.bx);
                                        builder.setConfirmListener(Dialog::dismiss);
                                        builder.create().showAnimated();
                                    }
                                }

                                @Override
                                public void onError(@Nullable Throwable throwable) {
                                    hideLoadingDialog();
                                    // The generic toast appears only when handleError returns
                                    // false.
                                    if (!AppUtils.handleError(LotteryEntryActivity.this, throwable)) {
                                        ToastUtil.showShortToast(LotteryEntryActivity.this, R.string.h0);
                                    }
                                }
                            });
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag is
     * added only in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LotteryEntryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves only a non-null array; onCreate reads it back under KEY_STATE.
        if (mData != null) {
            outState.putSerializable(KEY_STATE, mData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void releaseAction() {
    }
}
