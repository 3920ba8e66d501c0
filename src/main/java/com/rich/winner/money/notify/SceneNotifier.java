/*
 * Decides whether to post four promotional notifications (quiz, scratch, lotto, raffle) and routes
 * the tap that comes back. checkScenes runs the four checks in that order when the network is up.
 * Each check reads remote scene config and game state, builds a RemoteViews layout, and posts
 * under a fixed id from 1000 to 1003, with an intent carrying the scene key in "mw_scene_from".
 * Show times and daily counts are stored in GameConfig per scene key. handleClick later reads that
 * extra, reports the click, starts the matching action and cancels the notification with the same
 * id.
 */
package com.rich.winner.money.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.NetworkUtils;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.analytics.EventReporter;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.http.bean.SceneConfigBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.CalendarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public class SceneNotifier {
    /**
     * One receiver instance, so unregisterScreenReceiver removes the same object that
     * registerScreenReceiver added.
     */
    private ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver();

    /**
     * The holder class is only loaded on the first call, and JVM class init makes the creation
     * happen once across threads.
     */
    public static SceneNotifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static SceneNotifier INSTANCE = new SceneNotifier();
    }

    /**
     * Gates lotto on: type allowed, a game played, a result pending, that result not yet seen, the
     * scene enabled, and the interval since the last show. Unlike quiz and scratch, it has no
     * install protection and no daily count.
     */
    private void notifyLotto() {
        if (!GameConfig.isTypeAllowed("lotto")) {
            return;
        }

        boolean lottoPlayed = GamePrefs.isLottoPlayed();
        boolean lottoPending = AppUtils.hasLottoPending();
        boolean resultSeen = GamePrefs.isLottoResultSeen();
        if (!lottoPlayed || !lottoPending || resultSeen) {
            return;
        }

        SceneConfigBean sceneConfigBean = GameConfig.getSceneConfig("mw_scene_lotto");
        if (!sceneConfigBean.enable) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastShowTime = GameConfig.getSceneShowTime("mw_scene_lotto");
        // interval is in hours. For example, interval 2 gives 2*60*60*1000 = 7,200,000 ms; a show
        // at T followed by a check at T+1h gives 3,600,000, which is less, so nothing is posted.
        if (currentTimeMillis - lastShowTime < sceneConfigBean.interval * 60 * 60 * 1000) {
            return;
        }

        // Lotto and raffle use the full layout and then replace the sb background; quiz and
        // scratch use the small layout with no override.
        RemoteViews sceneView = buildSceneView(R.drawable.n4, R.string.fd, R.string.fc, R.string.fb, R.drawable.cw);
        sceneView.setInt(R.id.sb, "setBackgroundResource", R.drawable.n5);

        Context applicationContext = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(applicationContext, HomeActivity.class);
        intent.putExtra("mw_scene_from", "mw_scene_lotto");
        postNotification(1002, intent, sceneView);

        trackShow("mw_scene_lotto");
        // The show time is written only after posting, so an exception caught inside
        // postNotification still counts as a show here.
        GameConfig.setSceneShowTime("mw_scene_lotto", System.currentTimeMillis());

        GamePrefs.setLottoResultSeen(false);
    }

    /**
     * Gates quiz on the type being allowed and not completed, then on canShowScene. After posting,
     * it adds one to the day's count and stamps the show time.
     */
    private void notifyQuiz() {
        if (!GameConfig.isTypeAllowed("quiz")) {
            return;
        }

        if (AppUtils.isQuizCompleted()) {
            return;
        }

        if (!canShowScene("mw_scene_quiz")) {
            return;
        }

        RemoteViews sceneView = buildSceneViewSmall(R.drawable.n6, R.string.fg, R.string.ff, R.string.fe, R.drawable.cv);
        Context applicationContext = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(applicationContext, HomeActivity.class);
        intent.putExtra("mw_scene_from", "mw_scene_quiz");
        postNotification(1000, intent, sceneView);

        trackShow("mw_scene_quiz");
        // This must run after canShowScene: on a new day that method resets the count to 0, and
        // this makes it 1.
        GameConfig.setSceneShowCount("mw_scene_quiz", GameConfig.getSceneShowCount("mw_scene_quiz") + 1);
        GameConfig.setSceneShowTime("mw_scene_quiz", System.currentTimeMillis());
    }

    /**
     * Gates raffle only on type, the scene being enabled and pending ticket rewards. It writes no
     * show time or count, so each checkScenes call posts again under id 1003 while the checks
     * pass, and that replaces the earlier notification.
     */
    private void notifyRaffle() {
        if (!GameConfig.isTypeAllowed("raffle")) {
            return;
        }

        SceneConfigBean sceneConfigBean = GameConfig.getSceneConfig("mw_scene_raffle");
        if (!sceneConfigBean.enable) {
            return;
        }

        if (!AppUtils.checkTicketRewards()) {
            return;
        }

        RemoteViews sceneView = buildSceneView(R.drawable.n7, R.string.fj, R.string.fi, R.string.fh, R.drawable.cx);
        sceneView.setInt(R.id.sb, "setBackgroundResource", R.drawable.n8);

        Context applicationContext = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(applicationContext, HomeActivity.class);
        intent.putExtra("mw_scene_from", "mw_scene_raffle");
        postNotification(1003, intent, sceneView);

        trackShow("mw_scene_raffle");
    }

    /**
     * Same flow as notifyQuiz, with the scratcher-cleared check and id 1001.
     */
    private void notifyScratch() {
        if (!GameConfig.isTypeAllowed("scratch")) {
            return;
        }

        if (AppUtils.isScratcherCleared()) {
            return;
        }

        if (!canShowScene("mw_scene_scratch")) {
            return;
        }

        RemoteViews sceneView = buildSceneViewSmall(R.drawable.n9, R.string.fm, R.string.fl, R.string.fk, R.drawable.cu);
        Context applicationContext = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(applicationContext, HomeActivity.class);
        intent.putExtra("mw_scene_from", "mw_scene_scratch");
        postNotification(1001, intent, sceneView);

        trackShow("mw_scene_scratch");
        GameConfig.setSceneShowCount("mw_scene_scratch", GameConfig.getSceneShowCount("mw_scene_scratch") + 1);
        GameConfig.setSceneShowTime("mw_scene_scratch", System.currentTimeMillis());
    }

    public void checkScenes() {
        // 判断网络状态
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            // 网络不可用 暂不处理
            return;
        }

        // Each check is independent, so one call can post several notifications, each under its
        // own id.
        notifyQuiz();
        notifyScratch();
        notifyLotto();
        notifyRaffle();
    }

    /**
     * Registers on the application context, so the receiver is not tied to any activity. Any
     * exception from registering is swallowed.
     */
    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        try {
            if (screenOnReceiver != null) {
                MyApplication.getInstance().registerReceiver(screenOnReceiver, filter);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which this
     * catch swallows.
     */
    public void unregisterScreenReceiver() {
        try {
            if (screenOnReceiver != null) {
                MyApplication.getInstance().unregisterReceiver(screenOnReceiver);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false if the scene is disabled or within protectTime hours of first install. On the
     * same calendar day as the last show, it also returns false once the count reaches limit or
     * while the interval is open. On a new day it resets the count and returns true without the
     * interval check. For example, a show at 23:50 allows another at 00:05.
     */
    private boolean canShowScene(String key) {
        SceneConfigBean sceneConfigBean = GameConfig.getSceneConfig(key);
        if (!sceneConfigBean.enable) {
            return false;
        }

        // 安装保护
        long firstInstallTime = AppUtils.getFirstInstallTime();
        long currentTimeMillis = System.currentTimeMillis();
        // protectTime is in hours. For example, 24 blocks the scene for 86,400,000 ms after first
        // install.
        if (currentTimeMillis - firstInstallTime < sceneConfigBean.protectTime * 60 * 60 * 1000) {
            return false;
        }

        long stateTime = GameConfig.getSceneShowTime(key);
        Calendar stateCalendar = Calendar.getInstance();
        stateCalendar.setTimeInMillis(stateTime);
        Calendar currentCalendar = Calendar.getInstance();
        boolean sameDay = CalendarUtils.isSameDay(stateCalendar, currentCalendar);

        if (sameDay) {
            int showCount = GameConfig.getSceneShowCount(key);
            // The per-day show count is read through getSceneShowCount and written through
            // setSceneShowCount under the same key.
            if (showCount >= sceneConfigBean.limit) {
                return false;
            }

            long currentTime = System.currentTimeMillis();
            // Same stored value as stateTime above, read again for the interval check.
            long lastShowTime = GameConfig.getSceneShowTime(key);
            if (currentTime - lastShowTime < sceneConfigBean.interval * 60 * 60 * 1000) {
                return false;
            }
        } else {
            // The reset happens as a side effect of the check, even when the caller then posts
            // nothing.
            GameConfig.setSceneShowCount(key, 0);
        }

        return true;
    }

    /**
     * The id serves as both the PendingIntent request code and the notification id. Each scene
     * therefore keeps its own intent, and FLAG_UPDATE_CURRENT refreshes its extras on a repost.
     */
    private void postNotification(int id, @NonNull Intent intent, @NonNull RemoteViews views) {
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This channel id must match the channel created below on Android O and later, or the
        // notification goes nowhere there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance(), "mw_scene_notification")
                .setContentIntent(pendingIntent)
                .setContent(views)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(android.app.Notification.DEFAULT_ALL);
        try {
            NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel that already exists does not change it, so calling this
                    // on every post is harmless.
                    NotificationChannel channel = new NotificationChannel("mw_scene_notification", "scene_notification", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                // If any step fails, the exception is swallowed and the notification is simply not
                // shown.
                notificationManager.notify(id, builder.build());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the full layout ch: image se, title sf, content sd, and button sc with its text and
     * background.
     */
    private RemoteViews buildSceneView(int resId, int titleStringId, int contentStringId, int btnStringId, int btnBgResId) {
        Context applicationContext = MyApplication.getInstance().getApplicationContext();
        RemoteViews views = new RemoteViews("com.mw.borntobe.rich", R.layout.ch);
        views.setImageViewResource(R.id.se, resId);
        views.setTextViewText(R.id.sf, applicationContext.getResources().getString(titleStringId));
        views.setTextViewText(R.id.sd, applicationContext.getResources().getString(contentStringId));
        views.setTextViewText(R.id.sc, applicationContext.getResources().getString(btnStringId));
        views.setInt(R.id.sc, "setBackgroundResource", btnBgResId);
        return views;
    }

    /**
     * Identical to buildSceneView except for the small layout cg; the view ids are shared by both
     * layouts.
     */
    private RemoteViews buildSceneViewSmall(int resId, int titleStringId, int contentStringId, int btnStringId, int btnBgResId) {
        Context applicationContext = MyApplication.getInstance().getApplicationContext();
        RemoteViews views = new RemoteViews("com.mw.borntobe.rich", R.layout.cg);
        views.setImageViewResource(R.id.se, resId);
        views.setTextViewText(R.id.sf, applicationContext.getResources().getString(titleStringId));
        views.setTextViewText(R.id.sd, applicationContext.getResources().getString(contentStringId));
        views.setTextViewText(R.id.sc, applicationContext.getResources().getString(btnStringId));
        views.setInt(R.id.sc, "setBackgroundResource", btnBgResId);
        return views;
    }

    /**
     * Expects the intent that opened HomeActivity from a scene notification. A null intent, or a
     * missing or unknown key, does nothing beyond the click report for a non-empty key.
     */
    public void handleClick(Intent intent) {
        if (intent == null) {
            return;
        }

        String sceneFrom = intent.getStringExtra("mw_scene_from");
        if (!TextUtils.isEmpty(sceneFrom)) {
            trackClick(sceneFrom);
        }
        if ("mw_scene_quiz".equals(sceneFrom)) {
            // Quiz, scratch and raffle are handled by EventBus subscribers using codes 4, 8 and
            // 21; lotto starts its activity directly.
            EventBus.getDefault().post(new EventMessage(4));
            cancelNotification(1000);
        } else if ("mw_scene_scratch".equals(sceneFrom)) {
            EventBus.getDefault().post(new EventMessage(8));
            cancelNotification(1001);
        } else if ("mw_scene_lotto".equals(sceneFrom)) {
            LotteryEntryActivity.start(MyApplication.getInstance().getApplicationContext());
            cancelNotification(1002);
        } else if ("mw_scene_raffle".equals(sceneFrom)) {
            EventBus.getDefault().post(new EventMessage(21));
            cancelNotification(1003);
        }
    }

    /**
     * Any failure from the notification service is swallowed, as in postNotification.
     */
    public void cancelNotification(int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {

        }
    }

    //展示埋点
    public void trackShow(String sceneTag) {
        // Reports event "mw_notify" with the scene key and the "mw_show" action; trackClick uses
        // "mw_click" under the same key.
        EventReporter.report("mw_notify", sceneTag, "mw_show");
    }

    //点击埋点
    public void trackClick(String sceneTag) {
        EventReporter.report("mw_notify", sceneTag, "mw_click");
    }
}
