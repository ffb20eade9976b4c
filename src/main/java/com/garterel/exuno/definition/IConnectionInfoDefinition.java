/*
 * Checks connection info against parameter rules; Operator names the relevance tests that
 * ConnectionInfoDefinition applies to each parameter.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ITestConnectionResult;

public interface IConnectionInfoDefinition {

    enum Operator {
        ALWAYS, IS_PRESENT, IS_EQUAL_TO, IS_EMPTY, IS_NOT_EQUAL_TO
    }

    ITestConnectionResult validate(ConnectionInfo connectionInfo);
}
