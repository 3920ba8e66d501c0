package com.rich.winner.money.event;

/**
 * Posted when a lotto ticket has been bought; the number picker closes on it.
 */
public class LottoPurchasedEvent {
}
