/*
 * Holds the connection info of the current call in one shared object and reads typed values from
 * it. Every getter reads the same field, so set must come before any read and unset after the
 * call; with nothing set, getOptionalString returns null and getString falls back to the
 * definition's default or throws. connectionInfoDefinition both describes the parameters and
 * supplies those defaults. getInt, getBoolean and pageSize all build on getString, and the two
 * attempt checks need every key in their lists to hold a non-empty value.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.CONNECTION_INFO_PARAMETERS.*
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.definition.ConnectionInfoDefinition
import com.garterel.exuno.definition.ParameterDefinition
import com.garterel.exuno.request.ConnectionInfo

/**
 * The connection info of the call in progress, read through the parameter definitions so that
 * their defaults apply. An empty value counts as absent.
 */
object GlobalConnectionInfo {

    /**
     * The four BOSH director host, port, username and password parameters are required, having no
     * asOptional; every other parameter is optional, and those with asOptionalWithDefault give
     * getString a value when the key is absent or empty.
     */
    val connectionInfoDefinition = ConnectionInfoDefinition(
        parameter(bosh_director_api_host),
        parameter(bosh_director_api_port),
        parameter(bosh_director_api_username),
        parameter(bosh_director_api_password).asSensitive(),
        parameter(bosh_director_auth_url).asOptional(),
        parameter(nozzle_api_host).asOptional(),
        parameter(nozzle_api_port).asOptional(),
        parameter(nozzle_api_username).asOptional(),
        parameter(nozzle_api_password).asOptional().asSensitive(),
        parameter(cloud_controller_api_host).asOptional(),
        parameter(cloud_controller_api_port).asOptional(),
        parameter(cloud_controller_api_username).asOptional(),
        parameter(cloud_controller_api_password).asOptional().asSensitive(),
        parameter(foundation_name).asOptional(),
        parameter(use_nozzle).asOptionalWithDefault("true"),
        parameter(use_cloud_controller).asOptionalWithDefault("true"),
        parameter(collect_events).asOptionalWithDefault("true"),
        parameter(ssl_config).asOptionalWithDefault("Verify")
            .withDescription("\"No Verify\" turns certificate checks off"),
        parameter(connection_timeout).asOptionalWithDefault("30").withDescription("Seconds"),
        parameter(page_size).asOptional().withDescription("Results per page of Cloud Controller lists")
    )

    /**
     * Null outside a call, between unset and the next set.
     */
    private var connectionInfo: ConnectionInfo? = null

    /**
     * The enum constant's name is both the key and the input to the default label, e.g.
     * use_nozzle.
     */
    private fun parameter(key: CONNECTION_INFO_PARAMETERS) =
        ParameterDefinition(key.name, ConnectionInfoDefinition.getDefaultLabel(key.name))

    fun set(connectionInfo: ConnectionInfo) {
        this.connectionInfo = connectionInfo
    }

    fun unset() {
        connectionInfo = null
    }

    /**
     * Null when nothing is set, when the key is absent, or when its value is empty.
     */
    fun getOptionalString(key: String): String? = connectionInfo?.get(key)?.takeIf { it.isNotEmpty() }

    /**
     * The value, else the definition's default.
     */
    @Throws(ExUnoException::class)
    fun getString(key: String): String = getOptionalString(key)
        ?: connectionInfoDefinition.getParameter(key)?.defaultValue
        ?: throw ExUnoException("The connection info parameter '$key' is not set.")

    /**
     * E.g. connection_timeout left unset reads its default "30" and gives 30; a value of "30s"
     * throws.
     */
    @Throws(ExUnoException::class)
    fun getInt(key: String): Int = getString(key).let {
        it.toIntOrNull() ?: throw ExUnoException("The connection info parameter '$key' is not a whole number: '$it'.")
    }

    /**
     * Case is ignored, so "TRUE" gives true, while "yes" throws.
     */
    @Throws(ExUnoException::class)
    fun getBoolean(key: String): Boolean = when (val value = getString(key).lowercase()) {
        "true" -> true
        "false" -> false
        else -> throw ExUnoException("The connection info parameter '$key' is neither true nor false: '$value'.")
    }

    /**
     * Null when no page size is set.
     */
    val pageSize: Int?
        get() = getOptionalString(page_size.name)?.let { getInt(page_size.name) }

    /**
     * Only presence is checked here; whether a port parses is left to getInt.
     */
    fun attemptBoshCollection(): Boolean =
        CLOUD_FOUNDRY_BOSH_API_CONNECTION_INFO_REQUIRED_KEYS.all { getOptionalString(it) != null }

    fun attemptCloudControllerCollection(): Boolean =
        CLOUD_FOUNDRY_REST_API_CONNECTION_INFO_KEYS.all { getOptionalString(it) != null }
}
