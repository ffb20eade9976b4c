/*
 * Describes one connection parameter through a fluent builder and checks a string value against
 * it. The constructor starts each parameter as a required, visible, non-sensitive STRING that is
 * always relevant. Chained calls such as asOptional, asList, asHidden and relevantIf then change
 * these fields and return the same instance. validate sends a null value to a failing result, a
 * list value through parseList and validateComponent for each piece, and a single value straight
 * to validateComponent. Call order matters: asHidden needs an optional setter first, and only one
 * optional setter may succeed.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.ExUnoIndenter;
import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ParameterDefinition implements IParameterDefinition {

    /**
     * Set to STRING by the constructor, and no method in this class changes it, so a subclass has
     * to assign any other type itself.
     */
    protected IParameterDefinition.Type type;
    protected String parameterName;
    protected String parameterLabel;
    /**
     * Starts equal to the label, and hasDescription compares the two, so a description with the
     * same text as the label counts as no description.
     */
    protected String parameterDescription;
    protected boolean required;
    protected boolean sensitive;
    protected boolean hidden;
    /**
     * At most one of defaultValue and dynamicDefault is set, because each optional setter calls
     * assertRequired and only the first of them can pass.
     */
    protected String defaultValue;
    protected IDynamicDefault dynamicDefault;
    /**
     * A non-null delimiter is what makes isList true; asList never stores null or empty.
     */
    protected String delimiter;
    /**
     * relevanceValue is used only with IS_EQUAL_TO and IS_NOT_EQUAL_TO; relevanceParameter names
     * the other parameter the condition looks at.
     */
    protected IConnectionInfoDefinition.Operator relevanceOperator;
    protected String  relevanceParameter;
    protected String relevanceValue;

    @Deprecated
    public ParameterDefinition(String parameterName)
    {
        // The label is derived from the name by ConnectionInfoDefinition.getDefaultLabel.
        this(parameterName, ConnectionInfoDefinition.getDefaultLabel(parameterName));
    }

    public ParameterDefinition(String parameterName, String parameterLabel)
    {
        this.parameterName = parameterName;
        this.parameterLabel = parameterLabel;
        this.parameterDescription = parameterLabel;
        // ALWAYS makes hasRelevanceCondition false until one of the relevantIf methods replaces
        // it.
        this.relevanceOperator = IConnectionInfoDefinition.Operator.ALWAYS;
        this.required = true;
        this.sensitive = false;
        this.hidden = false;
        this.type = IParameterDefinition.Type.STRING;
    }

    public ParameterDefinition asOptional()
    {
        // Throws IllegalStateException if the parameter is already optional, so asOptional
        // followed by asOptionalWithDefault fails on the second call.
        assertRequired();
        this.required = false;
        return this;
    }

    public ParameterDefinition asOptionalWithDefault(String defaultValue)
    {
        assertRequired();
        this.required = false;
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * A null value raises ExUnoException; validateList turns that exception into a failing result
     * with the null message.
     */
    public static List<String> parseList(String value, String delimiter) throws ExUnoException {
        if (value == null) {
            throw new ExUnoException("Cannot parse list value from null.");
        }

        List<String> listComponents = new ArrayList<String>();

        // The delimiter is quoted, so it is matched as plain text; String.split drops trailing
        // empty strings. "a,,b," gives ["a", "", "b"], and the empty middle entry later fails
        // validateComponent.
        for (String component : value.split(Pattern.quote(delimiter))) {
            // Trimming means "a, b" gives ["a", "b"], and a piece made only of spaces becomes
            // empty, so validateComponent fails it.
            listComponents.add(component.trim());
        }

        return listComponents;
    }

    public ParameterDefinition asOptionalWithDefault(IDynamicDefault dynamicDefault)
    {
        assertRequired();
        this.required = false;
        this.dynamicDefault = dynamicDefault;
        return this;
    }

    public ParameterDefinition withDescription(String description)
    {
        this.parameterDescription = description;
        return this;
    }

    public ParameterDefinition asList(String delimiter)
    {
        // Only one asList call is allowed, even when the second call passes the same delimiter.
        if (isList()) {
            throw new IllegalStateException("Parameter '" + parameterName + "' is already marked as a list.");
        }

        // The delimiter is rejected if it is null or empty, which keeps isList consistent with a
        // delimiter that has text to split on.
        if(delimiter == null || "".equals(delimiter))
        {
            throw new IllegalArgumentException("Delimiter for parameter '" + parameterName + "' can not be null or empty.");
        }

        this.delimiter = delimiter;
        return this;
    }

    public ParameterDefinition asSensitive()
    {
        this.sensitive = true;
        return this;
    }

    /**
     * Marks a parameter as hidden.
     *
     * Only optional parameters may be hidden.
     */
    public ParameterDefinition asHidden()
    {
        // Only optional parameters can be hidden, so asOptional or asOptionalWithDefault must come
        // before this call.
        if(this.isRequired()) {
            throw new IllegalStateException("Parameter may not be hidden if it is required.");
        }
        this.hidden = true;
        return this;
    }

    public ParameterDefinition relevantIf(String parameterName)
    {
        // Each relevantIf variant replaces the operator and parameter, so the last call in a chain
        // decides the condition.
        this.relevanceParameter = parameterName;
        this.relevanceOperator = IConnectionInfoDefinition.Operator.IS_PRESENT;
        return this;
    }

    public ParameterDefinition relevantIf(String parameterName, String parameterValue)
    {
        this.relevanceParameter = parameterName;
        this.relevanceOperator = IConnectionInfoDefinition.Operator.IS_EQUAL_TO;
        this.relevanceValue = parameterValue;
        return this;
    }

    public ParameterDefinition relevantIfEmpty(String parameterName)
    {
        this.relevanceParameter = parameterName;
        this.relevanceOperator = IConnectionInfoDefinition.Operator.IS_EMPTY;
        return this;
    }

    public ParameterDefinition relevantIfNot(String parameterName, String parameterValue)
    {
        this.relevanceParameter = parameterName;
        this.relevanceOperator = IConnectionInfoDefinition.Operator.IS_NOT_EQUAL_TO;
        this.relevanceValue = parameterValue;
        return this;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public boolean isParameter() {
        return true;
    }

    @Override
    public boolean isRequired()
    {
        return required;
    }

    @Override
    public boolean isOptional()
    {
        return !isRequired();
    }

    @Override
    public boolean isSensitive()
    {
        return sensitive;
    }

    @Override
    public boolean isHidden()
    {
        return hidden;
    }

    @Override
    public boolean isList()
    {
        return delimiter != null;
    }

    @Override
    @Nullable
    public String getDelimiter() {
        return delimiter;
    }

    @Override
    public IParameterDefinition.Type getType() {
        return type;
    }

    @Override
    public String getName()
    {
        return parameterName;
    }

    @Override
    public String getLabel()
    {
        return parameterLabel;
    }

    @Override
    public boolean hasDescription()
    {
        return !parameterLabel.equals(parameterDescription);
    }

    @Override
    public String getDescription()
    {
        return parameterDescription;
    }



    @Override
    public boolean hasDefaultValue()
    {
        // Looks only at the static default; a parameter with only a dynamic default returns false
        // here.
        return getDefaultValue() != null;
    }

    @Override
    @Nullable
    public String getDefaultValue()
    {
        return defaultValue;
    }

    @Override
    public boolean hasDynamicDefault()
    {
        return dynamicDefault != null;
    }

    @Override
    public String getDynamicDefault(ConnectionInfo connectionInfo) throws ExUnoException
    {
        // Throws when there is no dynamic default, so callers should check hasDynamicDefault
        // first.
        if(dynamicDefault == null) {
            throw new ExUnoException("Parameter does not have a dynamic default.");
        } else {
            return dynamicDefault.getDefault(connectionInfo);
        }
    }

    @Override
    public IDynamicDefault getDynamicDefaultDefinition() throws ExUnoException
    {
        if(dynamicDefault == null) {
            throw new ExUnoException("Parameter does not have a dynamic default.");
        } else {
            return dynamicDefault;
        }
    }

    @Override
    public boolean hasRelevanceCondition() {
        // Any operator other than ALWAYS counts as a relevance condition.
        return !isAlwaysRelevant();
    }

    @Override
    public boolean isAlwaysRelevant() {
        return relevanceOperator.equals(IConnectionInfoDefinition.Operator.ALWAYS);
    }

    @Override
    public boolean isConditionallyRelevantBasedOnPresence() {
        return relevanceOperator.equals(IConnectionInfoDefinition.Operator.IS_PRESENT);
    }

    @Override
    public boolean isConditionallyRelevantBasedOnAbsence() {
        return relevanceOperator.equals(IConnectionInfoDefinition.Operator.IS_EMPTY);
    }

    @Override
    public boolean isConditionallyRelevantBasedOnEquality() {
        return relevanceOperator.equals(IConnectionInfoDefinition.Operator.IS_EQUAL_TO);
    }

    @Override
    public boolean isConditionallyRelevantBasedOnInequality() {
        return relevanceOperator.equals(IConnectionInfoDefinition.Operator.IS_NOT_EQUAL_TO);
    }

    @Override
    public IConnectionInfoDefinition.Operator getRelevanceOperator() {
        return relevanceOperator;
    }

    @Override
    @Nullable
    public String getRelevanceParameter() {
        return relevanceParameter;
    }

    @Override
    @Nullable
    public String getRelevanceValue() {
        return relevanceValue;
    }

    @Override
    public boolean valueEquals(String valueOne, String valueTwo) {
        // Compares case-sensitively with String.equals, and valueOne must not be null.
        return valueOne.equals(valueTwo);
    }

    @Override
    public ITestResult validate(String value)
    {
        ExUnoLogger.trace("Validating ", getType().toString(), " Parameter: ", this.parameterName);

        // A null value always fails, even for optional parameters. The message differs, though:
        // for optional 'port' with default "22" it reads "'port' not specified. '22' will be
        // used."
        if (value == null) {
            ExUnoLogger.trace("Value is null in ParameterDefinition validate");
            return new ExUnoTestResult(parameterName, getTestDescription(), false, getNullFailingMessage()).withReferenceToParameter(parameterName);
        }

        if (isList()) {
            return validateList(value);
        }

        return validateComponent(value);
    }

    private ITestResult validateList(String list) {
        try {
            // Stops at the first failing piece and returns its result. For "a,,b" the empty middle
            // piece fails, and "b" is never checked.
            for (String component : parseList(list, delimiter)) {
                ITestResult componentResult = validateComponent(component);

                if (componentResult.failed()) {
                    return componentResult;
                }
            }
        } catch (ExUnoException e) {
            return new ExUnoTestResult(parameterName, getTestDescription(), false, getNullFailingMessage()).withReferenceToParameter(parameterName);
        }

        return getSuccessfulValidationResult();
    }

    /**
     * The focus of this method is only the validation of values that already have been parsed.
     *
     * Due to the fact that this method may be used to validate list components, parameters that
     * utilize this method <b>should not</b> return an ExUnoTestResult with a null message.
     *
     * @param component Parameter value or component to validate.
     * @return A passing or failing ITestResult
     */
    protected ITestResult validateComponent(String component) {
        // An empty string fails with the same message as null, so "" and a missing value are
        // reported alike.
        if (component.isEmpty()) {
            ExUnoLogger.trace("Value is empty in ParameterDefinition validate");
            return new ExUnoTestResult(parameterName, getTestDescription(), false, getNullFailingMessage()).withReferenceToParameter(parameterName);
        }

        return getSuccessfulValidationResult();
    }

    private ITestResult getSuccessfulValidationResult() {
        return new ExUnoTestResult(parameterName, getTestDescription(), true, getPassingMessage()).withReferenceToParameter(parameterName);
    }

    /**
     * The same description is used for passing and failing results; only the pass flag and the
     * message differ.
     */
    protected String getTestDescription() {
        return "'" + parameterName + "' is valid";
    }

    protected String getFailingMessage() {
        return "'"+ parameterName + "' is invalid.";
    }

    protected String getNullFailingMessage() {
        // The message is chosen in this order: required, then static default, then plain. For a
        // required 'host' it gives "'host' is invalid. Value is not defined."
        if (isRequired()) {
            return "'" + parameterName + "' is invalid. Value is not defined.";
        } else if (hasDefaultValue()) {
            return "'" + parameterName + "' not specified. '" + getDefaultValue() + "' will be used.";
        } else {
            return "'" + parameterName + "' not specified. ";
        }
    }

    protected String getPassingMessage() {
        return "'" + parameterName + "' is valid.";
    }

    @Override
    public String toString()
    {
        return toString(0);
    }

    @Override
    public String toString(int spaces)
    {
        // Builds a multi-line dump with the indent in front of every line. The list, default,
        // hidden and relevance rows appear only when they apply.
        ExUnoLogger.trace("Stringifying Parameter Definition for: ", parameterName);

        String indent = ExUnoIndenter.getIndent(spaces);

        StringBuilder paramString = new StringBuilder(indent).append("Parameter: '").append(parameterName).append("'");
        paramString.append("\n").append(indent).append("  Label:          ").append(parameterLabel);
        paramString.append("\n").append(indent).append("  Description:    ").append(parameterDescription);
        paramString.append("\n").append(indent).append("  Type:           ").append(type);
        paramString.append("\n").append(indent).append("  Required:       ").append(booleanToString(required));
        if(this.isList()) {
            paramString.append("\n").append(indent).append("  List:           ").append("True");
            paramString.append("\n").append(indent).append("  Delimiter:      '").append(getDelimiter()).append("'");
        }
        if (hasDefaultValue()) {
            // Only the static default is printed; a dynamic default does not show here.
            paramString.append("\n").append(indent).append("  Default:        '").append(getDefaultValue()).append("'");
        }
        paramString.append("\n").append(indent).append("  Sensitive:      ").append(booleanToString(sensitive));
        if(this.hidden) {
            paramString.append("\n").append(indent).append("  Hidden:         ").append("True");
        }
        if(this.hasRelevanceCondition()){
            paramString.append("\n").append(indent).append("  Relevant If:    '").append(getRelevanceParameter()).append("' ").append(getRelevanceOperator());
            // The relevance value is appended only for the equality and inequality operators,
            // because the presence and emptiness checks do not use it.
            if (isConditionallyRelevantBasedOnEquality() || isConditionallyRelevantBasedOnInequality()) {
                paramString.append(" '").append(getRelevanceValue()).append("'");
            }
        }

        return paramString.toString();
    }

    protected String booleanToString(boolean bool) {
      return bool ? "True" : "False";
    }

    protected void assertRequired() {
        // Used by the three optional setters, so each parameter can be made optional only once.
        if(!isRequired()) {
            throw new IllegalStateException("Parameter already marked as optional.");
        }
    }

}
