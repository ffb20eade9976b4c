/*
 * Declares the BOSH availability-zone resource, whose single metric is its name, used as the key.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

object AvailabilityZoneDefinition : IResourceDefinitionHolder {
    /**
     * Declared above DEFINITION because object properties initialise in source order. It carries
     * its own BOSH API_TYPE metadata as well as the resource's, and it is public, so the same key
     * definition can be referenced on its own.
     */
    val AVAILABILITY_ZONE_KEY_DEFINITION = MetricDefinition(COMMON_METRIC_KEYS.availability_zone.name, "Availability Zone").asKey().withUnits(ExUnoUnit.UNITLESS).asString().withDescription("The name of the availability zone").withCategory(ExUnoCategory.DETAILS).withMetadata(mapOf(METADATA_KEYS.API_TYPE.name to API_TYPES.BOSH.name))

    /**
     * This resource has no properties or metrics beyond the key.
     */
    override val DEFINITION = ResourceDefinition("availability_zone", "Availability Zone").withMetadata(mapOf(METADATA_KEYS.API_TYPE.name to API_TYPES.BOSH.name)).withMetricDefinitions(
        AVAILABILITY_ZONE_KEY_DEFINITION
    )
}
