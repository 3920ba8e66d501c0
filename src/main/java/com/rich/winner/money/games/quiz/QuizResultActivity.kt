/*
 * Displays the outcome of one quiz answer (correct, wrong or timeout) and reports back to the
 * activity that launched it for a result. start() packs the question data into Intent extras, and
 * onCreate reads them, updates answer counters, draws the matching screen and preloads ads.
 * Tapping the action button plays a rewarded ad; after a verified view, onVerify calls the server
 * and onReward either asks the caller to retry or adds the coins. Every exit path sets mResultData
 * and passes it to setResult, so the caller reads next, retry or show-dialog flags from it.
 */
package com.rich.winner.money.games.quiz

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.mw.borntobe.rich.R
import com.rich.winner.money.ad.AdCallback
import com.rich.winner.money.ad.AdConstants
import com.rich.winner.money.ad.AdLogger
import com.rich.winner.money.ad.AdSlot
import com.rich.winner.money.dialog.PopupDialog
import com.rich.winner.money.games.BaseLoadingActivity
import com.rich.winner.money.games.account.GameState
import com.rich.winner.money.games.account.CheckinStore
import com.rich.winner.money.net.ApiRequest
import com.rich.winner.money.net.ApiResponse
import com.rich.winner.money.net.ResultCallback
import com.rich.winner.money.http.bean.FloatRewardBean
import com.rich.winner.money.http.bean.QuizPackageDetailBean
import com.rich.winner.money.prefs.GameConfig
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.util.AppUtils
import com.rich.winner.money.util.CalendarUtils
import com.rich.winner.money.util.SoundManager
import com.rich.winner.money.util.ToastUtil
import com.rich.winner.commonlibs.dimen.DisplayUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

import kotlinx.android.synthetic.main.a_.*
import retrofit2.Call

/**
 * Handles all clicks itself through onClick, which compares the clicked view with each button.
 */
class QuizResultActivity : BaseLoadingActivity(), View.OnClickListener {

    /**
     * Any pending callbacks are removed in releaseAction.
     */
    private val mHandler = Handler()

    /**
     * Intent handed to setResult on exit. While it is null, the caller gets RESULT_OK with no
     * extras.
     */
    private var mResultData: Intent? = null
    /**
     * Set to true in showQuizBox once the present page has been opened.
     */
    private var mIsShowBoxRewardPage = false
    private var mAnswerType = 0
    private var mQuestionIndex = 0
    private var mQuestionListItem: QuizPackageDetailBean? = null //题目
    private var mCoinCountAnimator: ValueAnimator? = null
    /**
     * Reward value passed in by start(). It is shown on the correct-answer screen and added to the
     * stored reward scale.
     */
    private var mRewardAmount = 0f
    /**
     * Read from the Intent, then forced to false for guide questions and again by showCorrect.
     */
    private var mCanRetry = false
    /**
     * Set to true in onCreate only when the question is neither a guide question nor retryable.
     */
    private var mDuplicate = false  // 是否重复答题
    private var mIsGuideQuestion = false

    /**
     * Counts one answered quiz toward the daily popup limit. If the dialog is disabled, nothing
     * changes. If the saved ad start time falls on another day, the count is reset and then
     * incremented. On the same day, the count stops growing at the limit: with dialogShowLimit 3
     * and a count of 3, it returns early.
     */
    private fun increaseQuizAnsweredCount() {
        val config = GameConfig.getFloatWindowConfig()
        if (!config.isDialogEnable) {
            return
        }

        // next day must reset
        val lastAdStartTime = GamePrefs.getAdStartTime()
        val lastCalendar = Calendar.getInstance()
        lastCalendar.timeInMillis = lastAdStartTime
        val currentCalendar = Calendar.getInstance()
        if (!CalendarUtils.isSameDay(lastCalendar, currentCalendar)) {
            GamePrefs.resetAdShowCount()
        } else {
            val adShowCount = GamePrefs.getAdShowCount()
            when {
                adShowCount >= config.dialogShowLimit -> {
                    return
                }
            }
        }

        GamePrefs.incrementAdCount()
    }

    /**
     * The group covers indexes startIndex until startIndex + total - 1. For example, with
     * startIndex 10 and total 5, index 14 is last. Without a question item no index is last.
     */
    private fun isQuizGroupLast() =
        mQuestionIndex + 1 == mQuestionListItem?.let { it.startIndex + it.total }

    /**
     * Stops the coin animation and drops queued Handler work, so neither touches views after the
     * activity is released.
     */
    override fun releaseAction() {
        mCoinCountAnimator?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun showInStatusBar(): Boolean = true

    /**
     * Rewarded-ad slot chosen by the answer type. Timeout and any unknown type both use SLOT_ID_3.
     */
    private val answerSid: Long
        get() = when (mAnswerType) {
            ANSWER_CORRECT -> AdConstants.SLOT_ID_1
            ANSWER_WRONG -> AdConstants.SLOT_ID_2
            else -> AdConstants.SLOT_ID_3
        }

    /**
     * Event page name for tracking, mapped from the answer type in the same way as answerSid.
     */
    private val eventPage: String
        get() = when (mAnswerType) {
            ANSWER_CORRECT -> QuizEventTracker.answerRight
            ANSWER_WRONG -> QuizEventTracker.answerWrong
            else -> QuizEventTracker.answerTimeout
        }

    /**
     * On the last question, the result is replaced with a show-dialog Intent. Otherwise any
     * earlier mResultData is returned unchanged.
     */
    override fun onBackPressed() {
        if (isQuizGroupLast()) {
            mResultData = Intent().apply {
                putExtra(RESULT_SHOW_DIALOG, true)
            }
        }
        setResult(RESULT_OK, mResultData)
        super.onBackPressed()
    }

    /**
     * Asks the caller to open the next question. A guide question always restarts at index 0.
     * Otherwise the pre-increment also advances the field, so index 4 returns 5 and mQuestionIndex
     * becomes 5.
     */
    private fun onNextQuiz() {
        mResultData = Intent().apply {
            putExtra(RESULT_NEXT, true)

            val nextIndex = when {
                mIsGuideQuestion -> 0
                else -> ++mQuestionIndex
            }

            putExtra(RESULT_NEXT_INDEX, nextIndex)
        }
        setResult(RESULT_OK, mResultData)
        finish()
    }

    /**
     * Applies the server's reward. A value that truncates to -1 means a retry was granted, so the
     * activity finishes with RESULT_RETRY. Any other value is stored, and its truncated part goes
     * to pending coins, for example 12.7 gives 12.
     */
    private fun onReward(rewardNum: Float) {
        val rewardAmount = rewardNum.toInt()
        if (rewardAmount == -1) {
            QuizEventTracker.trackRetrySuccess(eventPage)
            mResultData = Intent().apply { putExtra(RESULT_RETRY, true) }
            setResult(RESULT_OK, mResultData)
            finish()
        } else {
            // keep the amount in local storage
            mQuestionListItem?.let { item ->
                GamePrefs.addRewardScale(item.cardIndex, rewardNum)
            }

            GameState.getInstance().addPendingCoins(rewardAmount)

            // Hides the action button so the same reward cannot be requested twice.
            mDoubleCoinBtn.isEnabled = false
            mDoubleCoinBtn.visibility = View.GONE
            mDoubleCoinBtn.requestLayout()

            if (mAnswerType == ANSWER_CORRECT) {
                QuizEventTracker.trackAnswerRightSuccess()
                // Counts the shown coins from the reward to double it over one second, so 50
                // climbs to 100. Only the text changes here. The animator is kept so releaseAction
                // can cancel it.
                val valueAnimator = ValueAnimator.ofFloat(rewardNum, (rewardNum * 2))
                valueAnimator.duration = 1000
                valueAnimator.addUpdateListener { animation ->
                    val value: Float = animation.animatedValue as Float
                    mCoinCountTv.text =
                        getString(R.string.fq, value.toInt().toString())
                }
                valueAnimator.start()
                mCoinCountAnimator = valueAnimator
            } else {
                // For wrong or timeout answers, a popup shows the truncated reward amount instead
                // of an animation.
                val builder = PopupDialog.PopupDialogBuilder(this).apply {
                    setCloseButtonVisible(true)
                    setImageResId(R.drawable.jz)
                    setTitle(
                        getString(R.string.e1, rewardAmount.toString())
                    )
                    setConfirmTextRes(R.string.bx)
                    setConfirmListener { dialog ->
                        dialog.dismiss()
                    }
                }

                builder.create().showAnimated()
            }
        }
    }

    private fun onVerify() {
        showLoadingDialog()
        // Picks the server call. Guide questions use verifyGuideQuiz. Retryable answers submit
        // type 33 with true. All others submit 5 for correct, 3 for wrong and 4 otherwise, with
        // null as the last argument.
        val request: Call<ApiResponse<*>> = when {
            mIsGuideQuestion -> {
                ApiRequest.service.verifyGuideQuiz()
            }
            else -> {
                val type = when (mAnswerType) {
                    ANSWER_CORRECT -> 5
                    ANSWER_WRONG -> 3
                    else -> 4
                }

                if (mCanRetry) {
                    ApiRequest.service.submitQuizAnswer(1, 33, mQuestionIndex, true)
                } else {
                    ApiRequest.service.submitQuizAnswer(1, type, mQuestionIndex, null)
                }
            }
        }

        // On success, the cash and coin balances are updated before onReward runs. A null result
        // only hides the loading dialog.
        ApiRequest.enqueue(request, object : ResultCallback<FloatRewardBean?> {
            override fun onSuccess(result: FloatRewardBean?) {
                hideLoadingDialog()
                result?.run {
                    GameState.getInstance().setCashBalance(dollar)
                    GameState.getInstance().setCoinBalance(gold)
                    this@QuizResultActivity.onReward(rewardNums)
                }
            }

            // The generic toast appears only when AppUtils.handleError returns false. A failure is
            // tracked for correct answers, and for other types only when a retry was offered.
            override fun onError(e: Throwable?) {
                hideLoadingDialog()

                if (!AppUtils.handleError(this@QuizResultActivity, e)) {
                    ToastUtil.showShortToast(
                        this@QuizResultActivity,
                        R.string.h0
                    )
                }

                when (mAnswerType) {
                    ANSWER_CORRECT -> QuizEventTracker.trackAnswerRightFail("mw_resp_error")
                    else -> if (mCanRetry) {
                        QuizEventTracker.trackRetryFail(eventPage, "mw_resp_error")
                    }
                }
            }
        })
    }

    /**
     * Runs when the action button (double coins or retry) is tapped. It tracks the click, checks
     * the network and then shows the rewarded ad for answerSid.
     */
    private fun onActionClick() {
        when (mAnswerType) {
            ANSWER_CORRECT -> QuizEventTracker.trackAnswerRightClick()
            else -> if (mCanRetry) {
                QuizEventTracker.trackRetryClick(eventPage)
            }
        }

        // A true result from warnIfOffline is handled as the no-network case: the failure is
        // logged and no ad is requested.
        if (AppUtils.warnIfOffline(applicationContext)) {
            when (mAnswerType) {
                ANSWER_CORRECT -> QuizEventTracker.trackAnswerRightFail("mw_no_net")
                else -> QuizEventTracker.trackRetryFail(eventPage, "mw_no_net")
            }

            AdLogger.logRewardNoNet(answerSid)
            return
        }

        // An unverified close shows a toast, tracks the failure and skips the server call. Only a
        // verified close reaches onVerify.
        val adCallback = object : AdCallback {
            override fun onClosed(verified: Boolean) {
                if (!verified) {
                    ToastUtil.showShortToast(
                        this@QuizResultActivity,
                        R.string.b0
                    )

                    when (mAnswerType) {
                        ANSWER_CORRECT -> QuizEventTracker.trackAnswerRightFail("mw_ad_verify_fail")
                        else -> QuizEventTracker.trackRetryFail(eventPage, "mw_ad_verify_fail")
                    }

                    return
                }

                onVerify()
            }

            override fun onFailed() {
                when (mAnswerType) {
                    ANSWER_CORRECT -> QuizEventTracker.trackAnswerRightFail("mw_ad_load_fail")
                    else -> QuizEventTracker.trackRetryFail(eventPage, "mw_ad_load_fail")
                }
            }
        }

        // Loads and shows the rewarded ad for answerSid, which preloadAd in onCreate requested
        // earlier.
        AdSlot.getInstance(this, answerSid).loadAndShowAd(adCallback)
    }

    override fun onClick(v: View?) {
        when {
            v == mDoubleCoinBtn -> {
                onActionClick()
            }

            // Pause leaves the quiz the same way as the back button, but ends through finish().
            v == mPauseTv -> {
                QuizEventTracker.trackPauseClick(eventPage)

                if (isQuizGroupLast()) {
                    mResultData = Intent().apply {
                        putExtra(RESULT_SHOW_DIALOG, true)
                    }
                }
                setResult(RESULT_OK, mResultData)
                finish()
            }

            // On the last question, this button exits with the show-dialog flag. Otherwise it
            // moves to the next question, sometimes after an interstitial.
            v == mContinueTv -> {
                if (isQuizGroupLast()) {
                    QuizEventTracker.trackExitClick(eventPage)
                    mResultData = Intent().apply {
                        putExtra(RESULT_SHOW_DIALOG, true)
                    }
                    setResult(RESULT_OK, mResultData)
                    finish()
                    return
                }

                QuizEventTracker.trackNextClick(eventPage)

                // When the SLOT_ID_21 answer count is reached, correct answers and non-retryable
                // ones go straight on and leave the counter unreset. Other cases reset the counter
                // and show the ad, and both its close and its failure continue to onNextQuiz.
                if (GameConfig.isAnswerCountReached(AdConstants.SLOT_ID_21.toString())) {
                    if (mAnswerType == ANSWER_CORRECT || !mCanRetry) {
                        onNextQuiz()
                        return
                    }

                    GameConfig.resetAnswerCount(AdConstants.SLOT_ID_21.toString()) // reset
                    AdSlot.getInstance(this, AdConstants.SLOT_ID_21).showAd(object : AdCallback {
                        override fun onClosed(verified: Boolean) {
                            onNextQuiz()
                        }

                        override fun onFailed() {
                            onNextQuiz()
                        }
                    })
                } else {
                    onNextQuiz()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_)

        mContainer.setOnClickListener(this)
        mDoubleCoinBtn.setOnClickListener(this)
        mContinueTv.setOnClickListener(this)
        mPauseTv.setOnClickListener(this)

        // When an extra is missing, the answer type defaults to correct and the index to 0.
        mAnswerType = intent.getIntExtra(KEY_ANSWER_TYPE, ANSWER_CORRECT)
        mQuestionIndex = intent.getIntExtra(KEY_INDEX, 0)
        mQuestionListItem =
            (intent.getSerializableExtra(KEY_QUESTION_LIST_ITEM)) as QuizPackageDetailBean?
        mRewardAmount = intent.getFloatExtra(KEY_ANSWER_AMOUNT, 0f)
        mIsGuideQuestion = intent.getBooleanExtra(KEY_GUIDE_QUESTION, false)
        // The retry flag is stored under the RESULT_RETRY key, which start() also uses for
        // canRetry.
        mCanRetry = intent.getBooleanExtra(RESULT_RETRY, false)

        // Guide questions end with mCanRetry false and mDuplicate false. Non-guide questions are
        // duplicates only when no retry is allowed. This must run before showCorrect, which reads
        // mDuplicate.
        if (!mIsGuideQuestion && !mCanRetry) {
            mDuplicate = true
        } else if (mIsGuideQuestion) {
            mCanRetry = false
        }

        // Counted on every display and before showCorrect, because showQuizBox checks this same
        // SLOT_ID_10 count.
        GameConfig.incrementAnswerCount(AdConstants.SLOT_ID_10.toString())

        // judge is right or wrong
        when (mAnswerType) {
            // An answer type outside these three constants draws none of the screens.
            ANSWER_CORRECT -> showCorrect()
            ANSWER_WRONG -> showWrong()
            ANSWER_TIMEOUT -> showTimeout()
        }

        // Runs after the show methods, so when the game is open it hides the button whatever those
        // methods set.
        if (GameConfig.isGameOpen()) {
            mDoubleCoinBtn.visibility = View.GONE
        }

        QuizEventTracker.trackQuizShow(eventPage)

        // check is last question or not
        if (isQuizGroupLast()) {
            // The label switches between exit and next depending on whether this is the group's
            // last question.
            mContinueTv.text = getString(R.string.b8)
            QuizEventTracker.trackExitShow(eventPage)
        } else {
            mContinueTv.text = getString(R.string.bb)
            QuizEventTracker.trackNextShow(eventPage)
        }

        // Only first-time answers add to the popup, SLOT_ID_21 and check-in task counters.
        if (!mDuplicate) {
            increaseQuizAnsweredCount()
            GameConfig.incrementAnswerCount(AdConstants.SLOT_ID_21.toString())
            CheckinStore.getInstance().incrementTaskCount("dailyAnswer")
            CheckinStore.getInstance().incrementTaskCount("cumulativeAnswer")
        }

        GameConfig.recordTwoDayQuiz()

        // These calls preload ads for the answer slot and SLOT_ID_21, plus
        // SLOT_ID_11 on the last question.
        AdSlot.getInstance(this, answerSid).preloadAd()
        AdSlot.getInstance(this, AdConstants.SLOT_ID_21).preloadAd()
        if (isQuizGroupLast()) {
            AdSlot.getInstance(this, AdConstants.SLOT_ID_11).preloadAd()
        }
        // The banner group is shown only if the activity is not finishing when the ad reports it
        // is shown.
        AdSlot.getInstance(this, AdConstants.SLOT_ID_INTERSTITIAL)
            .showBanner(this, mAdView, object : AdCallback {
                override fun onShown() {
                    super.onShown()

                    // check status
                    if (isFinishing) {
                        return
                    }

                    mAdGroup.visibility = View.VISIBLE
                }

                override fun onClosed(verified: Boolean) {
                }

                override fun onFailed() {
                }
            })
    }

    /**
     * Timeout screen. It is the same as showWrong apart from the message string. The retry button
     * appears only when mCanRetry is true.
     */
    private fun showTimeout() {
        SoundManager.getInstance().playWrongSound()

        mStatusIv.setImageResource(R.drawable.jg)
        mErrorTv.text = getString(R.string.bc)
        mErrorTv.visibility = View.VISIBLE

        if (mCanRetry) {
            mDoubleCoinBtn.text = getString(R.string.c2)
            mDoubleCoinBtn.visibility = View.VISIBLE
            QuizEventTracker.trackRetryShow(eventPage)
        } else {
            mDoubleCoinBtn.visibility = View.GONE
        }
    }

    /**
     * Wrong-answer screen. It shows the retry button only when mCanRetry is true, and hides it
     * otherwise.
     */
    private fun showWrong() {
        SoundManager.getInstance().playWrongSound()

        mStatusIv.setImageResource(R.drawable.jg)
        mErrorTv.text = getString(R.string.bd)
        mErrorTv.visibility = View.VISIBLE

        if (mCanRetry) {
            mDoubleCoinBtn.text = getString(R.string.c2)
            mDoubleCoinBtn.visibility = View.VISIBLE
            QuizEventTracker.trackRetryShow(eventPage)
        } else {
            mDoubleCoinBtn.visibility = View.GONE
        }
    }

    /**
     * Correct-answer screen. Retry is switched off here, so onVerify and the trackers follow the
     * double-coin path.
     */
    private fun showCorrect() {
        mCanRetry = false
        SoundManager.getInstance().playCorrectSound()

        mDoubleCoinBtn.text = getString(R.string.bt)
        mDoubleCoinBtn.visibility = if (mDuplicate) View.GONE else View.VISIBLE
        mCoinCountTv.visibility = View.VISIBLE
        mCoinTipTv.visibility = View.VISIBLE

        // A reward type of 2 shows the amount as a float string (for example 0.5) and hides the
        // double button. Other types show the truncated coin count and a cash conversion of the
        // balance.
        if (mQuestionListItem?.rewardType == 2) {
            mCoinCountTv.text =
                getString(R.string.fo, mRewardAmount.toString())
            mCoinTipTv.text = getString(R.string.fr)
            mDoubleCoinBtn.visibility = View.GONE
            mStatusIv.setImageResource(R.drawable.pg)
            // Widens the continue button to 176 dp, converted to pixels for the current display.
            mContinueTv.layoutParams = (mContinueTv.layoutParams as ConstraintLayout.LayoutParams).also { params ->
                params.width = DisplayUtils.dpToPx(applicationContext, 176f)
            }
        } else {
            mCoinCountTv.text = getString(
                R.string.fq,
                mRewardAmount.toInt().toString()
            )
            mCoinTipTv.text = getString(R.string.fs)
            // getCoinsPerDollar must be non-zero, or divide throws. The balance is floored to two
            // places, so 1234 / 1000 shows "$1.23".
            val coinsPerCash = GameConfig.getCoinsPerDollar()
            val coinBalance = GameState.getInstance().coinBalance
            mTransform.text = getString(
                R.string.bl,
                coinBalance.toString(),
                "$" + BigDecimal(coinBalance).divide(
                    BigDecimal(coinsPerCash),
                    2,
                    RoundingMode.FLOOR
                ).toPlainString()
            )
            mTransform.visibility = View.VISIBLE
            mStatusIv.setImageResource(R.drawable.je)
        }

        // keep the amount in local storage
        mQuestionListItem?.let { item ->
            GamePrefs.addRewardScale(item.cardIndex, mRewardAmount)
        }

        showQuizBox()
    }

    /**
     * The present page opens only when the SLOT_ID_10 count is reached, a quiz box is left and a
     * question item exists. The counter resets only when the page actually opens.
     */
    private fun showQuizBox() {
        val slotId = AdConstants.SLOT_ID_10
        // Inside apply, this is the Boolean from isAnswerCountReached, so the activity must be
        // named explicitly when starting the present page.
        GameConfig.isAnswerCountReached(slotId.toString()).apply {
            if (this && GameState.getInstance().hasQuizBoxLeft()) {
                mQuestionListItem?.let { item ->
                    mIsShowBoxRewardPage = true
                    QuizPopPresentActivity.start(
                        this@QuizResultActivity,
                        mQuestionIndex, item.cardIndex
                    )
                    GameConfig.resetAnswerCount(slotId.toString())
                }
            }
        }
    }

    companion object {
        /**
         * Class simple name, kept as a logging tag.
         */
        private val TAG = QuizResultActivity::class.java.simpleName

        /**
         * Intent extra keys shared between start() and onCreate.
         */
        private const val KEY_INDEX = "mw_k_index"
        private const val KEY_ANSWER_TYPE = "mw_k_type"
        private const val KEY_QUESTION_LIST_ITEM = "mw_k_question_list_item"
        private const val KEY_ANSWER_AMOUNT = "mw_k_amount"
        private const val KEY_GUIDE_QUESTION = "mw_k_guide_guide_question"

        /**
         * Result extra keys the caller reads from the Intent returned by setResult.
         */
        const val RESULT_NEXT = "mw_k_next"
        const val RESULT_NEXT_INDEX = "mw_k_next_index"
        const val RESULT_RETRY = "mw_k_retry"
        const val RESULT_SHOW_DIALOG = "mw_k_show_dialog"

        /**
         * Answer types passed to start(). They select the screen, the ad slot, the event page and
         * the server type code.
         */
        const val ANSWER_CORRECT = 0
        const val ANSWER_WRONG = 1
        const val ANSWER_TIMEOUT = 2

        /**
         * launch quiz result show activity
         *
         * @param activity   caller
         * @param index        index of question
         * @param answerType   0 -> correct, 1 -> wrong, 2 -> timeout
         * @param quizListItem question item
         */

        @JvmStatic
        fun start(
            activity: Activity?, index: Int, answerType: Int,
            amount: Float = 0f, quizListItem: QuizPackageDetailBean? = null,
            isGuideQuestion: Boolean = false, canRetry: Boolean = false
        ) {
            // A null activity makes this a no-op.
            if (activity != null) {
                val intent = Intent(activity, QuizResultActivity::class.java)
                intent.putExtra(KEY_INDEX, index)
                intent.putExtra(KEY_ANSWER_TYPE, answerType)
                intent.putExtra(KEY_ANSWER_AMOUNT, amount)
                intent.putExtra(KEY_GUIDE_QUESTION, isGuideQuestion)
                intent.putExtra(RESULT_RETRY, canRetry)
                // The item is added only when present, so onCreate's cast then yields null and
                // isQuizGroupLast is always false.
                if (quizListItem != null) {
                    intent.putExtra(KEY_QUESTION_LIST_ITEM, quizListItem)
                }
                // Started for result with request code 100, so the caller receives the Intent
                // given to setResult.
                activity.startActivityForResult(intent, 100)
            }
        }
    }
}
