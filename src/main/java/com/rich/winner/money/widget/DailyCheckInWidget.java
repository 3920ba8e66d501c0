/*
 * Renders one check-in day as a rounded, centred label whose text, fill and text colour switch
 * between a pending look and a done look. The day number is read once from the layout attributes
 * and kept. Each setDay call compares it with the streak and rebuilds the whole look.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * One day of the check-in streak. Its day number comes from the layout (app:checkInDay); setDay
 * shows it done once the streak has reached that day.
 */
public class DailyCheckInWidget extends TextView {

    private final int mCheckInDay;

    public DailyCheckInWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DailyCheckInWidget);
        // Without the attribute, the widget counts as day 1.
        mCheckInDay = a.getInt(R.styleable.DailyCheckInWidget_checkInDay, 1);
        a.recycle();
        setGravity(Gravity.CENTER);
        // Streak 0 starts every day numbered 1 or more in the pending look.
        setDay(0);
    }

    public void setDay(int streakDay) {
        // Day 3 is done with streak 3 or 5, and pending with streak 2.
        boolean done = mCheckInDay <= streakDay;
        setText(getContext().getString(done ? R.string.check_in_day_done : R.string.check_in_day, mCheckInDay));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPx(getContext(), 8));
        background.setColor(Color.parseColor(done ? "#43A047" : "#E0E0E0"));
        setBackground(background);
        setTextColor(done ? Color.WHITE : Color.parseColor("#616161"));
    }
}
