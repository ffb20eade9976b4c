/*
 * Maps a possibly null nozzle client to the test results from Tester.testNozzleApi, with no null
 * check of its own.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.INozzle
import com.garterel.exuno.result.ITestResult

class NozzleClientResults : Function1<INozzle?, List<ITestResult>> {
    override fun invoke(client: INozzle?): List<ITestResult> {
        return Tester.testNozzleApi(client)
    }
}
