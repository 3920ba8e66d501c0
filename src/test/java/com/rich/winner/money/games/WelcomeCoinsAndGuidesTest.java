/*
 * Follows a first session's rewards on the home screen. The first test waits for the welcome
 * counter and dismisses it with back, then watches the coins fly to the balance. It then posts the
 * quiz-round event to bring up the scratch-page guide, and after ten ad counts it taps the box to
 * bring up the turntable guide. The second test waits until the welcome coins are fully counted
 * in, credits a quiz answer in GameState by hand, and checks that the coin and cash flights run in
 * turn and end with the cash bubble. The guide helper waits for a showing GuideDialog and returns
 * it.
 */
package com.rich.winner.money.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.dialog.GuideDialog;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.prefs.GamePrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeCoinsAndGuidesTest {
    @Rule
    public final Device device = new Device();

    @Test
    public void theWelcomeCoinsCountUpAndFlyInThenTheGuidesOpenTheScratchPageAndTheTurntable() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        // The counter is added inside the activity's container view, so the search runs there
        // until it appears.
        device.runUntil("the welcome counter", () -> home.getContainer().findViewById(R.id.bl) != null);
        TextView counter = home.getContainer().findViewById(R.id.bl);
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        assertEquals("5000", counter.getText().toString());
        device.screenshot("welcome-counter");
        // Back closes the counter rather than the activity, which the next assertion checks.
        device.back();
        assertFalse(home.isFinishing());

        View overlay = home.findViewById(R.id.sg);
        device.runUntil("the coins flying", overlay::isShown);
        device.runUntil("the flight over", () -> !overlay.isShown());
        // Once the flight lands, both the pending welcome coins and the counter view must be gone.
        assertTrue(home.newUserCoins == 0 && home.getContainer().findViewById(R.id.bl) == null);
        assertEquals(String.valueOf(user.coins), ((TextView) home.findViewById(R.id.dr)).getText().toString());

        // The first quiz round ends as QuizAskActivity ends it.
        EventBus.getDefault().post(new EventMessage(13, true));
        Dialog scratchGuide = guide();
        // This guide reports entrance -1; the one reached through the box below reports 1.
        assertEquals(-1, ((GuideDialog) scratchGuide).getEntrance());
        device.tap(scratchGuide.findViewById(com.rich.winner.money.R.id.button));
        assertFalse(scratchGuide.isShowing());
        // The guide's button moves the pager to the game-centre page.
        assertEquals(HomePageAdapter.PAGE_INDEX_GAME_CENTER, ((ViewPager) home.findViewById(R.id.e5)).getCurrentItem());

        // Ten answered questions later, the next reward brings the turntable guide.
        for (int i = 0; i < 10; i++) {
            GamePrefs.incrementAdCount();
        }
        device.tap(home.findViewById(R.id.h2));
        Dialog spinGuide = guide();
        assertEquals(1, ((GuideDialog) spinGuide).getEntrance());
        device.screenshot("guide-spin");
        device.tap(spinGuide.findViewById(com.rich.winner.money.R.id.button));
        // The turntable guide's button opens the turntable activity directly.
        device.runUntilShown(TurntableActivity.class);
    }

    @Test
    public void cashWonFliesAfterTheCoinsAndTheFirstCashShowsTheProgressBubble() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        View overlay = home.findViewById(R.id.sg);
        device.runUntil("the welcome coins", () -> home.newUserCoins > 0);
        // Waits for both the count and the overlay to clear, so the overlay checked below belongs
        // to the new credit only.
        device.runUntil("the welcome coins counted in", () -> home.newUserCoins == 0 && !overlay.isShown());

        // A quiz answer worth 100 coins and $0.50, credited as the game credits it.
        GameState state = GameState.getInstance();
        state.addPendingCoins(100);
        state.addPendingCash(0.5f);
        // The balances are raised along with the pending amounts, as for a credit already applied
        // to the account.
        state.setCoinBalance(state.getCoinBalance() + 100);
        state.setCashBalance(state.getCashBalance() + 0.5f);
        EventBus.getDefault().post(new EventMessage(13));
        assertTrue(overlay.isShown());
        // An overlay still shown 1.3 s later is taken as the cash flight following the coins.
        device.run(1300);
        assertTrue("the cash flies after the coins", overlay.isShown());
        device.runUntil("the flight over", () -> !overlay.isShown());
        // The flight uses up the pending coins.
        assertEquals(0, state.getPendingCoins());
        device.runUntil("the cash progress bubble", () -> home.findViewById(R.id.cw) != null && home.findViewById(R.id.cw).isShown());
    }

    /**
     * Waits until the latest dialog is a showing GuideDialog, then returns it; callers cast it to
     * read its entrance.
     */
    private Dialog guide() {
        device.runUntil("a guide", () -> device.latestDialog() instanceof GuideDialog && device.latestDialog().isShowing());
        return device.latestDialog();
    }
}
