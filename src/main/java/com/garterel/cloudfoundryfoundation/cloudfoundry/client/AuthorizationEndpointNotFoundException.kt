/*
 * An exception thrown when the discovery response has no usable authorization_endpoint field; its
 * fixed message names the discovery endpoint and asks to check the host.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.exuno.common.ExUnoException

class AuthorizationEndpointNotFoundException : ExUnoException("The authorization_endpoint field was not found in the response from the Cloud API [${CLOUD_CONTROLLER_ENDPOINTS.AUTHORIZATION_DISCOVERY}] endpoint.  Check the host address.")
