package com.rich.winner.money.net;

/**
 * The server's answer to every call: code 0 means success and carries the result, any other code
 * is an error described by message. serverTime is the server's clock in ms.
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T result;
    public long serverTime;
}
