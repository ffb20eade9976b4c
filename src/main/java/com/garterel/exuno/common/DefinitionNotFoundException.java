/*
 * Checked error raised when a lookup finds no matching definition, as
 * ResourceDefinition.getMetricDefinition does for an unknown metric type.
 */
package com.garterel.exuno.common;

public class DefinitionNotFoundException extends ExUnoException {

    public DefinitionNotFoundException(String message) {
        super(message);
    }
}
