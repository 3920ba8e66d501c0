package com.rich.winner.money.games.ranking;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.prefs.GamePrefs;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankingBoardTest {
    private final Device device = new Device();

    /**
     * Screens are drawn and animated for real, as on a device: the refresh spinner hears that its
     * release animation ended, and so starts the refresh, only from its drawing.
     */
    @Before
    public void drawForReal() {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void drawAsBefore() {
        device.quit();
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** Launches the app, taps the board tab once Home has loaded, and answers the board page. */
    static View openBoard(Device device) {
        device.launch();
        device.runUntilShown(HomeActivity.class);
        device.runUntil("welcome coins flown", () -> GamePrefs.isFlagSet("mwk_b_gcgep"));
        device.run(1000);
        HomeActivity home = device.screen(HomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.eg);
        device.tap(tabs.getTabAt(HomePageAdapter.PAGE_INDEX_BOARD).view);
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof RankingFragment) {
                device.runUntil("board shown", () -> page.getView().findViewById(R.id.c3).isShown());
                device.run(500);
                return page.getView();
            }
        }
        throw new AssertionError("no board page");
    }

    /** Whole minutes to the next 16:00 of local time, as of now. */
    static long untilDraw() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime draw = now.toLocalDate().atTime(LocalTime.of(16, 0));
        if (!now.isBefore(draw)) {
            draw = draw.plusDays(1);
        }
        return Duration.between(now, draw).toMinutes();
    }

    /** The minutes a "Xh Ym" countdown shows. */
    static long minutes(String countdown) {
        String[] hm = countdown.replace("m", "").split("h ");
        return Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1]);
    }

    @Test
    public void boardShowsTheRanksOwnRankAndCountdownRefreshesAndRetries() throws IOException {
        long before = untilDraw();
        View home = openBoard(device);
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        RecyclerView list = home.findViewById(R.id.ru);
        View mine = home.findViewById(R.id.x2);
        // The list and the own rank are two requests, answered in either order.
        device.runUntil("list and own rank", () -> mine.isShown() && list.getLayoutManager().findViewByPosition(0) != null);
        long after = untilDraw();
        device.screenshot("ranking-board");
        assertEquals("Player 20", text(list.getLayoutManager().findViewByPosition(0), R.id.wa));
        assertEquals(user.name, text(mine, R.id.wa));
        assertTrue(text(mine, R.id.w5).startsWith(user.coins + " coins"));
        String countdown = text(home, R.id.w7);
        assertTrue(countdown, minutes(countdown) <= before && minutes(countdown) >= after);

        // Pull to refresh: the user now leads the board.
        synchronized (user) {
            user.coins += 100_000_000;
        }
        device.swipe(list, 0, 600);
        device.runUntil("own rank 1, first in the list", () -> "1".equals(text(mine, R.id.wc))
                && user.name.equals(text(list.getLayoutManager().findViewByPosition(0), R.id.wa)));

        // The server can't be reached: the refresh shows the error view; retry brings the board back.
        int dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        System.setProperty(ApiRequest.SERVER_URL, "http://127.0.0.1:" + dead + "/");
        device.swipe(list, 0, 600);
        device.runUntil("error view", () -> home.findViewById(R.id.pc).isShown());
        device.screenshot("ranking-error");
        Device.server();
        device.tap(home.findViewById(R.id.p9));
        device.runUntil("board back", () -> home.findViewById(R.id.c3).isShown());
    }

    /** Sets the local time zone, in whole minutes, so that the local time is now about hour:01. */
    static void localTime(int hour) {
        long day = 86_400_000L;
        long offset = Math.floorMod(hour * 3_600_000L + 60_000 - System.currentTimeMillis() % day, day);
        long minutes = Math.round((offset > day / 2 ? offset - day : offset) / 60_000.0);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) minutes * 60)));
    }

    @Test
    public void countdownRunsToTheNextFourPmAndByTheMinute() {
        TimeZone zone = TimeZone.getDefault();
        try {
            View board = openBoard(device);
            RecyclerView list = board.findViewById(R.id.ru);
            localTime(13);
            long before = untilDraw();
            // Blank until the refresh answers: the first load's countdown may be under 3 h too.
            ((TextView) board.findViewById(R.id.w7)).setText("");
            device.swipe(list, 0, 600);
            device.runUntil("16:00 today", () -> minutes(text(board, R.id.w7)) < 3 * 60);
            long after = untilDraw();
            String today = text(board, R.id.w7);
            assertTrue(today, minutes(today) <= before && minutes(today) >= after);

            localTime(17);
            before = untilDraw();
            device.swipe(list, 0, 600);
            device.runUntil("16:00 tomorrow", () -> minutes(text(board, R.id.w7)) > 22 * 60);
            after = untilDraw();
            String tomorrow = text(board, R.id.w7);
            assertTrue(tomorrow, minutes(tomorrow) <= before && minutes(tomorrow) >= after);
            // A minute on, and at most a second more, the countdown is down by that time.
            device.run(61_000);
            long drop = minutes(tomorrow) - minutes(text(board, R.id.w7));
            assertTrue("down by " + drop, drop == 1 || drop == 2);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
