package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.CONNECTION_INFO_PARAMETERS
import com.garterel.cloudfoundryfoundation.cloudfoundry.GlobalConnectionInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.garterel.cloudfoundryfoundation.cloudfoundry.time
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.logging.ExUnoLogger
import java.net.ConnectException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import javax.net.ssl.SSLHandshakeException
import org.asynchttpclient.DefaultAsyncHttpClient
import org.asynchttpclient.ListenableFuture
import org.asynchttpclient.Response

interface IBase {

    val hostUri : String
    val host : String
    val username : String
    val password : String
    val httpClient : DefaultAsyncHttpClient

    @Throws(ExUnoException::class)
    fun getTimeoutInMilliseconds() : Int{
        // The setting is multiplied by 1000, so it is read as seconds: a value of 30 gives 30000
        // ms.
        return GlobalConnectionInfo.getInt(CONNECTION_INFO_PARAMETERS.connection_timeout.name) * 1000
    }

    @Throws(ExUnoException::class, MalformedURLException::class, URISyntaxException::class)
    fun createGetRequest(endpoint : String) : ListenableFuture<Response>

    fun requestToken()

    fun hasToken() : Boolean

    //#region JSON Utils

    private fun getParser(): JsonParser {
        return JsonParser()
    }

    fun httpGetToJsonObject(endpoint: String): JsonObject {
        return responseToJsonObject(httpGetCommon(endpoint))
    }

    fun httpGetToJsonArray(endpoint: String): JsonArray {
        return responseToJsonArray(httpGetCommon(endpoint))
    }

    /**
     * This returns null when the request was cancelled or got a 400. Callers turn that null into
     * an empty JSON object or array, so those cases never throw.
     */
    private fun httpGetCommon(endpoint: String) : Response? {
        val response = time("Getting endpoint $endpoint") {
            callGetOnRequest(endpoint)
        } ?: return null

        // Here a null means 400 and "" means carry on. A 401 never gets this far, because
        // logAndProcessErrors throws for it.
        logAndProcessErrors(endpoint, response) ?: return null

        return response
    }

    fun callGetOnRequest(endpoint: String) : Response? {
        val response: Response
        try {
            // get() blocks until the future completes. Failures reach here wrapped in
            // ExecutionException, or as CancellationException.
            response = createGetRequest(endpoint).get()

        } catch (e: SSLHandshakeException) {
            ExUnoLogger.debug("Caught SSLHandshakeException: " + e.message, e)
            throw InvalidSSLCertificateException("Failed to connect to the [$hostUri/$endpoint] endpoint. Invalid SSL Certificate. Verify SSL configuration.", e)
        } catch (e: SocketTimeoutException) {
            ExUnoLogger.debug("Caught SocketTimeoutException: " + e.message, e)
            throw UnableToConnectToHostException("Failed to connect to the [$hostUri/$endpoint] endpoint. Connection timed out. Verify host and/or port.", e)
        } catch (e: ConnectException) {
            ExUnoLogger.debug("Caught ConnectException: " + e.message, e)
            throw UnableToConnectToHostException("Failed to connect to the [$hostUri/$endpoint] endpoint. Connection was refused. Verify host and/or port", e)
        } catch (e: ExecutionException) {
            var message: String? = e.message

            // Timeouts are recognised only by this message text, matched case-insensitively. The
            // check must come before the generic handling below, or timeouts would be reported as
            // connection failures.
            if (message != null && message.contains("Request timeout to", true)) {
                ExUnoLogger.debug("Caught TimeoutException: " + e.message, e)
                throw TimeoutConnectingToHostException("The request to the [$hostUri/$endpoint] endpoint has failed to return in [${getTimeoutInMilliseconds()}] ms", e)
            }

            message = "Failed to connect to the [$hostUri/$endpoint] endpoint. Verify host and/or port."
            ExUnoLogger.debug("Caught ExecutionException: " + e.message, e)

            // If the handshake times out this error message will contain "handshake timed out", otherwise, assume the host/port was wrong
            if (e.message != null && e.message!!.contains("handshake timed out", true)) {
                message = "Failed to connect to the [$hostUri/$endpoint] endpoint. Connection timed out. Verify host and/or port."
            }

            throw UnableToConnectToHostException(message, e)
        } catch (e: CancellationException) {
            ExUnoLogger.debug("Caught CancellationException: " + e.message, e)
            ExUnoLogger.warn("The request to the [$hostUri/$endpoint] endpoint has failed to return in [" + getTimeoutInMilliseconds() + "] ms")
            // A cancelled request is only logged, and the caller sees it as an empty result.
            return null
        }

        return response
    }

    private fun logAndProcessErrors(endpoint: String, response: Response): String?{
        // Newlines are stripped so the whole body fits on one debug log line.
        ExUnoLogger.debug("Endpoint: [" + endpoint + "], response: " + response.statusCode + ": " + response.statusText + " - " + response.responseBody.replace("\n", ""))

        if (response.statusCode == Constants.HTTP_STATUS_UNAUTHORIZED) {
            throw UnauthorizedException("Unauthorized credentials")
        } else if (response.statusCode == Constants.HTTP_STATUS_NO_CONTENT) {
            // A 204 only logs and falls through to the "" return. The empty body later becomes an
            // empty JSON object or array.
            ExUnoLogger.info("Endpoint [$endpoint] returned no content. No resources/metrics will be returned that depend on this endpoint.")
        } else if (response.statusCode == Constants.HTTP_STATUS_BAD_REQUEST) {
            ExUnoLogger.info("Bad request sent to endpoint [$endpoint]. No resources/metrics will be returned that depend on this endpoint.")
            return null
        }

        return ""
    }

    /**
     * Generic JsonParse to build a prebuilt [JsonObject] from the endpoint response.
     * If the response cannot be parsed to a JsonObject, then catch the Exception and return an empty object
     * @param response - a [Response] from the endpoint
     * @return - a [JsonObject]
     */
    fun responseToJsonObject(response : Response?) : JsonObject {
        return try {
            if (response == null) {
                JsonObject()

            } else if (response.responseBody.isEmpty()) {
                JsonObject()

            } else {
                // asJsonObject throws IllegalStateException when the body is an array or
                // primitive, and that yields an empty object. An ExUnoException from catchErrors
                // is not caught and reaches the caller.
                getParser().parse(response.responseBody).asJsonObject.catchErrors()
            }
        } catch (e: JsonSyntaxException) {
            ExUnoLogger.debug("Encountered a JsonSyntaxException when attempting to convert the response from [" + response?.uri + "]. " + response?.responseBody, e)
            JsonObject()
        } catch (e: IllegalStateException) {
            ExUnoLogger.debug("Encountered an IllegalStateException when attempting to convert the response from [" + response?.uri + "]. " + response?.responseBody, e)
            JsonObject()
        }
    }

    /**
     * Generic JsonParse to build a prebuilt [JsonArray] from the endpoint response.
     * If the response cannot be parsed to a JsonArray, then catch the Exception and return an empty array
     * @param response - a [Response] from the endpoint
     * @return - a [JsonArray]
     */
    private fun responseToJsonArray(response : Response?) : JsonArray {
        return try {
            if (response == null) {
                JsonArray()

            } else if (response.responseBody.isEmpty()) {
                JsonArray()

            } else {
                // Array responses skip catchErrors. An error payload is a JSON object, so
                // asJsonArray fails on it and the caller gets an empty array.
                getParser().parse(response.responseBody).asJsonArray
            }
        } catch (e: JsonSyntaxException) {
            ExUnoLogger.debug("Encountered a JsonSyntaxException when attempting to convert the response from [" + response?.uri + "]. " + response?.responseBody, e)
            JsonArray()
        } catch (e: IllegalStateException) {
            ExUnoLogger.debug("Encountered an IllegalStateException when attempting to convert the response from [" + response?.uri + "]. " + response?.responseBody, e)
            JsonArray()
        }
    }

    //#endregion

    /**
     * Helper method to attempt to get the host address for spanning IPv4 and IPv6.
     * The {@param} host will be used if one cannot be found when using {@link InetAddress}
     * @param host - the domain, hostname or IP address to parse
     * @return - String of a domain, hostname, or IP address parsing from a {@link InetAddress}
     */
    @Throws(ExUnoException::class)
    fun getHostAddress(host : String) : String {

        //To deal with IPv6 address...need to convert the host to an InetAddress Type, do a reverse lookup of the host and then dynamically build out host name
        val address : InetAddress
        try{
            // A literal IP is parsed without a lookup. A name is resolved through DNS, and failure
            // raises UnknownHostException.
            address = InetAddress.getByName(host)
        } catch (e : SecurityException) {
            ExUnoLogger.warn("Cannot parse host address [$host] to an InetAddress Type.")
            ExUnoLogger.debug(e.message, e)
            // If the lookup is not permitted, the host is used unchanged.
            return host
        } catch (e : UnknownHostException){
            ExUnoLogger.debug(e.message, e)
            // The original exception is only logged at debug, not attached as the cause.
            throw ExUnoException("Unknown host address [$host].")
        }

        var processedHost : String
        when(address){
            is Inet6Address -> {
                ExUnoLogger.info("InetAddress turned [$host] into [$address].")
                // An IPv6 literal is bracketed for use in a URI, so "::1" becomes "[::1]". A name
                // that resolves to an IPv6 address is used unchanged.
                processedHost = if (host.contains(':')) "[$host]" else host
            }
            else -> {
                //Does not appear to be an IPV6, though it could be a hostname or IPv4
                ExUnoLogger.debug("Using ${address.hostName} as hostname")
                // For an IPv4 literal, hostName can do a reverse lookup and return a name instead
                // of the digits. If that lookup fails, it returns the literal.
                processedHost = address.hostName
            }
        }
        return processedHost
    }
}

/**
 * JsonVerifier to map valid json object errors to our own exception if the JsonObject contains an error
 * @return [JsonObject] a parsed response to a [JsonObject]
 */
fun JsonObject.catchErrors(): JsonObject {
    if (this.has("error")) {
        // The error value is rendered as JSON, so a string keeps its quotes. A missing
        // error_description appends nothing.
        throw ExUnoException("Error: " + this["error"] + ". " + (this["error_description"] ?: ""))
    }
    return this
}
