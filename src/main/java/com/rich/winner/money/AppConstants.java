/*
 * Holds the app version code, from which AdConstants derives every ad slot id.
 */
package com.rich.winner.money;

public final class AppConstants {
    public static final Integer VERSION_CODE = 6;
}
