/*
 * Describes the parameters a collector takes and checks supplied connection info against them.
 * validate walks the parameters in order and asks isRelevant whether each one's condition on
 * another parameter holds. It then gathers the own check of each relevant parameter into one
 * result.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ITestConnectionResult;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The parameters a collector takes, in the order given.
 */
public class ConnectionInfoDefinition implements IConnectionInfoDefinition {

    private final List<IParameterDefinition> parameters;

    /**
     * Arrays.asList wraps the given array without copying, so the list is fixed in size.
     */
    public ConnectionInfoDefinition(IParameterDefinition... parameters) {
        this.parameters = Arrays.asList(parameters);
    }

    /**
     * For example "bosh_director_api_host" gives "Bosh Director Api Host".
     */
    public static String getDefaultLabel(String parameterName) {
        // Empty pieces from doubled, leading or trailing underscores are dropped and only first
        // letters change, so "api__HOST_" gives "Api HOST".
        return Arrays.stream(parameterName.split("_"))
                .filter(word -> !word.isEmpty())
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * Null when no parameter has that name.
     */
    public IParameterDefinition getParameter(String name) {
        // The first parameter with that name wins.
        return parameters.stream().filter(parameter -> parameter.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * A parameter whose relevance condition does not hold is skipped, and an absent optional one
     * adds its result as non-critical. Every other parameter adds its result as critical.
     */
    @Override
    public ITestConnectionResult validate(ConnectionInfo connectionInfo) {
        ExUnoTestConnectionResult result = new ExUnoTestConnectionResult();
        for (IParameterDefinition parameter : parameters) {
            if (!isRelevant(parameter, connectionInfo)) {
                continue;
            }
            String value = connectionInfo.get(parameter.getName());
            // A present but empty value, or an absent required one, takes the critical branch.
            if (value == null && parameter.isOptional()) {
                result.addNonCriticalResult(parameter.validate(null));
            } else {
                result.addCriticalResult(parameter.validate(value));
            }
        }
        return result;
    }

    private boolean isRelevant(IParameterDefinition parameter, ConnectionInfo connectionInfo) {
        // other stays null for an always-relevant parameter, and the ALWAYS operator falls to the
        // default branch, which returns true. Presence tests treat an empty value as absent. With
        // IS_EQUAL_TO on "ssl" and "true", a missing ssl makes the parameter irrelevant, while
        // IS_NOT_EQUAL_TO makes it relevant.
        String other = parameter.isAlwaysRelevant() ? null : connectionInfo.get(parameter.getRelevanceParameter());
        switch (parameter.getRelevanceOperator()) {
            case IS_PRESENT:
                return other != null && !other.isEmpty();
            case IS_EMPTY:
                return other == null || other.isEmpty();
            case IS_EQUAL_TO:
                return other != null && parameter.valueEquals(other, parameter.getRelevanceValue());
            case IS_NOT_EQUAL_TO:
                return other == null || !parameter.valueEquals(other, parameter.getRelevanceValue());
            default:
                return true;
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Connection Info Definition:");
        // Each parameter renders itself on its own line, indented two spaces.
        parameters.forEach(parameter -> text.append("\n").append(parameter.toString(2)));
        return text.toString();
    }
}
