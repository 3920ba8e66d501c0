/*
 * Draws a grey pill-shaped track with an amber bar over it whose width is the clamped progress
 * times the view width. setProgress stores the value and asks for a redraw.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The quiz timer: a rounded bar filled to the share of time left, from 0 to 1.
 */
public class QuizTimerBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mProgress = 1.0;

    public QuizTimerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#E0E0E0"));
        mBarPaint.setColor(Color.parseColor("#FFB300"));
    }

    public double getProgress() {
        return mProgress;
    }

    public void setProgress(double progress) {
        // Values outside 0 to 1 are clamped: 1.5 shows a full bar and -0.2 an empty one.
        mProgress = Math.max(0.0, Math.min(1.0, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives round ends.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mTrackPaint);
        if (mProgress > 0) {
            // Progress 0.4 on a 200px-wide view draws an 80px bar.
            canvas.drawRoundRect(0, 0, (float) (getWidth() * mProgress), getHeight(), radius, radius, mBarPaint);
        }
    }
}
