/*
 * Signals an invalid SSL certificate, as an ExUnoException with optional cause.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.exuno.common.ExUnoException

class InvalidSSLCertificateException(message: String, cause: Throwable? = null) : ExUnoException(message, cause)
