/*
 * Checked error raised by ResourceDefinition.toResource when a key metric is missing from the
 * given metrics.
 */
package com.garterel.exuno.common;

public class KeyNotSpecifiedException extends ExUnoException {

    public KeyNotSpecifiedException(String message) {
        super(message);
    }
}
