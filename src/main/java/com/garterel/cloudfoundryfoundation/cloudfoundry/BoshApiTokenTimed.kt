/*
 * Wraps a fresh BoshApiTokenTestCall in time under the BOSH API token test label, exposed as a
 * no-argument function.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.exuno.result.ITestResult

class BoshApiTokenTimed(private val boshApiClient: IBoshApiClient) : Function0<ITestResult> {
    override fun invoke(): ITestResult {
        return time(Tester.BOSH_API_TOKEN_TEST, BoshApiTokenTestCall(boshApiClient))
    }
}
