/*
 * Shows one timed quiz question and submits the player's answer. The package comes from the
 * intent, and the question is either a local mock (guide mode) or fetched from the server while an
 * optional 3.3 s countdown animation plays. Whichever of the request and the countdown finishes
 * second moves on, through the shared flags mIsRequestFinished and mIsCountDownFinished, to
 * prepare and then start. start fills the UI and runs a Handler timer of 15 s in 100 ms ticks.
 * Answering or running out of time submits to the server and opens QuizResultActivity, and
 * onActivityResult then retries, loads the next question, shows a dialog or finishes.
 */
package com.rich.winner.money.games.quiz

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Lifecycle

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mw.borntobe.rich.R
import com.rich.winner.money.event.EventMessage
import com.rich.winner.money.ad.AdConstants
import com.rich.winner.money.ad.AdSlot
import com.rich.winner.commonlibs.dimen.DisplayUtils
import com.rich.winner.commonlibs.dimen.NetworkUtils
import com.rich.winner.money.games.BaseLoadingActivity
import com.rich.winner.money.games.account.GameState
import com.rich.winner.money.glide.GlideApp
import com.rich.winner.money.net.ApiRequest
import com.rich.winner.money.net.MoneyWinnerException
import com.rich.winner.money.net.ResultCallback
import com.rich.winner.money.http.bean.FloatRewardBean
import com.rich.winner.money.http.bean.QuizDetailBean
import com.rich.winner.money.http.bean.QuizPackageDetailBean
import com.rich.winner.money.prefs.GameConfig
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.util.AppUtils
import com.rich.winner.money.util.SoundManager
import com.rich.winner.money.util.ToastUtil
import com.rich.winner.money.widget.QuizChoiceWidget

import java.text.DecimalFormat

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.aq.*

import org.greenrobot.eventbus.EventBus

class QuizAskActivity : BaseLoadingActivity(), View.OnClickListener {
    /**
     * Set true in onResume and false in onPause; timeout opens the result screen only while this
     * is true.
     */
    private var mIsForeground = false

    /**
     * Set by start and cleared by onNext and onRetry, so the timer, sound and tutorial begin at
     * most once per question even when start is reached from several paths.
     */
    private var mIsStarted = false

    /**
     * Required: onCreate finishes when the extra is missing, and later code dereferences it with
     * !!.
     */
    private var mQuestionListItem: QuizPackageDetailBean? = null

    /**
     * Filled by the mock quiz or by the server response; it stays null if the response body was
     * null, which handleCountEnd treats as a failure.
     */
    private var mQuestion: QuizDetailBean? = null

    /**
     * The server-side question number; updateQuestion shows it relative to the package's
     * startIndex.
     */
    private var mQuestionIndex = 0

    /**
     * Captured from GamePrefs at creation. It selects the mock quiz and submitFirstAnswer, and it
     * hides the index label; onNext clears it.
     */
    private var mIsGuideQuestion = false

    private var mTutorialOverlay: TutorialOverlay? = null

    /**
     * Read from the intent in init and consulted only there.
     */
    private var mShowCountDown = false

    /**
     * Paired with mIsCountDownFinished: each path checks the other flag, so only the later of the
     * response and the countdown continues to prepare.
     */
    private var mIsRequestFinished = false

    private var mIsCountDownFinished = false

    /**
     * Set once the timeout result screen has been opened, so onResume does not open it again.
     */
    private var mIsTimeoutHandled = false

    /**
     * Set after an answer is submitted or a timeout is shown; it keeps onResume from resuming the
     * clock sound.
     */
    private var mIsQuizDone = false

    /**
     * Counts timed-out request retries; onNext and onRetry do not reset it.
     */
    private var mRequestRetryCount = 0

    private val MSG_PROGRESS = 256

    /**
     * With INTERVAL 100 ms the timer runs 15000 / 100 = 150 ticks from a full bar to zero.
     */
    private val TOTAL_TIME: Long = 15000

    private val INTERVAL: Long = 100

    /**
     * Delay before handleCountEnd after the countdown animation starts playing.
     */
    private val COUNT_DOWN_TIME: Long = 3300

    private val RETRY_COUNT: Int = 5
    /**
     * Remaining answer time in ms, decreased by the Handler and sent to the server with the
     * answer.
     */
    private var mLeftTime: Long = TOTAL_TIME

    /**
     * The four answer widgets in a, b, c, d order, assigned in onCreate.
     */
    private var mQuizChoices: List<QuizChoiceWidget> = emptyList()

    /**
     * True on the first attempt and false after onRetry. inspectAnswer receives its negation, and
     * QuizResultActivity receives the value itself.
     */
    private var mCanRetry: Boolean = true

    override fun showInStatusBar(): Boolean {
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aq)

        mTitleBar.setBackVisible(View.GONE)

        mTitleBar.setTitle(getString(R.string.ed))


        mQuestionListItem =
            intent.getSerializableExtra(KEY_QUESTION_LIST_ITEM) as QuizPackageDetailBean?

        if (null == mQuestionListItem) {
            finish()
            return
        }

        mIsGuideQuestion = GamePrefs.isInQuiz()

        mProgressBar.setProgress(1.0)

        mQuizChoices = listOf(mAnswerA, mAnswerB, mAnswerC, mAnswerD)

        mQuizChoices.forEach {
            it.setOnClickListener(this)
        }

        // Defaults to 0 when the caller passed no index.
        mQuestionIndex = intent.getIntExtra(KEY_INDEX, 0)

        // When offline, init is deferred. The error view's button hides the view and runs init
        // only once warnIfOffline returns false.
        if (NetworkUtils.isNetworkAvailable(applicationContext)) {
            init()
        } else {
            mNetErrorView.visibility = View.VISIBLE
            // A false result from warnIfOffline is what lets init run. checkAnswer uses the same
            // convention.
            network_error_button.setOnClickListener {
                if (!AppUtils.warnIfOffline(applicationContext)) {
                    mNetErrorView.visibility = View.GONE
                    init()
                }
            }
        }

        AdSlot.getInstance(this, AdConstants.SLOT_ID_1).preloadAd()
        AdSlot.getInstance(this, AdConstants.SLOT_ID_2).preloadAd()
        AdSlot.getInstance(this, AdConstants.SLOT_ID_3).preloadAd()
        AdSlot.getInstance(this, AdConstants.SLOT_ID_INTERSTITIAL).preloadAd()

        // Cleared so that later quiz screens are not treated as guide questions.
        GamePrefs.setInQuiz(false)

        EventBus.getDefault().post(EventMessage(29))
    }

    /**
     * Starts the question request and the countdown at the same time; the guide path marks the
     * request as finished at once because the quiz is built locally.
     */
    private fun init() {
        mCountDownLayout.visibility = View.VISIBLE

        // An empty listener makes the overlay clickable, so taps land on it and not on the answer
        // widgets underneath.
        mCountDownLayout.setOnClickListener { }

        if (mIsGuideQuestion) {
            mIsRequestFinished = true
            mQuestion = AppUtils.createMockQuiz()
        } else {
            requestQuestion()
        }

        mShowCountDown = intent.getBooleanExtra(KEY_SHOW_COUNT_DOWN, true)

        // The animation needs the flag and API level 21 or higher. Otherwise handleCountEnd runs
        // at once, and the loading view shows until the response arrives.
        if (mShowCountDown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCountDownGroup.visibility = View.VISIBLE
            mCountDownView.setImageAssetsFolder("ticktock")
            mCountDownView.setAnimation("mw_qcd.json")
            mCountDownView.playAnimation()
            mHandler.postDelayed({
                handleCountEnd()
            }, COUNT_DOWN_TIME)
        } else {
            handleCountEnd()
        }
    }

    /**
     * Runs when the countdown ends. If the response is already in, it prepares the question or
     * fails. If not, it swaps to the loading view and sets mIsCountDownFinished, so
     * requestQuestion's callback does the same work later.
     */
    private fun handleCountEnd() {
        if (mIsRequestFinished) {
            if (null != mQuestion) {
                if (!mIsGuideQuestion) {
                    // Guide questions post no event with the package's cardIndex.
                    EventBus.getDefault().post(EventMessage(3, mQuestionListItem!!.cardIndex))
                }
                prepare()
            } else {
                // A finished request with no question shows a toast, posts an event and closes the
                // screen.
                ToastUtil.showShortToast(this, R.string.h0)
                EventBus.getDefault().post(EventMessage(1))
                finish()
            }
        } else {
            mCountDownGroup.visibility = View.GONE
            mLoadingGroup.visibility = View.VISIBLE

            mIsCountDownFinished = true
        }
    }

    /**
     * Checks the extras of an OK result in a fixed order: retry first, then next, then the final
     * dialog; anything else reports completion and finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (null != data && data.getBooleanExtra(QuizResultActivity.RESULT_RETRY, false)) {
                onRetry()
                return
            }

            if (null != data && data.getBooleanExtra(QuizResultActivity.RESULT_NEXT, false)) {
                // The result screen supplies the next question index, with 0 as the default.
                mQuestionIndex = if (null != data) data.getIntExtra(QuizResultActivity.RESULT_NEXT_INDEX, 0) else 0
                onNext()
                return
            }

            // The dialog appears only when GameConfig reports the game closed and the result asked
            // for it; the dialog's callback finishes the activity.
            if (!GameConfig.isGameOpen()
                && null != data && data.getBooleanExtra(QuizResultActivity.RESULT_SHOW_DIALOG, false)
            ) {
                QuizFinalPresentDialog(
                    this,
                    mQuestionIndex,
                    mQuestionListItem!!.cardIndex,
                    mQuestionListItem!!.rewardType
                ) {
                    finish()
                }.show()
            } else {
                // The prefs key "quiz" records the first completion, so the event carries true
                // only once per install state.
                var isFirstTime = false
                if (!GamePrefs.isHandledFor("quiz")) {
                    isFirstTime = true
                    GamePrefs.setHandledFor("quiz", true)
                }

                EventBus.getDefault().post(EventMessage(13, isFirstTime))

                finish()
            }
        }
    }

    /**
     * go to the next question
     */
    private fun onNext() {
        // Resets the per-question state for a fresh question with no countdown animation.
        // mQuestion keeps the previous question until the new response replaces it.
        mIsRequestFinished = false
        mIsStarted = false
        mIsCountDownFinished = false
        mIsTimeoutHandled = false
        mIsQuizDone = false
        mLeftTime = TOTAL_TIME
        // The choices stay hidden until updateQuestion shows them for the new question.
        mQuizChoices.forEach {
            it.reset()
            it.visibility = View.GONE
        }

        mQuestionTv.text = ""

        mPicture.visibility = View.GONE

        mCountDownLayout.visibility = View.VISIBLE

        mProgressBar.setProgress(1.0)

        if (null != mTutorialOverlay && mTutorialOverlay!!.isActive()) {
            mTutorialOverlay!!.dismiss(mRootLayout)
        }

        mIsGuideQuestion = false

        mCanRetry = true

        mShowCountDown = false

        // Called while mIsRequestFinished is false, so it only shows the loading view and sets
        // mIsCountDownFinished; the response from the next line then goes straight to prepare.
        handleCountEnd()

        requestQuestion()
    }

    /**
     * get another chance to answer the question
     */
    private fun onRetry() {
        // Replays the same question: both readiness flags are set so start can run at once.
        // mCanRetry becomes false, so a second retry is not offered through the result screen.
        mCanRetry = false
        mIsRequestFinished = true
        mIsStarted = false
        mIsCountDownFinished = true
        mIsTimeoutHandled = false
        mIsQuizDone = false
        mLeftTime = TOTAL_TIME
        // Only resets the widgets; their visibility and the question text stay as they were.
        mQuizChoices.forEach {
            it.reset()
        }

        start()
    }

    /**
     * Back dismisses an active tutorial but leaves the screen only while the network error view is
     * visible; otherwise the press is consumed.
     */
    override fun onBackPressed() {
        if (null != mTutorialOverlay && mTutorialOverlay!!.isActive()) {
            mTutorialOverlay!!.dismiss(mRootLayout)
        }

        if (mNetErrorView.visibility == View.VISIBLE) {
            super.onBackPressed()
        }
    }

    /**
     * Fetches the question for the package's cardIndex and mQuestionIndex; both callbacks do
     * nothing once the activity is finishing.
     */
    private fun requestQuestion() {
        ApiRequest.enqueue(
            ApiRequest.getService().getQuestionData(
                mQuestionListItem!!.cardIndex,
                mQuestionIndex
            ),
            object : ResultCallback<QuizDetailBean> {
                override fun onSuccess(bean: QuizDetailBean?) {
                    if (isFinishing) {
                        return
                    }

                    mIsRequestFinished = true
                    mQuestion = bean

                    // Warms Glide with the picture at the same 250 by 125 dp size that prepare
                    // requests, while the countdown may still be running.
                    if (null != mQuestion && mQuestion!!.hasPicture() && !isFinishing && !isDestroyed()) {
                        GlideApp.with(this@QuizAskActivity)
                            .load(mQuestion!!.picture)
                            .timeout(15000)
                            .preload(DisplayUtils.dpToPx(this@QuizAskActivity, 250f), DisplayUtils.dpToPx(this@QuizAskActivity, 125f))
                    }

                    // If the countdown is still playing, handleCountEnd will pick up mQuestion
                    // when it ends.
                    if (mIsCountDownFinished) {
                        if (null != mQuestion) {
                            if (!mIsGuideQuestion) {
                                EventBus.getDefault().post(EventMessage(3, mQuestionListItem!!.cardIndex))
                            }
                            prepare()
                        } else {
                            ToastUtil.showShortToast(this@QuizAskActivity, R.string.h0)
                            EventBus.getDefault().post(EventMessage(1))
                            finish()
                        }
                    }
                }

                override fun onError(error: Throwable) {
                    if (isFinishing) {
                        return
                    }
                    val hasHandled = AppUtils.handleError(
                        this@QuizAskActivity,
                        error
                    )
                    val isServerError = error is MoneyWinnerException
                    // Only server timeouts are retried. The counter goes up after each new
                    // request, so with RETRY_COUNT 5 there are at most 5 retries, which makes 6
                    // requests in all.
                    if (isServerError && (error as MoneyWinnerException).isTimeout() && mRequestRetryCount < RETRY_COUNT) {
                        requestQuestion()
                        mRequestRetryCount++
                        return
                    }
                    // On the first load mQuestion is still null here, so a countdown ending later
                    // goes down handleCountEnd's failure path.
                    mIsRequestFinished = true

                    if (mIsCountDownFinished) {
                        // A toast appears only if handleError did not already deal with the error;
                        // the event is posted only for MoneyWinnerException.
                        if (!hasHandled) {
                            ToastUtil.showLongToast(this@QuizAskActivity, R.string.h0)
                        }
                        if (isServerError) {
                            EventBus.getDefault().post(EventMessage(1))
                        }
                        finish()
                    }
                }
            })
    }


    /**
     * A question without a picture starts at once. Otherwise the loading view shows while the
     * picture loads, and start runs on either success or failure, so a bad image never blocks the
     * question.
     */
    private fun prepare() {
        if (isFinishing) {
            return
        }

        if(!mQuestion!!.hasPicture() || isFinishing || isDestroyed ){
            start()
            return
        }
        mCountDownGroup.visibility = View.GONE
        mLoadingGroup.visibility = View.VISIBLE

        // The request loads a 0.1-scale thumbnail first and uses the same drawable as placeholder
        // and error image. It is sized to 250 by 125 dp and center-cropped.
        GlideApp.with(this)
            .load(Uri.parse(mQuestion!!.picture))
            .timeout(15000)
            .thumbnail(0.1f)
            .placeholder(R.drawable.ly)
            .error(R.drawable.ly)
            .override(DisplayUtils.dpToPx(this, 250f), DisplayUtils.dpToPx(this, 125f))
            .centerCrop()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    start()
                    // Returning false lets Glide continue and put the error drawable into
                    // mPicture.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    start()
                    // Returning false lets Glide set the drawable on mPicture as usual.
                    return false
                }

            }).into(mPicture)
    }

    /**
     * Hides the countdown layout and removes the animation view, fills in the question, then shows
     * the tutorial. The timer and clock sound start either from the tutorial's callback or
     * directly when no tutorial is shown.
     */
    private fun start(){
        if (mIsStarted) {
            return
        }
        mIsStarted = true
        mCountDownLayout.visibility = View.GONE
        mRootLayout.removeView(mCountDownView)

        updateQuestion()

        mTutorialOverlay = TutorialOverlay()
        // The widget for the correct answer is passed to showGuide; any value other than a to c
        // maps to D.
        val answer = when (mQuestion?.answer) {
            "a" -> mAnswerA
            "b" -> mAnswerB
            "c" -> mAnswerC
            "d" -> mAnswerD
            else -> mAnswerD
        }
        val shown = mTutorialOverlay?.showGuide(mRootLayout, mProgressBar, answer) {
            // Only a true callback starts the timer. The sound is skipped if the activity is no
            // longer resumed, and onResume resumes it later.
            if (it) {
                mHandler.sendEmptyMessage(MSG_PROGRESS)
                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    SoundManager.getInstance().playClockSound()
                }
            }
        } ?: false
        // A null overlay or a false result from showGuide starts the timer and sound immediately.
        if (!shown) {
            mHandler.sendEmptyMessage(MSG_PROGRESS)
            SoundManager.getInstance().playClockSound()
        }

    }
    private fun updateQuestion() {

        val questionListItem = mQuestionListItem
        if (null != questionListItem) {
            mIndexTv.visibility = if (mIsGuideQuestion) View.GONE else View.VISIBLE
            // Shows the position within the package: with startIndex 10, index 12 and total 20,
            // the string receives 3 and 20.
            mIndexTv.text = getString(R.string.eh, mQuestionIndex - questionListItem.startIndex + 1, questionListItem.total)

            mRewardCountTv.visibility = View.VISIBLE

            updateReward(questionListItem)

            QuizEventTracker.trackQuizPageShow()
        }

        val question = mQuestion
        if (null != question) {
            // With a picture the choices shrink through small() to make room.
            if (question.hasPicture()) {
                mPicture.visibility = View.VISIBLE
                mQuizChoices.forEach {
                    it.small()
                }
            }

            mAnswerA.visibility = View.VISIBLE
            mAnswerB.visibility = View.VISIBLE
            mAnswerC.visibility = View.VISIBLE
            mAnswerD.visibility = View.VISIBLE

            mQuestionTv.text = question.title

            val answers = question.optionalAnswers
            // If a lookup yields null, the string template puts the text null into the choice.
            mAnswerA.setAnswerItem("a").setContent("${answers["a"]}")
            mAnswerB.setAnswerItem("b").setContent("${answers["b"]}")
            mAnswerC.setAnswerItem("c").setContent("${answers["c"]}")
            mAnswerD.setAnswerItem("d").setContent("${answers["d"]}")
        }
    }

    /**
     * Each MSG_PROGRESS tick takes 100 ms off, redraws the bar and reward, and reposts itself. At
     * 0 it submits a give-up and shows the timeout. Returning false lets Handler also run its own
     * handleMessage.
     */
    private var mHandler = Handler(Handler.Callback {message ->
        if (message.what == MSG_PROGRESS) {
            mLeftTime -= INTERVAL

            mProgressBar.setProgress(mLeftTime * 1.0 / TOTAL_TIME)

            //update reward amount at the same time
            mQuestionListItem?.let { updateReward(it) }

            if (mLeftTime > 0) {
                message.target.sendEmptyMessageDelayed(MSG_PROGRESS, INTERVAL)
            } else {
                // giveUp runs before timeout, so the widgets are disabled even when the result
                // screen is deferred to onResume.
                giveUp()
                timeout()
            }
        }
        false
    })

    /**
     * The reward shrinks with the timer. The per-question share is rewardNum / total, scaled by
     * the bar's progress: a share of 2 at progress 0.5 shows "$1.00" for reward type 2 and 1 for
     * the other type, which truncates to an integer.
     */
    private fun updateReward(questionListItem: QuizPackageDetailBean) {
        val eachRewardCount = (questionListItem.rewardNum / questionListItem.total).toFloat()
        val progress = mProgressBar.progress
        val format = DecimalFormat("0.00")
        if (questionListItem.rewardType == 2) {
            mRewardIcon.setImageResource(R.drawable.lo)
            mRewardCountTv.text = "$" + format.format(eachRewardCount * progress)
        } else {
            mRewardIcon.setImageResource(R.drawable.lq)
            mRewardCountTv.text = "${(eachRewardCount * progress).toInt()}"
        }

    }

    /**
     * When in the background, nothing happens here, but mIsTimeoutHandled stays false so onResume
     * calls this again.
     */
    private fun timeout() {
        if (mIsForeground) {
            mIsTimeoutHandled = true
            mIsQuizDone = true
            QuizResultActivity.start(
                this, mQuestionIndex, QuizResultActivity.ANSWER_TIMEOUT, 0f,
                mQuestionListItem, mIsGuideQuestion, mCanRetry
            )
        }
    }

    /**
     * Reports a timeout: the time is -1, the regular path sends an empty answer, and the guide
     * path sends false. No callback is given, so the response is ignored.
     */
    private fun giveUp() {
        mQuizChoices.forEach {
            it.isEnabled = false
        }
        val call = if (mIsGuideQuestion) {
            ApiRequest.getService().submitFirstAnswer(
                mQuestionListItem!!.rewardType,
                -1,
                false
            )
        } else {
            ApiRequest.getService().inspectAnswer(
                mQuestionListItem!!.cardIndex,
                mQuestionIndex,
                mQuestion!!.questionId,
                mQuestion!!.signature,
                "",
                -1,
                !mCanRetry
            )
        }
        ApiRequest.enqueue(call, null)
    }
    /**
     * When warnIfOffline returns true, it returns before anything changes: the choices stay
     * enabled and the timer keeps running.
     */
    private fun checkAnswer(choice: QuizChoiceWidget) {
        if(AppUtils.warnIfOffline(applicationContext)){
            return
        }
        mQuizChoices.forEach {
            it.isEnabled = false
        }

        choice.press()

        // stop handling time
        mHandler.removeCallbacksAndMessages(null)
        // pause sound when user presses
        SoundManager.getInstance().pause()


        mIsQuizDone = true
        // A guide answer's correctness is decided locally against the mock answer. Both paths send
        // at least 1 ms, so a remaining time of 0 is sent as 1.
        val call = if (mIsGuideQuestion) {
            ApiRequest.getService().submitFirstAnswer(
                mQuestionListItem!!.rewardType,
                Math.max(mLeftTime, 1),
                TextUtils.equals(mQuestion!!.answer, choice.getAnswerItem())
            )
        } else {
            ApiRequest.getService().inspectAnswer(
                mQuestionListItem!!.cardIndex,
                mQuestionIndex,
                mQuestion!!.questionId,
                mQuestion!!.signature,
                choice.getAnswerItem(),
                Math.max(mLeftTime, 1),
                !mCanRetry
            )
        }
        ApiRequest.enqueue(call, object : ResultCallback<FloatRewardBean> {
            override fun onSuccess(floatRewardBean: FloatRewardBean?) {
                // The server's reward decides correctness: a positive rewardNums means correct.
                // Balances are overwritten from the response, and the reward is queued as coins
                // for type 1, otherwise as cash.
                if (floatRewardBean != null && floatRewardBean.rewardNums > 0) {
                    GameState.getInstance().cashBalance = floatRewardBean.dollar
                    GameState.getInstance().coinBalance = floatRewardBean.gold
                    if (mQuestionListItem?.rewardType == 1) {
                        GameState.getInstance().addPendingCoins(floatRewardBean.rewardNums.toInt())
                    } else {
                        GameState.getInstance().addPendingCash(floatRewardBean.rewardNums)
                    }
                    choice.judge(true)
                    // The one-second delay keeps the judged choice visible before the result
                    // screen opens.
                    mHandler.postDelayed({
                        QuizResultActivity.start(
                            this@QuizAskActivity,
                            mQuestionIndex,
                            QuizResultActivity.ANSWER_CORRECT,
                            floatRewardBean.rewardNums.toFloat(),
                            mQuestionListItem,
                            mIsGuideQuestion,
                            mCanRetry
                        )
                    }, 1000L)
                } else {
                    choice.judge(false)
                    mHandler.postDelayed({
                        QuizResultActivity.start(
                            this@QuizAskActivity,
                            mQuestionIndex,
                            QuizResultActivity.ANSWER_WRONG,
                            0f,
                            mQuestionListItem,
                            mIsGuideQuestion,
                            mCanRetry
                        )
                    }, 1000L)
                }
            }

            // A failed submission closes the screen, with a toast only if handleError did not
            // handle the error.
            override fun onError(error: Throwable) {
                if (!AppUtils.handleError(
                        this@QuizAskActivity,
                        error
                    )
                )
                {
                    ToastUtil.showShortToast(this@QuizAskActivity, R.string.h0)
                }
                finish()
            }
        })
    }
    /**
     * Base-class hook: it removes all pending timer ticks and delayed result launches, then
     * releases the sound.
     */
    override fun releaseAction() {
        mHandler.removeCallbacksAndMessages(null)

        SoundManager.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
        AdSlot.getInstance(this, AdConstants.SLOT_ID_REWARD_B).showBanner(this, findViewById(R.id.mBannerContainer))
        mIsForeground = true

        // Shows a timeout that expired while paused. Otherwise the clock sound resumes only
        // mid-question, after at least one tick.
        if (mLeftTime <= 0 && !mIsTimeoutHandled) {
            timeout()
        } else if (!mIsQuizDone && mLeftTime < TOTAL_TIME) {
            SoundManager.getInstance().resume()
        }
    }

    override fun onPause() {
        super.onPause()

        mIsForeground = false

        SoundManager.getInstance().pause()
    }

    /**
     * Only the four answer widgets lead to checkAnswer.
     */
    override fun onClick(v: View?) {
        if (v == mAnswerA
            || v == mAnswerB
            || v == mAnswerC
            || v == mAnswerD
        ) {
            checkAnswer(v as QuizChoiceWidget)
        }
    }

    companion object {
        const val KEY_INDEX = "mw_k_index"
        const val KEY_QUESTION_LIST_ITEM = "mw_k_question_list_item"
        const val KEY_SHOW_COUNT_DOWN = "mw_k_show_count_down"

        @JvmStatic
        fun start(context: Context?, index: Int, questionListItem: QuizPackageDetailBean?, showCountDown: Boolean) {
            if (null != context) {
                val intent = Intent(context, QuizAskActivity::class.java)
                intent.putExtra(KEY_INDEX, index)
                intent.putExtra(KEY_QUESTION_LIST_ITEM, questionListItem)
                intent.putExtra(KEY_SHOW_COUNT_DOWN, showCountDown)
                context.startActivity(intent)
            }
        }
    }

}
