/*
 * Draws a circular progress badge: a white disc, a smaller gradient disc inset by the stroke
 * width, and an arc starting at the top whose sweep follows the progress fraction. Size, colours
 * and paints are fixed in the constructor. setProgress only stores the value and asks for no
 * redraw.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mw.borntobe.rich.R;

public class RingProgressDrawable extends Drawable {
    int size, startColor, endColor;
    int strokeWidth;
    Paint fillPaint, gradientPaint, strokePaint;
    LinearGradient gradient;
    private float progress = 0;

    public RingProgressDrawable(@NonNull Context context) {
        super();
        fillPaint = new Paint();
        gradientPaint = new Paint();
        strokePaint = new Paint();
        size = context.getResources().getDimensionPixelSize(R.dimen.c9);
        // Ring thickness is a tenth of the size, so a 200 px size gives a 20 px stroke.
        strokeWidth = (int) (size * .1f);
        startColor = context.getResources().getColor(R.color.ca);
        endColor = context.getResources().getColor(R.color.c_);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setColor(Color.WHITE);
        gradientPaint.setStyle(Paint.Style.FILL);
        // Shader coordinates apply in the translated canvas of draw, so the gradient runs from the
        // disc centre toward the lower-right and clamps to startColor before the centre.
        gradient = new LinearGradient(0, 0, size / 2, size / 2, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor("#67DAFF"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        // Moving the origin to the centre lets both discs be drawn at (0,0). The restore undoes
        // this before the arc, which uses untranslated bounds.
        canvas.translate(size / 2.f, size / 2.f);
        canvas.drawCircle(0, 0, size / 2.f, fillPaint);
        canvas.drawCircle(0, 0, size / 2.f - strokeWidth, gradientPaint);
        canvas.restore();

        // Bounds are inset by half the stroke so the ring stays inside the size square. The sweep
        // starts at -90 (the top), so progress 0.25 sweeps 90 degrees.
        canvas.drawArc(new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2),
                -90, progress * 360, false, strokePaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
