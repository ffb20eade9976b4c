package com.garterel.excavator

/**
 * Base class of all custom Excavator exceptions.
 */
open class Exception(msg: String? = null): java.lang.Exception(msg)
