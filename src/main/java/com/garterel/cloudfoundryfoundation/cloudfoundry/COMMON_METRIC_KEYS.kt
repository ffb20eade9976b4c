package com.garterel.cloudfoundryfoundation.cloudfoundry

/**
 * Metric types shared by several definitions, used by name; NAME is used through toString().
 */
enum class COMMON_METRIC_KEYS {
    NAME
        { override fun toString(): String = "name" },
    availability_zone,
    cid,
    cpu,
    disk,
    disk_quota,
    guid,
    job_state,
    memory,
    memory_quota
}
