package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * Keys of the metadata maps of resource, metric and event definitions, used by name.
 */
enum class METADATA_KEYS {
    AGGREGATE_DESCENDANT_TYPE,
    AGGREGATE_METRIC_KEY,
    AGGREGATE_OPERATION,
    AGG_DELTA_MIN,
    AGG_RULE,
    AGG_TIME_MIN,
    API_TYPE,
    CLOUD_CONTROLLER_INSTANCE_ENDPOINT,
    CLOUD_CONTROLLER_PRIMARY_ENDPOINT,
    DATA_GAP,
    ENDPOINT,
    EVENT_CEILING_VALUE,
    EVENT_FLOOR_VALUE,
    EVENT_METRIC,
    EVENT_OPERATOR,
    EVENT_STRING_VALUE,
    INSTANCE_CHILD,
    INSTANCE_KEY,
    JOB,
    JSON,
    POST_PROCESSING,
    SUBTYPE
}
