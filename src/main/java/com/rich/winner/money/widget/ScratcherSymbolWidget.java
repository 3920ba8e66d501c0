/*
 * Shows one cell of a scratch card as either a coin amount or an image loaded from a URL. Which
 * one is chosen depends on whether the string passed to setIcon is all digits. The owning view
 * marks cells with setIsShowAnim, and startAnim then pulses whichever part of the cell is visible.
 * The pulse runs only when the cell has been marked before startAnim is called.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.util.AppUtils;

public class ScratcherSymbolWidget extends ConstraintLayout {

    private ImageView symbolImage;
    private ImageView coinImage;
    private TextView coinText;

    /**
     * Set by the owner before startAnim, which does nothing while this stays false.
     */
    private boolean isShowAnim = false;

    public ScratcherSymbolWidget(Context context) {
        super(context);
        init();
    }

    public ScratcherSymbolWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScratcherSymbolWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ColorStateList createColorTint(int color) {
        // The pressed state and the empty (default) state map to the same color, so pressing the
        // cell does not change the tint.
        int[][] statesArray = new int[][]{{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{color,color};
        return new ColorStateList(statesArray, colors);
    }


    private void init() {
        inflate(getContext(), R.layout.ci,this);
        symbolImage = findViewById(R.id.t5);
        coinImage = findViewById(R.id.sm);
        coinText = findViewById(R.id.sn);
    }

    public void setIcon(String url) {
        // A digits-only value is shown as a coin amount through the fx format string, with the
        // coin tint, and the symbol image is hidden. Any other value is treated as an image URL.
        if(TextUtils.isDigitsOnly(url)) {
            ViewCompat.setBackgroundTintList(this, createColorTint(getContext().getResources().getColor(R.color.eh)));
            symbolImage.setVisibility(INVISIBLE);
            coinImage.setVisibility(VISIBLE);
            coinText.setVisibility(VISIBLE);
            coinText.setText(getContext().getString(R.string.fx,url));
        } else {
            ViewCompat.setBackgroundTintList(this,createColorTint(getContext().getResources().getColor(R.color.cx)));
            symbolImage.setVisibility(VISIBLE);
            coinImage.setVisibility(INVISIBLE);
            coinText.setVisibility(INVISIBLE);

            // The IllegalArgumentException is caught and printed, so a value the loader rejects
            // does not stop setIcon; the symbol image stays visible with whatever the loader set
            // before it threw.
            try {
                AppUtils.loadScratcherImage(url, symbolImage, R.drawable.od);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsShowAnim(boolean isShow) {
        this.isShowAnim = isShow;
    }

    public void startAnim() {
        if(isShowAnim) {
            // Scales from 100% to 115% about the cell's centre over 500 ms, then reverses, and
            // repeats forever.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            if (symbolImage.getVisibility() == View.VISIBLE) {
                symbolImage.startAnimation(scaleAnimation);
            } else if(coinImage.getVisibility() == VISIBLE) {
                // The coin image and the coin text share one animation object, so they pulse in
                // step.
                coinImage.startAnimation(scaleAnimation);
                coinText.startAnimation(scaleAnimation);
            }
        }
    }

}
