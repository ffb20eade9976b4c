/*
 * BoshApiClient reads BOSH director connection settings from GlobalConnectionInfo when it is
 * built, gets a bearer token through a UAA client-credentials grant, and sends authenticated GET
 * requests to the director. GET requests go through createGetRequestFromUrl, which calls
 * requestToken when no token is held. That leads to authenticate, which either uses the configured
 * auth URL or reads the director's info endpoint to find UAA URLs, and then to processAuth, which
 * posts the token request. The only mutable state is accessToken, which requestToken sets and
 * every GET request reads.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.BOSH_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_FOUNDRY_BOSH_API_CONNECTION_INFO_REQUIRED_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.CONNECTION_INFO_PARAMETERS.*
import com.garterel.cloudfoundryfoundation.cloudfoundry.GlobalConnectionInfo
import com.garterel.excavator.JsonException
import com.garterel.excavator.dig
import com.garterel.excavator.digList
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.logging.ExUnoLogger

import java.net.ConnectException
import java.net.MalformedURLException
import java.net.URL

import org.asynchttpclient.DefaultAsyncHttpClient
import org.asynchttpclient.ListenableFuture
import org.asynchttpclient.Param
import org.asynchttpclient.Response

class BoshApiClient(
        override val httpClient: DefaultAsyncHttpClient
) : IBoshApiClient {

    companion object {
        private const val UAA_AUTH_TYPE = "uaa"

        private const val SCHEME = "https"
    }

    override val username: String

    override val password: String

    override val host: String

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this port lookup
     * and authHostUri's lookup run before the attemptBoshCollection check in the init block.
     */
    override val port = GlobalConnectionInfo.getInt(bosh_director_api_port.name)

    override val hostUri: String

    /**
     * When null, authenticate finds UAA URLs from the director's info response instead of using a
     * configured one.
     */
    private val authHostUri = GlobalConnectionInfo.getOptionalString(bosh_director_auth_url.name)

    /**
     * An empty or blank value means no token yet; hasToken and createGetRequestFromUrl both test
     * for blankness.
     */
    private var accessToken = ""

    init {
        // Fails fast so that the getString calls below only run when the BOSH keys are present.
        if (!GlobalConnectionInfo.attemptBoshCollection()) {
            throw ExUnoException(
                    "An instance of ${BoshApiClient::class.java.simpleName} should not be instantiated unless the following parameters are " +
                    "present in the supplied ConnectionInfo: $CLOUD_FOUNDRY_BOSH_API_CONNECTION_INFO_REQUIRED_KEYS"
            )
        }

        username = GlobalConnectionInfo.getString(bosh_director_api_username.name)
        password = GlobalConnectionInfo.getString(bosh_director_api_password.name)
        host = getHostAddress(GlobalConnectionInfo.getString(bosh_director_api_host.name))
        hostUri = "$SCHEME://$host:$port"
    }

    /**
     * Blocks on each HTTP call, and returns the URL that worked together with its token.
     */
    private fun authenticate(): AuthenticationResult {
        if (authHostUri == null) {
            val infoResponse = httpClient.prepareGet("$hostUri/${BOSH_ENDPOINTS.INFO}")
                    .setRequestTimeout(getTimeoutInMilliseconds())
                    .addHeader("Accept", "application/json;charset=utf-8")
                    .execute()
                    .get()

            val infoJsonObject = responseToJsonObject(infoResponse)

            // A missing or mistyped path raises JsonException, which is rethrown as
            // AuthenticationException so callers handle a single failure type.
            val authType = try {
                infoJsonObject.dig<String>(listOf("user_authentication", "type"))
            } catch (e: JsonException) {
                throw AuthenticationException("Error determining BOSH API authentication type", e)
            }
            if (authType != UAA_AUTH_TYPE) {
                throw AuthenticationException("Auth type '$authType' unsupported; the only supported auth type is '$UAA_AUTH_TYPE'.")
            }

            val authUrlStrings = try {
                infoJsonObject.digList<String>(listOf("user_authentication", "options", "urls"))
            } catch (e: JsonException) {
                throw AuthenticationException("Error obtaining BOSH API UAA authentication URLs", e)
            }
            if (authUrlStrings.isEmpty()) throw AuthenticationException("No BOSH API UAA authentication URLS present!")

            ExUnoLogger.debug("Found BOSH API UAA authentication URLS: ${authUrlStrings.joinToString(", ")}")

            // Try each advertised URL in turn; the first one that authenticates wins
            var error = ""
            // The return inside this inline forEach lambda returns from authenticate itself, so
            // the first URL that authenticates ends the loop.
            authUrlStrings.forEach {
                try {
                    return processAuth(it)
                } catch (e: AuthenticationException) {
                    if (e.message != null) {
                        error = e.message!!
                    }
                    ExUnoLogger.debug("BOSH API UAA authentication URL not viable: $it", e)
                }
            }
            // Only the message from the last failing URL is reported; earlier failures appear only
            // in the debug log.
            throw AuthenticationException("Unable to authenticate: $error.")
        } else {
            return processAuth(authHostUri)
        }
    }

    fun discoverAuthUrl(): URL =
            authenticate().authUrl

    /**
     * Replaces any held token with a fresh one each time it is called.
     */
    override fun requestToken() {
        accessToken = authenticate().token
    }

    override fun hasToken(): Boolean {
        return accessToken.isNotBlank()
    }

    override fun createGetRequest(endpoint: String): ListenableFuture<Response> {
        val uri = URL(SCHEME, host, port, "/$endpoint")

        return createGetRequestFromUrl(uri)
    }

    override fun createGetRequestFromUrl(url: URL): ListenableFuture<Response> {
        // Requests a token lazily on the first call, then reuses it for later requests.
        if (accessToken.isBlank()) requestToken()

        // Logs only the header name, so the token value stays out of the log.
        ExUnoLogger.debug("Making BOSH request ${url.toURI()}, with headers 'Authorization'")

        // Returns the future without waiting on it; the caller decides when to block.
        return httpClient.prepareGet(url.toString())
                .setRequestTimeout(getTimeoutInMilliseconds())
                .addHeader("Authorization", "bearer $accessToken")
                .execute()

    }

    private fun processAuth(authUrlString: String): AuthenticationResult {
        val authUrl = try {
            URL(authUrlString)
        } catch (e: MalformedURLException) {
            throw AuthenticationException("UAA url was not a valid URL: $authUrlString", e)
        }

        // The token endpoint path is appended to the auth URL's string form.
        val builder = httpClient.preparePost("$authUrl/${BOSH_ENDPOINTS.OAUTH_TOKEN}")
                .setRequestTimeout(getTimeoutInMilliseconds())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/json;charset=utf-8")

        // Sends the BOSH username and password as the OAuth client id and secret.
        val tokenFuture = builder.setFormParams(listOf(
                Param("client_id", username),
                Param("client_secret", password),
                Param("grant_type", "client_credentials")))
                .execute()

        // A ConnectException becomes UnableToConnectToHostException. Any other exception becomes
        // AuthenticationException, which the loop in authenticate catches before trying the next
        // URL.
        val tokenResponse: Response = try {
            tokenFuture.get()
        } catch (e: ConnectException) {
            throw UnableToConnectToHostException("Error connecting to host, verify host/ip and port.", e)
        } catch (e: Exception) {
            ExUnoLogger.warn("Caught unexpected exception ${e.javaClass} with message '${e.message}'")
            throw AuthenticationException("Error completing token request", e)
        }

        // A response equal to Constants.HTTP_STATUS_UNAUTHORIZED counts as bad credentials. Any
        // other status outside 200..299, such as 500, counts as a host error, and only 2xx
        // responses go on to parsing.
        if (tokenResponse.statusCode == Constants.HTTP_STATUS_UNAUTHORIZED) {
            throw AuthenticationException("Invalid username and/or password for BOSH API.")
        } else if (tokenResponse.statusCode !in (200..299)) {
            throw UnableToConnectToHostException("Error completing request, with response code ${tokenResponse.statusCode}.")
        }

        val tokenJsonObject = responseToJsonObject(tokenResponse)

        val accessToken = try {
            tokenJsonObject.dig<String>(listOf("access_token"))
        } catch (e: JsonException) {
            throw AuthenticationException("Error obtaining BOSH API token", e)
        }
        // A blank token is rejected because the rest of the class treats a blank token as no token
        // at all.
        if (accessToken.isBlank()) {
            throw AuthenticationException("The 'access_token' field in the BOSH API authentication response body was blank.")
        }

        return AuthenticationResult(
                authUrl = authUrl,
                token = accessToken)
    }

    /**
     * Carries both values so that discoverAuthUrl and requestToken can share authenticate and each
     * read the field it needs.
     */
    private class AuthenticationResult(
            val authUrl: URL,
            val token: String
    )

}
