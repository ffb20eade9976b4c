/*
 * Exposes what a collection run produced: all resources, the resources of one type, and the
 * relationships between them.
 */
package com.garterel.exuno.result;

import java.util.List;

public interface ICollectionResult {

    List<IResource> getResources();

    /**
     * Empty when there are none.
     */
    List<IResource> getResourcesOfType(String type);

    List<IRelationship> getRelationships();
}
