/*
 * Runs the screen where the player picks five numbers from 1 to 70 on a seven-column grid. The
 * grid adapter holds the selection, while five ball views show the chosen numbers in slot order. A
 * number of 0 on a ball marks an empty slot. Tapping a grid cell fills or clears a ball, and
 * tapping a filled ball clears both the ball and its grid cell. Once the adapter reports five
 * picks, or after a quick random pick, it opens LotteryChooseLastNumberActivity with the five ball
 * numbers and any LottoRecordBean this screen was started with.
 */
package com.rich.winner.money.games.lottery

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rich.winner.commonlibs.dimen.DisplayUtils
import com.rich.winner.money.R
import com.rich.winner.money.event.LottoPurchasedEvent
import com.rich.winner.money.games.MoneyWinnerBaseActivity
import com.rich.winner.money.http.bean.LottoRecordBean
import com.rich.winner.money.widget.LotteryBallView
import com.rich.winner.money.widget.MWBorderStyleWidget
import com.rich.winner.money.widget.RecyclerItemTouchToClickListener
import com.rich.winner.money.widget.WMTopBar
import org.greenrobot.eventbus.Subscribe
import kotlin.math.roundToInt

class LotteryChooseNumberActivity : MoneyWinnerBaseActivity(), View.OnClickListener {

    /**
     * Grid position p holds number p + 1, so indexOf(number) gives number - 1 and
     * elementAt(position) gives position + 1.
     */
    private val mData = (1..70)
    private lateinit var mAdapter : LotteryAdapter
    /**
     * Stays empty until onCreate fills it, so the click handlers depend on onCreate having run
     * first.
     */
    private var mNumberViews: List<LotteryBallView> = listOf()

    /**
     * Closes the picker when a LottoPurchasedEvent is delivered; the event's contents are not
     * read.
     */
    @Subscribe
    fun handleLottoChooseFinished(event: LottoPurchasedEvent?) {
        finish()
    }

    override fun onClick(v: View?) {
        when (v) {
            // Branches match by equality against freshly looked-up views, so each branch fires
            // only for that exact widget.
            findViewById<LotteryBallView>(R.id.mLottoNumberView1),
            findViewById<LotteryBallView>(R.id.mLottoNumberView2),
            findViewById<LotteryBallView>(R.id.mLottoNumberView3),
            findViewById<LotteryBallView>(R.id.mLottoNumberView4),
            findViewById<LotteryBallView>(R.id.mLottoNumberView5) -> {
                val view = mNumberViews.firstOrNull {
                    it == v
                }
                // Empty balls (number 0) are ignored. For a filled ball, the grid cell at its
                // stored position is toggled off first, then deselect clears the ball.
                view?.takeIf {
                    it.getNumber() > 0
                }?.let {
                    mAdapter.toggleSelect(it.getPosition())
                    it.deselect()
                }
            }
            findViewById<MWBorderStyleWidget>(R.id.mQuickSelectBtn) -> {
                // Shuffling the full list and keeping the first five gives five distinct numbers,
                // for example 12, 3, 70, 41 and 8.
                val selects = mData.toList().shuffled().subList(0, 5)
                mAdapter.select(selects)
                mNumberViews.forEachIndexed { index, lotteryBallView ->
                    val number = selects[index]
                    lotteryBallView.setNumber(number)
                    // Stores the grid position, for example 41 becomes 40, so a later tap on this
                    // ball can toggle the right cell.
                    lotteryBallView.setPosition(mData.indexOf(number))
                    lotteryBallView.setSelect(false)

                }
                // Quick select does not wait for taps. It moves straight on with the five ball
                // numbers and the bean from the launching intent, which may be null.
                LotteryChooseLastNumberActivity.start(this, intArrayOf(
                    this.findViewById<LotteryBallView>(R.id.mLottoNumberView1).getNumber(),
                    this.findViewById<LotteryBallView>(R.id.mLottoNumberView2).getNumber(),
                    this.findViewById<LotteryBallView>(R.id.mLottoNumberView3).getNumber(),
                    this.findViewById<LotteryBallView>(R.id.mLottoNumberView4).getNumber(),
                    this.findViewById<LotteryBallView>(R.id.mLottoNumberView5).getNumber(),
                ),intent.getSerializableExtra("mw_k_lotto") as LottoRecordBean?)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mw.borntobe.rich.R.layout.ak)

        findViewById<WMTopBar>(R.id.mTitleBar).setTitle(getString(com.mw.borntobe.rich.R.string.lotto_choose_numbers))
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = GridLayoutManager(this@LotteryChooseNumberActivity, 7)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                val screenWidth = this@LotteryChooseNumberActivity.resources.displayMetrics.widthPixels
                val itemWidth = this@LotteryChooseNumberActivity.resources.getDimension(com.mw.borntobe.rich.R.dimen.cf)
                // half of the free horizontal space left per column once the 7 items are laid out
                val offset = ((screenWidth - DisplayUtils.dpToPx(this@LotteryChooseNumberActivity, 40f)) - itemWidth * 7f) / 7f / 2
                // Worked example: width 1080 px, 40 dp = 120 px at density 3, item 120 px, so
                // (1080 - 120 - 840) / 7 / 2 ≈ 8.57, which gives left and right gaps of 9 and a
                // bottom gap of 17.
                override fun getItemOffsets(
                    outRect: Rect,
                    itemPosition: Int,
                    parent: RecyclerView
                ) {
                    // Neighbouring cells each contribute one offset, so the row gap is set to
                    // twice the offset to match the column gap.
                    outRect.bottom = (offset * 2).roundToInt()
                    outRect.left = offset.roundToInt()
                    outRect.right = offset.roundToInt()

                }
            })
            addOnItemTouchListener(RecyclerItemTouchToClickListener(this@LotteryChooseNumberActivity, this@LotteryChooseNumberActivity.findViewById(R.id.mRecyclerView)) { view,position ->
                val number = mData.elementAt(position)
                // A true callback means the cell became selected and a ball is filled; false means
                // it was cleared and the matching ball is emptied.
                mAdapter.toggleSelect(position) { select ->
                    if (select) {
                        // add one
                        mNumberViews.firstOrNull {
                            // Fills the first empty slot in order 1 to 5, so a slot freed earlier
                            // is reused before later ones.
                            it.getNumber() == 0
                        }?.let {
                            it.setNumber(number)
                            it.setPosition(position)
                            it.setSelect(false)
                        }
                    } else {
                        // cancel one
                        mNumberViews.firstOrNull {
                            it.getNumber() == number
                        }?.let {
                            it.deselect()
                        }
                    }

                    // The ball numbers are passed in slot order, not in the order they were
                    // tapped.
                    if (mAdapter.isFull()) {
                        LotteryChooseLastNumberActivity.start(this@LotteryChooseNumberActivity, intArrayOf(
                            this@LotteryChooseNumberActivity.findViewById<LotteryBallView>(R.id.mLottoNumberView1).getNumber(),
                            this@LotteryChooseNumberActivity.findViewById<LotteryBallView>(R.id.mLottoNumberView2).getNumber(),
                            this@LotteryChooseNumberActivity.findViewById<LotteryBallView>(R.id.mLottoNumberView3).getNumber(),
                            this@LotteryChooseNumberActivity.findViewById<LotteryBallView>(R.id.mLottoNumberView4).getNumber(),
                            this@LotteryChooseNumberActivity.findViewById<LotteryBallView>(R.id.mLottoNumberView5).getNumber(),
                        ),intent.getSerializableExtra("mw_k_lotto") as LottoRecordBean?)
                    }
                }
            })
            mAdapter = LotteryAdapter(mData)
            // The limit of five matches the five ball slots; reaching it makes isFull true and
            // moves to the next screen.
            mAdapter.setLimit(5)
            adapter = mAdapter

        }
        findViewById<MWBorderStyleWidget>(R.id.mQuickSelectBtn).setOnClickListener(this)

        mNumberViews = listOf(
            findViewById(R.id.mLottoNumberView1),
            findViewById(R.id.mLottoNumberView2),
            findViewById(R.id.mLottoNumberView3),
            findViewById(R.id.mLottoNumberView4),
            findViewById(R.id.mLottoNumberView5),
        )
        mNumberViews.forEach {
            it.setOnClickListener(this@LotteryChooseNumberActivity)
        }
    }

    override fun releaseAction() {

    }

    override fun showInStatusBar(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity?, bean: LottoRecordBean?) {
            activity?.let {
                val intent = Intent(it, LotteryChooseNumberActivity::class.java)
                if (bean != null) {
                    intent.putExtra("mw_k_lotto",bean)
                }
                it.startActivity(intent)
            }
        }
    }
}
