/*
 * Holds one shared TestResultDefinition, keyed "can_complete_connection_test", for reporting
 * whether a connection test completed.
 */
package com.garterel.exuno.definition;

public final class TestResultDefinitions {

    public static final TestResultDefinition testConnectionException = new TestResultDefinition( "can_complete_connection_test", "Can complete connection test");

}
