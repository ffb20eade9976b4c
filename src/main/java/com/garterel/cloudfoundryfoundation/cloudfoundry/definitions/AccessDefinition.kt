/*
 * Declares the metric catalogue for the "access" resource as a single Kotlin object whose one
 * property is a ResourceDefinition built through a chain of builder calls. The resource carries
 * metadata that ties it to the nozzle API type and the diego_brain job. It takes the shared nozzle
 * resource keys and the CID definition from CommonDefinitions, then sixteen metrics of its own:
 * eight for the file server subtype and eight mirror-image ones for the SSH proxy subtype. Each
 * metric's metadata holds a subtype, a JSON path and an endpoint name, so each value is tied to
 * the endpoint it comes from and the field it is read from.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.JOBS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.SUBTYPES
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * Being a Kotlin object, it runs its initializer once, on first access, so DEFINITION is built a
 * single time and then shared by every caller that reaches it through IResourceDefinitionHolder.
 */
object AccessDefinition : IResourceDefinitionHolder {
    /**
     * The two blocks of eight metrics are identical apart from the name prefix, the SUBTYPE value
     * (FILE_SERVER or SSH_PROXY) and the ENDPOINT value (FILE_SERVERS or SSH_PROXIES). For
     * example, file_server_used_memory and ssh_proxy_used_memory both point at
     * "memoryStats.numBytesAllocated", so only their SUBTYPE and ENDPOINT entries tell the two
     * apart. A new metric for one side should therefore carry both of those entries, and they
     * should agree with each other. The allocation and deallocation counts use asCounter, while
     * every other metric uses asFloat. In each block the same four metrics carry the "KPI" tag:
     * used memory, allocations, deallocations and active goroutines.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition("access", "Access")
            .withMetadata(
                    mapOf(
                            METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                            METADATA_KEYS.JOB.name to JOBS.diego_brain.name
                    )
            )
            .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
            .withMetricDefinitions(
                    CommonDefinitions.CID_DEFINITION,
                    MetricDefinition("file_server_last_garbage_collector_pause", "File Server Last Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("file_server_used_memory", "File Server Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("file_server_used_heap_memory", "File Server Used Heap Memory")
                            .withDescription("Instantaneous count memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("file_server_used_stack_memory", "File Server Used Stack Memory")
                            .withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("file_server_memory_deallocations", "File Server Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("file_server_memory_allocations", "File Server Memory Allocations")
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("file_server_cpus", "File Server CPUs")
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "numCPUS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition("file_server_active_goroutines", "File Server Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.FILE_SERVER.name,
                                            METADATA_KEYS.JSON.name to "numGoRoutines",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.FILE_SERVERS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("ssh_proxy_last_garbage_collector_pause", "SSH Proxy Last Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("ssh_proxy_used_memory", "SSH Proxy Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("ssh_proxy_used_heap_memory", "SSH Proxy Used Heap Memory")
                            .withDescription("Instantaneous count memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("ssh_proxy_used_stack_memory", "SSH Proxy Used Stack Memory")
                            .withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("ssh_proxy_memory_deallocations", "SSH Proxy Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("ssh_proxy_memory_allocations", "SSH Proxy Memory Allocations")
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("ssh_proxy_cpus", "SSH Proxy CPUs")
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "numCPUS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition("ssh_proxy_active_goroutines", "SSH Proxy Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.SSH_PROXY.name,
                                            METADATA_KEYS.JSON.name to "numGoRoutines",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.SSH_PROXIES.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI")
            )
}
