/*
 * Static front for one java.util.logging logger named for the library, so every call shares its
 * level and handlers.
 */
package com.garterel.exuno.logging;

import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging: trace is FINEST, debug FINE, info INFO, warn WARNING and error
 * SEVERE.
 */
public final class ExUnoLogger {

    private static final Logger logger = Logger.getLogger("com.garterel.exuno");

    private ExUnoLogger() {
    }

    /**
     * The parts are joined with no separator, so trace("id=", "7") logs "id=7". The level check
     * runs first, so the join is skipped when FINEST is off.
     */
    public static void trace(String... parts) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest(String.join("", parts));
        }
    }

    public static void debug(String message) {
        logger.fine(message);
    }

    public static void debug(String message, Throwable throwable) {
        logger.log(Level.FINE, message, throwable);
    }

    /**
     * The supplier is called only when FINE is enabled, so a costly message is built only if it is
     * logged.
     */
    public static void debug(Supplier<String> message) {
        logger.fine(message);
    }

    public static void info(String message) {
        logger.info(message);
    }

    public static void warn(String message) {
        logger.warning(message);
    }

    public static void error(String message) {
        logger.severe(message);
    }

    public static void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }
}
