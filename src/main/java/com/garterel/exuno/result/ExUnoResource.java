/*
 * Holds one collected resource: a type, a label, a name, key metrics, further metrics stored by
 * metric type, and events. The constructor adds the key metrics to the metric map like any other
 * metric. It then fixes the unique id once, from the type and the keys sorted by key type, or from
 * the name when there are no keys. equals and hashCode use only that id, so setName, addMetric and
 * addEvent never change how two resources compare.
 */
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExUnoResource implements IResource {

    private final String type;
    private final String typeLabel;
    private String name;
    private final List<ExUnoMetric> keys;
    private final String uniqueId;
    /**
     * Keyed by metric type, so a resource holds at most one metric per type. LinkedHashMap keeps
     * first-insertion order, and put on an existing type keeps that type's original position.
     */
    private final Map<String, ExUnoMetric> metrics = new LinkedHashMap<>();
    private final List<ExUnoEvent> events = new ArrayList<>();

    public ExUnoResource(String type, String typeLabel, String name, ExUnoMetric... keyMetrics) {
        this(type, typeLabel, name, Arrays.asList(keyMetrics));
    }

    /**
     * The unique id is fixed here from the keys, sorted by type so their order does not matter.
     */
    public ExUnoResource(String type, String typeLabel, String name, List<ExUnoMetric> keyMetrics) {
        this.type = type;
        this.typeLabel = typeLabel;
        this.name = name;
        // The keys are copied into a new ArrayList, so they no longer depend on the caller's list
        // or on the fixed-size view from Arrays.asList in the varargs constructor.
        this.keys = new ArrayList<>(keyMetrics);
        // Key metrics go into the metric map first, so hasMetric and getMetric find them. A later
        // addMetric of the same type replaces them there, but the key list and the id keep the
        // original values.
        keys.forEach(this::addMetric);
        // For example, type "thing" with keys o=b and k=a gives "thing:k=a,o=b" in either order.
        // With no keys and the name "one", it gives "thing:one".
        this.uniqueId = type + ":" + (keys.isEmpty() ? name : keys.stream()
                .sorted(Comparator.comparing(ExUnoMetric::getType))
                .map(key -> key.getType() + "=" + key.getStringValue())
                .collect(Collectors.joining(",")));
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public List<ExUnoMetric> getKeys() {
        // This returns the internal list itself, not a copy; changing it does not recompute the
        // unique id.
        return keys;
    }

    @Override
    public List<IMetric> getMetrics() {
        // Each call returns a fresh list in map order; changing that list does not touch the
        // resource.
        return new ArrayList<>(metrics.values());
    }

    @Override
    public List<ExUnoEvent> getEvents() {
        // This is the live list that addEvent appends to.
        return events;
    }

    /**
     * A metric of the same type is replaced.
     */
    public void addMetric(ExUnoMetric metric) {
        metrics.put(metric.getType(), metric);
    }

    public void addMetrics(ExUnoResource other) {
        // Every metric of other is copied in, and any metric of the same type here is replaced.
        // This resource's keys and id stay as they were.
        other.metrics.values().forEach(this::addMetric);
    }

    public void addEvent(ExUnoEvent event) {
        events.add(event);
    }

    @Override
    public boolean hasMetric(String type) {
        return metrics.containsKey(type);
    }

    @Override
    public IMetric getMetric(String type) {
        return metrics.get(type);
    }

    @Override
    public String getMetricStringValue(String type) {
        IMetric metric = getMetric(type);
        return metric == null ? null : metric.getStringValue();
    }

    @Override
    public Boolean getMetricBooleanValue(String type) {
        IMetric metric = getMetric(type);
        return metric == null ? null : metric.getBooleanValue();
    }

    @Override
    public boolean equals(Object other) {
        // Only the id is compared. Two resources of one type with equal key values are equal even
        // when their names or other metrics differ.
        return other instanceof ExUnoResource && uniqueId.equals(((ExUnoResource) other).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return "'" + name + "' (" + uniqueId + ")";
    }
}
