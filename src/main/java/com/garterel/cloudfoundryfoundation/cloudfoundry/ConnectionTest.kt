/*
 * Builds a connection-test result by checking the three optional clients against the connection
 * info through Tester and recording the returned results as critical.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.INozzle
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ExUnoTestConnectionResult

class ConnectionTest(private val connectionInfo: ConnectionInfo,
                     private val nozzleClient: INozzle?,
                     private val cloudControllerApiClient: ICloudControllerApi?,
                     private val boshApiClient: IBoshApiClient?) : Function0<ExUnoTestConnectionResult> {
    override fun invoke(): ExUnoTestConnectionResult {
        val testResults = ExUnoTestConnectionResult()
        // Any of the three clients may be null and each is passed through as is; whatever list
        // Tester returns is added to the fresh result as critical results.
        testResults.addCriticalResults(Tester.verifyClientsAgainstConnectionInfo(connectionInfo, nozzleClient, cloudControllerApiClient, boshApiClient))
        return testResults
    }
}
