/*
 * Declares the monitored resource for the Cloud Foundry router job: its metadata tags, the metrics
 * read from the router nozzle endpoint, and the threshold events raised on some of those metrics.
 * Shared definitions come first: the nozzle resource keys, the BOSH performance metrics and
 * events, and the CID metric. The router-specific metrics follow. Each one names a JSON path to
 * read, and some add an aggregation rule and a time window. The events come last. Each event
 * points back to a metric by its exact name string and compares it against fixed floor and ceiling
 * values.
 */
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
 * As a Kotlin object, the single instance and its DEFINITION are built once, when the object is
 * first accessed. All later readers share that one built value. Several metrics read the same JSON
 * field and differ only by extra AGG_RULE, AGG_TIME_MIN and AGG_DELTA_MIN metadata. For example,
 * "total_requests" is read raw by total_requests, and again by total_requests_rate_avg with AVG, a
 * delta of "1" and a time of "5". Renaming a metric's name means the EVENT_METRIC strings in the
 * events below must be renamed too. Nothing in the code ties the two together, so a mismatch would
 * not be caught at compile time.
 */
object GoRouterDefinition : IResourceDefinitionHolder {

    /**
     * The chained builder calls run in the order written. BoshPerformance.EVENT_DEFINITIONS() is a
     * function call, so it runs once while DEFINITION is being built. All metadata values are
     * strings, including numbers such as "5" or "60000", and the consumer has to parse them. Every
     * router-specific metric sets ENDPOINT to GO_ROUTERS. Dotted JSON paths such as
     * "memoryStats.numMallocs" or "responses.5xx" name nested fields. The two file-descriptor
     * events meet at 60000: it is the warning's ceiling and the critical floor. With
     * GREATER_THAN_OR_EQUAL, a value of 55000 lies inside the warning band only, while 60000
     * reaches the critical floor. trimMargin strips each recommendation line up to and including
     * its "|".
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition("gorouter", "GoRouter")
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
                    MetricDefinition("last_garbage_collector_pause", "Last Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_memory", "Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use.")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numBytesAllocated",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_heap_memory", "Used Heap Memory")
                            .withDescription("Instantaneous count of memory allocated on the main heap and still in use.")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("used_stack_memory", "Used Stack Memory")
                            .withDescription("Instantaneous count of memory used by the stack allocator.")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numBytesAllocatedStack",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("memory_deallocations", "Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numFrees",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("memory_allocations", "Memory Allocations")
                            .withDescription("Lifetime number of memory allocations.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "memoryStats.numMallocs",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("cpus", "CPUs")
                            .withDescription("Number of CPUs on the machine.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "numCPUS",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition("active_goroutines", "Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the process.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    JSON.name to "numGoRoutines",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("total_received_messages", "Total Received Messages")
                            .withDescription("Total number of router register messages received.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("total_cloud_controller_received_messages", "Total Cloud Controller Received Messages")
                            .withDescription("Total number of router register messages received for Cloud Controller.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message.CloudController",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("total_route_emitter_received_messages", "Total Route-Emitter Received Messages")
                            .withDescription("Total number of router register messages received for Route-Emitter.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message.route-emitter",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("route_emitter_received_messages_rate_avg", "Total Route-Emitter Received Messages")
                            .withDescription("Average number of router register messages received for Route-Emitter rate.")
                            .withUnits(ExUnoUnit.PER_SECOND)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "registry_message.route-emitter",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_DELTA_MIN.name to "5",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("total_cloud_controller_received_requests", "Total Cloud Controller Received Requests")
                            .withDescription("Total number of requests received for Cloud Controller.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "requests.CloudController",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("total_http_responses", "Total HTTP Responses")
                            .withDescription("Total number of HTTP responses.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "responses",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition("total_requests", "Router Throughput")
                            .withDescription("Total number of request received.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "total_requests",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("total_requests_rate_avg", "Router Throughput Average Rate")
                            .withDescription("Average rate of Requests.")
                            .withUnits(ExUnoUnit.REQUESTS_PER_SECOND)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "total_requests",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("router_handling_latency", "Router Handling Latency")
                            .withDescription("The router handling latency.")
                            .withUnits(ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "latency",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("router_handling_latency_avg", "Router Handling Latency Average")
                            .withDescription("The router handling latency.")
                            .withUnits(ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "latency",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_TIME_MIN.name to "30"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("ms_since_last_registry_update", "Time Since Last Route Register Received")
                            .withDescription("Number of milliseconds since the last registry update.")
                            .withUnits(ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "ms_since_last_registry_update",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("ms_since_last_registry_update_max", "Time Since Last Route Register Received Max")
                            .withDescription("Maximum number of milliseconds since the last registry update in the last 5 minutes.")
                            .withUnits(ExUnoUnit.MILLISECONDS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "ms_since_last_registry_update",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("total_routes", "Number of GoRouter Routes Registered")
                            .withDescription("The number of routes associated with this GoRouter.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "total_routes",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("total_routes_delta_average", "Change in the Number of GoRouter Routes Average")
                            .withDescription("The average change in the number of routes associated with this GoRouter.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "total_routes",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bad_gateways", "Router Error: 502 Bad Gateway")
                            .withDescription("The number of bad gateways associated with this GoRouter.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "bad_gateways",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bad_gateways_max", "Maximum Router Error: 502 Bad Gateway")
                            .withDescription("The maximum number of bad gateways associated with this GoRouter in the last 5 minutes.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "bad_gateways",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("server_errors", "Router Error: Server Error")
                            .withDescription("The number of server errors associated with this GoRouter.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "responses.5xx",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("server_errors_rate_max", "Router Error: Server Error Rate Maximum")
                            .withDescription("The maximum number of server errors associated with this GoRouter in the last 5 minutes.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    JSON.name to "responses.5xx",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("file_descriptors_max", "Maximum File Descriptors")
                        .withDescription("The maximum number of file descriptors currently used by the Gorouter job over the last 5 minutes")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "file_descriptors",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.PERFORMANCE)
                            .withTag("KPI"),
                    MetricDefinition("backend_exhausted_conns_max", "Exhaused Connections Rate Max")
                            .withDescription("The maximum number of file descriptors currently used by the Gorouter job over the last 5 minutes")
                            .withUnits(ExUnoUnit.PER_MINUTE)
                            .asInteger()
                            .withMetadata(mapOf(
                                    JSON.name to "backend_exhausted_conns",
                                    ENDPOINT.name to NOZZLE_ENDPOINTS.GO_ROUTERS.name,
                                    AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    AGG_DELTA_MIN.name to "1",
                                    AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.PERFORMANCE)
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
                            .asCritical()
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
