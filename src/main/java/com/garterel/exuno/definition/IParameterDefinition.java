/*
 * Describes one connection parameter: its naming and display, a fixed default or one computed from
 * other values, a relevance condition on another parameter, and validation of a supplied value.
 * ConnectionInfoDefinition reads the relevance members to decide whether a parameter applies, then
 * calls validate.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ITestResult;

public interface IParameterDefinition {

    enum Type {
        STRING
    }

    boolean isGroup();

    boolean isParameter();

    boolean isRequired();

    boolean isOptional();

    boolean isSensitive();

    boolean isHidden();

    boolean isList();

    @Nullable
    String getDelimiter();

    Type getType();

    String getName();

    String getLabel();

    boolean hasDescription();

    String getDescription();

    boolean hasDefaultValue();

    @Nullable
    String getDefaultValue();

    boolean hasDynamicDefault();

    String getDynamicDefault(ConnectionInfo connectionInfo) throws ExUnoException;

    IDynamicDefault getDynamicDefaultDefinition() throws ExUnoException;

    boolean hasRelevanceCondition();

    boolean isAlwaysRelevant();

    boolean isConditionallyRelevantBasedOnPresence();

    boolean isConditionallyRelevantBasedOnAbsence();

    boolean isConditionallyRelevantBasedOnEquality();

    boolean isConditionallyRelevantBasedOnInequality();

    IConnectionInfoDefinition.Operator getRelevanceOperator();

    @Nullable
    String getRelevanceParameter();

    @Nullable
    String getRelevanceValue();

    /**
     * ConnectionInfoDefinition uses this to compare the other parameter's value with the relevance
     * value.
     */
    boolean valueEquals(String valueOne, String valueTwo);

    /**
     * Called with null when the parameter is absent from the connection info.
     */
    ITestResult validate(String value);

    String toString(int spaces);
}
