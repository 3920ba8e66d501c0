/*
 * Robolectric tests of how the app falls back to its sign-in screen and back to Home. The Device
 * rule launches the app against Device.server(). home() waits until Home's coin view shows the
 * coins that the server holds for the current token, which marks a finished sign-in. The first
 * test ends the guest session on the server and checks the expired-login toast, the local reset,
 * both ways back in, and a logout posted on the EventBus. The second test checks that logout still
 * works with SigninManager.instance cleared.
 */
package com.rich.winner.money.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.facebook.AccessToken;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.prefs.GamePrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SigninTest {
    @Rule
    public final Device device = new Device();

    private HomeActivity home() {
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.runUntil("the account's coins", () -> {
            TextView coins = home.findViewById(R.id.dr);
            // Comparing against the server's coins for the token in GamePrefs also shows that this
            // token is one the server knows.
            return coins != null && coins.getText().toString().equals(String.valueOf(Device.server().user(GamePrefs.getToken()).coins));
        });
        return home;
    }

    @Test
    public void anExpiredSignInLeadsToTheSignInScreenWhereFacebookAndGuestReachHome() {
        device.launch();
        HomeActivity home = home();
        String guestToken = GamePrefs.getToken();

        Device.server().endSession(guestToken);
        TabLayout tabs = home.findViewById(R.id.eg);
        // After the session ends, switching to the game center tab is enough to reach
        // SigninActivity.
        device.tap(tabs.getTabAt(HomePageAdapter.PAGE_INDEX_GAME_CENTER).view);
        SigninActivity signin = device.runUntilShown(SigninActivity.class);
        device.screenshot("signin");
        assertEquals("Your login has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        // After the failed session the app keeps the "invalid_tk" token and a coin balance of -1
        // locally, not the old guest token.
        assertEquals("invalid_tk", GamePrefs.getToken());
        assertEquals(-1, GameState.getInstance().getCoinBalance());
        assertEquals("Play as guest", ((TextView) signin.findViewById(R.id.hn)).getText().toString());

        device.tap(signin.findViewById(R.id.gp));
        home();
        // The gp button and the guest button hn must give different accounts: a "User …" name with
        // channel 51 here, and a "Guest …" name with channel 53 below.
        assertTrue(Device.server().user(GamePrefs.getToken()).name.startsWith("User "));
        assertEquals(51, GamePrefs.getChannel());

        // Logout, as the settings page asks for it.
        EventBus.getDefault().post(new EventMessage(2));
        signin = device.runUntilShown(SigninActivity.class);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("invalid_tk", GamePrefs.getToken());

        device.tap(signin.findViewById(R.id.hn));
        home();
        assertTrue(Device.server().user(GamePrefs.getToken()).name.startsWith("Guest "));
        assertEquals(53, GamePrefs.getChannel());
    }

    @Test
    public void logoutAfterARestartStillKnowsHowTheUserSignedIn() {
        device.launch();
        home();
        SigninManager.instance = null; // the process restarted since the start screen signed in
        // Logout must still reach SigninActivity and clear the token without the SigninManager
        // instance that the sign-in left.
        EventBus.getDefault().post(new EventMessage(2));
        device.runUntilShown(SigninActivity.class);
        assertEquals("invalid_tk", GamePrefs.getToken());
    }
}
