/*
 * Runs the Cloud Controller token test through the same Tester.requestTokenTest routine the BOSH
 * and nozzle token calls use, keyed by its own label.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.exuno.result.ExUnoTestResult

class CloudControllerTokenTestCall(private val cloudControllerApiClient: ICloudControllerApi) : Function0<ExUnoTestResult> {
    override fun invoke(): ExUnoTestResult {
        return Tester.requestTokenTest(Tester.CLOUD_CONTROLLER_API_TOKEN_TEST, cloudControllerApiClient)
    }
}
