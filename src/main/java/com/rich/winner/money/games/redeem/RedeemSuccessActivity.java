/*
 * Shows the page confirming a finished redeem. Its done button posts at most one EventBus message,
 * chosen by quiz and lotto state, then closes the page.
 */
package com.rich.winner.money.games.redeem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.MoneyWinnerBaseActivity;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.WMTopBar;

import org.greenrobot.eventbus.EventBus;

public class RedeemSuccessActivity extends MoneyWinnerBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RedeemSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);

        WMTopBar topBar = findViewById(R.id.vq);
        topBar.setTitle(getString(R.string.g9));

        View btnDone = findViewById(R.id.ce);
        btnDone.setOnClickListener(v -> {
            // EventMessage 4 is posted while the quiz is not completed. Otherwise 8 is posted when
            // a lotto is not checked or the daily quota is not empty. When all three conditions
            // are met, nothing is posted.
            if (!AppUtils.isQuizCompleted()) {
                EventBus.getDefault().post(new EventMessage(4));
            } else if (!AppUtils.isLottoAllChecked() || !AppUtils.isDailyQuotaEmpty()) {
                EventBus.getDefault().post(new EventMessage(8));
            }
            // The page closes in every case, whether or not a message was posted.
            finish();
        });
    }


    @Override
    public void releaseAction() {

    }
}
