/*
 * Builds extractors that read a numeric string from a vitals JSON object and pass it to the
 * definition's toMetric, with percent values parsed as Float and kilobyte values as Double.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.google.gson.JsonObject
import com.garterel.excavator.dig

/**
 * A non-numeric string makes toFloat throw NumberFormatException, so the extractor fails instead
 * of producing a default.
 */
private inline fun parsePercent(value: String) : Float = value.toFloat();

// Reads the string value found at vitalsPath + metricPath
private inline fun extractValue(vitalsObj: JsonObject, metricPath: List<String>, vitalsPath: List<String>) : String =
        vitalsObj.dig<String>(metricPath, vitalsPath)

/**
 * The type names the disk entry, giving the path disk, type, percent.
 */
fun parseDiskMetric(type : String): JsonObjectExtractor =
        { definition, vitalsObj, vitalsPath ->
            definition.toMetric(parsePercent(extractValue(vitalsObj, listOf("disk", type, "percent"), vitalsPath)))
        }

fun parseMemoryMetricKb(type : String): JsonObjectExtractor =
        { definition, vitalsObj, vitalsPath ->
            definition.toMetric(extractValue(vitalsObj, listOf(type, "kb"), vitalsPath).toDouble())
        }

fun parseMemoryMetricPercent(type : String): JsonObjectExtractor =
        { definition, vitalsObj, vitalsPath ->
            definition.toMetric(parsePercent(extractValue(vitalsObj, listOf(type, "percent"), vitalsPath)))
        }
