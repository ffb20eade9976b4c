/*
 * Immutable pair of a test's type and its description, listed by TestConnectionResultDefinition.
 */
package com.garterel.exuno.definition;

public class TestResultDefinition {

    private final String type;
    private final String description;

    public TestResultDefinition(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
