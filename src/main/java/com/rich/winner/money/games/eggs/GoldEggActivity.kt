/*
 * Runs a screen where the player taps eggs in a fixed three-column grid: a hammer image slides to
 * the tapped egg, swings, and only then asks GoldEggViewModel to smash that position. The view
 * model drives the screen through LiveData. Egg info sets the free-tap count and the grid data,
 * status picks one of three containers (content, countdown, finish), and reward data starts a
 * coin, cash or ticket display. A Handler loop pulses a random egg every two seconds, and many
 * paths clear it, including the hammer strike, leaving the content state and pressing back.
 * Rewarded videos from two ad slots either add free taps or halve the cooldown, and
 * actionAfterReward holds one deferred step that runs after a reward has been shown.
 */
package com.rich.winner.money.games.eggs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rich.winner.commonlibs.dimen.DisplayUtils
import com.rich.winner.money.R
import com.rich.winner.money.ad.AdCallback
import com.rich.winner.money.ad.AdConstants
import com.rich.winner.money.ad.AdSetup
import com.rich.winner.money.ad.AdSlot
import com.rich.winner.money.event.EventMessage
import com.rich.winner.money.games.AccountViewHolder
import com.rich.winner.money.games.AccountViewModel
import com.rich.winner.money.games.BaseLoadingActivity
import com.rich.winner.money.games.account.GameState
import com.rich.winner.money.net.ApiRequest
import com.rich.winner.money.net.ApiResponse
import com.rich.winner.money.net.ResultCallback
import com.rich.winner.money.net.ResultUtil
import com.rich.winner.money.http.bean.EggListBean
import com.rich.winner.money.http.bean.FreeTimesBean
import com.rich.winner.money.http.bean.RewardEggBean
import com.rich.winner.money.util.AppUtils
import com.rich.winner.money.util.SoundManager
import com.rich.winner.money.util.ToastUtil
import com.rich.winner.money.widget.CashCenterAnimWidget
import com.rich.winner.money.widget.ClockDownWidget
import com.rich.winner.money.widget.MWBorderStyleWidget
import com.rich.winner.money.widget.RecyclerItemTouchToClickListener
import com.rich.winner.money.widget.TicketGuideWidget

import java.util.Random

import kotlin.math.sqrt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GoldEggActivity : BaseLoadingActivity(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // With a null context nothing is started, because of the safe call.
            context?.startActivity(Intent(context, GoldEggActivity::class.java))
        }
    }

    /**
     * Message code that mHandler acts on; messages with any other what are ignored.
     */
    private val MSG_ANIMATE_EGG = 0x100
    /**
     * Delay in milliseconds between one random egg pulse and the scheduling of the next.
     */
    private val DELAY = 2_000L
    /**
     * Only used as the format argument of the more-eggs button text.
     */
    private val VIDEO_COUNT = 3
    private val eggViewModel by viewModels<GoldEggViewModel>()
    /**
     * Built in initView, which onCreate runs before initViewModel, so observers that call
     * animateEgg always find it set.
     */
    private lateinit var eggAnimator: ValueAnimator
    private var eggInfo: EggListBean = EggListBean()
    private var userInfoHolder: AccountViewHolder? = null
    private var currentEgg: View? = null
    /**
     * -1 means no egg chosen; onEggClick stops before moving the hammer when the position is
     * negative.
     */
    private var currentPosition: Int = -1
    /**
     * One-shot step; invokeAfterReward clears it after running, and updateLeftCount clears it when
     * taps are available again.
     */
    private var actionAfterReward: (() -> Unit)? = null

    /**
     * Both start at -1 before the first status arrives. Each show method copies status into
     * oldStatus at its end, so "status != oldStatus" holds only on the first emission of a new
     * state, and the show-tracking calls fire once per change instead of on every repeat.
     */
    private var oldStatus = -1
    private var status = -1
    private var isSwinging = false

    private var mAdapterGold: GoldEggAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Copied from eggInfo.freeTimes. While it is 0 or less, grid taps never reach onEggClick.
     */
    private var leftCount = 0
    /**
     * Copied from eggInfo.currentIndex; a positive value lets showCountDown show the cool-down
     * button.
     */
    private var halveCount = 0
    /**
     * Set once the all-eggs reveal completes and reset on every status emission. It stops
     * updateLeftCount from queuing another reveal and lets a later back press leave the screen.
     */
    private var brokenLeftAll = false

    /**
     * Each MSG_ANIMATE_EGG message carries the egg view chosen in animateEgg, or null when that
     * position had no laid-out view. The "as?" turns anything else into null, so the pulse is
     * skipped but the loop still reschedules.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_ANIMATE_EGG) {
                animateEgg(msg.obj as? View)
            }
        }
    }

    private var ticketGuideWidget: TicketGuideWidget? = null

    override fun releaseAction() {
        // Drops any pending egg pulse so the loop does not keep rescheduling itself.
        mHandler.removeCallbacksAndMessages(null)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mw.borntobe.rich.R.layout.af)
        initView()
        initViewModel()
    }

    private fun initView() {
        userInfoHolder = AccountViewHolder(findViewById(R.id.mAwardBar))
        userInfoHolder?.setHeaderVisible(View.GONE)
        // Three columns with scrolling turned off in both directions, so the eggs stay where
        // moveHammer measured them while the hammer slides for up to a second.
        val layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mLayoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mEggRecyclerView).layoutManager = layoutManager
        mAdapterGold = GoldEggAdapter(this)
        findViewById<RecyclerView>(R.id.mEggRecyclerView).adapter = mAdapterGold
        // A tap with no free taps left never swings the hammer. It only makes the more-eggs button
        // breathe, and only if the view model still allows an unlock; otherwise the tap does
        // nothing.
        findViewById<RecyclerView>(R.id.mEggRecyclerView).addOnItemTouchListener(
            RecyclerItemTouchToClickListener(
                this@GoldEggActivity,
                findViewById<RecyclerView>(R.id.mEggRecyclerView)
            ) { view, position ->
                if (leftCount <= 0) {
                    if (eggViewModel.canUnlock()) {
                        findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).breathe(0)
                    }
                } else {
                    onEggClick(view, position)
                }
            })
        val lightGold = ContextCompat.getColor(this, com.mw.borntobe.rich.R.color.bb)
        val darkGold = ContextCompat.getColor(this, com.mw.borntobe.rich.R.color.ba)
        // Vertical gradient from y = 0 to the text size, running from light to dark gold. CLAMP
        // repeats the end colours past that height, so roughly one line of text gets the full
        // sweep.
        findViewById<TextView>(R.id.mFinishCountDown).paint.shader = LinearGradient(
            0f, 0f, 0f,
            findViewById<TextView>(R.id.mFinishCountDown).paint.textSize,
            lightGold, darkGold, Shader.TileMode.CLAMP
        )
        findViewById<TextView>(R.id.mFinishText).paint.shader = LinearGradient(
            0f, 0f, 0f,
            findViewById<TextView>(R.id.mFinishText).paint.textSize,
            lightGold, darkGold, Shader.TileMode.CLAMP
        )

        findViewById<ImageView>(R.id.mBack).setOnClickListener(this)
        findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).setOnClickListener(this)
        findViewById<MWBorderStyleWidget>(R.id.mCoolBtn).setOnClickListener(this)

        // The pulse scales from 1 to 1.1. With repeatCount 2 and REVERSE it runs three legs of 500
        // ms each (up, down, up), 1.5 s in all, and ends at 1.1. That is why the end listener in
        // animateEgg animates the scale back to 1.
        val anim = ValueAnimator.ofFloat(1f, 1.1f)
        anim.repeatCount = 2
        anim.repeatMode = ValueAnimator.REVERSE
        anim.duration = 500L
        anim.interpolator = AccelerateInterpolator()
        eggAnimator = anim
    }

    private fun initViewModel() {

        // A change to either cash or coins refills the account bar the same way.
        val accountViewModel = viewModels<AccountViewModel>().value
        accountViewModel.showCashLiveData.observe(this, Observer {
            userInfoHolder?.fillData("mw_p_egg")
        })
        accountViewModel.showCoinLiveData.observe(this, Observer {
            userInfoHolder?.fillData("mw_p_egg")
        })
        eggViewModel.showLoadingLiveData.observe(this, Observer {
            if (it) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        })
        // Each new egg set resets both counters, rebinds the grid, shows the hammer again
        // (brokenLeftAll hides it) and restarts the pulse loop from no egg.
        eggViewModel.eggInfoLiveData.observe(this, Observer {
            eggInfo = it
            leftCount = eggInfo.freeTimes
            halveCount = it.currentIndex
            mAdapterGold?.setData(eggInfo.eggs)
            updateLeftCount()
            findViewById<ImageView>(R.id.mHammer).visibility = View.VISIBLE
            animateEgg(null)
        })
        // Tracking runs only when the state changes, but the matching show method runs on every
        // emission, so the containers and the timer observer are rebuilt each time. Any value
        // other than content or countdown is shown as finished.
        eggViewModel.statusLiveData.observe(this, Observer {
            status = it
            if (status != oldStatus) {
                if (it == GoldEggViewModel.STATUS_CONTENT) {
                    EggTracker.trackEggShow()
                } else if (it == GoldEggViewModel.STATUS_COUNT_DOWN) {
                    EggTracker.trackCoolShow()
                }
            }
            if (it == GoldEggViewModel.STATUS_CONTENT) {
                showContent()
            } else if (it == GoldEggViewModel.STATUS_COUNT_DOWN) {
                showCountDown()
            } else {
                showFinish()
            }
            brokenLeftAll = false
        })
        // Null rewards are skipped, so no display or deferred step runs for them.
        eggViewModel.eggRewardLiveData.observe(this, Observer {
            if (it != null) {
                showReward(it)
            }
        })
        // Egg info is requested only when online, while both ad slots are preloaded either way.
        if (!AppUtils.warnIfOffline(applicationContext)) {
            eggViewModel.requestEggInfo()
        }
        AdSlot.getInstance(this, AdConstants.SLOT_ID_19).preloadAd()
        AdSlot.getInstance(this, AdConstants.SLOT_ID_18).preloadAd()
    }

    private fun invokeAfterReward() {
        actionAfterReward?.invoke()
        actionAfterReward = null
    }

    /**
     * Type 1 plays the coin animation, 2 plays the cash animation, and 4 to 6 show the ticket
     * guide. Any other type runs the deferred step at once. Every path ends by tracking an egg
     * click.
     */
    private fun showReward(reward: RewardEggBean) {
        when (reward.rewardType) {
            1 -> {
                GameState.getInstance().coinBalance = reward.gold
                val coins = GameState.getInstance().coinBalance
                // coinBalance is overwritten with reward.gold as the new total, and the animation
                // counts up from total minus reward. Example: coins 1500 with rewardNum 200 runs
                // 1300 → 1500.
                findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).setAwards(coins - reward.rewardNum.toInt(), coins, -1F, -1F)
                findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).visibility = View.VISIBLE
                SoundManager.getInstance().playPrizeSound()
                findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).startCoinFlyAnim {
                    // Once the fly animation ends, the shown balances catch up to the real ones,
                    // the overlay hides and the deferred step runs.
                    GameState.getInstance().setShownCoins(GameState.getInstance().getCoinBalance())
                    GameState.getInstance().setShownCash(GameState.getInstance().getCashBalance())
                    findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).visibility = View.GONE
                    invokeAfterReward()
                }
            }

            2 -> {
                // Same pattern as coins: reward.dollar becomes the new cash total, and the count
                // runs from total minus reward. Example: total 5.0 with rewardNum 0.5 animates
                // from 4.5 to 5.0, with -1 filling the unused coin pair.
                GameState.getInstance().setCashBalance(reward.dollar)
                val balance = GameState.getInstance().getCashBalance()
                findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).setAwards(-1L, -1L, (balance - reward.rewardNum.toFloat()),balance)
                findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).visibility = View.VISIBLE
                SoundManager.getInstance().playPrizeSound()
                findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).startCashFlyAnim {
                    GameState.getInstance().setShownCoins(GameState.getInstance().getCoinBalance())
                    GameState.getInstance().setShownCash(GameState.getInstance().getCashBalance())
                    findViewById<CashCenterAnimWidget>(R.id.mAnimLayout).visibility = View.GONE
                    invokeAfterReward()
                }
            }

            4, 5, 6 -> {
                // The guide is created once and added with a 0×0 size and all four edges tied to
                // the parent, so it fills mContainer. Later ticket rewards only update the count
                // and show it again. Here the deferred step waits for a click on the guide, not
                // for an animation.
                if (ticketGuideWidget == null) {
                    ticketGuideWidget = TicketGuideWidget(this@GoldEggActivity)
                    ticketGuideWidget?.setOnClickCallback {
                        invokeAfterReward()
                    }
                    val param = ConstraintLayout.LayoutParams(0, 0)
                    param.topToTop = ConstraintSet.PARENT_ID
                    param.bottomToBottom = ConstraintSet.PARENT_ID
                    param.leftToLeft = ConstraintSet.PARENT_ID
                    param.rightToRight = ConstraintSet.PARENT_ID
                    findViewById<ConstraintLayout>(R.id.mContainer).addView(ticketGuideWidget, param)
                }
                ticketGuideWidget?.setRaffleCount(reward.rewardNum.toInt())
                ticketGuideWidget?.visibility = View.VISIBLE
                SoundManager.getInstance().playPrizeSound()
                EventBus.getDefault().post(EventMessage(25))
                EventBus.getDefault().post(EventMessage(19))
            }

            else -> {
                invokeAfterReward()
            }
        }
        EggTracker.trackEggClick()
    }

    /**
     * Each branch compares the clicked view with a fresh findViewById lookup by identity.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.mBack)) {
            onBackPressed()
        } else if (v == findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn)) {
            EggTracker.trackMoreCountClick()
            findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).clearAnimation()
            viewVideoForMore()
        } else if (v == findViewById<MWBorderStyleWidget>(R.id.mCoolBtn)) {
            EggTracker.trackHalveClick()
            if (AppUtils.warnIfOffline(applicationContext)) {
                EggTracker.trackHalveFail("mw_no_net")
                return
            }
            // The cooldown is halved only when the video is watched to the end. An unfinished view
            // and a failed load are each tracked with their own reason.
            AdSlot.getInstance(this, AdConstants.SLOT_ID_19).loadAndShowAd(object : AdCallback {
                override fun onClosed(isViewFinished: Boolean) {
                    if (isViewFinished) {
                        eggViewModel.halveEggTime()
                    } else {
                        EggTracker.trackHalveFail("mw_ad_verify_fail")
                    }
                }

                override fun onFailed() {
                    EggTracker.trackHalveFail("mw_ad_load_fail")
                }

                override fun onShown() {
                    AdSetup.setAdCallback(this)
                }
            })
        }
    }

    /**
     * A fully watched video leads to a watchAd server call behind the loading dialog. A video not
     * finished, or one that fails to load, changes nothing here.
     */
    private fun viewVideoForMore() {
        AdSlot.getInstance(this, AdConstants.SLOT_ID_18).loadAndShowAd(object : AdCallback {
            override fun onClosed(isViewFinished: Boolean) {
                if (isViewFinished) {
                    showLoadingDialog()
                    ApiRequest.enqueue(
                        ApiRequest.getService().watchAd(),
                        object : ResultCallback<FreeTimesBean> {
                            override fun onSuccess(response: FreeTimesBean?) {
                                // On success the button hides even when the response is null; only
                                // a non-null response passes the new free-tap count and one fewer
                                // unlock to the view model.
                                hideLoadingDialog()
                                findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).visibility =
                                    View.GONE
                                if (response != null) {
                                    eggViewModel.updateFreeTimes(
                                        response.freeTimes,
                                        eggInfo.unlockTimes - 1
                                    )
                                }
                            }

                            override fun onError(t: Throwable) {
                                ToastUtil.showLongToast(
                                    applicationContext,
                                    com.mw.borntobe.rich.R.string.h0
                                )
                                hideLoadingDialog()
                            }

                            override fun onResult(response: ApiResponse<FreeTimesBean>?) {
                                ResultUtil.dispatchResult(this, response)
                            }

                        })
                }
            }

            override fun onFailed() {

            }

            override fun onShown() {
                AdSetup.setAdCallback(this)
            }

        })
    }

    /**
     * Guards run in order: network, an ongoing swing, then position. The tapped view and position
     * are stored before the position check.
     */
    private fun onEggClick(child: View?, position: Int) {
        // A true result from warnIfOffline is handled as no network (see the "mw_no_net" track in
        // onClick), so the tap is dropped.
        if (AppUtils.warnIfOffline(applicationContext)) {
            return
        }
        // isSwinging stays true from the start of the hammer move until resetHammer's end action, so
        // taps during a swing are ignored.
        if (isSwinging) {
            return
        }
        currentEgg = child
        currentPosition = position
        if (currentPosition < 0) {
            return
        }
        moveHammer()

        EventBus.getDefault().post(25)
    }

    private fun moveHammer() {
        // Needs the egg stored by onEggClick; without one, isSwinging is left false and nothing
        // moves.
        if (currentEgg == null) {
            return
        }
        isSwinging = true
        val hammer = findViewById<ImageView>(R.id.mHammer)
        val locationImageView = IntArray(2)
        hammer.getLocationInWindow(locationImageView)

        // The hammer's reference point is its bottom-left corner in window coordinates.
        val hammerX = locationImageView[0].toFloat()
        val hammerY = locationImageView[1] + findViewById<ImageView>(R.id.mHammer).height.toFloat()


        val egg = currentEgg as View
        val locationEgg = IntArray(2)
        egg.getLocationInWindow(locationEgg)
        // The target is the egg's horizontal centre and its top edge plus the hammer height, so
        // the hammer's bottom lands one hammer height below the egg top. Example: hammer at (600,
        // 300), height 200 gives (600, 500). An egg at (100, 800), width 200 gives (200, 1000).
        // The delta is (-400, 500), distance about 640, which is at least 50 px, so the hammer
        // slides for one second.
        val eggX = locationEgg[0] + egg.width / 2f
        val eggY = locationEgg[1] + findViewById<ImageView>(R.id.mHammer).height.toFloat()

        val deltaX = eggX - hammerX
        val deltaY = eggY - hammerY

        // Close enough: strike in place instead of moving the hammer first
        val distance = sqrt(deltaX * deltaX + deltaY * deltaY)
        val threshold = 50
        if (distance < threshold) {
            smashHammer()
        } else {
            // The translation is measured from the hammer's resting spot. That only holds because
            // resetHammer returns it to zero before isSwinging allows another tap.
            findViewById<ImageView>(R.id.mHammer).animate().translationX(deltaX).translationY(deltaY).setDuration(1000L)
                .withEndAction {
                    smashHammer()
                }.start()
        }
    }

    /**
     * Pivot at the bottom-right corner. The hammer rotates to 60° in 300 ms and back in 300 ms,
     * and only after it returns is the smash requested. Clearing the handler and cancelling the
     * pulse first stops other eggs from pulsing while the result is pending. The cancel listener
     * snaps the pulsed egg back to scale 1.
     */
    private fun smashHammer() {
        findViewById<ImageView>(R.id.mHammer).pivotX = findViewById<ImageView>(R.id.mHammer).width.toFloat()
        findViewById<ImageView>(R.id.mHammer).pivotY = findViewById<ImageView>(R.id.mHammer).height.toFloat()
        findViewById<ImageView>(R.id.mHammer).animate()
            .rotation(60f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                findViewById<ImageView>(R.id.mHammer).animate()
                    .rotation(0f)
                    .setDuration(300)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction {
                        resetHammer()
                        mHandler.removeCallbacksAndMessages(null)
                        eggAnimator.cancel()
                        SoundManager.getInstance().playSmashSound()
                        // Uses the position saved at tap time, not whatever is under the hammer
                        // now.
                        eggViewModel.smashEgg(currentPosition)
                    }.start()
            }.start()
    }

    private fun resetHammer() {
        // isSwinging is cleared only when translation and rotation are back at zero, so the next
        // swing measures from rest.
        findViewById<ImageView>(R.id.mHammer).animate().translationX(0f).translationY(0f).rotation(0f).withEndAction {
            isSwinging = false
        }.start()
    }

    private fun showContent() {
        // The content state shows no clock, so the timer observer from a countdown or finish
        // screen is dropped.
        eggViewModel.refreshTimeLiveData.removeObservers(this)
        // On small high-density screens the grid gets 50 dp side margins and is pinned to the top,
        // and the more button shrinks to 45 dp with a 5 dp top margin. Setting these again on
        // later calls gives the same result.
        if (AppUtils.isSmallHighDensityScreen()) {
            val param = findViewById<RecyclerView>(R.id.mEggRecyclerView).layoutParams as ConstraintLayout.LayoutParams
            param.leftMargin = DisplayUtils.dpToPx(applicationContext, 50f)
            param.rightMargin = DisplayUtils.dpToPx(applicationContext, 50f)
            param.verticalBias = 0f
            findViewById<RecyclerView>(R.id.mEggRecyclerView).layoutParams = param

            val btnMore = findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn)
            val btnMoreParam = btnMore.layoutParams as ConstraintLayout.LayoutParams
            btnMoreParam.height = DisplayUtils.dpToPx(applicationContext, 45f)
            btnMoreParam.topMargin = DisplayUtils.dpToPx(applicationContext, 5f)
            findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).layoutParams = btnMoreParam
        }
        findViewById<View>(R.id.mContentContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.mCountDownContainer).visibility = View.GONE
        findViewById<View>(R.id.mFinishContainer).visibility = View.GONE
        updateLeftCount()
        animateEgg(null)
        oldStatus = status
    }

    private fun showCountDown() {
        mHandler.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.mCountDownContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.mContentContainer).visibility = View.GONE
        findViewById<View>(R.id.mFinishContainer).visibility = View.GONE
        // One observer at a time: an earlier countdown's or finish screen's is removed first.
        eggViewModel.refreshTimeLiveData.removeObservers(this)
        eggViewModel.refreshTimeLiveData.observe(this, Observer {
            // Values are milliseconds, and integer division passes whole seconds: 65_500 shows 65.
            findViewById<ClockDownWidget>(R.id.mEggCountDown).setTimeInSeconds(it / 1000)
            // Below 10 s left the halving offer is withdrawn; this observer only hides the button
            // and never shows it.
            if (it < 10_000) {
                findViewById<MWBorderStyleWidget>(R.id.mCoolBtn).visibility = View.GONE
            }
        })
        if (halveCount > 0) {
            findViewById<MWBorderStyleWidget>(R.id.mCoolBtn).visibility = View.VISIBLE
            if (status != oldStatus) {
                EggTracker.trackHalveShow()
            }
        } else {
            findViewById<MWBorderStyleWidget>(R.id.mCoolBtn).visibility = View.GONE
        }
        oldStatus = status
    }

    /**
     * Hours and minutes are split from the remaining milliseconds, and seconds are dropped.
     * Example: 5_400_000 gives hour 1, remainder 1_800_000, minute 30, shown as "01 : 30". Hours
     * are not capped, so 36 h shows "36".
     */
    private fun showFinish() {
        mHandler.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.mFinishContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.mContentContainer).visibility = View.GONE
        findViewById<View>(R.id.mCountDownContainer).visibility = View.GONE
        eggViewModel.refreshTimeLiveData.removeObservers(this)
        eggViewModel.refreshTimeLiveData.observe(this, Observer {
            val hour = it / (60 * 60 * 1000)
            val hourRemainder = it % (60 * 60 * 1000)
            val minute = hourRemainder / (60 * 1000)
            findViewById<TextView>(R.id.mFinishCountDown).text =
                StringBuilder().append(if (hour < 10) "0$hour" else hour).append(" : ")
                    .append(if (minute < 10) "0$minute" else minute)
        })
        oldStatus = status
    }

    private fun updateLeftCount() {
        findViewById<TextView>(R.id.mFreeCount).text =
            getString(com.mw.borntobe.rich.R.string.cb, leftCount)
        // With no taps left and no reveal yet, a possible unlock shows the video button, tracked
        // only in the content state. Otherwise the reveal is queued to run 2 s after the current
        // reward has been shown.
        if (leftCount <= 0 && !brokenLeftAll) {
            if (eggViewModel.canUnlock()) {
                findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).visibility = View.VISIBLE
                findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).setText(
                    getString(com.mw.borntobe.rich.R.string.cc, VIDEO_COUNT))
                if (status == GoldEggViewModel.STATUS_CONTENT) {
                    EggTracker.trackMoreCountShow()
                }
            } else {
                actionAfterReward = {
                    findViewById<RecyclerView>(R.id.mEggRecyclerView).postDelayed({ brokenLeftAll() }, 2_000L)
                }
            }

        } else {
            findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).visibility = View.GONE
            // Eggs are back (a new set, or more by video): a reveal queued while none were left
            // no longer applies.
            actionAfterReward = null
        }
    }

    /**
     * Hides the button and hammer and stops pulses while the adapter reveals the remaining eggs.
     * Only in its completion are the view model told and the flag set, so a back press during the
     * reveal starts it again rather than leaving.
     */
    private fun brokenLeftAll() {
        findViewById<MWBorderStyleWidget>(R.id.mMoreEggBtn).visibility = View.GONE
        findViewById<ImageView>(R.id.mHammer).visibility = View.GONE
        mHandler.removeCallbacksAndMessages(null)
        mAdapterGold?.brokenLeftAll(findViewById(R.id.mEggRecyclerView)) {
            SoundManager.getInstance().playSmashSound()
            eggViewModel.brokenLeftAll()
            if (eggInfo != null) {
                EggTracker.trackShowAllShow()
            }
            brokenLeftAll = true
        }
    }

    /**
     * The pulse runs only for a non-null, enabled view. The next pulse is scheduled in every case,
     * so the loop continues until something clears mHandler.
     */
    private fun animateEgg(view: View?) {
        mHandler.removeCallbacksAndMessages(null)
        if (view?.isEnabled == true) {
            val target = view.findViewById<View>(com.mw.borntobe.rich.R.id.km)
            // The old listeners are removed first, otherwise their update callbacks would keep
            // scaling an earlier egg alongside the new target.
            eggAnimator.removeAllUpdateListeners()
            eggAnimator.removeAllListeners()
            eggAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    target.scaleX = 1f
                    target.scaleY = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    target.animate().scaleX(1f).scaleY(1f).start()
                }
            })
            eggAnimator.addUpdateListener {
                val value = it.animatedValue as Float
                target.scaleX = value
                target.scaleY = value
            }
            eggAnimator.start()
        }
        // The adapter is set in initView before any call can reach here. With an empty grid no
        // next pulse is scheduled, and the loop stops until something calls animateEgg again.
        val itemCount = mAdapterGold!!.itemCount
        if (itemCount <= 0) {
            return
        }
        // Schedule the next pulse on a randomly chosen egg
        val randomPosition = Random().nextInt(itemCount)
        val child = mLayoutManager?.findViewByPosition(randomPosition)
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATE_EGG, child), DELAY)
    }

    /**
     * Back leaves at once outside the content state or while taps remain. With none left, the
     * first press starts the reveal instead, and a press after the reveal has finished leaves.
     */
    override fun onBackPressed() {
        mHandler.removeCallbacksAndMessages(null)
        if (status != GoldEggViewModel.STATUS_CONTENT) {
            super.onBackPressed()
            return
        }
        if (leftCount > 0) {
            super.onBackPressed()
            return
        }
        if (!brokenLeftAll) {
            brokenLeftAll()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe
    fun onEvent(event: EventMessage) {
        // Only code 28 is handled, by playing the countdown widget's animation; other codes are
        // ignored.
        if (event.code == 28) {
            findViewById<ClockDownWidget>(R.id.mEggCountDown).playAnimation()
        }
    }

}
