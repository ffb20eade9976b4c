/*
 * Runs the BOSH API product test through Tester for one client, packaged as a no-argument function
 * that returns the untimed result.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.exuno.result.ExUnoTestResult

class BoshApiProductTestCall(private val boshApiClient: IBoshApiClient) : Function0<ExUnoTestResult> {
    override fun invoke(): ExUnoTestResult {
        return Tester.requestProductTest(Tester.BOSH_API_PRODUCT_TEST, boshApiClient)
    }
}
