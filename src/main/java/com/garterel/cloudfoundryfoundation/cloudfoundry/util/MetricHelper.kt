/*
 * Turns Cloud Foundry JSON payloads into typed ExUnoMetric values, one per metric definition that
 * can be found and converted. getMetrics sends each definition either to a nozzle lookup or to a
 * Cloud Controller key lookup, and both pass the found element to toMetric. toMetric accepts three
 * shapes: a time series object with a "metrics" array, an object with its own timestamp and value,
 * or a bare value. A time series is validated first. It is then either gap-checked or reduced to
 * one value using the aggregation metadata (window, delta period, rule). Failures are logged and
 * yield null, so the metric is dropped; the object keeps no state between calls.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGG_RULE_VALUES
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.isCloudControllerResource
import com.garterel.cloudfoundryfoundation.cloudfoundry.isCloudControllerResourceInstanced
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.garterel.exuno.common.ExUnoDataType
import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.IResourceDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.ExUnoMetric
import com.garterel.jason.Jason
import java.util.Date

/**
 * Provides functionality to fetch [ExUnoMetric]s from a variety of Cloud Foundry endpoints
 */
object MetricHelper {

    /**
     * Fetches relevant [List<ExUnoMetric>] from different sources depending on Cloud Foundry API
     */
    fun getMetrics(resourceDefinition: ResourceDefinition, metricDefinitions: Iterable<IMetricDefinition>,
                   jsonObject: JsonObject, instance: ExUnoMetric? = null): List<ExUnoMetric> {
        // mapNotNull discards every definition whose lookup or conversion returned null. The
        // result can therefore be shorter than metricDefinitions, and it never contains null
        // entries.
        return metricDefinitions.mapNotNull {
            // The branch depends only on resourceDefinition, so all definitions in one call take
            // the same route. The Cloud Controller route also receives instance, which is used for
            // keys written relative to an instance.
            if (!resourceDefinition.isCloudControllerResource() && !resourceDefinition.isCloudControllerResourceInstanced())
                processNozzleMetric(resourceDefinition, it, jsonObject)
            else
                processCloudControllerMetric(resourceDefinition, it, jsonObject, instance)
        }
    }

    /**
     * Fetches an [ExUnoMetric] from a [Jason]-proof [JsonObject] from the nozzle firehose
     */
    private fun processNozzleMetric(resourceDefinition: ResourceDefinition, metricDefinition: IMetricDefinition,
                                    jsonObject: JsonObject): ExUnoMetric? {
        // Here the JSON metadata entry is used as a plain member name, checked with has and read
        // with get at each level below.
        val key = metricDefinition.getMetadata(METADATA_KEYS.JSON.name)
        val valueMetrics = Jason.digForObject(jsonObject, "ValueMetrics")
        val counterMetrics = Jason.digForObject(jsonObject, "CounterMetrics")
        // Order matters: a key present at the top level wins over the same key under ValueMetrics,
        // which in turn wins over CounterMetrics.
        return when {
            jsonObject.has(key)     -> toMetric(resourceDefinition, metricDefinition, jsonObject.get(key))
            valueMetrics.has(key)   -> toMetric(resourceDefinition, metricDefinition, valueMetrics.get(key))
            counterMetrics.has(key) -> toMetric(resourceDefinition, metricDefinition, counterMetrics.get(key))
            else                    -> {
                // A missing key is logged only at trace level and returns null, so getMetrics
                // silently drops this definition.
                ExUnoLogger.trace("Unable to locate [${resourceDefinition.type}]'s metric [${metricDefinition.type}] with key [${metricDefinition.getMetadata(METADATA_KEYS.JSON.name)}] from object: $jsonObject")
                null
            }
        }
    }

    /**
     * Fetches an [ExUnoMetric] from a [Jason]-proof [JsonElement]
     */
    private fun processCloudControllerMetric(resourceDefinition: ResourceDefinition, metricDefinition: IMetricDefinition,
                                             jsonObject: JsonObject, instance: ExUnoMetric?): ExUnoMetric? {
        val instanceName = "${instance?.stringValue}"
        var keys = metricDefinition.getMetadata(METADATA_KEYS.JSON.name)
        // A key beginning with "|" is relative to the instance. For example, the key "|usage" with
        // an instance whose stringValue is "web" becomes "web|usage" before the lookup.
        if (keys.startsWith("|"))
            keys = "$instanceName$keys"
        // A null result from Jason.digForElement is treated below as an absent value.
        val jsonElement = Jason.digForElement(jsonObject, keys)

        return when {
            // Absent values, JSON null and empty arrays all yield null without reaching toMetric;
            // only the empty-array case is not logged.
            jsonElement == null      -> {
                ExUnoLogger.trace("${resourceDefinition.type}'s metric [${metricDefinition.type}] with key [${metricDefinition.getMetadata(METADATA_KEYS.JSON.name)}] was absent from the JSON response.")
                return null
            }
            jsonElement.isJsonNull   -> {
                ExUnoLogger.trace("${resourceDefinition.type}'s metric [${metricDefinition.type}] with key [${metricDefinition.getMetadata(METADATA_KEYS.JSON.name)}] had a value of null in the JSON response.")
                null
            }
            jsonElement.isJsonArray && jsonElement.asJsonArray.size() == 0 -> {
                null
            }
            else                     -> {
                // Everything else, including objects that hold a time series, is converted by
                // toMetric.
                return toMetric(resourceDefinition, metricDefinition, jsonElement)
            }
        }
    }

    /**
     * Returns true only for a JsonObject that has a "metrics" member, whatever that member holds.
     * A null or malformed "metrics" is caught afterwards by isValidTimeseriesData.
     */
    private fun jsonContainsTimeseriesData(jsonElement: JsonElement) =
        when {
            jsonElement !is JsonObject  -> false
            !jsonElement.has("metrics") -> false
            else                        -> true
        }

    /**
     * The checks run in order and stop at the first failure; JSON null is logged at info and every
     * other defect at error. An empty array passes every check because any() is false with no
     * elements, and aggregateMetricData or hasNoDataGaps handles it. Passing means each entry is
     * an object whose timestamp is a primitive readable as a Long and whose value is a primitive.
     */
    private fun isValidTimeseriesData(resourceDefinition: IResourceDefinition, metricDefinition: IMetricDefinition,
                                      jsonElement: JsonElement): Boolean {
        // In toMetric this runs only after jsonContainsTimeseriesData, so the receiver is an
        // object that has "metrics".
        val metrics = jsonElement.asJsonObject.get("metrics")

        return when {
            metrics is JsonNull -> {
                val msg = "Time series data was null on [${resourceDefinition.type}]'s metric [${metricDefinition.type}] -- The metric will not be collected"
                ExUnoLogger.info(msg)
                false
            }
            metrics !is JsonArray -> {
                val msg = "Unable to parse [${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement] -- 'metrics' is expected to be an array"
                ExUnoLogger.error(msg)
                false
            }
            metrics.any { it !is JsonObject }     -> {
                val msg = "Unable to parse [${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement] -- json object expected in the 'metrics' array"
                ExUnoLogger.error(msg)
                false
            }
            metrics.any { !it.asJsonObject.has("timestamp") } -> {
                val msg = "Unable to parse [${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement] -- object in the 'metrics' array is missing the 'timestamp' field"
                ExUnoLogger.error(msg)
                false
            }
            metrics.any { !it.asJsonObject.has("value") } -> {
                val msg = "Unable to parse [${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement] -- object in the 'metrics' array is missing the 'value' field"
                ExUnoLogger.error(msg)
                false
            }
            metrics.any { it.asJsonObject.get("timestamp") !is JsonPrimitive }    -> {
                val msg = "Unable to parse [${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement] -- 'timestamp' field is not a number"
                ExUnoLogger.error(msg)
                false
            }
            else -> {
                try {
                    // Every timestamp is parsed as a Long only to provoke NumberFormatException on
                    // non-numeric text; the parsed values are discarded.
                    metrics.forEach { it.asJsonObject.get("timestamp").asJsonPrimitive.asLong }
                } catch (e: NumberFormatException) {
                    val msg = "Unable to parse [${resourceDefinition.type}]'s metric [${metricDefinition.type}] from " +
                            "[$jsonElement] -- 'timestamp' field is not a number"
                    ExUnoLogger.error(msg)
                    return false
                }
                // At this point value only has to be a primitive. Whether it is numeric shows up
                // later, when aggregation or conversion reads it.
                if (metrics.any { it.asJsonObject.get("value") !is JsonPrimitive }) {
                    val msg = "Unable to parse [${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement] -- 'value' field is not a number"
                    ExUnoLogger.error(msg)
                    false
                } else true
            }
        }
    }

    /**
     * Relies on jsonContainsTimeseriesData and isValidTimeseriesData having passed; otherwise the
     * casts throw ClassCastException.
     */
    private fun getTimeSeriesData(jsonElement: JsonElement) =
        (jsonElement as JsonObject).get("metrics") as JsonArray

    /**
     * The timestamp is treated as nanoseconds and divided down to the milliseconds Date expects,
     * truncating: 5,000,999,999 becomes 5,000 ms.
     */
    private fun apiTimestampToDate(timestampJson: JsonPrimitive): Date {
        return Date(timestampJson.asLong / 1000000)
    }

    /**
     * The result is sorted newest first, so index 0 is always the most recent sample;
     * filterTimeseriesData, getTimeseriesDiffs and aggregateMetricData all rely on that. Samples
     * with equal timestamps keep their input order because the sort is stable.
     */
    private fun convertTimeseriesJsonToOrderedList(timeseriesJson: JsonArray): List<Pair<Date, JsonPrimitive>> {
        return timeseriesJson.map {
            val timestamp = it.asJsonObject.getAsJsonPrimitive("timestamp")
            Pair(apiTimestampToDate(timestamp), it.asJsonObject.getAsJsonPrimitive("value"))
        }.sortedByDescending { it.first }
    }

    /**
     * Requires a non-empty, newest-first list. It keeps samples strictly less than filterSeconds
     * older than the newest sample, measured from that sample and not from the current time. With
     * filterSeconds 300, a sample 299.999 s older stays and one exactly 300 s older is dropped;
     * the newest sample always survives.
     */
    private fun filterTimeseriesData(orderedTimeseriesData: List<Pair<Date, JsonPrimitive>>, filterSeconds: Int):
        List<Pair<Date, JsonPrimitive>> {
        val mostRecentSample = orderedTimeseriesData[0]

        return orderedTimeseriesData.filter {
            val delta = (mostRecentSample.first.time) - (it.first.time)
            delta < (1000 * filterSeconds)
        }
    }

    /**
     * Splits newest-first samples into buckets of deltaSeconds by their age relative to the newest
     * sample, then averages each bucket. It lazily yields the change between each bucket and the
     * next older non-empty one, spread evenly over any empty buckets in between. Example with
     * deltaSeconds 60: samples aged 0 s (100), 30 s (90), 70 s (80) and 200 s (50) give buckets
     * 0→95, 1→80 and 3→50, which yield 15 and then (80−50)/2 = 15.
     */
    private fun getTimeseriesDiffs(resourceDefinition: IResourceDefinition, metricDefinition: IMetricDefinition,
                                   orderedTimeseriesData: List<Pair<Date, JsonPrimitive>>,
                                   deltaSeconds: Int, metricDataType: ExUnoDataType):
            Sequence<Number> {
        val mostRecentSample = orderedTimeseriesData[0]
        // Integer division turns the age into a bucket index. Bucket 0 always exists because the
        // newest sample has age 0, and getValue(0L) below depends on that.
        val timeseriesDataByDelta = orderedTimeseriesData.groupBy { ((mostRecentSample.first.time) - (it.first.time)) / (1000 * deltaSeconds) }

        // COUNTER and INTEGER averages are truncated to Long and FLOAT averages become Float. Any
        // other type gives null, which stops the aggregation.
        val getDeltaValue: (List<Pair<Date, JsonPrimitive>>) -> Number? = { delta ->
            when (metricDataType) {
                ExUnoDataType.COUNTER, ExUnoDataType.INTEGER ->
                    delta.map { it.second.asLong }.average().toLong()
                ExUnoDataType.FLOAT ->
                    delta.map { it.second.asFloat }.average().toFloat()
                else -> null
            }
        }

        val firstValue = getDeltaValue(timeseriesDataByDelta.getValue(0L))
        // This is checked once up front, so an unsupported type returns an empty sequence before
        // any bucket is processed.
        if (firstValue == null) {
            val msg = "Unable to aggregate [${resourceDefinition.type}]'s metric [${metricDefinition.type}] -- Data type $metricDataType cannot be aggregated"
            ExUnoLogger.error(msg)
            return sequenceOf()
        }

        // These two track the previous non-empty bucket, so each diff is taken against the nearest
        // more recent bucket that had samples.
        var moreRecentDeltaPeriod = 0L
        var moreRecentDeltaValue: Number = firstValue
        // Buckets are visited from newest (0) to oldest. Bucket 0 only seeds the comparison and
        // yields nothing, so n buckets give at most n−1 values.
        val sortedKeys = timeseriesDataByDelta.keys.sorted()
        return sequence {
            sortedKeys.forEach { deltaPeriod ->
                if (deltaPeriod == 0L) return@forEach
                val deltaValue = getDeltaValue(timeseriesDataByDelta.getValue(deltaPeriod))
                if (deltaValue == null) {
                    val msg = "Unable to aggregate [${resourceDefinition.type}]'s metric [${metricDefinition.type}] -- Data type $metricDataType cannot be aggregated"
                    ExUnoLogger.error(msg)
                    return@sequence
                }

                // The diff is newer minus older, so a rising counter yields positive values. The
                // casts hold because getDeltaValue returns Long for COUNTER/INTEGER and Float for
                // FLOAT.
                val diff = when (metricDataType) {
                    ExUnoDataType.COUNTER, ExUnoDataType.INTEGER ->
                        (moreRecentDeltaValue as Long) - (deltaValue as Long)
                    ExUnoDataType.FLOAT ->
                        (moreRecentDeltaValue as Float) - (deltaValue as Float)
                    else -> {
                        val msg = "Unable to aggregate [${resourceDefinition.type}]'s metric [${metricDefinition.type}] -- Data type $metricDataType cannot be aggregated"
                        ExUnoLogger.error(msg)
                        return@sequence
                    }
                }

                // When empty buckets lie between two compared buckets, the change is divided
                // across the periods, e.g. 30 over buckets 1 to 3 gives 15. Integer types truncate
                // the quotient.
                val numDeltaPeriods = deltaPeriod - moreRecentDeltaPeriod
                val diffPerMinute = if (numDeltaPeriods > 1) {
                    when (metricDataType) {
                        ExUnoDataType.COUNTER, ExUnoDataType.INTEGER ->
                            (diff.toDouble() / numDeltaPeriods).toLong()
                        ExUnoDataType.FLOAT ->
                            (diff.toDouble() / numDeltaPeriods).toFloat()
                        else -> {
                            val msg = "Unable to aggregate [${resourceDefinition.type}]'s metric [${metricDefinition.type}] -- Data type $metricDataType cannot be aggregated"
                            ExUnoLogger.error(msg)
                            return@sequence
                        }
                    }
                } else {
                    diff
                }

                // Values are produced on demand. The logging and early exits in this block run
                // only when aggregateMetricData drains the sequence with toList.
                yield(diffPerMinute)

                // The tracked bucket advances only after the yield, so the next older bucket is
                // compared with this one.
                moreRecentDeltaPeriod = deltaPeriod
                moreRecentDeltaValue = deltaValue
            }
        }
    }

    /**
     * Reduces a time series to one value stamped with the newest sample's time; without AGG_RULE,
     * the newest raw sample is returned as it is. Otherwise AGG_TIME_MIN can limit samples to that
     * many minutes before the newest, and AGG_DELTA_MIN can replace values with per-period changes
     * from getTimeseriesDiffs. The rule MAX, MIN, AVG or SUM then combines what is left.
     * Non-integer or non-positive minutes, unknown rules and types other than COUNTER, INTEGER or
     * FLOAT return null.
     */
    private fun aggregateMetricData(resourceDefinition: IResourceDefinition, metricDefinition: IMetricDefinition,
                                    jsonArray: JsonArray): Pair<Date, JsonPrimitive>? {
        // Emptiness is checked first because taking index 0 of the sorted list would fail when
        // there are no samples.
        if (jsonArray.size() == 0) {
            ExUnoLogger.info("No timeseries data collected for [${resourceDefinition.type}]'s " +
                    "${metricDefinition.dataType} metric [${metricDefinition.type}] -- The metric will not be collected")
            return null
        }

        val timeseriesData = convertTimeseriesJsonToOrderedList(jsonArray)
        val mostRecentSample = timeseriesData[0]

        // With no rule set, neither the window nor the delta metadata is read.
        val agg_rule = metricDefinition.getMetadata(METADATA_KEYS.AGG_RULE.name) ?: return mostRecentSample

        val agg_time_min = metricDefinition.getMetadata(METADATA_KEYS.AGG_TIME_MIN.name)
        val filteredTimeseriesData = if (agg_time_min == null) {
            timeseriesData
        } else {
            val aggTimeMinAsInt = try {
                agg_time_min.toInt()
            } catch (e: NumberFormatException) {
                val msg = "Unable to aggregate [${resourceDefinition.type}]'s " +
                        "${metricDefinition.dataType} metric [${metricDefinition.type}] -- Aggregation time minutes [$agg_time_min] is not an integer"
                ExUnoLogger.error(msg)
                return null
            }
            if (aggTimeMinAsInt <= 0) {
                val msg = "Unable to aggregate [${resourceDefinition.type}]'s " +
                        "${metricDefinition.dataType} metric [${metricDefinition.type}] -- Aggregation time minutes [$agg_time_min] is non-positive"
                ExUnoLogger.error(msg)
                return null
            }

            // Minutes become seconds here, so an AGG_TIME_MIN of 5 keeps samples less than 300 s
            // older than the newest.
            filterTimeseriesData(timeseriesData, aggTimeMinAsInt * 60)
        }

        val agg_delta_min = metricDefinition.getMetadata(METADATA_KEYS.AGG_DELTA_MIN.name)
        val diffProcessedTimeseriesData = if (agg_delta_min == null) {
            // Without AGG_DELTA_MIN, the raw sample values inside the window are aggregated
            // directly.
            filteredTimeseriesData.map { it.second.asNumber }
        } else {
            val aggDeltaMinAsInt = try {
                agg_delta_min.toInt()
            } catch (e: NumberFormatException) {
                val msg = "Unable to aggregate [${resourceDefinition.type}]'s " +
                        "${metricDefinition.dataType} metric [${metricDefinition.type}] -- Aggregation time minutes [$agg_delta_min] is not an integer"
                ExUnoLogger.error(msg)
                return null
            }
            if (aggDeltaMinAsInt <= 0) {
                val msg = "Unable to aggregate [${resourceDefinition.type}]'s " +
                        "${metricDefinition.dataType} metric [${metricDefinition.type}] -- Aggregation time minutes [$agg_delta_min] is non-positive"
                ExUnoLogger.error(msg)
                return null
            }

            // The delta minutes set the bucket width, so 1 gives 60 s buckets. toList drains the
            // lazy sequence here.
            getTimeseriesDiffs(resourceDefinition, metricDefinition, filteredTimeseriesData,
                aggDeltaMinAsInt * 60, metricDefinition.dataType).toList()
        }

        // This list can only be empty on the delta path: when all samples fall in one bucket, or
        // when the type could not be averaged. Raw values always include the newest sample.
        if (diffProcessedTimeseriesData.none()) {
            ExUnoLogger.info("No deltas for timeseries data collected for [${resourceDefinition.type}]'s " +
                    "${metricDefinition.dataType} metric [${metricDefinition.type}] -- The metric will not be collected")
            return null
        }

        val primitive = when (metricDefinition.dataType) {
            ExUnoDataType.COUNTER, ExUnoDataType.INTEGER -> {
                // Integer types aggregate as Long. Any fractional sample value is truncated by
                // toLong before the rule applies, and AVG truncates again, so [1, 2] averages to
                // 1.
                val aggregatedValue: Long? = when (agg_rule) {
                    AGG_RULE_VALUES.MAX.name -> {
                        diffProcessedTimeseriesData.map { it.toLong() }.maxByOrNull { it }
                    }
                    AGG_RULE_VALUES.MIN.name -> {
                        diffProcessedTimeseriesData.map { it.toLong() }.minByOrNull { it }
                    }
                    AGG_RULE_VALUES.AVG.name -> {
                        diffProcessedTimeseriesData.map { it.toLong() }.average().toLong()
                    }
                    AGG_RULE_VALUES.SUM.name -> {
                        diffProcessedTimeseriesData.map { it.toLong() }.sum()
                    }
                    else -> {
                        val msg = "Unable to aggregate [${resourceDefinition.type}]'s ${metricDefinition.dataType} " +
                                "metric [${metricDefinition.type}] -- Unknown aggregation type [$agg_rule]"
                        ExUnoLogger.error(msg)
                        return null
                    }
                }
                JsonPrimitive(aggregatedValue)
            }
            ExUnoDataType.FLOAT -> {
                // FLOAT keeps Double precision through the rule; the Double primitive is narrowed
                // to Float only when toMetric reads it.
                val aggregatedValue: Double? = when (agg_rule) {
                    AGG_RULE_VALUES.MAX.name -> {
                        diffProcessedTimeseriesData.map { it.toDouble() }.maxByOrNull { it }
                    }
                    AGG_RULE_VALUES.MIN.name -> {
                        diffProcessedTimeseriesData.map { it.toDouble() }.minByOrNull { it }
                    }
                    AGG_RULE_VALUES.AVG.name -> {
                        diffProcessedTimeseriesData.map { it.toDouble() }.average()
                    }
                    AGG_RULE_VALUES.SUM.name -> {
                        diffProcessedTimeseriesData.map { it.toDouble() }.sum()
                    }
                    else -> {
                        val msg = "Unable to aggregate [${resourceDefinition.type}]'s ${metricDefinition.dataType} " +
                                "metric [${metricDefinition.type}] -- Unknown aggregation type [$agg_rule]"
                        ExUnoLogger.error(msg)
                        return null
                    }
                }
                JsonPrimitive(aggregatedValue)
            }
            else -> {
                val msg = "Unable to aggregate [${resourceDefinition.type}]'s metric [${metricDefinition.type}] -- " +
                        "Data type ${metricDefinition.dataType} cannot be aggregated"
                ExUnoLogger.error(msg)
                return null
            }
        }

        // The result always carries the newest sample's time, whatever rule produced the value.
        return Pair(mostRecentSample.first, primitive)
    }

    /**
     * Converts a [JsonElement] to an [ExUnoMetric] given a [IMetricDefinition] and [IResourceDefinition]
     * @return An [ExUnoMetric] corresponding to the given [IMetricDefinition]'s [IMetricDefinition.dataType]
     */
    private fun toMetric(resourceDefinition: ResourceDefinition, metricDefinition: IMetricDefinition,
                         jsonElement: JsonElement): ExUnoMetric? {
        ExUnoLogger.debug("Creating metric [${metricDefinition.type}] for resource type [${resourceDefinition.type}] " +
                "with element $jsonElement")
        // Picks one of three shapes: a time series object, a single object with its own timestamp
        // and value, or any other element paired with the current time.
        val (timestamp, value) = if (jsonContainsTimeseriesData(jsonElement)) {
            // Invalid series are rejected before the gap or aggregation paths, which assume every
            // sample has a primitive timestamp and value.
            if (!isValidTimeseriesData(resourceDefinition, metricDefinition, jsonElement))
                return null
            // The gap check applies only to boolean metrics that carry DATA_GAP. Every other time
            // series is aggregated; a sample value that is not a number drops just this metric.
            if (metricDefinition.metadataMap.containsKey(METADATA_KEYS.DATA_GAP.name) && metricDefinition.isBoolean)
                hasNoDataGaps(resourceDefinition, metricDefinition, getTimeSeriesData(jsonElement)) ?: return null
            else try {
                // Reading a value that is not a number during aggregation can throw either of the
                // two exceptions caught below. Both are logged at debug and drop only this metric.
                aggregateMetricData(resourceDefinition, metricDefinition, getTimeSeriesData(jsonElement))
            } catch (e: NumberFormatException) {
                ExUnoLogger.debug("Encountered a NumberFormatException when attempting to aggregate " +
                        "[${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement]", e)
                null
            } catch (e: UnsupportedOperationException) {
                ExUnoLogger.debug("Encountered an UnsupportedOperationException when attempting to aggregate " +
                        "[${resourceDefinition.type}]'s metric [${metricDefinition.type}] from [$jsonElement]", e)
                null
            } ?: return null
        } else if (jsonElement is JsonObject) {
            // The object must carry primitive "timestamp" and "value" members. The timestamp goes
            // through the same nanosecond conversion as series samples.
            val timestamp = jsonElement.getAsJsonPrimitive("timestamp")
            Pair(apiTimestampToDate(timestamp), jsonElement.getAsJsonPrimitive("value"))
        } else {
            // A bare value has no time of its own, so it is stamped with the moment of collection.
            Pair(Date(), jsonElement)
        }

        return try {
            // Each type reads the value differently, and types outside these five produce null.
            // COUNTER can also yield null for negative values, in which case the ?. call skips
            // withTimestamp.
            when (metricDefinition.dataType) {
                ExUnoDataType.COUNTER -> jsonElementToCounter(value, metricDefinition)
                ExUnoDataType.INTEGER -> metricDefinition.toMetric(value.asInt)
                ExUnoDataType.FLOAT ->
                    metricDefinition.toMetric(value.asFloat)
                // Resources for which isCloudControllerResource is false read a number, where
                // anything above 0 is true: 2 is true, and 0 or −1 is false.
                ExUnoDataType.BOOLEAN
                               -> if (resourceDefinition.isCloudControllerResource()) {
                    metricDefinition.toMetric(value.asBoolean)
                } else {
                    metricDefinition.toMetric(value.asInt > 0)
                }
                ExUnoDataType.STRING -> metricDefinition.toMetric(jsonElementToString(value))
                else -> null
            }?.withTimestamp(timestamp)
        } catch (e: NumberFormatException) {
            // Conversion failures of these two kinds are logged at debug only. They drop this
            // metric instead of stopping getMetrics for the remaining definitions.
            ExUnoLogger.debug("Encountered a NumberFormatException when attempting to create " +
                    "[${resourceDefinition.type}]'s " +
                    "${metricDefinition.dataType} metric [${metricDefinition.type}] with value [$value]", e)
            null
        } catch (e: ClassCastException) {
            ExUnoLogger.debug("Encountered a ClassCastException when attempting to create " +
                    "[${resourceDefinition.type}]'s metric [${metricDefinition.type}] with value [$value]", e)
            null
        }
    }

    /**
     * Reduces a boolean series to 1 when no two consecutive samples inside the AGG_TIME_MIN window
     * are more than DATA_GAP seconds apart, and to 0 otherwise; the result is stamped with the
     * current time. Only spacing between samples is measured, not how old the newest sample is.
     * Example with DATA_GAP 60: samples aged 0 s, 50 s and 170 s give spacings of 50 s and 120 s,
     * so the result is 0.
     */
    private fun hasNoDataGaps(resourceDefinition: ResourceDefinition, metricDefinition: IMetricDefinition, jsonArray: JsonArray): Pair<Date, JsonPrimitive>? {

        val agg_time_min = metricDefinition.getMetadata(METADATA_KEYS.AGG_TIME_MIN.name)
        val dataGap = metricDefinition.getMetadata(METADATA_KEYS.DATA_GAP.name)

        // Both settings are required. A missing one is logged at info and drops the metric rather
        // than reporting a gap.
        if (agg_time_min == null || dataGap == null) {
            ExUnoLogger.info("Could not collect get metric [${metricDefinition.type}] for resource type " +
                    "[${resourceDefinition.type}]: agg_time_min=[$agg_time_min], dataGap=[$dataGap]")
            return null
        }

        if (jsonArray.size() == 0) {
            ExUnoLogger.info("No timeseries data collected for [${resourceDefinition.type}]'s " +
                    "${metricDefinition.dataType} metric [${metricDefinition.type}]. This constitutes a data gap.")
            // Having no samples at all counts as a gap and is reported as 0 rather than dropped.
            return Date() to JsonPrimitive(0)
        }

        val timeseriesData = convertTimeseriesJsonToOrderedList(jsonArray)

        var aggTimeMinAsInt = 0
        var dataGapInMilliseconds = 0
        // Both parses share one try, so a non-integer in either setting gives the same error and
        // null.
        val filteredTimeseriesData = try {
            aggTimeMinAsInt = agg_time_min.toInt()
            // DATA_GAP is given in seconds and becomes milliseconds to match differences of
            // Date.time.
            dataGapInMilliseconds = dataGap.toInt() * 1000

            if (aggTimeMinAsInt <= 0 || dataGapInMilliseconds <= 0) {
                val msg = "Unable to aggregate [${resourceDefinition.type}]'s ${metricDefinition.dataType} metric " +
                        "[${metricDefinition.type}] -- Aggregation time minutes [$agg_time_min] or data gap frequency " +
                        "[$dataGap] is non-positive "
                ExUnoLogger.error(msg)
                return null
            }

            filterTimeseriesData(timeseriesData, aggTimeMinAsInt * 60)
        } catch (e: NumberFormatException) {
            val msg = "Unable to aggregate [${resourceDefinition.type}]'s ${metricDefinition.dataType} " +
                    "metric [${metricDefinition.type}] -- Aggregation time minutes " +
                    "[$agg_time_min] or data gap frequency [$dataGap] is not an integer"
            ExUnoLogger.error(msg)
            return null
        }

        // Because the list is newest first, each entry minus the next one is non-negative. The
        // oldest entry has no successor and contributes 0.
        val diffs = filteredTimeseriesData.mapIndexed { index, pair ->
            if(filteredTimeseriesData.size == index + 1) 0L
            else pair.first.time - filteredTimeseriesData[index + 1].first.time
        }
        // The comparison is strict, so a spacing exactly equal to DATA_GAP is not a gap. A single
        // sample in the window has no spacings and counts as no gap.
        val hasNoGap = !diffs.any { it > dataGapInMilliseconds }
        return Date() to JsonPrimitive(
            if (hasNoGap) 1
            else 0
        )
    }

    /**
     * Converts a [JsonElement] to a counter [ExUnoMetric], or null if its value is negative
     * @throws InvalidValueException
     */
    @Throws(InvalidValueException::class)
    private fun jsonElementToCounter(jsonElement: JsonElement, metricDefinition: IMetricDefinition): ExUnoMetric? {
        // Any fractional part is dropped by toLong before the check, so 12.9 becomes 12. A
        // non-numeric string throws NumberFormatException, which toMetric catches.
        val number = jsonElement.asNumber.toLong().toBigInteger()
        // A BigInteger equals its absolute value only when it is zero or positive, so negative
        // counters yield null and the metric is dropped.
        return if (number.abs() == number) metricDefinition.toMetric(number) else null
    }

    /** Fetches [String] value from either [JsonArray] or [JsonPrimitive] */
    private fun jsonElementToString(jsonElement: JsonElement): String {
        return if(jsonElement is JsonArray) {
            // Each array element is read as a string and the list is rendered by Kotlin's
            // List.toString, so ["a","b"] becomes "[a, b]".
            jsonElement
                    .map { element -> element.asString }
                    .toString()
        } else {
            // A primitive gives its text form, so a number becomes its string representation.
            jsonElement.asString
        }
    }
}
