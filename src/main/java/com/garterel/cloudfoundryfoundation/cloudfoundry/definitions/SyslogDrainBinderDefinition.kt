/*
 * Declares the metric schema for the syslog drain binder, a resource fed by the nozzle API and
 * tied to the doppler job. The definition starts from the shared nozzle resource keys and the CID
 * definition in CommonDefinitions. It then lists process memory, CPU, goroutine and polling
 * statistics. Each of those statistics pairs a dotted JSON path with the SYSLOG_DRAINS nozzle
 * endpoint, so a value is located by endpoint and path rather than by its metric key.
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
 * Singleton whose only member is DEFINITION. As a Kotlin object it is created once, on first
 * access, and every reader gets the same ResourceDefinition instance.
 */
object SyslogDrainBinderDefinition : IResourceDefinitionHolder {
    /**
     * Ten metrics follow CID, all on the SYSLOG_DRAINS endpoint. Three are counters for lifetime
     * totals: memory_deallocations from memoryStats.numFrees, memory_allocations from
     * memoryStats.numMallocs, and polled_cloud_controller from pollCount. The other seven are
     * floats for instantaneous readings, including cpus from numCPUS and the drain total from
     * totalDrains. Keys and JSON names are independent; for example, used_memory reads
     * memoryStats.numBytesAllocated. garbage_collector_pause is in NANOSECONDS, while the three
     * memory sizes use BYTES. A new metric here needs both a JSON and an ENDPOINT entry, as every
     * existing one has.
     */
    override val DEFINITION = ResourceDefinition("syslog_drain_binder", "Syslog Drain Binder")
            .withMetadata(mapOf(
                METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                METADATA_KEYS.JOB.name to JOBS.doppler.name))
            .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
            .withMetricDefinitions(
                    CommonDefinitions.CID_DEFINITION,
                    MetricDefinition("garbage_collector_pause", "Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_memory", "Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_heap_memory", "Used Heap Memory")
                            .withDescription("Instantaneous count of memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_stack_memory", "Used Stack Memory")
                            .withDescription("Instantaneous count of memory used by the stack allocator")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("memory_deallocations", "Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("memory_allocations", "Memory Allocations")
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("cpus", "CPUs")
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition("active_goroutines", "Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the Doppler process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("polled_cloud_controller", "Times Cloud Controller Pools")
                            .withDescription("Number of times the syslog drain binder has polled the cloud controller for syslog drain bindings")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "pollCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("syslog_drains_returned_by_cloud_controller", "Syslog Drains Returned by Cloud Controller")
                            .withDescription("Number of syslog drains returned by cloud controller")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "totalDrains",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SYSLOG_DRAINS.name))
                            .withCategory(ExUnoCategory.DETAILS)
            )
}
