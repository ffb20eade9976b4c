/*
 * Declares the contract for singletons that expose a ResourceDefinition, and derives their set of
 * endpoints from it.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.exuno.definition.ResourceDefinition

interface IResourceDefinitionHolder {
    val DEFINITION: ResourceDefinition

    /**
     * Recomputed on every read. It takes each metric's ENDPOINT metadata, drops metrics without
     * one, and removes duplicates; for Consul, twenty METRON_AGENTS entries collapse into one.
     */
    val ENDPOINT_STRING_SET get() = DEFINITION.metricDefinitions.map { it.getMetadata(METADATA_KEYS.ENDPOINT.name) }.filterNotNull().toSet()
}
