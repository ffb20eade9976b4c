/*
 * Runs the BOSH API token test through Tester's shared token-test routine for one client, as a
 * no-argument function returning its result.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.exuno.result.ExUnoTestResult

class BoshApiTokenTestCall(private val boshApiClient: IBoshApiClient) : Function0<ExUnoTestResult> {
    override fun invoke(): ExUnoTestResult {
        return Tester.requestTokenTest(Tester.BOSH_API_TOKEN_TEST, boshApiClient)
    }
}
