/*
 * Shows the multiplier won on the wheel and lets the user claim it by watching a rewarded ad or
 * discard it. Claiming loads the ad for the ticket's ad slot with an AdResultListener that holds
 * this dialog, so that listener closes it once the claim settles.
 */
package com.rich.winner.money.games.ticket;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.http.bean.TicketInfoBean;

public class MultipliedResultDialog extends Dialog {

    public MultipliedResultDialog(@NonNull Context context, TicketInfoBean ticket, int multiple) {
        super(context, R.style.ra);
        setContentView(R.layout.c4);
        TextView textView = findViewById(R.id.r3);
        textView.setText(getContext().getString(R.string.ez, multiple));
        ImageView imageView = findViewById(R.id.r0);
        ImageView ivTitle = findViewById(R.id.ra);
        imageView.setImageResource(ticket.getTicketDrawable());
        ivTitle.setImageResource(ticket.getTicketBadge());
        findViewById(R.id.r1).setOnClickListener( v ->{
            TicketAnalytics.reportFreeResultClick("btn_claim");
            AdSlot.getInstance(context, ticket.getAdSlotId())
                    .loadAndShowAd(new AdResultListener(MultipliedResultDialog.this, ticket, context));
        });
        findViewById(R.id.r9).setOnClickListener(v -> {
            TicketAnalytics.reportFreeResultClick("btn_discard");
            dismiss();
        });

    }

    /**
     * Dismissal is skipped when the dialog is not showing, since AdResultListener and
     * TicketSpinActivity.releaseAction can each call dismiss on it.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

}
