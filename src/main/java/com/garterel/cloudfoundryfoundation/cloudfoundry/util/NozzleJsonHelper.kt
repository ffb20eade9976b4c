/*
 * Turns a JSON array of nozzle entries into resources for one resource definition. getAllResources
 * keeps entries whose "Job" string contains the definition's JOB metadata and passes each to
 * parseResource. parseResource builds a resource named by the entry's "IP", carrying metrics from
 * both the key definitions and the given metric definitions.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.garterel.cloudfoundryfoundation.cloudfoundry.isNozzleResource
import com.garterel.exuno.common.KeyNotSpecifiedException
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.ExUnoResource

internal object NozzleJsonHelper {

    fun getAllResources(resourceDefinition: ResourceDefinition, metricDefinitions: List<IMetricDefinition>, jsonArray: JsonArray): List<ExUnoResource> {
        // Definitions that are not nozzle resources yield an empty list without reading the array.
        if(!resourceDefinition.isNozzleResource() ) {
            return emptyList()
        }

        val job = resourceDefinition.getMetadata(METADATA_KEYS.JOB.name)
        // Array elements that are not JSON objects are dropped before matching.
        return jsonArray
                .mapNotNull { it as? JsonObject }
                .mapNotNull { jsonArrayEntry ->
                    val jobFromJson = jsonArrayEntry.get("Job").asString
                    // This is a substring match, not equality: a job of "router" also matches
                    // "router_z1".
                    if(jobFromJson.contains(job)) {
                        parseResource(resourceDefinition, metricDefinitions, jsonArrayEntry)
                    }
                    else {
                        null
                    }
                }
    }

    private fun parseResource(resourceDefinition: ResourceDefinition, metricDefinitions: List<IMetricDefinition>, jsonObject: JsonObject): ExUnoResource? {
        try {
            val uuid = jsonObject.get("IP").asString
            // Key-definition metrics come first, followed by the caller's metric definitions.
            val metrics = listOf(
                    MetricHelper.getMetrics(resourceDefinition, resourceDefinition.keyDefinitions, jsonObject),
                    MetricHelper.getMetrics(resourceDefinition, metricDefinitions, jsonObject)
            ).flatten()

            return resourceDefinition.toResource(
                    uuid,
                    metrics)

        }
        catch (e: KeyNotSpecifiedException) {
            // The failed entry becomes null, which mapNotNull removes, so the remaining entries
            // are still parsed.
            ExUnoLogger.debug("Encountered a KeyNotSpecifiedException when attempting to create an instance of a ${resourceDefinition.typeLabel} resource with message: ${e.message}")
            return null
        }
    }
}
