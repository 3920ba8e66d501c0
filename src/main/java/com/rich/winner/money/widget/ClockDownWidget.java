package com.rich.winner.money.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the seconds its owner hands it each tick as HH:MM:SS. Hours are not capped at a day, and
 * a countdown that has run out shows 00:00:00.
 */
public class ClockDownWidget extends TextView {

    public ClockDownWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTimeInSeconds(0);
    }

    public void setTimeInSeconds(long timeInSeconds) {
        long seconds = Math.max(0, timeInSeconds);
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    /**
     * One short pulse, e.g. when the remaining time was just cut.
     */
    public void playAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        startAnimation(animation);
    }
}
