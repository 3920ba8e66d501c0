/*
 * Ticket reward that adds a ticket type, a count and a free ticket time to gold and dollar;
 * ticketType is a long here.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class TicketRewardBean extends RewardBean {
    @SerializedName("ticketType")
    public long ticketType;
    @SerializedName("tickets")
    public long tickets;
    @SerializedName("getFreeTicketTime")
    public long freeTicketTime;
}
