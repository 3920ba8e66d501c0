/*
 * Plays the scratch cards of Home's game-centre tab against the in-process server, rigging each
 * server card's cells and reward before the tab loads it. openHome fills the shared home and user
 * fields, openScratchTab waits until the account's first card to scratch stands alone on screen,
 * and scratchUntilOpened drags a finger path over the card's t8 view until the server marks that
 * card state 1. The tests check where each reward goes: coins flying to the header, the result
 * page with its doubling, the lack-cash page, the locked card, the cooldown between rounds, the
 * raffle guide and the game entrances.
 */
package com.rich.winner.money.games.scratcher;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.eggs.GoldEggActivity;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.redeem.RedeemLackCashActivity;
import com.rich.winner.money.games.ticket.BuyTicketActivity;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.prefs.GameConfig;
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
    /**
     * Set by openHome; every test calls it first, because the helpers below read home and user
     * without checking for null.
     */
    private HomeActivity home;
    private GameServer.User user;

    @Test
    public void smallWinFliesToTheHeaderAndALargeOneIsDoubledOnTheResultPage() {
        openHome();
        // Card 0 pays 100 + 100 + 100 = 300 coins and card 1 pays 1500.
        coinCard(user.scratchCards.get(0), 100, 100, 100);
        coinCard(user.scratchCards.get(1), 500, 500, 500);
        openScratchTab();

        scratchUntilOpened(0);
        device.runUntil("coins fly to the header", () -> home.findViewById(R.id.sg).isShown());
        device.run(600);
        device.screenshot("scratch-fly");
        device.runUntil("the next card", () -> "2/6".equals(text(card(), R.id.t3)));
        // The guest starts with 5000 coins, so the header reads 5000 + 300 = 5300 after the first
        // card.
        assertEquals("5300", text(home, R.id.dr));

        scratchUntilOpened(1);
        ScratcherResultActivity result = device.runUntilShown(ScratcherResultActivity.class);
        assertEquals("+1500", text(result, R.id.k_));
        device.tap(result.findViewById(R.id.kl));
        // kl doubles the shown win from 1500 to 3000, and the server's total becomes 5000 + 300 +
        // 3000 = 8300.
        device.runUntil("the doubled amount", () -> "+3000".equals(text(result, R.id.k_)));
        assertEquals(8300, user.coins);
        device.screenshot("scratch-doubled");
        device.tap(result.findViewById(R.id.kg));
        device.runUntilShown(HomeActivity.class);
        device.runUntil("the third card", () -> "3/6".equals(text(card(), R.id.t3)));
        assertEquals("8300", text(home, R.id.dr));
        device.screenshot("scratch-third");
    }

    @Test
    public void resultPageOpensFromTheCoinLimitAndTheCashRate() {
        openHome();
        // Card 0's 333 × 3 = 999 coins stays on Home with no result page, while card 1's 500 + 300
        // + 200 = 1000 opens one, so the limit lies between the two.
        coinCard(user.scratchCards.get(0), 333, 333, 333);
        coinCard(user.scratchCards.get(1), 500, 300, 200);
        // Cash cards with one and with two lucky symbols pay $0.10 and $0.20.
        cashCard(user.scratchCards.get(2), 1);
        cashCard(user.scratchCards.get(3), 2);
        openScratchTab();

        scratchUntilOpened(0);
        device.runUntil("the second card", () -> "2/6".equals(text(card(), R.id.t3)));
        assertEquals(home, device.top());

        scratchUntilOpened(1);
        ScratcherResultActivity coins = device.runUntilShown(ScratcherResultActivity.class);
        assertEquals("+1000", text(coins, R.id.k_));
        device.tap(coins.findViewById(R.id.kg));
        device.runUntil("the third card", () -> home == device.top() && "3/6".equals(text(card(), R.id.t3)));

        scratchUntilOpened(2);
        // The $0.10 win opens the lack-cash page rather than a result page.
        device.runUntilShown(RedeemLackCashActivity.class);
        device.back();
        device.runUntil("the fourth card", () -> home == device.top() && "4/6".equals(text(card(), R.id.t3)));

        scratchUntilOpened(3);
        ScratcherResultActivity cash = device.runUntilShown(ScratcherResultActivity.class);
        assertEquals("+$0.2", text(cash, R.id.k_));
        // Cash wins offer no doubling, so kl is gone.
        assertEquals(View.GONE, cash.findViewById(R.id.kl).getVisibility());
        device.tap(cash.findViewById(R.id.kg));
        device.runUntil("the fifth card", () -> home == device.top() && "5/6".equals(text(card(), R.id.t3)));
        // compareTo ignores scale, so 0.30 matches the server's 0.10 + 0.20 however that sum is
        // scaled, which equals would not.
        assertEquals(0, new BigDecimal("0.30").compareTo(user.cash));
        assertEquals(5000 + 999 + 1000, user.coins);
        assertEquals("$0.3", text(home, R.id.cu));
    }

    @Test
    public void lockedCardOpensAfterTheAdAndTheCooldownEndsInANewRound() {
        openHome();
        // Every card but the fifth is marked state 1, so openScratchTab, which stops at the first
        // card in state 2, lands on card 5 of 6; card 4 must still be in state 2 for that.
        for (int i : new int[]{0, 1, 2, 3, 5}) {
            user.scratchCards.get(i).state = 1;
        }
        coinCard(user.scratchCards.get(4), 100, 200, 300);
        // The next round is due 20 seconds from now, so a cooldown follows the last card.
        user.scratchRefreshAt = System.currentTimeMillis() + 20_000;
        openScratchTab();

        View lock = card().findViewById(R.id.t2);
        assertTrue(lock.isShown());
        device.screenshot("scratch-locked");
        device.tap(lock);
        device.runUntil("the card unlocked", () -> !lock.isShown());
        // The server now records lockType 1 for the card opened after the ad.
        assertEquals(1, user.scratchCards.get(4).lockType);
        scratchUntilOpened(4);

        View cooldown = home.findViewById(R.id.q3);
        device.runUntil("the cooldown", () -> cooldown.isShown() && cooldown.getHeight() > 0);
        device.screenshot("scratch-cooldown");
        String left = text(home, R.id.sq);
        // Less than 20 seconds remain, so the countdown must read between 00:00:00 and 00:00:19.
        assertTrue(left, left.matches("00:00:[01][0-9]"));
        device.run(2000);
        // Fixed-width digits let a string comparison stand in for a time comparison: two seconds
        // later the text sorts lower.
        assertTrue(text(home, R.id.sq).compareTo(left) < 0);
        // Moving the refresh time to now ends the cooldown, and the new round must start with card
        // 0 back in state 2.
        user.scratchRefreshAt = System.currentTimeMillis();
        device.runUntil("a new round", () -> !cooldown.isShown() && card() != null && "1/6".equals(text(card(), R.id.t3)));
        assertEquals(2, user.scratchCards.get(0).state);
    }

    @Test
    public void fourthResultPageLeadsToTheRaffleWithFiveFreeTickets() {
        openHome();
        // Three earlier upgrades are recorded, so this card's result page is the fourth one.
        GamePrefs.setUpgradeCount("scratch", 3);
        coinCard(user.scratchCards.get(0), 500, 500, 500);
        TabLayout tabs = home.findViewById(R.id.eg);
        // The raffle tab is visited first so its list is built and can be checked at the end.
        device.tap(tabs.getTabAt(HomePageAdapter.PAGE_INDEX_RAFFLE).view);
        RecyclerView raffles = home.findViewById(R.id.rd);
        device.runUntil("the raffle list", () -> raffles.getChildCount() > 1);
        openScratchTab();

        scratchUntilOpened(0);
        device.tap(device.runUntilShown(ScratcherResultActivity.class).findViewById(R.id.kg));
        device.runUntil("the guide to the raffle", () -> home.findViewById(R.id.hu) != null && home.findViewById(R.id.hu).getWidth() > 0);
        device.screenshot("scratch-guide");
        assertEquals(5, user.tickets[0]);
        device.tap(home.findViewById(R.id.hu));
        BuyTicketActivity free = device.runUntilShown(BuyTicketActivity.class);
        // rb is tapped as long as it stays fully opaque; the count in rl must then stop at the 5
        // free tickets granted.
        while (free.findViewById(R.id.rb).getAlpha() == 1f) {
            device.tap(free.findViewById(R.id.rb));
        }
        assertEquals("5", text(free, R.id.rl));
        device.tap(free.findViewById(R.id.qz));
        device.screenshot("scratch-guide-tickets");
        device.tap(device.latestDialog().findViewById(R.id.r2));
        device.runUntilShown(HomeActivity.class);
        // Closing the dialog returns to Home on the raffle page, where row 1 must list the five
        // tickets.
        assertEquals(HomePageAdapter.PAGE_INDEX_RAFFLE, ((ViewPager) home.findViewById(R.id.e5)).getCurrentItem());
        device.run(500);
        device.screenshot("scratch-guide-raffle");
        assertEquals("My tickets: 5", text(raffles.getChildAt(1), R.id.rn));
    }

    @Test
    public void gameCentreEntrancesOpenEggsSpinLottoAndTheQuiz() {
        openHome();
        openScratchTab();
        device.tap(home.findViewById(R.id.h8));
        device.runUntilShown(GoldEggActivity.class);
        device.back();
        // Each entrance is tapped only after waiting for Home to be on top again.
        device.tap(device.runUntilShown(HomeActivity.class).findViewById(R.id.h_));
        device.runUntilShown(TurntableActivity.class);
        device.back();
        device.tap(device.runUntilShown(HomeActivity.class).findViewById(R.id.h7));
        device.runUntilShown(LotteryEntryActivity.class);
        device.back();
        device.tap(device.runUntilShown(HomeActivity.class).findViewById(R.id.h9));
        assertEquals(HomePageAdapter.PAGE_INDEX_QUESTION, ((ViewPager) home.findViewById(R.id.e5)).getCurrentItem());
    }

    @Test
    public void rebuiltPageShowsItsCardAndOnlyTheAllowedGames() {
        openHome();
        // Lotto is blocked before the tab is built, so the rebuilt page has to leave it out.
        GameConfig.setBlockedList("lotto");
        openScratchTab();
        // The page's view is taken down and built again, as a pager does with a page beyond its reach.
        FragmentManager pages = home.getSupportFragmentManager();
        Fragment page = null;
        // Keeps the last ScratcherFragment the manager lists.
        for (Fragment fragment : pages.getFragments()) {
            page = fragment instanceof ScratcherFragment ? fragment : page;
        }
        // commitNow runs each transaction at once, so the page's view is destroyed and rebuilt
        // before the wait below.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        device.runUntil("card 1/6", () -> card() != null && "1/6".equals(text(card(), R.id.t3)));
        // h7, which opens the lottery when nothing is blocked, now holds the quiz option, and h9
        // is left invisible.
        assertTrue(home.findViewById(R.id.h7).getTag() instanceof GameOption.QuizOption);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.h9).getVisibility());
    }

    private void openHome() {
        device.launch();
        home = device.runUntilShown(HomeActivity.class);
        // Three seconds of run time pass before the server user is read.
        device.run(3000);
        user = Device.server().user(GamePrefs.getToken());
    }

    private void openScratchTab() {
        TabLayout tabs = home.findViewById(R.id.eg);
        device.tap(tabs.getTabAt(HomePageAdapter.PAGE_INDEX_GAME_CENTER).view);
        int first = 0;
        // Finds the first card in state 2; with none, get runs past the list's end and throws
        // IndexOutOfBoundsException.
        while (user.scratchCards.get(first).state != 2) {
            first++;
        }
        // The account's first card to scratch, alone in front once loaded from the server; until
        // then the page may show the cards an earlier test left behind.
        String position = (first + 1) + "/" + user.scratchCards.size();
        ViewGroup cards = home.findViewById(R.id.so);
        // Also waits for sg to hide and for loading to end before any scratch begins.
        device.runUntil("card " + position, () -> cards.getChildCount() == 1 && position.equals(text(card(), R.id.t3))
                && !home.findViewById(R.id.sg).isShown()
                && !device.loading());
    }

    /** Scratches the card on screen as a finger does, until the server has it opened. */
    private void scratchUntilOpened(int index) {
        // The welcome coins' counter covers the page and takes the touches while it shows.
        device.runUntil("card " + (index + 1) + " ready", () -> card() != null && card().findViewById(R.id.t8).isShown()
                && !home.findViewById(R.id.sg).isShown() && home.findViewById(R.id.bl) == null);
        scratch(device, card().findViewById(R.id.t8));
        // Success is read from the server card's state, not from the screen.
        device.runUntil("card " + (index + 1) + " opened", () -> user.scratchCards.get(index).state == 1);
    }

    /** The card in front: the newest widget in the card container. */
    private ScratcherWidget card() {
        ViewGroup cards = home.findViewById(R.id.so);
        // Null when the container is empty, which is why the waits above check card() before using
        // it.
        return cards.getChildCount() == 0 ? null : (ScratcherWidget) cards.getChildAt(cards.getChildCount() - 1);
    }

    /** A server coin card whose cells show these amounts; the reward is their sum. */
    static void coinCard(GameServer.ScratchCard card, int... coins) {
        // Cells past the given amounts get blank images and add nothing, and amounts beyond the
        // cell count are ignored; for example (100, 200, 300) gives a reward of 600.
        card.rewardType = 1;
        int sum = 0;
        for (int i = 0; i < card.url.size(); i++) {
            card.url.set(i, i < coins.length ? String.valueOf(coins[i]) : Device.server().url() + "img/scratch/blank" + i + ".png");
            sum += i < coins.length ? coins[i] : 0;
        }
        card.rewardNum = BigDecimal.valueOf(sum);
    }

    /** A server symbol card that pays cash: the lucky symbol shows this many times, $0.10 each. */
    static void cashCard(GameServer.ScratchCard card, int matches) {
        card.rewardType = 2;
        for (int i = 0; i < card.url.size(); i++) {
            // The first matches cells show the lucky symbol and the rest are blank.
            card.url.set(i, i < matches ? card.symbolUrl : Device.server().url() + "img/scratch/blank" + i + ".png");
        }
        // For example, 2 matches give 0.10 × 2 = 0.20.
        card.rewardNum = new BigDecimal("0.10").multiply(BigDecimal.valueOf(matches));
    }

    /** A finger wipes over the mask row by row, down then up. */
    static void scratch(Device device, View mask) {
        // Rows are h/24 apart and points w/8 apart, each gap at least 1 so a tiny view can't stall
        // the loops; a 240-pixel-high mask gives rows at 0, 10, … 240, 25 in all.
        int w = mask.getWidth(), h = mask.getHeight(), step = Math.max(1, h / 24);
        List<int[]> path = new ArrayList<>();
        for (int y = 0; y <= h; y += step) {
            for (int x = 0; x <= w; x += Math.max(1, w / 8)) {
                // Even rows run left to right and odd rows right to left, so the path zigzags
                // without lifting.
                path.add(new int[]{(y / step) % 2 == 0 ? x : w - x, y});
            }
        }
        device.drag(mask, path.toArray(new int[0][]));
    }
}
