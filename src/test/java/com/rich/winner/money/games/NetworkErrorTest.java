/*
 * Drives the home screen through a server outage. Once the shown balance matches the server and
 * the first loads have settled, the server is made unreachable and each tab from index 1 upward
 * must show its error view. The server is then restored and the tabs are walked back down to 0,
 * tapping each retry that is still visible. The page helper maps a tab index to its fragment's
 * view, and both loops use it to find each page's error view.
 */
package com.rich.winner.money.games;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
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
public class NetworkErrorTest {
    @Rule
    public final Device device = new Device();

    @Test
    public void withTheServerDownEachPageShowsItsErrorViewAndItsRetryReloadsIt() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        // Compares against the server's record for the stored token, so the text must be the
        // loaded balance and not an earlier value.
        device.runUntil("the account's coins", () -> {
            TextView coins = home.findViewById(R.id.dr);
            return coins != null && coins.getText().toString().equals(String.valueOf(Device.server().user(GamePrefs.getToken()).coins));
        });
        TabLayout tabs = home.findViewById(R.id.eg);
        // Home's other first loads and the welcome counter end before the server goes down.
        device.run(6000);

        Device.setServerReachable(false);
        // The reachable flag is set through a static call, so restoring it in finally keeps a
        // failed wait from leaving the server down.
        try {
            // Starts at 1 because page 0's error is checked through page 1's failure below.
            for (int i = 1; i < tabs.getTabCount(); i++) {
                device.tap(tabs.getTabAt(i).view);
                View error = page(home, i).findViewById(R.id.pc);
                device.runUntil("the error view of page " + i, error::isShown);
                device.screenshot("network-error-" + i);
                if (i == 1) {
                    // The scratch page's failed load reaches the quiz page too.
                    device.runUntil("the error view of page 0", page(home, 0).findViewById(R.id.pc)::isShown);
                }
            }
        } finally {
            Device.setServerReachable(true);
        }

        // A page's retry may reload what another page shows too, so a page whose error view is
        // already gone has been reloaded.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            device.tap(tabs.getTabAt(i).view);
            View error = page(home, i).findViewById(R.id.pc);
            if (error.isShown()) {
                device.tap(error.findViewById(R.id.p9));
            }
            device.runUntil("page " + i + " reloaded", () -> !error.isShown());
        }
        assertEquals(0, tabs.getSelectedTabPosition());
        device.screenshot("network-error-reloaded");
    }

    /**
     * Returns the view of the fragment whose tag ends with ':' and the index, e.g. ':2' for page
     * 2; a tag ending ':12' doesn't match ':2'. No match fails the test with an AssertionError.
     */
    private static View page(HomeActivity home, int index) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().endsWith(":" + index)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }
}
