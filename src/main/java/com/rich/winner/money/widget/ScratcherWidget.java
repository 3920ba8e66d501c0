/*
 * Shows one scratch card: a reward area, nine symbol cells, a scratchable mask, an optional lock
 * and a guide hand. fillData is the entry point. It fills the reward area and the cells, chooses
 * which cells pulse, and sets up the lock. It starts the guide animation and loads the card
 * symbol, and once the symbol has loaded it bakes the reward area into the mask bitmap. When the
 * mask reports that scratching is complete, the mask is hidden, the chosen cells start pulsing,
 * and event 16 is posted on the EventBus 700 ms later. startDisappearAnim plays the exit
 * animation, then removes the view and frees the mask and the guide animator.
 */
package com.rich.winner.money.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.DisplayUtils;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdLogger;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.scratcher.ScratcherLogger;
import com.rich.winner.money.http.bean.ScratcherCardsInfo;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.thread.ThreadHelper;
import com.rich.winner.money.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScratcherWidget extends ConstraintLayout {

    /**
     * Card backgrounds used for the mask, 32 entries, chosen by getMaskId from the card id.
     */
    private static final int[] SCRATCH_CARD_BG = new int[]{
            R.drawable.nh,
            R.drawable.ni,
            R.drawable.nj,
            R.drawable.nk,
            R.drawable.nl,
            R.drawable.nm,
            R.drawable.nn,
            R.drawable.no,
            R.drawable.np,
            R.drawable.nq,
            R.drawable.nr,
            R.drawable.ns,
            R.drawable.nt,
            R.drawable.nu,
            R.drawable.nv,
            R.drawable.nw,
            R.drawable.nx,
            R.drawable.ny,
            R.drawable.nz,
            R.drawable.o0,
            R.drawable.o1,
            R.drawable.o2,
            R.drawable.o3,
            R.drawable.o4,
            R.drawable.o5,
            R.drawable.o6,
            R.drawable.o7,
            R.drawable.o8,
            R.drawable.o9,
            R.drawable.o_,
            R.drawable.oa,
            R.drawable.ob,
    };

    private ImageView symbolImage;
    private ImageView rewardImage;
    private TextView rewardText;

    private View mScratchContainer;
    private View mAwardContainer;
    private View mHandImage;
    private TextView mCountDownTv;
    private TextView mProgressTv;
    private ScratcherMaskWidget mScratcherMaskWidget;
    /**
     * Filled in layout order by findViews; fillData matches cells to the urls list by position.
     */
    private List<ScratcherSymbolWidget> symbolViews = new ArrayList<>();
    private View mLocker;

    private ValueAnimator mGuideAnimator;

    private ScratcherCardsInfo.ScratcherDetailBean mRawScratcherDetailBean;

    public ScratcherWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScratcherWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratcherWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.c8, this);
        findViews();
    }

    private void findViews() {
        mScratchContainer = findViewById(R.id.sk);
        mAwardContainer = findViewById(R.id.sh);
        rewardText = findViewById(R.id.sj);
        rewardImage = findViewById(R.id.si);
        symbolImage = findViewById(R.id.t4);
        mHandImage = findViewById(R.id.sr);
        mScratcherMaskWidget = findViewById(R.id.t8);
        // Passes 85 as the mask's maximum percent and a 35 dp eraser size.
        mScratcherMaskWidget.setMaxPercent(85);
        mScratcherMaskWidget.setEraserSize(DisplayUtils.dpToPx(getContext(), 35.0F));
        mCountDownTv = findViewById(R.id.sp);
        mProgressTv = findViewById(R.id.t3);
        mLocker = findViewById(R.id.t2);

        // Clearing first means the list holds exactly these nine cells even if findViews runs more
        // than once.
        symbolViews.clear();
        symbolViews.add(findViewById(R.id.sx));
        symbolViews.add(findViewById(R.id.t1));
        symbolViews.add(findViewById(R.id.t0));
        symbolViews.add(findViewById(R.id.sv));
        symbolViews.add(findViewById(R.id.su));
        symbolViews.add(findViewById(R.id.sy));
        symbolViews.add(findViewById(R.id.sw));
        symbolViews.add(findViewById(R.id.st));
        symbolViews.add(findViewById(R.id.sz));
    }

    public void fillData(final ScratcherCardsInfo.ScratcherDetailBean scratcherDetailBean) {
        this.mRawScratcherDetailBean = scratcherDetailBean;
        // Reward type 2 wraps rewardNum in the bs string before the fx format; any other type
        // shows rewardNum cast to int, which drops any fractional part.
        if (mRawScratcherDetailBean.rewardType == 2) {
            rewardImage.setImageResource(R.drawable.ji);
            rewardText.setText(getContext().getString(R.string.fx, getContext().getString(R.string.bs, "" + mRawScratcherDetailBean.rewardNum)));
        } else {
            rewardImage.setImageResource(R.drawable.js);
            rewardText.setText(getContext().getString(R.string.fx, "" + (int) mRawScratcherDetailBean.rewardNum));
        }

        // symbols that are plain numbers are coin rewards
        boolean noCoinSymbols = true;
        for(int i = 0; i < mRawScratcherDetailBean.urls.size(); i++) {
            symbolViews.get(i).setIcon(mRawScratcherDetailBean.urls.get(i));
            if(TextUtils.isDigitsOnly(mRawScratcherDetailBean.urls.get(i))) {
                symbolViews.get(i).setIsShowAnim(true);
                noCoinSymbols = false;
            }
        }
        // Only when no cell holds a coin amount do the cells whose URL equals symbolUrl get marked
        // to pulse; if any coin cell exists, only the coin cells are marked.
        if(noCoinSymbols) {
            for (int i = 0; i < mRawScratcherDetailBean.urls.size(); i++) {
                if (TextUtils.equals(mRawScratcherDetailBean.symbolUrl, mRawScratcherDetailBean.urls.get(i))) {
                    symbolViews.get(i).setIsShowAnim(true);
                }
            }
        }

        showGuideAnim();

        // Lock type 2 covers the card with the locker. A tap is logged, then either stops with
        // no-network logs when offline, or loads and shows the slot 8 reward ad with a listener
        // bound to this widget.
        if(scratcherDetailBean.lockType == 2) {
            mLocker.setVisibility(View.VISIBLE);
            mLocker.setOnClickListener(v -> {
                ScratcherLogger.logLockedCardClick();
                if(AppUtils.warnIfOffline(getContext())) {
                    AdLogger.logRewardNoNet(AdConstants.SLOT_ID_8);
                    ScratcherLogger.logScratchFail("mw_no_net");
                    return;
                }
                AdSlot.getInstance(getContext(), AdConstants.SLOT_ID_8).loadAndShowAd(new ScratcherAdListener(ScratcherWidget.this));
            });
        } else {
            mLocker.setVisibility(View.GONE);
        }

        mScratcherMaskWidget.setEraseStatusListener(new ScratcherMaskWidget.EraseStatusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onErasing() {

            }

            @Override
            public void onCompleted(View view) {
                // The UI changes are posted to the main thread. The hand is hidden only if it is
                // still showing, and each cell's startAnim pulses only the cells fillData marked.
                ThreadHelper.postToMain(() -> {
                    mScratcherMaskWidget.setVisibility(GONE);

                    if(mHandImage!=null&&mHandImage.getVisibility()==VISIBLE){
                        mHandImage.setVisibility(GONE);
                    }
                    for(int i = 0; i < symbolViews.size(); i++) {
                        symbolViews.get(i).startAnim();
                    }

                });
                // Event 16 goes out 700 ms after completion, after the pulse has started.
                ThreadHelper.postToMainDelayed(()->{
                    EventBus.getDefault().post(new EventMessage(16));
                },700);
            }
        });

        // With no symbol URL a fixed image is used for the reward type, and in this branch the
        // mask bitmap is not built or reset here. With a URL, the mask is built only after the
        // image has loaded, so the award area captured into it already shows the symbol.
        if(TextUtils.isEmpty(mRawScratcherDetailBean.symbolUrl)) {
            if (mRawScratcherDetailBean.rewardType == 2) {
                symbolImage.setImageResource(R.drawable.nb);
            } else {
                symbolImage.setImageResource(R.drawable.nd);
            }
        } else {
            AppUtils.loadScratcherImageWithCallback(mRawScratcherDetailBean.symbolUrl, symbolImage, 0, () -> {
                createMaskImage(scratcherDetailBean);
                mScratcherMaskWidget.reset();
            });
        }
    }

    private void showGuideAnim() {
        // Returning users see no guide. Otherwise the session count is increased each time
        // fillData runs.
        if(GamePrefs.isReturningUser()) {
            return;
        }
        GamePrefs.incrementSessionCount();
        // Path points scale with the cn dimension. For cn = 200 px the hand starts at (2, 60),
        // ends at (120, 120) and bends toward (196, 10) and (0, 180).
        int distance = getResources().getDimensionPixelOffset(R.dimen.cn);
        PointF startPoint = new PointF(0.01f * distance, 0.3f * distance);
        PointF endPoint = new PointF(0.6f * distance, 0.6f * distance);
        PointF controlPoint1 = new PointF(0.98f * distance, 0.05f * distance);
        PointF controlPoint2 = new PointF(0, 0.9f * distance);
        // The evaluator receives the two control points; the animator supplies the start and end
        // points and the fraction.
        mGuideAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint1,controlPoint2), startPoint, endPoint);
        mGuideAnimator.setDuration(1500);
        mGuideAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Each 1.5 s pass restarts from the start point, with no end.
        mGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mGuideAnimator.addUpdateListener( animation -> {
            PointF point = (PointF) animation.getAnimatedValue();
            mHandImage.setTranslationX(point.x);
            mHandImage.setTranslationY(point.y);
        });
        mGuideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The hand becomes visible only when the animator starts, so it does not show
                // before the first frame of the path.
                mHandImage.setVisibility(VISIBLE);
            }
        });
        mGuideAnimator.start();
    }

    /**
     * Removing the update listeners and cancelling stops the hand from moving. The field is set to
     * null, so a second call does nothing.
     */
    public void release() {
        if(mGuideAnimator!=null){
            mGuideAnimator.removeAllUpdateListeners();
            mGuideAnimator.cancel();
            mGuideAnimator=null;
        }
    }

    /**
     * create Mask
     */
    private void createMaskImage(final ScratcherCardsInfo.ScratcherDetailBean scratcherDetailBean) {
        // The award container uses a software layer while its drawing cache is captured; the layer
        // type is set back to none at the end of this method.
        mAwardContainer.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // The cn dimension also sets the size of the guide path in showGuideAnim.
        int bitmapSize = getResources().getDimensionPixelOffset(R.dimen.cn);//the mask bitmap size
        int contentBorderWidth = getResources().getDimensionPixelOffset(R.dimen.ci);
        int contentBorderHeight = getResources().getDimensionPixelOffset(R.dimen.cj);
        int contentWidth = getResources().getDimensionPixelOffset(R.dimen.ck);
        int contentHeight = getResources().getDimensionPixelOffset(R.dimen.ch);
        BitmapFactory.Options maskOptions = new BitmapFactory.Options();
        maskOptions.inMutable = true;
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(),getMaskId(scratcherDetailBean.cardId),maskOptions);
        // Scaled to a cn by cn square without filtering. The source is decoded mutable, so this is
        // a new bitmap to draw on even when the sizes already match; the source is recycled right
        // after.
        Bitmap scaledMaskBitmap = Bitmap.createScaledBitmap(maskBitmap,bitmapSize,bitmapSize,false);
        maskBitmap.recycle();

        // create the content bitmap to draw into the mask bitmap
        mAwardContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mAwardContainer.layout(0, 0, mAwardContainer.getMeasuredWidth(), mAwardContainer.getMeasuredHeight());
        mAwardContainer.setDrawingCacheEnabled(true);
        mAwardContainer.buildDrawingCache(true);
        Bitmap cacheBitmap = mAwardContainer.getDrawingCache(true);
        // If no cache bitmap is produced, the mask is only the card background and the award
        // container stays visible.
        if(cacheBitmap!=null){
            Bitmap contentBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
            Canvas canvas = new Canvas(scaledMaskBitmap);
            Paint paint = new Paint();
            // A white panel at alpha 230 sits behind the content, from (ci, cj) to (ci + ck, cj +
            // ch), with corner radius 30.
            paint.setARGB(230, 255, 255, 255);
            RectF bound = new RectF(contentBorderWidth, contentBorderHeight,
                    contentBorderWidth + contentWidth,
                    contentBorderHeight + contentHeight);
            canvas.drawRoundRect(bound, 30f, 30f, paint);
            // The content is inset by 10% on each side of the panel. For ck = 200 and ch = 100
            // that is 20 px and 10 px, so the snapshot is stretched into a 160 by 80 area.
            float paddingX = contentWidth*0.1f;
            float paddingY = contentHeight*0.1f;
            canvas.drawBitmap(contentBitmap,
                    new Rect(0,0,contentBitmap.getWidth(),contentBitmap.getHeight()),
                    new Rect((int) (bound.left+paddingX),(int)(bound.top+paddingY),(int)(bound.right-paddingX),(int)(bound.bottom-paddingY)),
                    new Paint());
            // The container is hidden because its picture is now part of the mask.
            mAwardContainer.setVisibility(INVISIBLE);
            contentBitmap.recycle();
        }
        mAwardContainer.destroyDrawingCache();
        mAwardContainer.setDrawingCacheEnabled(false);
        mAwardContainer.setLayerType(View.LAYER_TYPE_NONE,null);
        // The mask widget receives the composed bitmap; fillData calls reset right after this.
        mScratcherMaskWidget.setMaskImage(scaledMaskBitmap);
    }

    /**
     * Ids below 1 get the d3 background. Higher ids cycle through the 32 backgrounds: id 1 gives
     * the first, 32 the last, and 33 the first again.
     */
    private int getMaskId(int cardId) {
        if (cardId < 1) {
            return R.drawable.d3;
        }
        return SCRATCH_CARD_BG[(cardId - 1) % SCRATCH_CARD_BG.length];
    }

    public void setCountDown(long millis) {
        if(mCountDownTv!=null){
            // Milliseconds are turned into whole seconds before formatting, e.g. 3,723,000 ms
            // becomes 3723 s.
            mCountDownTv.setText(getResources().getString(R.string.fn, AppUtils.formatHoursMinutes(millis/1000L)));
        }
    }

    public void setProgress(String progress) {
        if(mProgressTv!=null) {
            mProgressTv.setText(progress);
        }
    }

    public void startAppearAnim() {
        mScratchContainer.setVisibility(VISIBLE);
    }

    public void startDisappearAnim() {
        // The software layer is switched back to none as soon as both animations have been
        // started, not when they end.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        AlphaAnimation progressFadeOut = new AlphaAnimation(1f, 0f);
        progressFadeOut.setDuration(500);
        // The progress text fades over 500 ms. The countdown is hidden as the fade starts, and the
        // award area and progress text are hidden when it ends.
        progressFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCountDownTv.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAwardContainer.setVisibility(INVISIBLE);
                mProgressTv.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProgressTv.startAnimation(progressFadeOut);

        // Turns the card 90 degrees counterclockwise over 1000 ms, about a pivot at the horizontal
        // centre and bottom edge of the parent.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -90,
                RotateAnimation.RELATIVE_TO_PARENT, 0.5f,
                RotateAnimation.RELATIVE_TO_PARENT, 1f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ConstraintLayout)getParent()).removeView(ScratcherWidget.this);
                mScratcherMaskWidget.recycle();
                release();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mScratchContainer.startAnimation(rotateAnimation);
        setLayerType(LAYER_TYPE_NONE, null);
    }

    /**
     * Moves the guide hand along a cubic Bezier curve between the animator's start and end points,
     * using the two stored control points.
     */
    private class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF controlPoint1;
        private PointF controlPoint2;
        private PointF result;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            // Weights are (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3. At t = 0.5 they are 0.125, 0.375,
            // 0.375 and 0.125, which with the cn = 200 px points gives x = 0.25 + 73.5 + 0 + 15 =
            // 88.75.
            float oneMinusFraction = 1.0f - fraction;
            // A new point is made on each call, and the result field keeps only the last one.
            result = new PointF();
            result.x = oneMinusFraction * oneMinusFraction * oneMinusFraction * startValue.x +
                    3 * fraction * oneMinusFraction * oneMinusFraction * controlPoint1.x +
                    3 * fraction * fraction * oneMinusFraction * controlPoint2.x +
                    fraction * fraction * fraction * endValue.x;
            result.y = oneMinusFraction * oneMinusFraction * oneMinusFraction * startValue.y +
                    3 * fraction * oneMinusFraction * oneMinusFraction * controlPoint1.y +
                    3 * fraction * fraction * oneMinusFraction * controlPoint2.y +
                    fraction * fraction * fraction * endValue.y;
            return result;
        }
    }

}
