package com.garterel.excavator

/**
 * Base class of all custom Excavator exceptions related to malformed JSON
 */
open class JsonException(msg: String? = null): Exception(msg)
