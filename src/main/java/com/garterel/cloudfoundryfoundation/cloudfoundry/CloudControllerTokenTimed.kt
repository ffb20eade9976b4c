/*
 * Times the Cloud Controller token test by handing time the matching label and a new
 * CloudControllerTokenTestCall built around the same client.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.exuno.result.ITestResult

class CloudControllerTokenTimed(private val cloudControllerApiClient: ICloudControllerApi) : Function0<ITestResult> {
    override fun invoke(): ITestResult {
        return time(Tester.CLOUD_CONTROLLER_API_TOKEN_TEST, CloudControllerTokenTestCall(cloudControllerApiClient))
    }
}
