/*
 * Checks the start-up path when the game server cannot be reached: the splash screen must offer
 * Retry and leave the token at "invalid_tk", and once the server answers again a tap on Retry must
 * sign the guest in and open Home showing the account's coins.
 */
package com.rich.winner.money.games.splash;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.prefs.GamePrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Rule
    public final Device device = new Device();

    @Test
    public void aFailedStartShowsRetryAndTheRetrySignsTheGuestInAndOpensHome() {
        TextView retry;
        Device.setServerReachable(false);
        try {
            SplashActivity splash = (SplashActivity) device.launch();
            retry = splash.findViewById(R.id.hn);
            device.runUntil("the retry button", retry::isShown);
            device.screenshot("start-retry");
            assertEquals("Retry", retry.getText().toString());
            assertEquals("invalid_tk", GamePrefs.getToken());
        } finally {
            // Restored in finally so a failed assertion above cannot leave the server unreachable;
            // the retry below depends on it answering.
            Device.setServerReachable(true);
        }

        device.tap(retry);
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        // The welcome coins, then the account: two requests in a row.
        device.runUntil("the account's coins", () -> {
            long coins = Device.server().user(GamePrefs.getToken()).coins;
            // The zero check keeps a balance shown before any coins are granted from passing;
            // after that the text of dr must equal the server's count exactly.
            return coins > 0 && ((TextView) home.findViewById(R.id.dr)).getText().toString().equals(String.valueOf(coins));
        });
        device.screenshot("start-home");
    }
}
