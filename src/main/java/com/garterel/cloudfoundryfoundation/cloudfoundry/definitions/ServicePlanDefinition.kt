/*
 * Declares the Service Plan resource type for the Cloud Controller API, with SERVICE_PLANS as its
 * primary endpoint, the shared GUID metric and one description property read from that endpoint.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * ServiceDefinition reads DEFINITION.type from this object to build its relationship list, so
 * changing the type string service_plan also changes that relationship.
 */
object ServicePlanDefinition: IResourceDefinitionHolder {
    /**
     * Unlike the Organization and Service definitions, this one adds no creation date metric. The
     * description entry uses the same entity|field JSON form against SERVICE_PLANS.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition("service_plan", "Service Plan")
            .withMetadata(mapOf(
                    METADATA_KEYS.API_TYPE.name to API_TYPES.CLOUD_CONTROLLER.name,
                    METADATA_KEYS.CLOUD_CONTROLLER_PRIMARY_ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SERVICE_PLANS.name
            )).withMetricDefinitions(
                    CommonDefinitions.CLOUD_CONTROLLER_RESOURCE_GUID
            ).withMetricDefinitions(
                    MetricDefinition("description", "Description").withUnits(ExUnoUnit.UNITLESS).asProperty().asString().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "entity|description",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SERVICE_PLANS.name
                    )).withCategory(ExUnoCategory.DETAILS))
}
