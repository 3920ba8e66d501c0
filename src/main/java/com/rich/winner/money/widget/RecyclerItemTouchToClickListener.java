package com.rich.winner.money.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a single tap on a RecyclerView item into a callback with the item's view and adapter
 * position. Taps between items, or on an item the adapter no longer holds, are ignored. The touch
 * itself still goes on to the list.
 */
public class RecyclerItemTouchToClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private final GestureDetector mGestureDetector;

    public RecyclerItemTouchToClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return false;
                }
                int position = recyclerView.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                listener.onItemClick(child, position);
                return true;
            }
        });
        // Every tap counts, so two quick taps are two clicks rather than one double tap.
        mGestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
