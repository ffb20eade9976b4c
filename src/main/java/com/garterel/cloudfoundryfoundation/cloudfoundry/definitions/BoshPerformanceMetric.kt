package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.result.ExUnoMetric
import com.google.gson.JsonObject

/**
 * Reads a metric of the definition from a vitals object found at the given path.
 */
typealias JsonObjectExtractor = (IMetricDefinition, JsonObject, List<String>) -> ExUnoMetric

data class BoshPerformanceMetric(val definition: IMetricDefinition, val extract: JsonObjectExtractor)
