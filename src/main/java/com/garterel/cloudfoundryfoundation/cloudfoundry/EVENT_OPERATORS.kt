package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * How an event compares a metric value, stored by name under METADATA_KEYS.EVENT_OPERATOR.
 */
enum class EVENT_OPERATORS {
    BOOLEAN_FALSE,
    BOOLEAN_TRUE,
    EQUAL,
    GREATER_THAN_OR_EQUAL,
    LESS_THAN_OR_EQUAL,
    NOT_EQUAL,
    STRING_EQUALS,
    STRING_EQUALS_IGNORE_CASE,
    STRING_NOT_EQUALS,
    STRING_NOT_EQUALS_IGNORE_CASE
}
