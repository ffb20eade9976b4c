package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.BoshApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.CloudControllerApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.NozzleClient

/**
 * The three clients of one call; each is null when it is disabled or could not be built.
 */
data class Clients(
    val nozzleClient: NozzleClient?,
    val cloudControllerClient: CloudControllerApiClient?,
    val boshApiClient: BoshApiClient?
)
