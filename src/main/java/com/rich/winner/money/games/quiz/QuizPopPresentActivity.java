/*
 * Shows a reward box that animates in. Tapping the box plays a rewarded ad from slot 10, and
 * QuizPresentCallback receives this activity so it can read the quiz and card indexes taken from
 * the launch intent. After three seconds a delayed task shows the close button unless the box was
 * already tapped; the isShowClose flag is shared between the tap handler and that task. The
 * failure, unrewarded and reward paths all end by simulating a click on the close button, which
 * finishes the activity.
 */
package com.rich.winner.money.games.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.games.BaseLoadingActivity;

public class QuizPopPresentActivity extends BaseLoadingActivity {
    private static final int ANIMATION_DURATION = 1000;
    private static final String PARAM_QUIZ_INDEX = "mw_k_quiz";
    private static final String PARAM_CARD_INDEX = "mw_k_card";

    /**
     * Cleared when the box is tapped, so the delayed task does not reveal the close button while
     * the ad is showing.
     */
    private boolean isShowClose = true;
    private ImageView mBoxImage;
    ImageView mCloseImage;
    int quizIndex;
    int cardIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        mBoxImage = findViewById(R.id.qr);
        mCloseImage = findViewById(R.id.qq);
        mCloseImage.setOnClickListener(v -> finish());
        // Both default to -1 when the extra is missing, and they are sent as-is in the reward
        // request.
        quizIndex = getIntent().getIntExtra(PARAM_QUIZ_INDEX, -1);
        cardIndex = getIntent().getIntExtra(PARAM_CARD_INDEX, -1);

        ThreadHelper.postToMainDelayed(() -> {
            if (isShowClose) {
                mCloseImage.setVisibility(View.VISIBLE);
            }
        }, 3000);

        // The box animation starts 200 ms after creation; playBoxAnimation makes the box visible
        // just before animating it.
        ThreadHelper.postToMainDelayed(() -> playBoxAnimation(), 200);
        mBoxImage.setOnClickListener(v -> {
            // Hides both the box and the close button so neither can be tapped again while the ad
            // loads and plays.
            mBoxImage.setVisibility(View.INVISIBLE);
            mCloseImage.setVisibility(View.INVISIBLE);
            isShowClose = false;
            AdSlot.getInstance(this, AdConstants.SLOT_ID_10).loadAndShowAd(new QuizPresentCallback(this));
        });

        // Preloads the same slot at creation, so the ad may already be ready when the box is
        // tapped.
        AdSlot.getInstance(this, AdConstants.SLOT_ID_10).preloadAd();
    }


    private void playBoxAnimation() {
        mBoxImage.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(ANIMATION_DURATION);

        // Over one second the box grows from 5% to full size around its own centre, fades in and
        // rises 450 px into place.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.05f, 1f, 0.05f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATION_DURATION);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 450f, 0);
        translateAnimation.setDuration(ANIMATION_DURATION);

        // Passing true makes the set's decelerate interpolator apply to all three child
        // animations, so they slow down together.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        mBoxImage.startAnimation(animationSet);
    }

    public static void start(Context context, int quizIndex, int cardIndex) {
        // Returns without launching anything when GameConfig.isGameOpen() is true.
        if (GameConfig.isGameOpen()) {
            return;
        }
        Intent intent = new Intent(context, QuizPopPresentActivity.class);
        intent.putExtra(PARAM_QUIZ_INDEX, quizIndex);
        intent.putExtra(PARAM_CARD_INDEX, cardIndex);
        context.startActivity(intent);
    }

    @Override
    public void releaseAction() {

    }

    /**
     * Back does nothing, so the screen can only be left through the close-button path.
     */
    @Override
    public void onBackPressed() {
        // 禁止物理返回键
    }
}
