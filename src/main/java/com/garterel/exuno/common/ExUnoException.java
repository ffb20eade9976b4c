/*
 * Checked base exception of the library; the two-argument form keeps the underlying cause so its
 * stack trace is reported too.
 */
package com.garterel.exuno.common;

public class ExUnoException extends Exception {

    public ExUnoException(String message) {
        super(message);
    }

    public ExUnoException(String message, Throwable cause) {
        super(message, cause);
    }
}
