/*
 * Builds one fixed resource description for the Doppler server: a ResourceDefinition with the
 * identifiers, metadata, metric definitions and threshold events that the rest of the program
 * reads through the IResourceDefinitionHolder interface. Everything is assembled by a single chain
 * of builder calls when the object is first used, and nothing changes afterwards. Shared pieces
 * come first (nozzle resource keys, BOSH performance metrics and events, the CID definition), then
 * the Doppler-specific metrics. Last come two events that watch one of those metrics. Each Doppler
 * metric names its source field through the JSON metadata key and always uses the DOPPLERS nozzle
 * endpoint.
 */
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
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ResourceDefinition

/**
 * A Kotlin object, so there is exactly one instance, created lazily by the JVM on first access to
 * DopplerDefinition. Other code reaches the definition only through DEFINITION, so adding a metric
 * here means adding one more MetricDefinition to the chain. No registration step is needed
 * elsewhere in this object.
 */
object DopplerDefinition: IResourceDefinitionHolder {
    /**
     * The resource id "doppler_server" and the JOB metadata value doppler are what tie this
     * definition to Doppler instances. Counters (asCounter) are used for lifetime totals such as
     * byte counts and error counts. Instantaneous readings like sink counts, memory and uptime use
     * asFloat. The two delta_max metrics read the same JSON fields as firehose_dropped_messages
     * and total_received_messages, but add AGG_RULE MAX with AGG_DELTA_MIN "1" and AGG_TIME_MIN
     * "5". Their descriptions describe the largest one-minute increase over five minutes, kept as
     * an integer. Both events point at firehose_dropped_messages_delta_max by its plain string id,
     * so that string must stay equal to the metric id. The warning uses floor 5 and ceiling 10,
     * and the critical uses floor 10, both with GREATER_THAN_OR_EQUAL.
     */
    override val DEFINITION: ResourceDefinition =
            ResourceDefinition(
                    "doppler_server",
                    "Doppler Server")
                    .withMetadata(mapOf(
                            METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name,
                            METADATA_KEYS.JOB.name to JOBS.doppler.name))
                    .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
                    .withMetricDefinitions(BoshPerformance.METRICS)
                    .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())
                    .withMetricDefinitions(CommonDefinitions.CID_DEFINITION,
                            MetricDefinition(
                                "unmarshalled_containermetric_messages",
                                "Unmarshalled ContainerMetric Messages")
                                    .withDescription("Number of ContainerMetric messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.containerMetricReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "unmarshalled_counterevent_messages",
                                    "Unmarshalled CounterEvent Messages")
                                    .withDescription("Number of CounterEvent messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.counterEventReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "unmarshalled_error_messages",
                                    "Unmarshalled Error Messages")
                                    .withDescription("Number of Error messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.errorReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "unmarshalled_httpstart_messages",
                                    "Unmarshalled HttpStart Messages")
                                    .withDescription("Lifetime number of HttpStart messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStartReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "unmarshalled_httpstartstop_messages",
                                    "Unmarshalled HttpStartStop Messages")
                                    .withDescription("Number of HttpStartStop messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStartStopReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "unmarshalled_httpstop_messages",
                                    "Unmarshalled HttpStop Messages")
                                    .withDescription("Number of HttpStop messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.httpStopReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "unmarshalled_logmessage_messages",
                                    "Unmarshalled LogMessage Messages")
                                    .withDescription("Number of LogMessage messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.logMessageTotal",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "errors_when_unmarshalling",
                                    "Errors When Unmarshalling")
                                    .withDescription("Number of errors when unmarshalling messages")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.unmarshalErrors",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "unmarshalled_valuemetric_messages",
                                    "Unmarshalled ValueMetric Messages")
                                    .withDescription("Number of ValueMetric messages unmarshalled")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "dropsondeUnmarshaller.valueMetricReceived",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "messages_received",
                                    "Messages Received")
                                    .withDescription("Number of messages received by Doppler’s internal MessageRouter")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "httpServer.receivedMessages",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "file_handles",
                                    "File Handles")
                                    .withDescription("Number of file handles for the Doppler’s process")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "LinuxFileDescriptor",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.CPU),
                            MetricDefinition(
                                    "last_garbage_collector_pause",
                                    "Last Garbage Collector Pause")
                                    .withDescription("Duration of the last Garbage Collector pause in nanoseconds")
                                    .withUnits(ExUnoUnit.NANOSECONDS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.lastGCPauseTimeNS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    "used_memory",
                                    "Used Memory")
                                    .withDescription("Instantaneous count of memory allocated and still in use")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocated",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    "used_heap_memory",
                                    "Used Heap Memory")
                                    .withDescription("Instantaneous count of memory allocated on the main heap and still in use")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedHeap",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    "used_stack_memory",
                                    "Used Stack Memory")
                                    .withDescription("Instantaneous count of memory used by the stack allocator")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numBytesAllocatedStack",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    "memory_deallocations",
                                    "Memory Deallocations")
                                    .withDescription("Lifetime number of memory deallocations")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numFrees",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    "memory_allocations",
                                    "Memory Allocations")
                                    .withDescription("Lifetime number of memory allocations")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "memoryStats.numMallocs",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.MEMORY),
                            MetricDefinition(
                                    "container_metric_sinks",
                                    "Container Metric Sinks")
                                    .withDescription("Instantaneous number of container metric sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfContainerMetricSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "dump_sinks",
                                    "Dump Sinks")
                                    .withDescription("Instantaneous number of dump sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfDumpSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "firehose_sinks",
                                    "Firehose Sinks")
                                    .withDescription("Instantaneous number of firehose sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfFirehoseSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "syslog_sinks",
                                    "Syslog Sinks")
                                    .withDescription("Instantaneous number of syslog sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfSyslogSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "websocket_sinks",
                                    "Websocket Sinks")
                                    .withDescription("Instantaneous number of websocket sinks known to the SinkManager")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.numberOfWebsocketSinks",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "dropped_messages",
                                    "Dropped Messages")
                                    .withDescription("Number of messages dropped inside Doppler for various reasons (downstream consumer can’t keep up internal object wasn’t ready for message, etc.)")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "messageRouter.totalDroppedMessages",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "firehose_sent_messages",
                                    "Firehose Sent Messages")
                                    .withDescription("Number of sent messages through the firehose per subscription id")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "sentMessagesFirehose.garterel-nozzle",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "truncating_buffer_dropped_messages",
                                    "Truncating Buffer Dropped Messages")
                                    .withDescription("Number of messages intentionally dropped by Doppler from the sink for the specific sink. This counter event will correspond with log messages “Log message output is too high.”")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "TruncatingBuffer.DroppedMessages",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "udp_received",
                                    "UDP Received")
                                    .withDescription("Lifetime data received by Doppler’s UDP Listener")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "udpListener.receivedByteCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "udp_messages_received",
                                    "UDP Messages Received")
                                    .withDescription("Number of messages received by Doppler’s UDP Listener")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "udpListener.receivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "udp_errors",
                                    "UDP Errors")
                                    .withDescription("Number of errors encountered by Doppler’s UDP Listener while reading from the connection")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "udpListener.receivedErrorCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "tcp_received",
                                    "TCP Received")
                                    .withDescription("Lifetime data received by Doppler’s TCP Listener")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tcpListener.receivedByteCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "tcp_messages_received",
                                    "TCP Messages Received")
                                    .withDescription("Number of messages received by Doppler’s TCP Listener")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tcpListener.receivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "tcp_errors",
                                    "TCP Errors")
                                    .withDescription("Number of errors encountered by Doppler’s TCP Listener while handshaking, decoding or reading from the connection")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tcpListener.receivedErrorCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "tls_received",
                                    "TLS Received")
                                    .withDescription("Lifetime data received by Doppler’s TLS Listener")
                                    .withUnits(ExUnoUnit.BYTES)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tlsListener.receivedByteCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "tls_messages_received",
                                    "TLS Messages Received")
                                    .withDescription("Number of messages received by Doppler’s TLS Listener")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tlsListener.receivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "tls_errors",
                                    "TLS Errors")
                                    .withDescription("Number of errors encountered by Doppler’s TLS Listener while handshaking, decoding or reading from the connection")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "tlsListener.receivedErrorCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition(
                                    "total_received_messages",
                                    "Firehose Throughput: DopplerServer")
                                    .withDescription("Total number of messages received across all of Doppler’s listeners (UDP, TCP, TLS)")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "listeners.totalReceivedMessageCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.NETWORK)
                                    .withTag("KPI"),
                            MetricDefinition(
                                    "cpus",
                                    "CPUs")
                                    .withDescription("Number of CPUs on the machine")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "numCPUS",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.USER_CONFIGURATION),
                            MetricDefinition(
                                    "active_goroutines",
                                    "Active GoRoutines")
                                    .withDescription("Instantaneous number of active Goroutines in the Doppler process")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "numGoRoutines",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "invalid_signature_errors",
                                    "Invalid Signature Errors")
                                    .withDescription("Number of messages received with an invalid signature")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "signatureVerifier.invalidSignatureErrors",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "missing_signature_errors",
                                    "Missing Signature Errors")
                                    .withDescription("Number of messages received that are too small to contain a signature")
                                    .withUnits(ExUnoUnit.ERRORS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "signatureVerifier.missingSignatureErrors",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "valid_signatures",
                                    "Valid Signatures")
                                    .withDescription("Number of messages received with valid signatures")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "signatureVerifier.validSignatures",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition(
                                    "uptime",
                                    "Uptime")
                                    .withDescription("Uptime for the Doppler’s process")
                                    .withUnits(ExUnoUnit.SECONDS)
                                    .asFloat()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "Uptime",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.STATUS),
                            MetricDefinition(
                                    "firehose_dropped_messages",
                                    "Firehose Dropped Messages: DopplerServer")
                                    .withDescription("Number of messages dropped by the firehose")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asCounter()
                                    .withMetadata(mapOf(
                                            METADATA_KEYS.JSON.name to "doppler.shedEnvelopes",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.DOPPLERS.name))
                                    .withCategory(ExUnoCategory.DETAILS)
                                    .withTag("KPI"),
                            MetricDefinition(
                                    "firehose_dropped_messages_delta_max",
                                    "Firehose Dropped Messages Delta Max: DopplerServer")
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
                                    "received_messages_delta_max",
                                    "Firehose Throughput Delta Max: Doppler Server")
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
                                    "firehose_dropped_messages_warning_event",
                                    "Firehose Dropped Messages Warning")
                                    .asWarning()
                                    .withRecommendation("Scale up the Firehose log receiver and Dopplers.")
                                    .withMetadata(
                                            mapOf(
                                                    METADATA_KEYS.EVENT_METRIC.name to "firehose_dropped_messages_delta_max",
                                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "5",
                                                    METADATA_KEYS.EVENT_CEILING_VALUE.name to "10",
                                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name)),
                            EventDefinition(
                                    "firehose_dropped_messages_critical_event",
                                    "Firehose Dropped Messages Critical")
                                    .asCritical()
                                    .withRecommendation("Scale up the Firehose log receiver and Dopplers.")
                                    .withMetadata(
                                            mapOf(
                                                    METADATA_KEYS.EVENT_METRIC.name to "firehose_dropped_messages_delta_max",
                                                    METADATA_KEYS.EVENT_FLOOR_VALUE.name to "10",
                                                    METADATA_KEYS.EVENT_OPERATOR.name to EVENT_OPERATORS.GREATER_THAN_OR_EQUAL.name)))
}
