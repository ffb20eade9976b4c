/*
 * Defines the Consul server resource as a singleton, built by one fluent chain on
 * ResourceDefinition. The chain sets metadata that marks the resource as fed by the nozzle API and
 * bound to the consul_server job. It then appends metric groups in this order: the shared nozzle
 * resource keys, the BoshPerformance metrics and events, the shared CID metric, and twenty Metron
 * agent metrics. Each inline metric pairs a JSON path with the METRON_AGENTS endpoint, and
 * IResourceDefinitionHolder.ENDPOINT_STRING_SET later gathers those endpoints.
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
 * As a Kotlin object, DEFINITION is built once, when the object is first accessed, and every
 * caller shares that instance. Implementing IResourceDefinitionHolder gives the object
 * ENDPOINT_STRING_SET without more code. All twenty metrics defined inline here name METRON_AGENTS
 * as their endpoint, so that set holds at least NOZZLE_ENDPOINTS.METRON_AGENTS.name, plus any
 * endpoints carried by the shared metric groups.
 */
object ConsulDefinition : IResourceDefinitionHolder {
    /**
     * Metadata keys and values are stored as enum .name strings, so any lookup must also use
     * .name, as ENDPOINT_STRING_SET does with METADATA_KEYS.ENDPOINT.name. The JSON value is a
     * dotted path into the nozzle payload. Lifetime totals are declared asCounter and
     * point-in-time readings asFloat. For example, memory_allocations reads memoryStats.numMallocs
     * as a counter, while used_memory reads memoryStats.numBytesAllocated as a float. The KPI tag
     * marks a subset of the metrics. A new metric needs both the JSON and ENDPOINT entries for its
     * endpoint to be included in ENDPOINT_STRING_SET.
     */
    override val DEFINITION = ResourceDefinition(
            "consul",
            "Consul"
    )
            .withMetadata(
                    mapOf(
                            METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                            METADATA_KEYS.JOB.name to JOBS.consul_server.name
                    )
            )
            .withMetricDefinitions(
                    CommonDefinitions.NOZZLE_RESOURCE_KEYS
            )
            .withMetricDefinitions(
                    BoshPerformance.METRICS
            )
            .withEventDefinitions(
                    BoshPerformance.EVENT_DEFINITIONS()
            )
            .withMetricDefinitions(
                    CommonDefinitions.CID_DEFINITION,
                    MetricDefinition("last_garbage_collector_pause", "Last Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_memory", "Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use.")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("used_heap_memory", "Used Heap Memory")
                            .withDescription("Instantaneous count of memory allocated on the main heap and still in use.")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_stack_memory", "Used Stack Memory")
                            .withDescription("Instantaneous count of memory used by the stack allocator.")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("memory_deallocations", "Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("memory_allocations", "Memory Allocations")
                            .withDescription("Lifetime number of memory allocations.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition("cpus", "CPUs")
                            .withDescription("Number of CPUs on the machine.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition("active_goroutines", "Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the process.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("doppler_sent_messages", "Messages Sent to Doppler")
                            .withDescription("Number of messages sent to Doppler regardless of protocol.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "DopplerForwarder.sentMessages",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.STATUS)
                            .withTag("KPI"),
                    MetricDefinition("counter_events", "Counter Events")
                            .withDescription("Number of CounterEvents aggregated in Metron.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "MessageAggregator.counterEventReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.STATUS)
                            .withTag("KPI"),
                    MetricDefinition("processed_uncategorized_events", "Processed Uncategorized Events")
                            .withDescription("Number of non-(CounterEvent HTTPStart HTTPStop) events processed by aggregator.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "MessageAggregator.uncategorizedEvents",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.STATUS)
                            .withTag("KPI"),
                    MetricDefinition("udp_send_errors", "UDP Send Errors")
                            .withDescription("Number of errors if writing to Doppler over UDP fails")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "udp.sendErrorCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("udp_sent_data", "UDP Sent Data")
                            .withDescription("Lifetime data sent to Doppler over UDP")
                            .withUnits(ExUnoUnit.BYTES)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "udp.sentByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("udp_sent_messages", "UDP Sent Messages")
                            .withDescription("Number of sent messages to Doppler over UDP")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "udp.sentMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("tcp_send_errors", "TCP Send Errors")
                            .withDescription("Number of errors if writing to Doppler over TCP fails")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "tcp.sendErrorCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("tcp_sent_data", "TCP Sent Data")
                            .withDescription("Lifetime data sent to Doppler over TCP")
                            .withUnits(ExUnoUnit.BYTES)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "tcp.sentByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("tcp_sent_messages", "TCP Sent Messages")
                            .withDescription("Number of sent messages to Doppler over TCP")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "tcp.sentMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("tls_send_errors", "TLS Send Errors")
                            .withDescription("Number of errors if writing to Doppler over TLS fails")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "tls.sendErrorCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("tls_sent_data", "TLS Sent Data")
                            .withDescription("Lifetime data sent to Doppler over TLS")
                            .withUnits(ExUnoUnit.BYTES)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "tls.sentByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI"),
                    MetricDefinition("tls_sent_messages", "TLS Sent Messages")
                            .withDescription("Number of sent messages to Doppler over TLS")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "tls.sentMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name))
                            .withCategory(ExUnoCategory.NETWORK)
                            .withTag("KPI")
            )
}
