/*
 * Defines a generic internal error whose message is fixed. The constructor passes type, label and
 * message to StaticMessageErrorDefinition, then puts the error in the CONFIGURATION category and
 * adds the description and recommendation through the inherited with-methods.
 */
package com.garterel.exuno.definition.errors;

import com.garterel.exuno.common.ExUnoErrorCategory;

public class ExUnoStandardErrorDefinition extends StaticMessageErrorDefinition {

    public static final String type = "ex_uno_standard_error";
    public static final String label = "Ex Uno Standard Error";
    public static final String description = "The Northwind product failed to perform as expected.";
    public static final String recommendation = "Please contact Northwind support.";
    public static final String message = "An internal error occurred.";

    public ExUnoStandardErrorDefinition() {
        super(type, label, message);
        withCategory(ExUnoErrorCategory.CONFIGURATION);
        withDescription(description);
        withRecommendation(recommendation);
    }

}
