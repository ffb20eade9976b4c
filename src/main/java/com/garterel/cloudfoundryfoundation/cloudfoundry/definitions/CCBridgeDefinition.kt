/*
 * Declares, once, the metric catalogue for a resource with id "ccbridge", whose metadata marks it
 * as a nozzle API type on the diego_brain job. The shared nozzle resource keys come first, then
 * the CID definition. After that come metric definitions for six subtypes: stager, CC-Uploader,
 * Nsync Bulker, Nsync Listener, TPS Watcher and TPS Listener. Each metric carries three metadata
 * entries that tie it to its source: a SUBTYPE, a JSON key such as "memoryStats.numFrees", and the
 * nozzle ENDPOINT the subtype is read from. All six subtypes repeat the same eight process
 * metrics: last GC pause, used, heap and stack memory, deallocations, allocations, CPUs and
 * goroutines. The stager, Nsync Bulker and TPS Watcher add their own staging, sync or lock
 * metrics.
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
 * Singleton holder, so every caller that reaches DEFINITION through this object shares one
 * instance. Kotlin builds that instance during the object's first initialisation, not on each
 * access.
 */
object CCBridgeDefinition : IResourceDefinitionHolder {
    /**
     * Built through one builder chain. NOZZLE_RESOURCE_KEYS goes in its own withMetricDefinitions
     * call, ahead of a second call that takes the CID definition and every subtype metric as
     * varargs. Metadata keys and values are stored as enum .name strings, so renaming a
     * METADATA_KEYS, SUBTYPES, JOBS, API_TYPES or NOZZLE_ENDPOINTS constant changes the stored
     * text. Each subtype is always paired with its own endpoint: STAGER with STAGERS, CCUPLOADER
     * with CC_UPLOADERS, NSYNC_BULKER with NSYNC_BULKERS, NSYNC_LISTENER with NSYNC_LISTENERS,
     * TPS_WATCHER with TPS_WATCHERS and TPS_LISTENER with TPS_LISTENERS. Durations are
     * NANOSECONDS, memory is BYTES and counts are UNITLESS. Lifetime allocation and staging-task
     * counts use asCounter, the two lock flags use asBoolean, and the rest use asFloat. Only
     * nsync_bulker_lrp_sync_duration carries the "KPI" tag. The metric ids in the list are all
     * distinct.
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition(
            "ccbridge",
            "CC-Bridge"
    ).withMetadata(
            mapOf(
                    METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                    METADATA_KEYS.JOB.name to JOBS.diego_brain.name
            )
    ).withMetricDefinitions(
            CommonDefinitions.NOZZLE_RESOURCE_KEYS
    ).withMetricDefinitions(
            CommonDefinitions.CID_DEFINITION,
            MetricDefinition(
                    "stager_last_garbage_collector_pause",
                    "Stager Last Garbage Collector Pause"
            ).withDescription("Duration of the last Garbage Collector pause")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "stager_used_memory",
                    "Stager Used Memory"
            ).withDescription("Instantaneous count of memory allocated and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "stager_used_heap_memory",
                    "Stager Used Heap Memory"
            ).withDescription("Instantaneous count memory allocated on the main heap and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "stager_used_stack_memory",
                    "Stager Used Stack Memory"
            ).withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "stager_memory_deallocations",
                    "Stager Memory Deallocations"
            ).withDescription("Lifetime number of memory deallocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "stager_memory_allocations",
                    "Stager Memory Allocations"
            ).withDescription("Lifetime number of memory allocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "stager_cpus",
                    "Stager CPUs"
            ).withDescription("Number of CPUs on the machine")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "numCPUS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
            MetricDefinition(
                    "stager_active_goroutines",
                    "Stager Active GoRoutines"
            ).withDescription("Instantaneous number of active GoRoutines in the process")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "numGoRoutines",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "stager_staging_tasks_failed",
                    "Staging Tasks Failed"
            ).withDescription("Cumulative number of failed staging tasks handled by each stager.")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "StagingRequestsFailed",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "stager_staging_tasks_failed_duration",
                    "Staging Tasks Failed Duration"
            ).withDescription("Time the failed staging task took to run.")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "StagingRequestFailedDuration",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "stager_staging_tasks_succeeded",
                    "Staging Tasks Succeeded"
            ).withDescription("Cumulative number of successful staging tasks handled by each stager.")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "StagingRequestsSucceeded",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "stager_staging_tasks_succeeded_duration",
                    "Staging Tasks Succeeded Duration"
            ).withDescription("Time the successful staging task took to run.")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "StagingRequestSucceededDuration",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "stager_staging_tasks_requests",
                    "Staging Tasks Requests"
            ).withDescription("Cumulative number of requests to start a staging task.")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.STAGER.name,
                            METADATA_KEYS.JSON.name to "StagingStartRequestsReceived",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.STAGERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "ccuploader_last_garbage_collector_pause",
                    "CC-Uploader Last Garbage Collector Pause"
            ).withDescription("Duration of the last Garbage Collector pause")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "ccuploader_used_memory",
                    "CC-Uploader Used Memory"
            ).withDescription("Instantaneous count of memory allocated and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "ccuploader_used_heap_memory",
                    "CC-Uploader Used Heap Memory"
            ).withDescription("Instantaneous count memory allocated on the main heap and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "ccuploader_used_stack_memory",
                    "CC-Uploader Used Stack Memory"
            ).withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "ccuploader_memory_deallocations",
                    "CC-Uploader Memory Deallocations"
            ).withDescription("Lifetime number of memory deallocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "ccuploader_memory_allocations",
                    "CC-Uploader Memory Allocations"
            ).withDescription("Lifetime number of memory allocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "ccuploader_cpus",
                    "CC-Uploader CPUs"
            ).withDescription("Number of CPUs on the machine")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "numCPUS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
            MetricDefinition(
                    "ccuploader_active_goroutines",
                    "CC-Uploader Active GoRoutines"
            ).withDescription("Instantaneous number of active GoRoutines in the process")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.CCUPLOADER.name,
                            METADATA_KEYS.JSON.name to "numGoRoutines",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CC_UPLOADERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "nsync_bulker_lrp_sync_duration",
                    "Nsync Bulker Time to Sync"
            ).withDescription("Time the Nsync Bulker took to synchronize CF apps and Diego DesiredLRPs.")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "DesiredLRPSyncDuration",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.DETAILS)
                    .withTag("KPI"),
            MetricDefinition(
                    "nsync_bulker_convergence_lock_held",
                    "Nsync Bulker Convergence Lock Held"
            ).withDescription("Whether an Nsync Bulker holds the Nsync Bulker lock.")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asBoolean()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "LockHeld.v1-locks-nsync_bulker_lock",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "nsync_watcher_active_duration_lock_held",
                    "Nsync Bulker Convergence Lock Held Duration"
            ).withDescription("Time the active Nsync Bulker has held the convergence lock.")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "LockHeldDuration.v1-locks-nsync_bulker_lock",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "nsync_bulker_invalid_desired_lrp",
                    "Nsync Bulker Invalid Desired LRP's"
            ).withDescription("Number of invalid DesiredLRPs found during Nsync Bulker periodic synchronization")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "NsyncInvalidDesiredLRPsFound",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "nsync_bulker_lrp_desired",
                    "Nsync Bulker LRP's Desired"
            ).withDescription("Cumulative number of LRPs desired through the Nsync API.")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "LRPsDesired",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "nsync_bulker_last_garbage_collector_pause",
                    "Nsync Bulker Last Garbage Collector Pause"
            ).withDescription("Duration of the last Garbage Collector pause")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_used_bulker_memory",
                    "Nsync Bulker Used Memory"
            ).withDescription("Instantaneous count of memory allocated and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_bulker_used_heap_memory",
                    "Nsync Bulker Used Heap Memory"
            ).withDescription("Instantaneous count memory allocated on the main heap and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_bulker_used_stack_memory",
                    "Nsync Bulker Used Stack Memory"
            ).withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_bulker_memory_deallocations",
                    "Nsync Bulker Memory Deallocations"
            ).withDescription("Lifetime number of memory deallocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_bulker_memory_allocations",
                    "Nsync Bulker Memory Allocations"
            ).withDescription("Lifetime number of memory allocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_bulker_cpus",
                    "Nsync Bulker CPUs"
            ).withDescription("Number of CPUs on the machine")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "numCPUS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
            MetricDefinition(
                    "nsync_bulker_active_goroutines",
                    "Nsync Bulker Active GoRoutines"
            ).withDescription("Instantaneous number of active GoRoutines in the process")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_BULKER.name,
                            METADATA_KEYS.JSON.name to "numGoRoutines",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_BULKERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "nsync_listener_last_garbage_collector_pause",
                    "Nsync Listener Last Garbage Collector Pause"
            ).withDescription("Duration of the last Garbage Collector pause")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_listener_used_memory",
                    "Nsync Listener Used Memory"
            ).withDescription("Instantaneous count of memory allocated and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_listener_used_heap_memory",
                    "Nsync Listener Used Heap Memory"
            ).withDescription("Instantaneous count memory allocated on the main heap and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_listener_used_stack_memory",
                    "Nsync Listener Used Stack Memory"
            ).withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_listener_memory_deallocations",
                    "Nsync Listener Memory Deallocations"
            ).withDescription("Lifetime number of memory deallocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_listener_memory_allocations",
                    "Nsync Listener Memory Allocations"
            ).withDescription("Lifetime number of memory allocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "nsync_listener_cpus",
                    "Nsync Listener CPUs"
            ).withDescription("Number of CPUs on the machine")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "numCPUS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
            MetricDefinition(
                    "nsync_listener_active_goroutines",
                    "Nsync Listener Active GoRoutines"
            ).withDescription("Instantaneous number of active GoRoutines in the process")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.NSYNC_LISTENER.name,
                            METADATA_KEYS.JSON.name to "numGoRoutines",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.NSYNC_LISTENERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "tps_watcher_lock_held",
                    "TPS Watcher Lock Held"
            ).withDescription("Whether a tps-watcher holds the tps-watcher lock.")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asBoolean()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "LockHeld.v1-locks-tps_watcher_lock",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.STATUS),
            MetricDefinition(
                    "tps_watcher_lock_held_duration",
                    "TPS Watcher Lock Held Duration"
            ).withDescription("Time the active tps-watcher has held the convergence lock")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "LockHeldDuration.v1-locks-tps_watcher_lock",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "tps_watcher_last_garbage_collector_pause",
                    "TPS Watcher Last Garbage Collector Pause"
            ).withDescription("Duration of the last Garbage Collector pause")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_watcher_used_memory",
                    "TPS Watcher Used Memory"
            ).withDescription("Instantaneous count of memory allocated and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_watcher_used_heap_memory",
                    "TPS Watcher Used Heap Memory"
            ).withDescription("Instantaneous count memory allocated on the main heap and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_watcher_used_stack_memory",
                    "TPS Watcher Used Stack Memory"
            ).withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_watcher_memory_deallocations",
                    "TPS Watcher Memory Deallocations"
            ).withDescription("Lifetime number of memory deallocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_watcher_memory_allocations",
                    "TPS Watcher Memory Allocations"
            ).withDescription("Lifetime number of memory allocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_watcher_cpus",
                    "TPS Watcher CPUs"
            ).withDescription("Number of CPUs on the machine")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "numCPUS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
            MetricDefinition(
                    "tps_watcher_active_goroutines",
                    "TPS Watcher Active GoRoutines"
            ).withDescription("Instantaneous number of active GoRoutines in the process")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_WATCHER.name,
                            METADATA_KEYS.JSON.name to "numGoRoutines",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_WATCHERS.name))
                    .withCategory(ExUnoCategory.DETAILS),
            MetricDefinition(
                    "tps_listener_last_garbage_collector_pause",
                    "TPS Listener Last Garbage Collector Pause"
            ).withDescription("Duration of the last Garbage Collector pause")
                    .withUnits(ExUnoUnit.NANOSECONDS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_listener_used_memory",
                    "TPS Listener Used Memory"
            ).withDescription("Instantaneous count of memory allocated and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_listener_used_heap_memory",
                    "TPS Listener Used Heap Memory"
            ).withDescription("Instantaneous count memory allocated on the main heap and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_listener_used_stack_memory",
                    "TPS Listener Used Stack Memory"
            ).withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                    .withUnits(ExUnoUnit.BYTES)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_listener_memory_deallocations",
                    "TPS Listener Memory Deallocations"
            ).withDescription("Lifetime number of memory deallocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_listener_memory_allocations",
                    "TPS Listener Memory Allocations"
            ).withDescription("Lifetime number of memory allocations")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asCounter()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.MEMORY),
            MetricDefinition(
                    "tps_listener_cpus",
                    "TPS Listener CPUs"
            ).withDescription("Number of CPUs on the machine")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "numCPUS",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
            MetricDefinition(
                    "tps_listener_active_goroutines",
                    "TPS Listener Active GoRoutines"
            ).withDescription("Instantaneous number of active GoRoutines in the process")
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asFloat()
                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.TPS_LISTENER.name,
                            METADATA_KEYS.JSON.name to "numGoRoutines",
                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.TPS_LISTENERS.name))
                    .withCategory(ExUnoCategory.DETAILS)
    )
}
