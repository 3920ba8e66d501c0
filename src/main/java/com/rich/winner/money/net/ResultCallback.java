package com.rich.winner.money.net;

/**
 * Receives one call's outcome on the main thread. T is the type the result is decoded into.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Throwable error);

    default void onResult(ApiResponse<T> response) {
        ResultUtil.dispatchResult(this, response);
    }
}
