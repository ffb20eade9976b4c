/*
 * Describes one metric, named by its type, whose value is read through one accessor per value
 * kind.
 */
package com.garterel.exuno.result;

public interface IMetric {

    String getType();

    String getStringValue();

    Double getDoubleValue();

    Float getFloatValue();

    Boolean getBooleanValue();
}
