/*
 * Declares the Cloud Controller resource type for a single application instance, with the instance
 * name as its key. Each property and metric is tied to the APPLICATION_STATS endpoint by metadata
 * and given a pipe-delimited JSON path. Nearly all paths sit under stats, for example
 * |stats|usage|mem; state is the exception and reads |state at the top level. The resource-level
 * metadata names the instanced API type, the stats endpoint and NAME as the instance key. Together
 * these say where each instance's values come from and how instances are told apart.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.POST_PROCESSING_TYPE
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * Kotlin object, so DEFINITION is built once, on first access to AppInstanceDefinition, and then
 * shared by every caller through IResourceDefinitionHolder.
 */
object AppInstanceDefinition : IResourceDefinitionHolder {
    /**
     * Must stay declared above DEFINITION. The object's properties are initialised in source
     * order, so moving this line below would make the host metric read it while it is still null.
     * Holding the key in a field lets the host property and any lookup by this name share one
     * string.
     */
    val HOST_METRIC_TYPE = "host"

    /**
     * Built in three withMetricDefinitions groups: keys, then properties, then metrics. The key
     * group joins the shared resource GUID with the instance NAME, which matches the INSTANCE_KEY
     * metadata above. The creation date reuses the common definition and overrides only its JSON
     * path, to |stats|usage|time. Of the metrics, disk, memory and CPU usage carry the KPI tag,
     * while their quotas do not. CPU alone carries METRIC_TO_PERCENT post-processing, and its
     * final withUnits call sets PERCENT. The fds metric reads |stats|fds_quota, so it reports the
     * quota rather than a usage count.
     */
    override val DEFINITION = ResourceDefinition("app_instance", "Application Instance")
            .withMetadata(mapOf(
                    METADATA_KEYS.API_TYPE.name to API_TYPES.CLOUD_CONTROLLER_INSTANCED.name,
                    METADATA_KEYS.CLOUD_CONTROLLER_INSTANCE_ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name,
                    METADATA_KEYS.INSTANCE_KEY.name to COMMON_METRIC_KEYS.NAME.toString()
            ))
            .withMetricDefinitions(
                    // Key Definitions
                    CommonDefinitions.CLOUD_CONTROLLER_RESOURCE_GUID,
                    MetricDefinition(COMMON_METRIC_KEYS.NAME.toString(), "Instance Name").asKey().withUnits(ExUnoUnit.UNITLESS).asString().withCategory(ExUnoCategory.DETAILS)
            )
            .withMetricDefinitions(
                    // Property Definitions
                    CommonDefinitions.getCreationDateDefinition(CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS).withMetadata(METADATA_KEYS.JSON.name, "|stats|usage|time"),
                    MetricDefinition("port", "Port").asProperty().withUnits(ExUnoUnit.UNITLESS).asInteger().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|port",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(HOST_METRIC_TYPE, "Host").asProperty().withUnits(ExUnoUnit.UNITLESS).asString().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|host",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("uris", "URIs").asProperty().withUnits(ExUnoUnit.UNITLESS).asString().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|uris",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("state", "State").withUnits(ExUnoUnit.UNITLESS).asProperty().asString().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|state",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.STATUS)
            )
            .withMetricDefinitions(
                    // Metric Definitions
                    MetricDefinition(COMMON_METRIC_KEYS.disk.name, "Disk Usage").withUnits(ExUnoUnit.BYTES).asFloat().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|usage|disk",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.DISK).withTag("KPI"),
                    MetricDefinition(COMMON_METRIC_KEYS.disk_quota.name, "Disk Quota").withUnits(ExUnoUnit.BYTES).asFloat().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|disk_quota",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.DISK),
                    MetricDefinition(COMMON_METRIC_KEYS.memory.name, "Memory Usage").withUnits(ExUnoUnit.BYTES).asFloat().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|usage|mem",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.MEMORY).withTag("KPI"),
                    MetricDefinition(COMMON_METRIC_KEYS.memory_quota.name, "Memory Quota").withUnits(ExUnoUnit.BYTES).asFloat().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|mem_quota",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(COMMON_METRIC_KEYS.cpu.name, "CPU Usage").withUnits(ExUnoUnit.UNITLESS).asFloat().withUnits(ExUnoUnit.PERCENT).withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|usage|cpu",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name,
                            METADATA_KEYS.POST_PROCESSING.name to POST_PROCESSING_TYPE.METRIC_TO_PERCENT.name
                    )).withCategory(ExUnoCategory.CPU).withTag("KPI"),
                    MetricDefinition("fds", "File Descriptors Quota").withUnits(ExUnoUnit.UNITLESS).asInteger().withMetadata(mapOf(
                            METADATA_KEYS.JSON.name to "|stats|fds_quota",
                            METADATA_KEYS.ENDPOINT.name to CLOUD_CONTROLLER_ENDPOINTS.APPLICATION_STATS.name
                    )).withCategory(ExUnoCategory.DETAILS)
            )
}
