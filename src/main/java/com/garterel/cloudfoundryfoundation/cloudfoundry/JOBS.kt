package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * BOSH job names; a Nozzle entry belongs to a definition when its "Job" contains the name.
 */
enum class JOBS {
    cloud_controller,
    consul_server,
    diego_brain,
    diego_cell,
    diego_database,
    doppler,
    etcd_tls_server,
    loggregator_trafficcontroller,
    router
}
