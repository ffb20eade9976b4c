/*
 * Declares a single resource description of the Cloud Foundry traffic controller for the ExUno
 * metric model, tagging it as a nozzle-fed resource backed by the loggregator_trafficcontroller
 * job. The description is one builder chain on a ResourceDefinition. It first takes the shared
 * nozzle resource keys, then the BOSH performance metrics and events, and then the traffic
 * controller's own metrics. Each of those twelve metrics carries metadata that pairs a dotted JSON
 * path, such as memoryStats.numMallocs, with the TRAFFIC_CONTROLLERS nozzle endpoint. Nothing here
 * reads data; it only declares names, units, kinds, categories and tags.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.JOBS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * As a Kotlin object, the holder is a singleton, and its DEFINITION chain runs once, the first
 * time the object is accessed. BoshPerformance.EVENT_DEFINITIONS() is therefore called at that
 * moment rather than on each read. Changing a metric here changes the one shared
 * ResourceDefinition returned to every caller of IResourceDefinitionHolder.DEFINITION. Keep the id
 * "traffic_controller" stable, because it is the key other code can use to tell this resource
 * apart.
 */
object TrafficControllerDefinition: IResourceDefinitionHolder {
    /**
     * The chain calls withMetricDefinitions three times: once with the common nozzle keys, once
     * with BoshPerformance.METRICS, and once with the CID definition followed by twelve local
     * metrics. Two of the local metrics, memory_allocations and memory_deallocations, are declared
     * with asCounter because they are lifetime totals. The other ten use asFloat for instantaneous
     * readings. Units are not all the same: last_garbage_collector_pause is in NANOSECONDS, the
     * two serving durations are in MILLISECONDS, and uptime is in SECONDS. Five metrics carry the
     * "KPI" tag: used_memory, memory_deallocations, memory_allocations, active_goroutines and
     * uptime. The JSON paths are case-sensitive strings, for example "Uptime" and "numCPUS".
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition("traffic_controller", "Traffic Controller")
            .withMetadata(
                    mapOf(
                            METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                            METADATA_KEYS.JOB.name to JOBS.loggregator_trafficcontroller.name
                    )
            )
            .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
            .withMetricDefinitions(BoshPerformance.METRICS)
            .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
            .withMetricDefinitions(
                    CommonDefinitions.CID_DEFINITION,
                    MetricDefinition(
                            "serving_container_metrics_duration",
                            "Serving Container Metrics Duration"
                    )
                            .withDescription("Duration for serving container metrics via the containermetrics endpoint")
                            .withUnits(ExUnoUnit.MILLISECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "dopplerProxy.containermetricsLatency",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "serving_recent_logs_duration",
                            "Serving Recent Logs Duration"
                    )
                            .withDescription("Duration for serving recent logs via the recentLogs endpoint")
                            .withUnits(ExUnoUnit.MILLISECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "dopplerProxy.recentlogsLatency",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "last_garbage_collector_pause",
                            "Last Garbage Collector Pause"
                    )
                            .withDescription("Duration of the last Garbage Collector pause in nanoseconds")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "used_memory",
                            "Used Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition(
                            "used_heap_memory",
                            "Used Heap Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "used_stack_memory",
                            "Used Stack Memory"
                    )
                            .withDescription("Instantaneous count of memory used by the stack allocator")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "memory_deallocations",
                            "Memory Deallocations"
                    )
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition(
                            "memory_allocations",
                            "Memory Allocations"
                    )
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition(
                            "cpus",
                            "CPUs"
                    )
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "numCPUS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition(
                            "active_goroutines",
                            "Active GoRoutines"
                    )
                            .withDescription("Instantaneous number of active GoRoutines in the Doppler process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "numGoRoutines",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(
                            "uptime",
                            "Uptime"
                    )
                            .withDescription("Uptime for the Traffic Controller’s process")
                            .withUnits(ExUnoUnit.SECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "Uptime",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.STATUS)
                            .withTag("KPI"),
                    MetricDefinition(
                            "linux_file_descriptor",
                            "File Handles"
                    )
                            .withDescription("Number of file handles for the TrafficController’s process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.JSON.name to "LinuxFileDescriptor",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TRAFFIC_CONTROLLERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.CPU)
            )
}
