/*
 * Drives one returning guest through the quiz with QuizPlayer and checks each answer rule against
 * the server's User object rather than only the screens. The first test walks one card from a miss
 * to its group reward, comparing coin counts after every step. The second counts answers over two
 * cards to find when the interstitial is logged. The third opens a result screen directly. Each
 * test has its own QuizPlayer, and its Device is quit after the test.
 */
package com.rich.winner.money.games.quiz;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.dialog.PopupDialog;
import com.rich.winner.money.games.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The rules of answering: retry, timeout, the treasure box, doubling, the group reward, the video between questions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizAnswerTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets a fresh player and
     * Device.
     */
    private final QuizPlayer player = new QuizPlayer();

    @After
    public void powerOff() {
        player.device.quit();
    }

    @Test
    public void aCardThroughAMissARetryATimeoutTheBoxADoubleAndTheGroupReward() {
        // The empty setUp leaves the round as the server dealt it; startReturning only clears the
        // guide flag.
        player.startReturning(user -> { });
        GameServer.User user = player.user();
        GameServer.QuizCard card = user.quizCards.get(0);
        player.device.tap(player.card(card.type));
        QuizAskActivity ask = player.question();
        String title = text(ask, R.id.mQuestionTv);
        // Coins before the miss, so the miss can be shown to pay nothing and the retried answer's
        // gain can be measured.
        long coins = user.coins;

        // A miss earns nothing and offers one retry by video, on the same question.
        player.answer(false);
        QuizResultActivity result = player.result();
        assertEquals(ask.getString(R.string.bd), text(result, R.id.mErrorTv));
        assertEquals(coins, user.coins);
        assertEquals(ask.getString(R.string.c2), text(result, R.id.mDoubleCoinBtn));
        player.device.tap(result.findViewById(R.id.mDoubleCoinBtn));
        // The retry comes back to the very same QuizAskActivity instance and the same question
        // title, not a new screen.
        assertSame(ask, player.question());
        assertEquals(title, text(ask, R.id.mQuestionTv));
        player.answer(true);
        result = player.result();
        // The shown count must equal what the server credited, e.g. 100 coins before and 130 after
        // must read "+30".
        assertEquals("+" + (user.coins - coins), text(result, R.id.mCoinCountTv));
        assertFalse("a retried answer is not doubled", result.findViewById(R.id.mDoubleCoinBtn).isShown());

        // The timer gives 15 s; a timeout offers one retry, and the retried question none.
        player.device.tap(result.findViewById(R.id.mContinueTv));
        player.question();
        // At 14 s of the 15 s timer the question is still on top; the timeout result comes only
        // after the last second.
        player.device.run(14_000);
        assertSame(ask, player.device.top());
        result = player.device.runUntilShown(QuizResultActivity.class);
        assertEquals(ask.getString(R.string.bc), text(result, R.id.mErrorTv));
        player.device.tap(result.findViewById(R.id.mDoubleCoinBtn));
        player.question();
        // The full 15 s on the retried question times it out again, and this time no retry button
        // is shown.
        player.device.run(15_000);
        result = player.result();
        assertFalse(result.findViewById(R.id.mDoubleCoinBtn).isShown());

        // Four answers are counted now: the next right one brings the treasure box.
        player.device.tap(result.findViewById(R.id.mContinueTv));
        player.question();
        player.answer(true);
        QuizPopPresentActivity box = player.device.runUntilShown(QuizPopPresentActivity.class);
        // Coins right after the answer is paid, so the popup's figure covers only what the box
        // added.
        long answered = user.coins;
        player.device.run(1_000);
        player.device.tap(box.findViewById(R.id.qr));
        player.device.runUntil("the box's coins", () -> player.device.latestDialog() instanceof PopupDialog);
        Dialog popup = player.device.latestDialog();
        player.device.screenshot("quiz-box");
        // The popup must hold e1 formatted with the box's gain, e.g. 500 coins after the answer
        // and 650 now gives "150".
        assertNotNull(Device.find(popup.getWindow().getDecorView(),
                ask.getString(R.string.e1, String.valueOf(user.coins - answered))));
        player.device.tap(Device.find(popup.getWindow().getDecorView(), ask.getString(R.string.bx)));
        result = player.result();

        // Doubling by video pays the answer's reward again.
        player.device.tap(result.findViewById(R.id.mContinueTv));
        player.question();
        player.answer(true);
        result = player.result();
        long before = user.coins;
        // Drops the leading "+" of the count, so "+40" gives 40; after the video the user must
        // hold before + 40 and the top screen must read "+80".
        int reward = Integer.parseInt(text(result, R.id.mCoinCountTv).substring(1));
        player.device.tap(result.findViewById(R.id.mDoubleCoinBtn));
        player.device.runUntil("the doubled reward", () -> user.coins == before + reward);
        player.device.runUntil("the doubled count", () -> ("+" + 2 * reward).equals(text(player.device.top(), R.id.mCoinCountTv)));

        // The card's last question ends in the group reward, and the card leaves the list.
        player.device.tap(result.findViewById(R.id.mContinueTv));
        player.question();
        player.answer(true);
        result = player.result();
        // On the card's last question the continue button carries the b8 label.
        assertEquals(ask.getString(R.string.b8), text(result, R.id.mContinueTv));
        player.device.tap(result.findViewById(R.id.mContinueTv));
        player.device.runUntil("the group reward", () -> player.device.latestDialog() instanceof QuizFinalPresentDialog);
        Dialog group = player.device.latestDialog();
        player.device.screenshot("quiz-group-reward");
        long end = user.coins;
        player.device.tap(group.findViewById(R.id.mCoinBtn));
        player.device.runUntil("the group reward's coins", () -> player.device.latestDialog() instanceof PopupDialog);
        // The group reward's coin button adds exactly 1000 coins to the server's count.
        assertEquals(end + 1000, user.coins);
        player.device.tap(Device.find(player.device.latestDialog().getWindow().getDecorView(), ask.getString(R.string.bx)));
        player.device.runUntilShown(HomeActivity.class);
        player.device.run(1_000);
        // card() scans every position and returns null when no row shows this type, so the
        // finished card is gone.
        assertNull(player.card(card.type));
        assertEquals(String.valueOf(user.coins), player.headerCoins());
    }

    @Test
    public void theVideoBetweenQuestionsComesOnNextAfterAMissOnceEightAnswersAreCounted() {
        player.startReturning(user -> { });
        GameServer.User user = player.user();
        // The exact message the AdSdk log records when the interstitial in this slot shows.
        String interstitial = "shown, placement " + AdConstants.SLOT_ID_21;
        int answers = 0;
        for (GameServer.QuizCard card : user.quizCards.subList(0, 2)) {
            player.device.tap(player.card(card.type));
            // The answer count runs across both cards and stops at nine even mid-card; a card with
            // fewer questions leaves the rest to the next card.
            for (int q = 0; q < card.total && answers < 9; q++) {
                player.question();
                answers++;
                // Answers 1 to 8 are right and the ninth is wrong.
                player.answer(answers != 9);
                // A right answer can bring the treasure box first; after 3.5 s its qq view is
                // tapped to go on to the result.
                if (player.device.top() instanceof QuizPopPresentActivity) {
                    player.device.run(3_500);
                    player.device.tap(player.device.top().findViewById(R.id.qq));
                }
                QuizResultActivity result = player.result();
                if (answers == 8) {
                    // The eighth answer was right: Next goes on without the video.
                    player.device.tap(result.findViewById(R.id.mContinueTv));
                    assertFalse(adLogged(interstitial));
                } else if (answers == 9) {
                    player.device.tap(result.findViewById(R.id.mContinueTv));
                    player.question();
                    // After the ninth answer's miss, Next logs the interstitial before the
                    // following question shows.
                    assertTrue(adLogged(interstitial));
                    return;
                } else {
                    player.device.tap(result.findViewById(R.id.mContinueTv));
                }
            }
            // A card finished before nine answers ends in the group reward; closing it returns
            // Home for the next card.
            player.device.runUntil("the group reward", () -> player.device.latestDialog() instanceof QuizFinalPresentDialog);
            player.device.tap(player.device.latestDialog().findViewById(R.id.mCloseBtn));
            player.device.runUntilShown(HomeActivity.class);
        }
    }

    @Test
    public void aResultStartedWithoutItsQuestionItemOffersNextAndGoesBack() {
        HomeActivity home = player.startReturning(user -> { });
        // Opens the result as a wrong answer with a null question item and zero values.
        QuizResultActivity.start(home, 0, QuizResultActivity.ANSWER_WRONG, 0f, null, false, false);
        QuizResultActivity result = player.result();
        assertEquals(result.getString(R.string.bb), text(result, R.id.mContinueTv));
        player.device.back();
        // Back returns to the same Home instance.
        assertSame(home, player.device.runUntilShown(HomeActivity.class));
    }

    private static boolean adLogged(String message) {
        // Compares the whole message, not a part of it, with every line logged under the AdSdk tag
        // so far.
        return ShadowLog.getLogsForTag("AdSdk").stream().anyMatch(log -> message.equals(log.msg));
    }
}
