/*
 * Read side of an event definition: type, label, metadata, and toEvent, which turns a message into
 * an event of this type.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.InvalidValueException;
import com.garterel.exuno.result.ExUnoEvent;

import java.util.Map;

public interface IEventDefinition {

    String getType();

    String getTypeLabel();

    /**
     * Null when absent.
     */
    String getMetadata(String key);

    Map<String, String> getMetadataMap();

    ExUnoEvent toEvent(String message) throws InvalidValueException;
}
