/*
 * Checked error raised by MetricDefinition.toMetric when a value does not fit the definition's
 * data type.
 */
package com.garterel.exuno.common;

public class InvalidValueException extends ExUnoException {

    public InvalidValueException(String message) {
        super(message);
    }
}
