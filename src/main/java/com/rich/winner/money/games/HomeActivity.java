/*
 * Hosts the main tabbed pager of game pages, loads the account and server settings at start-up,
 * and keeps several view models driven by one shared countdown ticker. onCreate builds the views
 * and pager, obtains the view models, and then issues requests. loadInfos either claims a new-user
 * reward or goes straight to loadUserInfo. A successful loadUserInfo saves settings into
 * GameConfig, feeds the lottery and quiz models, may rebuild the pager, and chains the gold-reward
 * and reward-box requests. EventMessage codes posted through EventBus drive page switches,
 * reloads, logout and the award fly animation, whose end (handleAnimEnd) leads to ads, redeem
 * pages or guide dialogs.
 */
package com.rich.winner.money.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.state.GAState;
import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.widget.BaseViewPager;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.dialog.GuideDialog;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.account.CheckinStore;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.account.ScratcherCardsStore;
import com.rich.winner.money.games.eggs.GoldEggViewModel;
import com.rich.winner.money.games.lottery.LotteryRepository;
import com.rich.winner.money.games.lottery.LotteryViewModel;
import com.rich.winner.money.games.quiz.QuizDataHolder;
import com.rich.winner.money.games.quiz.QuizViewModel;
import com.rich.winner.money.games.ranking.RankingViewModel;
import com.rich.winner.money.games.redeem.RedeemFillInfoActivity;
import com.rich.winner.money.games.redeem.RedeemListActivity;
import com.rich.winner.money.games.scratcher.ScratcherViewModel;
import com.rich.winner.money.games.task.TaskListActivity;
import com.rich.winner.money.games.ticket.TicketDispatcher;
import com.rich.winner.money.games.ticket.TicketViewModel;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.FloatRewardBean;
import com.rich.winner.money.http.bean.FloatWindowConfig;
import com.rich.winner.money.http.bean.GoldReward;
import com.rich.winner.money.http.bean.LottoRecordBean;
import com.rich.winner.money.http.bean.LottoRecordListBean;
import com.rich.winner.money.http.bean.MainConfigBean;
import com.rich.winner.money.http.bean.RemainTimesBean;
import com.rich.winner.money.http.bean.SceneConfigBean;
import com.rich.winner.money.http.bean.ScratcherCardsInfo;
import com.rich.winner.money.http.bean.TicketInfo;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.http.bean.TimedRewardBean;
import com.rich.winner.money.notify.SceneNotifier;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.signin.SigninActivity;
import com.rich.winner.money.signin.SigninManager;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.DeviceInfo;
import com.rich.winner.money.util.SoundManager;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.widget.CashCenterAnimWidget;
import com.rich.winner.money.widget.FloatingWidget;
import com.rich.winner.money.widget.HomeTabLayout;
import com.rich.winner.money.widget.LeftFloatingWidget;
import com.rich.winner.money.widget.TimeRewardWidget;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import profile.remote.store.RemoteProfile;

/**
 * Ties together the game view models, the floating task and reward-box widgets and the award
 * overlay. All of them are reached through the fields below.
 */
public class HomeActivity extends BaseLoadingActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();

    private BaseViewPager mBvpMain;
    private TabLayout mTlNavigator;
    private HomePageAdapter mHomePageAdapter;
    private QuizViewModel mQuizViewModel;
    private ScratcherViewModel mScratcherViewModel;
    private GoldEggViewModel mGoldEggViewModel;
    private RankingViewModel mRankingViewModel;
    private TicketViewModel mTicketViewModel;
    private LotteryViewModel mLotteryViewModel;
    private ConstraintLayout mContainer;
    private View mTaskRedDot;
    private ViewGroup mAnimContainer;

    private AccountViewModel mCashAndCoinViewModel;
    private CashCenterAnimWidget mAwardAnimationLayout;
    private TimeRewardWidget mRewardCoinBox;
    private LeftFloatingWidget mFloatingRewardCoinBoxContainer;
    /**
     * Coins from the new-user reward claimed in this launch, or 0. While above 0, back presses are
     * ignored and the task red dot stays hidden.
     */
    public long newUserCoins = 0;
    private FloatingWidget mTaskFloatView;
    /**
     * True from the start of a coin or cash fly animation until handleAnimEnd. showOtherGameDialog
     * returns early while it is set.
     */
    private boolean isFlyAnimPlaying = false;
    /**
     * Remaining reward-box claims reported by the server, or -1 before any box response or claim
     * has arrived.
     */
    private int mRewardCoinBoxLeftTimes = -1;
    /**
     * Raffle switch value that the current pager was built with. loadUserInfo compares it with the
     * freshly saved setting to decide whether to rebuild the pager.
     */
    private boolean mLocalRaffleSwitchOpen = false;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. A second press
     * within 2000 ms of it exits.
     */
    private long mLastBackTime = 0;

    /**
     * Static reference to the live instance. It is set in onCreate and onResume and cleared in
     * onDestroy, so it is null when no home screen exists.
     */
    private static HomeActivity sHomeActivity = null;

    /**
     * Returns the current home activity, or null after onDestroy.
     */
    public static Activity getAdActivityHolder() {
        return sHomeActivity;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Empties the pager's views, releases the adapter's resources and resets the shared
     * CountDownTicker that startTimer registered the view models with.
     */
    @Override
    public void releaseAction() {
        if (mBvpMain != null) {
            mBvpMain.removeAllViews();
        }
        if (mHomePageAdapter != null) {
            mHomePageAdapter.releaseAction();
        }
        CountDownTicker.getInstance().reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        // Stored first so that getAdActivityHolder returns this activity from creation onward.
        sHomeActivity = this;
        initialView();
        initialData();
        initialViewPager();
        // ViewModelProvider scoped to this activity returns the same instance on each get for a
        // given class. The models must exist before startTimer, which registers them, and before
        // any callback from the requests below touches them.
        mTicketViewModel = new ViewModelProvider(HomeActivity.this).get(TicketViewModel.class);
        mCashAndCoinViewModel = new ViewModelProvider(HomeActivity.this).get(AccountViewModel.class);
        mLotteryViewModel = new ViewModelProvider(HomeActivity.this).get(LotteryViewModel.class);
        mQuizViewModel = new ViewModelProvider(HomeActivity.this).get(QuizViewModel.class);
        mScratcherViewModel = new ViewModelProvider(HomeActivity.this).get(ScratcherViewModel.class);
        mGoldEggViewModel = new ViewModelProvider(HomeActivity.this).get(GoldEggViewModel.class);
        mRankingViewModel = new ViewModelProvider(HomeActivity.this).get(RankingViewModel.class);
        loadInfos();
        loadConfigs();

        // When the server picks the game-center tab as the start page, code 8 makes
        // handleHomeEvent switch to that page, and code 11 carries the "start_up" origin.
        mCashAndCoinViewModel.getStartUpPage().observe(HomeActivity.this, (page) -> {
            if (page == HomePageAdapter.PAGE_INDEX_GAME_CENTER) {
                EventBus.getDefault().post(new EventMessage(8));
                EventBus.getDefault().post(new EventMessage(11, "start_up"));
            }
        });
        // The countdown value is in milliseconds. A negative value (loadRewardBox uses -1) means
        // no box is left. The box is also hidden while the task entry is hidden or the guide is
        // unfinished. For example, 120000 ms is shown as 120 seconds.
        mCashAndCoinViewModel.getRewardBoxCountDownLiveData().observe(HomeActivity.this, (cdt) -> {
            if (cdt < 0 || GamePrefs.isTaskEntryHidden() || !GamePrefs.isGuideFinished()) {
                mRewardCoinBox.setVisibility(View.GONE);
            } else {
                mRewardCoinBox.setVisibility(View.VISIBLE);
                mRewardCoinBox.setTimeInSeconds(cdt / 1000);
            }
        });
        // Runs after all view models have been obtained, because addListeners receives them
        // directly.
        startTimer();

        SceneNotifier.getInstance().registerScreenReceiver();
        SceneNotifier.getInstance().handleClick(getIntent());
        // Preloads the two ad slots used later: the banner slot by playAd and slot 17 by
        // queryBoxReward.
        AdSlot.getInstance(this, AdConstants.SLOT_ID_BANNER).preloadAd();
        AdSlot.getInstance(this, AdConstants.SLOT_ID_17).preloadAd();
    }

    @Override
    protected void onDestroy() {
        // The screen receiver is unregistered before super.onDestroy(). Ad slots and the static
        // holder are cleared afterwards, and the analytics session that onResume starts is ended.
        SceneNotifier.getInstance().unregisterScreenReceiver();
        super.onDestroy();
        AdSlot.releaseAll();
        sHomeActivity = null;
        GameAnalytics.endSession();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the notification intent that brought the
        // activity back, not the one that created it.
        setIntent(intent);
        SceneNotifier.getInstance().handleClick(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on each resume so the holder points at this instance again even if another
        // home instance cleared it.
        sHomeActivity = this;
        updateTaskRedDot();
        if (mQuizViewModel != null) {
            mQuizViewModel.updateQuizTime();
        }
        // Restarts the analytics session if onBackPressed or onDestroy ended it earlier.
        if (!GAState.sessionIsStarted()) {
            GameAnalytics.startSession();
        }
    }

    /**
     * The left floating container forwards its click, touch-down and touch-up to the reward box.
     * Dragging or tapping the container therefore shows the box's own pressed state and runs its
     * click callback, which reports the click and starts queryBoxReward.
     */
    private void initFloatRewardBox() {
        mRewardCoinBox = findViewById(R.id.s0);
        mRewardCoinBox.setClickCallback(() -> {
            Events.reportIntervalRewardClick();
            queryBoxReward();
        });
        mFloatingRewardCoinBoxContainer = findViewById(R.id.h2);
        mFloatingRewardCoinBoxContainer.setOnClickListener(view -> mRewardCoinBox.performViewClick());
        mFloatingRewardCoinBoxContainer.setTouchEventListener(new LeftFloatingWidget.TouchEventListener() {
            @Override
            public void onTouchUp() {
                mRewardCoinBox.performViewUpAction();
            }

            @Override
            public void onTouchDown() {
                mRewardCoinBox.performViewDownAction();
            }
        });
    }

    /**
     * Adds the seven view models to the singleton ticker and restarts it. Each tick then reaches
     * lottery, quiz, scratcher, ticket, account, gold-egg and ranking state.
     */
    public void startTimer() {
        CountDownTicker.getInstance().addListeners(mLotteryViewModel, mQuizViewModel, mScratcherViewModel, mTicketViewModel, mCashAndCoinViewModel, mGoldEggViewModel, mRankingViewModel);
        CountDownTicker.getInstance().restartTimer();
    }

    private void initialData() {
        // Read before the pager is first built. loadUserInfo compares it with the server value
        // after saveConfig has run.
        mLocalRaffleSwitchOpen = GameConfig.isRaffleEnabled();
    }

    private void initialView() {
        mBvpMain = findViewById(R.id.e5);
        mTlNavigator = findViewById(R.id.eg);
        mAnimContainer = findViewById(R.id.sg);
        mAwardAnimationLayout = mAnimContainer.findViewById(R.id.bw);
        // Swallow clicks while the award animation is shown
        mAnimContainer.setOnClickListener((view) -> {

        });
        mContainer = findViewById(R.id.ej);
        mTaskFloatView = findViewById(R.id.v7);
        mTaskFloatView.setOnDragListener(() -> {
            // After a drag, the view's position is turned into right and bottom margins measured
            // from the container's edges. The new position then survives later layout passes. For
            // example, a container right edge of 1080 and a view right edge of 1000 give a right
            // margin of 80.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)mTaskFloatView.getLayoutParams();
            lp.rightMargin = mContainer.getRight() - mTaskFloatView.getRight();
            lp.bottomMargin = mContainer.getBottom() - mTaskFloatView.getBottom();
            mTaskFloatView.setLayoutParams(lp);
        });
        mTaskRedDot = findViewById(R.id.v6);
        mTaskFloatView.setOnClickListener(view -> {
            // Marking "mwk_b_tc" makes updateTaskRedDot keep the dot hidden on later resumes.
            mTaskRedDot.setVisibility(View.GONE);
            GamePrefs.markFlag("mwk_b_tc");
            Events.reportTaskCenterClick();
            TaskListActivity.start(HomeActivity.this);
        });
        initFloatRewardBox();
    }

    /**
     * Called from onCreate and again from loadUserInfo when the raffle switch changes. Each call
     * creates a new HomePageAdapter and attaches it to the same pager and tab layout.
     */
    private void initialViewPager() {
        mTlNavigator.setupWithViewPager(mBvpMain, true);
        mHomePageAdapter = new HomePageAdapter(HomeActivity.this, getSupportFragmentManager());
        mBvpMain.setAdapter(mHomePageAdapter);
        mBvpMain.setOffscreenPageLimit(HomePageAdapter.VIEW_PAGER_OFFSCREEN_LIMIT);
        // The tab layout from the layout file must implement ViewPager.OnPageChangeListener, or
        // this cast throws ClassCastException.
        mBvpMain.addOnPageChangeListener((ViewPager.OnPageChangeListener) mTlNavigator);
        mBvpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String code;
                // Maps page positions 0 to 3 to usage codes. Any other position falls through to
                // "quiz".
                switch (position) {
                    case 0:
                    default:
                        code = "quiz";
                        break;
                    case 1:
                        code = "scratch";
                        break;
                    case 2:
                        code = "game_center";
                        break;
                    case 3:
                        code = "raffle";
                        break;
                }

                // INVISIBLE hides the selected tab's dot but keeps its space in the tab view. The
                // usage flag records that the page has been visited.
                setRedDotVisible(position, View.INVISIBLE);
                GamePrefs.setUsageFlag(code, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter is attached, because setupWithViewPager with auto-refresh
        // rebuilds the tabs from the adapter when it changes.
        mHomePageAdapter.initialTabView(mTlNavigator);
    }

    /**
     * Issues two independent requests whose errors are ignored, then asks CheckinStore for a
     * check-in. Each callback passes the raw response and itself to ResultUtil.dispatchResult.
     */
    private void loadConfigs() {
        ApiRequest.enqueue(
                ApiRequest.getService().getQuestionConfig(),
                new ResultCallback<List<Object>>() {
                    @Override
                    public void onSuccess(@Nullable List<Object> questionBeans) {
                        GameConfig.setQuestionList(questionBeans);
                    }

                    @Override
                    public void onError(@Nullable Throwable t) {
                    }

                    @Override
                    public void onResult(ApiResponse result) {
                        ResultUtil.dispatchResult(this, result);
                    }
                }
        );

        ApiRequest.enqueue(
                ApiRequest.getService().getProfile(DeviceInfo.build(getApplicationContext())),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(@Nullable String profileRsp) {
                        // An empty or null profile reply leaves the previously saved remote
                        // profile untouched.
                        if (!TextUtils.isEmpty(profileRsp)) {
                            RemoteProfile.save(profileRsp);
                        }
                    }

                    @Override
                    public void onError(@Nullable Throwable t) {

                    }

                    @Override
                    public void onResult(ApiResponse result) {
                        ResultUtil.dispatchResult(this, result);
                    }
                }
        );

        CheckinStore.getInstance().requestCheckin();
    }

    public ConstraintLayout getContainer() {
        return mContainer;
    }

    /**
     * With the guide finished, the user info is loaded directly and no welcome reward is shown.
     * Otherwise the new-user reward is requested first, and both of its outcomes continue into
     * loadUserInfo.
     */
    private void loadInfos() {
        if (GamePrefs.isGuideFinished()) {
            newUserCoins = 0;
            loadUserInfo();
        } else {
            showLoadingDialog();
            ApiRequest.enqueue(
                    ApiRequest.getService().getNewUserReward(),
                    new ResultCallback<FloatRewardBean>() {
                        @Override
                        public void onSuccess(@Nullable FloatRewardBean floatRewardBean) {
                            // The claimed amount is kept in newUserCoins so that loadUserInfo
                            // shows the welcome animation, and it is also added to GameState as
                            // pending coins.
                            newUserCoins = (long) floatRewardBean.rewardNums;
                            GamePrefs.setGuideFinished();
                            GameState.getInstance().addPendingCoins((int) floatRewardBean.rewardNums);
                            loadUserInfo();
                        }

                        @Override
                        public void onError(@Nullable Throwable t) {
                            // Only a MoneyWinnerException marks the guide finished. Any other
                            // failure leaves it unfinished, so the reward is requested again the
                            // next time onCreate runs.
                            if (t != null && t instanceof MoneyWinnerException) {
                                GamePrefs.setGuideFinished();
                            }
                            newUserCoins = 0;
                            loadUserInfo();
                        }

                        @Override
                        public void onResult(ApiResponse result) {
                            ResultUtil.dispatchResult(this, result);
                        }
                    }
            );
        }
    }

    private void updateQuiz(MainConfigBean.QuestionsBean questionInfo) {
        mQuizViewModel.setQuestions(questionInfo.cardList);
        // refreshTime is in minutes and is turned into milliseconds. For example, 2.5 becomes
        // 150000.
        mQuizViewModel.setQuizTime((long) (questionInfo.refreshTime * 60.0 * 1000.0));
    }

    private void updateLotto(LottoRecordListBean lotto) {
        mLotteryViewModel.setLotteries(lotto.records);
        // next is in seconds. For example, 30 becomes 30000 ms of remaining time.
        LotteryRepository.getInstance().setRemainingTime(lotto.next * 1000L);
    }

    /**
     * Called from loadInfos and from event codes 1, 9, 19 and 30. The loading dialog stays up
     * until the main request succeeds or fails. The gold-reward and reward-box requests start only
     * after a success.
     */
    private void loadUserInfo() {
        showLoadingDialog();
        ApiRequest.enqueue(
                ApiRequest.getService().getUserInfo(),
                new ResultCallback<MainConfigBean>() {
                    @Override
                    public void onSuccess(@Nullable MainConfigBean accountInfo) {
                        // The user bean is set first. Codes 9, 19 and 30 test it for null to
                        // decide whether user info needs loading again.
                        mCashAndCoinViewModel.setUserBean(accountInfo.userInfo);
                        // saveConfig catches its own exceptions. A partly broken settings object
                        // therefore still lets the lottery, quiz and GameState updates below run.
                        saveConfig(accountInfo.config);
                        updateLotto(accountInfo.lotto);
                        updateQuiz(accountInfo.questions);
                        GameState.getInstance().applyResult(accountInfo.userInfo);
                        GameState.getInstance().setUserStatus(accountInfo.userInfo.userStatus);
                        if (accountInfo.config != null && accountInfo.config.adConfig != null) {
                            GameState.getInstance().setQuizBoxLeftCount(accountInfo.config.adConfig.quizBoxLeftCount);
                        }
                        // The task shortcut is shown only when its entry is not hidden, the guide
                        // is finished and the game is not open. Every other case hides it.
                        if (!GamePrefs.isTaskEntryHidden() && GamePrefs.isGuideFinished() && !GameConfig.isGameOpen()) {
                            mTaskFloatView.setVisibility(View.VISIBLE);
                        } else {
                            mTaskFloatView.setVisibility(View.GONE);
                        }
                        // Compared with the value read in initialData or at the last rebuild; a
                        // change rebuilds the pager so the tab set matches.
                        if (mLocalRaffleSwitchOpen != GameConfig.isRaffleEnabled()) {
                            mLocalRaffleSwitchOpen = GameConfig.isRaffleEnabled();
                            initialViewPager();
                        }
                        if (accountInfo.config != null) {
                            // The start-up page observer set up in onCreate reacts to this value.
                            mCashAndCoinViewModel.setStartUpPage(accountInfo.config.startPage);
                        }
                        // Non-zero only when loadInfos claimed the new-user reward during this
                        // launch.
                        if (newUserCoins > 0) {
                            showNewUserCoinsGuide();
                        }
                        hideLoadingDialog();
                        ApiRequest.enqueue(
                                ApiRequest.getService().getGoldReward(),
                                new ResultCallback<GoldReward>() {
                                    @Override
                                    public void onSuccess(@Nullable GoldReward goldReward) {
                                        if (goldReward != null) {
                                            // A null gold reward leaves both left counts as they
                                            // were.
                                            GameState.getInstance().setFreeLeftCount(goldReward.num);
                                            GameState.getInstance().setCoinLeftCount(goldReward.goldNum);
                                        }
                                    }

                                    @Override
                                    public void onResult(ApiResponse result) {
                                        ResultUtil.dispatchResult(this, result);
                                    }

                                    @Override
                                    public void onError(@Nullable Throwable t) { }
                                }
                        );

                        // The reward box is queried only while the game is not open, so the box
                        // keeps its previous countdown state otherwise.
                        if (!GameConfig.isGameOpen()) {
                            loadRewardBox();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failure clears the user bean to null. Code 0 is posted for every error
                        // except a MoneyWinnerException, including a null throwable.
                        AppUtils.handleError(HomeActivity.this, t);
                        hideLoadingDialog();
                        mCashAndCoinViewModel.setUserBean(null);
                        if (t == null || !(t instanceof MoneyWinnerException)) {
                            EventBus.getDefault().post(new EventMessage(0));
                        }
                    }

                    @Override
                    public void onResult(ApiResponse result) {
                        ResultUtil.dispatchResult(this, result);
                    }
                }
        );
    }

    /**
     * Copies server settings into GameConfig in a fixed order. Any exception, for example from a
     * null settings object or a null consume entry, is caught and stops the remaining saves.
     * Settings stored before the failing line stay stored.
     */
    private void saveConfig(MainConfigBean.AppSettingsBean appSettingsBean) {
        try {
            if (appSettingsBean.lottoAward != null) {
                ArrayList<MainConfigBean.LottoAwardBean> lottoAwardList = appSettingsBean.lottoAward;
                // The award with matchNum 6 sets the jackpot. If several entries match, the last
                // one wins.
                for (int i = 0; i < lottoAwardList.size(); i++) {
                    MainConfigBean.LottoAwardBean lottoAwardBean = lottoAwardList.get(i);
                    if (lottoAwardBean != null && lottoAwardBean.matchNum == 6) {
                        GameConfig.setLottoJackpot(lottoAwardBean.awardAmount);
                    }
                }
            }

            GameConfig.setRaffleSwitch(appSettingsBean.raffleSwitch);
            GameConfig.setEggSwitch(appSettingsBean.eggSwitch);
            GameConfig.setLottoCost(appSettingsBean.lottoConsume.amount);
            GameConfig.setTurntableCost(appSettingsBean.turntableConsume.amount);
            GameConfig.setSpinCount(appSettingsBean.spinCount);
            if (appSettingsBean.adConfig != null) {
                // adDisplay is copied into the ad config object before it is stored, so the stored
                // config carries both values.
                appSettingsBean.adConfig.adDisplay = appSettingsBean.adDisplay;
                GameConfig.setAdConfig(appSettingsBean.adConfig);
            }
            GameConfig.setFloatWindowConfig(appSettingsBean.floatWindowConfig);
            GameConfig.setSceneConfig("mw_scene_quiz", appSettingsBean.sceneQuiz);
            GameConfig.setSceneConfig("mw_scene_scratch", appSettingsBean.sceneScratch);
            GameConfig.setSceneConfig("mw_scene_lotto", appSettingsBean.sceneLotto);
            // The raffle scene config is built locally from a single boolean. The other three
            // scene configs are stored as delivered.
            SceneConfigBean sceneRaffleCfg = new SceneConfigBean();
            sceneRaffleCfg.enable = appSettingsBean.sceneRaffleEnabled;
            GameConfig.setSceneConfig("mw_scene_raffle", sceneRaffleCfg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggered by code 19. The loading dialog spans this request and the chained loadRaffleInfo.
     * Either request's error hides it and posts code 20.
     */
    private void loadRaffleConfig() {
        showLoadingDialog();
        ApiRequest.enqueue(
                ApiRequest.getService().getRaffleConfig(),
                new ResultCallback<List<TicketInfo>>() {
                    @Override
                    public void onSuccess(@Nullable List<TicketInfo> ticketInfos) {
                        // Ticket configs are stored before the raffle info is requested, so the
                        // list passed to the ticket view model arrives after its configs.
                        TicketDispatcher.getInstance().setTicketConfigs(ticketInfos);
                        loadRaffleInfo();
                    }

                    @Override
                    public void onError(@Nullable Throwable t) {
                        hideLoadingDialog();
                        AppUtils.handleError(HomeActivity.this, t);
                        EventBus.getDefault().post(new EventMessage(20));
                    }

                    @Override
                    public void onResult(ApiResponse result) {
                        ResultUtil.dispatchResult(this, result);
                    }
                }
        );
    }

    private void loadRaffleInfo() {
        ApiRequest.enqueue(
                ApiRequest.getService().getRaffleInfo(),
                new ResultCallback<List<TicketInfoBean>>() {
                    @Override
                    public void onSuccess(@Nullable List<TicketInfoBean> ticketInfoBeans) {
                        hideLoadingDialog();
                        mTicketViewModel.setTicketList(ticketInfoBeans);
                    }

                    @Override
                    public void onError(@Nullable Throwable t) {
                        hideLoadingDialog();
                        AppUtils.handleError(HomeActivity.this, t);
                        EventBus.getDefault().post(new EventMessage(20));
                    }

                    @Override
                    public void onResult(ApiResponse result) {
                        ResultUtil.dispatchResult(this, result);
                    }
                }
        );
    }

    /**
     * Sets the reward-box countdown for the observer in onCreate. With 3 claims left and a
     * refreshTime of 120, the countdown is 120000 ms and the box shows 120 seconds. With 0 left,
     * -1 hides the box. A negative refreshTime with claims left becomes 0, so the box stays
     * visible.
     */
    private void loadRewardBox() {
        ApiRequest.enqueue(
                ApiRequest.getService().getRewardBoxInfo(),
                new ResultCallback<RemainTimesBean>() {
                    @Override
                    public void onSuccess(@Nullable RemainTimesBean remainTimes) {
                        mRewardCoinBoxLeftTimes = remainTimes.remainTimes;
                        if (remainTimes.remainTimes > 0) {
                            if (remainTimes.refreshTime < 0) {
                                remainTimes.refreshTime = 0;
                            }
                            mCashAndCoinViewModel.setRewardBoxCountDownTime(remainTimes.refreshTime * 1000L);
                        } else {
                            mCashAndCoinViewModel.setRewardBoxCountDownTime(-1);
                        }
                    }

                    @Override
                    public void onError(@Nullable Throwable t) { }

                    @Override
                    public void onResult(ApiResponse result) {
                        ResultUtil.dispatchResult(this, result);
                    }
                }
        );
    }

    /**
     * Shows the slot-17 ad. The box reward is claimed only when the ad closes with complete set to
     * true. A failed load or an incomplete view only reports the failure.
     */
    private void queryBoxReward() {
        AdSlot.getInstance(this, AdConstants.SLOT_ID_17).loadAndShowAd(new AdCallback() {
            @Override
            public void onShown() {
                // Registers this callback with AdSetup once the ad is on screen.
                AdSetup.setAdCallback(this);
            }

            @Override
            public void onFailed() {
                Events.reportIntervalRewardFail();
            }

            @Override
            public void onClosed(boolean complete) {
                if (complete) {
                    showLoadingDialog();
                    ApiRequest.enqueue(
                            ApiRequest.getService().claimBoxReward(),
                            new ResultCallback<TimedRewardBean>() {
                                @Override
                                public void onSuccess(@Nullable TimedRewardBean rewardBox) {
                                    hideLoadingDialog();
                                    // Shown coins are set to the server's gold total and pending
                                    // rewards are cleared before the new reward is added. Code 13
                                    // then animates only this box's coins.
                                    GameState.getInstance().applyResult(rewardBox);
                                    GameState.getInstance().setShownCoins(rewardBox.gold);
                                    GameState.getInstance().resetPendingRewards();
                                    GameState.getInstance().addPendingCoins((int) rewardBox.rewardNums);
                                    mRewardCoinBoxLeftTimes = rewardBox.remainTimes;
                                    // Same countdown rule as loadRewardBox: claims left give
                                    // refreshTime seconds in milliseconds with negatives clamped
                                    // to 0, and none left give -1.
                                    if (rewardBox.remainTimes > 0) {
                                        if (rewardBox.refreshTime < 0) {
                                            rewardBox.refreshTime = 0;
                                        }
                                        mCashAndCoinViewModel.setRewardBoxCountDownTime(rewardBox.refreshTime * 1000L);
                                    } else {
                                        mCashAndCoinViewModel.setRewardBoxCountDownTime(-1);
                                    }
                                    EventBus.getDefault().post(new EventMessage(13));
                                    Events.reportIntervalRewardSuccess();
                                }

                                @Override
                                public void onError(@Nullable Throwable t) {
                                    hideLoadingDialog();
                                    Events.reportIntervalRewardFail();
                                }

                                @Override
                                public void onResult(ApiResponse result) {
                                    ResultUtil.dispatchResult(this, result);
                                }
                            }
                    );
                } else {
                    Events.reportIntervalRewardFail();
                }
            }
        });
    }

    /**
     * The loading dialog stays up until SigninManager invokes the callback. The callback clears
     * preferences, the quiz, scratcher and lottery stores and GameState, then opens sign-in and
     * finishes this activity.
     */
    public void performLogout() {
        showLoadingDialog();
        SigninManager.getInstance().logout(HomeActivity.this, () -> {
            GamePrefs.clearAll();
            QuizDataHolder.getInstance().getQuizLiveData().setValue(null);
            GameState.getInstance().reset();
            ScratcherCardsStore.getInstance().getScratcherCards().setValue(null);
            LotteryRepository.getInstance().setLotteries((LottoRecordBean[]) null);
            hideLoadingDialog();
            SigninActivity.start(HomeActivity.this);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while a new-user reward from this launch is recorded.
        if (newUserCoins > 0) {
            return;
        }
        if (mTlNavigator instanceof HomeTabLayout) {
            int page = ((HomeTabLayout) mTlNavigator).getCurrentPosition();
            // The fragment on the current tab may consume the press. Only fragments of type
            // BaseLoadingFragment are asked.
            Object fragment = mHomePageAdapter.getItem(page);
            if (fragment instanceof BaseLoadingFragment) {
                if (((BaseLoadingFragment) fragment).handleBackPressed()) {
                    return;
                }
            }
        }

        // Two presses within 2000 ms exit. For example, a press at 10000 shows the toast, and a
        // press at 11500 exits because 1500 is not over 2000. A press at 12500 instead shows the
        // toast again and restarts the window.
        if (System.currentTimeMillis() - mLastBackTime > 2000) {
            ToastUtil.showLongToast(this, R.string.bf);
            mLastBackTime = System.currentTimeMillis();
        } else {
            GameAnalytics.endSession();
            super.onBackPressed();
            // Ends the whole process after the normal back handling has finished the activity.
            System.exit(0);
        }
    }

    private void loadScratchInfo() {
        showLoadingDialog();
        ApiRequest.enqueue(
                ApiRequest.getService().getScratchCards(),
                new ResultCallback<ScratcherCardsInfo>() {
                    @Override
                    public void onSuccess(@Nullable ScratcherCardsInfo scratcherCards) {
                        hideLoadingDialog();
                        mScratcherViewModel.setScratchList(scratcherCards.cardList);
                        // Same minutes-to-milliseconds conversion as updateQuiz.
                        mScratcherViewModel.setScratchTime((long) (scratcherCards.refreshTime * 60.0 * 1000.0));
                    }

                    @Override
                    public void onError(@Nullable Throwable t) {
                        hideLoadingDialog();
                        AppUtils.handleError(HomeActivity.this, t);
                        if (t == null || !(t instanceof MoneyWinnerException)) {
                            EventBus.getDefault().post(new EventMessage(0));
                        }
                    }

                    @Override
                    public void onResult(ApiResponse result) {
                        ResultUtil.dispatchResult(this, result);
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHomeEvent(EventMessage msg) {
        if (msg.code == 1) {
            loadUserInfo();
        } else if (msg.code == 2) {
            performLogout();
        } else if (msg.code == 4) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_QUESTION, false);
        } else if (msg.code == 8) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_GAME_CENTER, false);
        } else if (msg.code == 8) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_GAME_CENTER, false);
        } else if (msg.code == 21) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_RAFFLE, false);
            if (TextUtils.equals(msg.text, "guide_scratch_to_raffle")) {
                EventBus.getDefault().post(new EventMessage(23));
            }
        } else if (msg.code == 9) {
            // Without a loaded user, code 9 reloads the user info instead of the scratch cards.
            if (mCashAndCoinViewModel.getUserLiveData().getValue() == null) {
                loadUserInfo();
            } else {
                loadScratchInfo();
            }
        } else if (msg.code == 22) {
            TurntableActivity.start(HomeActivity.this);
        } else if (msg.code == 29) {
            // Code 29 shows both floating entries without checking the task-entry or guide
            // preferences.
            mRewardCoinBox.setVisibility(View.VISIBLE);
            mTaskFloatView.setVisibility(View.VISIBLE);
        } else if (msg.code == 13) {
            // Code 13 is posted after a box reward is claimed. Deltas are clamped at zero.
            // Example: balance 500 with 120 coins gained gives 380, and balance 100 with 120 coins
            // gained gives 0.
            long coinsGained = GameState.getInstance().getPendingCoins();
            float cashGained = GameState.getInstance().getPendingCash();
            long coinBalance = GameState.getInstance().getCoinBalance();
            float cashBalance = GameState.getInstance().getCashBalance();
            long coinsBefore = coinBalance - coinsGained;
            long coinFrom = coinsBefore < 0 ? 0 : coinsBefore;
            float cashFrom = cashBalance - cashGained;
            cashFrom = (cashFrom < 0 ? 0 : cashFrom);
            mAwardAnimationLayout.setAwards(coinFrom, coinBalance, cashFrom, cashBalance);
            // Coin animation plays first when coins were gained, chained to the cash
            // animation when the cash gained exceeds 0.001. The 0.001 threshold treats tiny float values
            // as zero. With neither, no overlay is shown and the end of the animation is handled
            // at once.
            if (coinsGained > 0) {
                // The flag and the visible overlay stay set until handleAnimEnd clears them.
                isFlyAnimPlaying = true;
                mAnimContainer.setVisibility(View.VISIBLE);
                SoundManager.getInstance().playFlySound();
                mAwardAnimationLayout.startCoinFlyAnim(() -> {
                    if (cashGained > 0.001F) {
                        SoundManager.getInstance().playFlySound();
                        mAwardAnimationLayout.startCashFlyAnim(() -> {
                            // The type passed to handleAnimEnd is 2 when the cash animation ran, 1
                            // when only coins flew and 0 when nothing was animated.
                            handleAnimEnd(msg.payload, 2);
                        });
                    } else {
                        handleAnimEnd(msg.payload, 1);
                    }
                });
            } else if (cashGained > 0.001F) {
                isFlyAnimPlaying = true;
                mAnimContainer.setVisibility(View.VISIBLE);
                SoundManager.getInstance().playFlySound();
                mAwardAnimationLayout.startCashFlyAnim(() -> {
                    handleAnimEnd(msg.payload, 2);
                });
            } else {
                handleAnimEnd(msg.payload, 0);
            }
        } else if (msg.code == 19) {
            // Code 19 reloads the user only if none is loaded, and then always requests the raffle
            // config.
            if (mCashAndCoinViewModel.getUserLiveData().getValue() == null) {
                loadUserInfo();
            }
            loadRaffleConfig();
        } else if (msg.code == 26) {
            // The task red dot is shown on code 26 unless the task entry is hidden.
            if (!GamePrefs.isTaskEntryHidden()) {
                mTaskRedDot.setVisibility(View.VISIBLE);
            }
        } else if (msg.code == 30) {
            if (mCashAndCoinViewModel.getUserLiveData().getValue() == null) {
                loadUserInfo();
            }
        }
    }

    /**
     * Hides the task red dot so it does not sit on top of the welcome coin counter.
     */
    public void showNewUserCoinsGuide() {
        if (newUserCoins > 0) {
            mTaskRedDot.setVisibility(View.GONE);
            RewardAnimations.playWinCounter(HomeActivity.this, newUserCoins);
        }
    }

    /**
     * Syncs the shown balances to the real ones and clears pending rewards, so the next code 13
     * computes its deltas from zero. For a Snapshot payload, the first cash win opens the withdraw
     * page once, and every other case plays the ad after 200 ms. For other payloads, the first
     * coins-only win opens the redeem list once and the first cash win posts code 27 once.
     * Otherwise a guide dialog may follow.
     */
    private void handleAnimEnd(Object payload, int type) {
        GameState.getInstance().setShownCoins(GameState.getInstance().getCoinBalance());
        GameState.getInstance().setShownCash(GameState.getInstance().getCashBalance());
        GameState.getInstance().resetPendingRewards();
        if (mAnimContainer != null) {
            mAnimContainer.setVisibility(View.GONE);
        }
        isFlyAnimPlaying = false;

        if (payload instanceof EventMessage.Snapshot) {
            // "first_scratch_got_cash" is set before the withdraw page opens, so this path runs
            // only once per stored preferences.
            if (type == 2 && !GamePrefs.isHandledFor("first_scratch_got_cash")) {
                GamePrefs.setHandledFor("first_scratch_got_cash", true);
                RedeemFillInfoActivity.startWithdrawPage(this, HomePageAdapter.PAGE_INDEX_GAME_CENTER);
                EventBus.getDefault().post(new EventMessage(17));
                return;
            }
            ThreadHelper.postToMainDelayed(() -> {
                playAd((EventMessage.Snapshot) payload);
            }, 200);
        } else {
            // The "mwk_b_gcgep" flag is consumed only by a coins-only animation (type 1). A cash
            // animation leaves it for a later coins-only one.
            if (!GamePrefs.isFlagSet("mwk_b_gcgep") && type == 1) {
                GamePrefs.markFlag("mwk_b_gcgep");
                RedeemListActivity.start(HomeActivity.this);
                return;
            }
            if (type == 2 && !GamePrefs.isFlagSet("mwk_b_gcp")) {
                GamePrefs.markFlag("mwk_b_gcp");
                EventBus.getDefault().post(new EventMessage(27));
                return;
            }
            // A Boolean payload says whether the reward came from scratching. Any other payload
            // counts as false.
            showOtherGameDialog(payload instanceof Boolean ? (Boolean) payload : false);
        }
    }

    /**
     * Acts only when the snapshot timestamp equals SLOT_ID_BANNER; otherwise nothing is posted.
     * The counter is bumped on every call, and once it reaches its limit it is reset and the ad is
     * shown. Every path that shows or skips the ad posts code 17, including ad failure.
     */
    private void playAd(EventMessage.Snapshot snapshot) {
        // The key is the snapshot's timestamp as text. The counter under it is bumped only when
        // that timestamp equals the banner slot id.
        String key = String.valueOf(snapshot.timestamp);
        if (AdConstants.SLOT_ID_BANNER == snapshot.timestamp) {
            GameConfig.incrementAnswerCount(key);
            if (GameConfig.isAnswerCountReached(key)) {
                // The repeating and enabled paths post code 17 without resetting the counter.
                if (snapshot.repeating) {
                    EventBus.getDefault().post(new EventMessage(17));
                    return;
                }
                if (snapshot.enabled) {
                    EventBus.getDefault().post(new EventMessage(17));
                    return;
                }
                GameConfig.resetAnswerCount("" + AdConstants.SLOT_ID_BANNER);
                AdSlot.getInstance(this, AdConstants.SLOT_ID_BANNER).showAd(new AdCallback() {
                    @Override
                    public void onShown() {
                        AdSetup.setAdCallback(this);
                    }

                    @Override
                    public void onClosed(boolean complete) {
                        EventBus.getDefault().post(new EventMessage(17));
                    }

                    @Override
                    public void onFailed() {
                        EventBus.getDefault().post(new EventMessage(17));
                    }
                });
            } else {
                EventBus.getDefault().post(new EventMessage(17));
            }
        }
    }

    /**
     * Returns without a dialog while a fly animation is playing or the game is open. A scratch
     * reward with scratch usage not yet allowed shows the first guide dialog, records the usage
     * flag and refreshes the task red dot, which also checks that usage.
     */
    private void showOtherGameDialog(boolean isFromScratch) {
        if (isFlyAnimPlaying) {
            return;
        }
        if (GameConfig.isGameOpen()) {
            return;
        }
        if (isFromScratch && !GamePrefs.isUsageAllowed("scratch")) {
            new GuideDialog(this, -1, false, (id) -> {
                // Button id -1 switches to the game-center page through code 8. Any other id marks
                // the game-center tab's red dot instead.
                if (id == -1) {
                    EventBus.getDefault().post(new EventMessage(8));
                    Events.reportMainClick("mw_d_guide_scratch");
                } else {
                    setRedDotVisible(HomePageAdapter.PAGE_INDEX_GAME_CENTER, View.VISIBLE);
                }
                // The callback is a Kotlin function, so it must return Unit.INSTANCE.
                return Unit.INSTANCE;
            }).show();
            GamePrefs.setUsageFlag("scratch", true);
            updateTaskRedDot();
            return;
        }
        FloatWindowConfig floatWindowConfig = GameConfig.getFloatWindowConfig();
        // The follow-up guide appears only after the stored ad count reaches the configured
        // answered count. It shows 500 ms later with the stored ad level.
        if (GamePrefs.getAdCount() >= floatWindowConfig.getDialogAnsweredCount() && !GameConfig.isGameOpen()) {
            ThreadHelper.postToMainDelayed(() -> {
                int level = GamePrefs.getAdLevel();
                new GuideDialog(this, level, true, (id) -> {
                    // Id 1 opens the turntable. Id -1 switches to game center and tags code 11
                    // with "dialog_scratch". Other ids do nothing.
                    if (id == 1) {
                        Events.reportMainClick("mw_d_guide_spin");
                        TurntableActivity.start(this);
                    } else if (id == -1) {
                        Events.reportMainClick("mw_d_guide_scratch");
                        EventBus.getDefault().post(new EventMessage(8));
                        EventBus.getDefault().post(new EventMessage(11, "dialog_scratch"));
                    }
                    return Unit.INSTANCE;
                }).show();
            }, 500);
        }
    }

    /**
     * Does nothing when the index has no tab, the tab has no custom view or the view has no red
     * dot.
     */
    public void setRedDotVisible(int index, int visible) {
        TabLayout.Tab tab = mTlNavigator.getTabAt(index);
        View redDot = null;
        if (tab != null && tab.getCustomView() != null) {
            redDot = tab.getCustomView().findViewById(R.id.g5);
        }
        if (redDot != null) {
            redDot.setVisibility(visible);
        }
    }

    private void updateTaskRedDot() {
        // The task red dot is visible only when all five conditions hold: guide finished, task
        // center not yet opened, entry not hidden, no new-user reward this launch, and scratch
        // usage allowed.
        if (GamePrefs.isGuideFinished() && !GamePrefs.isFlagSet("mwk_b_tc")
                && !GamePrefs.isTaskEntryHidden() && newUserCoins == 0
                && GamePrefs.isUsageAllowed("scratch")) {
            mTaskRedDot.setVisibility(View.VISIBLE);
        } else {
            mTaskRedDot.setVisibility(View.GONE);
        }
    }
}
