/*
 * Defines a fatal error for connection parameters that fail validation, in the CONFIGURATION
 * category. The constructor passes only type and label to FatalErrorDefinition, and then adds the
 * category, description and recommendation through the inherited with-methods.
 */
package com.garterel.exuno.definition.errors;

import com.garterel.exuno.common.ExUnoErrorCategory;

public class InvalidConnectionInfoParameterErrorDefinition extends FatalErrorDefinition {

    public static final String type = "invalid_connection_info_parameter";
    public static final String label = "Invalid Connection Info Parameter";
    public static final String description = "One or more connection parameters were invalid.";
    public static final String recommendation = "Verify that all ConnectionInfo parameters are valid.";
    public static final String message = "ConnectionInfo failed parameter validation check.";

    public InvalidConnectionInfoParameterErrorDefinition() {
        super(type, label);
        withCategory(ExUnoErrorCategory.CONFIGURATION);
        withDescription(description);
        withRecommendation(recommendation);
    }

}
