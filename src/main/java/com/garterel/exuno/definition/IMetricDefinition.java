/*
 * Read side of a metric definition. The is-tests report the data type. The three toMetric
 * overloads turn a string, a number or a boolean into a metric, and throw InvalidValueException
 * when the value does not fit that type.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.InvalidValueException;
import com.garterel.exuno.result.ExUnoMetric;

import java.util.Map;

public interface IMetricDefinition {

    String getType();

    ExUnoDataType getDataType();

    boolean isKey();

    boolean isString();

    /**
     * FLOAT, INTEGER and COUNTER.
     */
    boolean isNumeric();

    boolean isBoolean();

    /**
     * Null when absent.
     */
    String getMetadata(String key);

    Map<String, String> getMetadataMap();

    ExUnoMetric toMetric(String value) throws InvalidValueException;

    ExUnoMetric toMetric(Number value) throws InvalidValueException;

    ExUnoMetric toMetric(boolean value) throws InvalidValueException;
}
