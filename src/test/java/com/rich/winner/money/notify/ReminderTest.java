/*
 * Robolectric tests for the reminders the app posts when the screen turns on, looked up by
 * notification id in the shadow NotificationManager. Each test launches the app through Device,
 * edits the signed-in user on Device.server() to give a bought lotto and a raffle with tickets,
 * and waits until Home has loaded the games and the raffle tickets. screenOn broadcasts
 * ACTION_SCREEN_ON and runs the device briefly so reminders get posted. title inflates a
 * reminder's custom view to read its heading, and tap fires its content intent. Scene settings
 * written through GameConfig and the package's first install time decide which reminders may
 * appear.
 */
package com.rich.winner.money.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.ticket.TicketDispatcher;
import com.rich.winner.money.http.bean.SceneConfigBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderTest {
    private static final int QUIZ = 1000, SCRATCH = 1001, LOTTO = 1002, RAFFLE = 1003;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private final Device device = new Device();

    /** Launches to Home with its games loaded; a lotto bought earlier and a raffle with tickets are drawn by then. */
    private HomeActivity launchWithDrawnLottoAndRaffle() {
        device.launch();
        // The server user exists only once sign-in finishes, so the edits below must wait for it
        // and must land before Home is shown, so that Home's first load sees them.
        device.runUntil("signed in", () -> Device.server().user(GamePrefs.getToken()) != null);
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        user.lotto[0].numSelected = "1,2,3,4,5,6";
        user.lotto[0].period = 1;
        user.tickets[0] = 3;
        user.drawAt[0] = 1;
        GamePrefs.setLottoPlayed(true);
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        // Waits for the app's own view of that state: quiz not completed and a lotto pending, the
        // state under which the quiz and lotto reminders are asserted.
        device.runUntil("games loaded", () -> !AppUtils.isQuizCompleted() && AppUtils.hasLottoPending());
        // The raffle tab loads the raffle tickets.
        device.tap(((TabLayout) home.findViewById(R.id.eg)).getTabAt(HomePageAdapter.PAGE_INDEX_RAFFLE).view);
        // The live data stays null until the raffle tickets arrive, so a non-null value marks the
        // raffle as loaded.
        device.runUntil("raffle loaded", () -> TicketDispatcher.getInstance().getLiveData().getValue() != null);
        return home;
    }

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The broadcast is delivered on the main looper, and running 100 ms lets the app post its
        // reminders before the test reads them.
        device.run(100);
    }

    private String title(int id) {
        Notification notification = notifications.getNotification(id);
        // The reminders use a custom RemoteViews, so the heading is read by inflating contentView
        // into a throwaway FrameLayout and finding R.id.sf in it.
        TextView title = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.sf);
        return title.getText().toString();
    }

    private void tap(int id) throws PendingIntent.CanceledException {
        notifications.getNotification(id).contentIntent.send();
        // The 500 ms run lets the intent's target act, and the assertion requires each tapped
        // reminder to be gone from the manager afterwards.
        device.run(500);
        assertNull(notifications.getNotification(id));
    }

    @Test
    public void screenOnPostsTheRemindersAndEachOpensItsPage() throws Exception {
        HomeActivity home = launchWithDrawnLottoAndRaffle();
        screenOn();
        assertEquals(app.getString(R.string.fg), title(QUIZ));
        assertEquals(app.getString(R.string.fm), title(SCRATCH));
        assertEquals(app.getString(R.string.fd), title(LOTTO));
        assertEquals(app.getString(R.string.fj), title(RAFFLE));

        ViewPager pages = home.findViewById(R.id.e5);
        // The scratch, raffle and quiz reminders each switch Home's pager to their own tab, while
        // the lotto one opens LotteryEntryActivity instead.
        tap(SCRATCH);
        assertEquals(HomePageAdapter.PAGE_INDEX_GAME_CENTER, pages.getCurrentItem());
        tap(RAFFLE);
        assertEquals(HomePageAdapter.PAGE_INDEX_RAFFLE, pages.getCurrentItem());
        tap(QUIZ);
        assertEquals(HomePageAdapter.PAGE_INDEX_QUESTION, pages.getCurrentItem());
        tap(LOTTO);
        device.runUntilShown(LotteryEntryActivity.class);
    }

    @Test
    public void remindersKeepToTheirIntervalDailyLimitAndOnePerDrawnRaffle() {
        launchWithDrawnLottoAndRaffle();
        screenOn();
        manager.cancelAll();

        // Within the eight-hour interval: no quiz, scratch or lotto reminder again, and the drawn
        // raffle was already told.
        screenOn();
        assertEquals(0, notifications.size());

        // An interval of 0 lifts the wait for the quiz scene only, so only the quiz reminder can
        // come back while the others keep their eight hours.
        SceneConfigBean noInterval = new SceneConfigBean();
        noInterval.interval = 0;
        GameConfig.setSceneConfig("mw_scene_quiz", noInterval);
        screenOn();
        assertEquals(app.getString(R.string.fg), title(QUIZ));
        manager.cancelAll();
        // The second quiz reminder today was the last of its limit of two.
        screenOn();
        assertEquals(0, notifications.size());

        // A new day starts a new count.
        GameConfig.setSceneShowTime("mw_scene_quiz", Instant.now().toEpochMilli() - 24 * 60 * 60 * 1000L);
        screenOn();
        assertEquals(app.getString(R.string.fg), title(QUIZ));
    }

    @Test
    public void noQuizOrScratchReminderInTheFirstHoursAfterInstallOrForADisabledScene() {
        launchWithDrawnLottoAndRaffle();
        // An install time 3,600,000 ms (one hour) ago falls in the early window that holds back
        // the quiz and scratch reminders.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                Instant.now().toEpochMilli() - 60 * 60 * 1000L;
        // Disabling the lotto and raffle scenes removes the other two reminders, so the zero count
        // below shows that all four are held back.
        SceneConfigBean off = new SceneConfigBean();
        off.enable = false;
        GameConfig.setSceneConfig("mw_scene_lotto", off);
        GameConfig.setSceneConfig("mw_scene_raffle", off);
        screenOn();
        assertEquals(0, notifications.size());
    }
}
