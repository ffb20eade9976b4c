package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * The connection info parameters; each name is the key read from the connection info.
 */
enum class CONNECTION_INFO_PARAMETERS {
    nozzle_api_host,
    nozzle_api_port,
    nozzle_api_username,
    nozzle_api_password,
    cloud_controller_api_host,
    cloud_controller_api_port,
    cloud_controller_api_username,
    cloud_controller_api_password,
    bosh_director_api_host,
    bosh_director_api_port,
    bosh_director_api_username,
    bosh_director_api_password,
    bosh_director_auth_url,
    foundation_name,
    use_nozzle,
    use_cloud_controller,
    collect_events,
    ssl_config,
    connection_timeout,
    page_size
}
