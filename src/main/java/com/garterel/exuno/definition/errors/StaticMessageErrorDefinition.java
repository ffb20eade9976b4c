/*
 * Fluent builder for an error whose message is given once at construction, together with its type
 * and label. Category, description and recommendation are set by chained with-calls, and each call
 * replaces its field.
 */
package com.garterel.exuno.definition.errors;

import com.garterel.exuno.common.ExUnoErrorCategory;

/**
 * An error definition whose message is fixed.
 */
public class StaticMessageErrorDefinition {

    protected String errorType;
    protected String errorLabel;
    /**
     * Set only by the constructor; no with-call changes it.
     */
    protected String errorMessage;
    /**
     * This field and the two below stay null until their with-calls are made.
     */
    protected ExUnoErrorCategory category;
    protected String errorDescription;
    protected String errorRecommendation;

    public StaticMessageErrorDefinition(String type, String label, String message) {
        this.errorType = type;
        this.errorLabel = label;
        this.errorMessage = message;
    }

    public StaticMessageErrorDefinition withCategory(ExUnoErrorCategory category) {
        this.category = category;
        return this;
    }

    public StaticMessageErrorDefinition withDescription(String description) {
        this.errorDescription = description;
        return this;
    }

    public StaticMessageErrorDefinition withRecommendation(String recommendation) {
        this.errorRecommendation = recommendation;
        return this;
    }
}
