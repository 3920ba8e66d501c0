/*
 * Keeps two counter badges, coins at the top end and cash at the top start, and draws coloured
 * circles over them in dispatchDraw. setAwards stores each part's old and new balance and shows
 * the old ones. A start call then runs one 1.2 s linear animator whose fraction moves the circles
 * and rolls both counters, not only the target's. Starting a flight drops any running one without
 * calling its listener, so to show both flights, start the second from the first's
 * AnimEndListener.
 */
package com.rich.winner.money.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * Award overlay: coins or cash fly from the middle to their counter at the top, and the counter
 * rolls from the old to the new balance. setAwards takes -1 for a part that is not shown.
 */
public class CashCenterAnimWidget extends FrameLayout {

    private static final int COIN_COLOR = Color.parseColor("#FFB300");
    private static final int CASH_COLOR = Color.parseColor("#43A047");
    private static final int FLYER_COUNT = 8;
    private static final long DURATION = 1200;

    private TextView mCoinText;
    private TextView mCashText;
    /**
     * -1 marks a part as hidden; showCounters then leaves its text alone.
     */
    private long mCoinFrom = -1, mCoinTo = -1;
    private float mCashFrom = -1, mCashTo = -1;

    private final Paint mFlyerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * The badge the flyers head for; null while no flight runs, which stops the drawing.
     */
    private TextView mTarget;
    private float mFraction;

    public CashCenterAnimWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mCoinText = addCounter(COIN_COLOR, Gravity.TOP | Gravity.END);
        mCashText = addCounter(CASH_COLOR, Gravity.TOP | Gravity.START);
    }

    private TextView addCounter(int color, int gravity) {
        // 16 dp margins and 8 dp padding; the sides and the corner radius use twice the padding.
        int margin = DisplayUtils.dpToPx(getContext(), 16);
        int padding = DisplayUtils.dpToPx(getContext(), 8);
        TextView counter = new TextView(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(padding * 2);
        counter.setBackground(background);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(18);
        counter.setPadding(padding * 2, padding, padding * 2, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(margin, margin, margin, margin);
        addView(counter, lp);
        return counter;
    }

    public void setAwards(long coinFrom, long coinTo, float cashFrom, float cashTo) {
        mCoinFrom = coinFrom;
        mCoinTo = coinTo;
        mCashFrom = cashFrom;
        mCashTo = cashTo;
        // Only the from values are tested for -1.
        mCoinText.setVisibility(coinFrom == -1 ? GONE : VISIBLE);
        mCashText.setVisibility(cashFrom == -1 ? GONE : VISIBLE);
        // Progress 0 shows the old balances.
        showCounters(0f);
    }

    public void startCoinFlyAnim(AnimEndListener listener) {
        startFlyAnim(mCoinText, listener);
    }

    public void startCashFlyAnim(AnimEndListener listener) {
        startFlyAnim(mCashText, listener);
    }

    private void startFlyAnim(TextView target, AnimEndListener listener) {
        // Listeners are removed first because cancel still fires onAnimationEnd, which would jump
        // the counters to their end values and call the old listener.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mTarget = target;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        // E.g. fraction 0.7 rolls the counters to (0.7 - 0.4) / 0.6 = 0.5; fractions below 0.4
        // clamp to 0.
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            // The counter rolls while the flyers arrive, over the last 60 % of the run.
            showCounters(Math.max(0f, (mFraction - 0.4f) / 0.6f));
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first: the listener may start the next flight at once.
                mAnimator = null;
                mTarget = null;
                // Sets the exact end values whatever the last frame showed.
                showCounters(1f);
                invalidate();
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        mAnimator.start();
    }

    private void showCounters(float progress) {
        if (mCoinFrom != -1) {
            // E.g. 100 to 350 at progress 0.5 shows 100 + round(125.0) = 225.
            mCoinText.setText(String.valueOf(mCoinFrom + Math.round((mCoinTo - mCoinFrom) * (double) progress)));
        }
        if (mCashFrom != -1) {
            // The float goes to the cash_center_cash format string, e.g. 1.5 to 3.5 at progress
            // 0.25 gives 2.0.
            mCashText.setText(getContext().getString(R.string.cash_center_cash, mCashFrom + (mCashTo - mCashFrom) * progress));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTarget == null) {
            return;
        }
        mFlyerPaint.setColor(mTarget == mCoinText ? COIN_COLOR : CASH_COLOR);
        float radius = DisplayUtils.dpToPx(getContext(), 10);
        // Flyers run from the frame's centre to the target badge's centre, both in this view's
        // coordinates, since the badges are its direct children.
        float startX = getWidth() / 2f, startY = getHeight() / 2f;
        float endX = mTarget.getLeft() + mTarget.getWidth() / 2f;
        float endY = mTarget.getTop() + mTarget.getHeight() / 2f;
        for (int i = 0; i < FLYER_COUNT; i++) {
            // Flyer i leaves 5 % of the run after flyer i-1 from a point on a small ring and takes
            // 60 % of the run to arrive.
            float t = (mFraction - i * 0.05f) / 0.6f;
            // E.g. at fraction 0.5 flyer 0 is at t = 0.83 and flyer 7 at t = 0.25; a flyer
            // disappears once t reaches 1, so flyer 7, the last, is gone at 0.95.
            if (t < 0f || t >= 1f) {
                continue;
            }
            // Start points lie 45 degrees apart on a ring of 40 dp, four flyer radii.
            double angle = 2 * Math.PI * i / FLYER_COUNT;
            float fromX = startX + (float) Math.cos(angle) * radius * 4;
            float fromY = startY + (float) Math.sin(angle) * radius * 4;
            canvas.drawCircle(fromX + (endX - fromX) * t, fromY + (endY - fromY) * t, radius, mFlyerPaint);
        }
    }

    /**
     * Called after a flight that ends on its own, not after one replaced by a new start.
     */
    public interface AnimEndListener {
        void onAnimEnd();
    }
}
