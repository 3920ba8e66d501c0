/*
 * Shows a daily check-in result and, when the user closes it, plays a reward animation before
 * finishing and calling CheckinStore.claimCheckin. start launches it only for a result whose
 * consecutiveTimes is 1 to 5, and onCreate checks for a non-null extra and checks that range
 * again. onCreate works out the balance before the award and where the coins land, from screen
 * size and dimension resources. playQuitAnim then fades the check-in box, flies five coin icons
 * along curves, counts the shown balance up to the current one and pulses the coin area. The
 * isQuiting flag lets the quit sequence start only once.
 */
package com.rich.winner.money.games.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.widget.BaseActivity;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.account.CheckinStore;
import com.rich.winner.money.http.bean.CheckinResultBean;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.SoundManager;
import com.rich.winner.money.widget.DailyCheckInWidget;

public class CheckInRecordActivity extends BaseActivity {
    /**
     * Intent extra key for the serialized CheckinResultBean passed from start to onCreate.
     */
    private static final String PARAM_REWARD = "mw_k_c";

    private CheckinResultBean mCheckinResultBean;
    private ConstraintLayout mContainer;
    private View mCheckInContainer;
    private View mCoinContainer;
    private ImageView mCoinImage;
    private TextView mCoinText;
    /**
     * coinBefore and coinAfter are the two ends of the balance count animation; coinAward is the
     * amount from the check-in result.
     */
    private long coinAfter;
    private long coinAward;
    private long coinBefore;
    private int screenWidth;
    private int screenHeight;
    /**
     * Landing point of the coin flight in pixels; playQuitAnim shifts endY in place.
     */
    private int coinEndX;
    private int endY;

    @Override
    public void releaseAction() {

    }

    /**
     * Set once the quit animation starts, so neither Back nor the close control restarts it.
     */
    private boolean isQuiting = false;

    /**
     * Back does not close the screen directly: it starts the quit animation, and the end of that
     * animation finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isQuiting) {
            return;
        }
        playQuitAnim();
    }

    /**
     * Starts several animations together. The check-in box fades and slides up over 300 ms, the
     * coins fly for about 1.6 s, the balance counts for 1.3 s, and the coin area scales up and
     * back. A closing shake then triggers finish and the claim.
     */
    private void playQuitAnim() {
        isQuiting = true;
        SoundManager.getInstance().playCollectSound();

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, -0.1f);

        // false lets each child keep its own interpolator, while the 300 ms duration set on the
        // set applies to both.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 隐藏签到框
                mCheckInContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCheckInContainer.startAnimation(animationSet);

        Resources resources = getResources();
        int imageSize = resources.getDimensionPixelSize(R.dimen.c9);

        // 金币过程动画
        final int coinCount = 5;
        // Coins are made 2.5 times the icon size (imageSize / 0.4) and shrink to scale 0.4, so
        // they end at the icon's size. Example: a 40 px icon gives 100 px coins that end at 40 px.
        int targetSize = (int) (imageSize / 0.4f);

        // The offsets line up the centre of the large coin with the icon's centre. With imageSize
        // 40 and targetSize 100, the coin's corner sits 30 px left of coinEndX and 30 px above
        // endY.
        float endX = coinEndX + imageSize / 2 - targetSize / 2;
        // The adjusted value is written back into the field endY and then used for every coin path
        // below.
        endY = endY + imageSize / 2 - targetSize / 2;
        // Coins start centred horizontally at 40% of the screen height.
        float startX = screenWidth / 2.0f - targetSize / 2.0f;
        float startY = screenHeight * 0.4f - targetSize / 2.0f;

        for (int i = 0; i < coinCount; i++) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                    (targetSize, targetSize);
            final ImageView coinIcon = new ImageView(this);
            coinIcon.setImageResource(R.drawable.js);
            coinIcon.setX(startX);
            coinIcon.setY(startY);
            mContainer.addView(coinIcon, layoutParams);

            final float[] mCurrentPosition = new float[2];
            Path path = new Path();
            path.moveTo(startX, startY);
            // The control point sits straight in line with the start and level with the end, so
            // each coin leaves moving vertically and arrives moving horizontally.
            path.quadTo(startX, endY, endX, endY);

            final PathMeasure pathMeasure = new PathMeasure(path, false);

            // Animates the distance along the path, from 0 to its full length; getPosTan turns
            // each frame's distance into coordinates.
            final ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            animator.setDuration(1000);
            // Each coin starts 150 ms after the one before, so the fifth of the five lands 600 +
            // 1000 = 1600 ms after the call.
            animator.setStartDelay(i * 150);
            animator.setInterpolator(new AccelerateInterpolator());
            final float[] mTan = new float[2];
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // 获取当前点坐标封装到mCurrentPosition
                    // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                    // 传入一个距离distance(0<=distance<=getLength)，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                    // mCurrentPosition此时就是中点，为了将此点位置显示出来，需要将这个位置传递给我们的ImageView
                    pathMeasure.getPosTan(value, mCurrentPosition, mTan);
                    coinIcon.setX(mCurrentPosition[0]);
                    coinIcon.setY(mCurrentPosition[1]);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // On both end and cancel, the temporary coin view is taken out of the
                    // container so the added icons do not pile up.
                    coinIcon.clearAnimation();
                    mContainer.removeView(coinIcon);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    coinIcon.clearAnimation();
                    mContainer.removeView(coinIcon);
                }
            });

            // The scale keyframes reach 0.4 two thirds of the way through the interpolated
            // progress and then hold, so each coin is at its final size before it arrives.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.85f, 0.7f, 0.55f, 0.4f, 0.4f,
                    0.4f);
            scaleAnim.setDuration(1000);
            scaleAnim.setStartDelay(i * 150);
            scaleAnim.setInterpolator(new AccelerateInterpolator());
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    coinIcon.setScaleX((float) animation.getAnimatedValue());
                    coinIcon.setScaleY((float) animation.getAnimatedValue());
                }
            });

            animator.start();
            scaleAnim.start();
        }

        // 金币数量数字增长动画
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(coinBefore, coinAfter);
        valueAnimator.setDuration(1300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                long number = (long) animatedValue;
                mCoinText.setText("" + number);
            }
        });
        valueAnimator.start();

        // 合并缩放动画,先放大后缩小
        ScaleAnimation in = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(500);
        in.setStartOffset(1000);

        ScaleAnimation out = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(200);
        out.setStartOffset(1500);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(in);
        set.addAnimation(out);
        set.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A 200 ms scale with REVERSE mode and repeat count 3 runs four times (up,
                        // down, up, down), 800 ms in total.
                        ScaleAnimation shakeAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                                Animation.ABSOLUTE, 1.0f, Animation.ABSOLUTE, 1.0f);
                        shakeAnim.setDuration(200);
                        shakeAnim.setRepeatMode(Animation.REVERSE);
                        shakeAnim.setRepeatCount(3);
                        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The check-in is claimed only after the whole animation chain has
                                // ended, right after finish is requested.
                                finish();
                                CheckinStore.getInstance().claimCheckin();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mCoinImage.startAnimation(shakeAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        mCoinContainer.startAnimation(set);
    }

    public static void start(Context context, CheckinResultBean checkinResultBean) {
        Intent intent = new Intent(context, CheckInRecordActivity.class);
        // Only results with consecutiveTimes from 1 to 5 raise the show counter and launch the
        // screen; a null result or any other count does nothing.
        if (checkinResultBean != null && checkinResultBean.consecutiveTimes >= 1
                && checkinResultBean.consecutiveTimes <= 5) {
            GamePrefs.incrementCheckinShowCount();
            intent.putExtra(PARAM_REWARD, checkinResultBean);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        mCheckinResultBean = (CheckinResultBean) getIntent().getSerializableExtra(PARAM_REWARD);

        if (mCheckinResultBean == null) {
            finish();
            return;
        }

        mContainer = findViewById(R.id.pr);
        mCheckInContainer = findViewById(R.id.d4);
        mCoinContainer = findViewById(R.id.dq);
        mCoinImage = findViewById(R.id.ds);
        mCoinText = findViewById(R.id.dr);

        // The balance is read after the award was applied, so the pre-award value is found by
        // subtraction and clamped at 0. Example: a balance of 150 with an award of 200 gives
        // coinBefore 0, not -50.
        coinAfter = GameState.getInstance().getCoinBalance();
        coinAward = mCheckinResultBean.award;
        coinBefore = coinAfter - coinAward;
        if (coinBefore < 0) {
            coinBefore = 0;
        }

        screenWidth = AppUtils.getRealScreenWidth(this);
        screenHeight = AppUtils.getRealScreenHeight(this);
        endY = getResources().getDimensionPixelOffset(R.dimen.cc);
        // The coin target is measured in from the right edge of the real screen width.
        coinEndX = screenWidth - getResources().getDimensionPixelOffset(R.dimen.ca);

        mCoinText.setText("" + coinBefore);

        DailyCheckInWidget[] dayWidgets = new DailyCheckInWidget[]{findViewById(R.id.ey),
                findViewById(R.id.ez), findViewById(R.id.f0), findViewById(R.id.f1),
                findViewById(R.id.f2)
        };
        final int day = mCheckinResultBean.consecutiveTimes;
        // The 1 to 5 check from start is repeated here before any day widget is set.
        if (day > 5 || day < 1) {
            finish();
            return;
        }
        // Every day widget gets the same streak count.
        for (DailyCheckInWidget dayWidget : dayWidgets) {
            dayWidget.setDay(day);
        }

        findViewById(R.id.da).setOnClickListener(v -> {
            // The listener is dropped on the first tap so a second tap cannot replay the quit
            // animation; as with Back, a tap after the quit has started does nothing.
            findViewById(R.id.da).setOnClickListener(null);
            onBackPressed();
        });
        Events.reportCheckInShow();
    }
}
