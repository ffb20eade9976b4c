/*
 * Builds one static description of a Diego Cell resource: its identity, metadata, metric
 * definitions and alert event definitions. A monitoring component can then read values from nozzle
 * endpoints and raise alerts. The single object exposes one ResourceDefinition through a fluent
 * builder chain. It combines shared definitions from CommonDefinitions and BoshPerformance with a
 * long list of cell-specific metrics grouped by subtype: METRON_AGENT, GARDEN, REP and
 * ROUTE_EMITTER. Each cell-specific metric carries three metadata entries, SUBTYPE, JSON and
 * ENDPOINT, that say where its value is read. The event definitions at the end point back at
 * metrics only through their string ids.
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
 * Implements IResourceDefinitionHolder, so callers only read DEFINITION and nothing here holds
 * mutable state. Several metrics in different subtypes use the same JSON key, for example
 * memoryStats.numMallocs under METRON_AGENT, GARDEN, REP and ROUTE_EMITTER. Only the SUBTYPE and
 * ENDPOINT pair tells them apart, so both must change together when a metric is moved to another
 * process. Metric ids such as rep_memory_remaining are also referenced by string in EVENT_METRIC
 * entries further down. Renaming a metric id therefore means updating every event that names it,
 * or that event no longer refers to any defined metric.
 */
object CellDefinition : IResourceDefinitionHolder {

    /**
     * Is built once, when the object is first used, by chaining with* calls: cell-level metadata,
     * the shared nozzle key and BOSH performance metrics and events, then local metrics and
     * events. Metrics are typed as float gauges, counters or booleans. The two _max metrics reuse
     * the JSON key of their base metric and add AGG_RULE MAX with AGG_TIME_MIN 15. Event
     * thresholds are in the metric's own units. Remaining memory warns from 32768 to 65536 MiB (32
     * to 64 GiB) and is critical at or below 32768. Disk uses 8192 and 16384 MiB. Sync time warns
     * from 5000000000 ns (5 s) and is critical from 10000000000 ns (10 s).
     */
    override val DEFINITION: ResourceDefinition = ResourceDefinition(
            "cell",
            "Diego Cell"
    )
            .withMetadata(mapOf(
                    METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                    METADATA_KEYS.JOB.name to JOBS.diego_cell.name
            ))
            .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
            .withMetricDefinitions(BoshPerformance.METRICS)
            .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
            .withMetricDefinitions(
                    CommonDefinitions.CID_DEFINITION,
                    MetricDefinition(
                            "dropped_messages",
                            "Dropped Messages"
                    )
                            .withDescription("Number of intentionally dropped messages from Metron\u2019s batch writer buffer. Batch writing is performed over TCP/TLS only.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageBuffer.droppedMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "send_messages",
                            "Sent Messages"
                    )
                            .withDescription("Number of messages sent to Doppler regardless of protocol")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "DopplerForwarder.sentMessages",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "received_messages",
                            "Received Messages"
                    )
                            .withDescription("Number of Dropsonde messages read by UDP socket")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeAgentListener.receivedMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "received_legacy_messages",
                            "Received Legacy Messages"
                    )
                            .withDescription("Number of Legacy messages read by UDP socket")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "legacyAgentListener.receivedMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "received_data",
                            "Received Data"
                    )
                            .withDescription("Number of bytes of Dropsonde messages read by UDP socket")
                            .withUnits(ExUnoUnit.BYTES)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeAgentListener.receivedByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "received_legacy_data",
                            "Received Legacy Data"
                    )
                            .withDescription("Number of bytes of Legacy messages read by UDP socket")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "legacyAgentListener.receivedByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "current_buffer_count",
                            "Current Buffer Count"
                    )
                            .withDescription("Number of Dropsonde messages read by UDP socket but not yet unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeAgentListener.currentBufferCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "counterevents",
                            "Counter Events"
                    )
                            .withDescription("Number of Counter Events aggregated in Metron")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageAggregator.counterEventReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "httpstarts",
                            "HTTPStarts"
                    )
                            .withDescription("Number of HTTPStart aggregated in Metron")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageAggregator.httpStartReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "httpstartstops",
                            "HTTPStartStops"
                    )
                            .withDescription("Number of HTTPStartStop events emitted by Metron (created by combining HTTPStart and HTTPStop events)")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageAggregator.httpStartStopEmitted",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "httpstops",
                            "HTTPStops"
                    )
                            .withDescription("Number of HTTPStop aggregated in Metron")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageAggregator.httpStopReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmatched_httpstarts",
                            "Unmatched HTTPStarts"
                    )
                            .withDescription("Number of HTTPStart events for which no HTTPStop was received")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageAggregator.httpUnmatchedStartReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmatched_httpstops",
                            "Unmatched HTTPStops"
                    )
                            .withDescription("Number of HTTPStop events for which no HTTPStart was received")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageAggregator.httpUnmatchedStopReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "uncategorized_events",
                            "Uncategorized Events"
                    )
                            .withDescription("Number of non-(CounterEvent  HTTPStart HTTPStop) events processed by aggregator")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "MessageAggregator.uncategorizedEvents",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_httpstart_messages",
                            "Marshalled HTTPStart Messages"
                    )
                            .withDescription("Number of HttpStart messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.httpStartMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_httpstartstop_messages",
                            "Marshalled HTTPStartStop Messages"
                    )
                            .withDescription("Number of HttpStartStop messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.httpStartStopMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_httpstop_messages",
                            "Marshalled HTTPStop Messages"
                    )
                            .withDescription("Number of HttpStop messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.httpStopMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_httpstart_messages",
                            "Unmarshalled HTTPStart Messages"
                    )
                            .withDescription("Number of HttpStart messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStartReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_httpstartstop_messages",
                            "Unmarshalled HTTPStartStop Messages"
                    )
                            .withDescription("Number of HttpStartStop messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStartStopReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_httpstop_messages",
                            "Unmarshalled HTTPStop Messages"
                    )
                            .withDescription("Number of HttpStop messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStopReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_containermetric_messages",
                            "Marshalled ContainerMetric Messages"
                    )
                            .withDescription("Number of ContainerMetric messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.containerMetricMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_counterevent_messages",
                            "Marshalled CounterEvent Messages"
                    )
                            .withDescription("Number of CounterEvent messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.counterEventMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_error_messages",
                            "Marshalled Error Messages"
                    )
                            .withDescription("Number of Error messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.errorMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_heartbeat_messages",
                            "Marshalled Heartbeat Messages"
                    )
                            .withDescription("Number of Heartbeat messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.heartbeatMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_logmessage_messages",
                            "Marshalled LogMessage Messages"
                    )
                            .withDescription("Number of LogMessage messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.logMessageMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_containermetric_messages",
                            "Unmarshalled ContainerMetric Messages"
                    )
                            .withDescription("Number of ContainerMetric messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.containerMetricReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_counterevent_messages",
                            "Unmarshalled CounterEvent Messages"
                    )
                            .withDescription("Number of CounterEvent messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.counterEventReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_error_messages",
                            "Unmarshalled Error Messages"
                    )
                            .withDescription("Number of Error messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.errorReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_logmessage_messages",
                            "Unmarshalled LogMessage Messages"
                    )
                            .withDescription("Number of LogMessage messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.logMessageTotal",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalled_valuemetric_messages",
                            "Unmarshalled ValueMetric Messages"
                    )
                            .withDescription("Number of ValueMetric messages unmarshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.valueMetricReceived",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalled_valuemetric_messages",
                            "Marshalled ValueMetric Messages"
                    )
                            .withDescription("Number of ValueMetric messages marshalled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.valueMetricMarshalled",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "unmarshalling_errors",
                            "Unmarshalling Errors"
                    )
                            .withDescription("Number of errors when unmarshalling messages")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.unmarshalErrors",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "marshalling_errors",
                            "Marshalling Errors"
                    )
                            .withDescription("Number of errors when marshalling messages")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "dropsondeMarshaller.marshalErrors",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "last_garbage_collector_pause",
                            "Last Garbage Collector Pause"
                    )
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "used_memory",
                            "Used Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "used_heap_memory",
                            "Used Heap Memory"
                    )
                            .withDescription("Instantaneous count memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "used_stack_memory",
                            "Used Stack Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "memory_deallocations",
                            "Memory Deallocations"
                    )
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "memory_allocations",
                            "Memory Allocations"
                    )
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "cpus",
                            "CPUs"
                    )
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition(
                            "active_goroutines",
                            "Active GoRoutines"
                    )
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "tcp_send_errors",
                            "TCP Send Errors"
                    )
                            .withDescription("Number of errors if writing to Doppler over TCP fails")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "tcp.sendErrorCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "tcp_sent_data",
                            "TCP Sent Data"
                    )
                            .withDescription("Lifetime data sent to Doppler over TCP")
                            .withUnits(ExUnoUnit.BYTES)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "tcp.sentByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "tcp_sent_messages",
                            "TCP Sent Messages"
                    )
                            .withDescription("Number of sent messages to Doppler over TCP")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "tcp.sentMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "tls_send_errors",
                            "TLS Send Errors"
                    )
                            .withDescription("Number of errors if writing to Doppler over TLS fails")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "tls.sendErrorCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "tls_sent_data",
                            "TLS Sent Data"
                    )
                            .withDescription("Lifetime data sent to Doppler over TLS")
                            .withUnits(ExUnoUnit.BYTES)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "tls.sentByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "tls_sent_messages",
                            "TLS Sent Messages"
                    )
                            .withDescription("Number of sent messages to Doppler over TLS")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "tls.sentMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "udp_send_errors",
                            "UDP Send Errors"
                    )
                            .withDescription("Number of errors if writing to Doppler over UDP fails")
                            .withUnits(ExUnoUnit.ERRORS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "udp.sendErrorCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "udp_sent_data",
                            "UDP Sent Data"
                    )
                            .withDescription("Lifetime data sent to Doppler over UDP")
                            .withUnits(ExUnoUnit.BYTES)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "udp.sentByteCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),
                    MetricDefinition(
                            "udp_sent_messages",
                            "UDP Sent Messages"
                    )
                            .withDescription("Number of sent messages to Doppler over UDP")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.METRON_AGENT.name,
                                    METADATA_KEYS.JSON.name to "udp.sentMessageCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.METRON_AGENTS.name
                            ))
                            .withCategory(ExUnoCategory.NETWORK),

                    MetricDefinition(
                            "garden_last_garbage_collector_pause",
                            "Garden Last Garbage Collector Pause"
                    )
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "garden_used_memory",
                            "Garden Used Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "garden_used_heap_memory",
                            "Garden Used Heap Memory"
                    )
                            .withDescription("Instantaneous count memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "garden_used_stack_memory",
                            "Garden Used Stack Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "garden_memory_deallocations",
                            "Garden Memory Deallocations"
                    )
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "garden_memory_allocations",
                            "Garden Memory Allocations"
                    )
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "garden_cpus",
                            "Garden CPUs"
                    )
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition(
                            "garden_active_goroutines",
                            "Garden Active GoRoutines"
                    )
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "garden_backing_stores",
                            "Garden Backing Stores"
                    )
                            .withDescription("Number of container backing store files")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "BackingStores",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "garden_depot_directories",
                            "Garden Depot Directories"
                    )
                            .withDescription("Number of directories in the Garden depot")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "DepotDirs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "garden_loop_devices",
                            "Garden Loop Devices"
                    )
                            .withDescription("Number of attached loop devices")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "LoopDevices",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "garden_metrics_reporting",
                            "Garden Metrics Reporting"
                    )
                            .withDescription("How long it took to emit the BackingStores, DepotDirs, and LoopDevices metrics")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.GARDEN.name,
                                    METADATA_KEYS.JSON.name to "MetricsReporting",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.GARDEN_LINUXS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition(
                            "rep_last_garbage_collector_pause",
                            "REP Last Garbage Collector Pause"
                    )
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "rep_used_memory",
                            "REP Used Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "rep_used_heap_memory",
                            "REP Used Heap Memory"
                    )
                            .withDescription("Instantaneous count memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "rep_used_stack_memory",
                            "REP Used Stack Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated on the main stack and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "rep_memory_deallocations",
                            "REP Memory Deallocations"
                    )
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "rep_memory_allocations",
                            "REP Memory Allocations"
                    )
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "rep_cpus",
                            "REP CPUs"
                    )
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition(
                            "rep_active_goroutines",
                            "REP Active GoRoutines"
                    )
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "rep_containers_remaining_space",
                            "REP Remaining Space for Containers"
                    )
                            .withDescription("Remaining number of containers this cell can host.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "CapacityRemainingContainers",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "rep_disk_remaining_space",
                            "Remaining Disk Available"
                    )
                            .withDescription("Remaining amount of disk available for this cell to allocate to containers.")
                            .withUnits(ExUnoUnit.MEBIBYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "CapacityRemainingDisk",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DISK)
                            .withTag("KPI"),
                    MetricDefinition(
                            "rep_memory_remaining",
                            "Remaining Memory Available \u2014 Cell Memory Chunks Available"
                    )
                            .withDescription("Remaining amount of memory available for this cell to allocate to containers.")
                            .withUnits(ExUnoUnit.MEBIBYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "CapacityRemainingMemory",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition(
                            "rep_total_available_containers",
                            "REP Total Available Containers"
                    )
                            .withDescription("Total number of containers this cell can host.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "CapacityTotalContainers",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "rep_total_available_disk",
                            "REP Total Available Disk"
                    )
                            .withDescription("Total amount of disk available for this cell to allocate to containers.")
                            .withUnits(ExUnoUnit.MEBIBYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "CapacityTotalDisk",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DISK),
                    MetricDefinition(
                            "rep_total_available_memory",
                            "REP Total Available Memory"
                    )
                            .withDescription("Total amount of memory available for this cell to allocate to containers.")
                            .withUnits(ExUnoUnit.MEBIBYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "CapacityTotalMemory",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY)
                            .withTag("KPI"),
                    MetricDefinition(
                            "rep_containers",
                            "REP Containers"
                    )
                            .withDescription("Number of containers hosted on the cell.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "ContainerCount",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition(
                            "rep_garden_creation_time",
                            "REP Garden Creation Time"
                    )
                            .withDescription("Time the rep Garden backend took to create a container.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "GardenContainerCreationDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition(
                            "rep_synchronized_actual_lrp",
                            "Cell Rep Time to Sync"
                    )
                            .withDescription("Time the cell rep took to synchronize the ActualLRPs it has claimed with its actual garden containers. ")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "RepBulkSyncDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(
                            "rep_synchronized_actual_lrp_max",
                            "Cell Rep Time to Sync Max"
                    )
                            .withDescription("The maximum time for the last 15 minutes the cell rep took to synchronize the ActualLRPs it has claimed with its actual garden containers.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "RepBulkSyncDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name,
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "15"
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(
                            "rep_is_not_healthy",
                            "Unhealthy"
                    )
                            .withDescription("Whether the cell has failed to pass its health check against the garden backend.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "UnhealthyCell",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.STATUS)
                            .withTag("KPI"),

                    MetricDefinition(
                            "consul_down_mode",
                            "Consul Down"
                    )
                            .withDescription("Health status of the consul associated with this route-rmitter.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "ConsulDownMode",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(
                            "route_emitter_registered_routes",
                            "Route Emitter Registered Routes"
                    )
                            .withDescription("Cumulative number of route registrations emitted from the route-emitter as it reacts to changes to LRPs")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "RoutesRegistered",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "route_emitter_synced_routes",
                            "Route Emitter Synced Routes"
                    )
                            .withDescription("Cumulative number of route registrations emitted from the route-emitter during its periodic route-table synchronization")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "RoutesSynced",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "route_emitter_total_routes",
                            "Route Emitter Routes"
                    )
                            .withDescription("Number of routes in the route-emitter\u2019s routing table.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "RoutesTotal",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "route_emitter_unregistered_routes",
                            "Route Emitter Unregistered Routes"
                    )
                            .withDescription("Cumulative number of route unregistrations emitted from the route-emitter as it reacts to changes to LRPs")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "RoutesUnregistered",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),

                    MetricDefinition(
                            "route_emitter_lock_held",
                            "Route Emitter Lock Held"
                    )
                            .withDescription("Whether a Route Emitter holds the Route Emitter lock.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asBoolean()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "LockHeld.v1-locks-route_emitter_lock",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.STATUS),
                    MetricDefinition(
                            "route_emitter_active_duration_lock_held",
                            "Router Emitter Lock Held Duration"
                    )
                            .withDescription("Time the active Route Emitter has held the convergence lock.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "LockHeldDuration.v1-locks-route_emitter_lock",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "route_emitter_last_garbage_collector_pause",
                            "Route Emitter Last Garbage Collector Pause"
                    )
                            .withDescription("Duration of the last Garbage Collector pause")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "route_emitter_used_memory",
                            "Route Emitter Used Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "route_emitter_used_heap_memory",
                            "Route Emitter Used Heap Memory"
                    )
                            .withDescription("Instantaneous count of memory allocated on the main heap and still in use")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "route_emitter_used_stack_memory",
                            "Route Emitter Used Stack Memory"
                    )
                            .withDescription("Instantaneous count of memory used by the stack allocator")
                            .withUnits(ExUnoUnit.BYTES)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "route_emitter_memory_deallocations",
                            "Route Emitter Memory Deallocations"
                    )
                            .withDescription("Lifetime number of memory deallocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "route_emitter_memory_allocations",
                            "Route Emitter Memory Allocations"
                    )
                            .withDescription("Lifetime number of memory allocations")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.MEMORY),
                    MetricDefinition(
                            "route_emitter_cpus",
                            "Route Emitter CPUs"
                    )
                            .withDescription("Number of CPUs on the machine")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "numCPUS",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.USER_CONFIGURATION),
                    MetricDefinition(
                            "route_emitter_active_goroutines",
                            "Route Emitter Active Goroutines"
                    )
                            .withDescription("Instantaneous number of active GoRoutines in the process")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "numGoRoutines",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "route_emitter_messages_emitted",
                            "Route Emitter Messages Emitted"
                    )
                            .withDescription("The cumulative number of registration messages that this process has sent")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "MessagesEmitted",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS),
                    MetricDefinition(
                            "route_emitter_sync_pass_duration",
                            "Route Emitter Time to Sync"
                    )
                            .withDescription("Time the active route-emitter took to perform its synchronization pass.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "RouteEmitterSyncDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),
                    MetricDefinition(
                            "route_emitter_sync_pass_duration_max",
                            "Route Emitter Time to Sync Max"
                    )
                            .withDescription("The max time for the last 15 minutes the active route-emitter took to perform its synchronization pass.")
                            .withUnits(ExUnoUnit.NANOSECONDS)
                            .asFloat()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.ROUTE_EMITTER.name,
                                    METADATA_KEYS.JSON.name to "RouteEmitterSyncDuration",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ROUTE_EMITTERS.name,
                                    METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                    METADATA_KEYS.AGG_TIME_MIN.name to "15"
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
                            .withTag("KPI"),

                    MetricDefinition(
                            "log_messages",
                            "Log Messages"
                    )
                            .withDescription("Count of application log messages.")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asCounter()
                            .withMetadata(mapOf(
                                    METADATA_KEYS.SUBTYPE.name to SUBTYPES.REP.name,
                                    METADATA_KEYS.JSON.name to "logSenderTotalMessagesRead",
                                    METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.REPS.name
                            ))
                            .withCategory(ExUnoCategory.DETAILS)
            )
            .withEventDefinitions(
                    EventDefinition(
                            "rep_memory_remaining_warning_event",
                            "Overall Remaining Memory Available Warning"
                    )
                            .asWarning()
                            .withRecommendation("1.    Assign more resources to the cells or assign more cells.\n2.    Scale additional Diego cells via Ops Manager.\n")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "rep_memory_remaining",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "32768",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "65536",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.LESS_THAN_OR_EQUAL.name
                            )),
                    EventDefinition(
                            "rep_memory_remaining_critical_event",
                            "Overall Remaining Memory Available Critical"
                    )
                            .asCritical()
                            .withRecommendation("1.    Assign more resources to the cells or assign more cells.\n2.    Scale additional Diego cells via Ops Manager.\n")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "rep_memory_remaining",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "32768",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.LESS_THAN_OR_EQUAL.name
                            )),
                    EventDefinition(
                            "rep_disk_remaining_space_warning_event",
                            "Remaining Disk Available Warning"
                    )
                            .asWarning()
                            .withRecommendation("1.    Assign more resources to the cells or assign more cells.\n2.    Scale additional Diego cells via Ops Manager.\n")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "rep_disk_remaining_space",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "8192",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "16384",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.LESS_THAN_OR_EQUAL.name
                            )),
                    EventDefinition(
                            "rep_disk_remaining_space_critical_event",
                            "Remaining Disk Available Critical"
                    )
                            .asCritical()
                            .withRecommendation("1.    Assign more resources to the cells or assign more cells.\n2.    Scale additional Diego cells via Ops Manager.\n")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "rep_disk_remaining_space",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "8192",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.LESS_THAN_OR_EQUAL.name
                            )),
                    EventDefinition(
                            "rep_synchronized_actual_lrp_max_warning_event",
                            "Cell Rep Time to Sync Warning"
                    )
                            .asWarning()
                            .withRecommendation("1.    Investigate BBS logs for faults and errors.\n2.    If a particular cell or cells appear problematic, pull logs for the cells and the BBS logs before contacting Pivotal Support.\n")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "rep_synchronized_actual_lrp_max",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "5000000000",
                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "10000000000",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),
                    EventDefinition(
                            "rep_synchronized_actual_lrp_max_critical_event",
                            "Cell Rep Time to Sync Critical"
                    )
                            .asCritical()
                            .withRecommendation("1.    Investigate BBS logs for faults and errors.\n2.    If a particular cell or cells appear problematic, pull logs for the cells and the BBS logs before contacting Pivotal Support.\n")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "rep_synchronized_actual_lrp_max",
                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "10000000000",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name
                            )),
                    EventDefinition(
                            "rep_is_not_healthy_critical_event",
                            "Unhealthy Cells Critical"
                    )
                            .asCritical()
                            .withRecommendation("1.    Investigate BBS logs for faults and errors.\n2.    If a particular cell or cells appear problematic, pull logs for that cell, as well as the BBS logs before contacting Pivotal Support.\n")
                            .withMetadata(mapOf(
                                    METADATA_KEYS.EVENT_METRIC.name to "rep_is_not_healthy",
                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.BOOLEAN_TRUE.name
                            ))
            )

}
