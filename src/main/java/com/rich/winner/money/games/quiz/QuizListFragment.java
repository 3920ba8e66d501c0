/*
 * Shows a scrollable quiz home list made of one account header row, an optional lottery row, and
 * one row per quiz package that still has unanswered questions. Activity-scoped ViewModels publish
 * LiveData; the quiz observer filters packages into mQuestionList, and the adapter's
 * updateQuestionList copies the unfinished ones into its own mList. Answered cards arrive as
 * EventBus events and are removed in onResume, while placeholder views switch between a countdown,
 * an award-claim button and a cleared message based on local completion checks and server award
 * queries. Guide overlays are added on top of mContainer and removed by timers, taps, the back key
 * or events.
 */
package com.rich.winner.money.games.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdLogger;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.AccountViewHolder;
import com.rich.winner.money.games.AccountViewModel;
import com.rich.winner.money.games.BaseLoadingFragment;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.lottery.LotteryRepository;
import com.rich.winner.money.games.lottery.LotteryViewModel;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.http.bean.FloatRewardBean;
import com.rich.winner.money.http.bean.LottoRecordBean;
import com.rich.winner.money.http.bean.QuizPackageDetailBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuizListFragment extends BaseLoadingFragment {
    public static final String TAG = QuizListFragment.class.getSimpleName();
    /**
     * Delay passed to ThreadHelper.postToMainDelayed before the coin and cash guide overlays
     * remove themselves.
     */
    public static final int GUIDE_BUBBLE_HIDE_DELAY = 3000;
    /**
     * Decides whether the adapter inserts the lottery row at position 1 and shifts every question
     * row down by one. Only updateLottoView writes it, and when neither of its conditions holds
     * the previous value is kept.
     */
    boolean shouldShowLottery = false;
    AccountViewModel mCashCoinViewModel;
    LotteryViewModel mLotteryViewModel;
    QuizViewModel mQuizViewModel;
    /**
     * Cached result of the isAwardReceived(4) query, or true after a successful claim; it stops
     * checkTodayQuizClear and updateViewHolders from asking again.
     */
    boolean isFinishQuizAwards = false;
    /**
     * Same caching for the isAwardReceived(5) query used by checkAllGameClear; set true after
     * receiveAllGameAward succeeds.
     */
    boolean isFinishAllGameAwards = false;

    private RecyclerView mRecyclerView;
    private ConstraintLayout mContainer;
    private LinearLayoutManager mLinearLayoutManager;
    private View mPlaceHolder;
    private View mPlaceHolderAward;
    private TextView mPlaceHolderCountDown;
    private View mContents;
    private View mNetworkPlaceholder;
    private View mSpecialAwardButton;
    private TextView mSpecialAwardText;
    /**
     * Last coin value seen by the coin observer; it is still 0 when the first positive value
     * arrives, which is when the coin guide may show.
     */
    private long coin;
    /**
     * Last cash value seen by the cash observer, used the same way as coin to gate the first cash
     * guide.
     */
    private float cash;

    /**
     * -1 means no answered card is pending.
     */
    private int answeredQuizCardId = -1;
    /**
     * Number of event-3 messages since the last onResume, counted for any card id; handed to
     * removeItem as the new answers, then reset to 0.
     */
    private int answeredQuizCount = 0;

    /**
     * Last non-negative time from the refresh LiveData, kept so later placeholder updates can
     * redraw the countdown.
     */
    private long refreshTime;
    /**
     * Source list for the adapter; the quiz observer may clear it in place, replace it with a new
     * list, or point it at the list delivered by LiveData.
     */
    List<QuizPackageDetailBean> mQuestionList = new ArrayList<>();
    QuestionPageAdapter mAdapter;

    /**
     * Set true when the all-game award button is shown and reset when the network error view
     * appears.
     */
    private boolean mIsAllGameClearReported = false;
    private View mQuestionGuideView;
    private View mFirstQuestionGuide;
    private View mFirstQuestionGuideNext;
    private View mCoinGuideView;
    private View mCashGuideView;
    private View mCashProgressGuideView;
    /**
     * cardIndex values already tracked as shown; onPause clears it, so each resume reports the
     * visible cards again.
     */
    private Set<Integer> mQuizReportSet = new HashSet<>();
    /**
     * Last lottery record that passed LotteryViewHolder.shouldReport; later binds are compared
     * against it.
     */
    LottoRecordBean mLastReportLotto;
    /**
     * One-shot listener: on the first scroll callback it detaches itself and hides the cash
     * progress bubble. showCashProgressBubbleView attaches it after a delay.
     */
    RecyclerView.OnScrollListener mRecyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mRecyclerView.removeOnScrollListener(mRecyclerViewScrollListener);
            hideCashProgressGuideView();
        }
    };

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.bp, container, false);
    }

    /**
     * Consumes the back key to close one overlay at a time, checking coin guide, cash guide and
     * cash progress bubble in that order. Returns false when none is visible so the caller handles
     * the key; the question guide overlay is not checked here.
     */
    @Override
    public boolean handleBackPressed() {
        if (null != mCoinGuideView && mCoinGuideView.getVisibility() == View.VISIBLE) {
            hideCoinGuideView();
            return true;
        }
        if (null != mCashGuideView && mCashGuideView.getVisibility() == View.VISIBLE) {
            hideCashGuideView();
            return true;
        }
        if (null != mCashProgressGuideView && mCashProgressGuideView.getVisibility() == View.VISIBLE) {
            hideCashProgressGuideView();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModels();
        mContainer = findViewById(R.id.m4);
        mContents = findViewById(R.id.qg);
        mContents.setVisibility(View.GONE);
        mNetworkPlaceholder = findViewById(R.id.pc);
        // The retry button returns early when AppUtils.warnIfOffline returns true. Otherwise it
        // posts event code 1.
        mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(v -> {
            if (AppUtils.warnIfOffline(getActivity())) {
                return;
            }
            EventBus.getDefault().post(new EventMessage(1));
        });
        mRecyclerView = findViewById(R.id.gz);
        mPlaceHolderAward = findViewById(R.id.qm);
        mSpecialAwardText = mPlaceHolderAward.findViewById(R.id.uc);
        mSpecialAwardButton = mPlaceHolderAward.findViewById(R.id.ub);
        mPlaceHolder = findViewById(R.id.qn);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Card impressions are reported once scrolling settles, not on every scroll frame.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportQuizCardShow();
                }
            }
        });

        mAdapter = new QuestionPageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Both placeholders start hidden; updateViewHolders and the award methods show them later.
        hidePlaceholder();
        mPlaceHolderCountDown = mPlaceHolder.findViewById(R.id.qo);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Sets the removal animation duration used when removeItem drops a finished card.
        itemAnimator.setRemoveDuration(500);
        mRecyclerView.setItemAnimator(itemAnimator);
        // Loads the ad slot ahead of time; enterQuestionPage later shows an ad from the same slot
        // for locked cards.
        AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_BASE).preloadAd();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Resets impression tracking so cards count as shown again after the next resume.
        mQuizReportSet.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Offers the question guide again on resume, but only while the list content is visible;
        // showQuestionGuide returns early when a guide is already attached.
        if (mQuestionList != null && mQuestionList.size() > 0 && mNetworkPlaceholder.getVisibility() != View.VISIBLE) {
            showQuestionGuide(mQuestionList.get(0));
        }

        // Handles a card answered while the fragment was paused. It finds the bean by cardIndex in
        // mQuestionList and lets removeItem add the new answers and drop the card when it is full.
        // For example, two event-3 messages for card 7 give answeredQuizCardId 7 and
        // answeredQuizCount 2.
        if (answeredQuizCardId >= 0) {
            QuizPackageDetailBean removedQuizBean = null;
            for (int j = 0; j < mQuestionList.size(); j++) {
                if (mQuestionList.get(j).cardIndex == answeredQuizCardId) {
                    removedQuizBean = mQuestionList.get(j);
                    break;
                }
            }
            if (removedQuizBean != null) {
                mAdapter.removeItem(removedQuizBean, answeredQuizCount);
            }
            answeredQuizCardId = -1;
            answeredQuizCount = 0;
        }
        // The list-show event and card impressions are tracked only when the list is on screen,
        // not while the network error view is up.
        if (mContents.getVisibility() == View.VISIBLE) {
            QuizEventTracker.trackQuizListShow();
            reportQuizCardShow();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(EventMessage event) {
        if (0 == event.code) {
            showNetworkError();
        } else if (3 == event.code) {
            answeredQuizCardId = event.extra;
            answeredQuizCount++;
        } else if (5 == event.code) {
            hideCashGuideView();
            hideCoinGuideView();
        } else if (6 == event.code) {
            checkAllGameClear();
        } else if (1 == event.code) {

        } else if (27 == event.code) {
            showCashProgressBubbleView();
        }
    }

    /**
     * All ViewModels come from the activity's ViewModelProvider, so they are shared with other
     * fragments of the same activity. Observers are bound to the view lifecycle and stop when the
     * view is destroyed.
     */
    private void initViewModels() {
        mLotteryViewModel = new ViewModelProvider(getActivity()).get(LotteryViewModel.class);
        mLotteryViewModel.getLotteriesLiveData().observe(getViewLifecycleOwner(), lottoRecordBeans -> {
            // The update is ignored while no cover lottery exists, because the lottery row has
            // nothing to bind.
            LottoRecordBean coverLotteryBean = mLotteryViewModel.getCoverLottery();
            if (coverLotteryBean == null) {
                return;
            }
            // Rebinds every row when the cover lottery has numbers but hasLottery() is false, so
            // the lottery countdown text is refreshed.
            if (coverLotteryBean.hasNumbers() && !coverLotteryBean.hasLottery()) {
                mAdapter.notifyDataSetChanged();
            }
            if (AppUtils.isAllConditionsMet()) {
                updateViewHolders();
            }
        });
        mQuizViewModel = new ViewModelProvider(getActivity()).get(QuizViewModel.class);
        mQuizViewModel.getQuizLiveData().observe(getViewLifecycleOwner(), new Observer<List<QuizPackageDetailBean>>() {
            @Override
            public void onChanged(List<QuizPackageDetailBean> quizPackageDetailBeans) {
                // With the game open, only packages with lockType 1 and rewardType 1 are kept;
                // input [(1,1), (2,1), (1,2)] keeps just the first. Empty or null input is stored
                // directly, with null replaced by a new empty list.
                if (GameConfig.isGameOpen()) {
                    if (mQuestionList == null) {
                        mQuestionList = new ArrayList<>();
                    } else {
                        mQuestionList.clear();
                    }
                    if (quizPackageDetailBeans != null && quizPackageDetailBeans.size() > 0) {
                        for (int i = 0; i < quizPackageDetailBeans.size(); i++) {
                            if (quizPackageDetailBeans.get(i).lockType == 1 && quizPackageDetailBeans.get(i).rewardType == 1) {
                                mQuestionList.add(quizPackageDetailBeans.get(i));
                            }
                        }
                    } else {
                        if (quizPackageDetailBeans == null) {
                            mQuestionList = new ArrayList<>();
                        } else {
                            mQuestionList = quizPackageDetailBeans;
                        }
                    }
                } else {
                    if (quizPackageDetailBeans == null) {
                        mQuestionList = new ArrayList<>();
                    } else {
                        mQuestionList = quizPackageDetailBeans;
                    }
                }

                // The UI work is posted to the main thread with a delay of 100 when the list is
                // empty and 0 otherwise. isQuestionClear must be set before updateQuestionList,
                // because updateViewHolders reads it.
                ThreadHelper.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideNetworkError();
                        if (mQuestionList.size() == 0) {
                            mQuizViewModel.isQuestionClear = true;
                        } else {
                            mQuizViewModel.isQuestionClear = false;
                        }
                        mAdapter.updateQuestionList();

                        if (mQuestionList != null && mQuestionList.size() > 0) {
                            showQuestionGuide(mQuestionList.get(0));
                        }
                    }
                }, mQuestionList.size() == 0 ? 100 : 0);
            }
        });
        // A negative refresh time posts event code 1 instead of updating the countdown; any other
        // value is stored and shown.
        mQuizViewModel.getRefreshTime().observe(getViewLifecycleOwner(), time -> {
            if (time < 0) {
                EventBus.getDefault().post(new EventMessage(1));
            } else {
                refreshTime = time;
                updatePlaceHolder(refreshTime);
            }
        });

        mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), value -> {
            // The first positive cash value marks the persisted flag, so the cash guide can appear
            // only once, and only if the last cash seen was 0.
            if (value > 0 && !GamePrefs.isFlagSet("mwk_b_gc")) {
                GamePrefs.markFlag("mwk_b_gc");
                if (cash == 0) {
                    showCashGuideView();
                }
            }

            // The value is read back from the LiveData rather than the lambda argument; a
            // non-negative value triggers a full rebind of all rows.
            cash = mCashCoinViewModel.getShowCashLiveData().getValue();
            if (null != mAdapter && cash >= 0) {
                mAdapter.notifyDataSetChanged();
            }
        });
        mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), value -> {
            // Same one-time guide logic for coins, keyed by a separate flag.
            if (value > 0 && !GamePrefs.isFlagSet("mwk_b_gco")) {
                GamePrefs.markFlag("mwk_b_gco");
                if (coin == 0) {
                    showCoinGuideView();
                }
            }
            coin = mCashCoinViewModel.getShowCoinLiveData().getValue();
            // Coins can change whether the lottery row is shown, so lottery visibility is
            // recomputed after each update.
            updateLottoView();
        });

        // Changes in the free-left count rebind the rows and refresh the placeholders once
        // AppUtils.isAllConditionsMet holds.
        GameState.getInstance().getFreeLeftCountLive().observe(getViewLifecycleOwner(), count -> {
            if (AppUtils.isAllConditionsMet()) {
                mAdapter.notifyDataSetChanged();
                updateViewHolders();
            }
        });

    }

    /**
     * Picks the placeholder state. With no questions left it shows the cleared view and checks the
     * all-game award. When the quiz is completed and questions remain, it shows the completed
     * countdown if the quiz award is already claimed, or otherwise asks the server. In every other
     * case both placeholders are hidden.
     */
    private void updateViewHolders() {
        if (mQuizViewModel.isQuestionClear) {
            showAllQuizClearView();
            checkAllGameClear();
        } else {
            if (AppUtils.isQuizCompleted() && mQuestionList.size() > 0) {
                if (isFinishQuizAwards) {
                    showAwardCompleteView();
                    checkAllGameClear();
                } else {
                    checkTodayQuizClear();
                }
            } else {
                hidePlaceholder();
            }
        }
    }

    /**
     * The row is turned on by a lottery flag or enough coins, for example 500 coins against a cost
     * of 300 with "lotto" allowed. It is forced off while in a quiz or when "scratch" usage is not
     * allowed, and the second check wins.
     */
    private void updateLottoView() {
        if ((GamePrefs.isLottery() || coin >= GameConfig.getLottoCost()) && GameConfig.isTypeAllowed("lotto")) {
            shouldShowLottery = true;
        }
        if (GamePrefs.isInQuiz() || !GamePrefs.isUsageAllowed("scratch")) {
            shouldShowLottery = false;
        }
        if (null != mAdapter && coin >= 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void hidePlaceholder() {
        mPlaceHolder.setVisibility(View.GONE);
        mPlaceHolderAward.setVisibility(View.GONE);
    }

    /**
     * When questions are clear it shows a fixed string; otherwise it splits milliseconds into
     * zero-padded hours and minutes. For example, 9,000,000 gives 2 hours and a remainder of
     * 1,800,000, or 30 minutes, shown as "02" and "30". Hours are not capped, so 30 hours stays
     * "30".
     */
    private void updatePlaceHolder(long refreshTime) {
        if (mQuizViewModel.isQuestionClear) {
            mPlaceHolderCountDown.setText(R.string.ek);
        } else {
            long hours = refreshTime / (60 * 60 * 1000);
            long minutes = refreshTime % (1 * 60 * 60 * 1000) / (60 * 1000);
            mPlaceHolderCountDown.setText(getString(R.string.cr, hours < 10 ? "0" + hours : hours, minutes < 10 ? "0" + minutes : minutes));
        }
    }

    /**
     * Safe to call repeatedly: the field is nulled after removal, so the delayed hide and the back
     * key do not remove the view twice.
     */
    private void hideCoinGuideView() {
        if (mCoinGuideView != null) {
            mContainer.removeView(mCoinGuideView);
            mCoinGuideView = null;
        }
    }

    public void hideCashGuideView() {
        if (mCashGuideView != null) {
            mContainer.removeView(mCashGuideView);
            mCashGuideView = null;
        }
    }

    /**
     * Removes the bubble only while it is attached; if it is not, the field keeps its reference
     * and a later call tries again.
     */
    public synchronized void hideCashProgressGuideView() {
        if (mCashProgressGuideView != null && mCashProgressGuideView.getParent() != null && mCashProgressGuideView.isAttachedToWindow()) {
            mContainer.removeView(mCashProgressGuideView);
            mCashProgressGuideView = null;
        }
    }

    /**
     * Shows the countdown placeholder with the fixed cleared text instead of a time, and hides the
     * award button.
     */
    private void showAllQuizClearView() {
        GamePrefs.getToken();
        mPlaceHolder.setVisibility(View.VISIBLE);
        mPlaceHolderAward.setVisibility(View.GONE);
        mPlaceHolderCountDown.setText(R.string.ek);
    }

    /**
     * The all-game award path of showQuizAwardView, whose button claims through
     * receiveAllGameAward.
     */
    private void showAllGameClearAwardView() {
        showQuizAwardView(false);
    }

    /**
     * Sets the persisted flag before removing the overlay, whichever guide button was tapped.
     */
    private void removeQuizGuideView() {
        GamePrefs.markFlag("mwk_b_gqe");
        if (mQuestionGuideView != null) {
            mContainer.removeView(mQuestionGuideView);
            mQuestionGuideView = null;
        }
    }

    /**
     * Walks the visible adapter positions, skips the header and lottery rows, maps each question
     * row to its mList index, and tracks each cardIndex once per resume. With the lottery row
     * shown and positions 0 to 3 visible, positions 2 and 3 map to indices 0 and 1.
     */
    private void reportQuizCardShow() {
        if (null == mQuestionList || mQuestionList.isEmpty()) {
            return;
        }
        if (null == mLinearLayoutManager) {
            return;
        }
        // Any exception ends the walk silently, such as mList.get failing when mList is empty and
        // the index clamp returns -1.
        try {
            int firstVisibleItemIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemIndex = mLinearLayoutManager.findLastVisibleItemPosition();
            if (firstVisibleItemIndex < 0 || lastVisibleItemIndex < firstVisibleItemIndex) {
                return;
            }
            int index = firstVisibleItemIndex;
            while (index <= lastVisibleItemIndex) {
                if (mAdapter.getItemViewType(index) != QuestionPageAdapter.ITEM_TYPE_QUESTION) {
                    index++;
                    continue;
                }
                int quizIndex = mAdapter.getQuestionIndexByPosition(index);
                QuizPackageDetailBean quizBean = mAdapter.mList.get(quizIndex);
                if (!mQuizReportSet.contains(quizBean.cardIndex)) {
                    QuizEventTracker.trackCardShow(quizBean.lockType);
                    mQuizReportSet.add(quizBean.cardIndex);
                }
                index++;
            }
        } catch (Exception ignore) {
            // IGNORE
        }
    }

    /**
     * The list-show event is tracked only on the change from hidden to visible, so repeated calls
     * do not count twice.
     */
    private void hideNetworkError() {
        if (mContents.getVisibility() == View.GONE) {
            QuizEventTracker.trackQuizListShow();
        }
        mContents.setVisibility(View.VISIBLE);
        mNetworkPlaceholder.setVisibility(View.GONE);
        reportQuizCardShow();
    }

    /**
     * Hides the list, shows the retry view, drops the question guide and clears the all-game
     * report flag.
     */
    private void showNetworkError() {
        mContents.setVisibility(View.GONE);
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
        if (mQuestionGuideView != null) {
            mContainer.removeView(mQuestionGuideView);
            mQuestionGuideView = null;
        }
        mIsAllGameClearReported = false;
    }

    /**
     * Shows the countdown placeholder with the stored refresh time and hides the award button.
     */
    private void showAwardCompleteView() {
        mPlaceHolder.setVisibility(View.VISIBLE);
        mPlaceHolderAward.setVisibility(View.GONE);
        updatePlaceHolder(refreshTime);
    }

    /**
     * today true shows the quiz award button, which claims through receiveQuizAward; false shows
     * the all-game award button, which claims through receiveAllGameAward. Each call replaces the
     * button's click listener, and both listeners skip the request when offline.
     */
    private void showQuizAwardView(boolean today) {
        if (!today && !mIsAllGameClearReported) {
            mIsAllGameClearReported = true;
        }
        mPlaceHolder.setVisibility(View.GONE);
        mPlaceHolderAward.setVisibility(View.VISIBLE);
        if (today) {
            mSpecialAwardText.setText(R.string.b7);
            mSpecialAwardButton.setOnClickListener(v -> {
                if (AppUtils.warnIfOffline(getActivity())) {
                    return;
                }
                receiveQuizAward();
            });
        } else {
            mSpecialAwardText.setText(R.string.b6);
            mSpecialAwardButton.setOnClickListener(v -> {
                if (AppUtils.warnIfOffline(getActivity())) {
                    return;
                }
                receiveAllGameAward();
            });
        }
    }

    /**
     * Claims the all-game award. The result is applied to GameState before the isAdded check, so
     * balances update even after the fragment detaches. A 403 MoneyWinnerException also posts
     * event code 1 before the generic error handling.
     */
    private void receiveAllGameAward() {
        showLoading();
        ApiRequest.enqueue(ApiRequest.getService().receiveAward(5, 8, null, null), new ResultCallback<FloatRewardBean>() {
            @Override
            public void onSuccess(@Nullable FloatRewardBean output) {
                hideLoading();
                GameState.getInstance().applyResult(output);
                // The views are left alone if the fragment is no longer attached by the time the
                // response arrives.
                if (!isAdded()) {
                    return;
                }
                isFinishAllGameAwards = true;
                showAwardCompleteView();
                updatePlaceHolder(refreshTime);
            }

            @Override
            public void onError(@Nullable Throwable t) {
                if (t != null && t instanceof MoneyWinnerException && ((MoneyWinnerException) t).code == 403) {
                    EventBus.getDefault().post(new EventMessage(1));
                }
                AppUtils.handleError(getActivity(), t);
                hideLoading();
            }
        });
    }


    /**
     * Asks the server whether the quiz award was received. false shows the claim button; true, or
     * any error, shows the completed countdown and moves on to the all-game check.
     */
    private void checkTodayQuizClear() {
        showLoading();
        if (AppUtils.isQuizCompleted() && !isFinishQuizAwards) {
            ApiRequest.enqueue(ApiRequest.getService().isAwardReceived(4), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(@Nullable Boolean result) {
                    hideLoading();
                    // The views are left alone if the fragment is no longer attached by then.
                    if (!isAdded()) {
                        return;
                    }
                    // The server answer is cached, so a true result stops later
                    // checkTodayQuizClear calls from reaching the request.
                    isFinishQuizAwards = result;
                    if (!result) {
                        showQuizAwardView(true);
                    } else {
                        showAwardCompleteView();
                        checkAllGameClear();
                    }
                }

                @Override
                public void onError(@Nullable Throwable t) {
                    hideLoading();
                    if (!isAdded()) {
                        return;
                    }
                    showAwardCompleteView();
                    checkAllGameClear();
                }
            });
        }
    }

    /**
     * Claims the quiz award. Unlike receiveAllGameAward, the result is applied only while the
     * fragment is attached. Success marks the award finished, shows the countdown and chains into
     * the all-game check.
     */
    private void receiveQuizAward() {
        showLoading();
        ApiRequest.enqueue(ApiRequest.getService().receiveAward(4, 7, null, null), new ResultCallback<FloatRewardBean>() {
            @Override
            public void onSuccess(@Nullable FloatRewardBean output) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                GameState.getInstance().applyResult(output);
                isFinishQuizAwards = true;
                showAwardCompleteView();
                checkAllGameClear();
                updatePlaceHolder(refreshTime);
            }

            @Override
            public void onError(@Nullable Throwable t) {
                if (t != null && t instanceof MoneyWinnerException && ((MoneyWinnerException) t).code == 403) {
                    EventBus.getDefault().post(new EventMessage(1));
                }
                AppUtils.handleError(getActivity(), t);
                hideLoading();
            }
        });
    }

    /**
     * Queries the all-game award only when all conditions are met and it is not yet known to be
     * finished. An unclaimed award shows the claim button. Errors change nothing, and no loading
     * indicator is shown.
     */
    private void checkAllGameClear() {
        if (AppUtils.isAllConditionsMet() && !isFinishAllGameAwards) {
            ApiRequest.enqueue(ApiRequest.getService().isAwardReceived(5), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(@Nullable Boolean finished) {
                    isFinishAllGameAwards = finished;
                    if (!finished) {
                        showAllGameClearAwardView();
                    }
                }

                @Override
                public void onError(@Nullable Throwable t) {
                }
            });
        }
    }

    /**
     * Shows the first-question guide only with a live activity, no pending new-user coins on
     * HomeActivity, the quiz state set, and no guide already attached.
     */
    private void showQuestionGuide(QuizPackageDetailBean questionBean) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).newUserCoins > 0) {
            return;
        }
        if (!GamePrefs.isInQuiz()) {
            return;
        }
        if (mQuestionGuideView != null) {
            return;
        }
        mQuestionGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.bm, null);
        mFirstQuestionGuide = mQuestionGuideView.findViewById(R.id.qi);
        mFirstQuestionGuideNext = mQuestionGuideView.findViewById(R.id.ql);
        // The -1 width and height are MATCH_PARENT, so the overlay covers the whole container.
        mContainer.addView(mQuestionGuideView, -1, new ConstraintLayout.LayoutParams(-1, -1));

        mRecyclerView.scrollToPosition(0);


        // A standalone holder is bound to the guide's card view, so tapping the guide runs the
        // same entry flow as tapping the first list row.
        QuestionItemViewHolder guideViewHolder = new QuestionItemViewHolder(mFirstQuestionGuide);
        guideViewHolder.bindQuestion(questionBean);
        // The empty listener consumes taps on the overlay, so rows beneath it cannot be clicked
        // while the guide is up.
        mQuestionGuideView.setOnClickListener(v -> {
        });
        mFirstQuestionGuide.setOnClickListener(v -> {
            guideViewHolder.enterQuestionPage();
            removeQuizGuideView();
        });
        mFirstQuestionGuideNext.setOnClickListener(v -> {
            guideViewHolder.enterQuestionPage();
            removeQuizGuideView();
        });
    }

    /**
     * Adds a full-size coin guide overlay, scrolls to the header row and removes the overlay after
     * GUIDE_BUBBLE_HIDE_DELAY.
     */
    private void showCoinGuideView() {
        mCoinGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.bk, null);
        mContainer.addView(mCoinGuideView, -1, new ConstraintLayout.LayoutParams(-1, -1));
        mRecyclerView.scrollToPosition(0);

        ThreadHelper.postToMainDelayed(() -> {
            hideCoinGuideView();
        }, GUIDE_BUBBLE_HIDE_DELAY);
    }

    /**
     * Same as the coin guide, but for the cash guide layout and field.
     */
    private void showCashGuideView() {
        mCashGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.bj, null);
        mContainer.addView(mCashGuideView, -1, new ConstraintLayout.LayoutParams(-1, -1));
        mRecyclerView.scrollToPosition(0);

        ThreadHelper.postToMainDelayed(() -> {
            hideCashGuideView();
        }, GUIDE_BUBBLE_HIDE_DELAY);
    }

    /**
     * Replaces any existing bubble, scrolls to the top and shows the cash balance as a percentage
     * from AppUtils.toPercent.
     */
    public void showCashProgressBubbleView() {
        hideCashProgressGuideView();
        mRecyclerView.scrollToPosition(0);
        int progressValue = AppUtils.toPercent(GameState.getInstance().getCashBalance());
        mCashProgressGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.b9, null);
        mContainer.addView(mCashProgressGuideView, -1, new ConstraintLayout.LayoutParams(-1, -1));
        TextView progressText = mCashProgressGuideView.findViewById(R.id.cw);
        progressText.setText(getString(R.string.h6, progressValue));

        // The dismiss-on-scroll listener is attached only after this delay, so only scrolls after
        // it close the bubble.
        ThreadHelper.postToMainDelayed(() -> {
            mRecyclerView.addOnScrollListener(mRecyclerViewScrollListener);
        }, 500);

        // Removes the listener and the bubble after the longer delay if no scroll has done so
        // already.
        ThreadHelper.postToMainDelayed(() -> {
            mRecyclerView.removeOnScrollListener(mRecyclerViewScrollListener);
            hideCashProgressGuideView();
        }, 5000);
    }

    /**
     * Positions are laid out as 0 for the account header, 1 for the lottery row when
     * shouldShowLottery is set, and question rows after that. The adapter shows its own filtered
     * mList, not mQuestionList.
     */
    public class QuestionPageAdapter extends RecyclerView.Adapter {
        private static final int ITEM_TYPE_CASH_COIN = 0;
        private static final int ITEM_TYPE_LOTTERY = 1;
        private static final int ITEM_TYPE_QUESTION = 2;
        private List<QuizPackageDetailBean> mList = new ArrayList<>();

        @Override
        public int getItemCount() {
            // Header plus optional lottery plus questions; three questions with the lottery shown
            // give 5 rows.
            return (shouldShowLottery ? 1 : 0) + 1 + mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_TYPE_CASH_COIN;
            }
            if (position == 1 && shouldShowLottery) {
                return ITEM_TYPE_LOTTERY;
            }
            return ITEM_TYPE_QUESTION;
        }

        /**
         * Reverses the row offset and clamps to the list, so out-of-range positions map to the
         * first or last question. With an empty list the upper clamp returns -1.
         */
        public int getQuestionIndexByPosition(int position) {
            int index = position - 1 - (shouldShowLottery ? 1 : 0);
            if (index < 0) {
                index = 0;
            }
            if (index >= mList.size()) {
                index = mList.size() - 1;
            }
            return index;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Rows are dispatched by holder class. A lottery row with no cover lottery is hidden
            // but still takes its adapter position.
            if (holder instanceof QuestionItemViewHolder) {
                QuizPackageDetailBean quest = mList.get(getQuestionIndexByPosition(position));
                ((QuestionItemViewHolder) holder).bindQuestion(quest);
            } else if (holder instanceof AccountViewHolder) {
                ((AccountViewHolder) holder).fillData("mw_p_frag_quiz");
            } else if (holder instanceof LotteryViewHolder) {
                LottoRecordBean bean = mLotteryViewModel.getCoverLottery();
                if (bean == null) {
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    ((LotteryViewHolder) holder).bind(bean);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_CASH_COIN) {
                View cashCoinView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bd, parent, false);
                return new AccountViewHolder(cashCoinView);
            }
            if (viewType == ITEM_TYPE_LOTTERY) {
                View lotteryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cd, parent, false);
                return new LotteryViewHolder(lotteryView);
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc, parent, false);
            return new QuestionItemViewHolder(itemView);
        }

        /**
         * Matches the card by cardIndex. If stored plus new answers reach total, it animates the
         * row out and drops it from mList. For example, 3 stored plus 2 new against a total of 5
         * removes the card, and index 0 with the lottery shown gives adapter position 2.
         */
        public void removeItem(QuizPackageDetailBean quiz, int answeredCount) {
            int position = -1;
            QuizPackageDetailBean removedQuizBean = null;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).cardIndex == quiz.cardIndex) {
                    position = i;
                    removedQuizBean = mList.get(i);
                    break;
                }
            }
            if (position >= 0) {
                if (removedQuizBean.getAnsweredCount() + answeredCount >= removedQuizBean.total) {
                    position += 1;
                    notifyItemRemoved(position + (shouldShowLottery ? 1 : 0));
                    mList.remove(removedQuizBean);
                }
                // Progress is recorded through QuizDataHolder whether or not the card was removed;
                // nothing happens when the card is not in mList.
                ThreadHelper.postToMain(() -> {
                    QuizDataHolder.getInstance().addQuizProgress(quiz, answeredCount);
                });
            }
        }

        /**
         * Rebuilds mList from mQuestionList, keeping only packages with answers below total. An
         * empty result with the game open shows the completed countdown; otherwise
         * updateViewHolders picks the placeholder.
         */
        public void updateQuestionList() {
            mList.clear();
            for (int j = 0; j < mQuestionList.size(); j++) {
                QuizPackageDetailBean quiz = mQuestionList.get(j);
                if (quiz.getAnsweredCount() < quiz.total) {
                    mList.add(quiz);
                }
            }
            notifyDataSetChanged();

            if (mList.size() == 0 && GameConfig.isGameOpen()) {
                showAwardCompleteView();
            } else {
                updateViewHolders();
            }
        }
    }

    /**
     * Used for list rows and also built by hand around the guide overlay's card view in
     * showQuestionGuide.
     */
    public class QuestionItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBG;
        public ImageView mRewardIcon;
        public TextView mRewardText;
        public View mLocker;
        public ProgressBar mProgressBar;
        public TextView mProgressTv;
        public TextView quizTypeTv;
        private QuizPackageDetailBean questionBean;

        public QuestionItemViewHolder(View itemView) {
            super(itemView);
            mBG = itemView.findViewById(R.id.qf);
            mRewardText = itemView.findViewById(R.id.qu);
            mRewardIcon = itemView.findViewById(R.id.qt);
            mLocker = itemView.findViewById(R.id.qk);
            mProgressBar = itemView.findViewById(R.id.q8);
            mProgressTv = itemView.findViewById(R.id.qc);
            quizTypeTv = itemView.findViewById(R.id.qs);
        }

        /**
         * Offline, it only logs the failure, plus an ad no-net log for lockType 2. lockType 1
         * opens QuizAskActivity at the saved answeredIndex after setting extraCount to 1 and
         * resetting pending rewards. Any other lockType shows an ad and unlocks the card through
         * the ViewModel only after a completed view.
         */
        private void enterQuestionPage() {
            QuizEventTracker.trackCardClick(questionBean.lockType);
            // When AppUtils.warnIfOffline returns true, no page or ad is opened. Only failure
            // events are logged.
            if (AppUtils.warnIfOffline(MyApplication.getInstance().getApplicationContext())) {
                QuizEventTracker.trackQuizFail("mw_no_net");
                if (questionBean.lockType == 2) {
                    AdLogger.logRewardNoNet(AdConstants.SLOT_ID_BASE);
                }
            } else {
                if (questionBean.lockType == 1) {
                    questionBean.extraCount = 1;
                    GameState.getInstance().resetPendingRewards();
                    QuizAskActivity.start(getActivity(), questionBean.answeredIndex, questionBean, true);
                } else {
                    AdSlot.getInstance(getActivity(), AdConstants.SLOT_ID_BASE).loadAndShowAd(new AdCallback() {
                        @Override
                        public void onShown() {
                            // Registers this callback with AdSetup once the ad is on screen.
                            AdSetup.setAdCallback(this);
                        }

                        @Override
                        public void onClosed(boolean completedView) {
                            if (completedView) {
                                mQuizViewModel.unlockQuestion(getActivity(), questionBean);
                            } else {
                                QuizEventTracker.trackQuizFail("mw_ad_verify_fail");
                                ToastUtil.showShortToast(getActivity(), R.string.b2);
                            }
                        }

                        @Override
                        public void onFailed() {
                            QuizEventTracker.trackQuizFail("mw_ad_load_fail");
                        }
                    });
                }
            }
        }

        private void hideProgress() {
            mProgressBar.setVisibility(View.GONE);
            mProgressTv.setVisibility(View.GONE);
        }

        /**
         * Progress appears only after at least one answer; a fresh card shows none.
         */
        private void showProgress() {
            if (questionBean.getAnsweredCount() > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressTv.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mProgressTv.setVisibility(View.GONE);
            }
        }

        /**
         * Stores the bean for later clicks and progress checks. rewardType 2 formats rewardNum
         * into a string resource with its own icon; other types show rewardNum cast to int, which
         * drops any fraction. Progress is scaled to total, and lockType 1 gets the unlocked look.
         */
        public void bindQuestion(QuizPackageDetailBean bean) {
            questionBean = bean;
            if (bean.rewardType == 2) {
                mRewardIcon.setImageResource(R.drawable.ji);
                mRewardText.setText(getString(R.string.bs,  "" + bean.rewardNum));
            } else {
                mRewardText.setText("" + (int) bean.rewardNum);
                mRewardIcon.setImageResource(R.drawable.js);
            }
            quizTypeTv.setText(bean.type);
            itemView.setOnClickListener(v -> {
                enterQuestionPage();
            });
            mProgressBar.setMax(bean.total);
            mProgressBar.setProgress(bean.getAnsweredCount());
            mProgressTv.setText(getString(R.string.ei, bean.getAnsweredCount(), bean.total));
            if (questionBean.lockType == 1) {
                hideLocker();
            } else {
                showLocker();
            }
        }

        /**
         * Unlocked look: reward shown, progress per showProgress, and the type icon loaded by
         * Glide with rounded corners only.
         */
        public void hideLocker() {
            mLocker.setVisibility(View.GONE);
            mRewardText.setVisibility(View.VISIBLE);
            mRewardIcon.setVisibility(View.VISIBLE);
            showProgress();
            Glide.with(getActivity())
                    .load(Integer.valueOf(questionBean.getTypeIcon()))
                    .dontAnimate()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .placeholder(questionBean.getTypeIcon())
                    .transform(new RoundedCornersTransformation(getContext().getResources().getDimensionPixelOffset(R.dimen.cg), 0))
                    .into(mBG);
        }

        /**
         * Locked look: reward and progress hidden, and the same icon blurred with radius 25,
         * tinted by a color filter and rounded.
         */
        public void showLocker() {
            mLocker.setVisibility(View.VISIBLE);
            mRewardText.setVisibility(View.GONE);
            mRewardIcon.setVisibility(View.GONE);
            hideProgress();
            Glide.with(getActivity())
                    .load(Integer.valueOf(questionBean.getTypeIcon()))
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(questionBean.getTypeIcon())
                    .transform(
                            new BlurTransformation(25),
                            new ColorFilterTransformation(getResources().getColor(R.color.cr)),
                            new RoundedCornersTransformation(getContext().getResources().getDimensionPixelOffset(R.dimen.cg), 0)
                    )
                    .into(mBG);
        }

    }

    /**
     * Binds the lottery row. Its container's children are cleared once when the holder is created.
     */
    class LotteryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView lotteryText;

        public LotteryViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.jl);
            container.removeAllViews();
            lotteryText = itemView.findViewById(R.id.jb);
        }

        /**
         * Reports only while the fragment is resumed, and only when the bound lottery differs from
         * the last one recorded, by groupNo, hasNumbers() or hasLottery().
         */
        private boolean shouldReport(LottoRecordBean data) {
            if (!isResumed()) {
                return false;
            }
            if (data == null) {
                return false;
            }
            if (mLastReportLotto == null) {
                return true;
            }
            if (mLastReportLotto.groupNo != data.groupNo) {
                return true;
            }
            if (mLastReportLotto.hasNumbers() != data.hasNumbers()) {
                return true;
            }
            if (mLastReportLotto.hasLottery() != data.hasLottery()) {
                return true;
            }
            return false;
        }

        /**
         * Records the lottery as last reported when shouldReport allows it. With numbers, it shows
         * the hasLottery text or a zero-padded countdown from LotteryRepository, and shows the
         * container only when all lotteries are sold. Without numbers, it shows the jackpot text.
         * Tapping the row opens LotteryEntryActivity.
         */
        public void bind(LottoRecordBean data) {
            if (shouldReport(data)) {
                mLastReportLotto = data;
            }
            if (data.hasNumbers()) {
                if (data.hasLottery()) {
                    lotteryText.setText(R.string.dl);
                } else {
                    long refreshTime = LotteryRepository.getInstance().getRemainingTime();
                    long hours = refreshTime / (60 * 60 * 1000);
                    // Same split as updatePlaceHolder: 3,900,000 remaining gives 1 hour and 5
                    // minutes, shown as "01" and "05".
                    long minutes = refreshTime % (1 * 60 * 60 * 1000) / (60 * 1000);
                    lotteryText.setText(getString(R.string.dv, hours < 10 ? "0" + hours : hours, minutes < 10 ? "0" + minutes : minutes));
                }
                if (mLotteryViewModel.isAllLotterySold()) {
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            } else {
                container.setVisibility(View.GONE);
                lotteryText.setText(getString(R.string.du, GameConfig.getLottoJackpot()));
            }
            itemView.setOnClickListener(v -> {
                LotteryEntryActivity.start(getActivity());
            });
        }
    }
}
