/*
 * Defines a fatal catch-all error for unexpected failures during collection, in the UNDEFINED
 * category. The constructor passes type and label to FatalErrorDefinition, then sets the
 * description, recommendation and category through the inherited with-methods.
 */
package com.garterel.exuno.definition.errors;

import com.garterel.exuno.common.ExUnoErrorCategory;

public class UndefinedErrorDefinition extends FatalErrorDefinition {

    public static final String type = "unknown_error";
    public static final String label = "Unknown Error";
    public static final String description = "An unexpected error occurred during collection.";
    public static final String recommendation = "Please contact Northwind support about this error.";
    public static final String message = "An unexpected error occurred during collection.";

    public UndefinedErrorDefinition() {
        super(type, label);
        withDescription(description);
        withRecommendation(recommendation);
        withCategory(ExUnoErrorCategory.UNDEFINED);
    }

}
