package com.garterel.excavator

/**
 * Indicates that a certain Kotlin type can not be converted from a [JsonElement] in a
 * particular reference to an Excavator method.
 */
class UnsupportedTypeException(val kotlinType: String): Exception("Casting to Kotlin $kotlinType is not supported")
