/*
 * Builds the single resource definition for the Diego brain job, read through the nozzle API. It
 * first adds shared metric and event sets, then converger and auctioneer metrics, then threshold
 * events that watch some of those metrics. Each metric's metadata pairs a JSON path with a nozzle
 * endpoint and subtype. That is why the same path, such as memoryStats.numBytesAllocated, can
 * appear once per subtype without clashing. Events point at metrics by their string name in
 * EVENT_METRIC, so renaming a metric means also changing every event that names it.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGG_RULE_VALUES
import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.EVENT_OPERATORS
import com.garterel.cloudfoundryfoundation.cloudfoundry.JOBS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.SUBTYPES
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.EventDefinition
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * A Kotlin object, so DEFINITION is built once, when the object is first used, and every caller
 * through IResourceDefinitionHolder shares that one instance. Some metrics come in pairs that read
 * the same JSON key. One is the raw value, usually a counter. The other is a float that adds
 * AGG_RULE and AGG_TIME_MIN metadata, for example MAX over "5" minutes, or AVG over "5" minutes
 * with AGG_DELTA_MIN "1", matching their descriptions of a per-minute delta average. Each event's
 * metric name must match one of these derived metric names exactly.
 */
internal object BrainDefinition : IResourceDefinitionHolder {
    /**
     * Builder chain: metadata, then CommonDefinitions.NOZZLE_RESOURCE_KEYS, BoshPerformance
     * metrics and events, then the metric list here, then the events here. Event thresholds use
     * the watched metric's units. For auctioneer_fetch_state_duration_max, in nanoseconds, warning
     * runs from 2000000000 (2 s) to 5000000000 (5 s) and critical from 5 s upward. Placement
     * failure averages warn from 0.5 to 1.0 and go critical at 1.0 or more. The lock event is
     * critical when the 5-minute maximum of LockHeld is NOT_EQUAL to 1.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition(
            "brain",
            "Diego Brain")
            .withMetadata(mapOf(
                    METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                    METADATA_KEYS.JOB.name to JOBS.diego_brain.name))
            .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
            .withMetricDefinitions(BoshPerformance.METRICS)
            .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
            .withMetricDefinitions(
                    CommonDefinitions.CID_DEFINITION,

                    // Converger Metrics
                    MetricDefinition("converger_last_garbage_collector_pause",
                            "Converger Last Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("converger_used_memory",
                            "Converger Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("converger_used_heap_memory",
                            "Converger Used Heap Memory")
                            .withDescription("Instantaneous count memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("converger_used_stack_memory",
                            "Converger Used Stack Memory")
                            .withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("converger_memory_deallocations",
                            "Converger Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("converger_memory_allocations",
                            "Converger Memory Allocations")
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("converger_cpus",
                            "Converger CPUs")
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("converger_active_goroutines",
                            "Converger Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("converger_task_duration",
                            "Task Convergence Pass Duration")
                            .withDescription("Time the BBS took to run its Task convergence pass.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "ConvergenceTaskDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("converger_task_runs",
                            "Task Convergence Pass Runs")
                            .withDescription("Cumulative number of times the BBS has run its Task convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "ConvergenceTaskRuns",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("converger_tasks_kicked",
                            "Convergence Tasks Kicked")
                            .withDescription("Cumulative number of times the BBS has updated a Task during its Task convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "ConvergenceTasksKicked",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("convergence_tasks_pruned",
                            "Converged Tasks Pruned")
                            .withDescription("Cumulative number of times the BBS has deleted a malformed Task during its Task convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "ConvergenceTasksPruned",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("converger_lock_is_held",
                            "Converger Lock Held")
                            .withDescription("Whether an converger holds the auctioneer lock.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "LockHeld.v1-locks-converge_lock",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.STATUS),

                    MetricDefinition("converger_lock_held_duration",
                            "Converger Lock Held Duration")
                            .withDescription("Time the active converger has held the converger lock.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.CONVERGER.name,
                                    METADATA_KEYS.JSON.name to "LockHeldDuration.v1-locks-converge_lock",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CONVERGERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    // Auctioneer Metrics
                    MetricDefinition("auctioneer_last_garbage_collector_pause",
                            "Auctioneer Last Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("auctioneer_requests",
                            "Auctioneer Requests")
                            .withDescription("Cumulative number of requests the auctioneer has handled through its API.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "RequestCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("auctioneer_used_memory",
                            "Auctioneer Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("auctioneer_used_heap_memory",
                            "Auctioneer Used Heap Memory")
                            .withDescription("Instantaneous count memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("auctioneer_used_stack_memory",
                            "Auctioneer Used Stack Memory")
                            .withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("auctioneer_memory_deallocations",
                            "Auctioneer Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("auctioneer_memory_allocations",
                            "Auctioneer Memory Allocations")
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.MEMORY),

                    MetricDefinition("auctioneer_cpus",
                            "Auctioneer CPUs")
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),

                    MetricDefinition("auctioneer_active_goroutines",
                            "Auctioneer Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("auctioneer_lock_is_held",
                            "Auctioneer Lock Held")
                            .withDescription("Whether an auctioneer holds the auctioneer lock.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "LockHeld.v1-locks-auctioneer_lock",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.STATUS),

                    MetricDefinition("auctioneer_lock_held_duration",
                            "Auctioneer Lock Held Duration")
                            .withDescription("Time the active auctioneer has held the auctioneer lock.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "LockHeldDuration.v1-locks-auctioneer_lock",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("auctioneer_fetch_state_duration",
                            "Auctioneer Time to Fetch Cell State")
                            .withDescription("Time the auctioneer took to fetch state from all the cells when running its auction.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerFetchStatesDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_fetch_state_duration_max",
                            "Auctioneer Time to Fetch Cell State Max")
                            .withDescription("The maximum duration over the past 5 minutes the auctioneer took to fetch state from all the cells when running its auction.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerFetchStatesDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name,
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_cumulative_lrp_auctions_failed",
                            "Auctioneer App Instance (AI) Placement Failures")
                            .withDescription("Cumulative number of LRP instances that the auctioneer failed to place on Diego cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerLRPAuctionsFailed",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_cumulative_lrp_auctions_failed_delta_average",
                            "Auctioneer App Instance (AI) Placement Failures Delta Average")
                            .withDescription("The delta average over the past 5 minutes for each minute of the cumulative number of LRP instances that the auctioneer failed to place on Diego cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerLRPAuctionsFailed",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name,
                                    METADATA_KEYS.AGG_DELTA_MIN.name to "1",
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_cumulative_lrp_auctions_started",
                            "Auctioneer App Instance Starts")
                            .withDescription("Cumulative number of LRP instances that the auctioneer successfully placed on Diego cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerLRPAuctionsStarted",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_cumulative_lrp_auctions_started_delta_avg",
                            "Auctioneer App Instance Starts Delta Average")
                            .withDescription("The delta average over the past 5 minutes for each minute of the cumulative number of LRP instances that the auctioneer successfully placed on Diego cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerLRPAuctionsStarted",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name,
                                    METADATA_KEYS.AGG_DELTA_MIN.name to "1",
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_cumulative_task_auctions_failed",
                            "Auctioneer Task Placement Failures")
                            .withDescription("Cumulative number of Tasks that the auctioneer failed to place on Diego cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerTaskAuctionsFailed",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_cumulative_task_auctions_failed_delta_avg",
                            "Auctioneer Task Placement Failures Delta Average")
                            .withDescription("The delta average over the past 5 minutes for each minute of the cumulative number of Tasks that the auctioneer failed to place on Diego cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                    METADATA_KEYS.JSON.name to "AuctioneerTaskAuctionsFailed",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name,
                                    METADATA_KEYS.AGG_DELTA_MIN.name to "1",
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition("auctioneer_cumulative_task_auctions_started",
                    "Auctioneer Cumulative Task Auctions Started")
                    .withDescription("Cumulative number of Tasks that the auctioneer successfully placed on Diego cells.")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(
                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                            METADATA_KEYS.JSON.name to "AuctioneerTaskAuctionsStarted",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name))
                    .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("auctioneer_lock_held_max",
                            "Maximum Auctioneer Locks Held")
                            .withDescription("Whether an Auctioneer instance holds the expected Auctioneer lock (in Locket). 1 means the active Auctioneer holds the lock, and 0 means the lock was lost. The metric may occasionally be 0 when the Auctioneer instances are performing a leader transition, but a prolonged value of 0 indicates an issue with Auctioneer.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(mapOf(
                                METADATA_KEYS.SUBTYPE.name to SUBTYPES.AUCTIONEER.name,
                                METADATA_KEYS.JSON.name to "LockHeld",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.AUCTIONEERS.name,
                                METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                METADATA_KEYS.AGG_TIME_MIN.name to "5"))
                            .withCategory(ExUnoCategory.DETAILS)
            ).withEventDefinitions(
                    EventDefinition("auctioneer_cumulative_lrp_auctions_failed_warning_event",
                            "Auctioneer App Instance (AI) Placement Failures Warning")
                            .asWarning()
                            .withRecommendation("1.    To best determine the root cause, examine the Auctioneer logs. Depending on the specific error and resource constraint, you may also find a failure reason in the Cloud Controller (CC) API.\n" +
                                    "2.    Investigate the health of your Diego cells to determine if they are the resource type causing the problem.\n" +
                                    "3.    Consider scaling additional cells using Ops Manager.\n" +
                                    "4.    If scaling cells does not solve the problem, pull Diego brain logs and BBS node logs and contact Pivotal Support telling them that LRP auctions are failing.")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "auctioneer_cumulative_lrp_auctions_failed_delta_average",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "0.5",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "1.0",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),
                    EventDefinition("auctioneer_cumulative_lrp_auctions_failed_critical_event",
                            "Auctioneer App Instance (AI) Placement Failures Critical")
                            .asCritical()
                            .withRecommendation("1.    To best determine the root cause, examine the Auctioneer logs. Depending on the specific error and resource constraint, you may also find a failure reason in the Cloud Controller (CC) API.\n" +
                                    "2.    Investigate the health of your Diego cells to determine if they are the resource type causing the problem.\n" +
                                    "3.    Consider scaling additional cells using Ops Manager.\n" +
                                    "4.    If scaling cells does not solve the problem, pull Diego brain logs and BBS node logs and contact Pivotal Support telling them that LRP auctions are failing.")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "auctioneer_cumulative_lrp_auctions_failed_delta_average",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "1.0",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),
                    EventDefinition("auctioneer_fetch_state_duration_max_warning_event",
                            "Auctioneer Time to Fetch Cell State Warning")
                            .asWarning()
                            .withRecommendation("1.    Check the health of the cells by reviewing the logs and looking for errors.\n" +
                                    "2.    Review IaaS console metrics.\n" +
                                    "3.    Pull Diego brain logs and cell logs and contact Pivotal Support telling them that fetching cell states is taking too long.")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "auctioneer_fetch_state_duration_max",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "2000000000",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "5000000000",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),
                    EventDefinition("auctioneer_fetch_state_duration_max_critical_event",
                            "Auctioneer Time to Fetch Cell State Critical")
                            .asCritical()
                            .withRecommendation("1.    Check the health of the cells by reviewing the logs and looking for errors.\n" +
                                    "2.    Review IaaS console metrics.\n" +
                                    "3.    Pull Diego brain logs and cell logs and contact Pivotal Support telling them that fetching cell states is taking too long.")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "auctioneer_fetch_state_duration_max",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "5000000000",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),

                    EventDefinition("auctioneer_cumulative_task_auctions_failed_delta_avg_warning_event",
                            "Auctioneer Task Placement Failures Warning")
                            .asWarning()
                            .withRecommendation("1.    In order to best determine the root cause, examine the Auctioneer logs. Depending on the specific error or resource constraint, you may also find a failure reason in the CC API.\n" +
                                    "2.    Investigate the health of Diego cells.\n" +
                                    "3.    Consider scaling additional cells using Ops Manager.\n" +
                                    "4.    If scaling cells does not solve the problem, pull Diego brain logs and BBS logs for troubleshooting and contact Pivotal Support for additional troubleshooting. Inform Pivotal Support that Task auctions are failing.")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "auctioneer_cumulative_task_auctions_failed_delta_avg",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "0.5",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "1.0",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),

                    EventDefinition("auctioneer_cumulative_task_auctions_failed_delta_avg_critical_event",
                            "Auctioneer Task Placement Failures Critical")
                            .asCritical()
                            .withRecommendation("1.    In order to best determine the root cause, examine the Auctioneer logs. Depending on the specific error or resource constraint, you may also find a failure reason in the CC API.\n" +
                                    "2.    Investigate the health of Diego cells.\n" +
                                    "3.    Consider scaling additional cells using Ops Manager.\n" +
                                    "4.    If scaling cells does not solve the problem, pull Diego brain logs and BBS logs for troubleshooting and contact Pivotal Support for additional troubleshooting. Inform Pivotal Support that Task auctions are failing.")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "auctioneer_cumulative_task_auctions_failed_delta_avg",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "1.0",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),

                    EventDefinition("auctioneer_lock_held_max_critical_event",
                            "Auctioneer Lock Lost Critical")
                            .asCritical()
                            .withRecommendation("1.    Run monit status on the Diego Database VM to check for failing processes.\n" +
                                    "2.    If there are no failing processes, then review the logs for Auctioneer.\n" +
                                    "      -  Recent logs for Auctioneer should show all but one of its instances are currently waiting on locks, " +
                                    "and the active Auctioneer should show a record of when it last attempted to do work. " +
                                    "This attempt should correspond to app development activity, such as cf push.\n" +
                                    "3.    If you are unable to resolve the issue, pull logs from the Diego BBS and Auctioneer VMs, which includes the Locket service component logs, and contact Pivotal Support.\n")
                            .withMetadata(mapOf(
                                METADATA_KEYS.EVENT_METRIC.name to "auctioneer_lock_held_max",
                                METADATA_KEYS.EVENT_FLOOR_VALUE.name to "1",
                                METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.NOT_EQUAL.name
                            ))
            )
}
