/*
 * Receives an ad's outcome: an optional shown notice, a failure, or a close carrying a reward
 * flag.
 */
package com.rich.winner.money.ad;

public interface AdCallback {
    default void onShown() {
    }

    void onFailed();

    void onClosed(boolean rewardSucc);
}
