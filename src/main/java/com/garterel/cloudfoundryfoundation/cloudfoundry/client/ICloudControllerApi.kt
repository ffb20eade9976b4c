package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.GUID_IN_ENDPOINT
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.garterel.exuno.common.ExUnoException
import org.asynchttpclient.Response

/**
 * The overrides below add no behaviour. Each forwards to the IBase default, so changing IBase
 * changes these too.
 */
interface ICloudControllerApi : IBase {

    @Throws(ExUnoException::class)
    override fun getTimeoutInMilliseconds() : Int{
        return super.getTimeoutInMilliseconds()
    }

    override fun callGetOnRequest(endpoint: String): Response? {
        return super.callGetOnRequest(endpoint)
    }

    @Throws(ExUnoException::class)
    override fun getHostAddress(host: String) : String{
        return super.getHostAddress(host)
    }

    //#region JSON Utils
    fun discoverAuthorizationEndpoint()

    override fun httpGetToJsonArray(endpoint: String) : JsonArray {
        return super.httpGetToJsonArray(endpoint)
    }

    override fun httpGetToJsonObject(endpoint: String) : JsonObject {
        return super.httpGetToJsonObject(endpoint)
    }

    override fun responseToJsonObject(response: Response?) : JsonObject {
        return  super.responseToJsonObject(response)
    }

    /**
     * Overridable abstraction method to generalize code that needs to make the same call regardless of what the endpoint actually is
     * @param endpoint - a [CLOUD_CONTROLLER_ENDPOINTS]
     * @return - a filled [JsonArray] that is parsed from the endpoint prebuilt as a CLOUD_CONTROLLER_ENDPOINT
     */
    fun httpGetArray(endpoint : CLOUD_CONTROLLER_ENDPOINTS) : JsonArray {
        // The enum's toString() is used as the endpoint path, relative to hostUri in the error
        // messages.
        return httpGetToJsonArray(endpoint.toString())
    }

    /**
     * Overridable abstraction method to generalize code that needs to make the same call regardless of what the endpoint actually is
     * @param endpoint - a [CLOUD_CONTROLLER_ENDPOINTS]
     * @return - a filled [JsonObject] that is parsed from the endpoint prebuilt as a CLOUD_CONTROLLER_ENDPOINT
     */
    fun httpGet(endpoint : CLOUD_CONTROLLER_ENDPOINTS) : JsonObject {
        // A bad request, a cancellation or an unparsable body all give an empty object here rather
        // than an exception.
        return httpGetToJsonObject(endpoint.toString())
    }

    /**
     * Overridable abstraction method to generalize code that needs to make the same call regardless of what the endpoint actually is
     * @param endpoint - a [CLOUD_CONTROLLER_ENDPOINTS]
     * @param guid - the guid needing to be plugged into the [CLOUD_CONTROLLER_ENDPOINTS]
     * @return - a filled [JsonObject] that is parsed from the endpoint prebuilt as a CLOUD_CONTROLLER_ENDPOINT
     */
    fun httpGet(endpoint : CLOUD_CONTROLLER_ENDPOINTS, guid : String) : JsonObject {
        // Every occurrence of the GUID_IN_ENDPOINT text is replaced, and the guid is inserted as
        // is, not URL-encoded. An endpoint without the placeholder is requested unchanged.
        return httpGetToJsonObject(endpoint.toString().replace(GUID_IN_ENDPOINT, guid))
    }
    //#endregion
}
