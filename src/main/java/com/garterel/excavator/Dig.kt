package com.garterel.excavator

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlin.reflect.KClass

/**
 * The JSON kind, as named in messages, that each supported Kotlin type is read from.
 */
val JSON_TYPES: Map<KClass<*>, String> = mapOf(
    String::class to "string",
    Number::class to "number",
    Boolean::class to "boolean",
    JsonObject::class to "object",
    JsonArray::class to "array"
)

/**
 * Names the JSON kind of this element: object, array, string, number, boolean or null.
 */
fun JsonElement.jsonType(): String = when {
    isJsonNull -> "null"
    isJsonObject -> "object"
    isJsonArray -> "array"
    asJsonPrimitive.isString -> "string"
    asJsonPrimitive.isNumber -> "number"
    else -> "boolean"
}

/**
 * An RFC 6901 pointer; the empty list is the root, "".
 */
fun List<String>.toJsonPointer(): String = joinToString("") { "/" + ToJsonPointerEscaper(it) }

/**
 * Walks the object keys of [path] down from this object. [parentPath] locates this object in the
 * whole document and is used for error pointers only. A JSON null leaf is returned as is.
 *
 * @throws JsonException if a key is missing or a step is not an object
 */
fun JsonObject.digElement(path: List<String>, parentPath: List<String> = emptyList()): JsonElement {
    var element: JsonElement = this
    path.forEachIndexed { i, key ->
        val parent = element as? JsonObject
            ?: throw UnexpectedTypeException(element, JSON_TYPES.getValue(JsonObject::class), parentPath + path.take(i))
        element = parent.get(key)
            ?: throw JsonException("No value at JSON Pointer ${(parentPath + path.take(i + 1)).toJsonPointer()}")
    }
    return element
}

/**
 * Reads the element at [path] strictly as a [T]: a string is never read from a number, and so on.
 */
inline fun <reified T : Any> JsonObject.dig(path: List<String>, parentPath: List<String> = emptyList()): T =
    digElement(path, parentPath).readStrictly(T::class, parentPath + path)

/**
 * Reads the array at [path], each item strictly as a [T].
 */
inline fun <reified T : Any> JsonObject.digList(path: List<String>, parentPath: List<String> = emptyList()): List<T> =
    digElement(path, parentPath).readStrictly(JsonArray::class, parentPath + path)
        .mapIndexed { i, item -> item.readStrictly(T::class, parentPath + path + i.toString()) }

@PublishedApi
internal fun <T : Any> JsonElement.readStrictly(type: KClass<T>, path: List<String>): T {
    val expectedType = JSON_TYPES[type] ?: throw UnsupportedTypeException(type.toString())
    val value: Any? = when (type) {
        JsonObject::class -> this as? JsonObject
        JsonArray::class -> this as? JsonArray
        else -> (this as? JsonPrimitive)?.let { primitive ->
            when (type) {
                String::class -> primitive.takeIf { it.isString }?.asString
                Number::class -> primitive.takeIf { it.isNumber }?.asNumber
                else -> primitive.takeIf { it.isBoolean }?.asBoolean
            }
        }
    }
    return value?.let { type.javaObjectType.cast(it) } ?: throw UnexpectedTypeException(this, expectedType, path)
}
