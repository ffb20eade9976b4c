package com.garterel.exuno.result;

import java.util.List;

public interface IResource {

    String getType();

    String getName();

    /**
     * The type plus the values of the key metrics, or the type plus the name without key metrics.
     */
    String getUniqueId();

    List<ExUnoMetric> getKeys();

    List<IMetric> getMetrics();

    List<ExUnoEvent> getEvents();

    boolean hasMetric(String type);

    /**
     * Null when absent.
     */
    IMetric getMetric(String type);

    /**
     * Null when absent.
     */
    String getMetricStringValue(String type);

    /**
     * Null when absent.
     */
    Boolean getMetricBooleanValue(String type);
}
