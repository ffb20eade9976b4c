/*
 * Enumerates Nozzle endpoints as constants that each override toString, so string templates and
 * toString() yield the lower-case path while name still yields the upper-case identifier.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

/*
 * Class containing each Nozzle endpoint that is a GET request used by this app. The name is what
 * the definitions store under METADATA_KEYS.ENDPOINT; toString() is the URL path.
 */
enum class NOZZLE_ENDPOINTS
{
    // Every path here is the name in lower case, e.g. GARDEN_LINUXS gives garden_linuxs; valueOf
    // finds a constant by its upper-case name, not by its path.
    AUCTIONEERS
        { override fun toString(): String = "auctioneers" },
    BBS
        { override fun toString(): String = "bbs" },
    CC_UPLOADERS
        { override fun toString(): String = "cc_uploaders" },
    CLOUD_CONTROLLERS
        { override fun toString(): String = "cloud_controllers" },
    CONVERGERS
        { override fun toString(): String = "convergers" },
    DOPPLERS
        { override fun toString(): String = "dopplers" },
    ETCDS
        { override fun toString(): String = "etcds" },
    FILE_SERVERS
        { override fun toString(): String = "file_servers" },
    GARDEN_LINUXS
        { override fun toString(): String = "garden_linuxs" },
    GO_ROUTERS
        { override fun toString(): String = "go_routers" },
    LOCKETS
        { override fun toString(): String = "lockets" },
    METRON_AGENTS
        { override fun toString(): String = "metron_agents" },
    NSYNC_BULKERS
        { override fun toString(): String = "nsync_bulkers" },
    NSYNC_LISTENERS
        { override fun toString(): String = "nsync_listeners" },
    REPS
        { override fun toString(): String = "reps" },
    ROUTE_EMITTERS
        { override fun toString(): String = "route_emitters" },
    SSH_PROXIES
        { override fun toString(): String = "ssh_proxies" },
    STAGERS
        { override fun toString(): String = "stagers" },
    SYSLOG_DRAINS
        { override fun toString(): String = "syslog_drains" },
    TOKEN
        { override fun toString(): String = "token" },
    TPS_LISTENERS
        { override fun toString(): String = "tps_listeners" },
    TPS_WATCHERS
        { override fun toString(): String = "tps_watchers" },
    TRAFFIC_CONTROLLERS
        { override fun toString(): String = "traffic_controllers" }
}
