// Views of layout aq as the Kotlin Android Extensions plugin exposed them: looked up by id on the
// Activity (QuizAskActivity).
package kotlinx.android.synthetic.main.aq

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.mw.borntobe.rich.R
import com.rich.winner.money.widget.QuizChoiceWidget
import com.rich.winner.money.widget.QuizTimerBar
import com.rich.winner.money.widget.WMTopBar
import java.util.WeakHashMap

val Activity.mRootLayout: ConstraintLayout get() = findViewById(R.id.mRootLayout)
val Activity.mTitleBar: WMTopBar get() = findViewById(R.id.mTitleBar)
val Activity.mIndexTv: TextView get() = findViewById(R.id.mIndexTv)
val Activity.mRewardCountTv: TextView get() = findViewById(R.id.mRewardCountTv)
val Activity.mRewardIcon: ImageView get() = findViewById(R.id.mRewardIcon)
val Activity.mProgressBar: QuizTimerBar get() = findViewById(R.id.mProgressBar)
val Activity.mQuestionTv: TextView get() = findViewById(R.id.mQuestionTv)
val Activity.mPicture: ImageView get() = findViewById(R.id.mPicture)
val Activity.mAnswerA: QuizChoiceWidget get() = findViewById(R.id.mAnswerA)
val Activity.mAnswerB: QuizChoiceWidget get() = findViewById(R.id.mAnswerB)
val Activity.mAnswerC: QuizChoiceWidget get() = findViewById(R.id.mAnswerC)
val Activity.mAnswerD: QuizChoiceWidget get() = findViewById(R.id.mAnswerD)
val Activity.mCountDownLayout: ConstraintLayout get() = findViewById(R.id.mCountDownLayout)
val Activity.mLoadingGroup: LinearLayout get() = findViewById(R.id.mLoadingGroup)
// Kept once found, as the plugin's view cache kept it: the activity takes this view out of the
// layout when a question shows, and names it again on the next question.
private val countDownViews = WeakHashMap<Activity, LottieAnimationView>()
val Activity.mCountDownView: LottieAnimationView get() = countDownViews.getOrPut(this) { findViewById(R.id.mCountDownView) }
val Activity.mCountDownGroup: Group get() = findViewById(R.id.mCountDownGroup)
val Activity.mNetErrorView: LinearLayout get() = findViewById(R.id.mNetErrorView)
val Activity.network_error_button: TextView get() = findViewById(R.id.network_error_button)
