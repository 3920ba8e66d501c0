/*
 * Shows the numbers passed in the launching intent as a row of balls with equal gaps, the last one
 * drawn selected. Whenever the repository's lottery list emits a non-null value, it updates the
 * countdown widget from the repository's remaining time. On creation it also reports that the
 * result was shown and sets the game-played and lotto-played flags.
 */
package com.rich.winner.money.games.lottery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.Observer
import com.rich.winner.money.R
import com.rich.winner.money.games.MoneyWinnerBaseActivity
import com.rich.winner.money.prefs.GamePrefs
import com.rich.winner.money.widget.ClockDownWidget
import com.rich.winner.money.widget.LotteryBallView
import com.rich.winner.money.widget.MWBorderStyleWidget
import com.rich.winner.money.widget.WMTopBar

class LotteryChooseResultActivity : MoneyWinnerBaseActivity() {

    private var mNumbers: IntArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mw.borntobe.rich.R.layout.al)
        findViewById<WMTopBar>(R.id.mTitleBar).setTitle(getString(com.mw.borntobe.rich.R.string.dn))

        mNumbers = intent.getIntArrayExtra(KEY_NUMBERS)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        // Index of the last ball, or 0 when no array was passed; for six numbers this is 5.
        val last = mNumbers?.size?.minus(1) ?: 0
        mNumbers?.forEachIndexed { index, number ->
            findViewById<LinearLayout>(R.id.mLottoNumberParent).also {
                LotteryBallView(this).also { ball ->
                    ball.setNumber(number)
                    // Only the final ball is highlighted; balls at index 0 to last - 1 stay
                    // unselected.
                    ball.setSelect(index == last)
                }.also(it::addView)
                if (index < last) {
                    // Weighted spaces go only between balls, so six balls get five equal gaps.
                    it.addView(Space(this), params)
                }
            }

        }

        findViewById<MWBorderStyleWidget>(R.id.mContinueBtn).setOnClickListener {
            finish()
        }

        // Drops any observer this screen already has on the list before adding its own, so updates
        // are not handled twice.
        LotteryRepository.getInstance().lotteries.removeObservers(this)
        LotteryRepository.getInstance().lotteries.observe(this, Observer  { lotteries ->
            lotteries?.let {
               val remainingTime = LotteryRepository.getInstance().remainingTime
                // The remaining time is divided by 1000 for the seconds-based clock; the emitted
                // list itself only triggers the update.
                findViewById<ClockDownWidget>(R.id.mCountDownView).setTimeInSeconds(remainingTime / 1000)
            }
        })
        LotteryReporter.reportResultShow()
        GamePrefs.setGamePlayed(true)
        GamePrefs.setLottoPlayed(true)
    }

    override fun releaseAction() {

    }

    override fun showInStatusBar(): Boolean {
        return true
    }

    companion object {
        private const val KEY_NUMBERS = "mw_k_numbers"
        @JvmStatic
        fun start(activity: Activity?, numbers: IntArray?) {
            activity?.let {
                val intent = Intent(it, LotteryChooseResultActivity::class.java)
                intent.putExtra(KEY_NUMBERS,numbers)
                it.startActivity(intent)
            }
        }
    }
}
