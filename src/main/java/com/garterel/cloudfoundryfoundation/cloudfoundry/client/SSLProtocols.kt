package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.garterel.exuno.logging.ExUnoLogger

import java.util.Collections
import java.util.SortedSet

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

/**
 * Returns the enabled protocols as TLS first, then unprefixed ones, then SSL, so TLS is preferred.
 */
fun preferredSSLProtocols(): Array<String> {
    val socket = SSLContext.getDefault().socketFactory.createSocket() as SSLSocket
    val tlsProtocols = protocolSet()
    val sslProtocols = protocolSet()
    val otherProtocols = protocolSet()

    for (protocol in socket.enabledProtocols) {
        if (protocol.startsWith("TLS")) {
            tlsProtocols.add(protocol)
        } else if (protocol.startsWith("SSL")) {
            sslProtocols.add(protocol)
        } else {
            otherProtocols.add(protocol)
        }
    }

    val NEWEST_TLS = "TLSv1.2"

    // If we don't have the top of the TLS stack, let's log a warning that it exists but isn't used.
    if (!tlsProtocols.contains(NEWEST_TLS)) {
        // If it is not supported either, the result leaves it out.
        if (NEWEST_TLS in socket.supportedProtocols) {
            ExUnoLogger.warn("$NEWEST_TLS is supported but not enabled on this system.  We are still going to attempt to connect with it.")

            // Go ahead and add it for good measure
            tlsProtocols.add(NEWEST_TLS)
        }
    }

    return listOf(tlsProtocols, otherProtocols, sslProtocols).flatten().toTypedArray()
}

private fun protocolSet(): SortedSet<String> {
    // Reverse string order puts newer versions first, e.g. TLSv1.2, TLSv1.1, TLSv1, and duplicates
    // collapse.
    return sortedSetOf(Collections.reverseOrder<String>())
}
