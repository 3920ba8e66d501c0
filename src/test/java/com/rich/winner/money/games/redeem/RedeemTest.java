/*
 * Provides the launch and form helpers that both redeem test classes use, plus one test that
 * spends coins on a gift card and follows it into the history and its detail page. launchWith
 * waits for the guest account to appear on the in-process server, adjusts its balances there, and
 * hands back Home once the welcome coins have landed. The test then checks the server's User
 * object against what the screens show.
 */
package com.rich.winner.money.games.redeem;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.prefs.GamePrefs;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedeemTest {
    private final Device device = new Device();

    /**
     * Launches the app for a guest who holds these coins and this cash, and answers Home once the
     * welcome coins have flown to its header. With enough coins, the app has then opened the gift
     * cards by itself.
     */
    static HomeActivity launchWith(Device device, long coins, String cash) {
        device.launch();
        // The account exists on the server only after sign-in, so the token lookup is polled until
        // it returns a user.
        device.runUntil("signed in", () -> Device.server().user(GamePrefs.getToken()) != null);
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        synchronized (user) {
            // Coins are added to whatever the account already holds, while cash is replaced
            // outright; a cash string that BigDecimal can't parse throws NumberFormatException.
            user.coins += coins;
            user.cash = new BigDecimal(cash);
        }
        // The app sets this preference flag once the welcome coins have flown; the extra second
        // lets Home settle before it is returned.
        device.runUntil("welcome coins flown", () -> GamePrefs.isFlagSet("mwk_b_gcgep"));
        device.run(1000);
        return device.screen(HomeActivity.class);
    }

    /**
     * Sets the field's text directly, without key events; the view must be an EditText or the cast
     * throws.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The settings row with this title. */
    static View settingsRow(SettingsActivity settings, int title) {
        // Scans the rows in order and returns the first whose tr text equals the title string, so
        // duplicate titles resolve to the upper row.
        ViewGroup rows = settings.findViewById(R.id.tu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (settings.getString(title).equals(text(rows.getChildAt(i), R.id.tr))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no settings row " + settings.getString(title));
    }

    @Test
    public void coinsRedeemAGiftCardThatTheHistoryShows() {
        HomeActivity home = launchWith(device, 600_000, "0");
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        // Balance after launch, kept so the redemption can be checked to take exactly 500,000.
        long coins = user.coins;
        // The first time, the card list opens by itself with its guide to the first card.
        RedeemListActivity opened = device.runUntilShown(RedeemListActivity.class);
        device.runUntil("first-time guide", () -> opened.findViewById(R.id.gg) != null);
        device.screenshot("redeem-guide");
        assertEquals(opened.getString(R.string.cj, 100), text(opened, R.id.gg));
        // The first back closes the guide and the second leaves the card list.
        device.back();
        device.back();

        device.runUntilShown(HomeActivity.class);
        // Now that the list has opened once by itself, it has to be reached by tapping dr.
        device.tap(home.findViewById(R.id.dr));
        RedeemListActivity cards = device.runUntilShown(RedeemListActivity.class);
        RecyclerView list = cards.findViewById(R.id.gj);
        device.runUntil("cards", () -> list.getChildCount() > 0);
        device.tap(list.getChildAt(0));
        RedeemFillInfoActivity form = device.runUntilShown(RedeemFillInfoActivity.class);
        type(form, R.id.email_edit, "me@example.com");
        type(form, R.id.m8, "me.messenger");
        device.tap(form.findViewById(R.id.xj));
        device.screenshot("redeem-form");
        device.tap(form.findViewById(R.id.xd));
        RedeemSuccessActivity success = device.runUntilShown(RedeemSuccessActivity.class);
        assertEquals(coins - 500_000, user.coins);
        device.tap(success.findViewById(R.id.ce));
        device.runUntilShown(HomeActivity.class);
        // The header updates only after the return to Home, so it is polled until it shows the
        // server's balance.
        device.runUntil("the header's coins", () -> text(home, R.id.dr).equals(String.valueOf(user.coins)));

        device.tap(home.findViewById(R.id.wt));
        SettingsActivity settings = device.runUntilShown(SettingsActivity.class);
        device.screenshot("redeem-settings");
        device.tap(settingsRow(settings, R.string.hm));
        RedeemHistoryActivity history = device.runUntilShown(RedeemHistoryActivity.class);
        RecyclerView records = history.findViewById(R.id.xx);
        // Waits for exactly one row that already has its xt view before reading it.
        device.runUntil("the record", () -> records.getChildCount() == 1 && records.getChildAt(0).findViewById(R.id.xt) != null);
        device.screenshot("redeem-history");
        View record = records.getChildAt(0);
        assertEquals("Gift card $5", text(record, R.id.xt));
        device.tap(record);
        RedeemDetailActivity detail = device.runUntilShown(RedeemDetailActivity.class);
        device.screenshot("redeem-detail");
        // The detail page must show the consumeId the server stored for that first record.
        assertEquals(user.records.get(0).get("consumeId"), text(detail, R.id.fm));
        assertEquals("me@example.com", text(detail, R.id.fe));
    }
}
