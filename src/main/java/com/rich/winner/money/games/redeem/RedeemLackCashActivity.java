/*
 * Shows the cash balance against the consume cash threshold and offers one button that posts an
 * EventMessage on the default EventBus and then finishes. The tab stored by start(context, tab)
 * decides the message code. The one-argument start stores no tab, so its button behaves as for the
 * question tab.
 */
package com.rich.winner.money.games.redeem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.MoneyWinnerBaseActivity;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.widget.WMTopBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened instead of the withdraw form when the cash balance is below the consume cash
 * threshold. Shows the current amount and how far it is from the target.
 */
public class RedeemLackCashActivity extends MoneyWinnerBaseActivity {
    /**
     * Extra key used by both start(context, tab) and the button handler.
     */
    private static final String KEY_BACK_TAB = "mw_k_tab";

    public static void start(Context context){
        Intent intent = new Intent(context, RedeemLackCashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        WMTopBar topBar = findViewById(R.id.vq);
        topBar.setTitle(getString(R.string.g9));
        findViewById(R.id.xd).setOnClickListener(view -> {
            // The tab is read when the button is tapped. The game center tab posts code 8, and any
            // other tab, including the PAGE_INDEX_QUESTION fallback, posts 4.
            int tab = getIntent().getIntExtra(KEY_BACK_TAB, HomePageAdapter.PAGE_INDEX_QUESTION);
            EventBus.getDefault().post(new EventMessage(tab == HomePageAdapter.PAGE_INDEX_GAME_CENTER ? 8 : 4));
            finish();
        });
        TextView dollar = findViewById(R.id.withdraw_cash_info);
        float cash =  GameState.getInstance().getCashBalance();
        // The balance is concatenated to text. For example, 7.5f shows as "7.5" in R.string.bp.
        dollar.setText(getString(R.string.bp, cash+""));
        TextView hint = findViewById(R.id.xp);
        int cashThreshold = GameConfig.getConsumeCashThreshold();
        // The percentage comes from the same cash shown above, so the amount and the hint always
        // agree.
        int percent = AppUtils.toPercent(cash);
        // R.string.hb receives the threshold as text and the percent as an int.
        hint.setText(getString(R.string.hb, cashThreshold + "", percent));
        // Reports once per onCreate, so a screen recreated by the system reports again.
        Events.reportCashWithdrawShow();
    }

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, RedeemLackCashActivity.class);
        intent.putExtra(KEY_BACK_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    public void releaseAction() {

    }
}
