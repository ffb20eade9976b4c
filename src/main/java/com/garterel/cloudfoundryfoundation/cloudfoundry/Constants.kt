/*
 * Holds the connection-info key names for the Cloud Controller and BOSH director APIs, plus shared
 * string constants for endpoint placeholders, response keys and a metric type.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * Each entry is the enum constant's name, so these strings match the parameter names exactly.
 */
val CLOUD_FOUNDRY_REST_API_CONNECTION_INFO_KEYS = listOf(
    CONNECTION_INFO_PARAMETERS.cloud_controller_api_host.name,
    CONNECTION_INFO_PARAMETERS.cloud_controller_api_port.name,
    CONNECTION_INFO_PARAMETERS.cloud_controller_api_password.name,
    CONNECTION_INFO_PARAMETERS.cloud_controller_api_username.name
)

val CLOUD_FOUNDRY_BOSH_API_CONNECTION_INFO_REQUIRED_KEYS = listOf(
    CONNECTION_INFO_PARAMETERS.bosh_director_api_host.name,
    CONNECTION_INFO_PARAMETERS.bosh_director_api_port.name,
    CONNECTION_INFO_PARAMETERS.bosh_director_api_password.name,
    CONNECTION_INFO_PARAMETERS.bosh_director_api_username.name
)

/**
 * The escaped dollar makes this the literal text $guid rather than a string template.
 */
val GUID_IN_ENDPOINT = "\$guid"
val RESOURCES_RESPONSE_KEY = "resources"
const val BBS_IS_MASTER_METRIC_TYPE = "bbs_is_master"
