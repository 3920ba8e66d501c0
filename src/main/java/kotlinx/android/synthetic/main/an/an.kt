// The views of layout an, as the retired Kotlin Android Extensions plugin exposed them to
// `import kotlinx.android.synthetic.main.an.*` (LotteryResultActivity).
package kotlinx.android.synthetic.main.an

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.mw.borntobe.rich.R
import com.rich.winner.money.widget.MWBorderStyleWidget
import com.rich.winner.money.widget.WMTopBar

val Activity.mTitleBar: WMTopBar get() = findViewById(R.id.mTitleBar)

val Activity.mLottoChoiceParent: LinearLayout get() = findViewById(R.id.mLottoChoiceParent)

val Activity.mLottoResultParent: LinearLayout get() = findViewById(R.id.mLottoResultParent)

val Activity.mGetCoinBtn: MWBorderStyleWidget get() = findViewById(R.id.mGetCoinBtn)

val Activity.mCoinTipTv: TextView get() = findViewById(R.id.mCoinTipTv)

val Activity.mCoinTv: TextView get() = findViewById(R.id.mCoinTv)
