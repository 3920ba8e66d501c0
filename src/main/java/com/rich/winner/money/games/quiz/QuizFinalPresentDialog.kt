/*
 * Shows the reward dialog for one quiz card and runs the paid claim flow behind its coin button.
 * At construction it reads the stored reward scale for the card and shows it with a cash or coin
 * icon. It then removes that stored value. The coin button checks the network and plays a rewarded
 * ad in slot 11. After a completed ad it requests the reward from the server and updates GameState
 * balances. It then shows a confirmation popup, and dismissing that popup closes this dialog and
 * posts event 13. The cb passed in runs whenever this dialog is dismissed, whatever the cause.
 */
package com.rich.winner.money.games.quiz

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import com.mw.borntobe.rich.R
import com.rich.winner.commonlibs.dimen.DisplayUtils
import com.rich.winner.money.ad.AdCallback
import com.rich.winner.money.ad.AdConstants
import com.rich.winner.money.ad.AdLogger
import com.rich.winner.money.ad.AdSlot
import com.rich.winner.money.dialog.PopupDialog
import com.rich.winner.money.event.EventMessage
import com.rich.winner.money.games.BaseLoadingActivity
import com.rich.winner.money.games.account.GameState
import com.rich.winner.money.net.ApiRequest
import com.rich.winner.money.net.ResultCallback
import com.rich.winner.money.http.bean.FloatRewardBean
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.util.AppUtils
import com.rich.winner.money.util.ToastUtil
import kotlinx.android.synthetic.main.ce.*
import org.greenrobot.eventbus.EventBus

class QuizFinalPresentDialog(val mActivity: BaseLoadingActivity,
                             val mQuestionIndex: Int,
                             val mCardIndex: Int,
                             private val mRewardType: Int,
                             cb: (() -> Unit)?) : Dialog(mActivity, R.style.ra) {
    /**
     * setContentView must run before any synthetic view property is touched, or those lookups find
     * no views.
     */
    init {
        setContentView(R.layout.ce)
        mCloseBtn.setOnClickListener { dismiss() }
        // Passing dismiss as the callback means the dialog closes only after the confirmation
        // popup is dismissed; when offline, on ad failure, on an unfinished ad or on a server
        // error it stays open.
        mCoinBtn.setOnClickListener { onClick { dismiss() } }
        setOnDismissListener(DismissListener(cb))

        mAnswerLottiView.setImageAssetsFolder("quiz")
        mAnswerLottiView.setAnimation("mw_qd.json")

        // A value of zero or below shows only the no-reward tip. For example, 1.5 shows as "1.5"
        // when the reward type is 2 but as "1" otherwise, because toInt truncates.
        val rewardValue = GamePrefs.getRewardScale(mCardIndex)
        if (rewardValue <= 0) {
            mTipTv.text = context.resources.getString(R.string.ef)
        } else {
            mTipTv.text = context.resources.getString(R.string.eg)
            mRewardTv.visibility = View.VISIBLE
            // setCompoundDrawables draws nothing without bounds, so each icon is given an explicit
            // 35dp square.
            val size = DisplayUtils.dpToPx(context, 35f)
            val rect = Rect(0, 0, size, size)
            if (mRewardType == 2) {
                mRewardTv.text = rewardValue.toString()
                val cashDrawable = context.resources.getDrawable(R.drawable.lo)
                cashDrawable.bounds = rect
                mRewardTv.setCompoundDrawables(cashDrawable, null, null, null)
            } else {
                mRewardTv.text = rewardValue.toInt().toString()
                val coinDrawable = context.resources.getDrawable(R.drawable.lq)
                coinDrawable.bounds = rect
                mRewardTv.setCompoundDrawables(coinDrawable, null, null, null)
            }
        }

        // This runs during construction, before show and whether or not the reward is ever
        // claimed.
        GamePrefs.removeRewardScale(mCardIndex)
    }

    /**
     * The ad is preloaded only after a successful super.show, so it can be ready when the coin
     * button is tapped. Any exception here skips both the preload and the tracking and is
     * swallowed.
     */
    override fun show() {
        try {
            super.show()
            AdSlot.getInstance(mActivity, AdConstants.SLOT_ID_11).preloadAd()
            QuizEventTracker.trackGroupShow()
        } catch (e: Exception) {
        }

    }

    /**
     * function is invoked only from the confirmation popup's dismiss listener, so every earlier
     * failure path returns without calling it.
     */
    private fun onClick(function: (() -> Unit)?) {
        QuizEventTracker.trackGroupClick()
        // true when there is no network connection
        if (AppUtils.warnIfOffline(mActivity.applicationContext)) {
            QuizEventTracker.trackGroupFail("mw_no_net")
            AdLogger.logRewardNoNet(AdConstants.SLOT_ID_11)
            return
        }

        // onClosed distinguishes a watched-through ad (isFinished true), which leads to the server
        // claim, from one closed early, which only shows a toast.
        AdSlot.getInstance(mActivity, AdConstants.SLOT_ID_11).loadAndShowAd(object : AdCallback {
            override fun onClosed(isFinished: Boolean) {
                if (!isFinished) {
                    ToastUtil.showShortToast(mActivity, R.string.b0)
                    QuizEventTracker.trackGroupFail("mw_ad_verify_fail")
                } else {
                    mActivity.showLoadingDialog()
                    // The loading dialog shown just before this call is hidden in both onSuccess
                    // and onError.
                    ApiRequest.enqueue(ApiRequest.getService().requestReward(8, 16, mQuestionIndex, mCardIndex), object : ResultCallback<FloatRewardBean> {
                        override fun onSuccess(result: FloatRewardBean?) {
                            mActivity.hideLoadingDialog()
                            // A null result hides the loader but shows no popup and records no
                            // success, so this dialog stays open.
                            result?.apply {
                                GameState.getInstance().setCashBalance(dollar)
                                GameState.getInstance().coinBalance = gold
                                // rewardNums is truncated to an Int both for the pending coins and
                                // for the popup title.
                                GameState.getInstance().addPendingCoins(rewardNums.toInt())

                                QuizEventTracker.trackGroupSuccess()
                                val builder = PopupDialog.PopupDialogBuilder(mActivity)
                                builder.setCloseButtonVisible(true)
                                builder.setImageResId(R.drawable.jz)
                                builder.setTitle(mActivity.getString(R.string.e1, rewardNums.toInt().toString()))
                                builder.setConfirmTextRes(R.string.bx)
                                builder.setConfirmListener(CloseDialogAction)
                                // The popup's dismissal drives the rest: first this dialog closes
                                // via function, then the first-completion check and the event
                                // follow.
                                builder.setOnDismissListener {
                                    function?.invoke()
                                    // isFirstTime is true only on the first time the quiz flag is
                                    // set, so receivers of event 13 can tell the first completion
                                    // apart.
                                    var isFirstTime = false
                                    if (!GamePrefs.isHandledFor("quiz")) {
                                        GamePrefs.setHandledFor("quiz", true)
                                        isFirstTime = true
                                    }
                                    // For example, on the first claim the flag is unset, so the
                                    // event carries true; every later claim posts false.
                                    EventBus.getDefault().post(EventMessage(13, isFirstTime))
                                    GamePrefs.setHandledFor("quiz", true)
                                }
                                builder.create().showAnimated()
                            }

                        }

                        override fun onError(e: Throwable) {
                            mActivity.hideLoadingDialog()
                            // handleError reports whether it already dealt with the error; only
                            // when it did not is the generic toast shown.
                            val handled = AppUtils.handleError(mActivity, e)
                            if (!handled) {
                                ToastUtil.showShortToast(mActivity, R.string.h0)
                            }
                            QuizEventTracker.trackGroupFail("mw_resp_error")
                        }
                    })
                }
            }

            override fun onFailed() {
                QuizEventTracker.trackGroupFail("load_ad_fail")
            }
        })
    }
}
