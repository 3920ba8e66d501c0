/*
 * Runs a prize wheel: a spin is paid either with coins or with a free spin, which is given
 * outright the first time and after that by watching a rewarded ad. The server picks the prize,
 * and the wheel then stops at the matching slot. A click sets mJoinType and starts the wheel
 * before requestResult asks the server. A good answer lowers the matching counter, stores
 * mRewardAction and calls stopAt. The wheel's finish action then runs that reward and refreshes
 * the buttons. The free and coin spin counters live in this activity and are copied into GameState
 * on every refresh.
 */
package com.rich.winner.money.games.turntable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.rich.winner.money.R
import com.rich.winner.money.ad.AdCallback
import com.rich.winner.money.ad.AdConstants
import com.rich.winner.money.ad.AdLogger
import com.rich.winner.money.ad.AdSlot
import com.rich.winner.money.dialog.PopupDialog
import com.rich.winner.money.event.EventMessage
import com.rich.winner.money.games.AccountViewHolder
import com.rich.winner.money.games.AccountViewModel
import com.rich.winner.money.games.MoneyWinnerBaseActivity
import com.rich.winner.money.games.account.CheckinStore
import com.rich.winner.money.games.account.GameState
import com.rich.winner.money.net.ApiRequest
import com.rich.winner.money.net.ResultCallback
import com.rich.winner.money.http.bean.GoldReward
import com.rich.winner.money.http.bean.TurntableResultInfo
import com.rich.winner.money.prefs.GameConfig
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.util.AppUtils
import com.rich.winner.money.util.SoundManager
import com.rich.winner.money.util.ToastUtil
import com.rich.winner.money.widget.CashCenterAnimWidget
import com.rich.winner.money.widget.MWBorderStyleWidget
import com.rich.winner.money.widget.TurnTableWidget
import org.greenrobot.eventbus.EventBus
import com.mw.borntobe.rich.R as AppR

class TurntableActivity : MoneyWinnerBaseActivity(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context returns at once, and no activity is started.
            context ?: return
            val intent = Intent(context, TurntableActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Both constants are sent to the server as the join type; TYPE_VIDEO is also used for the
         * first free spin, which shows no ad.
         */
        const val TYPE_COIN = 1
        const val TYPE_VIDEO = 2
    }
    /**
     * Slot labels in wheel order, so slot i shows GIFT_AMOUNT[i]. requestResult finds the stop
     * slot by exact string match against these, so a label must equal the formatted server amount,
     * such as "10000" for coins or "$10" for cash.
     */
    private val GIFT_AMOUNT = arrayOf("2000", "10000", "$1", "20000", "5000", "50000", "$10", "100000")
    /**
     * Read once when the activity is built; the coin button label and the affordability check both
     * use this value.
     */
    private val COST = GameConfig.getTurntableCost()
    private var mJoinType = TYPE_COIN
    private val mCoinViewModel: AccountViewModel by viewModels()
    /**
     * Set only when the server returns a prize, and run by the wheel's finish action only when
     * that action reports true; cleared on failure and in releaseAction.
     */
    private var mRewardAction: (() -> Unit)? = null
    private var mFreeLeftCount = 0
    private var mCoinLeftCount = 0
    /**
     * Stays 0 until showCoinLiveData first emits, so a coin click before then compares 0 against
     * COST.
     */
    private var mCoinTotal = 0L
    private var mAccountViewHolder: AccountViewHolder? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.ao)

        findViewById<ImageView>(R.id.mLuckyBeginBtn).setOnClickListener(this)
        // Every wheel stop pauses the wheel sound and refreshes the buttons; the stored reward
        // runs only when the stop reports success.
        findViewById<TurnTableWidget>(R.id.mLuckySpinView).setFinishAction { result ->
            SoundManager.getInstance().pause()
            if (result) {
                mRewardAction?.invoke()
            }
            updateLeftCount()
        }
        // The four drawables repeat, so slots i and i + 4 share an image but carry different
        // amounts.
        val giftInfos = mutableListOf<TurnTableWidget.GiftInfo>().apply {
            add(TurnTableWidget.GiftInfo(AppR.drawable.lq, GIFT_AMOUNT[0]))
            add(TurnTableWidget.GiftInfo(AppR.drawable.lp, GIFT_AMOUNT[1]))
            add(TurnTableWidget.GiftInfo(AppR.drawable.lo, GIFT_AMOUNT[2]))
            add(TurnTableWidget.GiftInfo(AppR.drawable.ln, GIFT_AMOUNT[3]))
            add(TurnTableWidget.GiftInfo(AppR.drawable.lq, GIFT_AMOUNT[4]))
            add(TurnTableWidget.GiftInfo(AppR.drawable.lp, GIFT_AMOUNT[5]))
            add(TurnTableWidget.GiftInfo(AppR.drawable.lo, GIFT_AMOUNT[6]))
            add(TurnTableWidget.GiftInfo(AppR.drawable.ln, GIFT_AMOUNT[7]))
        }
        findViewById<TurnTableWidget>(R.id.mLuckySpinView).setGiftInfos(giftInfos)
        // While spinning, the wheel and all three buttons are disabled, and they are enabled again
        // when the widget reports the spin has ended.
        findViewById<TurnTableWidget>(R.id.mLuckySpinView).setStartAction { isStart ->
            findViewById<TurnTableWidget>(R.id.mLuckySpinView).isEnabled = !isStart
            findViewById<ImageView>(R.id.mLuckyBeginBtn).isEnabled = !isStart
            findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).isEnabled = !isStart
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).isEnabled = !isStart
        }

        findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).setText(getString(AppR.string.bq, COST))
        findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.mBack).setOnClickListener(this)
        loadResource(findViewById(R.id.mLightBg), AppR.drawable.nc)
        loadResource(findViewById(R.id.mBottomBg), AppR.drawable.na)
        loadResource(findViewById(R.id.mLuckySpinBgView), AppR.drawable.lk)
        // With the ad flag off the free button is hidden, and the begin button then forwards to
        // the coin button in onClick.
        findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).visibility = if (GameConfig.isAdFlagEnabled()) View.VISIBLE else View.GONE
        findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).setOnClickListener(this)

        mAccountViewHolder = AccountViewHolder(findViewById(R.id.mAwardBar))
        mAccountViewHolder!!.setHeaderVisible(View.GONE)
        mAccountViewHolder!!.fillData("mw_p_lucky_spin")
        // Cash updates only redraw the account bar, while coin updates also refresh mCoinTotal for
        // the affordability check.
        mCoinViewModel.showCashLiveData.observe(this) {
            mAccountViewHolder!!.fillData("mw_p_lucky_spin")
        }
        mCoinViewModel.showCoinLiveData.observe(this) {
            mCoinTotal = it
            mAccountViewHolder!!.fillData("mw_p_lucky_spin")
        }

        // The cached counts from GameState are shown at once, and requestLeftCount replaces them
        // when the server answers.
        mFreeLeftCount = GameState.getInstance().freeLeftCount
        mCoinLeftCount = GameState.getInstance().coinLeftCount
        updateLeftCount()
        requestLeftCount()
        // The rewarded ad is preloaded only when the cached counts show a free spin; the later
        // server refresh does not trigger a preload.
        if (mFreeLeftCount > 0) {
            AdSlot.getInstance(
                this,
                AdConstants.SLOT_ID_7
            ).preloadAd()
        }
        TurntableTracker.trackShowPage()
    }

    private fun loadResource(target: ImageView, resId: Int) {
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which suits these
        // opaque background images.
        Glide.with(this).load(resId)
            .format(DecodeFormat.PREFER_RGB_565).fitCenter().into(target)
    }

    private fun requestLeftCount() {
        ApiRequest.enqueue(
            ApiRequest.service.fetchTurntableCount(),
            object : ResultCallback<GoldReward?> {
                override fun onSuccess(data: GoldReward?) {
                    // A null response sets both counts to zero, which disables both spin buttons
                    // in updateLeftCount.
                    mFreeLeftCount = data?.num ?: 0
                    mCoinLeftCount = data?.goldNum ?: 0
                    updateLeftCount()
                }

                // On error the counts keep their cached values.
                override fun onError(e: Throwable) {
                    AppUtils.handleError(this@TurntableActivity, e)
                }
            }
        )
    }

    private fun requestResult() {
        // The wheel sound starts before the network call, and every failure path below pauses it
        // again.
        SoundManager.getInstance().playWheelSound()
        ApiRequest.enqueue(ApiRequest.service.startTurntable(mJoinType), object : ResultCallback<TurntableResultInfo?> {
            override fun onSuccess(result: TurntableResultInfo?) {
                // The counters are lowered only here, on a non-null result; they are not
                // re-fetched after a spin.
                if (result != null) {
                    if (mJoinType == TYPE_VIDEO) {
                        mFreeLeftCount--
                    } else {
                        mCoinLeftCount--
                    }
                    // The prize is held back until the wheel stops, so the animation plays only
                    // after the stop.
                    mRewardAction = {
                        SoundManager.getInstance().playPrizeSound()
                        showReward(result)
                    }
                    // Cash prizes are labelled with a leading "$" on the wheel
                    val amount = result.turntableAmount.toInt().toString()
                    // Example: a cash prize of 10.0 becomes "$10", which is slot 6, and a coin
                    // prize of 20000.0 becomes "20000", which is slot 3; toInt cuts off fractions,
                    // so 10.5 also gives "$10".
                    val value = if (result.turntableType == 2) "$$amount" else amount
                    // A value with no matching label stops the wheel at slot 0, while showReward
                    // still credits the server's amount.
                    val index = GIFT_AMOUNT.indexOf(value).run { if (this == -1) 0 else this }
                    findViewById<TurnTableWidget>(R.id.mLuckySpinView).stopAt(index)
                    // Both are recorded when the server answers, before the wheel has stopped.
                    GamePrefs.setGamePlayed(true)
                    CheckinStore.getInstance().incrementTaskCount("dailyTurntable")
                } else {
                    SoundManager.getInstance().pause()
                    ToastUtil.showShortToast(this@TurntableActivity, AppR.string.h0)
                    mRewardAction = null
                    findViewById<TurnTableWidget>(R.id.mLuckySpinView).cancelSpin()
                }
            }

            override fun onError(e: Throwable) {
                SoundManager.getInstance().pause()
                // handleError returning false means it did not deal with the error, so the generic
                // failure toast is shown instead.
                if (!AppUtils.handleError(this@TurntableActivity, e)) {
                    ToastUtil.showShortToast(this@TurntableActivity, AppR.string.h0)
                }
                mRewardAction = null
                findViewById<TurnTableWidget>(R.id.mLuckySpinView).cancelSpin()
            }
        })
    }

    private fun showReward(result: TurntableResultInfo) {
        // The pending rewards are reset before the prize is added to GameState.
        GameState.getInstance().resetPendingRewards()
        // Type 2 is credited as cash; any other type is credited as coins, truncated to an Int.
        if (result.turntableType == 2) {
            GameState.getInstance().addPendingCash(result.turntableAmount)
        } else {
            GameState.getInstance().addPendingCoins(result.turntableAmount.toInt())
        }
        // The balances are overwritten with the server's totals, not increased by the prize.
        GameState.getInstance().cashBalance = result.dollar
        GameState.getInstance().coinBalance = result.gold

        val coinPrize = GameState.getInstance().pendingCoins
        val cashPrize = GameState.getInstance().pendingCash
        val coinTotal = GameState.getInstance().coinBalance
        // The count-up starts at the total minus the prize, clamped at zero. Example: 1500 - 1000
        // = 500, and 900 - 1000 starts at 0.
        val coin = coinTotal - coinPrize
        val coinFrom = if (coin < 0) 0L else coin
        val cashTotal = GameState.getInstance().cashBalance
        val cash = cashTotal - cashPrize
        // Same clamp for cash, for example a total of 12.5 with a prize of 10.0 counts up from
        // 2.5.
        val cashFrom = if (cash < 0) 0f else cash

        findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).setAwards(
            coinFrom,
            coinTotal,
            cashFrom,
            cashTotal
        )
        // Type 1 plays the coin fly; any other type, cash type 2 included, plays the cash fly.
        // Both then set the shown coins and cash to the new balances once the animation ends.
        if (result.turntableType == TYPE_COIN) {
            findViewById<ViewGroup>(R.id.mAnimLayout).visibility = View.VISIBLE
            SoundManager.getInstance().playCollectSound()
            findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).startCoinFlyAnim(object : CashCenterAnimWidget.AnimEndListener {
                override fun onAnimEnd() {
                    GameState.getInstance().setShownCoins(GameState.getInstance().coinBalance)
                    GameState.getInstance().setShownCash(GameState.getInstance().cashBalance)
                    findViewById<ViewGroup>(R.id.mAnimLayout).visibility = View.GONE
                }
            })
        } else {
            findViewById<ViewGroup>(R.id.mAnimLayout).visibility = View.VISIBLE
            SoundManager.getInstance().playCollectSound()
            findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).startCashFlyAnim(object : CashCenterAnimWidget.AnimEndListener {
                override fun onAnimEnd() {
                    findViewById<ViewGroup>(R.id.mAnimLayout).visibility = View.GONE
                    GameState.getInstance().setShownCoins(GameState.getInstance().coinBalance)
                    GameState.getInstance().setShownCash(GameState.getInstance().cashBalance)
                }
            })
        }
    }

    /**
     * Drops any stored reward, releases the wheel, sets the "spin" usage flag and clears the
     * pending rewards in GameState.
     */
    override fun releaseAction() {
        findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).clearAnimation()
        mRewardAction = null
        findViewById<TurnTableWidget>(R.id.mLuckySpinView).release()
        GamePrefs.setUsageFlag("spin", true)
        GameState.getInstance().resetPendingRewards()
    }

    override fun showInStatusBar() = true

    /**
     * Copies the local counters into GameState so the next visit starts from them. The free button
     * shows a count and an end icon only after the first free spin; before that it shows a plain
     * label and breathes.
     */
    private fun updateLeftCount() {
        GameState.getInstance().freeLeftCount = mFreeLeftCount
        GameState.getInstance().coinLeftCount = mCoinLeftCount
        val firstFreeSpinUsed = GamePrefs.isHandledFor("first_free_spin")
        if (firstFreeSpinUsed) {
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).setText(getString(AppR.string.e3, mFreeLeftCount))
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).setDrawableEnd(resources.getDrawable(AppR.drawable.l6))
        } else {
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).setText(getString(AppR.string.e2))
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).setDrawableEnd(null)
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).breathe()
        }
        // Disabled buttons get style 2, and enabled ones the normal style 0 again.
        findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).isEnabled = mFreeLeftCount > 0
        if (!findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).isEnabled) {
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).setButtonStyle(2)
        } else {
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).setButtonStyle(0)
        }
        // Enabled by the number of coin spins left, not by the coin balance; the balance is
        // checked on click.
        findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).isEnabled = mCoinLeftCount > 0
        if (!findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).isEnabled) {
            findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).setButtonStyle(2)
        } else {
            findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).setButtonStyle(0)
        }
    }

    /**
     * The clicked view is matched by identity against each view that findViewById returns.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.mBack)) {
            onBackPressed()
        } else if (v == findViewById<MWBorderStyleWidget>(R.id.mCoinBtn)) {
            TurntableTracker.trackCoinSpinClick()
            // When warnIfOffline returns true, the click ends without spinning.
            if (AppUtils.warnIfOffline(applicationContext)) return
            // If coins fall short, a dialog offers an ad spin when ads are on and free spins
            // remain; otherwise its confirm closes this screen.
            if (mCoinTotal >= COST) {
                mJoinType = TYPE_COIN
                findViewById<TurnTableWidget>(R.id.mLuckySpinView).startSpin()
                requestResult()
            } else {
                val isShowFreeButton = GameConfig.isAdFlagEnabled() && mFreeLeftCount > 0
                val confirmTextRes: Int = if (isShowFreeButton) AppR.string.h2 else AppR.string.c_
                val builder = PopupDialog.PopupDialogBuilder(this)
                builder.setCloseButtonVisible(true)
                builder.setImageResId(AppR.drawable.jz)
                builder.setTitleRes(AppR.string.dc).setConfirmTextRes(confirmTextRes)
                builder.setConfirmListener(object : PopupDialog.DialogClickListener {
                    override fun onClick(dialog: PopupDialog) {
                        dialog.dismiss()
                        if (isShowFreeButton) {
                            watchVideoToSpin()
                        } else {
                            finish()
                            // Posted after finish is called, with event code 4.
                            EventBus.getDefault().post(EventMessage(4))
                        }
                    }
                })
                builder.create().showAnimated()
            }
        } else if (v == findViewById<ImageView>(R.id.mLuckyBeginBtn)) {
            TurntableTracker.trackSpinButtonClick()
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).clearAnimation()
            // With ads off, the begin button behaves exactly like the coin button, including its
            // tracking call, and does nothing while the coin button is disabled.
            if (!GameConfig.isAdFlagEnabled()) {
                if (findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).isEnabled) findViewById<MWBorderStyleWidget>(R.id.mCoinBtn).performClick()
                return
            }
            // The first free spin needs no ad, and later ones go through watchVideoToSpin; with
            // none left, a toast is shown.
            if (mFreeLeftCount > 0) {
                val firstFreeSpinUsed = GamePrefs.isHandledFor("first_free_spin")
                // When offline, a missed reward-ad attempt is logged only if the next spin would
                // have needed an ad.
                if (AppUtils.warnIfOffline(applicationContext)) {
                    if (firstFreeSpinUsed) AdLogger.logRewardNoNet(AdConstants.SLOT_ID_7)
                    return
                }
                if (firstFreeSpinUsed) {
                    watchVideoToSpin()
                } else {
                    freeToSpin()
                }
            } else {
                ToastUtil.showLongToast(this, AppR.string.e5)
            }
        } else if (v == findViewById<MWBorderStyleWidget>(R.id.mFreeBtn)) {
            findViewById<MWBorderStyleWidget>(R.id.mFreeBtn).clearAnimation()
            TurntableTracker.trackFreeSpinClick()
            // Matches the button's enabled state, so a click with no free spins left does nothing
            // beyond the tracking call.
            if (mFreeLeftCount <= 0) {
                return
            }
            val firstFreeSpinUsed = GamePrefs.isHandledFor("first_free_spin")
            if (AppUtils.warnIfOffline(applicationContext)) {
                if (firstFreeSpinUsed) AdLogger.logRewardNoNet(AdConstants.SLOT_ID_7)
                return
            }
            if (firstFreeSpinUsed) {
                watchVideoToSpin()
            } else {
                freeToSpin()
            }
        }
    }

    /**
     * Uses TYPE_VIDEO with no ad. The first-free-spin flag is set right after the request is
     * enqueued, whatever the server returns.
     */
    private fun freeToSpin() {
        mJoinType = TYPE_VIDEO
        findViewById<TurnTableWidget>(R.id.mLuckySpinView).startSpin()
        requestResult()
        GamePrefs.setHandledFor("first_free_spin", true)
    }

    /**
     * A failed ad does nothing, a closed ad spins only if it granted the reward, and an ad closed
     * early shows a toast.
     */
    private fun watchVideoToSpin() {
        AdSlot.getInstance(this, AdConstants.SLOT_ID_7).loadAndShowAd(object : AdCallback {
            override fun onFailed() {
            }

            override fun onClosed(isReward: Boolean) {
                if (isReward) {
                    mJoinType = TYPE_VIDEO
                    findViewById<TurnTableWidget>(R.id.mLuckySpinView).startSpin()
                    requestResult()
                } else {
                    ToastUtil.showShortToast(this@TurntableActivity, AppR.string.b0)
                }
            }
        })
    }
}
