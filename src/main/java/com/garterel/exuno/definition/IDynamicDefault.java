/*
 * Computes a parameter's default from the other connection values, and may fail with
 * ExUnoException.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.request.ConnectionInfo;

public interface IDynamicDefault {

    String getDefault(ConnectionInfo connectionInfo) throws ExUnoException;
}
