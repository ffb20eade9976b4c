/*
 * Holds shared MetricDefinition values for Cloud Foundry resources and BOSH VMs, so several
 * resource definitions can reuse the same key and property metrics. Each value is built by
 * chaining MetricDefinition builder calls, then attaching a metadata map. That map either names a
 * JSON field in the METADATA_KEYS.JSON entry, or tags the metric with an API type or endpoint. The
 * object's vals are created once and shared by every caller. getCreationDateDefinition instead
 * builds a fresh definition on each call. The four NOZZLE_RESOURCE_KEYS keys read the Job,
 * Deployment, Index and IP fields, and only Index is also marked as an external identifier.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.API_TYPES
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.definition.MetricDefinition

/**
 * Definitions that show up in multiple places
 */
object CommonDefinitions {

    /**
     * The definition for representing the Resource GUID
     */
    val CLOUD_CONTROLLER_RESOURCE_GUID: MetricDefinition = MetricDefinition(COMMON_METRIC_KEYS.guid.name,
            "GUID")
            .asKey()
            .withUnits(ExUnoUnit.UNITLESS)
            .asString()
            .withMetadata(mapOf(METADATA_KEYS.JSON.name to "metadata|guid"))

    /**
     * Returns the Creation Date definition for the given endpoint
     */
    fun getCreationDateDefinition(endpoint: CLOUD_CONTROLLER_ENDPOINTS): MetricDefinition {
        // A new instance is built on each call, because the ENDPOINT metadata entry depends on the
        // argument. Two calls with different endpoints give definitions that share the literal key
        // "creation_date" and the JSON value "metadata|created_at", and differ only in the
        // endpoint's enum name. Unlike the other keys in this object, this key is a string literal
        // and not a COMMON_METRIC_KEYS name.
        return MetricDefinition("creation_date",
                "Creation Date")
                .withUnits(ExUnoUnit.UNITLESS)
                .asString()
                .asProperty()
                .withCategory(ExUnoCategory.DETAILS)
                .withMetadata(mapOf(METADATA_KEYS.JSON.name to "metadata|created_at",
                                    METADATA_KEYS.ENDPOINT.name to endpoint.name))
    }

    // CF/BOSH Metric Envelope
    /**
     * The definitions related to a Bosh VM's IP address, index, job, and Deployment
     */
    val NOZZLE_RESOURCE_KEYS = listOf(
            MetricDefinition("job", "Job")
                    .asKey()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asString()
                    .withMetadata(mapOf(METADATA_KEYS.JSON.name to "Job")),
            MetricDefinition("deployment", "Deployment")
                    .asKey()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asString()
                    .withMetadata(mapOf(METADATA_KEYS.JSON.name to "Deployment")),
            MetricDefinition("index", "Index")
                    .asKey()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asString()
                    .withMetadata(mapOf(METADATA_KEYS.JSON.name to "Index"))
                    .asExternalIdentifier(),
            MetricDefinition("ip", "IP")
                    .asKey()
                    .withUnits(ExUnoUnit.UNITLESS)
                    .asString()
                    .withMetadata(mapOf(METADATA_KEYS.JSON.name to "IP"))
    )

    /**
     * A definition for the state of a given job
     */
    val JOB_STATE_DEFINITION: MetricDefinition = MetricDefinition(COMMON_METRIC_KEYS.job_state.name,
            "Job State")
            .withUnits(ExUnoUnit.UNITLESS)
            .asString()
            .withDescription("Job State")
            .withCategory(ExUnoCategory.STATUS)
            .withMetadata(mapOf(METADATA_KEYS.API_TYPE.name to API_TYPES.BOSH.name))

    /**
     * The definition for a virtual machine's cloud ID, used as an external reference to its parent
     */
    val CID_DEFINITION: MetricDefinition = MetricDefinition(COMMON_METRIC_KEYS.cid.name,
            "CID")
            .asProperty()
            .withUnits(ExUnoUnit.UNITLESS)
            .asString()
            .withDescription("Virtual Machine Cloud ID")
            .withCategory(ExUnoCategory.DETAILS)
            .withMetadata(mapOf(METADATA_KEYS.API_TYPE.name to API_TYPES.BOSH.name))
            .asExternalReferenceToParent()

}
