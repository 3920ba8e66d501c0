/*
 * Robolectric tests of the home screen: the account header, the four tab pages and the events that
 * switch them, the pages rebuilt when a game is blocked, and exiting with a second back. The
 * static home helper launches the app and waits until the welcome coins have been counted in, so
 * each test starts with a settled header. Tests then change the fake server's user record or
 * GameConfig and post EventMessage codes on EventBus, waiting for home to reflect them.
 * exitStatusOf catches the System.exit call of the final back so the JVM running the tests
 * survives it.
 */
package com.rich.winner.money.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.redeem.RedeemLackCashActivity;
import com.rich.winner.money.games.redeem.RedeemListActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.games.ticket.BuyTicketActivity;
import com.rich.winner.money.games.ticket.TicketListFragment;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;

import java.security.Permission;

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
public class HomeTest {
    @Rule
    public final Device device = new Device();

    /** Home after the launcher, with the welcome coins counted in. */
    static HomeActivity home(Device device) {
        // Two waits in order: newUserCoins must first become positive, then drop back to 0 with
        // view sg hidden; checking only the second could pass before any welcome coins arrived.
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.runUntil("the welcome coins", () -> home.newUserCoins > 0);
        device.runUntil("the welcome coins counted in", () -> home.newUserCoins == 0 && !home.findViewById(R.id.sg).isShown());
        return home;
    }

    @Test
    public void homeShowsTheAccountAndThePagesSwitchesTabsOpensTheHeaderPagesAndExitsOnASecondBack() {
        HomeActivity home = home(device);
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        TextView coins = home.findViewById(R.id.dr);
        TextView cash = home.findViewById(R.id.cu);
        ImageView avatar = home.findViewById(R.id.wt);
        // Waits for the avatar drawable to become a RoundedBitmapDrawable before the screenshot
        // and checks.
        device.runUntil("the avatar", () -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        device.screenshot("home");
        assertEquals(String.valueOf(user.coins), coins.getText().toString());
        // Cash is shown as a dollar sign followed by the float value; for example, a balance of
        // 1.5 shows as "$1.5".
        assertEquals("$" + user.cash.floatValue(), cash.getText().toString());
        assertTrue(home.findViewById(R.id.cv).getBackground() instanceof com.rich.winner.money.widget.RingProgressDrawable);

        TabLayout tabs = home.findViewById(R.id.eg);
        ViewPager pager = home.findViewById(R.id.e5);
        assertEquals(4, tabs.getTabCount());
        // Counting down from the last tab makes each tap ask for a page other than the one just
        // shown, so the index check sees a real switch.
        for (int i = 3; i >= 0; i--) {
            device.tap(tabs.getTabAt(i).view);
            assertEquals(i, pager.getCurrentItem());
        }

        device.tap(cash);
        // The cash header opens RedeemLackCashActivity; back returns to the same home instance,
        // checked below.
        assertSame(RedeemLackCashActivity.class, device.top().getClass());
        device.back();
        device.tap(avatar);
        assertSame(SettingsActivity.class, device.top().getClass());
        device.back();
        assertSame(home, device.top());

        device.back();
        // The first back only shows this toast and leaves home running.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Unboxing the Integer throws NullPointerException if the second back never calls
        // System.exit, so the test fails rather than passing without an exit.
        assertEquals(0, (int) exitStatusOf(device::back));
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachTabEventShowsItsPage() {
        HomeActivity home = home(device);
        ViewPager pager = home.findViewById(R.id.e5);
        EventBus.getDefault().post(new EventMessage(8));
        assertEquals(HomePageAdapter.PAGE_INDEX_GAME_CENTER, pager.getCurrentItem());
        EventBus.getDefault().post(new EventMessage(21));
        assertEquals(HomePageAdapter.PAGE_INDEX_RAFFLE, pager.getCurrentItem());
        EventBus.getDefault().post(new EventMessage(4));
        assertEquals(HomePageAdapter.PAGE_INDEX_QUESTION, pager.getCurrentItem());
        // Pins the page indexes that the tab events above were compared against.
        assertEquals(1, HomePageAdapter.PAGE_INDEX_GAME_CENTER);
        assertEquals(2, HomePageAdapter.PAGE_INDEX_RAFFLE);

        // From the scratch page's raffle guide, the raffle page also opens the free ticket.
        EventBus.getDefault().post(new EventMessage(21, "guide_scratch_to_raffle"));
        assertEquals(HomePageAdapter.PAGE_INDEX_RAFFLE, pager.getCurrentItem());
        device.runUntilShown(BuyTicketActivity.class);
    }

    @Test
    public void theCoinsOpenTheGiftCardsOnlyFromTheRedeemThreshold() {
        HomeActivity home = home(device);
        TextView coins = home.findViewById(R.id.dr);
        device.tap(coins);
        // At the starting balance the tap leaves home on top.
        assertSame(home, device.top());

        // The balance is set directly on the server record; after event 1 is posted, the header
        // must show 400000 before the tap opens the gift-card list.
        Device.server().user(GamePrefs.getToken()).coins = 400_000;
        EventBus.getDefault().post(new EventMessage(1));
        device.runUntil("the new balance", () -> coins.getText().toString().equals("400000"));
        device.tap(coins);
        assertSame(RedeemListActivity.class, device.top().getClass());
    }

    @Test
    public void theRaffleSwitchedOffRebuildsThePagesOnceAndLaterReloadsKeepThem() {
        HomeActivity home = home(device);
        ViewPager pager = home.findViewById(R.id.e5);
        // The server's switch as the app stores it, read at the next reload of the account.
        GameConfig.setBlockedList("raffle");
        EventBus.getDefault().post(new EventMessage(1));
        // After the reload the adapter has three pages instead of four.
        device.runUntil("the pages without the raffle", () -> pager.getAdapter().getCount() == 3);
        // The adapter instance is kept for comparison after a second reload.
        PagerAdapter pages = pager.getAdapter();

        Device.server().user(GamePrefs.getToken()).coins = 7_000;
        EventBus.getDefault().post(new EventMessage(1));
        device.runUntil("the reloaded account", () -> Device.text(home, R.id.dr).equals("7000"));
        // The same instance after the 7000-coin reload means the pages were not rebuilt, though
        // the blocked list still names raffle.
        assertSame(pages, pager.getAdapter());
    }

    @Test
    public void pagesBuiltWithoutTheScratchPageHaveTheRaffleInItsPlace() {
        HomeActivity home = home(device);
        GameConfig.setBlockedList("scratch");
        // The adapter is built directly rather than through home, so its constructor reads the
        // blocked list set on the line before.
        HomePageAdapter pages = new HomePageAdapter(home, home.getSupportFragmentManager());
        assertEquals(3, pages.getCount());
        // With scratch blocked, index 1 holds the raffle ticket list, whereas PAGE_INDEX_RAFFLE is
        // 2 when all four pages are present.
        assertTrue(pages.getItem(1) instanceof TicketListFragment);
    }

    /** Runs what ends in System.exit and answers the status it asked for, the JVM kept alive. */
    private static Integer exitStatusOf(Runnable action) {
        // A SecurityException thrown from checkExit propagates out of System.exit to the caller,
        // so this subclass carries the requested status out of the exit call.
        final class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overloads allow everything, so only exit is stopped, including the
        // later setSecurityManager call that restores the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            // Null means the action returned without asking to exit.
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            // The finally block restores the previous manager whether the action exited, returned
            // or threw.
            System.setSecurityManager(before);
        }
    }
}
