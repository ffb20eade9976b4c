/*
 * Helpers for ExUno definitions: a wrapper that times a block, predicates that sort a resource by
 * its API type metadata, and a resolver that maps a metric's aggregate metadata to an aggregate
 * operation.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.exuno.common.ExUnoTimer
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * Because the log call sits in finally, elapsed seconds are logged even when body throws; both
 * calls use the same id.
 */
inline fun <T> time(id: String, body: () -> T): T {
    ExUnoTimer.captureTime(id)
    try {
        return body()
    } finally {
        ExUnoTimer.logSecondsSince(id)
    }
}

fun ResourceDefinition.isCloudControllerResource() = this.getMetadata(METADATA_KEYS.API_TYPE.name) == API_TYPES.CLOUD_CONTROLLER.name

fun ResourceDefinition.isCloudControllerResourceInstanced() = this.getMetadata(METADATA_KEYS.API_TYPE.name) == API_TYPES.CLOUD_CONTROLLER_INSTANCED.name

fun ResourceDefinition.isNozzleResource() = this.getMetadata(METADATA_KEYS.API_TYPE.name) == API_TYPES.NOZZLE.name

/**
 * Returns null unless a descendant type is set. DESCENDANT_COUNT needs no metric key, but AVERAGE
 * and TOTAL also need one, so TOTAL_METRIC_VALUE without a metric key yields null.
 */
fun IMetricDefinition.getAggregateOperation(): AGGREGATE_OPERATIONS? {
    metadataMap[METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name] ?: return null
    if (metadataMap[METADATA_KEYS.AGGREGATE_OPERATION.name] == AGGREGATE_OPERATIONS.DESCENDANT_COUNT.name) return AGGREGATE_OPERATIONS.DESCENDANT_COUNT
    metadataMap[METADATA_KEYS.AGGREGATE_METRIC_KEY.name] ?: return null
    val operation = metadataMap[METADATA_KEYS.AGGREGATE_OPERATION.name]
    if (operation == AGGREGATE_OPERATIONS.AVERAGE_METRIC_VALUE.name) return AGGREGATE_OPERATIONS.AVERAGE_METRIC_VALUE
    if (operation == AGGREGATE_OPERATIONS.TOTAL_METRIC_VALUE.name) return AGGREGATE_OPERATIONS.TOTAL_METRIC_VALUE
    return null
}
