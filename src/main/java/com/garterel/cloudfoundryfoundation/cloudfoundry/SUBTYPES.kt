/*
 * Lists component subtypes as plain constants with no bodies, so each name and toString() match,
 * e.g. STAGER.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * Component subtypes, stored by name under METADATA_KEYS.SUBTYPE.
 */
enum class SUBTYPES {
    AUCTIONEER,
    BBS,
    CCUPLOADER,
    CONVERGER,
    ETCD,
    FILE_SERVER,
    GARDEN,
    METRON_AGENT,
    NSYNC_BULKER,
    NSYNC_LISTENER,
    REP,
    ROUTE_EMITTER,
    SSH_PROXY,
    STAGER,
    TPS_LISTENER,
    TPS_WATCHER
}
