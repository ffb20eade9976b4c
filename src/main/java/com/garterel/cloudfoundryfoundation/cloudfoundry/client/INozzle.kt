/*
 * Lets callers fetch a NOZZLE_ENDPOINTS entry as a JsonArray by passing its string form to
 * httpGetToJsonArray.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.google.gson.JsonArray

interface INozzle : IBase {

    fun httpGet(endpoint: NOZZLE_ENDPOINTS): JsonArray {
        return this.httpGetToJsonArray(endpoint.toString())
    }

}
