/*
 * Runs the nozzle token test via Tester.requestTokenTest under the nozzle label, wrapped as a
 * no-argument function returning the result.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.INozzle
import com.garterel.exuno.result.ExUnoTestResult

class NozzleTokenTestCall(private val nozzleClient : INozzle) : Function0<ExUnoTestResult> {
    override fun invoke(): ExUnoTestResult {
        return Tester.requestTokenTest(Tester.NOZZLE_TOKEN_TEST, nozzleClient)
    }
}
