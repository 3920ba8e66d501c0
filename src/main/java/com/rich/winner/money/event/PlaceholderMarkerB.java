package com.rich.winner.money.event;

/**
 * Empty class with no fields or methods; it carries no state.
 */
public class PlaceholderMarkerB {
}
