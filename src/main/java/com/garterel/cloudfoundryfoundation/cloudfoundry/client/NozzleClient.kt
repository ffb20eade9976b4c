/*
 * Gets a token from the nozzle API and builds its GET requests. Credentials, host and port are
 * read from GlobalConnectionInfo when the client is constructed. requestToken sends the
 * credentials to the token endpoint and stores the header value it returns. createGetRequest then
 * attaches that stored token to every other endpoint, so requestToken must succeed before other
 * calls.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.CONNECTION_INFO_PARAMETERS
import com.garterel.cloudfoundryfoundation.cloudfoundry.GlobalConnectionInfo
import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.common.ExUnoTimer
import com.garterel.exuno.logging.ExUnoLogger

import org.asynchttpclient.DefaultAsyncHttpClient
import org.asynchttpclient.ListenableFuture
import org.asynchttpclient.Response

class NozzleClient(override val httpClient: DefaultAsyncHttpClient) : INozzle {
    override val username = GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.nozzle_api_username.name)
    override val password = GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.nozzle_api_password.name)
    override val host: String = getHostAddress(GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.nozzle_api_host.name))
    override val hostUri = "https://${host}:${GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.nozzle_api_port.name)}"
    /**
     * Stays empty until requestToken succeeds, and is sent as-is, so requests made before then
     * carry an empty token header.
     */
    private var clientToken: String = ""

    override fun requestToken() {
        val timePointMessage = "Requesting Token"
        // Paired with logSecondsSince in the finally block, so the elapsed time is logged whether
        // the request succeeds or throws.
        ExUnoTimer.captureTime(timePointMessage)

        try {
            val response = this.callGetOnRequest(NOZZLE_ENDPOINTS.TOKEN.toString())
                    ?: throw AuthenticationException("Unable to retrieve token in [${getTimeoutInMilliseconds()}] ms.")

            // Any status other than OK is logged. A 401 becomes an AuthenticationException, and
            // every other status becomes an ExUnoException.
            if (response.statusCode != Constants.HTTP_STATUS_OK) {
                val message = "Unable to connect to the Nozzle: [${response.statusCode}] ${response.statusText}"
                ExUnoLogger.warn(message)

                if (response.statusCode == Constants.HTTP_STATUS_UNAUTHORIZED) {
                    throw AuthenticationException("Invalid username and/or password.")
                }

                throw ExUnoException(message)
            }

            // This local shadows the field, which is assigned only after the null/empty check, so
            // a failed attempt keeps any earlier token.
            val clientToken = response.getHeader(Constants.TOKEN_HEADER_KEY)

            if (clientToken.isNullOrEmpty()) {
                throw AuthenticationException("Unable to capture token from response header.")
            }

            this.clientToken = clientToken

        } finally {
            ExUnoTimer.logSecondsSince(timePointMessage)
        }
    }

    override fun hasToken(): Boolean {
        // A token made only of whitespace also counts as absent.
        return !clientToken.isBlank()
    }

    override fun createGetRequest(endpoint: String): ListenableFuture<Response> {
        val url = "$hostUri/$endpoint"

        ExUnoLogger.debug("Making nozzle request to $url with 'username' and 'password' headers")

        val requestBuilder = httpClient.prepareGet(url)
                .setRequestTimeout(getTimeoutInMilliseconds())

        // The token endpoint uses the username and password
        if (endpoint == NOZZLE_ENDPOINTS.TOKEN.toString()) {
            requestBuilder.addHeader("username", this.username)
                    .addHeader("password", this.password)
        } else {
            requestBuilder.addHeader(Constants.TOKEN_HEADER_KEY, this.clientToken)
        }

        // Returns the future without waiting for the response.
        return requestBuilder.execute()
    }
}
