/*
 * Declares the metric schema for a Cloud Foundry space resource read from the Cloud Controller
 * API. It combines two properties taken from each space's entity JSON, two counts aggregated over
 * descendant app and service resources, and the shared GUID and creation-date metrics from
 * CommonDefinitions. RELATIONSHIPS_BY_EACH_GUID reuses DEFINITION.type to link spaces to services,
 * so DEFINITION is built first.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGGREGATE_OPERATIONS
import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.RESOURCES_RESPONSE_KEY
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.RelationshipData
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

object SpaceDefinition : IResourceDefinitionHolder {
    /**
     * Used both as the metric key and inside that metric's JSON path, so renaming it changes both
     * at once. Today the path resolves to "entity|organization_guid".
     */
    val ORGANIZATION_GUID = "organization_guid"

    /**
     * Pipe-delimited GUID path passed as the last argument of the space-to-service relationship
     * below.
     */
    val METADATA_GUID_PATH = "metadata|guid"

    /**
     * The ssh_allowed key differs from the field it reads, entity|allow_ssh, so the JSON string is
     * the one that has to match the API payload. The two count metrics carry no JSON or ENDPOINT
     * entry, only a descendant type and DESCENDANT_COUNT. Because they read
     * AppDefinition.DEFINITION and ServiceDefinition.DEFINITION, the first access to this property
     * forces those objects to initialize first.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition("space", "Space")
        .withMetadata(mapOf(
            METADATA_KEYS.API_TYPE.name to API_TYPES.CLOUD_CONTROLLER.name,
            METADATA_KEYS.CLOUD_CONTROLLER_PRIMARY_ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SPACES.name))
        .withMetricDefinitions(
            CommonDefinitions.CLOUD_CONTROLLER_RESOURCE_GUID)
        .withMetricDefinitions(
            CommonDefinitions.getCreationDateDefinition(CLOUD_CONTROLLER_ENDPOINTS.SPACES),
            MetricDefinition(ORGANIZATION_GUID, "Organization GUID")
                .withUnits(ExUnoUnit.UNITLESS)
                .asString()
                .asProperty()
                .withMetadata(mapOf(
                    METADATA_KEYS.JSON.name to "entity|$ORGANIZATION_GUID",
                    METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SPACES.name))
                .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition("ssh_allowed", "SSH Allowed")
                .withUnits(ExUnoUnit.UNITLESS)
                .asProperty()
                .asBoolean()
                .withMetadata(mapOf(
                    METADATA_KEYS.JSON.name to "entity|allow_ssh",
                    METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.SPACES.name))
                .withCategory(ExUnoCategory.USER_CONFIGURATION))
        .withMetricDefinitions(
            MetricDefinition("application_count", "Application Count")
                .withUnits(ExUnoUnit.UNITLESS)
                .asInteger()
                .withMetadata(mapOf(
                    METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppDefinition.DEFINITION.type,
                    METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.DESCENDANT_COUNT.name
                ))
                .withCategory(ExUnoCategory.DETAILS).withTag("KPI"),
            MetricDefinition("services_count", "Service Count")
                .withUnits(ExUnoUnit.UNITLESS)
                .asInteger()
                .withMetadata(mapOf(
                    METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to ServiceDefinition.DEFINITION.type,
                    METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.DESCENDANT_COUNT.name
                ))
                .withCategory(ExUnoCategory.DETAILS).withTag("KPI")
        )

    /**
     * One relation from the space type to the service type over SPACES_TO_SERVICES, using
     * RESOURCES_RESPONSE_KEY and the GUID path. It must stay below DEFINITION because object
     * properties initialize in declaration order.
     */
    val RELATIONSHIPS_BY_EACH_GUID = listOf(
        RelationshipData(
            DEFINITION.type,
            ServiceDefinition.DEFINITION.type,
            CLOUD_CONTROLLER_ENDPOINTS.SPACES_TO_SERVICES,
            RESOURCES_RESPONSE_KEY,
            METADATA_GUID_PATH
        )
    )

}
