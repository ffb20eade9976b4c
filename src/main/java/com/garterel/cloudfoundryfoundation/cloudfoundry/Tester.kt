/*
 * Runs the connection tests and turns every outcome into a result. testConnection hands everything
 * to ConnectionTest. verifyClientsAgainstConnectionInfo reads the use_* flags through
 * GlobalConnectionInfo, so that object must already hold the connection info. Each testXxxApi
 * gives one configuration failure for a null client, and otherwise runs its timed tests through
 * testSequence. The request tests wrap their call in runTest, which turns a returned message into
 * a pass and any exception into a failure.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBase
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.INozzle
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.testSequence
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ExUnoTestResult
import com.garterel.exuno.result.ITestConnectionResult
import com.garterel.exuno.result.ITestResult

/**
 * The connection tests. A failure is reported as a failed result carrying the exception's message,
 * never thrown.
 */
object Tester {
    /**
     * Each name is passed as both of the first two arguments of its ExUnoTestResult.
     */
    const val NOZZLE_TOKEN_TEST = "nozzle_token_test"
    const val NOZZLE_API_CONFIGURATION_TEST = "nozzle_api_configuration_test"
    const val CLOUD_CONTROLLER_API_AUTHORIZATION_TEST = "cloud_controller_api_authorization_test"
    const val CLOUD_CONTROLLER_API_TOKEN_TEST = "cloud_controller_api_token_test"
    const val CLOUD_CONTROLLER_API_CONFIGURATION_TEST = "cloud_controller_api_configuration_test"
    const val BOSH_API_TOKEN_TEST = "bosh_api_token_test"
    const val BOSH_API_PRODUCT_TEST = "bosh_api_product_test"
    const val BOSH_API_CONFIGURATION_TEST = "bosh_api_configuration_test"

    /**
     * Builds a ConnectionTest from the arguments and invokes it at once, returning what it
     * returns.
     */
    fun testConnection(connectionInfo: ConnectionInfo, nozzleClient: INozzle?, cloudControllerClient: ICloudControllerApi?,
                       boshApiClient: IBoshApiClient?): ITestConnectionResult =
        ConnectionTest(connectionInfo, nozzleClient, cloudControllerClient, boshApiClient)()

    /**
     * The Nozzle and the Cloud Controller are left out when their use_* flag is false; BOSH is
     * always tested.
     */
    fun verifyClientsAgainstConnectionInfo(connectionInfo: ConnectionInfo, nozzleClient: INozzle?,
                                           cloudControllerClient: ICloudControllerApi?,
                                           boshApiClient: IBoshApiClient?): List<ITestResult> {
        // The results keep the order Nozzle, Cloud Controller, then BOSH.
        val results = mutableListOf<ITestResult>()
        // E.g. use_nozzle set to false adds nothing for the Nozzle; left unset, its default "true"
        // keeps it in.
        if (isUsed(CONNECTION_INFO_PARAMETERS.use_nozzle)) results += NozzleClientResults()(nozzleClient)
        if (isUsed(CONNECTION_INFO_PARAMETERS.use_cloud_controller)) results += CloudControllerClientResults()(cloudControllerClient)
        results += BoshClientResults()(boshApiClient)
        return results
    }

    /**
     * A flag that does not read as true or false leaves its API in, where its null client fails
     * the configuration test.
     */
    private fun isUsed(flag: CONNECTION_INFO_PARAMETERS) =
        try {
            GlobalConnectionInfo.getBoolean(flag.name)
        } catch (e: ExUnoException) {
            true
        }

    /**
     * A null client yields one failed configuration result, and no request is made.
     */
    fun testNozzleApi(client: INozzle?): List<ITestResult> =
        if (client == null) configurationFailure(NOZZLE_API_CONFIGURATION_TEST, "Nozzle")
        else testSequence(NozzleTokenTimed(client))

    fun testCloudControllerApi(client: ICloudControllerApi?): List<ITestResult> =
        if (client == null) configurationFailure(CLOUD_CONTROLLER_API_CONFIGURATION_TEST, "Cloud Controller")
        else testSequence(CloudControllerAuthorizationTimed(client), CloudControllerTokenTimed(client))

    fun testBoshApi(client: IBoshApiClient?): List<ITestResult> =
        if (client == null) configurationFailure(BOSH_API_CONFIGURATION_TEST, "BOSH")
        else testSequence(BoshApiTokenTimed(client), BoshApiProductTimed(client))

    /**
     * One failed result, e.g. for BOSH: "The connection info for the BOSH API is missing or
     * wrong."
     */
    private fun configurationFailure(testName: String, api: String): List<ITestResult> =
        listOf(ExUnoTestResult(testName, testName, false, "The connection info for the $api API is missing or wrong."))

    /**
     * Passes when the request returns and the client then holds a token.
     */
    fun requestTokenTest(testName: String, client: IBase): ExUnoTestResult = runTest(testName) {
        // Whether TokenRequest throws or the token check throws below, runTest catches the
        // exception and uses its message as the failure text.
        TokenRequest(client)()
        if (!client.hasToken()) throw ExUnoException("No token was received.")
        "A token was received."
    }

    fun requestProductTest(testName: String, client: IBoshApiClient): ExUnoTestResult = runTest(testName) {
        // The response is not examined; the test passes whenever the request completes without an
        // exception.
        DeployedProductsRequest(client)()
        "The deployed products were received."
    }

    fun authorizationEndpointTest(client: ICloudControllerApi): ExUnoTestResult = runTest(CLOUD_CONTROLLER_API_AUTHORIZATION_TEST) {
        // Passes whenever discovery completes without an exception.
        AuthorizationEndpointDiscovery(client)()
        "The authorization endpoint was found."
    }

    /**
     * Catches Exception but not Error, so errors still propagate. A null message falls back to the
     * class's simple name, e.g. a bare NullPointerException reports "NullPointerException".
     */
    private inline fun runTest(testName: String, test: () -> String): ExUnoTestResult =
        try {
            ExUnoTestResult(testName, testName, true, test())
        } catch (e: Exception) {
            // The full exception goes to the debug log, while the result keeps only its message.
            ExUnoLogger.debug("$testName failed", e)
            ExUnoTestResult(testName, testName, false, e.message ?: e.javaClass.simpleName)
        }
}
