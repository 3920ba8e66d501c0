/*
 * Exercises the redeem screens end to end under Robolectric, with Device driving taps and the
 * clock and the in-process GameServer holding the account. Each test starts the app through
 * RedeemTest.launchWith with a chosen coin and cash balance, then reads the server's User object
 * directly to check what a redemption changed. The cases cover the card list and its form checks,
 * the choice between the withdraw form and the lack-cash page, and the paged history after a
 * failed first load.
 */
package com.rich.winner.money.games.redeem;

import static com.rich.winner.money.Device.text;
import static com.rich.winner.money.games.redeem.RedeemTest.launchWith;
import static com.rich.winner.money.games.redeem.RedeemTest.settingsRow;
import static com.rich.winner.money.games.redeem.RedeemTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.prefs.GamePrefs;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedeemRulesTest {
    private final Device device = new Device();

    /**
     * Taps xd and expects the newest toast that ShadowToast recorded to carry the given string
     * resource, so each call checks only the latest message, not whether others came before it.
     */
    private void submitShows(RedeemFillInfoActivity form, int toast) {
        device.tap(form.findViewById(R.id.xd));
        assertEquals(form.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsWithinTheCoinsAreListedAndTheFormsRefuseEachMissingOrWrongField() {
        // With 3,000,000 coins the app opens the card list on its own, which is why nothing is
        // tapped before waiting for RedeemListActivity.
        HomeActivity home = launchWith(device, 3_000_000, "25");
        RedeemListActivity cards = device.runUntilShown(RedeemListActivity.class);
        device.runUntil("first-time guide", () -> cards.findViewById(R.id.gg) != null);
        // Back closes the guide first.
        device.back();
        // One back must leave the list on top; if it closed the screen instead, the later taps on
        // the list would land on Home.
        assertSame(cards, device.top());
        RecyclerView list = cards.findViewById(R.id.gj);
        assertEquals(3, list.getChildCount());
        // The third card is not open yet.
        device.tap(list.getChildAt(2));
        // Views inside the dialog live in its own window, so they are looked up through its decor
        // view rather than through the activity.
        View dialog = device.latestDialog().getWindow().getDecorView();
        assertEquals(cards.getString(R.string.f8), text(dialog, R.id.fy));
        device.tap(dialog.findViewById(R.id.dialog_button));
        device.tap(list.getChildAt(0));

        RedeemFillInfoActivity exchange = device.runUntilShown(RedeemFillInfoActivity.class);
        submitShows(exchange, R.string.hd);
        device.tap(exchange.findViewById(R.id.xj));
        type(exchange, R.id.email_edit, "me@example");
        submitShows(exchange, R.string.h8);
        type(exchange, R.id.email_edit, "me@example.com");
        submitShows(exchange, R.string.h9);
        device.back();

        device.runUntilShown(HomeActivity.class);
        // cu on Home opens the same form activity, this time for cash rather than for a card.
        device.tap(home.findViewById(R.id.cu));
        RedeemFillInfoActivity withdraw = device.runUntilShown(RedeemFillInfoActivity.class);
        device.tap(withdraw.findViewById(R.id.xj));
        // Only m8 is filled here, and submitting must stop on h9 just as the card form did.
        type(withdraw, R.id.m8, "me.messenger");
        submitShows(withdraw, R.string.h9);
    }

    @Test
    public void cashOpensTheWithdrawFormWhenEnoughAndTheLackCashPageWhenNot() {
        HomeActivity home = launchWith(device, 0, "25");
        // The server's own record of this guest, looked up by the stored token; later asserts read
        // its fields after the app's requests have changed them.
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        // Too few coins for the card list.
        device.tap(home.findViewById(R.id.dr));
        assertSame(home, device.top());

        device.tap(home.findViewById(R.id.cu));
        RedeemFillInfoActivity form = device.runUntilShown(RedeemFillInfoActivity.class);
        // A cash balance set from "25" shows as "25.0" in the bp text.
        assertEquals(form.getString(R.string.bp, "25.0"), text(form, R.id.withdraw_cash_info));
        type(form, R.id.paypal_edit, "me@example.com");
        type(form, R.id.m8, "me.messenger");
        device.tap(form.findViewById(R.id.xj));
        device.tap(form.findViewById(R.id.xd));
        RedeemSuccessActivity success = device.runUntilShown(RedeemSuccessActivity.class);
        // signum 0 means the single withdrawal took the whole 25 from the server's cash.
        assertEquals(0, user.cash.signum());
        device.tap(success.findViewById(R.id.ce));
        device.runUntilShown(HomeActivity.class);

        // Cash is now zero, so the same tap leads to the lack-cash page instead of the form.
        device.tap(home.findViewById(R.id.cu));
        RedeemLackCashActivity lack = device.runUntilShown(RedeemLackCashActivity.class);
        device.screenshot("redeem-lack-cash");
        assertEquals(lack.getString(R.string.hb, "20", 0), text(lack, R.id.xp));
        device.tap(lack.findViewById(R.id.xd));
        device.runUntilShown(HomeActivity.class);
    }

    @Test
    public void historyLoadsByPagesOfTenAndComesBackOnRetry() throws IOException {
        launchWith(device, 0, "0");
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        // Coins are raised under the user's lock, as launchWith does, before the requests below
        // run.
        synchronized (user) {
            // Eleven redemptions of the first card at 500,000 coins each, one more than the ten a
            // history page holds.
            user.coins += 11 * 500_000;
        }
        for (int i = 0; i < 11; i++) {
            // Redemptions go straight through the API service, skipping the screens; code 0 is
            // required each time so the history really holds 11 records.
            ApiResponse answer = ApiRequest.getService().submitRedeem("exchange", 1, "me.messenger", "me@example.com").execute().body();
            assertEquals(0, answer.code);
        }
        device.tap(device.top().findViewById(R.id.wt));
        SettingsActivity settings = device.runUntilShown(SettingsActivity.class);

        // The server can't be reached: the history shows its error view, and retry loads the first page.
        int dead;
        // Binding port 0 takes a free port, and closing the socket releases it, leaving an address
        // where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        // Setting this property is what sends the history's first request to the dead port.
        System.setProperty(ApiRequest.SERVER_URL, "http://127.0.0.1:" + dead + "/");
        device.tap(settingsRow(settings, R.string.hm));
        RedeemHistoryActivity history = device.runUntilShown(RedeemHistoryActivity.class);
        device.runUntil("error view", () -> history.findViewById(R.id.p8).isShown());
        // After this call the retry below must reach the game server, since a full first page is
        // awaited next.
        Device.server();
        device.tap(history.findViewById(R.id.p9));
        RecyclerView records = history.findViewById(R.id.xx);
        // The 11 items here are the ten records of the first page plus the footer row that asks
        // for more.
        device.runUntil("first page", () -> records.isShown() && records.getAdapter().getItemCount() == 11);
        assertTrue(history.hasMore);

        // Scrolling to the end loads the last record and drops the footer.
        device.swipe(records, 0, -1500);
        device.runUntil("second page", () -> !history.hasMore);
        device.run(500);
        device.screenshot("redeem-history-end");
        // Still 11 items, now the 11 records with no footer: the last page added one record and
        // removed one row.
        assertEquals(11, records.getAdapter().getItemCount());
    }
}
