package com.rich.winner.money.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A button the finger can drag inside its parent. A tap clicks it; a drag moves it and, once the
 * finger lifts, leaves it at its new place and tells the DragListener, which can store that place
 * in the layout params.
 */
public class FloatingWidget extends FrameLayout {

    private DragListener mDragListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging;

    public FloatingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && getParent() instanceof View) {
                    // Moved by translation while dragging, so a relayout meanwhile cannot snap it
                    // back; kept inside the parent.
                    View parent = (View) getParent();
                    setTranslationX(Math.max(-getLeft(), Math.min(dx, parent.getWidth() - getRight())));
                    setTranslationY(Math.max(-getTop(), Math.min(dy, parent.getHeight() - getBottom())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    offsetLeftAndRight(Math.round(getTranslationX()));
                    offsetTopAndBottom(Math.round(getTranslationY()));
                    setTranslationX(0);
                    setTranslationY(0);
                    if (mDragListener != null) {
                        mDragListener.onDragEnd();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface DragListener {
        void onDragEnd();
    }
}
