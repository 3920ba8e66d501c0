/*
 * Blends two drawable resources over the same bounds, with a single progress value setting each
 * one's alpha. setProgress stores the value and asks for a redraw; draw then paints the first
 * resource and the second one on top of it. Both setBounds overloads pass the bounds on to both
 * children, so they line up with this drawable.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CrossFadeDrawable extends Drawable{

    @Nullable
    private Drawable fromDrawable;
    @Nullable
    private Drawable toDrawable;
    /**
     * Blend position, expected from 0 to 1. At 0 the first drawable is transparent and the second
     * is opaque; at 1 it is the other way round.
     */
    private float progress = 0f;

    public CrossFadeDrawable(@NonNull Context context, @DrawableRes int fromResId, @DrawableRes int toResId) {
        this.fromDrawable = context.getResources().getDrawable(fromResId);
        this.toDrawable = context.getResources().getDrawable(toResId);
    }

    public void setProgress(float progress) {
        // invalidateSelf asks the host view to redraw, so the new alphas show on the next frame.
        this.progress = progress;
        invalidateSelf();
    }


    @Override
    public void setAlpha(int alpha) {
        // no-op
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // no-op
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because both layers are usually drawn with partial alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Alphas are computed on every draw, e.g. progress 0.25 gives the first drawable
        // (int)63.75 = 63 and the second (int)(255 - 63.75) = 191.
        if(fromDrawable!=null){
            fromDrawable.setAlpha((int) (progress*255));
            fromDrawable.draw(canvas);
        }
        if(toDrawable!=null){
            toDrawable.setAlpha((int) (255-progress*255));
            toDrawable.draw(canvas);
        }

    }

    @Override
    public int getIntrinsicHeight() {
        return toDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return toDrawable.getIntrinsicWidth();
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // A child drawable only paints inside its own bounds, which start out empty, so both
        // children must get the same rectangle as this drawable.
        super.setBounds(bounds);
        if(toDrawable!=null){
            toDrawable.setBounds(bounds);
        }
        if(fromDrawable!=null){
            fromDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if(toDrawable!=null){
            toDrawable.setBounds(left, top, right, bottom);
        }
        if(fromDrawable!=null){
            fromDrawable.setBounds(left, top, right, bottom);
        }
    }
}
