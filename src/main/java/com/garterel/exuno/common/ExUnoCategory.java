/*
 * The fixed set of categories a metric definition can carry through MetricDefinition.withCategory.
 */
package com.garterel.exuno.common;

public enum ExUnoCategory {
    CPU, DETAILS, DISK, MEMORY, NETWORK, PERFORMANCE, STATUS, USER_CONFIGURATION
}
