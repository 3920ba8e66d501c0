/*
 * Walks the lotto feature end to end against the server record from Device.server(). The two open
 * helpers reach the entry list either from settings or from the game centre. buy takes group 1
 * from its row through the notice, the five picks and the bonus number to the confirmation. draw
 * writes the server's drawn numbers and prize and sleeps past the draw countdown, and
 * coinsElsewhere changes the server balance and waits for the next period. The tests check the
 * bought ticket, a losing and a winning draw paid after a video, the picking rules, both forms of
 * the coin-shortage popup, and unlocking a locked group; Device is quit after every test.
 */
package com.rich.winner.money.games.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.settings.SettingsActivity;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.LotteryBallView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LotteryTest {
    /**
     * The five main picks every purchase uses; with bonus 12 the server stores them as
     * 7,21,3,64,35,12.
     */
    private static final int[] PICKS = {7, 21, 3, 64, 35};
    private final Device device = new Device();
    private GameServer.User user;

    @After
    public void close() {
        device.quit();
    }

    /** Home → avatar → settings' lotto shortcut: the list of the user's three groups. */
    private LotteryEntryActivity openFromSettings() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        // Gives the home screen time to finish its first loads before the server user is read.
        device.run(5000);
        user = Device.server().user(GamePrefs.getToken());
        device.tap(home.findViewById(R.id.wt));
        SettingsActivity settings = device.runUntilShown(SettingsActivity.class);
        // The settings entry is found by its on-screen text.
        device.touch(device.find(settings.getString(R.string.g6)));
        LotteryEntryActivity entry = device.runUntilShown(LotteryEntryActivity.class);
        device.run(500);
        return entry;
    }

    /** Home → the scratch page's game centre → its lotto option. */
    private LotteryEntryActivity openFromGameCentre() {
        device.launch();
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        device.run(5000);
        user = Device.server().user(GamePrefs.getToken());
        device.touch(device.find("SCRATCH"));
        device.run(2000);
        device.tap(home.findViewById(R.id.h7));
        LotteryEntryActivity entry = device.runUntilShown(LotteryEntryActivity.class);
        device.run(500);
        return entry;
    }

    private View row(LotteryEntryActivity entry, int group) {
        // Uses the child index, not the adapter position, so group n is the n-th laid-out row.
        return ((RecyclerView) entry.findViewById(R.id.jj)).getChildAt(group - 1);
    }

    private static void tapNumber(Device device, RecyclerView grid, int number) {
        // Numbers start at 1, so number n sits at adapter position n - 1, e.g. 7 at position 6.
        device.touch(grid.findViewHolderForAdapterPosition(number - 1).itemView);
    }

    /** Group 1 from its row: the notice, the five picks, the bonus number and the purchase. */
    private LotteryChooseResultActivity buy(LotteryEntryActivity entry, int bonus) {
        device.tap(row(entry, 1));
        device.tap(device.runUntilShown(LotteryNoticeActivity.class).findViewById(R.id.jd));
        RecyclerView grid = device.runUntilShown(LotteryChooseNumberActivity.class).findViewById(com.rich.winner.money.R.id.mRecyclerView);
        for (int n : PICKS) {
            tapNumber(device, grid, n);
        }
        // No tap is needed to move on: the fifth pick opens the bonus screen by itself.
        LotteryChooseLastNumberActivity last = device.runUntilShown(LotteryChooseLastNumberActivity.class);
        // Lets the bonus screen settle for a second before its grid is tapped.
        device.run(1000);
        tapNumber(device, last.findViewById(com.rich.winner.money.R.id.mRecyclerView), bonus);
        device.tap(last.findViewById(com.rich.winner.money.R.id.mContinueBtn));
        return device.runUntilShown(LotteryChooseResultActivity.class);
    }

    /** The draw time comes: the server has drawn these numbers, and the app's countdown runs out. */
    private void draw(String numbers, int prize) {
        user.lotto[0].lottery = numbers;
        user.lotto[0].lotteryAmount = prize;
        // Sleeps 2 s past the remaining time, so the app's countdown has surely run out.
        device.sleep(LotteryRepository.getInstance().getRemainingTime() + 2000);
        device.runUntil("the drawn ticket in the list", () -> LotteryRepository.getInstance().getLotteries().getValue()[0].hasLottery());
    }

    /** The server's balance changed elsewhere, and the app reloads the account when the draw time comes. */
    private void coinsElsewhere(long coins) {
        user.coins = coins;
        device.sleep(LotteryRepository.getInstance().getRemainingTime() + 2000);
        // A positive remaining time again means the app has reloaded and moved on to the next draw
        // period.
        device.runUntil("the new balance", () -> LotteryRepository.getInstance().getRemainingTime() > 0);
        device.run(1000);
    }

    /** Waits for the popup with this title. */
    private void popup(String title) {
        device.runUntil("the popup \"" + title + "\"", () -> {
            Dialog dialog = device.latestDialog();
            // A missing or hidden dialog counts as no popup yet; the title is read from the
            // dialog's fy view.
            View shown = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.fy);
            // contentEquals compares the text whatever CharSequence type the view returns, such as
            // a Spannable.
            return shown instanceof TextView && title.contentEquals(((TextView) shown).getText());
        });
    }

    @Test
    public void settingsShortcutBuysATicketAndTheListShowsIt() {
        LotteryEntryActivity entry = openFromSettings();
        assertEquals(3, ((RecyclerView) entry.findViewById(R.id.jj)).getAdapter().getItemCount());
        LotteryChooseResultActivity confirmation = buy(entry, 12);
        device.run(500);
        device.screenshot("lotto-bought");
        assertEquals("7,21,3,64,35,12", user.lotto[0].numSelected);
        // The purchase is charged on the server, leaving 4000.
        assertEquals(4000, user.coins);
        LinearLayout shown = confirmation.findViewById(com.rich.winner.money.R.id.mLottoNumberParent);
        // Balls sit at even child indexes: index 0 holds the first pick, 2 the second (21, checked
        // below) and 10 the bonus, here 12.
        assertEquals(12, ((LotteryBallView) shown.getChildAt(10)).getNumber());

        device.tap(confirmation.findViewById(com.rich.winner.money.R.id.mContinueBtn));
        // Continue returns to the entry list, whose group-1 row now shows the ticket's balls.
        assertEquals(entry, device.top());
        LinearLayout balls = row(entry, 1).findViewById(R.id.jk);
        assertEquals(View.VISIBLE, balls.getVisibility());
        assertEquals(21, ((LotteryBallView) balls.getChildAt(2)).getNumber());
    }

    @Test
    public void aDrawWithoutAPrizeShowsTheNumbersAndPaysCoinsForAVideo() {
        LotteryEntryActivity entry = openFromSettings();
        device.tap(buy(entry, 12).findViewById(com.rich.winner.money.R.id.mContinueBtn));
        draw("1,2,4,5,6,25", 0);
        // With no prize drawn, the row's status switches to the dl text.
        assertEquals(entry.getString(R.string.dl), ((TextView) row(entry, 1).findViewById(R.id.jb)).getText().toString());
        device.tap(row(entry, 1));
        LotteryResultActivity result = device.runUntilShown(LotteryResultActivity.class);
        device.run(4000);
        LinearLayout drawn = result.findViewById(com.rich.winner.money.R.id.mLottoResultParent);
        // Child 10 holds the sixth drawn number, 25 here.
        assertEquals(25, ((LotteryBallView) drawn.getChildAt(10)).getNumber());
        TextView button = result.findViewById(com.rich.winner.money.R.id.mGetCoinBtn);
        // With no prize, the button offers coins for a video rather than a claim.
        assertEquals(result.getString(R.string.dr), button.getText().toString());

        device.tap(button);
        popup(result.getString(R.string.e1, "500"));
        // The popup's 500 coins land on the server: 4000 + 500 = 4500, and the button hides.
        assertEquals(4500, user.coins);
        assertEquals(View.INVISIBLE, button.getVisibility());
        // Claiming clears the ticket's numbers in the repository.
        assertFalse(LotteryRepository.getInstance().getLotteries().getValue()[0].hasNumbers());
    }

    @Test
    public void aWinningTicketIsClaimedAfterAVideo() {
        LotteryEntryActivity entry = openFromSettings();
        device.tap(buy(entry, 12).findViewById(com.rich.winner.money.R.id.mContinueBtn));
        // All six numbers match the ticket, with a prize of 1,000,000.
        draw("7,21,3,64,35,12", 1_000_000);
        device.tap(row(entry, 1));
        LotteryResultActivity result = device.runUntilShown(LotteryResultActivity.class);
        device.run(4000);
        assertEquals("1000000", ((TextView) result.findViewById(com.rich.winner.money.R.id.mCoinTv)).getText().toString());
        TextView button = result.findViewById(com.rich.winner.money.R.id.mGetCoinBtn);
        assertEquals(result.getString(R.string.ds), button.getText().toString());

        device.tap(button);
        popup(result.getString(R.string.e1, "1000000"));
        // 4000 + 1,000,000 = 1,004,000, both on the server and in the app's GameState.
        assertEquals(1_004_000, user.coins);
        assertEquals(1_004_000, com.rich.winner.money.games.account.GameState.getInstance().getCoinBalance());
        assertFalse(LotteryRepository.getInstance().getLotteries().getValue()[0].hasNumbers());
    }

    @Test
    public void picksFillTheFirstFreeSlotAndTheBonusIsOneNumber() {
        LotteryEntryActivity entry = openFromSettings();
        device.tap(row(entry, 1));
        device.tap(device.runUntilShown(LotteryNoticeActivity.class).findViewById(R.id.jd));
        LotteryChooseNumberActivity picker = device.runUntilShown(LotteryChooseNumberActivity.class);
        RecyclerView grid = picker.findViewById(com.rich.winner.money.R.id.mRecyclerView);
        tapNumber(device, grid, 7);
        tapNumber(device, grid, 21);
        tapNumber(device, grid, 3);
        tapNumber(device, grid, 64);
        // Tapping the filled second slot clears 21, and tapping 3 again then removes it from slot
        // 3, leaving [7, _, _, 64, _].
        device.tap(picker.findViewById(com.rich.winner.money.R.id.mLottoNumberView2));
        tapNumber(device, grid, 3);
        // New picks fill the first free slot: 50 goes to slot 2 and 35 to slot 3.
        tapNumber(device, grid, 50);
        tapNumber(device, grid, 35);
        // With four picks the picker is still on top; the fifth, 3 in slot 5, moves on to the
        // bonus screen.
        assertEquals(picker, device.top());
        tapNumber(device, grid, 3);
        LotteryChooseLastNumberActivity last = device.runUntilShown(LotteryChooseLastNumberActivity.class);
        device.run(1000);
        int[] slots = {com.rich.winner.money.R.id.mLottoNumberView1, com.rich.winner.money.R.id.mLottoNumberView2,
                com.rich.winner.money.R.id.mLottoNumberView3, com.rich.winner.money.R.id.mLottoNumberView4,
                com.rich.winner.money.R.id.mLottoNumberView5};
        for (int i = 0; i < 5; i++) {
            // The array of slot ids is reused to hold the number read from each slot.
            slots[i] = ((LotteryBallView) last.findViewById(slots[i])).getNumber();
        }
        assertEquals("[7, 50, 35, 64, 3]", java.util.Arrays.toString(slots));

        RecyclerView bonus = last.findViewById(com.rich.winner.money.R.id.mRecyclerView);
        LotteryBallView ball = last.findViewById(com.rich.winner.money.R.id.mLottoNumberView);
        TextView button = last.findViewById(com.rich.winner.money.R.id.mContinueBtn);
        tapNumber(device, bonus, 12);
        tapNumber(device, bonus, 5);
        // A second bonus tap replaces the first, so the ball shows 5 and not 12.
        assertEquals(5, ball.getNumber());
        assertEquals("1000", button.getText().toString());
        device.tap(ball);
        // Tapping the ball clears it to 0, and the button switches to the dq text.
        assertEquals(0, ball.getNumber());
        assertEquals(last.getString(R.string.dq), button.getText().toString());
        device.tap(button);
        // Tapping the button with no bonus fills one in from 1 to 25 and brings back the 1000
        // label.
        assertTrue(ball.getNumber() >= 1 && ball.getNumber() <= 25);
        assertEquals("1000", button.getText().toString());
    }

    @Test
    public void tooFewCoinsOpenTheCoinPopupThatLeadsToTheQuiz() {
        LotteryEntryActivity entry = openFromGameCentre();
        // With 300 coins, the row tap opens the coin-shortage popup instead of the notice.
        coinsElsewhere(300);
        device.tap(row(entry, 1));
        popup(entry.getString(R.string.dc));
        device.screenshot("lotto-coin-lack");
        device.tap(device.latestDialog().findViewById(R.id.dialog_button));
        HomeActivity home = device.runUntilShown(HomeActivity.class);
        // Opened from the game centre, the popup's button returns home on the quiz page.
        assertEquals(HomePageAdapter.PAGE_INDEX_QUESTION, ((ViewPager) home.findViewById(R.id.e5)).getCurrentItem());
    }

    @Test
    public void withTheQuizDoneAndNoFreeSpinsTheCoinPopupPaysCoinsForAVideo() {
        LotteryEntryActivity entry = openFromSettings();
        // Marks every quiz card fully answered; with no free spins either, the daily quota check
        // reports empty.
        for (GameServer.QuizCard card : user.quizCards) {
            card.answeredIndex = card.startIndex + card.total;
        }
        user.freeSpins = 0;
        coinsElsewhere(300);
        device.runUntil("no free spins left", AppUtils::isDailyQuotaEmpty);
        device.tap(row(entry, 1));
        popup(entry.getString(R.string.dc));
        device.tap(device.latestDialog().findViewById(R.id.dialog_button));
        // The popup now pays 1000 coins after a video instead of pointing to the quiz: 300 + 1000
        // = 1300.
        popup(entry.getString(R.string.e1, "1000"));
        assertEquals(1300, user.coins);
        device.tap(device.latestDialog().findViewById(R.id.dialog_button));
        device.tap(row(entry, 1));
        // With enough coins, the same row now opens the notice.
        device.runUntilShown(LotteryNoticeActivity.class);
    }

    @Test
    public void aLockedGroupOpensAfterAVideo() {
        LotteryEntryActivity entry = openFromSettings();
        // Group 2 starts with its lock view shown.
        assertEquals(View.VISIBLE, row(entry, 2).findViewById(R.id.jl).getVisibility());
        device.tap(row(entry, 2));
        // The tap plays a video and the server marks lotto[1] unlocked, after which the row's lock
        // hides.
        device.runUntil("group 2 unlocked", () -> user.lotto[1].isUnlock);
        device.runUntil("group 2 open", () -> row(entry, 2).findViewById(R.id.jl).getVisibility() == View.GONE);
        // Only the tapped group opens; group 3 stays locked.
        assertEquals(View.VISIBLE, row(entry, 3).findViewById(R.id.jl).getVisibility());
        device.tap(row(entry, 2));
        device.runUntilShown(LotteryNoticeActivity.class);
    }
}
