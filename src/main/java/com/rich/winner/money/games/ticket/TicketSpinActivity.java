/*
 * Multiplier wheel screen opened for one ticket. A spin starts the wheel animation and asks the
 * server for the multiplier, and the reply picks the slot the wheel stops on. When the wheel
 * finishes, a MultipliedResultDialog offers to claim that multiple through an ad, and dismissing
 * that dialog ends the activity. The slots are built from the locally configured factors, so the
 * server's factor must be among them for the wheel to land on its own slot.
 */
package com.rich.winner.money.games.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.widget.TurnTableWidget;

import java.util.ArrayList;
import java.util.List;

public class TicketSpinActivity extends BaseLoadingActivity {
    private static final String PARAM_RAFFLE = "mw_k_r";

    TurnTableWidget mTurnTableWidget;
    View spinButton;
    View spinStarter;
    private TicketInfoBean mTicketInfoBean;
    /**
     * Read once per activity; slot i of the wheel shows factors[i], and the header text uses the
     * last entry.
     */
    byte[] factors = GameConfig.getMultiplyFactors();

    private MultipliedResultDialog multipliedDialog;

    /**
     * Click listeners are cleared on success so no second spin can start; on error they stay in
     * place and the user can spin again.
     */
    private void requestMultiplyFactor() {
        ApiRequest.enqueue(ApiRequest.getService().getMultiplyFactor(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer factor) {
                spinStarter.setOnClickListener(null);
                spinButton.setOnClickListener(null);
                // The dialog opens only when the wheel reports a finished stop, and it uses the
                // server's factor rather than the slot's label.
                mTurnTableWidget.setFinishAction(finished -> {
                    if (finished) {
                        showSpinResult(factor);
                    }
                    return null;
                });
                // Finds the first slot whose factor equals the reply, or slot 0 if none does; with
                // factors {2, 3, 5} and a reply of 5, the wheel stops at slot 2.
                int position = 0;
                for (int i = 0; i < factors.length; i++) {
                    if (factors[i] == factor) {
                        position = i;
                        break;
                    }
                }

                mTurnTableWidget.stopAt(position);
            }

            @Override
            public void onError(@Nullable Throwable throwable) {
                if (!AppUtils.handleError(TicketSpinActivity.this, throwable)) {
                    ToastUtil.showLongToast(TicketSpinActivity.this, R.string.fy);
                }
                if(throwable != null && throwable instanceof MoneyWinnerException){
                    TicketAnalytics.reportMultiplyFail("spin_fail_"+((MoneyWinnerException) throwable).code);
                }else if(throwable != null) {
                    TicketAnalytics.reportMultiplyFail("spin_fail_"+throwable.getMessage());
                }
                // Removing the finish action before stopping at slot 0 keeps a failed spin from
                // opening a result dialog.
                mTurnTableWidget.setFinishAction(null);
                mTurnTableWidget.stopAt(0);
            }

            @Override
            public void onResult(ApiResponse response) {
                ResultUtil.dispatchResult(this, response);
            }
        });
    }

    private void showSpinResult(Integer factor) {
        multipliedDialog = new MultipliedResultDialog(this, mTicketInfoBean, factor);
        // Finishing on dismiss ties the activity's lifetime to the dialog, whether the user
        // discarded it, the claim settled or the ad failed.
        multipliedDialog.setOnDismissListener(dialog -> {
            multipliedDialog = null;
            finish();
        });
        multipliedDialog.show();
        TicketAnalytics.showFreeResult();
    }

    public static void start(Context context, TicketInfoBean ticketInfoBean) {
        Intent intent = new Intent(context, TicketSpinActivity.class);
        intent.putExtra(PARAM_RAFFLE, ticketInfoBean);
        context.startActivity(intent);
    }
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        mTicketInfoBean = (TicketInfoBean) getIntent().getSerializableExtra(PARAM_RAFFLE);
        spinButton = findViewById(R.id.ro);
        spinStarter = findViewById(R.id.rj);
        // The listeners read mTurnTableWidget only when clicked, after it has been assigned
        // further down.
        spinStarter.setOnClickListener(v -> {
            // A true result from warnIfOffline stops the spin before any analytics, rotation or
            // request.
            if (AppUtils.warnIfOffline(TicketSpinActivity.this)) {
                return;
            }
            TicketAnalytics.clickFreeSpin();
            mTurnTableWidget.startSpin();
            requestMultiplyFactor();
        });

        // The second button reuses the starter's click, so both go through the same offline check.
        spinButton.setOnClickListener(v -> {
            spinStarter.performClick();
        });
        ((TextView)findViewById(R.id.rg)).setText(getString(R.string.f0, factors[factors.length-1]));
        mTurnTableWidget = findViewById(R.id.rh);
        List<TurnTableWidget.GiftInfo> gifts = new ArrayList<>();
        for(int i=0;i<factors.length;i++){
            gifts.add(new TurnTableWidget.GiftInfo(0, factors[i] + " X"));
        }
        mTurnTableWidget.setGiftInfos(gifts);
        // The wheel is disabled for as long as it turns.
        mTurnTableWidget.setStartAction(spinning -> {
            mTurnTableWidget.setEnabled(!spinning);
            return null;
        });
        // The ad for this ticket's slot is preloaded before the claim button in
        // MultipliedResultDialog asks for it.
        AdSlot.getInstance(this, mTicketInfoBean.getAdSlotId()).preloadAd();
        TicketAnalytics.showFreeSpin();
    }

    @Override
    public void releaseAction() {
        // Clearing the finish action first stops a spin that is still running from opening a
        // dialog after release; dismissing an open dialog also runs the dismiss listener set in
        // showSpinResult.
        mTurnTableWidget.setFinishAction(null);
        mTurnTableWidget.release();
        if(multipliedDialog != null && multipliedDialog.isShowing()){
            multipliedDialog.dismiss();
            multipliedDialog = null;
        }
    }
}
