package com.garterel.cloudfoundryfoundation.cloudfoundry

/*
* Class containing each endpoint that is a GET request that is used by this app.
* Only put public methods in this class!
*/
enum class BOSH_ENDPOINTS
{
    // Deployed Products and Job endpoints
    INFO
        { override fun toString(): String = "info" },
    OAUTH_TOKEN
            { override fun toString(): String = "oauth/token" },
    DEPLOYED_PRODUCTS
        { override fun toString(): String = "deployments" },
    // PRODUCT_STATUS takes in the GUID of a deployment
    PRODUCT_STATUS
        { override fun toString(): String = "deployments/${GUID_IN_ENDPOINT}/instances" }
}
