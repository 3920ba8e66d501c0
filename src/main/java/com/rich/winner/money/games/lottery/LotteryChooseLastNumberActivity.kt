/*
 * Lets the player pick one final number from 1 to 25 to finish a lottery ticket whose other
 * numbers arrive in the start intent, then buys that ticket. onCreate shows the passed numbers in
 * the five ball views and sets up a 7-column grid. The grid and the large ball view share one
 * selection, which goes through the adapter, and updateBtn relabels the continue button after
 * every change. Continue either picks a random number when none is chosen or calls buyLotto.
 * BuyLottoCallback then updates balances, saves the numbers on the record, opens the result screen
 * and closes this one.
 */
package com.rich.winner.money.games.lottery

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rich.winner.commonlibs.dimen.DisplayUtils
import com.rich.winner.money.R
import com.rich.winner.money.event.LottoPurchasedEvent
import com.rich.winner.money.games.account.GameState
import com.rich.winner.money.games.BaseLoadingActivity
import com.rich.winner.money.net.ApiRequest
import com.rich.winner.money.net.ResultCallback
import com.rich.winner.money.http.bean.LottoRecordBean
import com.rich.winner.money.http.bean.RewardBean
import com.rich.winner.money.prefs.GameConfig
import com.rich.winner.money.util.AppUtils
import com.rich.winner.money.util.ToastUtil
import com.rich.winner.money.widget.LotteryBallView
import com.rich.winner.money.widget.MWBorderStyleWidget
import com.rich.winner.money.widget.RecyclerItemTouchToClickListener
import com.rich.winner.money.widget.WMTopBar
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToInt

class LotteryChooseLastNumberActivity : BaseLoadingActivity(), View.OnClickListener {
    /**
     * Grid items map to numbers by position: position 0 is 1 and position 24 is 25.
     */
    private val mData: IntRange = IntRange(1, 25)

    private lateinit var mAdapter: LotteryAdapter
    private var mLottoBean: LottoRecordBean? = null
    private var mSelectArray: IntArray = intArrayOf()

    private var mSelectedNumberViews: List<LotteryBallView> = emptyList()
    private var mIsNormalSelect: Boolean = true

    override fun showInStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mw.borntobe.rich.R.layout.am)
        findViewById<WMTopBar>(R.id.mTitleBar).setTitle(getString(com.mw.borntobe.rich.R.string.dp))
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            val screenWidth: Int = resources.displayMetrics.widthPixels
            val itemWidth: Float = resources.getDimension(com.mw.borntobe.rich.R.dimen.cf)

            // Spacing that spreads the 7 columns evenly over the screen width
            val offset: Float = (screenWidth - DisplayUtils.dpToPx(
                (this@LotteryChooseLastNumberActivity),
                40f
            ) - itemWidth * 7) / 7 / 2

            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView,
            ) {
                outRect.bottom = (offset * 2).roundToInt()
                outRect.left = offset.roundToInt()
                outRect.right = offset.roundToInt()
            }
        })
        // mAdapter is assigned further down, but still before any touch can be delivered, so the
        // lateinit is set by the time this handler runs.
        findViewById<RecyclerView>(R.id.mRecyclerView).addOnItemTouchListener(
            RecyclerItemTouchToClickListener(
                (this@LotteryChooseLastNumberActivity),
                findViewById<RecyclerView>(R.id.mRecyclerView)
            ) { _: View?, position: Int ->
                val number = mData.elementAtOrElse(position) { 0 }
                // The selected flag from the adapter decides whether the large ball shows the
                // tapped number and its position or is cleared.
                mAdapter.singleSelect(position) { selected: Boolean ->
                    if (selected) {
                        findViewById<LotteryBallView>(R.id.mLottoNumberView).number = number
                        findViewById<LotteryBallView>(R.id.mLottoNumberView).position =
                            position
                        findViewById<LotteryBallView>(R.id.mLottoNumberView).isSelect = true
                    } else {
                        findViewById<LotteryBallView>(R.id.mLottoNumberView).deselect()
                    }
                    mIsNormalSelect = true
                    updateBtn()
                }
            })
        mAdapter = LotteryAdapter(mData, true)
        // Caps the grid selection at one number, the last one for the ticket.
        mAdapter.setLimit(1)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        findViewById<LotteryBallView>(R.id.mLottoNumberView).setOnClickListener(this)
        findViewById<MWBorderStyleWidget>(R.id.mContinueBtn).setOnClickListener(this)
        mLottoBean =
            getIntent().getSerializableExtra(KEY_LOTTO_RECORD) as LottoRecordBean?
        val intArrayExtra = getIntent().getIntArrayExtra(KEY_NUMBERS)
        // A missing extra becomes an empty array, so no ball views are filled and buyLotto sends
        // only the grid choice.
        mSelectArray = if (intArrayExtra != null) intArrayExtra else intArrayOf()
        mSelectedNumberViews = listOf(
            findViewById<LotteryBallView>(R.id.mLottoNumberView1),
            findViewById<LotteryBallView>(R.id.mLottoNumberView2),
            findViewById<LotteryBallView>(R.id.mLottoNumberView3),
            findViewById<LotteryBallView>(R.id.mLottoNumberView4),
            findViewById<LotteryBallView>(R.id.mLottoNumberView5)
        )
        // Each passed number fills the ball view at the same index, in the order received, and is
        // shown unselected.
        var i: Int = 0
        while (i < mSelectArray.size) {
            val main = mSelectArray[i]
            val bigView = mSelectedNumberViews[i]
            bigView.number = main
            bigView.isSelect = false
            i++
        }
        // The selected row starts shifted right by half the sum of two dimensions and slides to 0
        // over 500ms. Only after that does the large ball fade in over another 500ms.
        findViewById<LinearLayout>(R.id.mSelectedLayout).translationX =
            (resources.getDimension(com.mw.borntobe.rich.R.dimen.cf) + resources.getDimension(com.mw.borntobe.rich.R.dimen.ce)) / 2
        findViewById<LinearLayout>(R.id.mSelectedLayout).animate().translationX(0f)
            .setDuration(500).withEndAction {
                findViewById<LotteryBallView>(R.id.mLottoNumberView).animate().alpha(1f)
                    .setDuration(500).start()
            }
            .start()
    }

    override fun releaseAction() {
    }


    /**
     * Does nothing when no record was passed, so no loading dialog appears and no request is sent.
     */
    private fun buyLotto() {
        val lotto = mLottoBean
        if (lotto != null) {
            showLoadingDialog()
            // The passed numbers come first, then the grid choice. Example: [12,3,20,7,15] plus 9
            // sends "12,3,20,7,15,9" and the sorted "3,7,9,12,15,20".
            val ids = mSelectArray.plus(mAdapter.getSelectSet().toIntArray())
            val setStr: String = ids.joinToString(",")
            val sortedStr: String = ids.sortedArray().joinToString(",")
            ApiRequest.enqueue(
                ApiRequest.getService().buyLotto(
                    lotto.groupNo,
                    setStr,
                    sortedStr
                ),
                BuyLottoCallback(
                    bean = lotto,
                    numbers = setStr,
                    ids = ids,
                    activity = this
                )
            )
        }
    }

    /**
     * Holds the activity and the request data so the result can be applied after the network call
     * returns.
     */
    private class BuyLottoCallback(
        private val bean: LottoRecordBean,
        private val numbers: String,
        private val ids: IntArray,
        private val activity: LotteryChooseLastNumberActivity,
    ) :
        ResultCallback<RewardBean?> {
        /**
         * A null result skips only the balance update. The dialog is still hidden, the record is
         * still updated, the result screen still opens and the activity still finishes.
         */
        override fun onSuccess(result: RewardBean?) {
            if (result != null) {
                // Both the stored balances and the shown balances are set to the server values.
                GameState.getInstance().setCashBalance(result.dollar)
                GameState.getInstance().setCoinBalance(result.gold)

                GameState.getInstance().setShownCash(result.dollar)
                GameState.getInstance().setShownCoins(result.gold)

            }
            activity.hideLoadingDialog()
            // The stored string keeps the order of selection, not the sorted one.
            bean.numbersSelected = numbers
            LotteryRepository.getInstance().updateLottery(bean)
            LotteryChooseResultActivity.start(activity, ids)
            EventBus.getDefault().post(LottoPurchasedEvent())
            activity.finish()
        }

        /**
         * The activity stays open, so the player can press continue again. A toast shows only when
         * AppUtils.handleError returns false.
         */
        override fun onError(e: Throwable) {
            activity.hideLoadingDialog()
            if (!AppUtils.handleError(activity, e)) {
                ToastUtil.showShortToast(activity, com.mw.borntobe.rich.R.string.h0)
            }
        }
    }

    /**
     * Without a selection the button has no start drawable and shows one label. With a selection
     * it gets a drawable and a label formatted with the current lotto cost.
     */
    private fun updateBtn() {
        if (mAdapter.getSelectSet().isEmpty()) {
            findViewById<MWBorderStyleWidget>(R.id.mContinueBtn).setDrawableStart(null)
            findViewById<MWBorderStyleWidget>(R.id.mContinueBtn).text =
                getString(com.mw.borntobe.rich.R.string.dq)
        } else {
            val price = GameConfig.getLottoCost()
            findViewById<MWBorderStyleWidget>(R.id.mContinueBtn).setDrawableStart(
                ContextCompat.getDrawable(
                    (this@LotteryChooseLastNumberActivity),
                    com.mw.borntobe.rich.R.drawable.js
                )
            )
            findViewById<MWBorderStyleWidget>(R.id.mContinueBtn).text =
                getString(com.mw.borntobe.rich.R.string.bq, price)
        }
    }

    override fun onClick(v: View) {
        // Tapping the large ball hands its stored position back to the adapter's singleSelect and
        // then clears the ball. The check on a positive number skips this when no number has been
        // set.
        if (v == findViewById<LotteryBallView>(R.id.mLottoNumberView)) {
            if (findViewById<LotteryBallView>(R.id.mLottoNumberView).number > 0) {
                mAdapter.singleSelect(
                    findViewById<LotteryBallView>(R.id.mLottoNumberView).position
                ) { _: Boolean ->
                    updateBtn()
                }
                findViewById<LotteryBallView>(R.id.mLottoNumberView).deselect()
            }
        } else if (v == findViewById<MWBorderStyleWidget>(R.id.mContinueBtn)) {
            // With nothing chosen, the first press picks a number instead of buying. Example: 17
            // gives position 16, which is shown and selected, so the next press calls buyLotto.
            if (mAdapter.getSelectSet().isEmpty()) {
                val num = mData.random()
                val pos = mData.indexOf(num)
                findViewById<LotteryBallView>(R.id.mLottoNumberView).number = num
                findViewById<LotteryBallView>(R.id.mLottoNumberView).position = pos
                findViewById<LotteryBallView>(R.id.mLottoNumberView).isSelect = true
                mAdapter.singleSelect(pos) { _: Boolean ->
                    updateBtn()
                }
                mIsNormalSelect = false
            } else {
                buyLotto()
            }
        }
    }

    companion object {
        /**
         * The record key is public, while the numbers key is used only inside this class.
         */
        private const val KEY_NUMBERS: String = "mw_k_numbers"
        const val KEY_LOTTO_RECORD: String = "mw_k_lotto"

        @JvmStatic
        fun start(activity: Activity?, numbers: IntArray?, record: LottoRecordBean?) {
            // With a null activity nothing starts, and the safe call below also skips the
            // transition override.
            if (activity != null) {
                val intent = Intent(activity, LotteryChooseLastNumberActivity::class.java)
                intent.putExtra(KEY_NUMBERS, numbers)
                intent.putExtra(KEY_LOTTO_RECORD, record)
                activity.startActivity(intent)
            }

            // Passing 0 for both animations removes the default activity transition.
            activity?.overridePendingTransition(0, 0)
        }
    }
}
