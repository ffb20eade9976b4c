/*
 * Extends IBase for the BOSH director with its port and a GET from a full URL; both httpGetArray
 * defaults pass the endpoint's toString() path to httpGetToJsonArray.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.BOSH_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.GUID_IN_ENDPOINT
import com.google.gson.JsonArray
import java.net.URL
import org.asynchttpclient.ListenableFuture
import org.asynchttpclient.Response

interface IBoshApiClient : IBase {

    val port: Int

    fun createGetRequestFromUrl(url: URL): ListenableFuture<Response>

    fun httpGetArray(endpoint: BOSH_ENDPOINTS): JsonArray {
        return httpGetToJsonArray(endpoint.toString())
    }

    /**
     * The GUID_IN_ENDPOINT text is replaced with guid, as is.
     */
    fun httpGetArray(endpoint: BOSH_ENDPOINTS, guid: String): JsonArray {
        // replace changes every occurrence, e.g. guid "abc" fills each placeholder.
        return httpGetToJsonArray(endpoint.toString().replace(GUID_IN_ENDPOINT, guid))
    }
}
