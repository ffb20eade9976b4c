/*
 * Defines the metrics and alert events for BOSH VM vitals, and the parsers that turn a vitals JSON
 * object into metric values. EVENT_DEFINITIONS builds threshold events whose metadata names a
 * metric by its id string. The init block pairs each metric definition with an extractor lambda
 * that digs fields out of the vitals object. It then derives METRICS from those extractors plus
 * the shared job state definition. The two vals have no initialisers, so init must assign
 * METRIC_EXTRACTORS before METRICS, which reads it.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS.job_state
import com.garterel.cloudfoundryfoundation.cloudfoundry.EVENT_OPERATORS.GREATER_THAN_OR_EQUAL
import com.garterel.cloudfoundryfoundation.cloudfoundry.EVENT_OPERATORS.STRING_NOT_EQUALS_IGNORE_CASE
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS.EVENT_CEILING_VALUE
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS.EVENT_FLOOR_VALUE
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS.EVENT_METRIC
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS.EVENT_OPERATOR
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS.EVENT_STRING_VALUE
import com.google.gson.JsonArray
import com.garterel.excavator.JSON_TYPES
import com.garterel.excavator.JsonException
import com.garterel.excavator.UnexpectedTypeException
import com.garterel.excavator.UnsupportedTypeException
import com.garterel.excavator.digElement
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.EventDefinition
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.MetricDefinition

object BoshPerformance {

  /**
   * Builds a new list of eleven events on every call. Each one matches a metric by the id string
   * in EVENT_METRIC, so renaming a metric id in init silently breaks its events. Thresholds are
   * written as decimal strings. Each warning gets a floor and a ceiling, and the ceiling equals
   * its critical partner's floor, so the two bands meet at one value. Which event fires exactly at
   * that value is up to whatever reads these metadata, not this code.
   */
  fun EVENT_DEFINITIONS(): List<EventDefinition> {

    // Warning band for the vm_active_memory_usage_ratio metric defined in init, in percent. For
    // example, a reading of 85.0 is at or above the 80.0 floor and under the 90.0 ceiling.
    val vmActiveMemoryWarningEvent = EventDefinition(
    		"vm_active_memory_usage_ratio_warning_event",
    		"VM Memory Used Warning")
        .asWarning()
        .withRecommendation(
            "The response depends on the job the metric is " +
            "associated with. If appropriate, scale affected jobs out and " +
            "monitor for improvement.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_active_memory_usage_ratio",
                EVENT_FLOOR_VALUE.name to "80.0",
                EVENT_CEILING_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Has no ceiling, so every reading from 90.0 upward stays in the critical band, for example
    // 97.5.
    val vmActiveMemoryCriticalEvent = EventDefinition(
    		"vm_active_memory_usage_ratio_critical_event",
    		"VM Memory Used Critical")
        .asCritical()
        .withRecommendation(
            "The response depends on the job the metric is " +
            "associated with. If appropriate, scale affected jobs out and " +
            "monitor for improvement.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_active_memory_usage_ratio",
                EVENT_FLOOR_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Same 80.0 to 90.0 warning band as memory, applied to the vm_system_disk_usage percentage.
    val vmSystemDiskWarningEvent = EventDefinition(
    		"vm_system_disk_usage_warning_event",
    		"VM Disk Used Warning")
        .asWarning()
        .withRecommendation(
            "Investigate what is filling the jobs system partition.\n" +
            "This partition should not typically fill because BOSH " +
            "deploys jobs to use ephemeral and persistent disks.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_system_disk_usage",
                EVENT_FLOOR_VALUE.name to "80.0",
                EVENT_CEILING_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Open-ended critical band for system disk, from 90.0 upward.
    val vmSystemDiskCriticalEvent = EventDefinition(
    		"vm_system_disk_usage_critical_event",
    		"VM Disk Used Critical")
        .asCritical()
        .withRecommendation(
            "Investigate what is filling the jobs system partition.\n" +
            "This partition should not typically fill because BOSH " +
            "deploys jobs to use ephemeral and persistent disks.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_system_disk_usage",
                EVENT_FLOOR_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Warning band for the vm_ephemeral_disk_usage percentage, with the same 80.0 to 90.0 bounds.
    val vmEphemeralDiskWarningEvent = EventDefinition(
    		"vm_ephemeral_disk_usage_warning_event",
    		"VM Ephemeral Disk Used Warning")
        .asWarning()
        .withRecommendation(
            "1.    Run bosh vms --details to view jobs on " +
            "affected deployments.\n" +
            "2.    Determine cause of the data consumption, and, if " +
            "appropriate, increase disk space or scale out the affected jobs.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_ephemeral_disk_usage",
                EVENT_FLOOR_VALUE.name to "80.0",
                EVENT_CEILING_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Open-ended critical band for ephemeral disk, from 90.0 upward.
    val vmEphemeralDiskCriticalEvent = EventDefinition(
    		"vm_ephemeral_disk_usage_critical_event",
    		"VM Ephemeral Disk Used Critical")
        .asCritical()
        .withRecommendation(
            "1.    Run bosh vms --details to view jobs on " +
            "affected deployments.\n" +
            "2.    Determine cause of the data consumption, and, if " +
            "appropriate, increase disk space or scale out the affected jobs.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_ephemeral_disk_usage",
                EVENT_FLOOR_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Warning band for the vm_persistent_disk_usage percentage, 80.0 to 90.0.
    val vmPersistentDiskWarningEvent = EventDefinition(
    		"vm_persistent_disk_usage_warning_event",
    		"VM Persistent Disk Used Warning")
        .asWarning()
        .withRecommendation(
            "1.    Run bosh vms --details to view jobs on " +
            "affected deployments.\n" +
            "2.    Determine cause of the data consumption, and, if " +
            "appropriate, increase disk space or scale out affected jobs.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_persistent_disk_usage",
                EVENT_FLOOR_VALUE.name to "80.0",
                EVENT_CEILING_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Open-ended critical band for persistent disk, from 90.0 upward.
    val vmPersistentDiskCriticalEvent = EventDefinition(
    		"vm_persistent_disk_usage_critical_event",
    		"VM Persistent Disk Used Critical")
        .asCritical()
        .withRecommendation(
            "1.    Run bosh vms --details to view jobs on " +
            "affected deployments.\n" +
            "2.    Determine cause of the data consumption, and, if " +
            "appropriate, increase disk space or scale out affected jobs.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_persistent_disk_usage",
                EVENT_FLOOR_VALUE.name to "90.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // CPU uses higher bounds, 85.0 to 95.0, than memory and disk. It watches only user CPU
    // (vm_user_cpu_usage), not the combined vm_cpu_usage, so heavy system CPU alone never triggers
    // it.
    val vmUserCpuWarningEvent = EventDefinition("vm_user_cpu_usage_warning_event", "VM User CPU Utilization Warning")
        .asWarning()
        .withRecommendation(
            "1.    Investigate the cause of the spike.\n" +
            "2.    If the cause is a normal workload increase, then " +
            "scale up the affected jobs.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_user_cpu_usage",
                EVENT_FLOOR_VALUE.name to "85.0",
                EVENT_CEILING_VALUE.name to "95.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // Open-ended critical band for user CPU, from 95.0 upward.
    val vmUserCpuCriticalEvent = EventDefinition("vm_user_cpu_usage_critical_event", "VM User CPU Utilization Critical")
        .asCritical()
        .withRecommendation(
            "1.    Investigate the cause of the spike.\n" +
            "2.    If the cause is a normal workload increase, then " +
            "scale up the affected jobs.\n")
        .withMetadata(mapOf(
                EVENT_METRIC.name to "vm_user_cpu_usage",
                EVENT_FLOOR_VALUE.name to "95.0",
                EVENT_OPERATOR.name to GREATER_THAN_OR_EQUAL.name))

    // A string test rather than a numeric band: it fires when job_state is anything other than
    // "running", ignoring case. So "failing" or "stopped" trigger it, but "RUNNING" does not. The
    // job_state metric comes from CommonDefinitions.JOB_STATE_DEFINITION, which init adds to
    // METRICS.
    val vmNotHealthyEvent = EventDefinition("vm_not_healthy", "VM is not Healthy")
        .asCritical()
        .withRecommendation("Investigate CF logs for the " +
            "unhealthy component(s).")
        .withMetadata(mapOf(
                EVENT_METRIC.name to job_state.name,
                EVENT_STRING_VALUE.name to "running",
                EVENT_OPERATOR.name to STRING_NOT_EQUALS_IGNORE_CASE.name))

    // Each warning comes directly before its critical partner, followed by the health event.
    return listOf(
            vmActiveMemoryWarningEvent,
            vmActiveMemoryCriticalEvent,
            vmSystemDiskWarningEvent,
            vmSystemDiskCriticalEvent,
            vmEphemeralDiskWarningEvent,
            vmEphemeralDiskCriticalEvent,
            vmPersistentDiskWarningEvent,
            vmPersistentDiskCriticalEvent,
            vmUserCpuWarningEvent,
            vmUserCpuCriticalEvent,
            vmNotHealthyEvent)
  }

  /**
   * Assigned once in init, after METRIC_EXTRACTORS.
   */
  val METRICS: List<IMetricDefinition>

  /**
   * One extractor per VM metric, in the order init lists them.
   */
  val METRIC_EXTRACTORS: List<BoshPerformanceMetric>

  /**
   * A getter, so the holders are first touched after init has set METRICS: their definitions read
   * it while they initialise.
   */
  val RESOURCE_DEFINITION_HOLDERS: List<IResourceDefinitionHolder> get() = listOf(
    BbsDefinition,
    BoshJobDefinition,
    BrainDefinition,
    CellDefinition,
    CloudControllerDefinition,
    ConsulDefinition,
    DopplerDefinition,
    EtcdDefinition,
    GoRouterDefinition,
    TrafficControllerDefinition
  )

  /**
   * The metric ids declared here are the strings that the events in EVENT_DEFINITIONS refer to.
   */
  init {
    // Filled in by the first extractor as the sum of the cpu.sys and cpu.user vitals.
    val cpuUsageDefinition = MetricDefinition("vm_cpu_usage", "CPU Usage").withUnits(ExUnoUnit.PERCENT).asFloat().withCategory(ExUnoCategory.CPU).withDescription("Combined amount of CPU spent in system and user processes").withTag("KPI")
    val userCpuUsageDefinition = MetricDefinition("vm_user_cpu_usage", "User CPU Usage").withUnits(ExUnoUnit.PERCENT).asFloat().withCategory(ExUnoCategory.CPU).withDescription("Time CPU spent in user mode").withTag("KPI")
    // Has no unit, unlike the percentage metrics.
    val loadAverage15mDefinition = MetricDefinition("vm_load_average_15m", "Load Average (15m)").asFloat().withCategory(ExUnoCategory.PERFORMANCE).withDescription("Unix-style load average for the past 15 minutes").withTag("KPI")

    val activeMemoryUsageRatioDefinition = MetricDefinition("vm_active_memory_usage_ratio", "Active Memory Usage").withUnits(ExUnoUnit.PERCENT).asFloat().withCategory(ExUnoCategory.MEMORY).withTag("KPI")
    // This and the swap absolute definition share their display names with the ratio versions and
    // differ only by id and the KIBIBYTES unit.
    val activeMemoryUsageAbsoluteDefinition = MetricDefinition("vm_active_memory_usage_absolute", "Active Memory Usage").withUnits(ExUnoUnit.KIBIBYTES).asFloat().withCategory(ExUnoCategory.MEMORY)
    val swapUsageRatioDefinition = MetricDefinition("vm_swap_usage_ratio", "Swap Usage").withUnits(ExUnoUnit.PERCENT).asFloat().withCategory(ExUnoCategory.MEMORY).withTag("KPI")
    val swapUsageAbsoluteDefinition = MetricDefinition("vm_swap_usage_absolute", "Swap Usage").withUnits(ExUnoUnit.KIBIBYTES).asFloat().withCategory(ExUnoCategory.MEMORY)
    val systemDiskUsageDefinition = MetricDefinition("vm_system_disk_usage", "System Disk Usage").withUnits(ExUnoUnit.PERCENT).asFloat().withCategory(ExUnoCategory.DISK).withTag("KPI")
    val ephemeralDiskUsageDefinition = MetricDefinition("vm_ephemeral_disk_usage", "Ephemeral Disk Usage").withUnits(ExUnoUnit.PERCENT).asFloat().withCategory(ExUnoCategory.DISK).withTag("KPI")
    val persistentDiskUsageDefinition = MetricDefinition("vm_persistent_disk_usage", "Persistent Disk Usage").withUnits(ExUnoUnit.PERCENT).asFloat().withCategory(ExUnoCategory.DISK).withTag("KPI")

    // Each lambda receives its definition, the vitals JSON object and the path to that object. The
    // path is joined with the field path so that error messages point at the exact location.
    METRIC_EXTRACTORS = listOf(
        BoshPerformanceMetric(cpuUsageDefinition) { definition, vitalsObj, vitalsPath ->
          listOf("sys", "user")
              .map { sub ->
                val cpuPath = listOf("cpu", sub)
                // Resolves the expected type only so it can be named in errors. If the JSON_TYPES
                // table has no entry for String, the extractor fails at once with
                // UnsupportedTypeException.
                val expectedType = JSON_TYPES[String::class] ?: throw UnsupportedTypeException(String::class.toString())
                val element = vitalsObj.digElement(cpuPath, vitalsPath)
                // Gson's asJsonPrimitive throws IllegalStateException when the element is an
                // object or array. That exception is rethrown as UnexpectedTypeException with the
                // full path.
                val primitive = try {
                  element.asJsonPrimitive
                } catch (e: IllegalStateException) {
                  throw UnexpectedTypeException(element, expectedType, vitalsPath + cpuPath)
                }
                primitive
                    .let {
                      // CPU figures must be JSON strings, not numbers. For example,
                      // {"cpu":{"sys":"2.5","user":"10.0"}} maps to 2.5 and 10.0, which sum to
                      // 12.5. A non-numeric string makes toFloat throw NumberFormatException,
                      // which is not rewrapped.
                      if (it.isString) it.asString else throw UnexpectedTypeException(element, expectedType, vitalsPath + cpuPath)
                    }
                    .toFloat()
              }
              .sum()
              .let { definition.toMetric(it) }
        },
        BoshPerformanceMetric(userCpuUsageDefinition) { definition, vitalsObj, vitalsPath ->
          "user"
              .let { sub ->
                val cpuPath = listOf("cpu", sub)
                // Repeats the sys-plus-user parsing for the "user" field alone. For example,
                // "user":"10.0" becomes a metric of 10.0.
                val expectedType = JSON_TYPES[String::class] ?: throw UnsupportedTypeException(String::class.toString())
                val element = vitalsObj.digElement(cpuPath, vitalsPath)
                // Rewraps Gson's IllegalStateException, as in the combined CPU extractor.
                val primitive = try {
                  element.asJsonPrimitive
                } catch (e: IllegalStateException) {
                  throw UnexpectedTypeException(element, expectedType, vitalsPath + cpuPath)
                }
                primitive
                    .let {
                      // A JSON number here is rejected with UnexpectedTypeException, even though
                      // toFloat could parse it.
                      if (it.isString) it.asString else throw UnexpectedTypeException(element, expectedType, vitalsPath + cpuPath)
                    }
                    .toFloat()
          }
          .let { definition.toMetric(it) }
        },
        BoshPerformanceMetric(loadAverage15mDefinition) { definition, vitalsObj, vitalsPath ->
          val loadPath = listOf("load")
          // "load" must be a JSON array. Gson's asJsonArray throws IllegalStateException
          // otherwise, and that is rewrapped with the path vitalsPath + load.
          val expectedArrayType = JSON_TYPES[JsonArray::class] ?: throw UnsupportedTypeException(JsonArray::class.toString())
          val loadElement = vitalsObj.digElement(loadPath, vitalsPath)
          val loadArray = try {
            loadElement.asJsonArray
          } catch (e: IllegalStateException) {
            throw UnexpectedTypeException(loadElement, expectedArrayType, vitalsPath + loadPath)
          }
          // Every element is checked as a string before the size test. So a bad element raises
          // UnexpectedTypeException with a path such as vitalsPath + load + "1", even when the
          // count is also wrong. For example, ["0.52","0.48","0.31"] gives 0.31 as a Double. Two
          // or four elements give JsonException.
          loadArray
              .mapIndexed { index, jsonElement ->
                val elementPath = vitalsPath + loadPath + index.toString()
                // Looked up again for each element. It only names the expected type in errors.
                val expectedType = JSON_TYPES[String::class] ?: throw UnsupportedTypeException(String::class.toString())
                val primitive = try {
                  jsonElement.asJsonPrimitive
                } catch (e: IllegalStateException) {
                  throw UnexpectedTypeException(jsonElement, expectedType, elementPath)
                }
                if (primitive.isString) {
                  primitive.asString
                } else throw UnexpectedTypeException(jsonElement, expectedType, elementPath)
              }
              // the last of the 1m, 5m and 15m averages is the 15m one
              .takeIf { it.size == 3 }
              ?.last()
              ?.let{ definition.toMetric(it.toDouble()) }
                ?: throw JsonException("Expected 3 elements in array of load averages!")
        },

        BoshPerformanceMetric(activeMemoryUsageRatioDefinition, parseMemoryMetricPercent("mem")),
        BoshPerformanceMetric(activeMemoryUsageAbsoluteDefinition, parseMemoryMetricKb("mem")),

        BoshPerformanceMetric(swapUsageRatioDefinition, parseMemoryMetricPercent("swap")),
        BoshPerformanceMetric(swapUsageAbsoluteDefinition, parseMemoryMetricKb("swap")),
        BoshPerformanceMetric(systemDiskUsageDefinition, parseDiskMetric("system")),
        BoshPerformanceMetric(ephemeralDiskUsageDefinition, parseDiskMetric("ephemeral")),
        BoshPerformanceMetric(persistentDiskUsageDefinition, parseDiskMetric("persistent"))
    )

    // Appends the job state definition, which has no extractor in METRIC_EXTRACTORS, so METRICS
    // has one more entry than the extractors. This line must run after METRIC_EXTRACTORS is
    // assigned.
    METRICS = METRIC_EXTRACTORS
        .map { it.definition }
        .plus(listOf(CommonDefinitions.JOB_STATE_DEFINITION))
  }
}
