package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is painted with a vertical gradient, light gold on top and dark gold below.
 */
public class MWGradientWidget extends TextView {

    private static final int TOP_COLOR = Color.parseColor("#FFD54F");
    private static final int BOTTOM_COLOR = Color.parseColor("#FF8F00");

    public MWGradientWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, getPaddingTop(), 0, h - getPaddingBottom(),
                TOP_COLOR, BOTTOM_COLOR, Shader.TileMode.CLAMP));
    }
}
