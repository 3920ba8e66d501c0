/*
 * Hosts the checkbox that drives GameConfig's notice-skip flag and shows the jackpot and cost
 * text. It then forwards the record given to start on to the number picker and closes itself.
 */
package com.rich.winner.money.games.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.games.MoneyWinnerBaseActivity;
import com.rich.winner.money.http.bean.LottoRecordBean;

/**
 * Notice shown before the number picker when the skip flag is off. The checkbox here sets that
 * flag.
 */
public class LotteryNoticeActivity extends MoneyWinnerBaseActivity {
    private static final String KEY_LOTTO = "mw_k";

    public static void start(Context context, LottoRecordBean lottoRecord) {
        Intent intent = new Intent(context, LotteryNoticeActivity.class);
        // A null record is left out of the intent, so getSerializableExtra later returns null and
        // the picker receives null.
        if (lottoRecord != null) {
            intent.putExtra(KEY_LOTTO, lottoRecord);
        }
        context.startActivity(intent);
    }

    View mChecker;
    View mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        mChecker = findViewById(R.id.je);
        mButton = findViewById(R.id.jd);
        mChecker.setOnClickListener(v -> {
            // The flag becomes the opposite of the current selection, then the selection flips, so
            // both end up equal: an unselected box sets the flag to true and becomes selected.
            GameConfig.setLottoNoticeSkipped(!mChecker.isSelected());
            if (mChecker.isSelected()) {
                mChecker.setSelected(false);
            } else {
                mChecker.setSelected(true);
            }
        });
        mButton.setOnClickListener(v -> {
            LotteryChooseNumberActivity.start(this, (LottoRecordBean) getIntent().getSerializableExtra(KEY_LOTTO));
            // Finishing here means pressing back from the picker skips this notice.
            finish();
        });
        TextView consumptionInfo = findViewById(R.id.jh);
        // The text shows the lotto jackpot first, then the lotto cost.
        consumptionInfo.setText(getString(R.string.dh, GameConfig.getLottoJackpot(), GameConfig.getLottoCost()));
    }

    @Override
    public void releaseAction() {

    }
}
