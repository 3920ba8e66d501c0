package com.rich.winner.money.net;

import java.io.InterruptedIOException;

/**
 * An error code from the server, or a request that timed out (code -1).
 */
public class MoneyWinnerException extends Exception {
    public int code;

    public MoneyWinnerException(int code, String message) {
        super(message);
        this.code = code;
    }

    MoneyWinnerException(InterruptedIOException timeout) {
        super(timeout);
        code = -1;
    }

    public boolean isTimeout() {
        return getCause() instanceof InterruptedIOException;
    }
}
