/*
 * Fluent builder for an event type: label, severity, recommendation and metadata are set by
 * chained calls. toEvent pairs the type with a message to make an event.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ExUnoEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventDefinition implements IEventDefinition {

    protected String type;
    protected String typeLabel;
    /**
     * False until asCritical is called, so a new definition is a warning.
     */
    protected boolean critical;
    protected String recommendation;
    protected final Map<String, String> metadata = new LinkedHashMap<>();

    public EventDefinition(String type, String typeLabel) {
        this.type = type;
        this.typeLabel = typeLabel;
    }

    public EventDefinition asWarning() {
        this.critical = false;
        return this;
    }

    public EventDefinition asCritical() {
        this.critical = true;
        return this;
    }

    public EventDefinition withRecommendation(String recommendation) {
        this.recommendation = recommendation;
        return this;
    }

    /**
     * Entries are added to those already set, replacing any with the same key; getMetadataMap
     * returns this same live map.
     */
    public EventDefinition withMetadata(Map<String, String> metadata) {
        this.metadata.putAll(metadata);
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

    @Override
    public String getMetadata(String key) {
        return metadata.get(key);
    }

    @Override
    public Map<String, String> getMetadataMap() {
        return metadata;
    }

    @Override
    public ExUnoEvent toEvent(String message) {
        // Only the type goes into the event; severity, recommendation and metadata stay on the
        // definition.
        return new ExUnoEvent(type, message);
    }
}
