/*
 * Shows a timed reward badge that is either a countdown or a ready dot, driven from outside.
 * setTimeInSeconds hides the badge for negative times, shows the formatted countdown for positive
 * ones, and at zero hides the countdown and may show the dot. Touch handling lives in the caller,
 * which calls performViewDownAction and performViewUpAction to shrink and restore the badge, and
 * performViewClick on a tap. A tap fires the ClickCallback when the countdown is hidden, and
 * otherwise shows a hint bubble for about three seconds.
 */
package com.rich.winner.money.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.util.AppUtils;

public class TimeRewardWidget extends ConstraintLayout {

    private View mDot;
    private View mBubble;
    private View mContainer;
    private TextView mCountDownTv;
    private ClickCallback mCallback;

    public TimeRewardWidget(Context context) {
        super(context);
        init();
    }

    public TimeRewardWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimeRewardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.be, this);
        findViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        mContainer = findViewById(R.id.s1);
        mBubble = findViewById(R.id.s2);
        mCountDownTv = findViewById(R.id.s3);
        // The dot marks a reward that is ready; setTimeInSeconds shows and hides it.
        mDot = findViewById(R.id.c7);
    }

    public void setTimeInSeconds(long timeInSeconds) {
        // Negative times hide the whole widget; zero and positive times make it visible again.
        if(timeInSeconds >= 0) {
            setVisibility(VISIBLE);
            if(timeInSeconds == 0) {
                // At zero the countdown text is hidden but not cleared, and the hidden countdown
                // is what lets performViewClick fire the callback.
                if (mCountDownTv.getVisibility() == VISIBLE) {
                    mCountDownTv.setVisibility(INVISIBLE);
                }
                //show reward dot
                if(mDot.getVisibility() != VISIBLE && !GamePrefs.isInQuiz() && GamePrefs.isFlagSet("mwk_b_tc")) {
                    mDot.setVisibility(VISIBLE);
                }
            } else {
                mCountDownTv.setVisibility(VISIBLE);
                mDot.setVisibility(INVISIBLE);
                // For example, 125 seconds is passed as 125 to the shared minutes-and-seconds
                // formatter.
                mCountDownTv.setText(AppUtils.formatMinutesSeconds(timeInSeconds));
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void performViewClick() {
        // The countdown's visibility decides the path: hidden means the reward can be claimed and
        // the callback fires if one is set, and visible means the bubble hint plays. Without a
        // callback the tap does nothing.
        if(mCountDownTv.getVisibility()!=VISIBLE) {
            if (mCallback != null) {
                mCallback.onClick();
            }
        } else {
            playBubbleAnim();
        }
    }

    private void playBubbleAnim() {
        // While the bubble is visible, further taps do not start it again.
        if(mBubble.getVisibility()==VISIBLE){
            return;
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0,1f);
        // Slides in from 10% of the bubble's own width to the left while fading in.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        // Passing false lets each child keep its own interpolator, and the 100 ms duration set on
        // the set is applied to both children.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(slideIn);
        animationSet.setDuration(100);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBubble.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mBubble.startAnimation(animationSet);
        // The bubble is hidden 3000 ms after the animation is started, measured from the tap
        // rather than from the end of the 100 ms entry.
        ThreadHelper.postToMainDelayed(()->mBubble.setVisibility(INVISIBLE),3000);
    }

    public void performViewDownAction() {
        // Shrinks the container to 90% to show the press; performViewUpAction restores it to full
        // size.
        mContainer.setScaleX(0.9f);
        mContainer.setScaleY(0.9f);
    }

    public void performViewUpAction() {
        mContainer.setScaleX(1f);
        mContainer.setScaleY(1f);
    }

    public void setClickCallback(ClickCallback callback) {
        this.mCallback = callback;
    }

    public interface ClickCallback {
        void onClick();
    }
}
