package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGG_RULE_VALUES
import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.EVENT_OPERATORS
import com.garterel.cloudfoundryfoundation.cloudfoundry.JOBS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS.*
import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.EventDefinition
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * Holds the single ResourceDefinition for the GoRouter job. Kotlin builds it once, on first access
 * of the object, so the builder chain below runs one time, and a failure anywhere in it (for
 * example inside BoshPerformance.EVENT_DEFINITIONS(), which is called rather than read) makes the
 * whole object unusable. The metadata marks the resource as read from the nozzle API for the
 * router job. Every metric declared locally carries ENDPOINT GO_ROUTERS, and a JSON path into that
 * endpoint's payload. Dotted paths such as "memoryStats.numBytesAllocated" or
 * "registry_message.route-emitter" are kept exactly as written, hyphen included.
 */
object GoRouterDefinition : IResourceDefinitionHolder {

    override val DEFINITION: ResourceDefinition = ResourceDefinition(id = "gorouter", name = "GoRouter")
            .withMetadata(
                    mapOf(
                            API_TYPE.name to API_TYPES.NOZZLE.name,
                            JOB.name to JOBS.router.name
                    )
            )
            .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
            .withMetricDefinitions(BoshPerformance.METRICS)
            .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
            .withMetricDefinitions(
                    CommonDefinitions.CID_DEFINITION,
                    MetricDefinition(id = "last_garbage_collector_pause", name = "Last Garbage Collector Pause")
                            .withDescription(description = "Duration of the last Garbage Collector pause")
                            .withUnits(unit = ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.MEMORY),
                    MetricDefinition(id = "used_memory", name = "Used Memory")
                            .withDescription(description = "Instantaneous count of memory allocated and still in use.")
                            .withUnits(unit = ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numBytesAllocated",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.MEMORY),
                    MetricDefinition(id = "used_heap_memory", name = "Used Heap Memory")
                            .withDescription(description = "Instantaneous count of memory allocated on the main heap and still in use.")
                            .withUnits(unit = ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.MEMORY),
                    MetricDefinition(id = "used_stack_memory", name = "Used Stack Memory")
                            .withDescription(description = "Instantaneous count of memory used by the stack allocator.")
                            .withUnits(unit = ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numBytesAllocatedStack",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.MEMORY),
                    MetricDefinition(id = "memory_deallocations", name = "Memory Deallocations")
                            .withDescription(description = "Lifetime number of memory deallocations.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numFrees",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.MEMORY),
                    MetricDefinition(id = "memory_allocations", name = "Memory Allocations")
                            .withDescription(description = "Lifetime number of memory allocations.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numMallocs",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.MEMORY),
                    MetricDefinition(id = "cpus", name = "CPUs")
                            .withDescription(description = "Number of CPUs on the machine.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "numCPUS",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition(id = "active_goroutines", name = "Active GoRoutines")
                            .withDescription(description = "Instantaneous number of active GoRoutines in the process.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "numGoRoutines",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS),
                    MetricDefinition(id = "total_received_messages", name = "Total Received Messages")
                            .withDescription(description = "Total number of router register messages received.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS),
                    MetricDefinition(id = "total_cloud_controller_received_messages", name = "Total Cloud Controller Received Messages")
                            .withDescription(description = "Total number of router register messages received for Cloud Controller.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message.CloudController",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS),
                    MetricDefinition(id = "total_route_emitter_received_messages", name = "Total Route-Emitter Received Messages")
                            .withDescription(description = "Total number of router register messages received for Route-Emitter.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message.route-emitter",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS),
                    MetricDefinition(id = "route_emitter_received_messages_rate_avg", name = "Total Route-Emitter Received Messages")
                            .withDescription(description = "Average number of router register messages received for Route-Emitter rate.")
                            .withUnits(unit = ExUnoUnit.PER_SECOND)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message.route-emitter",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_DELTA_MIN.name to "5",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.DETAILS),
                    MetricDefinition(id = "total_cloud_controller_received_requests", name = "Total Cloud Controller Received Requests")
                            .withDescription(description = "Total number of requests received for Cloud Controller.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "requests.CloudController",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS),
                    MetricDefinition(id = "total_http_responses", name = "Total HTTP Responses")
                            .withDescription(description = "Total number of HTTP responses.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "responses",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.NETWORK),
                    MetricDefinition(id = "total_requests", name = "Router Throughput")
                            .withDescription(description = "Total number of request received.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "total_requests",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "total_requests_rate_avg", name = "Router Throughput Average Rate")
                            .withDescription(description = "Average rate of Requests.")
                            .withUnits(unit = ExUnoUnit.REQUESTS_PER_SECOND)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "total_requests",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "router_handling_latency", name = "Router Handling Latency")
                            .withDescription(description = "The router handling latency.")
                            .withUnits(unit = ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "latency",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "router_handling_latency_avg", name = "Router Handling Latency Average")
                            .withDescription(description = "The router handling latency.")
                            .withUnits(unit = ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "latency",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_TIME_MIN.name to "30"))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "ms_since_last_registry_update", name = "Time Since Last Route Register Received")
                            .withDescription(description = "Number of milliseconds since the last registry update.")
                            .withUnits(unit = ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "ms_since_last_registry_update",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "ms_since_last_registry_update_max", name = "Time Since Last Route Register Received Max")
                            .withDescription(description = "Maximum number of milliseconds since the last registry update in the last 5 minutes.")
                            .withUnits(unit = ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "ms_since_last_registry_update",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "total_routes", name = "Number of GoRouter Routes Registered")
                            .withDescription(description = "The number of routes associated with this GoRouter.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "total_routes",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "total_routes_delta_average", name = "Change in the Number of GoRouter Routes Average")
                            .withDescription(description = "The average change in the number of routes associated with this GoRouter.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "total_routes",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "bad_gateways", name = "Router Error: 502 Bad Gateway")
                            .withDescription(description = "The number of bad gateways associated with this GoRouter.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "bad_gateways",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "bad_gateways_max", name = "Maximum Router Error: 502 Bad Gateway")
                            .withDescription(description = "The maximum number of bad gateways associated with this GoRouter in the last 5 minutes.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "bad_gateways",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "server_errors", name = "Router Error: Server Error")
                            .withDescription(description = "The number of server errors associated with this GoRouter.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "responses.5xx",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "server_errors_rate_max", name = "Router Error: Server Error Rate Maximum")
                            .withDescription(description = "The maximum number of server errors associated with this GoRouter in the last 5 minutes.")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "responses.5xx",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(id = "file_descriptors_max", name = "Maximum File Descriptors")
                        .withDescription("The maximum number of file descriptors currently used by the Gorouter job over the last 5 minutes")
                            .withUnits(unit = ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "file_descriptors",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.PERFORMANCE)
                            .withTag("KPI"),
                    MetricDefinition(id = "backend_exhausted_conns_max", name = "Exhaused Connections Rate Max")
                            .withDescription("The maximum number of file descriptors currently used by the Gorouter job over the last 5 minutes")
                            .withUnits(unit = ExUnoUnit.PER_MINUTE)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "backend_exhausted_conns",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(category = ExUnoCategory.PERFORMANCE)
                            .withTag("KPI"))
            .withEventDefinitions(

                    EventDefinition("file_descriptors_max_warning", "Maximum file descriptors Warning")
                            .asWarning()
                            .withRecommendation(
                                    """
                                        |1.    Identify which app(s) are requesting excessive connections and resolve the impacting issues with these apps.
                                        |2.    If the above recommended mitigation steps have not already been taken, do so.
                                        |3.    Consider adding more Gorouter VM resources to increase the number of available file descriptors.
                                    """.trimMargin()
                            )
                            .withMetadata(mapOf(
                                    EVENT_METRIC.name to "file_descriptors_max",
                                    EVENT_FLOOR_VALUE.name to "50000",
                                    EVENT_CEILING_VALUE.name to "60000",
                                    EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name)),
                    EventDefinition("file_descriptors_max_critical", "Maximum file descriptors Critical")
                            .asWarning()
                            .withRecommendation("""
                                        |1.    Identify which app(s) are requesting excessive connections and resolve the impacting issues with these apps.
                                        |2.    If the above recommended mitigation steps have not already been taken, do so.
                                        |3.    Consider adding more Gorouter VM resources to increase the number of available file descriptors.
                                    """.trimMargin())
                            .withMetadata(mapOf(
                                    EVENT_METRIC.name to "file_descriptors_max",
                                    EVENT_FLOOR_VALUE.name to "60000",
                                    EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name)),

                    EventDefinition("ms_since_last_registry_update_max_critical_event", "Time Since Last Route Register Received Critical")
                            .asCritical()
                            .withRecommendation("""
                                        |1.    Search the Gorouter and Route Emitter logs for connection issues to NATS.
                                        |2.    Check the BOSH logs to see if the NATS, Gorouter, or Route Emitter VMs are failing.
                                        |3.    Look more broadly at the health of all VMs, particularly Diego-related VMs.
                                        |4.    If problems persist, pull the Gorouter and Route Emitter logs and contact Pivotal Support to say there are consistently long delays in route registry.
                                        |
                                    """.trimMargin())
                            .withMetadata(mapOf(
                                    EVENT_METRIC.name to "ms_since_last_registry_update_max",
                                    EVENT_FLOOR_VALUE.name to "30001",
                                    EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name))
            )
}
