/*
 * Captures every touch inside the container and reports press and release to an optional listener.
 * It then lets the standard View handling turn a tap into a click.
 */
package com.rich.winner.money.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The reward box's container. It takes every touch for itself: press and release go to the
 * TouchEventListener, and a tap to its click listener.
 */
public class LeftFloatingWidget extends FrameLayout {

    private TouchEventListener mTouchEventListener;

    public LeftFloatingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        mTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch away from the children, so only this view's listeners
        // react.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchEventListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchEventListener.onTouchDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchEventListener.onTouchUp();
            }
        }
        // Super claims the gesture when the view is clickable, as setOnClickListener makes it. If
        // super returns false for DOWN, no later events of that gesture reach this view or
        // onTouchUp, UP included.
        return super.onTouchEvent(event);
    }

    public interface TouchEventListener {
        void onTouchUp();

        void onTouchDown();
    }
}
