/*
 * Times a span of work by id and logs it at debug level: captureTime must come first, and
 * logSecondsSince removes the start, so each capture is logged at most once.
 */
package com.garterel.exuno.common;

import com.garterel.exuno.logging.ExUnoLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start times are kept per id, so timers with different ids can nest.
 */
public final class ExUnoTimer {

    private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private ExUnoTimer() {
    }

    public static void captureTime(String id) {
        startTimes.put(id, System.nanoTime());
    }

    public static void logSecondsSince(String id) {
        // The gap is divided by 1e9 into seconds, so 1,500,000,000 ns logs "took 1.5 seconds"; an
        // id never captured, or already logged, logs nothing.
        Long start = startTimes.remove(id);
        if (start != null) {
            ExUnoLogger.debug(id + " took " + (System.nanoTime() - start) / 1e9 + " seconds");
        }
    }
}
