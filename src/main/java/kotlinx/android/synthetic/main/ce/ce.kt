// Views of layout ce as the Kotlin Android Extensions plugin exposed them: looked up by id on the
// Dialog (QuizFinalPresentDialog).
package kotlinx.android.synthetic.main.ce

import android.app.Dialog
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.mw.borntobe.rich.R
import com.rich.winner.money.widget.MWBorderStyleWidget

val Dialog.mCloseBtn: TextView get() = findViewById(R.id.mCloseBtn)
val Dialog.mCoinBtn: MWBorderStyleWidget get() = findViewById(R.id.mCoinBtn)
val Dialog.mAnswerLottiView: LottieAnimationView get() = findViewById(R.id.mAnswerLottiView)
val Dialog.mTipTv: TextView get() = findViewById(R.id.mTipTv)
val Dialog.mRewardTv: TextView get() = findViewById(R.id.mRewardTv)
