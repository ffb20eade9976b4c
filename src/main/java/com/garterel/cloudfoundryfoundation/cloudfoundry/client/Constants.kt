package com.garterel.cloudfoundryfoundation.cloudfoundry.client

object Constants {
    const val HTTP_STATUS_OK = 200
    const val HTTP_STATUS_NO_CONTENT = 204
    const val HTTP_STATUS_BAD_REQUEST = 400
    const val HTTP_STATUS_UNAUTHORIZED = 401

    /**
     * The Nozzle header that carries its token, in its token response and in every data request.
     */
    const val TOKEN_HEADER_KEY = "token"
}
