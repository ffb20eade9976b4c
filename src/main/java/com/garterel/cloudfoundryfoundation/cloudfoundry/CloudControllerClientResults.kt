/*
 * Maps a nullable Cloud Controller client to Tester.testCloudControllerApi's result list; no null
 * check happens here, so the argument goes straight to Tester.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.exuno.result.ITestResult

class CloudControllerClientResults : Function1<ICloudControllerApi?, List<ITestResult>> {
    override fun invoke(client: ICloudControllerApi?): List<ITestResult> {
        return Tester.testCloudControllerApi(client)
    }
}
