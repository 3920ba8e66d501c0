/*
 * Dialog shown after a free ticket is granted, with the ticket's image, badge and prize money, a
 * close button and a button that leads to the multiplier wheel.
 */
package com.rich.winner.money.games.ticket;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.http.bean.TicketInfoBean;

public class FreeTicketDialog extends Dialog {

    /**
     * ticketCount is passed to the string resource and shown as the amount.
     */
    public FreeTicketDialog(@NonNull Context context, int ticketCount, TicketInfoBean ticket) {
        super(context, R.style.ra);
        setContentView(R.layout.c3);
        TextView textView = findViewById(R.id.r4);
        textView.setText(getContext().getString(R.string.et, ticketCount));
        ImageView imageView = findViewById(R.id.r0);
        ImageView ivTitle = findViewById(R.id.ra);
        imageView.setImageResource(ticket.getTicketDrawable());
        ivTitle.setImageResource(ticket.getTicketBadge());
        TextView tvPrize = findViewById(R.id.rk);
        tvPrize.setText(getContext().getString(R.string.el, ticket.getTicketMoney()));
        TextView tvOperation = findViewById(R.id.rf);
        // The operation text resource is parsed as HTML, so markup in it is rendered rather than
        // shown literally.
        tvOperation.setText(Html.fromHtml(context.getString(R.string.f2)));
        findViewById(R.id.r1).setOnClickListener(v -> dismiss());
        // The multiply button opens TicketSpinActivity for the same ticket, reports the click,
        // then closes this dialog; the other button only closes it.
        findViewById(R.id.rc).setOnClickListener(v -> {
            TicketSpinActivity.start(context, ticket);
            TicketAnalytics.clickMultiplyEntry();
            dismiss();
        });
    }

}
