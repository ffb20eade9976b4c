/*
 * Gathers the resource definitions and the parent-child relationship definitions that describe a
 * collection result. Both lists are filled through chained with-calls and read back through the
 * interface getters.
 */
package com.garterel.exuno.definition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionResultDefinition implements ICollectionResultDefinition {

    private final List<IResourceDefinition> resourceDefinitions = new ArrayList<>();
    private final List<RelationshipDefinition> relationshipDefinitions = new ArrayList<>();

    /**
     * Each call appends to the list, keeping order and duplicates.
     */
    public CollectionResultDefinition withResourceDefinitions(Collection<? extends IResourceDefinition> resourceDefinitions) {
        this.resourceDefinitions.addAll(resourceDefinitions);
        return this;
    }

    public CollectionResultDefinition withRelationshipDefinitions(RelationshipDefinition... relationshipDefinitions) {
        this.relationshipDefinitions.addAll(Arrays.asList(relationshipDefinitions));
        return this;
    }

    /**
     * This getter and the next return the live lists, so a caller's change alters this definition.
     */
    @Override
    public List<IResourceDefinition> getResourceDefinitions() {
        return resourceDefinitions;
    }

    @Override
    public List<RelationshipDefinition> getRelationshipDefinitions() {
        return relationshipDefinitions;
    }
}
