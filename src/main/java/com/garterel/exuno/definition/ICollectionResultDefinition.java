/*
 * Read side of a collection result definition: its resource definitions and relationships.
 */
package com.garterel.exuno.definition;

import java.util.List;

public interface ICollectionResultDefinition {

    List<IResourceDefinition> getResourceDefinitions();

    List<RelationshipDefinition> getRelationshipDefinitions();
}
