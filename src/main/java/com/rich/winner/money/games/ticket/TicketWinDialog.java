/*
 * Fills the c5 layout with a ticket count, the ticket's drawable and badge, its formatted prize
 * money and an HTML-rendered operation text, reusing the view ids and strings of FreeTicketDialog;
 * its single button closes it.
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

/**
 * Shows the tickets won and the prize money of their ticket type.
 */
public class TicketWinDialog extends Dialog {

    public TicketWinDialog(@NonNull Context context, int ticketCount, TicketInfoBean ticket, boolean firstWin) {
        super(context, R.style.ra);
        setContentView(R.layout.c5);
        TextView textView = findViewById(R.id.r4);
        textView.setText(getContext().getString(R.string.et, ticketCount));
        ImageView imageView = findViewById(R.id.r0);
        ImageView ivTitle = findViewById(R.id.ra);
        imageView.setImageResource(ticket.getTicketDrawable());
        ivTitle.setImageResource(ticket.getTicketBadge());
        TextView tvPrize = findViewById(R.id.rk);
        tvPrize.setText(getContext().getString(R.string.el, ticket.getTicketMoney()));
        TextView tvOperation = findViewById(R.id.rf);
        tvOperation.setText(Html.fromHtml(context.getString(R.string.f2)));
        // The isShowing check makes a tap after the dialog has closed do nothing.
        findViewById(R.id.r2).setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
    }
}
