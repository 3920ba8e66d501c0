/*
 * Exercises the raffle tab on Home against the server's user record: claiming a free ticket and
 * multiplying it on a wheel, buying tickets with coins, a coin shortfall, a finished draw and the
 * countdown across sleep. openHome must run first to set home and user, and openRaffleTab then
 * sets list, which ticket reads. Card positions 1 to 3 match slots 0 to 2 of the user's tickets
 * and drawAt arrays.
 */
package com.rich.winner.money.games.ticket;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.prefs.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RaffleTest {
    private final Device device = new Device();
    private HomeActivity home;
    private GameServer.User user;
    private RecyclerView list;

    @Test
    public void freeTicketMultipliedByAdATicketBoughtWithCoinsAndAFinishedDrawShown() {
        openHome();
        // Puts the third type's draw three seconds ahead so it finishes within this test.
        user.drawAt[2] = System.currentTimeMillis() + 3000;
        openRaffleTab();

        int factor = claimFreeTicketAndSpin();
        device.screenshot("raffle-multiplied");
        // After r1 is tapped, the server's type-1 tickets must equal the factor the wheel stopped
        // on.
        device.tap(device.latestDialog().findViewById(R.id.r1));
        device.runUntilShown(HomeActivity.class);
        assertEquals(factor, user.tickets[0]);
        device.runUntil("the multiplied tickets", () -> ("My tickets: " + factor).equals(text(ticket(1), R.id.rn)));
        assertEquals(View.VISIBLE, ticket(1).findViewById(R.id.rt).getVisibility());

        device.tap(ticket(2).findViewById(R.id.cj));
        BuyTicketActivity buy = device.runUntilShown(BuyTicketActivity.class);
        // A single type-2 ticket is bought, after which the server must record one ticket and a
        // balance of exactly 0.
        assertEquals("1", text(buy, R.id.rl));
        device.tap(buy.findViewById(R.id.qz));
        Dialog won = dialogWith(R.id.r2);
        assertEquals("x1", text(won, R.id.r4));
        device.tap(won.findViewById(R.id.r2));
        device.runUntilShown(HomeActivity.class);
        assertEquals(1, user.tickets[1]);
        assertEquals(0, user.coins);
        // Both the card and the text of dr on Home must catch up with the server before moving on.
        device.runUntil("the bought ticket", () -> "My tickets: 1".equals(text(ticket(2), R.id.rn)) && "0".equals(text(home, R.id.dr)));

        // The card counts the draw down on the app's clock, which runs ahead of the server's here, so
        // a redraw may show the claim before the server's draw is due.
        device.runUntil("the finished draw", () -> ticket(3) != null && ticket(3).findViewById(R.id.re).isShown()
                && System.currentTimeMillis() >= user.drawAt[2]);
        device.screenshot("raffle-drawn");
        device.tap(ticket(3).findViewById(R.id.il));
        TicketResultActivity result = device.runUntilShown(TicketResultActivity.class);
        assertEquals("Prize: $100", text(result, R.id.r4));
        assertTrue(text(result, R.id.r3).matches("Player \\d+ won the prize!"));
        // The avatar counts as loaded only once the image view holds a RoundedBitmapDrawable.
        device.runUntil("the winner's avatar", () -> ((ImageView) result.findViewById(R.id.rq)).getDrawable() instanceof RoundedBitmapDrawable);
        device.screenshot("raffle-result");
        device.tap(result.findViewById(R.id.r2));
        device.runUntilShown(HomeActivity.class);
        // After the result the card shows r8 again, the h:m:s text nextTick parses, for the
        // following draw.
        device.runUntil("the next draw", () -> ticket(3) != null && ticket(3).findViewById(R.id.r8).isShown());
    }

    @Test
    public void ticketsCostTheirPriceAndTooFewCoinsLeadToAGame() {
        openHome();
        openRaffleTab();
        device.tap(ticket(1).findViewById(R.id.cj));
        BuyTicketActivity buy = device.runUntilShown(BuyTicketActivity.class);
        assertEquals("5", text(buy, R.id.rl));
        assertEquals("Cost: 5000 coins", text(buy, R.id.rm));
        device.tap(buy.findViewById(R.id.qw));
        assertEquals("5", text(buy, R.id.rl));
        device.tap(buy.findViewById(R.id.rb));
        assertEquals("Cost: 4000 coins", text(buy, R.id.rm));
        device.tap(buy.findViewById(R.id.qz));
        device.tap(dialogWith(R.id.r2).findViewById(R.id.r2));
        device.runUntilShown(HomeActivity.class);
        assertEquals(4, user.tickets[0]);
        assertEquals(1000, user.coins);

        device.tap(ticket(3).findViewById(R.id.cj));
        device.runUntilShown(BuyTicketActivity.class);
        Dialog lessCoins = dialogWith(R.id.dialog_button);
        device.screenshot("raffle-less-coins");
        assertEquals("You need 9000 more coins", text(lessCoins, R.id.fy));
        assertEquals("Earn coins", text(lessCoins, R.id.dialog_button));
        device.tap(lessCoins.findViewById(R.id.dialog_button));
        device.runUntilShown(HomeActivity.class);
        assertEquals(HomePageAdapter.PAGE_INDEX_GAME_CENTER, ((ViewPager) home.findViewById(R.id.e5)).getCurrentItem());
        assertEquals(0, user.tickets[2]);
    }

    @Test
    public void discardedMultiplyKeepsTheOneFreeTicket() {
        openHome();
        openRaffleTab();
        claimFreeTicketAndSpin();
        device.tap(device.latestDialog().findViewById(R.id.r9));
        device.runUntilShown(HomeActivity.class);
        device.runUntil("the free ticket", () -> "My tickets: 1".equals(text(ticket(1), R.id.rn)));
        assertEquals(1, user.tickets[0]);
    }

    @Test
    public void drawCountdownKeepsToTheClockWhileThePhoneSleeps() {
        openHome();
        openRaffleTab();
        long[] start = nextTick();
        for (int i = 0; i < 4; i++) {
            device.sleep(1900);
        }
        long[] end = nextTick();
        // Just after a tick the card shows less than a second more than is left.
        double left = start[1] - (end[0] - start[0]) / 1000.0;
        assertTrue(end[1] + " shown, " + left + " left", end[1] - left < 1.1);
    }

    /** Runs until type 1's draw countdown ticks; the clock's elapsed time then and the seconds shown. */
    private long[] nextTick() {
        // Snapshot of the text first, so the wait ends on a change rather than on the current
        // value.
        String shown = text(ticket(1), R.id.r8);
        device.runUntil("a tick", () -> !shown.equals(text(ticket(1), R.id.r8)));
        String[] hms = text(ticket(1), R.id.r8).split(":");
        // Parses h:m:s into seconds, so 01:02:03 gives 3723; fewer than three parts or a
        // non-number throws.
        return new long[]{SystemClock.elapsedRealtime(), Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2])};
    }

    /** Claims type 1's free ticket, spins the wheel on it and returns the factor it stopped on. */
    private int claimFreeTicketAndSpin() {
        // h5 claims the free ticket at once: the server holds one type-1 ticket before the spin
        // starts.
        device.tap(ticket(1).findViewById(R.id.h5));
        Dialog free = dialogWith(R.id.rc);
        assertEquals("x1", text(free, R.id.r4));
        assertEquals(1, user.tickets[0]);
        device.tap(free.findViewById(R.id.rc));
        TicketSpinActivity spin = device.runUntilShown(TicketSpinActivity.class);
        device.tap(spin.findViewById(R.id.rj));
        Dialog result = dialogWith(R.id.r9);
        // The factor is read from the server's pending value, which the result dialog's text must
        // name.
        int factor = user.pendingFactor;
        assertEquals("Your tickets x" + factor + "!", text(result, R.id.r3));
        return factor;
    }

    /** The dialog on screen that has this view, once it shows. */
    private Dialog dialogWith(int id) {
        // The id appears as a number in the label; the dialog must be showing and contain the
        // view, so a dismissed earlier dialog does not match.
        device.runUntil("a dialog with " + id, () -> device.latestDialog() != null && device.latestDialog().isShowing()
                && device.latestDialog().findViewById(id) != null);
        return device.latestDialog();
    }

    private void openHome() {
        device.launch();
        home = device.runUntilShown(HomeActivity.class);
        device.run(3000);
        user = Device.server().user(GamePrefs.getToken());
    }

    private void openRaffleTab() {
        TabLayout tabs = home.findViewById(R.id.eg);
        device.tap(tabs.getTabAt(HomePageAdapter.PAGE_INDEX_RAFFLE).view);
        list = home.findViewById(R.id.rd);
        // The list shows the account's tickets once loaded from the server; until then it may show
        // the list an earlier test left behind.
        device.runUntil("the raffle list", () -> ticket(1) != null && !home.findViewById(R.id.sg).isShown()
                && !device.loading()
                && ("My tickets: " + user.tickets[0]).equals(text(ticket(1), R.id.rn)));
    }

    /** The list's card of this ticket type, when on screen. */
    private View ticket(int type) {
        // Positions not laid out give null, so callers check for null where the card may be off
        // screen.
        return list.getLayoutManager().findViewByPosition(type);
    }
}
