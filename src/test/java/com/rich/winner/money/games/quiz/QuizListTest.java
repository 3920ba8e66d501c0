/*
 * Checks the quiz page of Home through QuizPlayer: a locked card that pays cash, today's and the
 * all-games awards once every game is done, the lottery row's countdown, an award claim that
 * outlives the app, and the error views when the server or the network is gone. Server state is
 * changed in the setUp callback before Home first asks for it. allGamesDone marks every card,
 * lotto group and scratch card and today's spins as used, so that only the awards are left.
 */
package com.rich.winner.money.games.quiz;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The quiz page: locked cards, today's and the all-games awards, the lottery row, network errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizListTest {
    /**
     * A new instance per test, so each test starts with a fresh Device.
     */
    private final QuizPlayer player = new QuizPlayer();

    @After
    public void powerOff() {
        player.device.quit();
    }

    @Test
    public void aLockedCardOpensOnlyAfterTheVideoAndItsCashReachesTheHeader() {
        player.startReturning(user -> { });
        GameServer.User user = player.user();
        // The fifth card of the dealt round is the locked one, marked by rewardType 2, and its
        // result reads in cash.
        GameServer.QuizCard locked = user.quizCards.get(4);
        assertEquals(2, locked.rewardType);
        View row = player.card(locked.type);
        // A locked row shows qk and hides its reward count qu.
        assertTrue(row.findViewById(R.id.qk).isShown());
        assertFalse(row.findViewById(R.id.qu).isShown());

        player.device.tap(row);
        QuizAskActivity ask = player.question();
        // Once the question is open, the server holds the card's lockType at 1.
        assertEquals(1, locked.lockType);
        assertEquals(ask.getString(R.string.eh, 1, locked.total), text(ask, R.id.mIndexTv));
        player.answer(true);
        QuizResultActivity result = player.result();
        // The user's cash as a float string, e.g. 0.5 gives "0.5", is what both the result and the
        // header must show.
        String cash = String.valueOf(user.cash.floatValue());
        assertEquals(ask.getString(R.string.fo, cash), text(result, R.id.mCoinCountTv));
        player.device.tap(result.findViewById(R.id.mPauseTv));
        HomeActivity home = player.device.runUntilShown(HomeActivity.class);
        player.device.runUntil("the header's cash", () -> home.getString(R.string.bs, cash).equals(text(home, R.id.cu)));
    }

    @Test
    public void theAwardsWaitForEveryCardAndEveryGameAndTheLotteryRowShowsTheDraw() {
        player.startReturning(user -> {
            // Everything done but the first card's last question.
            allGamesDone(user);
            // Leaves answeredIndex at startIndex + total - 1, one question short, so answering it
            // finishes the last open card.
            user.quizCards.get(0).answeredIndex--;
        });
        GameServer.User user = player.user();
        GameServer.QuizCard last = user.quizCards.get(0);
        // Before that last answer the award view qm stays hidden.
        assertFalse(player.view(R.id.qm).isShown());
        player.tapTab(HomePageAdapter.PAGE_INDEX_GAME_CENTER);
        player.tapTab(HomePageAdapter.PAGE_INDEX_QUESTION);

        player.device.tap(player.card(last.type));
        player.question();
        player.answer(true);
        player.device.tap(player.result().findViewById(R.id.mContinueTv));
        player.device.runUntil("the group reward", () -> player.device.latestDialog() instanceof QuizFinalPresentDialog);
        player.device.tap(player.device.latestDialog().findViewById(R.id.mCloseBtn));
        HomeActivity home = player.device.runUntilShown(HomeActivity.class);

        TextView awardText = (TextView) player.view(R.id.uc);
        player.device.runUntil("today's award", () -> player.view(R.id.qm).isShown());
        // Once every card is done, qm shows today's award with the b7 text.
        assertEquals(home.getString(R.string.b7), awardText.getText().toString());
        player.device.screenshot("quiz-todays-award");
        long coins = user.coins;
        // The first claim pays 2000 coins, and the view then turns to the all-games award b6,
        // worth 5000 more.
        player.device.tap(player.view(R.id.ub));
        // Each lottery tick hides the award until the server answers again that it is still open.
        player.device.runUntil("the all-games award", () -> player.view(R.id.ub).isShown()
                && home.getString(R.string.b6).contentEquals(awardText.getText()));
        assertEquals(coins + 2000, user.coins);
        player.device.tap(player.view(R.id.ub));
        // Both claims taken, the qn view shows and the coins stand at the start plus 7000.
        player.device.runUntil("all awards taken", () -> user.coins == coins + 2000 + 5000 && player.view(R.id.qn).isShown());
        player.device.runUntil("the header's coins", () -> String.valueOf(user.coins).equals(player.headerCoins()));

        // Numbers are picked and not drawn yet: the row counts down to the draw and opens the lotto.
        ((RecyclerView) player.view(R.id.gz)).scrollToPosition(0);
        player.device.run(200);
        TextView lotteryText = (TextView) player.view(R.id.jb);
        assertTrue(lotteryText.isShown());
        // The countdown string is built with "00" hours and a pattern for minutes 00 to 29, then
        // matched as a regex, since the draw is less than half an hour away.
        assertTrue(lotteryText.getText().toString().matches(home.getString(R.string.dv, "00", "[0-2][0-9]")));
        View lotteryRow = lotteryText;
        // Climbs from the text up to the list's direct child, so the tap lands on the whole row.
        while (lotteryRow.getParent() != player.view(R.id.gz)) {
            lotteryRow = (View) lotteryRow.getParent();
        }
        player.device.tap(lotteryRow);
        player.device.runUntilShown(LotteryEntryActivity.class);
    }

    @Test
    public void theAllGamesAwardAnsweredOnceTheAppIsClosedIsStillCredited() {
        player.startReturning(user -> {
            allGamesDone(user);
            // With award4 already claimed today, only the all-games award is left, worth 5000.
            user.claimedToday.add("award4");
        });
        GameServer.User user = player.user();
        long coins = user.coins;
        player.tapTab(HomePageAdapter.PAGE_INDEX_GAME_CENTER);
        player.tapTab(HomePageAdapter.PAGE_INDEX_QUESTION);
        player.device.runUntil("the all-games award", () -> player.view(R.id.ub).isShown()
                && player.home.getString(R.string.b6).contentEquals(((TextView) player.view(R.id.uc)).getText()));
        // The app is closed as the award is claimed, before the server answers.
        player.view(R.id.ub).performClick();
        player.device.quit();
        player.device.run(1_000);
        // A second on, the server has credited the 5000 coins although the app was gone when it
        // answered.
        assertEquals(coins + 5000, user.coins);
    }

    /** Every card answered, lotto numbers picked, scratch cards opened and today's free spins used. */
    private static void allGamesDone(GameServer.User user) {
        for (GameServer.QuizCard card : user.quizCards) {
            card.lockType = 1;
            // startIndex + total marks every question of the card as answered.
            card.answeredIndex = card.startIndex + card.total;
        }
        for (GameServer.Lotto group : user.lotto) {
            group.isUnlock = true;
            group.numSelected = "1,2,3,4,5,6";
            // Counts whole half hours since the epoch and adds one, so the period is the next
            // half-hour slot; e.g. 3 600 000 ms gives 2 + 1 = 3.
            group.period = System.currentTimeMillis() / (30 * 60_000L) + 1; // the stand-in's half-hour draw
        }
        for (GameServer.ScratchCard card : user.scratchCards) {
            card.state = 1;
        }
        user.freeSpins = 0;
    }

    @Test
    public void networkErrorsShowTheirViewsAndRetryWorks() {
        // The connection to the server drops as the app opens: the page shows its error view.
        player.startReturning(user -> QuizPlayer.serverReachable(false));
        GameServer.User user = player.user();
        assertTrue(player.view(R.id.pc).isShown());
        QuizPlayer.serverReachable(true);
        // Retry p9, with the server back, must bring the quiz list qg.
        player.device.tap(player.view(R.id.p9));
        player.device.runUntil("the quiz list", () -> player.view(R.id.qg).isShown());
        assertFalse(player.view(R.id.pc).isShown());

        // The network is gone as the question opens: its error view, and retry once it is back.
        View row = player.card(user.quizCards.get(0).type);
        // The network is cut after the click but before the question screen is shown, so the
        // question opens offline.
        row.performClick();
        QuizPlayer.network(false);
        QuizAskActivity ask = player.device.runUntilShown(QuizAskActivity.class);
        player.device.run(500);
        assertTrue(ask.findViewById(R.id.mNetErrorView).isShown());
        player.device.tap(ask.findViewById(R.id.network_error_button));
        // A retry while still offline leaves the error view up.
        assertTrue(ask.findViewById(R.id.mNetErrorView).isShown());
        QuizPlayer.network(true);
        player.device.tap(ask.findViewById(R.id.network_error_button));
        // A retry once online loads the question into the same screen.
        assertSame(ask, player.question());

        // The answer does not reach the server: a toast, and back to the list with no coins.
        long coins = user.coins;
        QuizPlayer.serverReachable(false);
        player.answer(true);
        player.device.runUntilShown(HomeActivity.class);
        // The server is restored before the checks, which read the toast and the User object
        // directly.
        QuizPlayer.serverReachable(true);
        assertEquals(ask.getString(R.string.h0), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, user.coins);
    }
}
