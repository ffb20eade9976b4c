/*
 * Times the BOSH API product test by passing its label and a fresh BoshApiProductTestCall to time,
 * returning whatever time produces.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.exuno.result.ITestResult

class BoshApiProductTimed(private val boshApiClient: IBoshApiClient) : Function0<ITestResult> {
    override fun invoke(): ITestResult {
        return time(Tester.BOSH_API_PRODUCT_TEST, BoshApiProductTestCall(boshApiClient))
    }
}
