package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS

/**
 * Links each parent to the children whose guids the endpoint lists for the parent's guid: the
 * array at arrayPath, each element's guid at guidPath.
 */
data class RelationshipData(
    val parentType: String,
    val childType: String,
    val endpoint: CLOUD_CONTROLLER_ENDPOINTS,
    val arrayPath: String,
    val guidPath: String
)
