/*
 * Paints a translucent dark layer over its whole area, leaving one rounded rectangle unpainted
 * around an anchor view so the anchor shows through. highlight stores the anchor and asks for a
 * redraw. onDraw rebuilds the path on every draw from the current window positions of both views.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * A dim layer over everything but a rounded hole around the anchor view. It is clickable, so it
 * takes the taps meant for what it covers.
 */
public class HighlightView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int[] mSelfLocation = new int[2];
    private final int[] mAnchorLocation = new int[2];
    private View mAnchor;

    public HighlightView(Context context) {
        this(context, null);
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#B3000000"));
        // EVEN_ODD makes the area covered by both the full rectangle and the inner rounded
        // rectangle count as outside, which cuts the hole.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        setClickable(true);
    }

    public void highlight(View anchor) {
        mAnchor = anchor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mAnchor != null) {
            // Both positions are in window coordinates, so their difference places the anchor in
            // this view's coordinates even when the two views sit in different parents. The
            // anchor's position is read only when this view redraws.
            getLocationInWindow(mSelfLocation);
            mAnchor.getLocationInWindow(mAnchorLocation);
            // The hole is 6dp larger than the anchor on every side, with corners of twice that
            // radius.
            float margin = DisplayUtils.dpToPx(getContext(), 6);
            float left = mAnchorLocation[0] - mSelfLocation[0] - margin;
            float top = mAnchorLocation[1] - mSelfLocation[1] - margin;
            mPath.addRoundRect(left, top, left + mAnchor.getWidth() + 2 * margin,
                    top + mAnchor.getHeight() + 2 * margin, margin * 2, margin * 2, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
