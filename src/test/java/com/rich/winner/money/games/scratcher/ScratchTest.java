package com.rich.winner.money.games.scratcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.widget.ScratcherWidget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchTest {
    private final Device device = new Device();
    private HomeActivity home;
    private GameServer.User user;

    @Test
    public void smallWinFliesToTheHeaderAndALargeOneIsDoubledOnTheResultPage() {
        openHome();
        coinCard(user.scratchCards.get(0), 100, 100, 100);
        coinCard(user.scratchCards.get(1), 500, 500, 500);
        openScratchTab();

        scratchUntilOpened(0);
        device.runUntil("coins fly to the header", () -> home.findViewById(R.id.sg).isShown());
        device.run(600);
        device.screenshot("scratch-fly");
        device.runUntil("the next card", () -> "2/6".equals(text(card(), R.id.t3)));
        assertEquals("5300", text(home, R.id.dr));

        scratchUntilOpened(1);
        ScratcherResultActivity result = device.runUntilShown(ScratcherResultActivity.class);
        assertEquals("+1500", text(result, R.id.k_));
        device.tap(result.findViewById(R.id.kl));
        device.runUntil("the doubled amount", () -> "+3000".equals(text(result, R.id.k_)));
        assertEquals(8300, user.coins);
        device.screenshot("scratch-doubled");
        device.tap(result.findViewById(R.id.kg));
        device.runUntilShown(HomeActivity.class);
        device.runUntil("the third card", () -> "3/6".equals(text(card(), R.id.t3)));
        assertEquals("8300", text(home, R.id.dr));
        device.screenshot("scratch-third");
    }

    private void openHome() {
        device.launch();
        home = device.runUntilShown(HomeActivity.class);
        device.run(3000);
        user = Device.server().user(GamePrefs.getToken());
    }

    private void openScratchTab() {
        TabLayout tabs = home.findViewById(R.id.eg);
        device.tap(tabs.getTabAt(HomePageAdapter.PAGE_INDEX_GAME_CENTER).view);
        device.runUntil("a card", () -> card() != null && card().findViewById(R.id.t8).isShown());
        device.run(1000);
    }

    /** Scratches the card on screen as a finger does, until the server has it opened. */
    private void scratchUntilOpened(int index) {
        device.runUntil("card " + (index + 1) + " ready", () -> card() != null && card().findViewById(R.id.t8).isShown()
                && !home.findViewById(R.id.sg).isShown());
        scratch(device, card().findViewById(R.id.t8));
        device.runUntil("card " + (index + 1) + " opened", () -> user.scratchCards.get(index).state == 1);
    }

    /** The card in front: the newest widget in the card container. */
    private ScratcherWidget card() {
        ViewGroup cards = home.findViewById(R.id.so);
        return cards.getChildCount() == 0 ? null : (ScratcherWidget) cards.getChildAt(cards.getChildCount() - 1);
    }

    /** A server coin card whose cells show these amounts; the reward is their sum. */
    static void coinCard(GameServer.ScratchCard card, int... coins) {
        card.rewardType = 1;
        int sum = 0;
        for (int i = 0; i < card.url.size(); i++) {
            card.url.set(i, i < coins.length ? String.valueOf(coins[i]) : Device.server().url() + "img/scratch/blank" + i + ".png");
            sum += i < coins.length ? coins[i] : 0;
        }
        card.rewardNum = BigDecimal.valueOf(sum);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger wipes over the mask row by row, down then up. */
    static void scratch(Device device, View mask) {
        int w = mask.getWidth(), h = mask.getHeight(), step = Math.max(1, h / 24);
        List<int[]> path = new ArrayList<>();
        for (int y = 0; y <= h; y += step) {
            for (int x = 0; x <= w; x += Math.max(1, w / 8)) {
                path.add(new int[]{(y / step) % 2 == 0 ? x : w - x, y});
            }
        }
        device.drag(mask, path.toArray(new int[0][]));
    }
}
