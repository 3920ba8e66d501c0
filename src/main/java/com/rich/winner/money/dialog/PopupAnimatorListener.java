/*
 * Animator listener bound to one PopupDialog; only onAnimationStart acts, and the other three
 * callbacks do nothing.
 */
package com.rich.winner.money.dialog;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the popup's image, hidden until its drop animation starts.
 */
public class PopupAnimatorListener implements Animator.AnimatorListener {
    private final PopupDialog mDialog;

    public PopupAnimatorListener(PopupDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Reads the dialog's image field directly, so that field must be set before the animator
        // starts or this throws.
        mDialog.image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
