/*
 * Fluent builder that holds an error's type, label, category, description and recommendation. Each
 * with-call replaces one field and returns this, so calls chain.
 */
package com.garterel.exuno.definition.errors;

import com.garterel.exuno.common.ExUnoErrorCategory;

/**
 * An error definition for a failure that ends the job.
 */
public class FatalErrorDefinition {

    protected String errorType;
    protected String errorLabel;
    /**
     * This field and the two below stay null until their with-calls are made.
     */
    protected ExUnoErrorCategory category;
    protected String errorDescription;
    protected String errorRecommendation;

    public FatalErrorDefinition(String type, String label) {
        this.errorType = type;
        this.errorLabel = label;
    }

    public FatalErrorDefinition withCategory(ExUnoErrorCategory category) {
        this.category = category;
        return this;
    }

    public FatalErrorDefinition withDescription(String description) {
        this.errorDescription = description;
        return this;
    }

    public FatalErrorDefinition withRecommendation(String recommendation) {
        this.errorRecommendation = recommendation;
        return this;
    }
}
