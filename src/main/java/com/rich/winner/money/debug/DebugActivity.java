/*
 * A debug screen whose buttons open game screens with hand-built sample data, show dialog samples,
 * clear ticket prize times, and flip a stored skip-ad flag. The flag is kept in default storage
 * through the static isSkipAd/setSkipAd pair, so other code can read it without this activity
 * running. The label on the u0 button always shows the stored value, whether on create or after
 * each toggle.
 */
package com.rich.winner.money.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.storage.StorageFactory;
import com.rich.winner.money.games.lottery.LotteryNoticeActivity;
import com.rich.winner.money.games.lottery.LotteryResultActivity;
import com.rich.winner.money.games.redeem.RedeemFillInfoActivity;
import com.rich.winner.money.games.task.CheckInRecordActivity;
import com.rich.winner.money.games.ticket.TicketDispatcher;
import com.rich.winner.money.http.bean.CheckinResultBean;
import com.rich.winner.money.http.bean.LottoRecordBean;
import com.rich.winner.money.http.bean.RedeemCardInfo;
import com.rich.winner.money.util.DialogUtils;

public class DebugActivity extends AppCompatActivity {

    /**
     * Storage key for the skip-ad flag, which is read and written only through isSkipAd and
     * setSkipAd below.
     */
    public static final String KEY_APP_DEBUG_SKIP_AD = "key_app_debug_skip_ad";

    /**
     * Reads the flag from default storage and returns false when the key was never written.
     */
    public static boolean isSkipAd() {
        return StorageFactory.openDefault().getBoolean(DebugActivity.KEY_APP_DEBUG_SKIP_AD, false);
    }

    /**
     * Writes to the same default storage and key that isSkipAd reads, so the next isSkipAd call
     * sees this value.
     */
    public static void setSkipAd(boolean skipAd) {
        StorageFactory.openDefault().putBoolean(DebugActivity.KEY_APP_DEBUG_SKIP_AD, skipAd);
    }

    /**
     * Plain explicit intent with no extras; onCreate needs nothing passed in.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DebugActivity.class);
        context.startActivity(starter);
    }

    /**
     * Shows "SKIP AD" when the stored flag is true and "WATCH AD" otherwise; the toggle listener
     * calls it after writing.
     */
    private void updateAdTv() {
        TextView adTv = findViewById(R.id.u0);
        if(DebugActivity.isSkipAd()) {
            adTv.setText("SKIP AD");
        } else {
            adTv.setText("WATCH AD");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        // Opens the screen that holds the popup dialog samples.
        findViewById(R.id.f3).setOnClickListener(v -> {
            DebugDialogActivity.start(this);
        });

        findViewById(R.id.jc).setOnClickListener(v -> {
            // Opens the lottery notice screen with null as its second argument.
            LotteryNoticeActivity.start(DebugActivity.this, null);
        });

        findViewById(R.id.vs).setOnClickListener(v -> {
            // Sample result built by hand. The prize is set directly rather than derived from the
            // two number strings.
            LottoRecordBean model = new LottoRecordBean();
            // Sample period value; the rest of the fields below are fixed sample values too.
            model.period = 20191211L;
            model.lotteryType = 1;
            model.numbersSelected = "20,21,22,23,24,13";
            model.lottery = "21,32,44,55,66,32";
            model.lotteryAmount = 2;
            LotteryResultActivity.start(DebugActivity.this, model);
        });

        findViewById(R.id.cd).setOnClickListener(v -> {
            DialogUtils.showCannotRedeemDialog(this, true);
        });

        // Sets the first label from storage before any click, with the same logic as updateAdTv.
        TextView adTv = findViewById(R.id.u0);
        if(DebugActivity.isSkipAd()) {
            adTv.setText("SKIP AD");
        } else {
            adTv.setText("WATCH AD");
        }
        // Writes the negation of the stored flag, then refreshes the label from storage.
        findViewById(R.id.u0).setOnClickListener(v -> {
            DebugActivity.setSkipAd(!DebugActivity.isSkipAd());
            updateAdTv();
        });

        findViewById(R.id.d2).setOnClickListener(v -> {
            // Sample check-in result: an award of 300 after a run of 4 consecutive check-ins.
            CheckinResultBean checkinResultBean = new CheckinResultBean();
            checkinResultBean.award = 300;
            checkinResultBean.consecutiveTimes = 4;
            CheckInRecordActivity.start(this, checkinResultBean);
        });

        findViewById(R.id.r_).setOnClickListener(v -> {
            // Clears the prize-times count kept by the shared TicketDispatcher instance.
            TicketDispatcher.getInstance().clearPrizeTimes();
        });

        findViewById(R.id.xc).setOnClickListener(v -> {
            // The three redeem buttons build the same page and differ only in cardType: 2 here, 1
            // and 3 below.
            RedeemCardInfo cardInfo = new RedeemCardInfo();
            cardInfo.cardType = 2;
            RedeemFillInfoActivity.startExchangePage(this, cardInfo);
        });

        findViewById(R.id.xg).setOnClickListener(v -> {
            RedeemCardInfo cardInfo = new RedeemCardInfo();
            cardInfo.cardType = 1;
            RedeemFillInfoActivity.startExchangePage(this, cardInfo);
        });

        findViewById(R.id.xq).setOnClickListener(v -> {
            RedeemCardInfo cardInfo = new RedeemCardInfo();
            cardInfo.cardType = 3;
            RedeemFillInfoActivity.startExchangePage(this, cardInfo);
        });
    }
}
