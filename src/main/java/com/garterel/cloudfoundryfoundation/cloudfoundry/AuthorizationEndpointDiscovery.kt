/*
 * Adapts a Cloud Controller client to a no-argument function that triggers authorization endpoint
 * discovery and returns nothing.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi

class AuthorizationEndpointDiscovery(private val cloudControllerApiClient : ICloudControllerApi) : Function0<Unit> {
    override fun invoke() {
        cloudControllerApiClient.discoverAuthorizationEndpoint()
    }
}
