/*
 * Issues an array GET for the deployed-products BOSH endpoint, discarding the response and
 * returning nothing.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient

class DeployedProductsRequest(private val client : IBoshApiClient) : Function0<Unit> {
    override fun invoke() {
        client.httpGetArray(BOSH_ENDPOINTS.DEPLOYED_PRODUCTS)
    }
}
