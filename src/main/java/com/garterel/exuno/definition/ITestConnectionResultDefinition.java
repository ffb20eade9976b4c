/*
 * Lists the test definitions that describe a connection test result.
 */
package com.garterel.exuno.definition;

import java.util.List;

public interface ITestConnectionResultDefinition {

    List<TestResultDefinition> getTestDefinitions();
}
