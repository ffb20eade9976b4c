package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGG_RULE_VALUES
import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.EVENT_OPERATORS
import com.garterel.cloudfoundryfoundation.cloudfoundry.JOBS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.EventDefinition
import com.garterel.exuno.definition.IEventDefinition
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * A Kotlin object is a singleton. The definition below is built once, when the object is first
 * accessed, and every caller sees that one instance.
 */
object DopplerDefinition: IResourceDefinitionHolder {
    /**
     * The key "firehose_dropped_messages_delta_max" is named by string in both event definitions
     * at the end of this chain. Renaming that metric without changing those EVENT_METRIC values
     * leaves both events pointing at a key this resource does not define.
     */
    private val definition : ResourceDefinition =
            ResourceDefinition(
                    key = "doppler_server",
                    labelName = "Doppler Server")
                    .withMetadata(mapOf(
                            METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                            METADATA_KEYS.JOB.name to JOBS.doppler.name))
                    .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
                    .withMetricDefinitions(BoshPerformance.METRICS)
                    .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
                    .withMetricDefinitions(CommonDefinitions.CID_DEFINITION,
                            MetricDefinition(
                                key = "unmarshalled_containermetric_messages",
                                labelName = "Unmarshalled ContainerMetric Messages")
                                    .withDescription("Number of ContainerMetric messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.containerMetricReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "unmarshalled_counterevent_messages",
                                    labelName = "Unmarshalled CounterEvent Messages")
                                    .withDescription("Number of CounterEvent messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.counterEventReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "unmarshalled_error_messages",
                                    labelName = "Unmarshalled Error Messages")
                                    .withDescription("Number of Error messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.errorReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "unmarshalled_httpstart_messages",
                                    labelName = "Unmarshalled HttpStart Messages")
                                    .withDescription("Lifetime number of HttpStart messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStartReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "unmarshalled_httpstartstop_messages",
                                    labelName = "Unmarshalled HttpStartStop Messages")
                                    .withDescription("Number of HttpStartStop messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStartStopReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "unmarshalled_httpstop_messages",
                                    labelName = "Unmarshalled HttpStop Messages")
                                    .withDescription("Number of HttpStop messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStopReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "unmarshalled_logmessage_messages",
                                    labelName = "Unmarshalled LogMessage Messages")
                                    .withDescription("Number of LogMessage messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.logMessageTotal",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "errors_when_unmarshalling",
                                    labelName = "Errors When Unmarshalling")
                                    .withDescription("Number of errors when unmarshalling messages")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.unmarshalErrors",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "unmarshalled_valuemetric_messages",
                                    labelName = "Unmarshalled ValueMetric Messages")
                                    .withDescription("Number of ValueMetric messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.valueMetricReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "messages_received",
                                    labelName = "Messages Received")
                                    .withDescription("Number of messages received by Doppler’s internal MessageRouter")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "httpServer.receivedMessages",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "file_handles",
                                    labelName = "File Handles")
                                    .withDescription("Number of file handles for the Doppler’s process")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "LinuxFileDescriptor",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.CPU),
                            MetricDefinition(
                                    key = "last_garbage_collector_pause",
                                    labelName = "Last Garbage Collector Pause")
                                    .withDescription("Duration of the last Garbage Collector pause in nanoseconds")
                                    .withUnits(ExUnoUnit.NANOSECONDS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    key = "used_memory",
                                    labelName = "Used Memory")
                                    .withDescription("Instantaneous count of memory allocated and still in use")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    key = "used_heap_memory",
                                    labelName = "Used Heap Memory")
                                    .withDescription("Instantaneous count of memory allocated on the main heap and still in use")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    key = "used_stack_memory",
                                    labelName = "Used Stack Memory")
                                    .withDescription("Instantaneous count of memory used by the stack allocator")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    key = "memory_deallocations",
                                    labelName = "Memory Deallocations")
                                    .withDescription("Lifetime number of memory deallocations")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    key = "memory_allocations",
                                    labelName = "Memory Allocations")
                                    .withDescription("Lifetime number of memory allocations")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    key = "container_metric_sinks",
                                    labelName = "Container Metric Sinks")
                                    .withDescription("Instantaneous number of container metric sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfContainerMetricSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "dump_sinks",
                                    labelName = "Dump Sinks")
                                    .withDescription("Instantaneous number of dump sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfDumpSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "firehose_sinks",
                                    labelName = "Firehose Sinks")
                                    .withDescription("Instantaneous number of firehose sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfFirehoseSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "syslog_sinks",
                                    labelName = "Syslog Sinks")
                                    .withDescription("Instantaneous number of syslog sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfSyslogSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "websocket_sinks",
                                    labelName = "Websocket Sinks")
                                    .withDescription("Instantaneous number of websocket sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfWebsocketSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "dropped_messages",
                                    labelName = "Dropped Messages")
                                    .withDescription("Number of messages dropped inside Doppler for various reasons (downstream consumer can’t keep up internal object wasn’t ready for message, etc.)")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.totalDroppedMessages",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "firehose_sent_messages",
                                    labelName = "Firehose Sent Messages")
                                    .withDescription("Number of sent messages through the firehose per subscription id")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "sentMessagesFirehose.garterel-nozzle",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "truncating_buffer_dropped_messages",
                                    labelName = "Truncating Buffer Dropped Messages")
                                    .withDescription("Number of messages intentionally dropped by Doppler from the sink for the specific sink. This counter event will correspond with log messages “Log message output is too high.”")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "TruncatingBuffer.DroppedMessages",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "udp_received",
                                    labelName = "UDP Received")
                                    .withDescription("Lifetime data received by Doppler’s UDP Listener")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "udpListener.receivedByteCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "udp_messages_received",
                                    labelName = "UDP Messages Received")
                                    .withDescription("Number of messages received by Doppler’s UDP Listener")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "udpListener.receivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "udp_errors",
                                    labelName = "UDP Errors")
                                    .withDescription("Number of errors encountered by Doppler’s UDP Listener while reading from the connection")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "udpListener.receivedErrorCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "tcp_received",
                                    labelName = "TCP Received")
                                    .withDescription("Lifetime data received by Doppler’s TCP Listener")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tcpListener.receivedByteCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "tcp_messages_received",
                                    labelName = "TCP Messages Received")
                                    .withDescription("Number of messages received by Doppler’s TCP Listener")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tcpListener.receivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "tcp_errors",
                                    labelName = "TCP Errors")
                                    .withDescription("Number of errors encountered by Doppler’s TCP Listener while handshaking, decoding or reading from the connection")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tcpListener.receivedErrorCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "tls_received",
                                    labelName = "TLS Received")
                                    .withDescription("Lifetime data received by Doppler’s TLS Listener")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tlsListener.receivedByteCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "tls_messages_received",
                                    labelName = "TLS Messages Received")
                                    .withDescription("Number of messages received by Doppler’s TLS Listener")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tlsListener.receivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "tls_errors",
                                    labelName = "TLS Errors")
                                    .withDescription("Number of errors encountered by Doppler’s TLS Listener while handshaking, decoding or reading from the connection")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tlsListener.receivedErrorCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    key = "total_received_messages",
                                    labelName = "Firehose Throughput: DopplerServer")
                                    .withDescription("Total number of messages received across all of Doppler’s listeners (UDP, TCP, TLS)")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "listeners.totalReceivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK)
                                    .withTag("KPI"),
                            MetricDefinition(
                                    key = "cpus",
                                    labelName = "CPUs")
                                    .withDescription("Number of CPUs on the machine")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "numCPUS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
                            MetricDefinition(
                                    key = "active_goroutines",
                                    labelName = "Active GoRoutines")
                                    .withDescription("Instantaneous number of active Goroutines in the Doppler process")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "numGoRoutines",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "invalid_signature_errors",
                                    labelName = "Invalid Signature Errors")
                                    .withDescription("Number of messages received with an invalid signature")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "signatureVerifier.invalidSignatureErrors",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "missing_signature_errors",
                                    labelName = "Missing Signature Errors")
                                    .withDescription("Number of messages received that are too small to contain a signature")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "signatureVerifier.missingSignatureErrors",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "valid_signatures",
                                    labelName = "Valid Signatures")
                                    .withDescription("Number of messages received with valid signatures")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "signatureVerifier.validSignatures",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "uptime",
                                    labelName = "Uptime")
                                    .withDescription("Uptime for the Doppler’s process")
                                    .withUnits(ExUnoUnit.SECONDS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "Uptime",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.STATUS),
                            MetricDefinition(
                                    key = "firehose_dropped_messages",
                                    labelName = "Firehose Dropped Messages: DopplerServer")
                                    .withDescription("Number of messages dropped by the firehose")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "doppler.shedEnvelopes",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS)
                                    .withTag("KPI"),
                            MetricDefinition(
                                    key = "firehose_dropped_messages_delta_max",
                                    labelName = "Firehose Dropped Messages Delta Max: DopplerServer")
                                    .withDescription("The maximum delta between each minute over the past 5 minutes of the cumulative number of messages dropped by the firehose")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asInteger()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "doppler.shedEnvelopes",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                            METADATA_KEYS.AGG_DELTA_MIN.name to "1",
                                            METADATA_KEYS.AGG_TIME_MIN.name to "5"))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    key = "received_messages_delta_max",
                                    labelName = "Firehose Throughput Delta Max: Doppler Server")
                                    .withDescription("The maximum delta between each minute over the past 5 minutes of the cumulative number of messages received across all Doppler listeners (UDP, TCP, TLS)")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asInteger()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "listeners.totalReceivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name,
                                            METADATA_KEYS.AGG_RULE.name to AGG_RULE_VALUES.MAX.name,
                                            METADATA_KEYS.AGG_DELTA_MIN.name to "1",
                                            METADATA_KEYS.AGG_TIME_MIN.name to "5"))
                                    .withCategory(ExUnoCategory.DETAILS))
                    .withEventDefinitions(
                            EventDefinition(
                                    key = "firehose_dropped_messages_warning_event",
                                    labelName = "Firehose Dropped Messages Warning")
                                    .asWarning()
                                    .withRecommendation("Scale up the Firehose log receiver and Dopplers.")
                                    .withMetadata(
                                            mapOf(
                                                    METADATA_KEYS.EVENT_METRIC.name to "firehose_dropped_messages_delta_max",
                                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "5",
                                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "10",
                                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name)),
                            EventDefinition(
                                    key = "firehose_dropped_messages_critical_event",
                                    labelName = "Firehose Dropped Messages Critical")
                                    .asCritical()
                                    .withRecommendation("Scale up the Firehose log receiver and Dopplers.")
                                    .withMetadata(
                                            mapOf(
                                                    METADATA_KEYS.EVENT_METRIC.name to "firehose_dropped_messages_delta_max",
                                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "10",
                                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name)))

    /**
     * The getter returns the stored definition, so repeated reads of DEFINITION never rebuild the
     * builder chain above.
     */
    override val DEFINITION: ResourceDefinition
        get() = definition
}
