package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.google.gson.JsonElement

// Filter to JsonObjects; this is for chaining when we have a list of JsonElements
private object IsJsonObjectPredicate: (JsonElement) -> Boolean
{
    // Apply before NameOfJsonObjectMapper, whose asJsonObject call throws on non-objects.
    override fun invoke(element: JsonElement): Boolean = element.isJsonObject
}
