package com.garterel.jason

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Reads JSON by paths whose levels are separated by '|', so "entity|name" reads entity.name. None
 * of these throws.
 */
object Jason {

    /**
     * Null when the path is absent, JSON null when the value there is null.
     */
    fun digForElement(json: JsonObject, path: String): JsonElement? {
        var element: JsonElement = json
        for (key in path.split("|")) {
            element = (element as? JsonObject)?.get(key) ?: return null
        }
        return element
    }

    /**
     * An empty object when the path is absent or not an object.
     */
    fun digForObject(json: JsonObject, path: String): JsonObject = digForElement(json, path) as? JsonObject ?: JsonObject()

    /**
     * The objects of the array at the path; empty when it is absent or not an array.
     */
    fun digForArray(json: JsonObject, path: String): MutableList<JsonObject> =
        (digForElement(json, path) as? JsonArray)?.filterIsInstance<JsonObject>()?.toMutableList() ?: mutableListOf()
}
