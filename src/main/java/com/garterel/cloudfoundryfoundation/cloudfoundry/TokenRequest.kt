/*
 * Wraps a token request on any IBase client as a no-argument function that returns nothing.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBase

class TokenRequest(private val client : IBase) : Function0<Unit> {
    override fun invoke() {
        client.requestToken()
    }
}
