/*
 * Times the nozzle token test by giving time the nozzle token label and a fresh
 * NozzleTokenTestCall for the client.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.INozzle
import com.garterel.exuno.result.ITestResult

class NozzleTokenTimed(private val nozzleClient : INozzle) : Function0<ITestResult> {
    override fun invoke(): ITestResult {
        return time(Tester.NOZZLE_TOKEN_TEST, NozzleTokenTestCall(nozzleClient))
    }
}
