/*
 * Read side of a resource definition: type, label, non-key metric definitions, event definitions,
 * and lookup of a metric definition by type.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.DefinitionNotFoundException;

import java.util.List;

public interface IResourceDefinition {

    String getType();

    String getTypeLabel();

    List<IMetricDefinition> getNonKeyDefinitions();

    List<IEventDefinition> getEventDefinitions();

    /**
     * Throws rather than return null.
     */
    IMetricDefinition getMetricDefinition(String type) throws DefinitionNotFoundException;
}
