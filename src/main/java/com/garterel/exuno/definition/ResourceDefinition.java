/*
 * Defines one resource type: its metric definitions, event definitions and metadata, added through
 * chained calls. The key definitions are those whose isKey is set. toResource uses them to pick
 * the identifying metrics out of a batch before it builds the resource. The toMetric helper looks
 * a definition up by type before it converts a value.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.DefinitionNotFoundException;
import com.garterel.exuno.common.InvalidValueException;
import com.garterel.exuno.common.KeyNotSpecifiedException;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ResourceDefinition implements IResourceDefinition {

    protected String type;
    protected String typeLabel;
    protected final Map<String, String> metadata = new LinkedHashMap<>();
    protected final List<IMetricDefinition> metricDefinitions = new ArrayList<>();
    protected final List<IEventDefinition> eventDefinitions = new ArrayList<>();

    public ResourceDefinition(String type, String typeLabel) {
        this.type = type;
        this.typeLabel = typeLabel;
    }

    /**
     * Entries are added to those already set, replacing any with the same key.
     */
    public ResourceDefinition withMetadata(Map<String, String> metadata) {
        this.metadata.putAll(metadata);
        return this;
    }

    public ResourceDefinition withMetricDefinitions(IMetricDefinition... metricDefinitions) {
        // The collection overload copies the elements in, so later writes to the varargs array do
        // not reach this definition.
        return withMetricDefinitions(Arrays.asList(metricDefinitions));
    }

    public ResourceDefinition withMetricDefinitions(Collection<? extends IMetricDefinition> metricDefinitions) {
        this.metricDefinitions.addAll(metricDefinitions);
        return this;
    }

    public ResourceDefinition withEventDefinitions(IEventDefinition... eventDefinitions) {
        return withEventDefinitions(Arrays.asList(eventDefinitions));
    }

    public ResourceDefinition withEventDefinitions(Collection<? extends IEventDefinition> eventDefinitions) {
        this.eventDefinitions.addAll(eventDefinitions);
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTypeLabel() {
        return typeLabel;
    }

    /**
     * Null when absent.
     */
    public String getMetadata(String key) {
        return metadata.get(key);
    }

    /**
     * Unlike getMetadata, this tells a key mapped to null apart from an absent key.
     */
    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<IMetricDefinition> getMetricDefinitions() {
        return metricDefinitions;
    }

    public List<IMetricDefinition> getKeyDefinitions() {
        // Builds a new list on each call in declaration order, and that order sets the order of a
        // resource's keys in toResource.
        return metricDefinitions.stream().filter(IMetricDefinition::isKey).collect(Collectors.toList());
    }

    @Override
    public List<IMetricDefinition> getNonKeyDefinitions() {
        return metricDefinitions.stream().filter(definition -> !definition.isKey()).collect(Collectors.toList());
    }

    @Override
    public List<IEventDefinition> getEventDefinitions() {
        return eventDefinitions;
    }

    @Override
    public IMetricDefinition getMetricDefinition(String type) throws DefinitionNotFoundException {
        // The first definition with a matching type wins; the error message names both this
        // resource type and the missing metric type.
        return metricDefinitions.stream().filter(definition -> definition.getType().equals(type)).findFirst()
                .orElseThrow(() -> new DefinitionNotFoundException("Resource definition '" + this.type + "' has no metric definition '" + type + "'."));
    }

    /**
     * Builds a resource of this type named name, holding the given metrics. Every key definition
     * needs a metric of its type among them.
     */
    public ExUnoResource toResource(String name, Collection<? extends ExUnoMetric> metrics) throws KeyNotSpecifiedException {
        List<ExUnoMetric> keys = new ArrayList<>();
        // All keys are checked before the resource is made. With keys "host" and "port" and
        // metrics only for host and cpu, the call throws "Key 'port' of resource type ..." and
        // builds nothing.
        for (IMetricDefinition keyDefinition : getKeyDefinitions()) {
            // When the metrics hold two of a key's type, the first one is used.
            keys.add(metrics.stream().filter(metric -> metric.getType().equals(keyDefinition.getType())).findFirst()
                    .orElseThrow(() -> new KeyNotSpecifiedException("Key '" + keyDefinition.getType() + "' of resource type '" + type + "' was not specified.")));
        }
        ExUnoResource resource = new ExUnoResource(type, typeLabel, name, keys);
        // Every metric is added, key metrics included, and a metric whose type has no definition
        // here is not refused.
        metrics.forEach(resource::addMetric);
        return resource;
    }

    public ExUnoMetric toMetric(String metricType, boolean value) throws DefinitionNotFoundException, InvalidValueException {
        // Throws DefinitionNotFoundException for an unknown type, then InvalidValueException if
        // that definition is not BOOLEAN.
        return getMetricDefinition(metricType).toMetric(value);
    }
}
