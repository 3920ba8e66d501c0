/*
 * Draws a ball as a filled circle with a grey ring and, for numbers above 0, the number centred in
 * it. Its state is the number, the grid position and two flags. setNumber clears the chosen flag;
 * setSelect sets it along with the special flag, which picks blue or red fill. The ball measures
 * itself at 36dp unless the parent's constraints say otherwise.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * A numbered lottery ball. Number 0 is an empty ball. setNumber shows a plain ball; setSelect then
 * marks it chosen, as a normal ball (false) or as the special last ball (true). position is the
 * grid position the number came from.
 */
public class LotteryBallView extends View {

    private static final int PLAIN_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = Color.parseColor("#1E88E5");
    private static final int SPECIAL_COLOR = Color.parseColor("#E53935");

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNumber;
    private int mPosition;
    private boolean mChosen;
    private boolean mSpecial;

    public LotteryBallView(Context context) {
        this(context, null);
    }

    public LotteryBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        mStrokePaint.setColor(Color.parseColor("#90A4AE"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
        // A new number always starts plain, so setSelect must come after setNumber.
        mChosen = false;
        invalidate();
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Returns the special flag last passed to setSelect; setNumber and deselect leave that flag
     * unchanged.
     */
    public boolean isSelect() {
        return mSpecial;
    }

    public void setSelect(boolean special) {
        mChosen = true;
        mSpecial = special;
        invalidate();
    }

    /**
     * Empties the ball.
     */
    public void deselect() {
        // Number 0 draws no text, and clearing the chosen flag gives the ball the white fill.
        setNumber(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayUtils.dpToPx(getContext(), 36);
        // resolveSize returns the exact size for EXACTLY, the smaller of 36dp and the limit for
        // AT_MOST, and 36dp for UNSPECIFIED.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is reduced by the 2dp stroke width so the ring stays inside the view. For
        // example, a 36px-wide view with a 2px stroke gives radius 16.
        float radius = Math.min(cx, cy) - mStrokePaint.getStrokeWidth();
        mFillPaint.setColor(!mChosen ? PLAIN_COLOR : mSpecial ? SPECIAL_COLOR : NORMAL_COLOR);
        canvas.drawCircle(cx, cy, radius, mFillPaint);
        canvas.drawCircle(cx, cy, radius, mStrokePaint);
        if (mNumber > 0) {
            mTextPaint.setColor(mChosen ? Color.WHITE : Color.parseColor("#263238"));
            // Text size follows the radius, so the digits scale with the ball.
            mTextPaint.setTextSize(radius);
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on cy. Ascent is negative, so the sum is usually negative and the baseline moves
            // down.
            canvas.drawText(String.valueOf(mNumber), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }
}
