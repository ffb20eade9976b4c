/*
 * The kinds of value a metric holds; MetricDefinition chooses its conversion by this and starts at
 * STRING.
 */
package com.garterel.exuno.common;

public enum ExUnoDataType {
    BOOLEAN, COUNTER, FLOAT, INTEGER, STRING
}
