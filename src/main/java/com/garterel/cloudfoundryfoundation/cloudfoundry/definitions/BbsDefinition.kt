/*
 * Builds one monitoring resource definition for the BBS job by chaining builder calls on a
 * ResourceDefinition. The chain tags the resource as nozzle-sourced on the diego_database job,
 * merges in shared metric and event lists, and then adds BBS-specific metrics. Each of those
 * metrics maps a JSON key read from a nozzle endpoint (BBS, or LOCKETS for the two locket metrics)
 * to a typed metric, and some carry an AGG_RULE plus AGG_TIME_MIN. The "_avg" and "_max" variants
 * reuse their base metric's JSON key, so one reading feeds both series. The event definitions that
 * follow point at metric ids by plain string, so renaming a metric id means updating each matching
 * EVENT_METRIC value.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGG_RULE_VALUES
import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.BBS_IS_MASTER_METRIC_TYPE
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
 * Resource Definition for the bbs.
 */
object BbsDefinition : IResourceDefinitionHolder {
    /**
     * Kotlin builds this value once, when BbsDefinition is first accessed, and every metadata
     * value is stored as a string (for example "5" for a five-minute window). The duration
     * thresholds are in nanoseconds because those metrics use NANOSECONDS units. For convergence,
     * 10000000000 is 10 s and 20000000000 is 20 s, so the warning covers 10–20 s and the critical
     * starts at 20 s. Request latency works the same way with a 5–10 s warning and a 10 s
     * critical. The lock event fires when the five-minute max differs from 1, and the locket event
     * fires when the active-lock count differs from 4.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition("bbs", "BBS")
            .withMetadata(
                    mapOf(
                            METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                            METADATA_KEYS.JOB.name to JOBS.diego_database.name
                    )
            )
            .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
            .withMetricDefinitions(BoshPerformance.METRICS)
            .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
            .withMetricDefinitions(
                    // Common
                    CommonDefinitions.CID_DEFINITION,

                    // Key metrics
                    MetricDefinition(BBS_IS_MASTER_METRIC_TYPE, "BBS Is Master")
                            .withDescription("Signals if BBS is on master")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "BBSMasterElected",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_lrp_desired", "BBS LRPs Desired")
                            .withDescription("Total number of LRP instances desired across all LRPs.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsDesired",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_lrp_extra", "More App Instances Than Expected")
                            .withDescription("Total number of LRP instances that are no longer desired but still have a BBS record.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsExtra",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_lrp_extra_avg", "More App Instances Than Expected Average")
                            .withDescription("Average number of LRP instances that are no longer desired but still have a BBS record over the last 5 minutes.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsExtra",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name,
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "5"
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_lrp_running", "Running App Instances")
                            .withDescription("Total number of LRP instances that are running on cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsRunning",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_lrp_missing", "Fewer App Instances Than Expected")
                            .withDescription("Total number of Tasks running on cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsMissing",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_lrp_missing_avg", "Fewer App Instances Than Expected Average")
                            .withDescription("Average number of Tasks running on cells over the last 5 minutes.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsMissing",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name,
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "5"
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    // Diego Details
                    MetricDefinition("bbs_lrp_unclaimed", "BBS LRPs Unclaimed")
                            .withDescription("Total number of LRP instances that have not yet been claimed by a cell.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsUnclaimed",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_lrp_claimed", "BBS LRPs Claimed")
                            .withDescription("Total number of LRP instances that have been claimed by some cell.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                    METADATA_KEYS.JSON.name to "LRPsClaimed",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),

                    // System
                    MetricDefinition("bbs_last_garbage_collector_pause", "BBS Last Garbage Collector Pause")
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("bbs_used_memory", "BBS Used Memory")
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("bbs_used_heap_memory", "BBS Used Heap Memory")
                            .withDescription("Instantaneous count of memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("bbs_used_stack_memory", "BBS Used Stack Memory")
                            .withDescription("Instantaneous count of memory used by the stack allocator")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("bbs_memory_deallocations", "BBS Memory Deallocations")
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("bbs_memory_allocations", "BBS Memory Allocations")
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition("bbs_cpus", "BBS CPUs")
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "numCPUS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition("bbs_active_goroutines", "BBS Active GoRoutines")
                            .withDescription("Instantaneous number of active GoRoutines in the Doppler process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "numGoRoutines",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),

                    // Performance category
                    MetricDefinition("bbs_lrp_convergence_pass_duration", "BBS Time to Run LRP Convergence")
                            .withDescription("Time the BBS took to run its LRP convergence pass.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceLRPDuration",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_lrp_convergence_pass_duration_max", "BBS Time to Run LRP Convergence Maximum")
                            .withDescription("Maximum Time the BBS took to run its LRP convergence pass in the last 15 minutes.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceLRPDuration",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                            METADATA_KEYS.AGG_TIME_MIN.name to "15"
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_malformed_actual_lrp_deleted", "Cumulative Malformed Actual LRPs Deleted")
                            .withDescription("Cumulative number of times the BBS has detected and deleted a malformed ActualLRP in its LRP convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceLRPPreProcessingActualLRPsDeleted",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_malformed_desired_lrp_runinfo_detected", "Cumulative Malformed Desired LRP RunInfo Detected")
                            .withDescription("Cumulative number of times the BBS has detected a malformed DesiredLRP RunInfo in its LRP convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceLRPPreProcessingMalformedRunInfos",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_malformed_desired_lrp_schedulinginfo_detected", "Cumulative Malformed Desired LRP SchedulingInfo Detected")
                            .withDescription("Cumulative number of times the BBS has detected a malformed DesiredLRP SchedulingInfo in its LRP convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceLRPPreProcessingMalformedSchedulingInfos",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_lrp_convergence_pass_runs", "LRP Convergence Pass Runs")
                            .withDescription("Cumulative number of times BBS has run its LRP convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceLRPRuns",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("bbs_task_convergence_pass_duration", "Task Convergence Pass Duration")
                            .withDescription("Time the BBS took to run its Task convergence pass.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceTaskDuration",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_task_convergence_pass_runs", "Task Convergence Pass Runs")
                            .withDescription("Cumulative number of times the BBS has run its Task convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceTaskRuns",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_convergence_tasks_kicked", "Convergence Tasks Kicked")
                            .withDescription("Cumulative number of times the BBS has updated a Task during its Task convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceTasksKicked",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_convergence_tasks_pruned", "Convergence Tasks Pruned")
                            .withDescription("Cumulative number of times the BBS has deleted a malformed Task during its Task convergence pass.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ConvergenceTasksPruned",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_crashed_lrp", "Crashed App Instances")
                            .withDescription("Total number of LRP instances that have crashed.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "CrashedActualLRPs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_crashed_lrp_avg", "Crashed App Instances Average")
                            .withDescription("Average number of LRP instances that have crashed over the last 5 minutes.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "CrashedActualLRPs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                            METADATA_KEYS.AGG_TIME_MIN.name to "5"
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_desired_lrp_with_crashed_instance", "Desired LRPs That Have a Crashed Instance")
                            .withDescription("Total number of DesiredLRPs that have at least one crashed instance.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "CrashingDesiredLRPs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_cf-apps_domain_up_to_date", "Cloud Controller and Diego in Sync")
                            .withDescription("Whether the ‘cf-apps’ domain is Up-To-Date, so that CF apps from CC have been synchronized with DesiredLRPs for Diego to run.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "Domain.cf-apps",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name,
                                            METADATA_KEYS.AGG_TIME_MIN.name to "5",
                                            METADATA_KEYS.DATA_GAP.name to "30"
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_cf-tasks_domain_up_to_date", "CF-Tasks Domain Up-To-Date")
                            .withDescription("Whether the ‘cf-tasks’ domain is Up-To-Date, so that CF tasks from CC have been synchronized with tasks for Diego to run.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "Domain.cf-tasks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_requests", "Requests")
                            .withDescription("Cumulative number of requests the BBS has handled through its API.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "RequestCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_request_latency", "BBS Time to Handle Requests")
                            .withDescription("Time the BBS took to handle requests to its API endpoints.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "RequestLatency",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_request_latency_avg", "BBS Time to Handle Requests Average")
                            .withDescription("Average time the BBS took to handle requests to its API endpoints in the last 15 minutes.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "RequestLatency",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.AVG.name,
                                            METADATA_KEYS.AGG_TIME_MIN.name to "15"
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition("bbs_tasks_completed", "Tasks Completed")
                            .withDescription("Total number of Tasks that have completed.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "TasksCompleted",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_tasks_pending", "Tasks Pending")
                            .withDescription("Total number of Tasks that have not yet been placed on a cell.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "TasksPending",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_tasks_resolving", "Tasks Resolving")
                            .withDescription("Total number of Tasks that have not yet been placed on a cell.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "TasksResolving",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_tasks_running", "Tasks Running")
                            .withDescription("Total number of Tasks running on cells.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "TasksRunning",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_migration_duration", "Migration Duration")
                            .withDescription("Time the BBS took to run migrations against its persistence store.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "MigrationDuration",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_reporting_metrics_duration", "Reporting Metrics Duration")
                            .withDescription("Time the BBS took to emit metrics about etcd.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "MetricsReportingDuration",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_lock_is_held", "BBS Lock Held")
                            .withDescription("Whether a BBS holds the BBS lock.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "LockHeld",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_lock_is_held_max", "BBS Lock Held Max")
                            .withDescription("Whether a BBS instance holds the expected BBS lock (in Locket). 1 means the active BBS server holds the lock, and 0 means the lock was lost.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "LockHeld",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                            METADATA_KEYS.AGG_TIME_MIN.name to "5"
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_lock_held_duration", "BBS Lock Held Duration")
                            .withDescription("Time the active BBS has held the BBS lock.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "LockHeldDuration.v1-locks-bbs_lock",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("etcd_leader_send_data_rate", "etcd Leader Send Data Rate")
                            .withDescription("Number of data per second this node is sending (leader only). This value is undefined on single member clusters.")
                            .withUnits(ExUnoUnit.BYTES_PER_SECOND)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ETCDSentBandwidthRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition("etcd_leader_send_request_rate", "etcd Leader Send Request Rate")
                            .withDescription("Number of requests per second this node is sending (leader only). This value is undefined on single member clusters.")
                            .withUnits(ExUnoUnit.PER_SECOND)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ETCDSentRequestRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition("etcd_leader_received_data_rate", "etcd Leader Received Data Rate")
                            .withDescription("Number of data per second this node is receiving (leader only). This value is undefined on single member clusters.")
                            .withUnits(ExUnoUnit.BYTES_PER_SECOND)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ETCDReceivedBandwidthRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition("etcd_leader_received_request_rate", "etcd Leader Received Request Rate")
                            .withDescription("Number of requests per second this node is receiving (leader only). This value is undefined on single member clusters.")
                            .withUnits(ExUnoUnit.PER_SECOND)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ETCDReceivedRequestRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition("etcd_leader", "etcd Leader")
                            .withDescription("Index of the leader node in the etcd cluster.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ETCDLeader",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition("bbs_etcd_watchers", "BBS etcd Watchers")
                            .withDescription("Number of watches set against the etcd cluster.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ETCDWatchers",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("bbs_etcd_raft_term", "BBS etcd Raft Term")
                            .withDescription("Raft term of the etcd cluster.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ETCDRaftTerm",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.BBS.name
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    // @formatter:off
                    MetricDefinition("locket_active_locks_max", "Maximum Locket Active Locks")
                            .withDescription("The maximum count of how many locks the system components are holding in the past 5 minutes.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ActiveLocks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.LOCKETS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                            METADATA_KEYS.AGG_TIME_MIN.name to "5"
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition("locket_active_presences_max", "Maximum Locket Active Presences")
                            .withDescription("Maximum count of active presences in the past 15 minutes. " +
                                    "Presences are defined as the registration records that the cells maintain to advertise themselves to the platform.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asInteger()
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.SUBTYPE.name to SUBTYPES.BBS.name,
                                            METADATA_KEYS.JSON.name to "ActivePresences",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.LOCKETS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                            METADATA_KEYS.AGG_TIME_MIN.name to "15"
                                    )
                            )
                            .withCategory(ExUnoCategory.DETAILS)
                    // @formatter:on
            )
            .withEventDefinitions(
                    // @formatter:off
                    EventDefinition("bbs_lrp_convergence_pass_duration_max_warning_event", "BBS Time to Run LRP Convergence Warning")
                            .asWarning()
                            .withRecommendation("1.    Check BBS logs for errors." +
                                    "\n2.    Try vertically scaling the BBS VM resources up. For example, add more CPUs or memory " +
                                    "depending on its system.cpu/system.memory metrics." +
                                    "\n3.    If that does not solve the issue, pull the BBS logs and contact Pivotal Support for " +
                                    "additional troubleshooting.")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_lrp_convergence_pass_duration_max",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "10000000000",
                                            METADATA_KEYS.EVENT_CEILING_VALUE.name to "20000000000",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),
                    EventDefinition("bbs_lrp_convergence_pass_duration_max_critical_event", "BBS Time to Run LRP Convergence Critical")
                            .asCritical()
                            .withRecommendation("1.    Check BBS logs for errors." +
                                    "\n2.    Try vertically scaling the BBS VM resources up. For example, add more CPUs or memory " +
                                    "depending on its system.cpu/system.memory metrics." +
                                    "\n3.    If that does not solve the issue, pull the BBS logs and contact Pivotal Support for " +
                                    "additional troubleshooting.")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_lrp_convergence_pass_duration_max",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "20000000000",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),

                    EventDefinition("bbs_request_latency_avg_warning_event", "BBS Time to Handle Requests Warning")
                            .asWarning()
                            .withRecommendation("1.    Check CPU and memory statistics in Ops Manager.\n" +
                                    "2.    Check BBS logs for faults and errors that can indicate issues with BBS.\n" +
                                    "3.    Try scaling the BBS VM resources up. For example, add more CPUs/memory depending on its " +
                                    "system.cpu/system.memory metrics.\n" +
                                    "4.    If the above steps do not solve the issue, collect a sample of the cell logs from the BBS " +
                                    "VMs and contact Pivotal Support to troubleshoot further.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_request_latency_avg",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "5000000000",
                                            METADATA_KEYS.EVENT_CEILING_VALUE.name to "10000000000",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),
                    EventDefinition("bbs_request_latency_avg_critical_event", "BBS Time to Handle Requests Critical")
                            .asCritical()
                            .withRecommendation("1.    Check CPU and memory statistics in Ops Manager.\n" +
                                    "2.    Check BBS logs for faults and errors that can indicate issues with BBS.\n" +
                                    "3.    Try scaling the BBS VM resources up. For example, add more CPUs/memory depending on its " +
                                    "system.cpu/system.memory metrics.\n" +
                                    "4.    If the above steps do not solve the issue, collect a sample of the cell logs from the BBS " +
                                    "VMs and contact Pivotal Support to troubleshoot further.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_request_latency_avg",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "10000000000",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),

                    EventDefinition("bbs_cf-apps_domain_up_to_date_critical_event", "Cloud Controller and Diego in Sync Critical")
                            .asCritical()
                            .withRecommendation("1.    Check the BBS logs.\n" +
                                    "2.    If the problem continues, pull Diego brain logs and BBS logs and contact Pivotal Support to " +
                                    "say that the cf-apps domain is not being kept fresh.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_cf-apps_domain_up_to_date",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.BOOLEAN_FALSE.name
                                    )
                            ),

                    EventDefinition("bbs_lrp_extra_avg_warning_event", "More App Instances Than Expected Warning")
                            .asWarning()
                            .withRecommendation("1.    Review the BBS logs for proper operation or errors, looking for detailed error messages.\n" +
                                    "2.    If the condition persists, pull the BBS logs and contact Pivotal Support.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_lrp_extra_avg",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "5",
                                            METADATA_KEYS.EVENT_CEILING_VALUE.name to "10",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),
                    EventDefinition("bbs_lrp_extra_avg_critical_event", "More App Instances Than Expected Critical")
                            .asCritical()
                            .withRecommendation("1.    Review the BBS logs for proper operation or errors, looking for detailed error messages.\n" +
                                    "2.    If the condition persists, pull the BBS logs and contact Pivotal Support.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_lrp_extra_avg",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "10",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),

                    EventDefinition("bbs_lrp_missing_avg_warning_event", "Fewer App Instances Than Expected Warning")
                            .asWarning()
                            .withRecommendation("1.    Review the BBS logs for proper operation or errors, looking for detailed error messages.\n" +
                                    "2.    If the condition persists, pull the BBS logs and contact Pivotal Support.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_lrp_missing_avg",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "5",
                                            METADATA_KEYS.EVENT_CEILING_VALUE.name to "10",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),
                    EventDefinition("bbs_lrp_missing_avg_critical_event", "Fewer App Instances Than Expected Critical")
                            .asCritical()
                            .withRecommendation("1.    Review the BBS logs for proper operation or errors, looking for detailed error messages.\n" +
                                    "2.    If the condition persists, pull the BBS logs and contact Pivotal Support.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_lrp_missing_avg",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "10",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                                    )
                            ),

                    EventDefinition("bbs_lock_is_held_max_critical_event", "BBS Lock Lost Critical")
                            .asCritical()
                            .withRecommendation("1.    Run monit status on the Diego database VM to check for failing processes.\n" +
                                    "2.    If there are no failing processes, then review the logs for BBS.\n" +
                                    "      -  A healthy BBS shows obvious activity around starting or claiming LRPs.\n" +
                                    "      -  An unhealthy BBS leads to the Auctioneer showing minimal or no activity. The BBS sends " +
                                    "work to the Auctioneer.\n" +
                                    "3.    If you are unable to resolve the issue, pull logs from the Diego BBS and Auctioneer VMs, " +
                                    "which include the Locket service component logs, and contact Pivotal Support.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "bbs_lock_is_held_max",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "1",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.NOT_EQUAL.name
                                    )
                            ),

                    EventDefinition("locket_active_locks_max_critical_event", "Locket Active Locks count is not 4 Critical")
                            .asCritical()
                            .withRecommendation("1.    Run monit status to inspect for failing processes.\n" +
                                    "2.    If there are no failing processes, then review the logs for the components using the Locket " +
                                    "service: BBS, Auctioneer, TPS Watcher, and Routing API. Look for indications that only one of each " +
                                    "component is active at a time.\n" +
                                    "3.    Focus triage on the BBS first:\n" +
                                    "      -  A healthy BBS shows obvious activity around starting or claiming LRPs.\n" +
                                    "      -  An unhealthy BBS leads to the Auctioneer showing minimal or no activity. The BBS sends " +
                                    "work to the Auctioneer.\n" +
                                    "      -  Reference the BBS-level Locket metric Locks Held by BBS. A value of 0 indicates Locket " +
                                    "issues at the BBS level.\n" +
                                    "4.    If the BBS appears healthy, then check the Auctioneer to ensure it is processing auction payloads.\n" +
                                    "      -  Recent logs for Auctioneer should show all but one of its instances are currently waiting " +
                                    "on locks, and the active Auctioneer should show a record of when it last attempted to do work. This " +
                                    "attempt should correspond to app development activity, such as cf push.\n" +
                                    "      -  Reference the Auctioneer-level Locket metric Locks Held by Auctioneer. A value of 0 " +
                                    "indicates Locket issues at the Auctioneer level.\n" +
                                    "5.    The TPS Watcher is primarily active when app instances crash. Therefore, if the TPS Watcher is " +
                                    "suspected, review the most recent logs.\n" +
                                    "6.    If you are unable to resolve on-going excessive active locks, pull logs from the Diego BBS and " +
                                    "Auctioneer VMs, which includes the Locket service component logs, and contact Pivotal Support.\n")
                            .withMetadata(
                                    mapOf(
                                            METADATA_KEYS.EVENT_METRIC.name to "locket_active_locks_max",
                                            METADATA_KEYS.EVENT_FLOOR_VALUE.name to "4",
                                            METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.NOT_EQUAL.name
                                    )
                            )
                    // @formatter:on
            )
}
