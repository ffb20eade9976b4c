package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * The API a resource definition is collected from, stored by name under METADATA_KEYS.API_TYPE.
 */
enum class API_TYPES {
    BOSH,
    CLOUD_CONTROLLER,
    CLOUD_CONTROLLER_INSTANCED,
    NOZZLE
}
