/*
 * Robolectric walk through the debug screen reached from settings, checking that each of its
 * buttons opens the screen or dialog it names. The walk first loads raffle tickets on home, then
 * goes from settings through more to debug. After each visit it returns with back and waits for
 * DebugActivity to be shown again before the next open, so the steps must keep this order. It ends
 * with the skip-ad switch, the ticket button, and a dialog whose close lands on settings.
 */
package com.rich.winner.money.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.lottery.LotteryNoticeActivity;
import com.rich.winner.money.games.lottery.LotteryResultActivity;
import com.rich.winner.money.games.redeem.RedeemFillInfoActivity;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.games.task.CheckInRecordActivity;
import com.rich.winner.money.games.ticket.TicketDispatcher;
import com.rich.winner.money.http.bean.RedeemCardInfo;
import com.rich.winner.money.http.bean.TicketInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DebugScreensTest {
    private final Device device = new Device();

    private String dialogTitle() {
        Dialog dialog = device.latestDialog();
        // Fails here if the newest dialog is closed or was never opened, instead of reading stale
        // title text from view fy.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.fy)).getText().toString();
    }

    private void closeDialog() {
        // fv closes the dialog, which gives the screen back before the next button is tapped.
        device.tap(device.latestDialog().findViewById(R.id.fv));
    }

    @Test
    public void eachDebugButtonOpensWhatItNames() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.runUntil("avatar shown", () -> home.findViewById(R.id.wt).isShown());
        // The raffle tab loads the raffle tickets that "Dispatch tickets" marks drawn.
        device.tap(((TabLayout) home.findViewById(R.id.eg)).getTabAt(HomePageAdapter.PAGE_INDEX_RAFFLE).view);
        device.runUntil("raffle loaded", () -> TicketDispatcher.getInstance().getLiveData().getValue() != null);
        device.tap(((TabLayout) home.findViewById(R.id.eg)).getTabAt(HomePageAdapter.PAGE_INDEX_QUESTION).view);
        // The avatar wt was awaited as shown above, so this tap reaches settings.
        SettingsActivity settings = device.open(home, R.id.wt, SettingsActivity.class);
        // settings_more is tapped before settings_debug, which the next line opens.
        device.tap(settings.findViewById(R.id.settings_more));
        DebugActivity debug = device.open(settings, R.id.settings_debug, DebugActivity.class);

        DebugDialogActivity dialogs = device.open(debug, R.id.f3, DebugDialogActivity.class);
        // Buttons f4 to f7 come in two pairs that share a title, so each tap is checked against
        // its own entry by index.
        String[] titles = {"Make a little more gold coins and you can exchange them",
                "Make a little more gold coins and you can exchange them",
                "Insufficient balance of gold coins", "Insufficient balance of gold coins"};
        int[] buttons = {R.id.f4, R.id.f5, R.id.f6, R.id.f7};
        for (int i = 0; i < 4; i++) {
            device.tap(dialogs.findViewById(buttons[i]));
            assertEquals(titles[i], dialogTitle());
            device.screenshot("debug-dialog-" + (i + 1));
            closeDialog();
        }
        // Returns to the debug screen; each later open first waits for DebugActivity to be shown
        // again and taps inside that instance.
        device.back();

        device.open(device.runUntilShown(DebugActivity.class), R.id.jc, LotteryNoticeActivity.class);
        device.back();
        device.open(device.runUntilShown(DebugActivity.class), R.id.vs, LotteryResultActivity.class);
        device.back();
        device.open(device.runUntilShown(DebugActivity.class), R.id.d2, CheckInRecordActivity.class);
        device.back();
        int[] cards = {R.id.xc, R.id.xg, R.id.xq};
        // Expected cardType for each card button in turn: xc gives 2, xg gives 1, xq gives 3.
        int[] types = {2, 1, 3};
        for (int i = 0; i < 3; i++) {
            RedeemFillInfoActivity exchange = device.open(device.runUntilShown(DebugActivity.class), cards[i], RedeemFillInfoActivity.class);
            // The card handed over in the EXCHANGE_GIFT_CARD extra carries the type, so the check
            // reads it back from the launched intent.
            assertEquals(types[i], ((RedeemCardInfo) exchange.getIntent().getSerializableExtra(RedeemFillInfoActivity.EXCHANGE_GIFT_CARD)).cardType);
            device.back();
        }

        debug = device.runUntilShown(DebugActivity.class);
        TextView skipAd = debug.findViewById(R.id.u0);
        String before = skipAd.getText().toString();
        device.tap(skipAd);
        // The label flips between SKIP AD and WATCH AD from whichever it started as, and the
        // second tap restores it, so the test leaves the setting as it found it.
        assertEquals(before.equals("SKIP AD") ? "WATCH AD" : "SKIP AD", skipAd.getText().toString());
        device.tap(skipAd);
        assertEquals(before, skipAd.getText().toString());

        device.tap(debug.findViewById(R.id.r_));
        // Every ticket in the dispatcher's current list must now have prizeTime 0; the raffle wait
        // above made sure the list is not null.
        for (TicketInfoBean ticket : TicketDispatcher.getInstance().getLiveData().getValue()) {
            assertEquals(0, ticket.prizeTime);
        }

        device.tap(debug.findViewById(R.id.cd));
        // The expected title is string ay formatted with string cf as its argument.
        assertEquals(debug.getString(R.string.ay, debug.getString(R.string.cf)), dialogTitle());
        closeDialog();
        // Once this dialog closes, settings is shown, not the debug screen.
        device.runUntilShown(SettingsActivity.class);
    }
}
