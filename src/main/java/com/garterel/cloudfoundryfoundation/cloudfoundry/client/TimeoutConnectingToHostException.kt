/*
 * Signals a timeout connecting to a host, as an ExUnoException.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.exuno.common.ExUnoException

class TimeoutConnectingToHostException(message: String, cause: Throwable? = null) : ExUnoException(message, cause)
