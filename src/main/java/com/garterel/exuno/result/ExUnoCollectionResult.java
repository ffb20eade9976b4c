/*
 * Holds the resources and parent-child links gathered by a collection, each kept as an ordered
 * list. Links are stored by the resources' unique ids, not by object. That lets removeResource
 * drop a resource's links with it, and lets addParentChildRelationship keep one link per parent
 * and child pair. Lookups by id scan the list and take the first match.
 */
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ExUnoCollectionResult implements ICollectionResult {

    private final List<IResource> resources = new ArrayList<>();
    private final List<IRelationship> relationships = new ArrayList<>();

    @Override
    public List<IResource> getResources() {
        // Returns a copy, so the caller's changes do not reach this result; getResourcesOfType
        // likewise builds a new list.
        return new ArrayList<>(resources);
    }

    @Override
    public List<IResource> getResourcesOfType(String type) {
        return resources.stream().filter(resource -> resource.getType().equals(type)).collect(Collectors.toList());
    }

    public boolean hasResource(String uniqueId) {
        return getResourceById(uniqueId) != null;
    }

    /**
     * Null when absent.
     */
    public IResource getResourceById(String uniqueId) {
        return resources.stream().filter(resource -> resource.getUniqueId().equals(uniqueId)).findFirst().orElse(null);
    }

    /**
     * Nothing checks for a resource with the same unique id, so duplicates are kept and
     * getResourceById returns the first.
     */
    public void addResource(IResource resource) {
        resources.add(resource);
    }

    /**
     * Added as given, without merging by unique id.
     */
    public void addResources(Collection<? extends IResource> resources) {
        this.resources.addAll(resources);
    }

    /**
     * The resource's relationships go with it.
     */
    public void removeResource(String uniqueId) {
        // Every resource with that id is removed, along with every link that names it on either
        // side.
        resources.removeIf(resource -> resource.getUniqueId().equals(uniqueId));
        relationships.removeIf(relationship -> relationship.getResourceOneId().equals(uniqueId)
                || relationship.getResourceTwoId().equals(uniqueId));
    }

    /**
     * A link that is already there is not added twice.
     */
    public void addParentChildRelationship(IResource parent, IResource child) {
        // The parent's id is side one, and the child's id and type are side two; neither resource
        // has to be in this result.
        Relationship relationship = new Relationship(parent.getUniqueId(), child.getUniqueId(), child.getType());
        // Equality compares only the two ids, so linking the same parent and child again with a
        // different child type keeps the first link.
        if (!relationships.contains(relationship)) {
            relationships.add(relationship);
        }
    }

    /**
     * Every relationship the resource takes part in, as parent or as child.
     */
    public List<IRelationship> getRelationships(String resourceId) {
        return relationships.stream()
                .filter(relationship -> relationship.getResourceOneId().equals(resourceId)
                        || relationship.getResourceTwoId().equals(resourceId))
                .collect(Collectors.toList());
    }

    @Override
    public List<IRelationship> getRelationships() {
        return new ArrayList<>(relationships);
    }

    private static final class Relationship implements IRelationship {

        /**
         * The parent's unique id; resourceTwoId and resourceTwoType belong to the child.
         */
        private final String resourceOneId;
        private final String resourceTwoId;
        private final String resourceTwoType;

        private Relationship(String resourceOneId, String resourceTwoId, String resourceTwoType) {
            this.resourceOneId = resourceOneId;
            this.resourceTwoId = resourceTwoId;
            this.resourceTwoType = resourceTwoType;
        }

        @Override
        public String getResourceOneId() {
            return resourceOneId;
        }

        @Override
        public String getResourceTwoId() {
            return resourceTwoId;
        }

        @Override
        public String getResourceTwoType() {
            return resourceTwoType;
        }

        @Override
        public boolean equals(Object other) {
            // The child type is left out of both equals and hashCode, so the two stay consistent.
            return other instanceof Relationship
                    && resourceOneId.equals(((Relationship) other).resourceOneId)
                    && resourceTwoId.equals(((Relationship) other).resourceTwoId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resourceOneId, resourceTwoId);
        }
    }
}
