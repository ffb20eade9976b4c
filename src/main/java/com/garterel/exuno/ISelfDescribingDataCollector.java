/*
 * Defines the calls a monitoring host makes on a collector. The describe methods and getters
 * report what the collector offers and take no connection info, while validateConnectionInfo,
 * testConnection and collect each take a ConnectionInfo. Only collect declares ExUnoException; the
 * two test calls declare none and return an ITestConnectionResult.
 */
package com.garterel.exuno;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.ICollectionResultDefinition;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.definition.ITestConnectionResultDefinition;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;

/**
 * What a monitoring host calls on a data collector plug-in.
 */
public interface ISelfDescribingDataCollector {

    ITestConnectionResultDefinition describeTestConnectionResult();

    ICollectionResultDefinition describeCollectionResult();

    String getCollectorType();

    String getCollectorDescription();

    String getCollectorLabel();

    String getCollectorVersion();

    IConnectionInfoDefinition describeConnectionInfo();

    ITestConnectionResult validateConnectionInfo(ConnectionInfo connectionInfo);

    ITestConnectionResult testConnection(ConnectionInfo connectionInfo);

    ICollectionResult collect(ConnectionInfo connectionInfo) throws ExUnoException;
}
