package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.google.gson.JsonElement

// Map a JsonElement to the "name" field as a String
private object NameOfJsonObjectMapper: (JsonElement) -> String?
{
    /**
     * Throws on non-object elements, so filter with IsJsonObjectPredicate first.
     */
    override fun invoke(element: JsonElement): String? = element.asJsonObject.getString(
            "name")
}
