/*
 * Runs a launch screen that loads a global configuration, makes sure a session token is stored,
 * and then opens the home screen. performConfigRequest starts each attempt by resetting the bar
 * and posting firstTask, which steps progress toward 70 while the request runs. A successful
 * response is copied into GameConfig and hands over to performLoginRequest, which switches to
 * secondTask (up to 90) and either reuses a saved token or signs in for a new one. finishProgress
 * then drives progress to 100, where updateProgress opens HomeActivity and finishes. Each failure
 * path shows a retry button that reruns the whole flow.
 */
package com.rich.winner.money.games.splash;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gameanalytics.sdk.GameAnalytics;
import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.NetworkUtils;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.analytics.GaldeliaTracker;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.GlobalConfigBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.signin.LoginInfo;
import com.rich.winner.money.signin.SigninManager;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;

public class SplashActivity extends BaseLoadingActivity {
    /**
     * Minimum splash time in milliseconds, counted from startTime; only after it has passed does
     * finishProgress jump straight to 100.
     */
    private static final long MIN_TIME = 3000;
    private TextView mButton;
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private static final int MAX_PROGRESS = 100;
    /**
     * Ceilings for the two stepping phases: firstTask stops at 70 while the config request runs,
     * and secondTask stops at 90 while the token is obtained.
     */
    private static final int FIRST_PROGRESS = 70;
    private static final int SECOND_PROGRESS = 90;

    private SigninManager mLoginManager;
    private Handler handler;
    /**
     * Set at the start of every config attempt, so a retry restarts the minimum-time window.
     */
    long startTime;

    @Override
    public void releaseAction() {

    }

    public final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Becomes true at the first failure and stays true, so later outcomes are reported as retry
     * successes or retry failures.
     */
    private boolean isRetry = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        // When the activity is not the root of its task, it closes at once and runs none of the
        // setup below.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Events.reportSplashShow();
        GaldeliaTracker.init(this);

        // Every progress runnable is posted through this main-looper handler, so they can update
        // views directly and share progress without locking.
        handler = new Handler(getMainLooper());
        mButton = findViewById(R.id.hn);
        mButton.setOnClickListener(v -> {
            Events.reportSplashRetryClick();
            performConfigRequest();
        });
        // A second view forwards its clicks to the retry button, so both report the retry click
        // and restart the flow.
        findViewById(R.id.ho).setOnClickListener(v -> {
            mButton.performClick();
        });

        mProgressBar = findViewById(R.id.q8);
        mProgressText = findViewById(R.id.qc);
        mProgressBar.setMax(MAX_PROGRESS);

            performConfigRequest();

        GameAnalytics.startSession();
    }


    /**
     * Stops both stepping phases and drives the bar to 100. If more than MIN_TIME has passed it
     * sets 100 at once. Otherwise it posts a runnable that adds a fifteenth of the remaining
     * distance every elapsed/15 ms. Example: 1200 ms elapsed at progress 90 gives steps of max(1,
     * 10/15) = 1 every 80 ms, which is ten ticks to 100.
     */
    private void finishProgress() {
        handler.removeCallbacks(firstTask);
        handler.removeCallbacks(secondTask);
        long currentTime = System.currentTimeMillis();

        if ((currentTime - startTime) > MIN_TIME) {
            progress = MAX_PROGRESS;
            updateProgress();
        } else {
            final long elapsedTime = currentTime - startTime;
            final int remainingProgress = MAX_PROGRESS - progress;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The check ends the runnable once 100 is reached; by then updateProgress has
                    // already opened the home screen.
                    if (progress < MAX_PROGRESS) {
                        // advance by at least one so the bar always reaches 100
                        progress += Math.max(1, remainingProgress / 15);
                        if(progress > MAX_PROGRESS){
                            progress = MAX_PROGRESS;
                        }
                        updateProgress();
                        // The interval comes from the elapsed time, so a fast load also finishes
                        // its tail quickly; under 15 ms elapsed the delay is 0 and ticks run back
                        // to back.
                        handler.postDelayed(this, elapsedTime / 15);
                    }
                }
            };
            handler.post(task);
        }
        // Reported when an earlier failure was followed by this successful pass.
        if (isRetry) {
            Events.reportSplashRetrySuccess();
        }

    }

    /**
     * Called on every failure path. It reports a retry failure only if a failure already happened
     * before, then stops both stepping runnables and swaps the progress views for the retry
     * button.
     */
    public void showRetry() {
        if (isRetry) {
            Events.reportSplashRetryFail();
        }
        Events.reportSplashRetryShow();
        isRetry = true;
        handler.removeCallbacks(firstTask);
        handler.removeCallbacks(secondTask);
        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressText.setVisibility(View.INVISIBLE);
        mButton.setVisibility(View.VISIBLE);
        mButton.setText(R.string.c2);

    }

    @Override
    public void onBackPressed() {
        // Back only leaves the screen while the retry button is showing; during loading it is
        // ignored.
        if(mButton.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        }
    }

    /**
     * Each attempt restarts the timer and the bar from zero before checking connectivity, so even
     * an offline attempt shows progress briefly before the retry button replaces it.
     */
    private void performConfigRequest() {
        startTime = System.currentTimeMillis();
        startFirstProgress();

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Events.reportSplashFail("network_disable");
            ToastUtil.showDefaultToast(this);
            showRetry();
            return;
        }

        ApiRequest.enqueue(ApiRequest.getService().getGlobalConfig(),
                new ResultCallback<GlobalConfigBean>() {
                    @Override
                    public void onResult(ApiResponse result) {
                        // Routes the raw response to this callback's onSuccess or onError.
                        ResultUtil.dispatchResult(this, result);
                    }

                    @Override
                    public void onSuccess(@Nullable GlobalConfigBean globalConfigBean) {
                        // A null body skips storing the config but still goes on to login. The
                        // nested config objects other than leaderBoardConfig are read without null
                        // checks.
                        if (globalConfigBean != null) {
                            GameConfig.setLoginEnabled("51", globalConfigBean.loginConfig.fbSwitch);
                            GameConfig.setLoginEnabled("52", globalConfigBean.loginConfig.gpSwitch);
                            GameConfig.setBlockedList(globalConfigBean.gameConfig);
                            // Game-open is stored as the inverse of extraSwitch.
                            GameConfig.setGameOpen(!globalConfigBean.extraSwitch);
                            GameConfig.setGaldeliaSwitch(globalConfigBean.galdeliaReport);
                            GameConfig.setScratchCashThreshold(globalConfigBean.scratchConfig.cashThreshold);
                            GameConfig.setScratchCoinThreshold(globalConfigBean.scratchConfig.coinThreshold);
                            GameConfig.setMultiplyFactors(globalConfigBean.raffleConfig.multiplyFactor);
                            GameConfig.setConsumeLimit(globalConfigBean.consumeConfig.consumeLimit);
                            GameConfig.setConsumeCashThreshold(globalConfigBean.consumeConfig.cashThreshold);
                            GameConfig.setConsumeCoinThreshold(globalConfigBean.consumeConfig.coinThreshold);
                            GlobalConfigBean.LeaderBoardConfigBean leaderBoardConfigBean = globalConfigBean.leaderBoardConfig;
                            // leaderBoardConfig and boardReward are optional; the stored reward
                            // stays unchanged when either is absent.
                            if (leaderBoardConfigBean != null) {
                                if (leaderBoardConfigBean.boardReward != null) {
                                    GameConfig.setBoardReward(leaderBoardConfigBean.boardReward);
                                }
                            }
                        }
                        performLoginRequest();
                    }

                    @Override
                    public void onError(@Nullable Throwable t) {
                        // Null and app-specific errors go to AppUtils.handleError; any other
                        // throwable only shows the default toast.
                        if (t == null || t instanceof MoneyWinnerException) {
                            AppUtils.handleError(SplashActivity.this, t);
                        } else {
                            ToastUtil.showDefaultToast(SplashActivity.this);
                        }
                        showRetry();
                        Events.reportSplashFail("config_request_fail");
                    }
                });
    }

    /**
     * Moves to the 70–90 phase. Any non-empty token other than the literal "invalid_tk" counts as
     * a session, and the flow finishes at once.
     */
    private void performLoginRequest() {
        startSecondProgress();
        // 这里是实际进行token的获取操作
        String token = GamePrefs.getToken();
        if (!TextUtils.isEmpty(token)
                && !token.equals("invalid_tk")) {
            finishProgress();
        } else {
            // The SigninManager instance is fetched on first use and kept for later retries.
            if (mLoginManager == null) {
                mLoginManager = SigninManager.getInstance();
            }
            mLoginManager.setLoginType(53);
            mLoginManager.login(this, new SigninManager.LoginListener() {
                @Override
                public void onSuccess() {
                    // 获取token,上传tk
                    final LoginInfo loginInfo = mLoginManager.getLoginInfo();
                    // The login type, provider token and user id from the sign-in are sent to the
                    // server, whose string reply is stored as the session token.
                    ApiRequest.enqueue(ApiRequest.getService()
                                    .login(loginInfo.getLoginType(), loginInfo.getToken(),
                                            loginInfo.getUserId()),
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(ApiResponse result) {
                                    ResultUtil.dispatchResult(this, result);
                                }

                                @Override
                                public void onSuccess(@Nullable String serverToken) {
                                    // An empty server token is handled as a failure by calling
                                    // onError with null.
                                    if (TextUtils.isEmpty(serverToken)) {
                                        onError(null);
                                    } else {
                                        // 保存拿到的token和登陆状态
                                        GamePrefs.setChannel(loginInfo.getLoginType());
                                        GamePrefs.setToken(serverToken);
                                        finishProgress();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    AppUtils.handleError(SplashActivity.this, t);
                                    ToastUtil.showShortToast(SplashActivity.this, R.string.de);
                                    Events.reportSplashFail("login_request_fail");
                                    showRetry();
                                }
                            });
                }

                // Sign-in failure and cancellation both show the same toast and the retry button,
                // without the fail report that server errors send.
                @Override
                public void onError(String errorMessage) {
                    ToastUtil.showShortToast(SplashActivity.this, R.string.de);
                    showRetry();
                }

                @Override
                public void onCancel() {
                    // 取消
                    ToastUtil.showShortToast(SplashActivity.this, R.string.de);
                    showRetry();
                }
            });
        }
    }

    /**
     * Shared by all three stepping runnables; it is the one value shown by both the bar and the
     * text.
     */
    private int progress = 0;

    /**
     * Renders progress and opens HomeActivity only when it equals exactly 100. Both stepping tasks
     * add 10 from 0 and stop at 70 and 90, and finishProgress clamps at 100, so the value cannot
     * skip past 100.
     */
    public void updateProgress() {
        mProgressBar.setProgress(progress);
        mProgressText.setText(getString(R.string.ga, progress));
        if (progress == MAX_PROGRESS) {
            HomeActivity.start(SplashActivity.this);
            SplashActivity.this.finish();
        }
    }

    /**
     * Resets to 0 and posts firstTask at once, so the bar shows 10 right away and reaches 70 after
     * six more 200 ms ticks, 1200 ms in.
     */
    private void startFirstProgress() {
        mButton.setVisibility(View.INVISIBLE);
        progress = 0;
        updateProgress();
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.VISIBLE);
        handler.post(firstTask);
    }

    /**
     * firstTask is removed before secondTask is posted, so the two never step together; secondTask
     * carries on from wherever firstTask stopped.
     */
    private void startSecondProgress() {
        handler.removeCallbacks(firstTask);
        handler.post(secondTask);
    }

    private Runnable firstTask = new Runnable() {
        @Override
        public void run() {
            if (progress < FIRST_PROGRESS) {
                progress += 10;
                updateProgress();
                handler.postDelayed(this, 200);
            }
        }
    };

    private Runnable secondTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 70, this adds 10 at once and 10 again 200 ms later, then stops at 90.
            if (progress < SECOND_PROGRESS) {
                progress += 10;
                updateProgress();
                handler.postDelayed(this, 200);
            }
        }
    };
}
