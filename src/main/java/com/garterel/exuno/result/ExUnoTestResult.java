/*
 * Records one test outcome: a type, a description, a pass flag and a message, all fixed by the
 * constructor, plus an optional parameter name. withReferenceToParameter sets that name on this
 * same object and returns it, so it can be chained onto the constructor. failed() is the negation
 * of the pass flag.
 */
package com.garterel.exuno.result;

public class ExUnoTestResult implements ITestResult {

    private final String type;
    private final String description;
    private final boolean passed;
    private final String message;
    private String parameterName;

    public ExUnoTestResult(String type, String description, boolean passed, String message) {
        this.type = type;
        this.description = description;
        this.passed = passed;
        this.message = message;
    }

    /**
     * Names the connection parameter this result is about.
     */
    public ExUnoTestResult withReferenceToParameter(String parameterName) {
        this.parameterName = parameterName;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean failed() {
        return !passed;
    }
}
