/*
 * Times the Cloud Controller authorization test: the label constant and a new
 * CloudControllerAuthorizationTestCall go to time, whose result becomes this function's return
 * value.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.exuno.result.ITestResult

class CloudControllerAuthorizationTimed(private val cloudControllerApiClient: ICloudControllerApi) : Function0<ITestResult> {
    override fun invoke(): ITestResult {
        return time(Tester.CLOUD_CONTROLLER_API_AUTHORIZATION_TEST, CloudControllerAuthorizationTestCall(cloudControllerApiClient))
    }
}
