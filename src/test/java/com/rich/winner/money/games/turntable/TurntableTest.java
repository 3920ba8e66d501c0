/*
 * Drives the lucky-spin wheel reached from settings or from the game centre and compares what the
 * wheel shows with what the server credits. spin records balances, waits for the spin counter to
 * drop and derives the prize from the change; landed reads the widget's rotation into a slice
 * label, and the tests assert the two agree. launch must run first, since spin and the tests read
 * user.
 */
package com.rich.winner.money.games.turntable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.widget.TurnTableWidget;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TurntableTest {
    /**
     * Eight labels in 45-degree slices, in the order landed indexes them from the wheel's zero
     * angle; their forms match spin's results, coin amounts bare and cash with a dollar sign.
     */
    private static final String[] SLICES = {"2000", "10000", "$1", "20000", "5000", "50000", "$10", "100000"};
    private final Device device = new Device();
    private GameServer.User user;
    private HomeActivity home;

    @After
    public void close() {
        device.quit();
    }

    private void launch() {
        device.launch();
        home = device.runUntilShown(HomeActivity.class);
        device.run(5000);
        user = Device.server().user(GamePrefs.getToken());
    }

    /** Home → avatar → settings' lucky-spin shortcut. */
    private TurntableActivity openFromSettings() {
        device.tap(home.findViewById(R.id.wt));
        SettingsActivity settings = device.runUntilShown(SettingsActivity.class);
        device.touch(device.find(settings.getString(R.string.g8)));
        TurntableActivity wheel = device.runUntilShown(TurntableActivity.class);
        device.run(1000);
        return wheel;
    }

    /** Home → the scratch page's game centre → its lucky-spin option. */
    private TurntableActivity openFromGameCentre() {
        device.touch(device.find("SCRATCH"));
        device.run(2000);
        device.tap(home.findViewById(R.id.h_));
        TurntableActivity wheel = device.runUntilShown(TurntableActivity.class);
        device.run(1000);
        return wheel;
    }

    /** Taps a spin button, waits for the wheel to stop and the reward to fly, and answers the prize. */
    private String spin(TurntableActivity wheel, int buttonId, boolean free) {
        long coins = user.coins;
        BigDecimal cash = user.cash;
        // The counter this button spends; the wait below ends when it has dropped by exactly one.
        int left = free ? user.freeSpins : user.coinSpins;
        device.tap(wheel.findViewById(buttonId));
        device.runUntil("the spin", () -> (free ? user.freeSpins : user.coinSpins) == left - 1);
        device.run(6000);
        // If cash did not move, the prize is the coin change with the 1000 a coin spin costs added
        // back: from 10000 a coin spin landing on 5000 ends at 14000, giving 4000 + 1000 = "5000".
        // Otherwise it is the cash gain truncated to whole dollars, such as "$10".
        return cash.equals(user.cash) ? String.valueOf(user.coins - coins + (free ? 0 : 1000)) : "$" + user.cash.subtract(cash).intValue();
    }

    /** The slice under the pointer at the top of the wheel. */
    private static String landed(TurntableActivity wheel) {
        float rotation = ((TurnTableWidget) wheel.findViewById(com.rich.winner.money.R.id.mLuckySpinView)).getRotation();
        // Turns rotation into the angle under the pointer, then into a slice: rotation 100 gives
        // 260 degrees, 260/45 − 0.5 = 5.28, rounded 5, "50000"; rotation 0 gives −0.5, which
        // Math.round takes to 0, "2000"; a negative rotation such as −90 gives 450 % 360 = 90,
        // slice 2, "$1".
        return SLICES[Math.round(((360 - rotation % 360) % 360) / 45f - 0.5f) % 8];
    }

    @Test
    public void settingsShortcutFreeSpinStopsOnTheServersPrizeAndCreditsIt() {
        launch();
        TurntableActivity wheel = openFromSettings();
        String prize = spin(wheel, com.rich.winner.money.R.id.mFreeBtn, true);
        device.screenshot("spin-done");
        assertEquals(prize, landed(wheel));
        assertEquals(4, user.freeSpins);
        assertEquals(String.valueOf(user.coins), ((TextView) wheel.findViewById(R.id.dr)).getText().toString());
        assertEquals(wheel.getString(R.string.bs, String.valueOf(user.cash.floatValue())),
                ((TextView) wheel.findViewById(R.id.cu)).getText().toString());
    }

    @Test
    public void laterFreeSpinsNeedAVideoAndCoinSpinsCostTheirPrice() {
        launch();
        TurntableActivity wheel = openFromSettings();
        TextView free = wheel.findViewById(com.rich.winner.money.R.id.mFreeBtn);
        assertEquals(wheel.getString(R.string.e2), free.getText().toString());
        spin(wheel, com.rich.winner.money.R.id.mFreeBtn, true);
        assertEquals(wheel.getString(R.string.e3, 4), free.getText().toString());
        spin(wheel, com.rich.winner.money.R.id.mFreeBtn, true);
        assertEquals(3, user.freeSpins);
        assertEquals(wheel.getString(R.string.e3, 3), free.getText().toString());

        TextView coin = wheel.findViewById(com.rich.winner.money.R.id.mCoinBtn);
        assertEquals("1000", coin.getText().toString());
        String prize = spin(wheel, com.rich.winner.money.R.id.mCoinBtn, false);
        assertEquals(prize, landed(wheel));
        assertEquals(9, user.coinSpins);
        assertEquals(String.valueOf(user.coins), ((TextView) wheel.findViewById(R.id.dr)).getText().toString());
    }

    @Test
    public void tooFewCoinsOfferAVideoSpinOrLeadToTheQuiz() {
        launch();
        user.coins = 300;
        user.freeSpins = 0;
        // An hour later the quiz round ends and Home reloads the account.
        device.sleep(61 * 60_000);
        device.runUntil("the new balance", () -> GameState.getInstance().getCoinBalance() == 300);
        TurntableActivity wheel = openFromGameCentre();
        device.tap(wheel.findViewById(com.rich.winner.money.R.id.mCoinBtn));
        Dialog popup = device.latestDialog();
        // With 300 coins, below the 1000 a coin spin costs, and no free spins, the dialog offers
        // c_, which leads to Home's question page.
        assertEquals(wheel.getString(R.string.dc), ((TextView) popup.findViewById(R.id.fy)).getText().toString());
        assertEquals(wheel.getString(R.string.c_), ((TextView) popup.findViewById(R.id.dialog_button)).getText().toString());
        device.tap(popup.findViewById(R.id.dialog_button));
        device.runUntilShown(HomeActivity.class);
        assertEquals(HomePageAdapter.PAGE_INDEX_QUESTION, ((ViewPager) home.findViewById(R.id.e5)).getCurrentItem());

        user.freeSpins = 2;
        wheel = openFromGameCentre();
        // Waits on the wheel now on top until its free button is enabled, showing the app has
        // picked up the two free spins.
        device.runUntil("two free spins", () -> device.top(TurntableActivity.class).findViewById(com.rich.winner.money.R.id.mFreeBtn).isEnabled());
        device.tap(wheel.findViewById(com.rich.winner.money.R.id.mCoinBtn));
        popup = device.latestDialog();
        assertEquals(wheel.getString(R.string.h2), ((TextView) popup.findViewById(R.id.dialog_button)).getText().toString());
        device.tap(popup.findViewById(R.id.dialog_button));
        // With free spins left, the dialog's h2 button spends one of them instead of coins:
        // freeSpins goes from 2 to 1, coinSpins stays 10 and the wheel stays on top.
        device.runUntil("the video spin", () -> user.freeSpins == 1);
        assertEquals(10, user.coinSpins);
        assertTrue(device.top() instanceof TurntableActivity);
    }
}
