package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_FOUNDRY_REST_API_CONNECTION_INFO_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.CONNECTION_INFO_PARAMETERS
import com.garterel.cloudfoundryfoundation.cloudfoundry.GlobalConnectionInfo
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.reprlib.Repr
import org.asynchttpclient.DefaultAsyncHttpClient
import org.asynchttpclient.ListenableFuture
import org.asynchttpclient.Param
import org.asynchttpclient.Response

/**
 * Provides a simple abstraction for authenticating with and collecting data from the Cloud Controller API.
 *
 * @constructor Creates a [CloudControllerApiClient] instance.
 */
class CloudControllerApiClient(override val httpClient: DefaultAsyncHttpClient) : ICloudControllerApi {
    private var authEndpoint = ""
    var accessToken = ""
        private set
    val authorizationEndpoint: String get() = authEndpoint
    /**
     * Requests to these endpoints carry no bearer header and no /v2 prefix.
     */
    private val AUTHORIZATION_OR_INFO_ENDPOINTS = listOf(
            CLOUD_CONTROLLER_ENDPOINTS.AUTHORIZATION_DISCOVERY.toString(),
            CLOUD_CONTROLLER_ENDPOINTS.OAUTH_TOKEN.toString()
    )

    override val username: String
    override val password: String
    override val host: String
    override val hostUri: String

    init {

            // Construction fails unless Cloud Controller parameters are present, so every instance
            // has credentials and a host.
            if (!GlobalConnectionInfo.attemptCloudControllerCollection())
                throw ExUnoException("An instance of ${this.javaClass.simpleName} should not be instantiated unless the following parameters are present in the supplied ConnectionInfo: $CLOUD_FOUNDRY_REST_API_CONNECTION_INFO_KEYS")

            username = GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.cloud_controller_api_username.name)
            password = GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.cloud_controller_api_password.name)
            host = getHostAddress(GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.cloud_controller_api_host.name))
            hostUri = "https://$host:${GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.cloud_controller_api_port.name)}"

    }



    /**
     * Attempts to discover the authorization endpoint used to authenticate with the Cloud Controller API.
     * On successful discovery, the authorization endpoint will be set to the appropriate url.
     *
     * @throws AuthorizationEndpointNotFoundException Thrown if the authorization endpoint was not found.
     */
    override fun discoverAuthorizationEndpoint() {
        val infoResponse =  httpGet(CLOUD_CONTROLLER_ENDPOINTS.AUTHORIZATION_DISCOVERY)
        val authorizationEndpoint = infoResponse.get("authorization_endpoint")?.asString
        // A blank value counts as absent, so authEndpoint is never left blank after a successful
        // discovery.
        if (authorizationEndpoint.isNullOrBlank()) throw AuthorizationEndpointNotFoundException()
        else authEndpoint = authorizationEndpoint
    }

    /**
     * Attempts to retrieve an access token from the Cloud Foundry Cloud Controller API authorization endpoint.
     * If the authorization endpoint has not been discovered when this method is executed,
     * then [discoverAuthorizationEndpoint] will be called.  Otherwise, the discovered authorization endpoint
     * will be used.
     *
     * @throws AuthenticationException An access token was not present in the response from the authentication endpoint.
     * @throws UnauthorizedException Invalid username or password was provided in the connection info.
     */
    override fun requestToken() {
        // Discovery runs once; the stored endpoint is reused by later token requests.
        if (authEndpoint.isBlank()) discoverAuthorizationEndpoint()
        val request = httpClient.preparePost("$authEndpoint/${CLOUD_CONTROLLER_ENDPOINTS.OAUTH_TOKEN}")
                .setRequestTimeout(getTimeoutInMilliseconds())
                .addHeader("Authorization", "Basic Y2Y6")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/json;charset=utf-8")
                .setFormParams(listOf(
                        Param("username", username),
                        Param("password", password),
                        Param("grant_type", "password")))
        // Blocks until the token response arrives.
        val response = request.execute().get()
        // Only 401 becomes UnauthorizedException; any other status goes on to body parsing.
        if (response.statusCode == Constants.HTTP_STATUS_UNAUTHORIZED) {
            throw UnauthorizedException("Invalid username and/or password for Cloud Controller API.")
        } else {
            // A blank token is rejected, so hasToken stays false unless a real token was received.
            accessToken = responseToJsonObject(response)
                    .get("access_token")
                    ?.asString?.takeIf { it.isNotBlank() } ?:
                    throw AuthenticationException("The 'access_token' field was invalid or absent from the Cloud Controller API authorization response body.")
        }
    }

    override fun hasToken() = accessToken.isNotBlank()

    /**
     * Builds and starts a GET request to the specified [endpoint].
     *
     * If an access token was not previously retrieved or retrieval failed,
     * one will be retrieved before proceeding with a request to a resource endpoint.
     *
     * @param endpoint Rest endpoint to be used.
     * @return Future of the [Response] to the GET request.
     */
    override fun createGetRequest(endpoint: String): ListenableFuture<Response> {
        // Exact string match, so callers must pass the endpoint's toString form to skip
        // authentication.
        val shouldAddAuthentication = !AUTHORIZATION_OR_INFO_ENDPOINTS.contains(endpoint)

        // A token is fetched on first use; exceptions from requestToken reach the caller, and no
        // request is made.
        if (shouldAddAuthentication && accessToken.isBlank()) {
            requestToken()
        }

        val authenticatedEndpointPrefix = if (shouldAddAuthentication) {
            "/v2"
        } else {
            ""
        }

        // For example, "apps" gives "$hostUri/v2/apps", while an info endpoint gives "$hostUri/"
        // plus the endpoint.
        val url = "$hostUri$authenticatedEndpointPrefix/$endpoint"

        ExUnoLogger.debug("Making Cloud Controller request to $url with 'Authorization' header.")

        val requestBuilder = httpClient.prepareGet(url)
                .setRequestTimeout(getTimeoutInMilliseconds())

        val resultsPerPage = GlobalConnectionInfo.pageSize

        // Without a page size the query parameter is omitted, leaving the server's default.
        if(resultsPerPage != null) {
        	ExUnoLogger.debug { "Paging with ${Repr.repr(resultsPerPage, "result")} per page" }
            requestBuilder.addQueryParam("results-per-page", resultsPerPage.toString())
        } else {
        	ExUnoLogger.debug("Paging with default amount of results per page")
        }

        if (shouldAddAuthentication) {
            // Read after any token request above, so the header carries the newly fetched token.
            requestBuilder.addHeader("Authorization", "bearer $accessToken")
        }

        ExUnoLogger.debug(requestBuilder.toString())

        // Returns without waiting; the caller must resolve the future.
        return requestBuilder.execute()
    }

}
