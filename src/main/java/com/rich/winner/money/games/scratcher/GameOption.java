/*
 * Defines the entries of a game menu. Each subclass fixes a title string and an icon drawable in
 * its constructor, and its launch reports a scratch-click event named after the game and then
 * opens it. Three options start an activity directly. The quiz option instead posts EventBus
 * message code 4 and leaves the navigation to a subscriber of that message.
 */
package com.rich.winner.money.games.scratcher;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.eggs.GoldEggActivity;
import com.rich.winner.money.games.lottery.LotteryEntryActivity;
import com.rich.winner.money.games.turntable.TurntableActivity;

import org.greenrobot.eventbus.EventBus;

public class GameOption {
    /**
     * Both ids stay 0 on a bare GameOption; only the subclass constructors assign them.
     */
    @StringRes
    int titleRes;
    @DrawableRes
    int iconRes;

    /**
     * The base launch does nothing. Each subclass calls it first, so anything added here runs
     * before the click report and navigation.
     */
    void launch(Context context) {}

    static class EggOption extends GameOption {
        EggOption() {
            titleRes = R.string.ce;
            iconRes = R.drawable.kb;
        }

        @Override
        void launch(Context context) {
            super.launch(context);
            Events.reportScratchClick("game_egg");
            GoldEggActivity.start(context);
        }
    }

    static class SpinOption extends GameOption {
        SpinOption() {
            titleRes = R.string.e4;
            iconRes = R.drawable.ke;
        }

        @Override
        void launch(Context context) {
            super.launch(context);
            Events.reportScratchClick("game_spin");
            TurntableActivity.start(context);
        }
    }

    static class LotteryOption extends GameOption {
        LotteryOption() {
            titleRes = R.string.dn;
            iconRes = R.drawable.kc;
        }

        @Override
        void launch(Context context) {
            super.launch(context);
            Events.reportScratchClick("game_lotto");
            LotteryEntryActivity.start(context);
        }
    }

    static class QuizOption extends GameOption {
        QuizOption() {
            titleRes = R.string.gu;
            iconRes = R.drawable.kd;
        }

        @Override
        void launch(Context context) {
            super.launch(context);
            Events.reportScratchClick("game_quiz");
            EventBus.getDefault().post(new EventMessage(4));
        }
    }
}
