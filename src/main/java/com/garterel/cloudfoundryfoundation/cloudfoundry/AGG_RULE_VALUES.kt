package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * How a time series is reduced to one value, stored by name under METADATA_KEYS.AGG_RULE.
 */
enum class AGG_RULE_VALUES {
    AVG,
    MAX,
    MIN,
    SUM
}
