package com.garterel.cloudfoundryfoundation.cloudfoundry

/*
 * Class containing each endpoint that is a GET request that is used by this app.
 * Only put public methods in this class!
 */
enum class CLOUD_CONTROLLER_ENDPOINTS
{
    // toString gives each endpoint's path. Entries containing GUID_IN_ENDPOINT need that marker
    // swapped for the GUID named in their comment. AUTHORIZATION_DISCOVERY and OAUTH_TOKEN use the
    // same strings as BOSH_ENDPOINTS INFO and OAUTH_TOKEN, so only the host they are sent to tells
    // them apart.
    APPLICATIONS
            { override fun toString(): String = "apps" },
    APPLICATION_STATS
    // Takes in an AppGuid following the APPLICATIONS endpoint
            { override fun toString(): String = "apps/${GUID_IN_ENDPOINT}/stats" },
    APPLICATION_TO_ROUTE
    // Takes in an AppGuid following the APPLICATIONS endpoint
            { override fun toString(): String = "apps/${GUID_IN_ENDPOINT}/routes" },
    APPLICATION_TO_SERVICE
    // This endpoint contains the routes and services of an application
    // Takes in an AppGuid following the APPLICATIONS endpoint
            { override fun toString(): String = "apps/${GUID_IN_ENDPOINT}/summary" },
    // PCF AUTH Discovery Endpoint
    AUTHORIZATION_DISCOVERY
        { override fun toString(): String = "info" },
    OAUTH_TOKEN
        { override fun toString(): String = "oauth/token" },
    ORGANIZATIONS
    { override fun toString(): String = "organizations" },
    ROUTES
            { override fun toString(): String = "routes" },
    SERVICES
            { override fun toString(): String = "services" },
    SERVICES_TO_SERVICE_PLAN
    // Takes in the service guid
            { override fun toString(): String = "services/${GUID_IN_ENDPOINT}/service_plans" },
    SERVICE_PLANS
            { override fun toString(): String = "service_plans" },
    SPACES
        { override fun toString(): String = "spaces" },
    SPACES_TO_SERVICES
    // Takes in the space guid
            { override fun toString(): String = "spaces/${GUID_IN_ENDPOINT}/services" },
}
