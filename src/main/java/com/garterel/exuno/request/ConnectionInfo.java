package com.garterel.exuno.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The connection parameters a host hands to a collector, by parameter name.
 */
public class ConnectionInfo {

    private final Map<String, String> parameters;

    public ConnectionInfo(Map<String, String> parameters) {
        this.parameters = new HashMap<>(parameters);
    }

    /**
     * Null when the parameter is absent.
     */
    public String get(String name) {
        return parameters.get(name);
    }
}
