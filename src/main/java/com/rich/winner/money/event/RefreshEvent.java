package com.rich.winner.money.event;

/**
 * Asks the lotto list to fetch its records again.
 */
public class RefreshEvent {
}
