/*
 * Builds the ordered list of test definitions for a connection test through chained with-calls;
 * getTestDefinitions returns that live list.
 */
package com.garterel.exuno.definition;

import java.util.ArrayList;
import java.util.List;

public class TestConnectionResultDefinition implements ITestConnectionResultDefinition {

    private final List<TestResultDefinition> testDefinitions = new ArrayList<>();

    public TestConnectionResultDefinition with(TestResultDefinition testDefinition) {
        testDefinitions.add(testDefinition);
        return this;
    }

    @Override
    public List<TestResultDefinition> getTestDefinitions() {
        return testDefinitions;
    }
}
