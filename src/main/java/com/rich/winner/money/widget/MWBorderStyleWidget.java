/*
 * Styles a TextView as a pill-shaped, bordered button with bold centred text and an optional icon
 * on either side. setButtonStyle rebuilds the background drawable and text colour for the normal
 * or disabled look. breathe starts an endless scale pulse that lasts until the animation is
 * cleared.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * The app's button: a rounded, bordered TextView. Style 2 is the disabled look; any other style is
 * the normal one.
 */
public class MWBorderStyleWidget extends TextView {

    private static final int STYLE_DISABLED = 2;

    public MWBorderStyleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 6));
        // Every new button starts with the normal look until setButtonStyle is called with 2.
        setButtonStyle(0);
    }

    public void setButtonStyle(int style) {
        // Only the look changes; enabled state and click handling stay as they are, so a style-2
        // button still takes clicks.
        boolean disabled = style == STYLE_DISABLED;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPx(getContext(), 24));
        background.setColor(Color.parseColor(disabled ? "#BDBDBD" : "#FF9800"));
        background.setStroke(DisplayUtils.dpToPx(getContext(), 2), Color.parseColor(disabled ? "#757575" : "#E65100"));
        setBackground(background);
        setTextColor(disabled ? Color.parseColor("#424242") : Color.WHITE);
    }

    public void setDrawableStart(@Nullable Drawable drawable) {
        // The relative drawables are ordered start, top, end, bottom. The unchanged ones are
        // passed back, so setting one side keeps the others.
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawableEnd(@Nullable Drawable drawable) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void breathe() {
        // No delay, so the pulse starts at once.
        breathe(0);
    }

    /**
     * Pulses the button's scale until clearAnimation(); each pulse waits delayMillis first.
     */
    public void breathe(int delayMillis) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 600ms growing to 110% and 600ms shrinking back, both about the centre, make one 1.2s
        // breath.
        animation.setDuration(600);
        animation.setStartOffset(delayMillis);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        // startAnimation replaces any animation already running on this view, so calling breathe
        // again restarts the pulse rather than stacking a second one.
        startAnimation(animation);
    }
}
