/*
 * Checks two exuno rules. ConnectionInfoDefinition validates required, defaulted, optional,
 * relevant-if and list parameters, splitting critical from non-critical results.
 * ResourceDefinition builds resources whose unique ids come from their key metrics, and
 * ExUnoCollectionResult keeps the relationships between them and drops those relationships when a
 * resource is removed.
 */
package com.garterel.exuno

import com.garterel.exuno.common.KeyNotSpecifiedException
import com.garterel.exuno.definition.ConnectionInfoDefinition
import com.garterel.exuno.definition.MetricDefinition
import com.garterel.exuno.definition.ParameterDefinition
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ExUnoCollectionResult
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ExUnoRulesTest {

    /**
     * host is the only plain required parameter. port defaults to "443", proxy_port counts only
     * when proxy is present, and names and paths are lists split on "," and "|".
     */
    private val definition = ConnectionInfoDefinition(
        ParameterDefinition("host", "Host"),
        ParameterDefinition("port", "Port").asOptionalWithDefault("443"),
        ParameterDefinition("proxy", "Proxy").asOptional(),
        ParameterDefinition("proxy_port", "Proxy Port").relevantIf("proxy"),
        ParameterDefinition("names", "Names").asOptional().asList(","),
        ParameterDefinition("paths", "Paths").asOptional().asList("|")
    )

    private fun validate(vararg values: Pair<String, String>) = definition.validate(ConnectionInfo(mapOf(*values)))

    @Test
    fun `connection info validation`() {
        // A required value missing fails critically; the absent optional ones are non-critical.
        val missingHost = validate()
        assertFalse(missingHost.passed())
        assertEquals("'host' is invalid. Value is not defined.", missingHost.criticalResults.single { it.failed() }.message)
        // Absent optional parameters appear in definition order; proxy_port is not among them.
        assertEquals(listOf("port", "proxy", "names", "paths"), missingHost.nonCriticalResults.map { it.type })

        // proxy_port is only relevant once proxy is present.
        assertTrue(validate("host" to "h").passed())
        val withProxy = validate("host" to "h", "proxy" to "p")
        assertFalse(withProxy.passed())
        assertEquals("proxy_port", withProxy.criticalResults.single { it.failed() }.type)

        // A list value with an empty element fails.
        assertFalse(validate("host" to "h", "names" to "a,,b").passed())
        // Spaces around an element do not make it empty, so "a, b" passes.
        assertTrue(validate("host" to "h", "names" to "a, b").passed())
        // A delimiter is plain text, not a regular expression.
        assertFalse(validate("host" to "h", "paths" to "a||b").passed())
        assertTrue(validate("host" to "h", "paths" to "a | b").passed())
    }

    /**
     * Two key metrics and one non-key float metric make up the resource definition.
     */
    private val key = MetricDefinition("k", "K").asKey().asString()
    private val other = MetricDefinition("o", "O").asKey().asString()
    private val value = MetricDefinition("v", "V").asFloat()
    private val resources = ResourceDefinition("thing", "Thing").withMetricDefinitions(key, other, value)

    @Test
    fun `unique ids and relationships`() {
        val first = resources.toResource("one", listOf(key.toMetric("a"), other.toMetric("b"), value.toMetric(1)))
        // The same key values given in the other order, with a new name and no value metric, give
        // the same id.
        val same = resources.toResource("renamed", listOf(other.toMetric("b"), key.toMetric("a")))
        // The value of key o differs ("c" instead of "b"), so the id differs.
        val sibling = resources.toResource("two", listOf(key.toMetric("a"), other.toMetric("c")))
        // The key values match first, but the id starts with the type, so it differs.
        val otherType = ResourceDefinition("other", "Other").withMetricDefinitions(key, other)
            .toResource("one", listOf(key.toMetric("a"), other.toMetric("b")))
        assertEquals(first.uniqueId, same.uniqueId)
        assertNotEquals(first.uniqueId, sibling.uniqueId)
        assertNotEquals(first.uniqueId, otherType.uniqueId)

        val result = ExUnoCollectionResult()
        listOf(first, sibling, otherType).forEach { result.addResource(it) }
        result.addParentChildRelationship(first, sibling)
        result.addParentChildRelationship(otherType, first)
        val ofFirst = result.getRelationships(first.uniqueId)
        // first is in two links: parent of sibling and child of otherType.
        assertEquals(2, ofFirst.size)
        assertEquals(first.uniqueId, ofFirst.single { it.resourceTwoId == sibling.uniqueId }.resourceOneId)
        // resourceTwoType is the child's type, "thing".
        assertEquals("thing", ofFirst.single { it.resourceOneId == otherType.uniqueId }.resourceTwoType)

        // Removing first also drops both links that touch it, and with only those two links made,
        // none remain.
        result.removeResource(first.uniqueId)
        assertFalse(result.hasResource(first.uniqueId))
        assertTrue(result.getRelationships(sibling.uniqueId).isEmpty())
        assertTrue(result.relationships.isEmpty())
    }

    @Test
    fun `a resource needs every key metric`() {
        // Key o is missing, so building the resource throws KeyNotSpecifiedException.
        assertThrows<KeyNotSpecifiedException> { resources.toResource("one", listOf(key.toMetric("a"), value.toMetric(1))) }
    }
}
