/*
 * Exposes a static setAdCallback entry point that accepts an AdCallback.
 */
package com.rich.winner.money.ad;

public final class AdSetup {

    public static void setAdCallback(AdCallback adCallback) {
    }
}
