package com.garterel.excavator

import com.google.gson.JsonElement

/**
 * Exception thrown when a [JsonElement] value is an unexpected type.
 */
class UnexpectedTypeException(
    val element: JsonElement,
    val expectedJsonType: String,
    val path: List<String>?
): JsonException(
    "Unexpected ${if (element.isJsonNull) "null value" else "type ${element.jsonType()} for JSON value $element"}" +
        (if (path == null) "" else " at JSON Pointer ${path.toJsonPointer()}") + "; expected $expectedJsonType"
)
