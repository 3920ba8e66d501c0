/*
 * Ticket state for one ticketType, with a ticket count, a prize time and a free ticket time. Types
 * 1 to 4 each map to an ad slot, a ticket drawable and a badge drawable, and each of the three
 * switch methods picks its own fallback for unknown types.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.games.ticket.TicketDispatcher;

import java.io.Serializable;

public class TicketInfoBean implements Serializable {

    @SerializedName("ticketType")
    public int ticketType;
    @SerializedName("tickets")
    public long tickets;
    @SerializedName("prizeTime")
    public long prizeTime;
    @SerializedName("getFreeTicketTime")
    public long getFreeTicketTime;

    public boolean selected = false;

    public long getAdSlotId() {
        switch (ticketType) {
            case 1:
                return AdConstants.SLOT_ID_13;
            case 2:
                return AdConstants.SLOT_ID_14;
            case 3:
                return AdConstants.SLOT_ID_15;
            case 4:
                return AdConstants.SLOT_ID_16;
        }
        // Any type outside 1 to 4 gets the same slot as type 4.
        return AdConstants.SLOT_ID_16;
    }

    public int getTicketDrawable() {
        switch (ticketType) {
            case 1:
                return R.drawable.mm;
            case 2:
                return R.drawable.ml;
            case 3:
                return R.drawable.mo;
            case 4:
                return R.drawable.mn;
        }
        // Unknown types share the type 1 drawable here, unlike the ad slot and the badge, which
        // fall back to type 4.
        return R.drawable.mm;
    }

    public int getTicketBadge() {
        switch (ticketType) {
            case 1:
                return R.drawable.mq;
            case 2:
                return R.drawable.mp;
            case 3:
                return R.drawable.ms;
            case 4:
                return R.drawable.mr;
        }
        // Unknown types fall back to the type 4 badge.
        return R.drawable.mr;
    }

    /**
     * Money and cost come from the TicketDispatcher singleton for this ticket type, not from the
     * response.
     */
    public int getTicketMoney() {
        return TicketDispatcher.getInstance().getTicketMoney(ticketType);
    }

    public int getTicketCost() {
        return TicketDispatcher.getInstance().getTicketCost(ticketType);
    }

}
