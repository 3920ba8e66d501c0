/*
 * Shows the outcome of a scratched card and lets the user double a coin reward by watching an ad.
 * start packs card id, reward type and amount, award flag, lock flag and source into the intent.
 * onCreate reads them, binds views, renders the award, bumps scratch and check-in counters,
 * preloads the reward ad and shows a banner. A successful claim through AdRewardCallback sets
 * isDoubled and calls onReward to animate. The reward is credited once, through
 * sendPlayAnimMessage, from whichever of back press or destroy comes first; that call also posts a
 * snapshot event.
 */
package com.rich.winner.money.games.scratcher;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.DisplayUtils;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.account.CheckinStore;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.SoundManager;
import com.rich.winner.money.widget.MWBorderStyleWidget;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

import x.y.z.IntegratedAdView;

public class ScratcherResultActivity extends BaseLoadingActivity {

    private ImageView mStatusIv;
    private TextView mTransformTv;
    private MWBorderStyleWidget mDoubleButton;
    private TextView mExit;
    private TextView mAwardTip;
    private TextView mAwardCount;
    private ValueAnimator mCountAnimator;
    private IntegratedAdView mAdView;

    /**
     * These keys are shared by start and getIntentExtras; renaming one side breaks the other's
     * lookup.
     */
    private static final String IS_LOCK_CARD = "mw_k_is_lock_card";
    private static final String PARAM_SOURCE = "mw_k_source";
    private static final String CARD_ID = "mw_k_card_id";
    private static final String REWARD_TYPE = "mw_k_reward_type";
    private static final String REWARD_AMOUNT = "mw_k_reward_amount";
    private static final String IS_AWARD = "mw_k_is_award";

    /**
     * Package-visible so AdRewardCallback can read the card id and mark the reward as doubled.
     */
    int mCardId;
    boolean isDoubled = false;
    private float mRewardAmount;
    private boolean isLockCard;
    private String mSource;
    private int mRewardType;
    private boolean mIsAward;
    private boolean isRewardSent = false;

    private void findViews() {
        mStatusIv = findViewById(R.id.lx);
        mTransformTv = findViewById(R.id.m3);
        mDoubleButton = findViewById(R.id.kl);
        mExit = findViewById(R.id.kg);
        mAwardTip = findViewById(R.id.ka);
        mAwardCount = findViewById(R.id.k_);
        mAdView = findViewById(R.id.mAdView);

        // Exit goes through onBackPressed, so it also credits the reward and plays the closing
        // transition.
        mExit.setOnClickListener(view -> onBackPressed());

        mDoubleButton.setOnClickListener(view -> {
            ScratcherLogger.logResultClick();
            // When warnIfOffline returns true, the click is logged as a "mw_no_net" failure and no
            // ad is requested.
            if (AppUtils.warnIfOffline(getApplicationContext())) {
                ScratcherLogger.logResultFail("mw_no_net");
                return;
            }
            // Uses the same slot that onCreate preloads.
            AdSlot.getInstance(ScratcherResultActivity.this, AdConstants.SLOT_ID_9).loadAndShowAd(new AdRewardCallback(ScratcherResultActivity.this));
        });
    }

    private void getIntentExtras() {
        mCardId = getIntent().getIntExtra(CARD_ID, -1);
        // -1 means the intent carried no card id. finish() only schedules the close, so onCreate
        // still binds views and renders with the default field values.
        if (mCardId == -1) {
            finish();
            return;
        }
        isLockCard = getIntent().getBooleanExtra(IS_LOCK_CARD, false);
        mSource = getIntent().getStringExtra(PARAM_SOURCE);
        // Missing extras fall back to type 1, amount 0 and not an award, which selects the coin
        // branch everywhere.
        mRewardType = getIntent().getIntExtra(REWARD_TYPE, 1);
        mRewardAmount = getIntent().getFloatExtra(REWARD_AMOUNT, 0);
        mIsAward = getIntent().getBooleanExtra(IS_AWARD, false);
        ScratcherLogger.logResultPageShow();
    }

    final void onReward(float rewardAmount) {
        mDoubleButton.setVisibility(View.GONE);
        // The amount is truncated before doubling: 7.9 animates from 7 to 14 over one second.
        int currentReward = (int) rewardAmount;
        int rewardDoubled = currentReward * 2;
        mCountAnimator = ValueAnimator.ofInt(currentReward, rewardDoubled);
        mCountAnimator.setDuration(1000);
        mCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Integer, turned into text by the empty-string
                // concatenation.
                mAwardCount.setText(getString(R.string.fq, valueAnimator.getAnimatedValue() + ""));
            }
        });
        mCountAnimator.start();
    }

    /**
     * Credits the reward. A type-2 award adds pending cash and is never doubled. Anything else
     * adds pending coins, scaled by 2 when doubled and truncated after scaling: 7.9 gives 7, doubled
     * gives 15.
     */
    private void sendPlayAnimMessage() {
        // Both onBackPressed and onDestroy call this method; the flag makes the second call return
        // without crediting twice.
        if (isRewardSent) {
            return;
        }
        isRewardSent = true;
        if (mIsAward && mRewardType == 2) {
            GameState.getInstance().addPendingCash(mRewardAmount);
        } else {
            GameState.getInstance().addPendingCoins((int) (mRewardAmount * (isDoubled ? 2 : 1)));
        }
        // The snapshot carries the banner slot id, the doubled flag and the lock flag, and is
        // posted as event code 13.
        EventMessage.Snapshot snapshot = new EventMessage.Snapshot(AdConstants.SLOT_ID_BANNER, isDoubled, isLockCard);
        EventBus.getDefault().post(new EventMessage(13, snapshot));
    }

    private void showAward() {
        // A cash award shows the amount as float text, for example 1.5 as "1.5". It hides the
        // double button and widens Exit to 176dp.
        if (mIsAward && mRewardType == 2) {
            mStatusIv.setImageResource(R.drawable.pg);
            mAwardCount.setText(getString(R.string.fo, mRewardAmount + ""));
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) mExit.getLayoutParams();
            p.width = DisplayUtils.dpToPx(getApplicationContext(), 176);
            mExit.setLayoutParams(p);
            mDoubleButton.setVisibility(View.GONE);
        } else {
            mStatusIv.setImageResource(R.drawable.je);
            // Coin amounts are shown truncated to an int, matching what sendPlayAnimMessage
            // credits when not doubled.
            mAwardCount.setText(getString(R.string.fq, (int) mRewardAmount + ""));

            long coinsPerDollar = GameConfig.getCoinsPerDollar();
            long coinBalance = GameState.getInstance().getCoinBalance();
            BigDecimal coins = new BigDecimal(coinBalance);
            BigDecimal perDollar = new BigDecimal(coinsPerDollar);
            // Balance divided by coins per dollar, floored to 2 decimals: 12345 / 10000 gives "1.23".
            // getCoinsPerDollar must be non-zero, or divide throws ArithmeticException.
            String dollars = coins.divide(perDollar, 2, BigDecimal.ROUND_FLOOR).toPlainString();
            mTransformTv.setText(getString(R.string.bl, String.valueOf(coinBalance), "$" + dollars));
            mTransformTv.setVisibility(View.VISIBLE);
            // The double-button show event is logged only on this branch, the only one that leaves
            // the button visible.
            ScratcherLogger.logResultShow();
        }

        // The tip text depends on the award flag alone, whatever the reward type.
        if (mIsAward) {
            mAwardTip.setText(R.string.fs);
        } else {
            mAwardTip.setText(R.string.fr);
        }
    }

    public static void start(Activity activity, int cardId, int rewardType, float rewardAmount, boolean isAward, boolean locked, String source) {
        Intent i = new Intent(activity, ScratcherResultActivity.class);
        i.putExtra(CARD_ID, cardId);
        i.putExtra(REWARD_TYPE, rewardType);
        i.putExtra(REWARD_AMOUNT, rewardAmount);
        i.putExtra(IS_AWARD, isAward);
        i.putExtra(IS_LOCK_CARD, locked);
        i.putExtra(PARAM_SOURCE, source);
        activity.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // The reward is credited after super has requested the finish. overridePendingTransition
        // then sets no enter animation and R.anim.a1 as the exit animation for that finish.
        super.onBackPressed();
        sendPlayAnimMessage();
        overridePendingTransition(0, R.anim.a1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);

        getIntentExtras();
        findViews();

        showAward();
        // Runs on every onCreate, so each creation of this screen adds one to the scratch upgrade
        // count and to both check-in tasks.
        GamePrefs.setUpgradeCount("scratch", GamePrefs.getUpgradeCount("scratch") + 1);
        CheckinStore.getInstance().incrementTaskCount("dailyCard");
        CheckinStore.getInstance().incrementTaskCount("cumulativeCard");
        SoundManager.getInstance().playPrizeSound();

        // Preloads the slot the double button shows later.
        AdSlot.getInstance(this, AdConstants.SLOT_ID_9).preloadAd();
        AdSlot.getInstance(this, AdConstants.SLOT_ID_SPLASH).showBanner(this, mAdView, new AdCallback() {
            @Override
            public void onShown() {
                // The banner may report itself after the activity has started finishing; in that
                // case the view is left untouched.
                if (isFinishing()) {
                    return;
                }
                // The container with id jn stays hidden until a banner has actually been shown.
                findViewById(R.id.jn).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onClosed(boolean rewarded) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A second crediting point for when the activity is destroyed without a back press; the
        // isRewardSent guard keeps it to one credit.
        sendPlayAnimMessage();
    }

    @Override
    public void releaseAction() {
        // The animator is null unless onReward ran, so this only cancels a running doubling
        // animation.
        if (mCountAnimator != null) {
            mCountAnimator.cancel();
        }
    }
}
