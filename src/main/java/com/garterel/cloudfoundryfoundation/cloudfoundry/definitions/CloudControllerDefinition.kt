/*
 * Declares the resource definition for the Cloud Controller job as a Kotlin object, so its one
 * definition is built on first access and then shared by every caller. The definition is tagged
 * with metadata that marks it as a nozzle-sourced resource of the cloud_controller job. Its metric
 * and event definitions are chained onto it in order: shared nozzle resource keys, the BOSH
 * performance metrics and events, the common CID definition, and then the Cloud Controller's own
 * metrics. Each of the Cloud Controller's own metrics maps to a dotted JSON path, read from the
 * CLOUD_CONTROLLERS nozzle endpoint.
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
 * Resource definition for the Cloud Controller application.
 */
object CloudControllerDefinition : IResourceDefinitionHolder
{
    // Request, HTTP status and log counts are declared with asCounter; the other metrics are
    // declared with asFloat. Each JSON metadata value is a dotted path into the endpoint payload.
    // For example, "thread_info.event_machine.threadqueue.size" names the size field under
    // threadqueue, under event_machine, under thread_info. Units vary by metric: uptime is in
    // SECONDS, the vitals memory figures are in BYTES, running_tasks_memory_usage is in MBS, and
    // cpu_usage is in PERCENT. Metric names stand exactly as written, hyphens included. Renaming
    // one changes the identifier it is reported under.
    override val DEFINITION = ResourceDefinition("cloud_controller", "Cloud Controller")
        .withMetadata(mapOf(
                METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                METADATA_KEYS.JOB.name to JOBS.cloud_controller.name
        ))
        .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
        .withMetricDefinitions(BoshPerformance.METRICS)
        .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
        .withMetricDefinitions(
                CommonDefinitions.CID_DEFINITION,
                MetricDefinition("outstanding_requests", "Outstanding Requests")
                        .withDescription("Number of requests currently being processed.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "requests.outstanding",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS)
                        .withTag("KPI"),
                MetricDefinition("completed_requests", "Completed Requests")
                        .withDescription("Number of requests that have been processed.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "requests.completed",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS)
                        .withTag("KPI"),
                MetricDefinition("http_1xx_responses", "HTTP 1XX Responses")
                        .withDescription("Number of HTTP response status codes of type 1xx (informational).")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "http_status.1XX",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.NETWORK),
                MetricDefinition("http_2xx_responses", "HTTP 2XX Responses")
                        .withDescription("Number of HTTP response status codes of type 2xx (success).")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "http_status.2XX",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.NETWORK),
                MetricDefinition("http_3xx_responses", "HTTP 3XX Responses")
                        .withDescription("Number of HTTP response status codes of type 3xx (redirection).")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "http_status.3XX",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.NETWORK),
                MetricDefinition("http_4xx_responses", "HTTP 4XX Responses")
                        .withDescription("Number of HTTP response status codes of type 4xx (client error).")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "http_status.4XX",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.NETWORK),
                MetricDefinition("http_5xx_responses", "HTTP 5XX Responses")
                        .withDescription("Number of HTTP response status codes of type 5xx (server error).")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "http_status.5XX",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.NETWORK),
                MetricDefinition("all_log_messages", "All Log Messages")
                        .withDescription("Total number of log messages, sum of messages of all severity levels.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.all",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS)
                        .withTag("KPI"),
                MetricDefinition("debug_log_messages", "Debug Log Messages")
                        .withDescription("Number of log messages of severity “debug”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.debug",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("debug1_log_messages", "Debug1 Log Messages")
                        .withDescription("Number of log messages of severity “debug1”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.debug1",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("debug2_log_messages", "Debug2 Log Messages")
                        .withDescription("Number of log messages of severity “debug2”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.debug2",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("error_log_messages", "Error Log Messages")
                        .withDescription("Number of log messages of severity “error”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.error",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("fatal_log_messages", "Fatal Log Messages")
                        .withDescription("Number of log messages of severity “fatal”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.fatal",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("info_log_messages", "Info Log Messages")
                        .withDescription("Number of log messages of severity “info”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.info",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("off_log_messages", "Off Log Messages")
                        .withDescription("Number of log messages of severity “off”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.off",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("warn_log_messages", "Warning Log Messages")
                        .withDescription("Number of log messages of severity “warn”.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asCounter()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "log_count.warn",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("total_users", "Total Users")
                        .withDescription("“Total number of users ever created (includes inactive users). Note: this field is updated at least every 10 minutes.”")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "total_users",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS)
                        .withTag("KPI"),
                MetricDefinition("cc_api_z1_0_delayed_jobs", "cc-api_z1-0 Delayed Jobs")
                        .withDescription("Number of background jobs in the cc-api_z1-0 queue that have yet to run for the first time.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "job_queue_length.cc-api_z1-0",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("cc_api_z1_1_delayed_jobs", "cc-api_z1-1 Delayed Jobs")
                        .withDescription("Number of background jobs in the cc-api_z1-1 queue that have yet to run for the first time.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "job_queue_length.cc-api_z1-1",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("cc_api_z2_0_delayed_jobs", "cc-api_z2-0 Delayed Jobs")
                        .withDescription("Number of background jobs in the cc-api_z2-0 queue that have yet to run for the first time.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "job_queue_length.cc-api_z2-0",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("cc_api_z2_1_delayed_jobs", "cc-api_z2-1 Delayed Jobs")
                        .withDescription("Number of background jobs in the cc-api_z2-1 queue that have yet to run for the first time.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "job_queue_length.cc-api_z2-1",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("cc-generic_delayed_jobs", "cc-generic Delayed Jobs")
                        .withDescription("Number of background jobs in the cc-generic queue that have yet to run for the first time.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "job_queue_length.cc-generic",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("total_delayed_jobs", "Total Delayed Jobs")
                        .withDescription("Number of background jobs in the total queue that have yet to run for the first time.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "job_queue_length.total",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.STATUS)
                        .withTag("KPI"),
                MetricDefinition("thread_connections", "Thread Connections")
                        .withDescription("Number of open connections to event machine")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "thread_info.event_machine.connection_count",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU)
                        .withTag("KPI"),
                MetricDefinition("thread_unscheduled_tasks", "Thread Unscheduled Tasks")
                        .withDescription("Number of unscheduled tasks in the threadqueue")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "thread_info.event_machine.threadqueue.size",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU)
                        .withTag("KPI"),
                MetricDefinition("thread_scheduled_tasks", "Thread Scheduled Tasks")
                        .withDescription("Number of scheduled tasks in the threadqueue")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "thread_info.event_machine.threadqueue.num_waiting",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU)
                        .withTag("KPI"),
                MetricDefinition("thread_result_unscheduled_tasks", "Thread Result Unscheduled Tasks")
                        .withDescription("Number of unscheduled tasks in the result")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "thread_info.event_machine.resultqueue.size",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU)
                        .withTag("KPI"),
                MetricDefinition("thread_result_scheduled_tasks", "Thread Result Scheduled Tasks")
                        .withDescription("Number of scheduled tasks in the result")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "thread_info.event_machine.resultqueue.num_waiting",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU)
                        .withTag("KPI"),
                MetricDefinition("threads", "Threads")
                        .withDescription("Total number of threads that are either runnable or stopped")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "thread_info.thread_count",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU),
                MetricDefinition("cc_api_z1_0_failed_jobs", "cc-api_z1-0 Failed Jobs")
                        .withDescription("Number of failed jobs in the cc-api_z1-0 queue.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "failed_job_count.cc-api_z1-0",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("cc_api_z2_0_failed_jobs", "cc-api_z2-0 Failed Jobs")
                        .withDescription("Number of failed jobs in the cc-api_z2-0 queue.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "failed_job_count.cc-api_z2-0",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("cc_api_z2_1_failed_jobs", "cc-api_z2-1 Failed Jobs")
                        .withDescription("Number of failed jobs in the cc-api_z2-1 queue.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "failed_job_count.cc-api_z2-1",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("cc-generic_failed_jobs", "cc-generic Failed Jobs")
                        .withDescription("Number of failed jobs in the cc-generic queue.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "failed_job_count.cc-generic",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.DETAILS),
                MetricDefinition("total_failed_jobs", "Total Failed Jobs")
                        .withDescription("Number of failed jobs in all queues. ")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "failed_job_count.total",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.STATUS)
                        .withTag("KPI"),
                MetricDefinition("uptime", "Cloud Controller Uptime")
                        .withDescription("The uptime of the Cloud Controller process.")
                        .withUnits(ExUnoUnit.SECONDS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "vitals.uptime",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.STATUS)
                        .withTag("KPI"),
                MetricDefinition("real_memory", "Cloud Controller Real Memory")
                        .withDescription("The RSS data (resident set size) or real memory of the Cloud Controller process.")
                        .withUnits(ExUnoUnit.BYTES)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "vitals.mem_bytes",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.MEMORY),
                MetricDefinition("used_memory", "Used Memory")
                        .withDescription("Total memory used (active + wired) according to the OS.")
                        .withUnits(ExUnoUnit.BYTES)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "vitals.mem_used_bytes",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.MEMORY)
                        .withTag("KPI"),
                MetricDefinition("free_memory", "Free Memory")
                        .withDescription("Total memory available according to the OS.")
                        .withUnits(ExUnoUnit.BYTES)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "vitals.mem_free_bytes",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.MEMORY),
                MetricDefinition("cpu_usage", "Cloud Controller CPU Usage")
                        .withDescription("Amount of CPU spent in the Cloud Controller process.")
                        .withUnits(ExUnoUnit.PERCENT)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "vitals.cpu",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU)
                        .withTag("KPI"),
                MetricDefinition("cpu_cores", "CPU Cores")
                        .withDescription("The number of CPU cores of a host machine.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withCategory(ExUnoCategory.USER_CONFIGURATION)
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "vitals.num_cores",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.CPU),
                MetricDefinition("running_tasks_memory_usage", "Running Tasks Memory Usage")
                        .withDescription("Memory being consumed by all currently running tasks.")
                        .withUnits(ExUnoUnit.MBS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "tasks_running.memory_in_mb",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.MEMORY)
                        .withTag("KPI"),
                MetricDefinition("running_tasks", "Running Tasks")
                        .withDescription("Number of currently running tasks.")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asFloat()
                        .withMetadata(mapOf(
                                METADATA_KEYS.JSON.name to "tasks_running.count",
                                METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.CLOUD_CONTROLLERS.name
                        ))
                        .withCategory(ExUnoCategory.STATUS)
                        .withTag("KPI")
        )
}
