/*
 * Declares the Organization resource type for the Cloud Controller API as one ResourceDefinition,
 * tagged with the API type and with ORGANIZATIONS as its primary endpoint. Its metrics come in
 * three groups, each added by a separate withMetricDefinitions call. The first is the shared GUID
 * from CommonDefinitions. The second holds the creation date and values read from JSON entries on
 * the ORGANIZATIONS endpoint. The third holds counts that name a descendant type and an aggregate
 * operation instead of a JSON entry. The descendant types come from AppDefinition,
 * ServiceDefinition and SpaceDefinition, so building this definition also initializes those
 * objects.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGGREGATE_OPERATIONS
import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * Holds a single ResourceDefinition behind IResourceDefinitionHolder. As a Kotlin object it is
 * initialized on first access, and the whole builder chain below runs once at that point.
 */
object OrganizationDefinition: IResourceDefinitionHolder {
    /**
     * Metadata keys are the enum names as strings (.name), not the enum values. The status and
     * billing_enabled metrics are properties read from entity|field JSON entries against
     * ORGANIZATIONS. The three count metrics have no JSON or endpoint entry, only a descendant
     * type and DESCENDANT_COUNT, and only they carry the KPI tag. The descendant types are read
     * from other holders' DEFINITION.type. If any of them referred back to OrganizationDefinition
     * during its own initialization, it could see DEFINITION still null.
     */
    override val DEFINITION: ResourceDefinition =
            ResourceDefinition("organization", "Organization")
                    .withMetadata(mapOf(
                            METADATA_KEYS.API_TYPE.name to API_TYPES.CLOUD_CONTROLLER.name,
                            METADATA_KEYS.CLOUD_CONTROLLER_PRIMARY_ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.ORGANIZATIONS.name
                    )).withMetricDefinitions(
                            CommonDefinitions.CLOUD_CONTROLLER_RESOURCE_GUID
                    ).withMetricDefinitions(
                            CommonDefinitions.getCreationDateDefinition(CLOUD_CONTROLLER_ENDPOINTS.ORGANIZATIONS),
                            MetricDefinition("billing_enabled", "Billing Enabled")
                                    .withUnits(ExUnoUnit.UNITLESS).asProperty().asBoolean().withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "entity|billing_enabled",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.ORGANIZATIONS.name
                                    )).withCategory(ExUnoCategory.STATUS),
                            MetricDefinition("status", "Status")
                                    .withUnits(ExUnoUnit.UNITLESS).asProperty().asString().withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "entity|status",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.ORGANIZATIONS.name
                                    )).withCategory(ExUnoCategory.STATUS)
                    ).withMetricDefinitions(
                            MetricDefinition("apps_count", "Applications Count")
                                    .withUnits(ExUnoUnit.UNITLESS).asInteger().withMetadata(mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.DESCENDANT_COUNT.name
                                    )).withCategory(ExUnoCategory.DETAILS).withTag("KPI"),
                            MetricDefinition("services_count", "Service Count")
                                    .withUnits(ExUnoUnit.UNITLESS).asInteger().withMetadata(mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to ServiceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.DESCENDANT_COUNT.name
                                    )).withCategory(ExUnoCategory.DETAILS).withTag("KPI"),
                            MetricDefinition("spaces_count", "Spaces Count")
                                    .withUnits(ExUnoUnit.UNITLESS).asInteger().withMetadata(mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to SpaceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.DESCENDANT_COUNT.name
                                    )).withCategory(ExUnoCategory.DETAILS).withTag("KPI")
                    )
}
