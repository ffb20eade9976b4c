/*
 * Declares the Service resource type for the Cloud Controller API, with SERVICES as its primary
 * endpoint. Its metrics are the GUID, the creation date, and description, active and bindable
 * values read from that endpoint. Next to the definition it lists one relationship from service to
 * service plan, giving the SERVICES_TO_SERVICE_PLAN endpoint, the resources response key and the
 * path to each related GUID.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.RESOURCES_RESPONSE_KEY
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.RelationshipData
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

object ServiceDefinition: IResourceDefinitionHolder {
    /**
     * Description and bindable are marked asProperty, while active is a plain boolean metric in
     * the STATUS category.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition("service", "Service")
            .withMetadata(mapOf(
                    METADATA_KEYS.API_TYPE.name to API_TYPES.CLOUD_CONTROLLER.name,
                    METADATA_KEYS.CLOUD_CONTROLLER_PRIMARY_ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SERVICES.name
            ))
            .withMetricDefinitions(
                    CommonDefinitions.CLOUD_CONTROLLER_RESOURCE_GUID
            )
            .withMetricDefinitions(
                    CommonDefinitions.getCreationDateDefinition(CLOUD_CONTROLLER_ENDPOINTS.SERVICES),
                    MetricDefinition("description", "Description").asProperty().withUnits(ExUnoUnit.UNITLESS).asString().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "entity|description",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SERVICES.name
                    )).withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("active", "Is Active").withUnits(ExUnoUnit.UNITLESS).asBoolean().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "entity|active",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SERVICES.name
                    )).withCategory(ExUnoCategory.STATUS),
                    MetricDefinition("bindable", "Is Bindable").withUnits(ExUnoUnit.UNITLESS).asProperty().asBoolean().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "entity|bindable",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SERVICES.name
                    )).withCategory(ExUnoCategory.DETAILS)
            )
    /**
     * Path to the GUID inside each related resource of the response, in the same bar form as the
     * entity|field entries. It must stay declared above RELATIONSHIPS_BY_EACH_GUID, because object
     * properties initialize in order and an earlier read would yield null.
     */
    val METADATA_GUID_PATH = "metadata|guid"
    /**
     * Declared after DEFINITION so that DEFINITION.type is already set. Reading
     * ServicePlanDefinition.DEFINITION here initializes that object the first time
     * ServiceDefinition is touched.
     */
    val RELATIONSHIPS_BY_EACH_GUID = listOf(
            RelationshipData(
                    DEFINITION.type,
                    ServicePlanDefinition.DEFINITION.type,
                    CLOUD_CONTROLLER_ENDPOINTS.SERVICES_TO_SERVICE_PLAN,
                    RESOURCES_RESPONSE_KEY,
                    METADATA_GUID_PATH))
}
