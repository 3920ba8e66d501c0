package com.rich.winner.commonlibs.core;

/**
 * The logging calls that the library's logger (LogUtil) offers.
 */
public interface Logger {
    void info(String tag, String msg);

    void debug(String tag, String msg);
}
