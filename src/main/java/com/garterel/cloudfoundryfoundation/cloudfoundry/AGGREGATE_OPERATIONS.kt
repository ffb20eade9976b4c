package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * How a metric is computed from a resource's descendants.
 */
enum class AGGREGATE_OPERATIONS {
    AVERAGE_METRIC_VALUE,
    DESCENDANT_COUNT,
    TOTAL_METRIC_VALUE
}
