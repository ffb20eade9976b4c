package com.garterel.exuno.result;

import java.util.Date;

/**
 * One value of a metric definition, made by IMetricDefinition.toMetric.
 */
public class ExUnoMetric implements IMetric {

    private final String type;
    private final Object value;
    private Date timestamp = new Date();

    public ExUnoMetric(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * The time of the sample; a new metric is stamped with the current time.
     */
    public ExUnoMetric withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getStringValue() {
        return value == null ? null : value.toString();
    }

    /**
     * Any numeric value converts; a non-numeric one gives null.
     */
    @Override
    public Double getDoubleValue() {
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    @Override
    public Float getFloatValue() {
        return value instanceof Number ? ((Number) value).floatValue() : null;
    }

    @Override
    public Boolean getBooleanValue() {
        return value instanceof Boolean ? (Boolean) value : null;
    }
}
