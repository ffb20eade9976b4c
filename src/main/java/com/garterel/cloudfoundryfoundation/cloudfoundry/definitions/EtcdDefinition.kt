/*
 * Describes an etcd server as a monitored resource by building one ResourceDefinition through a
 * chain of builder calls. Metadata marks the resource as read through the nozzle API and bound to
 * the etcd_tls_server job. The definition takes shared nozzle resource keys and BOSH performance
 * metrics and events from CommonDefinitions and BoshPerformance, then adds etcd-specific metrics.
 * Each etcd metric names the JSON field it is read from on the ETCDS nozzle endpoint. The holder
 * keeps no state beyond this one value.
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
 * Kotlin object, so there is a single instance, and DEFINITION is built once when the object is
 * first initialized. It is then shared by every caller that reads it through
 * IResourceDefinitionHolder. Changing a metric here changes it for all users, and no per-call or
 * per-instance copy is made in this code.
 */
object EtcdDefinition : IResourceDefinitionHolder {

    /**
     * Every etcd metric below carries the same three metadata keys: SUBTYPE set to ETCD, ENDPOINT
     * set to ETCDS, and JSON holding the source field name. For example, is_leader reads
     * "IsLeader" and is typed with asBoolean. The success and fail operation counts use asCounter,
     * while watchers_ops uses asFloat even though its unit is OPS. The four request and data rates
     * are the only metrics placed in the NETWORK category; all the others are in DETAILS. Most
     * metrics are tagged KPI. The exceptions are etcd_followers, raft_term and the
     * compare-and-delete and compare-and-swap counts.
     */
    override val DEFINITION: ResourceDefinition =
            ResourceDefinition("etcd_server", "etcd Server")
                    .withMetadata(mapOf(METADATA_KEYS.API_TYPE.name to API_TYPES.NOZZLE.name, METADATA_KEYS.JOB.name to JOBS.etcd_tls_server.name))
                    .withMetricDefinitions(CommonDefinitions.NOZZLE_RESOURCE_KEYS)
                    .withMetricDefinitions(BoshPerformance.METRICS)
                    .withEventDefinitions(BoshPerformance.EVENT_DEFINITIONS())

                    .withMetricDefinitions(
                            CommonDefinitions.CID_DEFINITION,

                            MetricDefinition("etcd_followers", "etcd Followers")
                                    .withDescription("Number of etcd followers")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "Followers",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("leader_latency", "Leader Latency")
                                    .withDescription("Current latency to a specific follower")
                                    .withUnits(ExUnoUnit.SECONDS)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "Latency",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("is_leader", "Is Leader")
                                    .withDescription("Signals if etcd is leader")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asBoolean()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "IsLeader",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("appends_received", "Appends Received")
                                    .withDescription("Number of append requests this node has processed")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "ReceivedAppendRequests",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("appends_sent", "Appends Sent")
                                    .withDescription("Number of append requests this node has sent")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "SentAppendRequests",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("received_request_rate", "Received Request Rate")
                                    .withDescription("Number of requests received.")
                                    .withUnits(ExUnoUnit.PER_SECOND)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "ReceivingRequestRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.NETWORK),

                            MetricDefinition("received_data_rate", "Received Data Rate")
                                    .withDescription("Number of data received")
                                    .withUnits(ExUnoUnit.BYTES_PER_SECOND)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "ReceivingBandwidthRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition("send_request_rate", "Send Request Rate")
                                    .withDescription("Number of requests sent.")
                                    .withUnits(ExUnoUnit.PER_SECOND)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "SendingRequestRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.NETWORK),
                            MetricDefinition("send_data_rate", "Send Data Rate")
                                    .withDescription("Number of data sent.")
                                    .withUnits(ExUnoUnit.BYTES_PER_SECOND)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "SendingBandwidthRate",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.NETWORK),


                            MetricDefinition("raft_term", "Raft Term")
                                    .withDescription("X-Raft-Term value from the /stats/store endpoint")
                                    .withUnits(ExUnoUnit.UNITLESS)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "RaftTerm",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("compare_and_delete_fail_ops", "Compare and Delete Fail Operations")
                                    .withDescription("Compare And Delete Fail operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "CompareAndDeleteFail",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("compare_and_delete_success_ops", "Compare and Delete Success Operations")
                                    .withDescription("Compare And DeleteSuccess operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "CompareAndDeleteSuccess",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("compare_and_swap_fail_ops", "Compare and Swap Fail Operations")
                                    .withDescription("Compare And SwapFail operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "CompareAndSwapFail",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("compare_and_swap_success_ops", "Compare and Swap Success Operations")
                                    .withDescription("Compare And SwapSuccess operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "CompareAndSwapSuccess",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("create_fail_ops", "Create Fail Operations")
                                    .withDescription("Create Fail operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "CreateFail",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("create_success_ops", "Create Success Operations")
                                    .withDescription("Create Success operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "CreateSuccess",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("delete_fail_ops", "Delete Fail Operations")
                                    .withDescription("Delete Fail operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "DeleteFail",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("delete_success_ops", "Delete Success Operations")
                                    .withDescription("Delete Success operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "DeleteSuccess",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("expire_count_ops", "Expire Count Operations")
                                    .withDescription("Expire Count operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "ExpireCount",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("gets_fail_ops", "Gets Fail Operations")
                                    .withDescription("Gets Fail operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "GetsFail",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("gets_success_ops", "Gets Success Operations")
                                    .withDescription("Gets Success operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "GetsSuccess",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("sets_fail_ops", "Sets Fail Operations")
                                    .withDescription("Sets Fail operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "SetsFail",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("sets_success_ops", "Sets Success Operations")
                                    .withDescription("Sets Success operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "SetsSuccess",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("update_fail_ops", "Update Fail Operations")
                                    .withDescription("Update Fail operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "UpdateFail",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("update_success_ops", "Update Success Operations")
                                    .withDescription("Update Success operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asCounter()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "UpdateSuccess",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS),
                            MetricDefinition("watchers_ops", "Watchers Operations")
                                    .withDescription("Watchers operation count")
                                    .withUnits(ExUnoUnit.OPS)
                                    .asFloat()
                                    .withMetadata(mapOf(METADATA_KEYS.SUBTYPE.name to SUBTYPES.ETCD.name,
                                            METADATA_KEYS.JSON.name to "Watchers",
                                            METADATA_KEYS.ENDPOINT.name to NOZZLE_ENDPOINTS.ETCDS.name))
                                    .withTag("KPI")
                                    .withCategory(ExUnoCategory.DETAILS)
                    )

}
