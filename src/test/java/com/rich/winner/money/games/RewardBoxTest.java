/*
 * Covers the timed reward box on the home screen. The home helper reaches a home screen with the
 * box ready and keeps the activity and the server's user record in fields. The claim helper taps
 * the box, waits for the server's box count to drop by one, then waits for the coin overlay to
 * appear and vanish. The tests check the ad log, the balance and the restarted countdown, the
 * bubble a tap shows during the countdown, a second claim made through the waiting dialog, and the
 * box hiding when the server has none left.
 */
package com.rich.winner.money.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.dialog.AdWaitingDialogActivity;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.prefs.GamePrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardBoxTest {
    @Rule
    public final Device device = new Device();
    /**
     * Set by home(); claim() and the tests read both fields, so home() must run first.
     */
    private HomeActivity home;
    private GameServer.User user;

    /** Home with the welcome coins flown in and the box ready. */
    private void home() {
        home = HomeTest.home(device);
        device.runUntil("the box ready", () -> home.findViewById(R.id.s0).isShown());
        user = Device.server().user(GamePrefs.getToken());
    }

    /** Taps the box and waits for the server's claim and the coins' flight to end. */
    private void claim() {
        // Taken before the tap, so the wait below sees exactly one claim.
        int left = user.boxLeft;
        View overlay = home.findViewById(R.id.sg);
        device.tap(home.findViewById(R.id.h2));
        device.runUntil("the box claimed", () -> user.boxLeft == left - 1);
        device.runUntil("the coins flying", overlay::isShown);
        device.screenshot("reward-box-fly");
        device.runUntil("the flight over", () -> !overlay.isShown());
    }

    @Test
    public void theReadyBoxPlaysTheAdCreditsTheCoinsAndCountsDownAgain() {
        home();
        View box = home.findViewById(R.id.s0);
        TextView countdown = home.findViewById(R.id.s3);
        assertTrue(box.isShown());
        assertFalse(countdown.isShown());
        long before = user.coins;

        // Cleared first, so the ad log matched below can only come from this claim.
        ShadowLog.clear();
        claim();

        assertTrue(ShadowLog.getLogsForTag("AdSdk").stream()
                .anyMatch(log -> log.msg.equals("shown, placement " + AdConstants.SLOT_ID_17)));
        assertSame(home, device.top());
        assertTrue(user.coins > before);
        assertEquals(String.valueOf(user.coins), ((TextView) home.findViewById(R.id.dr)).getText().toString());
        assertTrue(countdown.isShown());
        // The countdown has just restarted at ten minutes, so it reads 10:00 or, a few seconds in,
        // 09:50 to 09:59.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("(10:00|09:5\\d)"));
        device.screenshot("reward-box-countdown");
    }

    @Test
    public void whileCountingATapOnlyShowsTheBubbleThenTheReadyBoxWaitsForItsAdAndHidesWhenNoneIsLeft() {
        home();
        claim();
        TextView countdown = home.findViewById(R.id.s3);
        String shown = countdown.getText().toString();
        device.run(3000);
        // E.g. 09:58 then 09:55 gives 598 - 595 = 3; accepting 2 to 4 allows for where the ticks
        // fall.
        int seconds = toSeconds(shown) - toSeconds(countdown.getText().toString());
        assertTrue(seconds + " s counted", seconds >= 2 && seconds <= 4);

        int left = user.boxLeft;
        device.tap(home.findViewById(R.id.h2));
        assertTrue(home.findViewById(R.id.s2).isShown());
        device.run(1000);
        // A tap while counting claims nothing: the server's count and the top activity both stay
        // the same.
        assertEquals(left, user.boxLeft);
        assertSame(home, device.top());
        device.run(3000);
        assertFalse(home.findViewById(R.id.s2).isShown());

        // The server's cooldown is over; no ad is cached now, so the next one loads behind the
        // waiting dialog.
        user.boxReadyAt = 0;
        // The wait after this post expects the countdown to go away with no tap, so this event is
        // the only prompt the home screen gets.
        EventBus.getDefault().post(new EventMessage(1));
        device.runUntil("the box ready", () -> !countdown.isShown());
        ShadowLog.clear();
        claim();
        // The waiting dialog's class name in the lifecycle log shows that the claim went through
        // it.
        assertTrue(ShadowLog.getLogsForTag("LifecycleMonitor").stream()
                .anyMatch(log -> log.msg.contains(AdWaitingDialogActivity.class.getName())));

        // With none left on the server, the same event must hide the box entirely.
        user.boxLeft = 0;
        EventBus.getDefault().post(new EventMessage(1));
        device.runUntil("the box hidden", () -> !home.findViewById(R.id.s0).isShown());
    }

    /**
     * Parses mm:ss into seconds, e.g. 09:58 gives 9 × 60 + 58 = 598.
     */
    private static int toSeconds(String mmss) {
        String[] parts = mmss.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
