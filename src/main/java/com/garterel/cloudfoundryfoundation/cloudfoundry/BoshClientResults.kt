/*
 * Maps a possibly null BOSH API client to the list of test results that Tester.testBoshApi returns
 * for it.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.exuno.result.ITestResult

class BoshClientResults : Function1<IBoshApiClient?, List<ITestResult>> {
    override fun invoke(client: IBoshApiClient?): List<ITestResult> {
        return Tester.testBoshApi(client)
    }
}
