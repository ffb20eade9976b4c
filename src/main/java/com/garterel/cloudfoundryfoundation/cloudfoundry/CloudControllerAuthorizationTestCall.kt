/*
 * Runs Tester's authorization endpoint test against one Cloud Controller client as a no-argument
 * function; unlike the token calls, it passes no label.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.exuno.result.ExUnoTestResult

class CloudControllerAuthorizationTestCall(private val cloudControllerApiClient: ICloudControllerApi) : Function0<ExUnoTestResult> {
    override fun invoke(): ExUnoTestResult {
        return Tester.authorizationEndpointTest(cloudControllerApiClient)
    }
}
