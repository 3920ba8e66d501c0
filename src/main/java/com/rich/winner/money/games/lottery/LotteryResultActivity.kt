/*
 * Shows the outcome of one lottery record passed in through the intent: the player's six chosen
 * numbers and, once the prize is settled, the six drawn numbers and any prize amount. A record
 * with a positive lotteryAmount shows the draw at once, and its button claims through
 * getReward(true). Otherwise getReward(false) is requested immediately and the button claims
 * through getMore. Each button claim first needs a network check and a verified rewarded ad on
 * SLOT_ID_6. Both request methods read mLottoRecordBean with !!, so they rely on onCreate having
 * passed its null check, and both copy returned balances into GameState.
 */
package com.rich.winner.money.games.lottery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import com.mw.borntobe.rich.R
import com.rich.winner.money.ad.AdCallback
import com.rich.winner.money.ad.AdConstants
import com.rich.winner.money.ad.AdLogger
import com.rich.winner.money.ad.AdSetup
import com.rich.winner.money.ad.AdSlot
import com.rich.winner.money.dialog.PopupDialog
import com.rich.winner.money.games.BaseLoadingActivity
import com.rich.winner.money.games.account.GameState
import com.rich.winner.money.net.ApiRequest
import com.rich.winner.money.net.ApiResponse
import com.rich.winner.money.net.ResultCallback
import com.rich.winner.money.net.ResultUtil
import com.rich.winner.money.http.bean.FloatRewardBean
import com.rich.winner.money.http.bean.LottoRecordBean
import com.rich.winner.money.http.bean.RewardBean
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.util.AppUtils
import com.rich.winner.money.util.SoundManager
import com.rich.winner.money.util.ToastUtil
import com.rich.winner.money.widget.LotteryBallView
import kotlinx.android.synthetic.main.an.*

/**
 * 摇奖结果页
 */
class LotteryResultActivity : BaseLoadingActivity() {

    // Set once in onCreate from the KEY_LOTTO extra; refreshUI and both request methods read it,
    // and nothing here reassigns it afterwards.
    private var mLottoRecordBean: LottoRecordBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.an)
        mTitleBar.setTitle(getString(R.string.dn))
        // The extra is written by start; a missing or null bean finishes the activity before any
        // view is filled or any request is sent.
        mLottoRecordBean = intent.getSerializableExtra(KEY_LOTTO) as LottoRecordBean?
        if (mLottoRecordBean == null) {
            finish()
            return
        }
        // Weight 1 on each Space spreads the spare row width evenly between the balls.
        val linearLayoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        // The chosen numbers arrive as one comma-separated string, and only exactly six parts draw
        // anything: "3,7,12,19,25,31" gives six balls with five spacers, while five or seven parts
        // leave the row empty. Each part is turned into a number with toInt.
        val candidateList = mLottoRecordBean?.numbersSelected?.split(",")
        if (null != candidateList && candidateList.size == 6) {
            val candidateListSize = candidateList.size
            candidateList.forEachIndexed { index, candidate ->
                mLottoChoiceParent.addView(LotteryBallView(this).apply {
                    setNumber(candidate.toInt())
                    // Only the last ball, index 5, is marked selected.
                    setSelect(index == candidateListSize - 1)
                })
                if (index < candidateList.size - 1) {
                    mLottoChoiceParent.addView(Space(this), linearLayoutParam)
                }
            }
        }

        // Elvis binds tighter than the comparison, so a null record or amount counts as 0 and
        // gives false; the value is captured here and later decides which claim the button makes.
        val hasCoin = mLottoRecordBean?.lotteryAmount?:0 > 0

        // 是否有挂币
        if (hasCoin) {
            mGetCoinBtn.text = getString(R.string.ds)
            // The prize amount is already known, so the drawn numbers and amount are shown
            // straight away.
            refreshUI()
        } else {
            mGetCoinBtn.text = getString(R.string.dr)
            // With no amount, the claim is made silently; refreshUI runs only after it succeeds.
            getReward(false)
        }

        mGetCoinBtn.setOnClickListener {
            LotteryReporter.reportWithdrawnClick()
            // 检查网络
            if (AppUtils.warnIfOffline(applicationContext)) {
                LotteryReporter.reportWithdrawnFail("mw_no_net")
                AdLogger.logRewardNoNet(AdConstants.SLOT_ID_6)
                return@setOnClickListener
            }

            // 看激励广告
            AdSlot.getInstance(this, AdConstants.SLOT_ID_6)
                .loadAndShowAd(object : AdCallback {
                    override fun onClosed(verified: Boolean) {
                        // Only a verified close grants anything; an unverified close shows a toast
                        // and reports a failure instead.
                        if (verified) {
                            if (hasCoin) {
                                getReward(true)
                            } else {
                                getMore()
                            }
                        } else {
                            ToastUtil.showShortToast(
                                this@LotteryResultActivity,
                                R.string.b0
                            )
                            LotteryReporter.reportWithdrawnFail("mw_ad_verify_fail")
                        }
                    }

                    override fun onFailed() {
                        LotteryReporter.reportWithdrawnFail("mw_ad_load_fail")
                    }

                    override fun onShown() {
                        // On show, this callback object is handed to AdSetup.
                        AdSetup.setAdCallback(this)
                    }
                })

        }
        LotteryReporter.reportWithdrawnShow()

        // The result is marked as seen, and an ad is preloaded so that a later click has one
        // ready.
        GamePrefs.setLottoResultSeen(true)
        AdSlot.getInstance(this, AdConstants.SLOT_ID_6)
            .preloadAd()

        // 开奖音效
        SoundManager.getInstance().playPrizeSound()
    }

    /**
     * 再赚赏币
     */
    fun getMore() {
        // The loading dialog is shown before the request and hidden in both onSuccess and onError.
        showLoadingDialog()
        // The constants 2 and 9 are passed as they stand, together with the record's period and
        // groupNo.
        ApiRequest.enqueue(
            ApiRequest.getService().claimWatchReward(
                2,
                9,
                mLottoRecordBean!!.period, mLottoRecordBean!!.groupNo
            ),
            object : ResultCallback<FloatRewardBean> {
                override fun onSuccess(model: FloatRewardBean?) {
                    hideLoadingDialog()

                    LotteryReporter.reportWithdrawnSuccess()

                    // The button is disabled and hidden on every success, even when model is null,
                    // so this screen cannot claim twice.
                    mGetCoinBtn.isEnabled = false
                    mGetCoinBtn.visibility = View.INVISIBLE

                    if (null != model) {
                        // 更新余额
                        GameState.getInstance().cashBalance = model.dollar
                        // Both the stored balances and the shown values are set from the same
                        // response.
                        GameState.getInstance().coinBalance = model.gold
                        GameState.getInstance().setShownCash(model.dollar)
                        GameState.getInstance().setShownCoins(model.gold)

                        // 弹出提示
                        PopupDialog.PopupDialogBuilder(this@LotteryResultActivity).apply {
                            setCloseButtonVisible(true)
                            setImageResId(R.drawable.jz)
                            setTitle(
                                this@LotteryResultActivity.getString(
                                    R.string.e1,
                                    model.rewardNums.toInt().toString()
                                )
                            )
                            setConfirmTextRes(R.string.bx)
                            setConfirmListener { popupDialog: PopupDialog -> popupDialog.dismiss() }
                        }.create().showAnimated()
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoadingDialog()
                    if (!AppUtils.handleError(this@LotteryResultActivity, e)) {
                        ToastUtil.showLongToast(this@LotteryResultActivity, R.string.h0)
                    }
                }

                override fun onResult(response: ApiResponse<FloatRewardBean>) {
                    ResultUtil.dispatchResult(this, response)
                }
            })
    }

    /**
     * 领取大奖
     *
     * @param showDialog 是否弹出提示
     */
    fun getReward(showDialog: Boolean) {
        showLoadingDialog()
        ApiRequest.enqueue(
            ApiRequest.getService().getSurpriseReward(
                mLottoRecordBean!!.period,
                mLottoRecordBean!!.groupNo
            ), object : ResultCallback<RewardBean> {
                override fun onSuccess(model: RewardBean?) {
                    hideLoadingDialog()

                    // The repository resets lotteries of this record's type on every success,
                    // whichever branch follows.
                    LotteryRepository.getInstance().resetLotteriesOfType(mLottoRecordBean)
                    LotteryReporter.reportWithdrawnSuccess()

                    // True comes from the button path, where the prize was already shown, so the
                    // button is hidden and a popup confirms the claim. False comes from onCreate,
                    // where refreshUI now reveals the draw.
                    if (showDialog) {
                        mGetCoinBtn.isEnabled = false
                        mGetCoinBtn.visibility = View.INVISIBLE

                        val coinNum = mLottoRecordBean?.lotteryAmount?.toString()

                        // A lotteryType of 2 picks R.string.e0 and any other type picks
                        // R.string.e1; both are formatted with the amount text, so an amount of
                        // 500 becomes "500".
                        val coinStr = if (null != mLottoRecordBean
                            && mLottoRecordBean?.lotteryType
                            == 2
                        ) {
                            getString(R.string.e0, coinNum)
                        } else {
                            getString(R.string.e1, coinNum)
                        }

                        PopupDialog.PopupDialogBuilder(this@LotteryResultActivity).apply {
                            setCloseButtonVisible(true)
                            setImageResId(R.drawable.jz)
                            setTitle(coinStr)
                            setConfirmTextRes(R.string.bx)
                            setConfirmListener { dialog -> dialog.dismiss() }
                        }.create().showAnimated()
                    } else {
                        refreshUI()
                    }

                    model?.let {
                        // 更新余额
                        GameState.getInstance().cashBalance = it.dollar
                        GameState.getInstance().coinBalance = it.gold
                        GameState.getInstance().setShownCash(it.dollar)
                        GameState.getInstance().setShownCoins(it.gold)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoadingDialog()

                    if (!AppUtils.handleError(this@LotteryResultActivity, e)) {
                        ToastUtil.showLongToast(this@LotteryResultActivity, R.string.h0)
                    }

                    // This error path reports a failure reason; the onError in getMore reports
                    // none.
                    LotteryReporter.reportWithdrawnFail("mw_resp_error")
                }

                override fun onResult(response: ApiResponse<RewardBean>) {
                    ResultUtil.dispatchResult(this, response)
                }
            })
    }

    /**
     * 刷新UI
     */
    private fun refreshUI() {
        // 展示中奖号码
        val linearLayoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        // The drawn numbers follow the same six-part rule as the chosen numbers. In the shown code
        // this runs once per screen, either from onCreate or after a silent claim.
        val resultList = mLottoRecordBean?.lottery?.split(",")
        if (null != resultList && resultList.size == 6) {
            val resultListSize = resultList.size
            resultList.forEachIndexed { index, result ->
                mLottoResultParent.addView(LotteryBallView(this@LotteryResultActivity).apply {
                    alpha = 0f
                    // The fade-in is staggered by 500 ms per index: ball 0 starts at once, and
                    // ball 5 starts at 2500 ms and is fully visible at 3000 ms.
                    animate().setDuration(500)
                        .alpha(1f)
                        .setStartDelay(500 * index.toLong())
                        .start()

                    setNumber(result.toInt())
                    setSelect(index == resultListSize - 1)
                })
                if (index < resultList.size - 1) {
                    mLottoResultParent.addView(Space(this@LotteryResultActivity), linearLayoutParam)
                }
            }
        }

        // check 是否有挂币
        if ((mLottoRecordBean?.lotteryAmount?:0) > 0) {
            mCoinTipTv.visibility = View.VISIBLE
            mCoinTv.visibility = View.VISIBLE
            if (null != mLottoRecordBean && mLottoRecordBean?.lotteryType == 2) {
                mCoinTv.text = getString(R.string.bs, mLottoRecordBean?.lotteryAmount.toString())
            } else {
                mCoinTv.text = mLottoRecordBean?.lotteryAmount.toString()
            }
        } else {
            mCoinTipTv.visibility = View.GONE
            mCoinTv.visibility = View.GONE
        }
    }

    override fun releaseAction() {

    }

    override fun showInStatusBar() = true

    companion object {
        private const val KEY_LOTTO = "mw_k_lotto"

        @JvmStatic
        fun start(context: Context?, bean: LottoRecordBean?) {
            context?.run {
                val intent = Intent(context, LotteryResultActivity::class.java).apply {
                    putExtra(KEY_LOTTO, bean)
                }
                startActivity(intent)
            }
        }
    }
}
