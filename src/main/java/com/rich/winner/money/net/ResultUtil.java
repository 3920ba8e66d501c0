package com.rich.winner.money.net;

import java.io.IOException;

public class ResultUtil {
    /**
     * Code 0 hands the result to onSuccess; any other code reaches onError as a
     * MoneyWinnerException with the server's code and message.
     */
    public static <T> void dispatchResult(ResultCallback<T> callback, ApiResponse<T> response) {
        if (response == null) {
            callback.onError(new IOException("empty response"));
        } else if (response.code == 0) {
            callback.onSuccess(response.result);
        } else {
            callback.onError(new MoneyWinnerException(response.code, response.message));
        }
    }
}
