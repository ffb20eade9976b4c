/*
 * Describes the application resource type as a single ResourceDefinition, together with one
 * relationship that links an application to services. Each metric carries metadata saying where
 * its value comes from. Most metrics name a pipe-separated JSON path under entity and the
 * applications endpoint. The aggregate metrics instead name a descendant type and an operation,
 * and the averages and totals also name the descendant metric key. The relationship list reuses
 * DEFINITION's type and pairs it with the service type through the application-to-service
 * endpoint. Kotlin runs the object's property initializers once, in the order they are declared,
 * on first use of the object.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGGREGATE_OPERATIONS
import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.RelationshipData
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * Singleton whose DEFINITION overrides the holder interface's property. Every other public member
 * is a val that is fixed once initialization finishes. Building DEFINITION reads
 * AppInstanceDefinition.DEFINITION and ServiceDefinition.DEFINITION, so the first use of this
 * object also initializes those two objects.
 */
object AppDefinition : IResourceDefinitionHolder {
    // Declared before DEFINITION, which reads them while it is built
    val SPACES_GUID = "space_guid"
    /**
     * Passed as the fourth argument of the service relationship below, just before
     * SERVICE_GUID_PATH. It is a single segment with no pipe, unlike the other path constants
     * here.
     */
    val SERVICE_ARRAY_PATH = "services"
    /**
     * Two segments, metadata then guid, joined with a pipe in the same form as the JSON paths
     * given to the metrics in DEFINITION.
     */
    val METADATA_GUID_PATH = "metadata|guid"
    /**
     * Three segments: service_plan, then service, then guid. It is passed as the last argument of
     * the service relationship below, so editing it changes only the path that relationship
     * carries. It does not affect any metric in DEFINITION.
     */
    val SERVICE_GUID_PATH = "service_plan|service|guid"
    /**
     * Used only as the key of the boolean Is Diego Cell metric. That metric's JSON path is written
     * out as entity|diego rather than built from this constant, so changing this value renames the
     * metric key without moving the path it is read from.
     */
    val DIEGO_METRIC_TYPE = "diego"

    /**
     * Built as one chain: the type and display name, then resource metadata, then four metric
     * groups. The metadata marks the cloud controller API type, makes the applications endpoint
     * primary and names the app instance type as the instance child. The first group holds the
     * resource guid. The second holds the creation date and string or boolean properties, with
     * package_state and state under STATUS. SPACES_GUID is both a key and the tail of its path, so
     * entity|space_guid tracks it. Instance Count is an integer not marked as a property. The last
     * group holds a service count, plus instance averages and totals tagged KPI.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition(
            "app",
            "Application"
    )
            .withMetadata(mapOf(
                    METADATA_KEYS.API_TYPE.name to API_TYPES.CLOUD_CONTROLLER.name,
                    METADATA_KEYS.CLOUD_CONTROLLER_PRIMARY_ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name,
                    METADATA_KEYS.INSTANCE_CHILD.name to AppInstanceDefinition.DEFINITION.type
            ))
            .withMetricDefinitions(
                    CommonDefinitions.CLOUD_CONTROLLER_RESOURCE_GUID
            )
            .withMetricDefinitions(
                    CommonDefinitions.getCreationDateDefinition(CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS),
                    MetricDefinition("buildpack", "Buildpack")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asString()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|buildpack",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(DIEGO_METRIC_TYPE, "Is Diego Cell")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|diego",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("stack", "Stack ID")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asString()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|stack_guid",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("version", "Version")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asString()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|version",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("console", "Console")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|console",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("health_check", "Health Check Type")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asString()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|health_check_type",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("production", "In Production")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|production",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(SPACES_GUID, "Spaces GUID")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asString()
                            .asProperty()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|$SPACES_GUID",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("ssh", "SSH Enabled")
                            .asProperty()
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|enable_ssh",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("package_state", "Package State")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asProperty()
                            .asString()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|package_state",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.STATUS),
                    MetricDefinition("state", "State")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asProperty()
                            .asString()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|state",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.STATUS)
            )
            .withMetricDefinitions(
                    MetricDefinition("num_instances", "Instance Count")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "entity|instances",
                                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATIONS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
            )
            .withMetricDefinitions(
                    MetricDefinition("services_count", "Service Count")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to ServiceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.DESCENDANT_COUNT.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("average_instance_cpu_usage", "Average App Instance CPU Usage")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppInstanceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.AVERAGE_METRIC_VALUE.name,
                                            METADATA_KEYS.AGGREGATE_METRIC_KEY.name to COMMON_METRIC_KEYS.cpu.name
                                    )
                            )
                            .withCategory(ExUnoCategory.CPU)
                            .withTag("KPI"),
                    MetricDefinition("average_instance_disk_usage", "Average App Instance Disk Usage")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppInstanceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.AVERAGE_METRIC_VALUE.name,
                                            METADATA_KEYS.AGGREGATE_METRIC_KEY.name to COMMON_METRIC_KEYS.disk.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DISK)
                            .withTag("KPI"),
                    MetricDefinition("average_instance_memory_usage", "Average App Instance Memory Usage")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppInstanceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.AVERAGE_METRIC_VALUE.name,
                                            METADATA_KEYS.AGGREGATE_METRIC_KEY.name to COMMON_METRIC_KEYS.memory.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("total_instance_disk_usage", "Total App Instance Disk Usage")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppInstanceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.TOTAL_METRIC_VALUE.name,
                                            METADATA_KEYS.AGGREGATE_METRIC_KEY.name to COMMON_METRIC_KEYS.disk.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DISK)
                            .withTag("KPI"),
                    MetricDefinition("total_instance_disk_quota", "Total App Instance Disk Quota")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppInstanceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.TOTAL_METRIC_VALUE.name,
                                            METADATA_KEYS.AGGREGATE_METRIC_KEY.name to COMMON_METRIC_KEYS.disk_quota.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DISK)
                            .withTag("KPI"),
                    MetricDefinition("total_instance_memory_usage", "Total App Instance Memory Usage")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppInstanceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.TOTAL_METRIC_VALUE.name,
                                            METADATA_KEYS.AGGREGATE_METRIC_KEY.name to COMMON_METRIC_KEYS.memory.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("total_instance_memory_quota", "Total App Instance Memory Quota")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name to AppInstanceDefinition.DEFINITION.type,
                                            METADATA_KEYS.AGGREGATE_OPERATION.name to AGGREGATE_OPERATIONS.TOTAL_METRIC_VALUE.name,
                                            METADATA_KEYS.AGGREGATE_METRIC_KEY.name to COMMON_METRIC_KEYS.memory_quota.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI")
            )

    /**
     * Holds one relationship: from the app type to the service type, through the
     * application-to-service endpoint, carrying SERVICE_ARRAY_PATH and SERVICE_GUID_PATH. It reads
     * DEFINITION.type while the object initializes. Because initializers run in declaration order,
     * this list must stay below DEFINITION. Above it, DEFINITION would not yet be assigned when
     * this line ran. The value is exposed as a read-only List.
     */
    val RELATIONSHIPS_BY_EACH_GUID: List<RelationshipData> = listOf(
            RelationshipData(
                    DEFINITION.type,
                    ServiceDefinition.DEFINITION.type,
                    CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_TO_SERVICE,
                    SERVICE_ARRAY_PATH,
                    SERVICE_GUID_PATH
            )
    )
}
