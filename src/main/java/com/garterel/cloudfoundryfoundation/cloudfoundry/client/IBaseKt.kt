package com.garterel.cloudfoundryfoundation.cloudfoundry.client

import com.google.gson.JsonObject
import com.garterel.exuno.common.ExUnoException

/**
 * JsonVerifier to map valid json object errors to our own exception if the JsonObject contains an error
 * @return [JsonObject] a parsed response to a [JsonObject]
 */
fun JsonObject.catchErrors(): JsonObject {
    if (this.has("error")) {
        // The error value is rendered as JSON, so a string keeps its quotes. A missing
        // error_description appends nothing.
        throw ExUnoException("Error: " + this["error"] + ". " + (this["error_description"] ?: ""))
    }
    return this
}
