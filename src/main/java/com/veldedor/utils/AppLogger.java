package com.veldedor.utils;

/**
 * Logging helpers; all bodies are empty, so nothing is written.
 */
public class AppLogger {

    /**
     * Empty body: callers may log freely and nothing is written or thrown.
     */
    public static final void logInfo(String tag, String msg) {
    }

    /**
     * Takes Exception only; Throwables that are not Exceptions go to logThrowable.
     */
    public static final void logException(String tag, Exception throwable) {
    }

    public static final void logThrowable(String tag, Throwable throwable) {

    }
}
