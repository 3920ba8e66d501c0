package com.rich.winner.money.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The prize wheel. Sector i spans clockwise from i/n to (i+1)/n of a turn, starting at 12
 * o'clock, where the layout puts the pointer. The wheel turns itself (View rotation): startSpin
 * spins it until stopAt lands the given sector's middle under the pointer, or cancelSpin stops it.
 * The start action gets true when a spin starts and false when it ends; the finish action gets
 * true when the wheel landed after stopAt and false when the spin was cancelled.
 */
public class TurnTableWidget extends View {

    private static final int[] SECTOR_COLORS = {
            Color.parseColor("#FFE082"), Color.parseColor("#FFAB91"), Color.parseColor("#90CAF9")};
    private static final long STOP_DURATION = 3000;

    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final List<GiftInfo> mGiftInfos = new ArrayList<>();
    private final List<Drawable> mIcons = new ArrayList<>();
    private ValueAnimator mAnimator;
    private Function1<Boolean, Unit> mStartAction;
    private Function1<Boolean, Unit> mFinishAction;

    public TurnTableWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.parseColor("#E65100"));
        mTextPaint.setColor(Color.parseColor("#4E342E"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void setGiftInfos(List<GiftInfo> giftInfos) {
        mGiftInfos.clear();
        mGiftInfos.addAll(giftInfos);
        mIcons.clear();
        for (GiftInfo info : giftInfos) {
            mIcons.add(info.drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), info.drawableRes));
        }
        invalidate();
    }

    public void setStartAction(Function1<Boolean, Unit> action) {
        mStartAction = action;
    }

    public void setFinishAction(@Nullable Function1<Boolean, Unit> action) {
        mFinishAction = action;
    }

    /**
     * Spins at a steady speed until stopAt or cancelSpin. Does nothing while already turning.
     */
    public void startSpin() {
        if (mAnimator != null) {
            return;
        }
        float from = getRotation() % 360;
        mAnimator = ValueAnimator.ofFloat(from, from + 360);
        mAnimator.setDuration(600);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> setRotation((float) animation.getAnimatedValue()));
        mAnimator.start();
        if (mStartAction != null) {
            mStartAction.invoke(true);
        }
    }

    /**
     * Slows down over three more turns and lands with the middle of the sector under the pointer.
     */
    public void stopAt(int sector) {
        stopAnimator();
        float sweep = 360f / Math.max(1, mGiftInfos.size());
        float from = getRotation() % 360;
        float target = 360 - (sector + 0.5f) * sweep;
        float to = from + 3 * 360 + ((target - from) % 360 + 360) % 360;
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(STOP_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> setRotation((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                onSpinEnd(true);
            }
        });
        mAnimator.start();
    }

    /**
     * Stops where it is, with no prize.
     */
    public void cancelSpin() {
        if (mAnimator == null) {
            return;
        }
        stopAnimator();
        onSpinEnd(false);
    }

    public void release() {
        stopAnimator();
        mStartAction = null;
        mFinishAction = null;
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void onSpinEnd(boolean landed) {
        if (mStartAction != null) {
            mStartAction.invoke(false);
        }
        if (mFinishAction != null) {
            mFinishAction.invoke(landed);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mGiftInfos.size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.95f;
        float sweep = 360f / count;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mTextPaint.setTextSize(radius / 7);
        mRimPaint.setStrokeWidth(radius / 25);
        for (int i = 0; i < count; i++) {
            // With an odd count the last sector takes the third colour, so no neighbours match.
            mSectorPaint.setColor(SECTOR_COLORS[i == count - 1 && count % 2 == 1 ? 2 : i % 2]);
            canvas.drawArc(mOval, -90 + i * sweep, sweep, true, mSectorPaint);
            // Turned so the sector's middle points up; its label and icon stand along that line.
            canvas.save();
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            canvas.drawText(mGiftInfos.get(i).label, cx, cy - radius * 0.75f, mTextPaint);
            Drawable icon = mIcons.get(i);
            if (icon != null) {
                int half = (int) (radius / 7);
                int iconY = (int) (cy - radius * 0.5f);
                icon.setBounds((int) cx - half, iconY - half, (int) cx + half, iconY + half);
                icon.draw(canvas);
            }
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, radius, mRimPaint);
    }

    public static class GiftInfo {
        final int drawableRes;
        final String label;

        /**
         * drawableRes 0 means no icon.
         */
        public GiftInfo(int drawableRes, String label) {
            this.drawableRes = drawableRes;
            this.label = label;
        }
    }
}
