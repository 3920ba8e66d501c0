/*
 * Plays a brand-new guest's first two answers, with the first-question tutorial, and checks the
 * coins paid, the question's index and picture, and the list row back on Home.
 */
package com.rich.winner.money.games.quiz;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.widget.QuizTimerBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizTest {
    private final QuizPlayer player = new QuizPlayer();

    @After
    public void powerOff() {
        player.device.quit();
    }

    @Test
    public void aNewPlayerAnswersRightAndTheCoinsReachTheHeader() {
        // start, not startReturning, so the guest still gets the first-question guide.
        HomeActivity home = player.start(user -> { });
        GameServer.User user = player.user();
        long coins = user.coins;

        GameServer.QuizCard card = user.quizCards.get(0);
        View row = player.card(card.type);
        // The row shows the card's reward as a whole number and hides its progress qc.
        assertEquals(String.valueOf(card.rewardNum.intValue()), text(row, R.id.qu));
        assertFalse(row.findViewById(R.id.qc).isShown());
        player.device.tap(row);
        QuizAskActivity ask = player.question();
        // The first question ever comes with the tutorial: the timer waits for "Got it".
        player.device.run(2_000);
        // Two seconds into the tutorial the timer bar is still full at 1.0.
        assertEquals(1.0, ((QuizTimerBar) ask.findViewById(R.id.mProgressBar)).getProgress(), 0);
        // Tapping the by text ends the tutorial, and the ea text must then be in the layout.
        player.device.tap(Device.find(ask.findViewById(R.id.mRootLayout), ask.getString(R.string.by)));
        assertNotNull(Device.find(ask.findViewById(R.id.mRootLayout), ask.getString(R.string.ea)));
        player.answer(true);
        QuizResultActivity result = player.result();
        assertEquals("+" + (user.coins - coins), text(result, R.id.mCoinCountTv));

        coins = user.coins;
        player.device.tap(result.findViewById(R.id.mContinueTv));
        player.question();
        assertEquals(ask.getString(R.string.eh, 1, card.total), text(ask, R.id.mIndexTv));
        assertTrue(ask.findViewById(R.id.mIndexTv).isShown());
        // The question's picture from the server, not the placeholder.
        ImageView picture = ask.findViewById(R.id.mPicture);
        assertTrue(picture.isShown());
        // The centre pixels of the shown picture and the ly placeholder must differ.
        assertNotEquals(centre(ContextCompat.getDrawable(ask, R.drawable.ly)), centre(picture.getDrawable()));
        player.device.screenshot("quiz-question");
        player.answer(true);
        result = player.result();
        player.device.screenshot("quiz-result");
        assertTrue(user.coins > coins);
        assertEquals("+" + (user.coins - coins), text(result, R.id.mCoinCountTv));

        player.device.tap(result.findViewById(R.id.mPauseTv));
        player.device.runUntilShown(HomeActivity.class);
        player.device.runUntil("the header's coins", () -> String.valueOf(user.coins).equals(player.headerCoins()));
        // Back on Home the row's qc shows ei with 1 and the card's total.
        assertEquals(home.getString(R.string.ei, 1, card.total), text(player.card(card.type), R.id.qc));
    }

    /**
     * Reads the middle pixel, e.g. (50, 30) for a 100 x 60 bitmap; a drawable that is not a
     * BitmapDrawable makes the cast throw.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
