/*
 * Exercises the golden-eggs screen opened from the scratch page's game centre, checked against the
 * server record from Device.server(). openFromGameCentre sets the free smashes and unlocks on the
 * server before the screen loads. smash touches one egg, waits for the server count to drop and
 * the reward label to show, and taps any tickets banner that appears, while egg and text read
 * cells and labels. The tests cover the credited reward and balances, the video that restores
 * three smashes, back revealing the set, the countdown and its halving, a new set when the
 * countdown ends, and the finish clock after the day's last set. Device is not a JUnit rule here,
 * so close() quits it after every test.
 */
package com.rich.winner.money.games.eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.widget.TicketGuideWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoldEggTest {
    private final Device device = new Device();
    private GameServer.User user;
    private GoldEggActivity eggs;

    @After
    public void close() {
        device.quit();
    }

    /** Home → the scratch page's game centre → its golden-eggs option, with this many free smashes and unlocks. */
    private void openFromGameCentre(int free, int unlocks) {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        // Lets the home screen's first loads settle before the server record is changed.
        device.run(5000);
        user = Device.server().user(GamePrefs.getToken());
        // Set before the screen opens, so its first load reads these counts.
        user.eggFree = free;
        user.eggUnlocks = unlocks;
        device.touch(device.find("SCRATCH"));
        device.run(2000);
        device.tap(home.findViewById(R.id.h8));
        eggs = device.runUntilShown(GoldEggActivity.class);
        // The free-count label formatted with the requested number shows that the screen has
        // loaded this server state.
        device.runUntil("the eggs", () -> eggs.getString(R.string.cb, free).equals(text(com.rich.winner.money.R.id.mFreeCount)));
    }

    private View egg(int position) {
        RecyclerView grid = eggs.findViewById(com.rich.winner.money.R.id.mEggRecyclerView);
        // The adapter position is the egg's index in user.eggs; a holder exists only once its cell
        // is laid out, which smash waits for.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int moneyId) {
        return ((TextView) eggs.findViewById(moneyId)).getText().toString();
    }

    /** Smashes an egg and waits out its reward: the fly animation, or a tap on the tickets banner. */
    private void smash(int position) {
        // Kept so the wait sees this smash's decrement and not an earlier one.
        int before = user.eggFree;
        device.runUntil("the egg laid out", () -> egg(position).isShown());
        device.touch(egg(position));
        device.runUntil("the egg opened", () -> user.eggFree == before - 1 && egg(position).findViewById(R.id.lo).isShown());
        device.run(3000);
        ViewGroup container = eggs.findViewById(com.rich.winner.money.R.id.mContainer);
        // Only the container's direct children are scanned for a shown tickets banner.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TicketGuideWidget && container.getChildAt(i).isShown()) {
                device.tap(container.getChildAt(i));
            }
        }
        device.run(500);
    }

    @Test
    public void gameCentreEggSmashCreditsItsReward() {
        openFromGameCentre(3, 1);
        assertEquals(eggs.getString(R.string.cb, 3), text(com.rich.winner.money.R.id.mFreeCount));
        smash(4);
        device.screenshot("egg-smashed");
        assertEquals(2, user.eggFree);
        assertEquals(eggs.getString(R.string.cb, 2), text(com.rich.winner.money.R.id.mFreeCount));
        GameServer.Egg prize = user.eggs[4];
        // The label the cell should show: reward type 2 prefixes '$', type 4 and above prefixes 'x
        // ', a value of '0' shows nothing, and anything else shows the value as it is; e.g. type 2
        // with '0.5' gives '$0.5'.
        String shown = prize.rewardType == 2 ? "$" + prize.value : prize.rewardType >= 4 ? "x " + prize.value
                : "0".equals(prize.value) ? "" : prize.value;
        assertEquals(shown, ((TextView) egg(4).findViewById(R.id.lo)).getText().toString());
        assertEquals(String.valueOf(user.coins), ((TextView) eggs.findViewById(R.id.dr)).getText().toString());
        // The cash is shown through its float value, so the expected text goes through the same
        // conversion.
        assertEquals(eggs.getString(R.string.bs, String.valueOf(user.cash.floatValue())),
                ((TextView) eggs.findViewById(R.id.cu)).getText().toString());
    }

    @Test
    public void withNoFreeSmashesLeftAVideoGivesThreeMore() {
        // One free smash and one unlock: after the smash none are left, and the video button
        // offers three.
        openFromGameCentre(1, 1);
        smash(0);
        TextView more = eggs.findViewById(com.rich.winner.money.R.id.mMoreEggBtn);
        assertTrue(more.isShown());
        assertEquals(eggs.getString(R.string.cc, 3), more.getText().toString());
        device.tap(more);
        device.runUntil("three more smashes", () -> user.eggFree == 3);
        device.runUntil("three more shown", () -> eggs.getString(R.string.cb, 3).equals(text(com.rich.winner.money.R.id.mFreeCount)));
        // The video used up the one unlock, and the button goes away with it.
        assertEquals(0, user.eggUnlocks);
        assertEquals(View.GONE, more.getVisibility());
        smash(1);
        assertEquals(2, user.eggFree);
    }

    @Test
    public void withAVideoLeftBackRevealsTheEggsThenTheNextBackLeaves() {
        openFromGameCentre(1, 1);
        smash(0);
        assertTrue(eggs.findViewById(com.rich.winner.money.R.id.mMoreEggBtn).isShown());
        // Back, with the button still on offer, stays on the screen and reveals every egg's value
        // instead of leaving.
        device.back();
        device.runUntil("the countdown", () -> eggs.findViewById(com.rich.winner.money.R.id.mCountDownContainer).isShown());
        for (GameServer.Egg egg : user.eggs) {
            assertTrue(!egg.value.isEmpty());
        }
        // Revealing used up the unlock, so the second back leaves for home.
        assertEquals(0, user.eggUnlocks);
        device.back();
        device.runUntil("home", () -> device.top() instanceof HomeActivity);
    }

    @Test
    public void theLastSmashRevealsTheRestThenAVideoHalvesTheCountdown() {
        // With no unlocks, the only smash ends the set and starts the countdown.
        openFromGameCentre(1, 0);
        smash(0);
        device.runUntil("the countdown", () -> eggs.findViewById(com.rich.winner.money.R.id.mCountDownContainer).isShown());
        for (GameServer.Egg egg : user.eggs) {
            assertTrue(!egg.value.isEmpty());
        }
        device.screenshot("egg-countdown");
        String full = text(com.rich.winner.money.R.id.mEggCountDown);
        // A 30-minute countdown, read either before its first tick or within its first minute.
        assertTrue(full, full.startsWith("00:29:") || full.equals("00:30:00"));
        View halve = eggs.findViewById(com.rich.winner.money.R.id.mCoolBtn);
        device.tap(halve);
        // The server counts the halves; after the tap it holds 2 and the display drops to about 15
        // minutes.
        device.runUntil("the halved countdown", () -> user.eggHalves == 2);
        device.runUntil("the halved countdown shown", () -> text(com.rich.winner.money.R.id.mEggCountDown).startsWith("00:1"));
        String half = text(com.rich.winner.money.R.id.mEggCountDown);
        assertTrue(half, half.startsWith("00:14:") || half.equals("00:15:00"));
        assertTrue(halve.isShown());

        // The countdown runs out on the screen: a new set, and a smash opens one egg only.
        user.eggRefreshAt = System.currentTimeMillis();
        // Sleeps for longer than 15 minutes, so even the halved clock on screen has run out.
        device.sleep(16 * 60_000);
        device.runUntil("the new set", () -> eggs.findViewById(com.rich.winner.money.R.id.mContentContainer).isShown());
        assertEquals(eggs.getString(R.string.cb, 3), text(com.rich.winner.money.R.id.mFreeCount));
        smash(2);
        device.run(4000);
        // Of the three new free smashes one is used, leaving two; egg 5 stays closed with its
        // label hidden.
        assertEquals(2, user.eggFree);
        assertTrue(user.eggs[5].value.isEmpty());
        assertEquals(View.INVISIBLE, egg(5).findViewById(R.id.lo).getVisibility());
    }

    @Test
    public void theDaysLastSetEndsOnTheFinishClock() {
        openFromGameCentre(1, 0);
        // Two sets played marks this set as the last of the day, so its end shows the finish clock
        // rather than the countdown.
        user.eggSets = 2;
        smash(0);
        device.runUntil("the finish clock", () -> eggs.findViewById(com.rich.winner.money.R.id.mFinishContainer).isShown());
        long left = user.eggRefreshAt - System.currentTimeMillis();
        String clock = text(com.rich.winner.money.R.id.mFinishCountDown);
        // Only the hours are checked, e.g. 5 h 30 min left gives left / 3,600,000 = 5 and the
        // prefix '05 : '.
        assertEquals(String.format("%02d : ", left / 3_600_000), clock.substring(0, 5));
        assertEquals(View.GONE, eggs.findViewById(com.rich.winner.money.R.id.mCountDownContainer).getVisibility());
    }
}
