/*
 * Reads the same document with two readers. This package's dig functions throw typed exceptions
 * that carry the JSON Pointer of a missing or mistyped value. Jason takes '|'-separated paths and
 * returns null or an empty result instead of throwing.
 */
package com.garterel.excavator

import com.garterel.jason.Jason
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JsonPathsTest {

    private val json = JsonParser.parseString(
        """{"a": {"b": {"c": "deep"}, "n": null, "num": 5, "urls": ["x", "y"], "mixed": ["x", 1]}, "list": [{"g": 1}, 2]}"""
    ).asJsonObject

    @Test
    fun `excavator reads strictly`() {
        assertEquals("deep", json.dig<String>(listOf("a", "b", "c")))
        assertEquals(listOf("x", "y"), json.digList<String>(listOf("a", "urls")))

        // The second list is a prefix for the reported path, so reading num from the inner object
        // reports /a/num.
        val wrongKind = assertThrows<UnexpectedTypeException> { json.getAsJsonObject("a").dig<String>(listOf("num"), listOf("a")) }
        assertEquals("Unexpected type number for JSON value 5 at JSON Pointer /a/num; expected string", wrongKind.message)
        // In ["x", 1], element 1 is not a string, so the pointer ends at that index.
        assertEquals("/a/mixed/1", assertThrows<UnexpectedTypeException> { json.digList<String>(listOf("a", "mixed")) }.path!!.toJsonPointer())
        assertEquals("Unexpected null value at JSON Pointer /a/n; expected string",
            assertThrows<UnexpectedTypeException> { json.dig<String>(listOf("a", "n")) }.message)

        val missing = assertThrows<JsonException> { json.getAsJsonObject("a").digElement(listOf("b", "z"), listOf("a")) }
        assertEquals("No value at JSON Pointer /a/b/z", missing.message)
        // Int is not a supported target type, so this fails with UnsupportedTypeException.
        assertThrows<UnsupportedTypeException> { json.dig<Int>(listOf("a", "num")) }
    }

    @Test
    fun `jason reads pipe separated paths`() {
        assertEquals("deep", Jason.digForElement(json, "a|b|c")!!.asString)
        assertNull(Jason.digForElement(json, "a|x|c"))
        assertEquals(JsonNull.INSTANCE, Jason.digForElement(json, "a|n"))
        assertTrue(Jason.digForObject(json, "missing").entrySet().isEmpty())
        // The array [{"g": 1}, 2] yields only its object; the number is dropped.
        assertEquals(1, Jason.digForArray(json, "list").size)
    }
}
