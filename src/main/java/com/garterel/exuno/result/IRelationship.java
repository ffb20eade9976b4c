package com.garterel.exuno.result;

/**
 * A parent-child link: resource one is the parent, resource two the child.
 */
public interface IRelationship {

    String getResourceOneId();

    String getResourceTwoId();

    String getResourceTwoType();
}
