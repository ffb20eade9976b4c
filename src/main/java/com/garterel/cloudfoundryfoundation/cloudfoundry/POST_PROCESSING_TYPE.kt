package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * Conversions applied to a collected metric, stored by name under METADATA_KEYS.POST_PROCESSING.
 */
enum class POST_PROCESSING_TYPE {
    METRIC_TO_PERCENT
}
