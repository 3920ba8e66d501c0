/*
 * Process-wide Application that, at startup, installs MultiDex and initializes the common library,
 * the ad SDK and thread handlers. On Android 9+ it may also give WebView a data directory suffix
 * named after the process. A lifecycle callback then counts started music screens, starting
 * background music when the count reaches one and pausing it when the count returns to zero. The
 * static instance and getAnalyticsTracker let other code reach the application and its tracker.
 */
package com.rich.winner.money;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.rich.winner.commonlibs.CommonLibs;
import com.rich.winner.commonlibs.widget.BaseApplication;
import com.rich.winner.money.analytics.AnalyticsTracker;
import com.rich.winner.money.analytics.GameAnalyticsTracker;
import com.rich.winner.money.analytics.SdkEventSender;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.eggs.GoldEggActivity;
import com.rich.winner.money.games.lottery.LotteryChooseLastNumberActivity;
import com.rich.winner.money.games.lottery.LotteryChooseNumberActivity;
import com.rich.winner.money.games.lottery.LotteryChooseResultActivity;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.lottery.LotteryNoticeActivity;
import com.rich.winner.money.games.lottery.LotteryResultActivity;
import com.rich.winner.money.games.redeem.RedeemDetailActivity;
import com.rich.winner.money.games.redeem.RedeemFillInfoActivity;
import com.rich.winner.money.games.redeem.RedeemHistoryActivity;
import com.rich.winner.money.games.redeem.RedeemLackCashActivity;
import com.rich.winner.money.games.redeem.RedeemListActivity;
import com.rich.winner.money.games.scratcher.ScratcherResultActivity;
import com.rich.winner.money.games.settings.AboutUsActivity;
import com.rich.winner.money.games.settings.FeedbackActivity;
import com.rich.winner.money.games.settings.MyWebviewActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.games.splash.SplashActivity;
import com.rich.winner.money.games.task.CheckInRecordActivity;
import com.rich.winner.money.games.task.TaskListActivity;
import com.rich.winner.money.games.ticket.BuyTicketActivity;
import com.rich.winner.money.games.ticket.TicketResultActivity;
import com.rich.winner.money.games.ticket.TicketSpinActivity;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.signin.SigninActivity;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ProcessUtils;
import com.rich.winner.money.util.SoundManager;

import x.y.z.AdSdk;
import x.y.z.ImageLoader;

public class MyApplication extends BaseApplication {
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;
    /**
     * Number of started music screens not yet stopped. Only the lifecycle callbacks change it, and
     * they run on the main thread.
     */
    private int activityCount = 0;
    private AnalyticsTracker analyticsTracker;

    private void initSdk() {
        CommonLibs.init(getApplicationContext(), false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load on older platforms.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls so that any of them calling getInstance already sees the
        // application.
        instance = this;
        //初始化SDK
        initSdk();
        //初始化服务相关组件
        initServices();
        ThreadHelper.initHandlers();
        // 9.0以上WebView单进程多WebView时需设置目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            // setDataDirectorySuffix has to run before the first WebView is created in this
            // process. It is skipped when ProcessUtils.isProcess reports true for a null name, and
            // processName may be null if no running process matches.
            if (!ProcessUtils.isProcess(this, null)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // The tracker is created with the splash Activity as its context. getAnalyticsTracker
                // falls back to the application context if this never ran.
                if (activity instanceof SplashActivity) {
                    initAnalyticsTracker(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity act) {
                // Only screens listed in isMusicScreen move the counter. Android starts a new
                // activity before stopping the old one, so going from Home to Settings takes the
                // count 1, 2, 1 and the music keeps playing.
                if (!isMusicScreen(act)) {
                    return;
                }
                activityCount++;
                if (activityCount == 1) {
                    SoundManager.getInstance().playBackgroundMusic();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity act) {
                if (!isMusicScreen(act)) {
                    return;
                }
                activityCount--;
                // The clamp keeps an unmatched stop from leaving the count at -1, which would make
                // the next start reach 0 and skip playBackgroundMusic.
                if (activityCount < 0) {
                    activityCount = 0;
                }
                // Zero means no listed screen is started, for example after opening an unlisted
                // screen on top, so the music pauses.
                if (activityCount == 0) {
                    SoundManager.getInstance().pauseBgm();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Returns null if called before onCreate runs.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    private void initServices() {
        // The SDK is given an ImageLoader that draws ad images through Glide, scaled to fit inside
        // the target view.
        AdSdk.Config.Builder appCfg = new AdSdk.Config.Builder("", this, new ImageLoader() {
            @Override
            public void loadImage(ImageView view, String url) {
                Glide.with(view).load(url).fitCenter().into(view);
            }
        });
        appCfg.setEventListener(new SdkEventSender());
        appCfg.useDefaults();
        // The ad configuration read by AppUtils.readAdcJson is applied only after AdSdk.init has
        // received the built config.
        AdSdk.init(appCfg.build());

        AdSdk.setAdConfig(AppUtils.readAdcJson(this));
    }

    /**
     * Replaces any existing tracker, so every splash creation, including a recreated one, starts a
     * fresh tracker.
     */
    private void initAnalyticsTracker(Context context) {
        analyticsTracker = new GameAnalyticsTracker();
        analyticsTracker.init(context);
    }

    /**
     * Lists the screens that keep background music playing. A screen left out here does not count,
     * so showing it alone pauses the music. Order does not matter, since any match returns true.
     */
    private boolean isMusicScreen(Activity act) {
        if (act instanceof SplashActivity) {
            return true;
        }
        if (act instanceof HomeActivity) {
            return true;
        }
        if (act instanceof BuyTicketActivity) {
            return true;
        }
        if (act instanceof TicketResultActivity) {
            return true;
        }
        if (act instanceof SettingsActivity) {
            return true;
        }
        if (act instanceof CheckInRecordActivity) {
            return true;
        }
        if (act instanceof ScratcherResultActivity) {
            return true;
        }
        if (act instanceof MyWebviewActivity) {
            return true;
        }
        if (act instanceof RedeemLackCashActivity) {
            return true;
        }
        if (act instanceof RedeemDetailActivity) {
            return true;
        }
        if (act instanceof RedeemHistoryActivity) {
            return true;
        }
        if (act instanceof FeedbackActivity) {
            return true;
        }
        if (act instanceof LotteryEntryActivity) {
            return true;
        }
        if (act instanceof LotteryNoticeActivity) {
            return true;
        }
        if (act instanceof RedeemListActivity) {
            return true;
        }
        if (act instanceof SigninActivity) {
            return true;
        }
        if (act instanceof LotteryChooseNumberActivity) {
            return true;
        }
        if (act instanceof LotteryChooseLastNumberActivity) {
            return true;
        }
        if (act instanceof LotteryChooseResultActivity) {
            return true;
        }
        if (act instanceof LotteryResultActivity) {
            return true;
        }
        if (act instanceof GoldEggActivity) {
            return true;
        }
        if (act instanceof AboutUsActivity) {
            return true;
        }
        if (act instanceof TurntableActivity) {
            return true;
        }
        if (act instanceof TaskListActivity) {
            return true;
        }
        if (act instanceof RedeemFillInfoActivity) {
            return true;
        }
        if (act instanceof TicketSpinActivity) {
            return true;
        }
        return false;
    }

    /**
     * Finds this process's name by matching its pid against the running app processes. Returns
     * null for a null context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用运行进程
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    @Nullable
    public AnalyticsTracker getAnalyticsTracker() {
        // Only a null field triggers creation; once built, the same tracker is returned until a
        // splash creation replaces it.
        if (analyticsTracker == null) {
            initAnalyticsTracker(this);
        }
        return analyticsTracker;
    }
}
