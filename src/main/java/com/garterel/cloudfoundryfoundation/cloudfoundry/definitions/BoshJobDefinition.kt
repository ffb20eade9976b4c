/*
 * Declares the BOSH job resource by combining shared key definitions with the event and metric
 * definitions taken from BoshPerformance.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.exuno.definition.ResourceDefinition

object BoshJobDefinition : IResourceDefinitionHolder {
    /**
     * The chain uses CID_DEFINITION and NOZZLE_RESOURCE_KEYS as keys, then adds the events from
     * calling EVENT_DEFINITIONS() and the METRICS list. All of these are evaluated once, when the
     * object is first initialised.
     */
    override val DEFINITION = ResourceDefinition("bosh_job", "Bosh Job").withMetadata(mapOf(METADATA_KEYS.API_TYPE.name to API_TYPES.BOSH.name)).withMetricDefinitions(
            CommonDefinitions.CID_DEFINITION
    ).withMetricDefinitions(
            CommonDefinitions.NOZZLE_RESOURCE_KEYS
    ).withEventDefinitions(
            BoshPerformance.EVENT_DEFINITIONS()
    ).withMetricDefinitions(
            BoshPerformance.METRICS
    )
}
