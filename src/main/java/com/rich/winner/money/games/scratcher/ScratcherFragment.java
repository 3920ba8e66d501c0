/*
 * Drives a scratch-card screen. A card list from ScratcherViewModel LiveData is searched for the
 * first card whose state is 2, and that card is shown in a ScratcherWidget that cross-fades over
 * the previous one. When no card is left, a countdown placeholder is shown instead. EventBus
 * messages, handled on the main thread, open the current card through the API, update balances,
 * then either start ScratcherResultActivity or add pending rewards; other messages mark cards
 * done, reselect a card or unlock it. mCurrentScratchItem and mScratchView are shared by all these
 * paths and are cleared by showNetworkError and onDestroyView.
 */
package com.rich.winner.money.games.scratcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.AccountViewHolder;
import com.rich.winner.money.games.AccountViewModel;
import com.rich.winner.money.games.BaseLoadingFragment;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.RewardAnimations;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.eggs.EggTracker;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.FloatRewardBean;
import com.rich.winner.money.http.bean.ScratcherCardsInfo;
import com.rich.winner.money.http.bean.TicketRewardBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.ClockDownWidget;
import com.rich.winner.money.widget.ScratcherWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScratcherFragment extends BaseLoadingFragment {
    public static final String TAG = ScratcherFragment.class.getSimpleName();

    /**
     * Default source passed to ScratcherResultActivity and unlockScratch; event 11 replaces it
     * with the event's text.
     */
    public static final String SOURCE_USE_SELECT = "scratch_frag";
    AccountViewModel mCashCoinViewModel;
    ScratcherViewModel mScratcherViewModel;
    private ScratcherWidget mScratchView;
    private AccountViewHolder mAccountViewHolder;
    private ConstraintLayout mContents;
    private ClockDownWidget mClockDownWidget;
    private View mNetworkPlaceholder;
    private View mPlaceHolder;
    private View mAwardBar;
    //倒计时时长
    private long refreshTime;
    //当前卡片数据
    private ScratcherCardsInfo.ScratcherDetailBean mCurrentScratchItem;
    //砸蛋到抽奖ICON引导页
    private View mGuideToRaffleView;
    private boolean isShowEggToRaffleGuide = false;
    List<ScratcherCardsInfo.ScratcherDetailBean> mScratchList = new ArrayList<>();
    private String mSource = SOURCE_USE_SELECT;
    /**
     * Set in replaceScratchCard from the new card's lockType (2 means locked) and passed on to the
     * result screen and the event-13 snapshot.
     */
    boolean isLockCard = false;//是否加锁
    /**
     * Within this class the map is only cleared, on event 9.
     */
    private Map<Integer, Boolean> scratchStateMap = new HashMap<>();


    /**
     * Options are added in a fixed order and paired by index with the four entrance views in
     * mGameViewList.
     */
    private List<GameOption> mGameList = new ArrayList<>();
    private List<View> mGameViewList = new ArrayList<>();


    /**
     * Returns the first card in list order whose state is 2, or null for an empty list or when
     * none qualifies; markCardRemoved sets state 1, so a card it marked is skipped on the next
     * call.
     */
    private ScratcherCardsInfo.ScratcherDetailBean getScratchBean() {
        if (mScratchList != null && mScratchList.size() > 0) {
            for (int i = 0; i < mScratchList.size(); i++) {
                if (mScratchList.get(i).state == 2)
                    return mScratchList.get(i);
            }
        }
        return null;
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.bs, container, false);
    }


    @Override
    public boolean handleBackPressed() {
        // The back press is consumed while the guide view is attached, and true is returned even
        // if removing it throws; otherwise false lets the caller handle back.
        if (mGuideToRaffleView != null && mGuideToRaffleView.getParent() != null) {
            try {
                ((ViewGroup) mGuideToRaffleView.getParent()).removeView(mGuideToRaffleView);
                mGuideToRaffleView = null;
            } catch (Exception ignore) {
            }
            return true;
        }
        return false;
    }


    /**
     * Dispatches on event.code; codes without a branch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(EventMessage event) {
        if (event.code == 0) {
            showNetworkError();
        } else if (event.code == 10) {
            // For this code, extra is taken as a card id.
            markCardRemoved(event.extra);
        } else if (event.code == 9) {
            scratchStateMap.clear();
        } else if (event.code == 11) {
            mSource = event.text;
        } else if (event.code == 16) {
            // Opens the current card on the server; mCurrentScratchItem is read again inside the
            // callback, so it is whichever card is current when the response arrives.
            ApiRequest.enqueue(ApiRequest.getService().openScratchCard(mCurrentScratchItem.cardId), new ResultCallback<FloatRewardBean>() {
                @Override
                public void onSuccess(@Nullable FloatRewardBean floatRewardBean) {
                    // Both branches mark the card done before leaving the screen or posting event
                    // 13, so the list no longer offers it as the next card.
                    ThreadHelper.postToMain(() -> {
                        GameState.getInstance().setCashBalance(floatRewardBean.dollar);
                        GameState.getInstance().setCoinBalance(floatRewardBean.gold);
                        ScratcherLogger.logEventOpen();
                        //如果命中结果
                        if (isShowResultPage(floatRewardBean, mCurrentScratchItem)) {
                            markCardRemoved(mCurrentScratchItem.cardId);
                            ScratcherResultActivity.start(getActivity(), mCurrentScratchItem.cardId
                                    , mCurrentScratchItem.rewardType, floatRewardBean.rewardNums
                                    , mCurrentScratchItem.isValidUrlList(), isLockCard, mSource);
                        } else {
                            markCardRemoved(mCurrentScratchItem.cardId);
                            // rewardType 2 with a valid url list adds pending cash; every other
                            // card adds pending coins, cut to int, so 2.7 becomes 2.
                            if (mCurrentScratchItem.isValidUrlList() && mCurrentScratchItem.rewardType == 2) {
                                GameState.getInstance().addPendingCash(floatRewardBean.rewardNums);
                            } else {
                                GameState.getInstance().addPendingCoins((int) floatRewardBean.rewardNums);
                            }
                            // Posts event 13 with a snapshot of the banner slot id, false and the
                            // current lock flag.
                            EventBus.getDefault().post(new EventMessage(13, new EventMessage.Snapshot(AdConstants.SLOT_ID_BANNER, false, isLockCard)));
                        }
                    });
                }

                @Override
                public void onError(@Nullable Throwable t) {
                    AppUtils.handleError(getActivity(), t);
                    // Server errors (MoneyWinnerException) get only handleError; any other error, or
                    // null, also shows the network error screen.
                    if (t == null || !(t instanceof MoneyWinnerException)) {
                        showNetworkError();
                    }
                }

                @Override
                public void onResult(ApiResponse apiResponse) {
                    // Hands the raw response to ResultUtil.dispatchResult together with this
                    // callback.
                    ResultUtil.dispatchResult(this, apiResponse);
                }
            });

        } else if (event.code == 17) {

            // A new widget is built only when the first open card differs from the current one, so
            // the same card keeps its widget and no animation plays; with no open card the
            // cooldown view is shown.
            ScratcherCardsInfo.ScratcherDetailBean newScratchBean = getScratchBean();
            if (newScratchBean == null) {
                showAwardCompleteView();
            } else {
                if (mCurrentScratchItem == null || mCurrentScratchItem.cardId != newScratchBean.cardId) {
                    replaceScratchCard(newScratchBean);
                }
            }
            //满足条件时展示抽奖引导
            if (GamePrefs.getUpgradeCount("scratch") == 4) {
                boolean raffleUsed = GamePrefs.isUsageAllowed("raffle");
                if (GameConfig.isRaffleEnabled() && !raffleUsed) {
                    showLoading();
                    ApiRequest.enqueue(ApiRequest.getService().fetchTicketReward(5, 1, 3), new ResultCallback<TicketRewardBean>() {
                        @Override
                        public void onSuccess(@Nullable TicketRewardBean reward) {
                            hideLoading();
                            // The fragment may have lost its activity by the time the response
                            // arrives; the cast requires the host to be a HomeActivity.
                            if (getActivity() != null) {
                                // Kept in a field so handleBackPressed can remove it.
                                mGuideToRaffleView = RewardAnimations.createGradientBanner((HomeActivity) getActivity());
                            }
                        }

                        @Override
                        public void onError(@Nullable Throwable t) {
                            hideLoading();
                        }

                        @Override
                        public void onResult(ApiResponse apiResponse) {
                            ResultUtil.dispatchResult(this, apiResponse);
                        }
                    });
                }
            }
        } else if (event.code == 18) {
            // Unlocking is delegated to the shared view model with the current card and source.
            mScratcherViewModel.unlockScratch(getActivity(), mCurrentScratchItem, mSource);
        } else if (event.code == 25) {
            // Only a flag is set here; onResume plays the animation on the next resume.
            isShowEggToRaffleGuide = true;
        }
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // In this class event 9 clears scratchStateMap; the same event is posted on retry and when
        // the refresh time goes negative.
        EventBus.getDefault().post(new EventMessage(9));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are registered before the views are looked up; their lambdas use mContents and
        // the placeholders, which are assigned later in this method.
        initViewModels();
        mContents = findViewById(R.id.so);
        mContents.setVisibility(View.GONE);

        mAccountViewHolder = new AccountViewHolder(findViewById(R.id.bx));
        mAccountViewHolder.fillData("mw_p_frag_scratch");
        mAwardBar = findViewById(R.id.bx);
        mNetworkPlaceholder = findViewById(R.id.pc);
        // The retry button posts event 9 only when warnIfOffline returns false.
        mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(v -> {
                // A reload event is posted only when warnIfOffline returns false.
                if (AppUtils.warnIfOffline(getActivity())) {
                    return;
                } else {
                    EventBus.getDefault().post(new EventMessage(9));
                }
        });

        mPlaceHolder = findViewById(R.id.q3);
        // Makes mContents visible and hides the cooldown placeholder, so onResume's visibility
        // check can call reportShow.
        hidePlaceholder();
        mClockDownWidget = mPlaceHolder.findViewById(R.id.sq);

        // Cleared first so that running this method again does not append a second set of views
        // and options.
        mGameViewList.clear();
        mGameList.clear();
        mGameViewList.add(findViewById(R.id.h8));
        mGameViewList.add(findViewById(R.id.h_));
        mGameViewList.add(findViewById(R.id.h7));
        mGameViewList.add(findViewById(R.id.h9));
        // Disabled types shift later ones forward: with only spin and quiz allowed, view 0 gets
        // spin, view 1 gets quiz, and views 2 and 3 are hidden.
        if (GameConfig.isTypeAllowed("egg")) mGameList.add(new GameOption.EggOption());
        if (GameConfig.isTypeAllowed("spin")) mGameList.add(new GameOption.SpinOption());
        if (GameConfig.isTypeAllowed("lotto"))
            mGameList.add(new GameOption.LotteryOption());
        if (GameConfig.isTypeAllowed("quiz")) mGameList.add(new GameOption.QuizOption());

        for (int i = 0; i < mGameViewList.size(); i++) {
            if (i < mGameList.size() && mGameList.get(i) != null) {
                mGameViewList.get(i).setVisibility(View.VISIBLE);
                mGameViewList.get(i).setTag(mGameList.get(i));
                final int index = i;
                // index is copied into a final local so the click lambda launches the option for
                // this slot.
                mGameViewList.get(i).setOnClickListener(v -> mGameList.get(index).launch(getActivity()));
                if (mGameViewList.get(i) instanceof TextView) {
                    TextView v = (TextView) mGameViewList.get(i);
                    // A TextView entrance keeps its text and gets the option title on a new line;
                    // an ImageView gets the option icon.
                    v.setText(v.getText() + "\n" + getActivity().getString(mGameList.get(i).titleRes));
                } else if (mGameViewList.get(i) instanceof ImageView)
                    ((ImageView) mGameViewList.get(i)).setImageResource(mGameList.get(i).iconRes);
            } else {
                mGameViewList.get(i).setVisibility(View.INVISIBLE);
                // A null tag marks the slot as empty; updateGameEntrances and reportShow read the
                // tag for this.
                mGameViewList.get(i).setTag(null);
            }
        }
    }


    private void initViewModels() {
        // Both view models are scoped to the activity, while the observers are bound to the view
        // lifecycle, so they stop when the view is destroyed.
        mScratcherViewModel = new ViewModelProvider(getActivity()).get(ScratcherViewModel.class);
        //初始化数据
        mScratcherViewModel.getScratchLiveData().observe(getViewLifecycleOwner(), scratchBeans -> {
            if (scratchBeans == null) {
                // A null list becomes an empty one so getScratchBean and markCardRemoved can
                // iterate it; every delivery hides the network error and picks the card again.
                mScratchList = new ArrayList<>();
            } else {
                mScratchList = scratchBeans;
            }
            hideNetworkError();
            updateScratchCard();
        });

        //刷新倒计时，小于0时重新请求
        mScratcherViewModel.getRefreshTime().observe(getViewLifecycleOwner(), time -> {
            if (time < 0) {
                // A negative time posts event 9 instead of updating the countdown.
                EventBus.getDefault().post(new EventMessage(9));
            } else {
                // Stored so that widgets built later in replaceScratchCard start from the same
                // countdown.
                refreshTime = time;
                updatePlaceHolder(refreshTime);
                if (mScratchView != null) {
                    mScratchView.setCountDown(refreshTime);
                }
            }
        });

        mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        // Both the cash and coin values are ignored; either change refills the account bar with
        // the same key.
        mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), showCash ->
                mAccountViewHolder.fillData("mw_p_frag_scratch"));
        mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), showGold ->
                mAccountViewHolder.fillData("mw_p_frag_scratch"));
    }

    private boolean isShowResultPage(FloatRewardBean floatRewardBean, ScratcherCardsInfo.ScratcherDetailBean currentScratchItem) {
        //按奖励类型比较阈值
        if (currentScratchItem.isValidUrlList() && currentScratchItem.rewardType == 2) {
            // The 0.0001f margin lets a float reward that should equal the threshold still count as
            // a hit after rounding. For example, with a threshold of 0.5, a reward of 0.49995 passes.
            return floatRewardBean.rewardNums >= GameConfig.getScratchCashThreshold() - 0.0001f;
        } else {
            return floatRewardBean.rewardNums >= GameConfig.getScratchCoinThreshold();
        }
    }


    private void markCardRemoved(int cardId) {
        // Negative ids are ignored, and a matching card is marked done only if it is also the
        // current card; the check reads mCurrentScratchItem.cardId, so it expects a current card
        // whenever the id is found in the list.
        if (cardId < 0) return;
        ScratcherCardsInfo.ScratcherDetailBean bean = null;
        for (int i = 0; i < mScratchList.size(); i++) {
            if (mScratchList.get(i).cardId == cardId) {
                bean = mScratchList.get(i);
                break;
            }
        }
        if (bean != null && bean.cardId == mCurrentScratchItem.cardId) {
            bean.state = 1;
            mCurrentScratchItem.state = 1;
        }
    }


    /**
     * Refreshes the existing widget when the card id is unchanged; otherwise a new widget is
     * filled, added over mContents and faded in while the old one fades out.
     */
    private void replaceScratchCard(final ScratcherCardsInfo.ScratcherDetailBean newScratch) {
        View fadeOutView = mScratchView;

        if (mCurrentScratchItem != null && mCurrentScratchItem.cardId == newScratch.cardId) {
            if (mScratchView != null) {
                mScratchView.fillData(mCurrentScratchItem);
                mScratchView.setCountDown(refreshTime);
            }
        } else {
            ScratcherWidget fadeInView = new ScratcherWidget(getActivity());
            fadeInView.setVisibility(View.INVISIBLE);
            fadeInView.fillData(newScratch);
            fadeInView.setCountDown(refreshTime);
            // The progress text is formatted with revealed + 1 and the list size; a card with
            // revealed 2 in a list of 5 gives 3 and 5.
            fadeInView.setProgress(getString(R.string.fu, newScratch.revealed + 1, mScratchList.size()));
            mContents.addView(fadeInView, new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (fadeOutView != null) {
                // Keeps the old widget drawn above the new one while its disappear animation runs.
                fadeOutView.bringToFront();
                mScratchView.startDisappearAnim();
            }
            fadeInView.setVisibility(View.VISIBLE);
            fadeInView.startAppearAnim();
            mScratchView = fadeInView;
            mCurrentScratchItem = newScratch;
            isLockCard = mCurrentScratchItem.lockType == 2;
        }
    }

    private void reportShow() {
        // The egg banner is tracked at most once per call, and only if a visible entrance holds an
        // EggOption; the scratch show event is logged every time.
        for (View entrance : mGameViewList) {
            if (entrance.getTag() instanceof GameOption.EggOption && entrance.getVisibility() == View.VISIBLE) {
                EggTracker.trackEggBannerShow();
                break;
            }
        }
        ScratcherLogger.logScratchShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowEggToRaffleGuide) {
            if (getActivity() != null && GameConfig.isRaffleEnabled()) {
                RewardAnimations.playCoinFlight((HomeActivity) getActivity());
            }
            // Cleared after one resume whether or not the animation played, so event 25 triggers
            // it once.
            isShowEggToRaffleGuide = false;
        }
        // The show is reported only while the card area is visible, not during cooldown or a
        // network error.
        if (mContents.getVisibility() == View.VISIBLE) {
            reportShow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The widget is released with the view and forgotten with its card, so the next view's
        // card list builds a new widget in replaceScratchCard.
        if (mScratchView != null) {
            mScratchView.release();
        }
        mScratchView = null;
        mCurrentScratchItem = null;
    }

    private void showAwardCompleteView() {
        // INVISIBLE rather than GONE, so a later hideNetworkError does not count this as a fresh
        // show.
        mContents.setVisibility(View.INVISIBLE);
        mPlaceHolder.setVisibility(View.VISIBLE);
        updatePlaceHolder(refreshTime);
        ScratcherLogger.logCoolDownShow();
    }

    private void showNetworkError() {
        // Forgetting the card and detaching the widget makes the next list delivery build a new
        // widget through replaceScratchCard.
        mCurrentScratchItem = null;
        if (mScratchView != null && mScratchView.getParent() != null) {
            ((ViewGroup) mScratchView.getParent()).removeView(mScratchView);
            mScratchView = null;
        }
        mContents.setVisibility(View.INVISIBLE);
        mPlaceHolder.setVisibility(View.INVISIBLE);
        mAwardBar.setVisibility(View.GONE);
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
        // Runs after the network placeholder is made visible, so every game entrance ends up
        // hidden.
        updateGameEntrances();
    }

    private void hideNetworkError() {

        // reportShow runs only when the card area was GONE before this call.
        if (mContents.getVisibility() == View.GONE) {
            reportShow();
        }
        mContents.setVisibility(View.VISIBLE);
        mAwardBar.setVisibility(View.VISIBLE);
        // The network placeholder is hidden before updateGameEntrances, so entrances are restored
        // according to their tags.
        mNetworkPlaceholder.setVisibility(View.GONE);
        updateGameEntrances();
    }

    private void updateGameEntrances() {
        // While the network placeholder is shown every entrance is hidden; otherwise an entrance
        // is visible exactly when its tag holds an option.
        if (mNetworkPlaceholder != null && mNetworkPlaceholder.getVisibility() == View.VISIBLE)
            for (int i = 0; i < mGameViewList.size(); i++) {
                mGameViewList.get(i).setVisibility(View.INVISIBLE);
            }
        else {
            for (int i = 0; i < mGameViewList.size(); i++) {
                if (mGameViewList.get(i).getTag() == null) {
                    mGameViewList.get(i).setVisibility(View.INVISIBLE);
                } else {
                    mGameViewList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hidePlaceholder() {
        mContents.setVisibility(View.VISIBLE);
        mPlaceHolder.setVisibility(View.GONE);
    }

    private void updatePlaceHolder(final long time) {
        if (mClockDownWidget.getVisibility() == View.VISIBLE) {
            // Milliseconds become whole seconds by integer division, so 90500 ms shows 90; nothing
            // is updated while the clock widget is not visible.
            long seconds = time / 1000;
            mClockDownWidget.setTimeInSeconds(seconds);
        }
    }

    private void updateScratchCard() {
        // Called on every list delivery: with no open card the cooldown view is shown, otherwise
        // the placeholder is hidden and the card is shown.
        ScratcherCardsInfo.ScratcherDetailBean newScratchBean = getScratchBean();
        if (newScratchBean == null) {
            showAwardCompleteView();
        } else {
            hidePlaceholder();
            replaceScratchCard(newScratchBean);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two ad slots are preloaded each time the view is created.
        AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_8).preloadAd();
        AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_SPLASH).preloadAd();
    }
}
