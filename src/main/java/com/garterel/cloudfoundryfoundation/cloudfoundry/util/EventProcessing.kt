/*
 * Turns collected metric values on resources into events, driven by the metadata of each resource
 * definition's event definitions. processMetricEvents walks the resource definitions that declare
 * events and fetches the matching resources from the collection result. For each event definition
 * naming a metric that the resource holds, addEvents dispatches on the metric definition's type to
 * a string, numeric or boolean check. Each check reads an operator and thresholds from the event
 * metadata, and builds the event with toEvent only when its condition holds. The only side effect
 * is addEvent on the resources inside the result; the object itself keeps no state.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.EVENT_OPERATORS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.exuno.common.DefinitionNotFoundException
import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.definition.IEventDefinition
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.IResourceDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.ExUnoEvent
import com.garterel.exuno.result.ExUnoResource
import com.garterel.exuno.result.ICollectionResult
import com.garterel.exuno.result.IMetric

object EventProcessing {
    @Throws(DefinitionNotFoundException::class, InvalidValueException::class)
    fun processMetricEvents(results: ICollectionResult, resourceDefinitions: List<IResourceDefinition>) {
        ExUnoLogger.debug("Processing events for ${results.resources.size} resources")

        // With no resources there is nothing to attach events to, so the resource definitions are
        // not scanned at all.
        if (results.resources.isEmpty()) {
            return
        }

        resourceDefinitions.forEach {
            // Definitions without events are skipped before any lookup of resources by type.
            if (it.eventDefinitions.isEmpty()) {
                ExUnoLogger.debug("Resource definition ${it.type} has no events defined")
                return@forEach
            }

            ExUnoLogger.debug("Parsing for events for the resource type ${it.type}")

            val resources = results.getResourcesOfType(it.type)

            // The cast throws ClassCastException for any resource implementation other than
            // ExUnoResource, because addEvent is called on that concrete type.
            resources.forEach { resource ->
                addEvents(resource as ExUnoResource, it)
            }
        }
    }

    @Throws(DefinitionNotFoundException::class, InvalidValueException::class)
    private fun addEvents(resource: ExUnoResource, definition: IResourceDefinition) {
        // Every event definition is evaluated on its own, so several definitions on the same
        // metric can each add an event to one resource. Definitions without the event-metric key
        // are skipped.
        definition.eventDefinitions.forEach { eventDef ->
            val eventMetric = eventDef.getMetadata(METADATA_KEYS.EVENT_METRIC.name) ?: return@forEach

            //Skip metrics that have no collected value on this resource
            if (!resource.hasMetric(eventMetric)) {
                return@forEach
            }

            val metricValue = resource.getMetric(eventMetric)
            val metricDefinition = definition.getMetricDefinition(eventMetric)

            val event = eventCreation(metricDefinition, eventDef, metricValue)

            // A null here covers both an unmet condition and an incomplete or unsupported event
            // configuration.
            if (event != null) {
                ExUnoLogger.debug("Adding event [${event.getMessage()}] to resource [${resource.getName()}]")
                resource.addEvent(event)
            }
        }
    }

    @Throws(InvalidValueException::class)
    private fun eventCreation(metricDefinition: IMetricDefinition, eventDefinition: IEventDefinition, metricValue: IMetric): ExUnoEvent? {
        // The flags are tested in order, so a definition reporting more than one type is handled
        // as string first, then numeric.
        return when {
            metricDefinition.isString -> stringEvent(eventDefinition, metricValue.getStringValue())
            metricDefinition.isNumeric -> numericEvent(eventDefinition, metricValue.getDoubleValue())
            metricDefinition.isBoolean -> booleanEvent(eventDefinition, metricValue.getBooleanValue())
            else -> {
                ExUnoLogger.debug("Metric definition type ${metricDefinition.type} is not a known event type. Not adding event")
                null
            }
        }
    }

    @Throws(InvalidValueException::class)
    private fun stringEvent(eventDefinition: IEventDefinition, metricValue: String): ExUnoEvent? {
        // Both the operator and the comparison string are required, and a missing one yields no
        // event without any log line.
        if(!eventDefinition.metadataMap.containsKey(METADATA_KEYS.EVENT_OPERATOR.name)) {
            return null
        }

        if (!eventDefinition.metadataMap.containsKey(METADATA_KEYS.EVENT_STRING_VALUE.name)) {
            return null
        }

        val operator = eventDefinition.getMetadata(METADATA_KEYS.EVENT_OPERATOR.name)

        return when (operator) {
            // The comparison is case-sensitive, so a metric "STOPPED" against the value "stopped"
            // fails here but matches STRING_EQUALS_IGNORE_CASE.
            EVENT_OPERATORS.STRING_EQUALS.name -> {
                if (metricValue == eventDefinition.getMetadata(METADATA_KEYS.EVENT_STRING_VALUE.name)) {
                    eventDefinition.toEvent(eventDefinition.typeLabel)
                } else {
                    null
                }
            }
            EVENT_OPERATORS.STRING_NOT_EQUALS.name -> {
                if (metricValue != eventDefinition.getMetadata(METADATA_KEYS.EVENT_STRING_VALUE.name)) {
                    eventDefinition.toEvent(eventDefinition.typeLabel)
                } else {
                    null
                }
            }
            EVENT_OPERATORS.STRING_EQUALS_IGNORE_CASE.name -> {
                if (metricValue.equals(eventDefinition.getMetadata(METADATA_KEYS.EVENT_STRING_VALUE.name), true)) {
                    eventDefinition.toEvent(eventDefinition.typeLabel)
                } else {
                    null
                }
            }
            EVENT_OPERATORS.STRING_NOT_EQUALS_IGNORE_CASE.name -> {
                if (!metricValue.equals(eventDefinition.getMetadata(METADATA_KEYS.EVENT_STRING_VALUE.name), true)) {
                    eventDefinition.toEvent(eventDefinition.typeLabel)
                } else {
                    null
                }
            }
            else -> {
                ExUnoLogger.debug("Event definition ${eventDefinition.typeLabel} did not have a valid operator defined: $operator")
                null
            }
        }
    }

    @Throws(InvalidValueException::class)
    private fun numericEvent(eventDefinition: IEventDefinition, metricValue: Double): ExUnoEvent? {
        // Unlike the string and boolean paths, no operator presence check happens here; a missing
        // operator falls through to false in eventConditionMet.
        if (eventConditionMet(eventDefinition, metricValue)) {
            return eventDefinition.toEvent(eventDefinition.typeLabel)
        } else {
            return null
        }
    }

    private fun eventConditionMet(eventDefinition: IEventDefinition, metricValue: Double): Boolean {
        val (floor, ceiling) = getFloorAndCeiling(eventDefinition)

        val operator = eventDefinition.getMetadata(METADATA_KEYS.EVENT_OPERATOR.name)

        // With only one bound set, the equality operators still compare against the floor, so
        // EQUAL is false and NOT_EQUAL is true for every value when only a ceiling is given.
        if (ceiling == null && floor == null) {
            ExUnoLogger.warn("Event definition ${eventDefinition.type} has both floor and ceiling definitions as null for numeric event. Unable to create event")
            return false
        }

        ExUnoLogger.debug("Verifying event conditions for event type ${eventDefinition.type}")

        // An unknown or absent operator returns false without logging, unlike the string path.
        return when (operator) {
            EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name -> greaterThanOrEqual(floor, ceiling, metricValue)
            EVENT_OPERATORS.LESS_THAN_OR_EQUAL.name -> lessThanOrEqual(floor, ceiling, metricValue)
            // This is exact double equality: a floor of 5.0 matches 5.0 but not 5.0000001.
            EVENT_OPERATORS.EQUAL.name -> {
                floor == metricValue
            }
            EVENT_OPERATORS.NOT_EQUAL.name -> {
                floor != metricValue
            }
            else -> {
                false
            }
        }
    }

    private fun getFloorAndCeiling(eventDefinition: IEventDefinition): Pair<Double?, Double?> {
        var floor: Double? = null
        var ceiling: Double? = null

        try {
            floor = eventDefinition.getMetadata(METADATA_KEYS.EVENT_FLOOR_VALUE.name)?.toDoubleOrNull()
            ceiling = eventDefinition.getMetadata(METADATA_KEYS.EVENT_CEILING_VALUE.name)?.toDoubleOrNull()
        } catch (e: Exception) {
            ExUnoLogger.warn("Unable to convert event floor/ceiling values to double for event type ${eventDefinition.type}")
            ExUnoLogger.debug(e.message, e)
            floor = null
            ceiling = null
        }

        return Pair(floor, ceiling)
    }

    @Throws(InvalidValueException::class)
    private fun booleanEvent(eventDefinition: IEventDefinition, metricValue: Boolean): ExUnoEvent? {
        if (!eventDefinition.metadataMap.containsKey(METADATA_KEYS.EVENT_OPERATOR.name)) {
            return null
        }

        val operator = eventDefinition.getMetadata(METADATA_KEYS.EVENT_OPERATOR.name)

        // BOOLEAN_TRUE fires on a true metric and BOOLEAN_FALSE on a false one. No comparison
        // value is read, and any other operator gives null.
        if (operator == EVENT_OPERATORS.BOOLEAN_TRUE.name && metricValue) {
            return eventDefinition.toEvent(eventDefinition.typeLabel)
        } else if (operator == EVENT_OPERATORS.BOOLEAN_FALSE.name && !metricValue) {
            return eventDefinition.toEvent(eventDefinition.typeLabel)
        }
        return null
    }

    /**
     * The range is half-open, [floor, ceiling). With floor 80 and ceiling 90, the values 80 and
     * 89.9 fire but 90 does not. Without a ceiling, any value of at least 80 fires.
     */
    private fun greaterThanOrEqual(floor: Double?, ceiling: Double?, metricValue: Double): Boolean {
        if (floor == null) {
            ExUnoLogger.warn("Floor cannot be null if using operator ${EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name}")
            return false
        }

        if (ceiling == null) {
            return metricValue >= floor
        } else {
            return metricValue >= floor && metricValue < ceiling
        }
    }

    /**
     * The range is (floor, ceiling], the mirror of greaterThanOrEqual. With floor 10 and ceiling
     * 20, the value 10 does not fire but 20 does. Without a floor, any value up to the ceiling
     * fires.
     */
    private fun lessThanOrEqual(floor: Double?, ceiling: Double?, metricValue: Double): Boolean {
        if (ceiling == null) {
            ExUnoLogger.warn("Ceiling cannot be null if using operator ${EVENT_OPERATORS.LESS_THAN_OR_EQUAL.name}")
            return false
        }

        if (floor == null) {
            return metricValue <= ceiling
        } else {
            return metricValue <= ceiling && metricValue > floor
        }
    }
}
