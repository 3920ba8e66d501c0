// Views of layout a_ as the Kotlin Android Extensions plugin exposed them: looked up by id on the
// Activity (QuizResultActivity).
package kotlinx.android.synthetic.main.a_

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.mw.borntobe.rich.R
import com.rich.winner.money.widget.MWBorderStyleWidget
import x.y.z.IntegratedAdView

/**
 * Each property calls findViewById on every read and keeps no cache. The getter's type is
 * non-null, so a layout without the id fails on read instead of returning null.
 */
val Activity.mContainer: ConstraintLayout get() = findViewById(R.id.mContainer)
val Activity.mStatusIv: ImageView get() = findViewById(R.id.mStatusIv)
val Activity.mErrorTv: TextView get() = findViewById(R.id.mErrorTv)
val Activity.mCoinCountTv: TextView get() = findViewById(R.id.mCoinCountTv)
val Activity.mCoinTipTv: TextView get() = findViewById(R.id.mCoinTipTv)
val Activity.mTransform: TextView get() = findViewById(R.id.mTransform)
/**
 * The declared type drives findViewById's generic cast, so a view of another class under this id
 * fails with a cast error when read.
 */
val Activity.mDoubleCoinBtn: MWBorderStyleWidget get() = findViewById(R.id.mDoubleCoinBtn)
val Activity.mContinueTv: TextView get() = findViewById(R.id.mContinueTv)
val Activity.mPauseTv: TextView get() = findViewById(R.id.mPauseTv)
val Activity.mAdView: IntegratedAdView get() = findViewById(R.id.mAdView)
/**
 * A ConstraintLayout Group sets the visibility of the views it references, so showing or hiding it
 * moves the ad views together.
 */
val Activity.mAdGroup: Group get() = findViewById(R.id.mAdGroup)
