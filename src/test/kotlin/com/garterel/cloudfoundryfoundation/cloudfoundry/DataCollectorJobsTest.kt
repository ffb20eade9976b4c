/*
 * Runs each DataCollector entry point against a StandIn built from stubs/connection.properties and
 * the stubs/data directory. The PER_CLASS lifecycle creates one test instance, so the StandIn
 * starts once and is closed by stop after all tests. connectionInfo copies the file values, swaps
 * in the ports the StandIn reports, then applies each test's changes. The default collection runs
 * lazily at most once and serves as the baseline that the other collect runs are compared with.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ICollectionResult
import com.garterel.exuno.result.IResource
import java.io.File
import java.util.Properties
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import standin.StandIn

/**
 * Each job through DataCollector, as a host calls it, against the stand-in started on free ports.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DataCollectorJobsTest {

    /**
     * use closes the reader once the properties are loaded.
     */
    private val properties = Properties().apply { File("stubs/connection.properties").reader().use { load(it) } }
    private val standIn = StandIn(Properties().apply {
        putAll(properties)
        // The ports are set to 0 only in the copy handed to StandIn; properties keeps the file
        // values, which connectionInfo then overrides.
        listOf("nozzle_api_port", "cloud_controller_api_port", "bosh_director_api_port").forEach { setProperty(it, "0") }
    }, File("stubs/data")).start()

    private fun connectionInfo(vararg changes: Pair<String, String?>): ConnectionInfo {
        val values = properties.stringPropertyNames().associateWith { properties.getProperty(it) }.toMutableMap()
        values += mapOf("nozzle_api_port" to "${standIn.nozzlePort}", "cloud_controller_api_port" to "${standIn.cloudControllerPort}",
            "bosh_director_api_port" to "${standIn.boshPort}")
        // A null value removes the key, to test a missing parameter; any other value overwrites
        // the key.
        changes.forEach { (key, value) -> if (value == null) values.remove(key) else values[key] = value }
        return ConnectionInfo(values)
    }

    /**
     * With one shared instance, the first test that reads collected pays for the collection, and
     * later tests reuse the result.
     */
    private val collected: ICollectionResult by lazy { DataCollector().collect(connectionInfo()) }

    @AfterAll
    fun stop() = standIn.close()

    private fun ICollectionResult.ofType(type: String) = resources.filter { it.type == type }
    private fun ICollectionResult.named(type: String, name: String) = ofType(type).single { it.name == name }
    /**
     * Direction matters: the parent must be resource one and the child resource two.
     */
    private fun ICollectionResult.linked(parent: IResource, child: IResource) =
        relationships.any { it.resourceOneId == parent.uniqueId && it.resourceTwoId == child.uniqueId }

    @Test
    fun `describe connection info`() {
        val text = DataCollector().describeConnectionInfo().toString()
        // Each declared parameter name must appear in the described text, in the form Parameter:
        // 'name'.
        CONNECTION_INFO_PARAMETERS.values().forEach { assertTrue(text.contains("Parameter: '${it.name}'"), it.name) }
    }

    @Test
    fun `validate connection info`() {
        assertTrue(DataCollector().validateConnectionInfo(connectionInfo()).passed())
        val withoutHost = DataCollector().validateConnectionInfo(connectionInfo("bosh_director_api_host" to null))
        assertFalse(withoutHost.passed())
        // Without the host, only the host check fails critically; the failed result's type is the
        // parameter name.
        assertEquals(listOf("bosh_director_api_host"), withoutHost.criticalResults.filter { it.failed() }.map { it.type })
    }

    @Test
    fun `test connection`() {
        val result = DataCollector().testConnection(connectionInfo())
        assertTrue(result.passed(), result.criticalResults.joinToString { "${it.type}: ${it.message}" })
        // The critical results are listed in this exact order.
        assertEquals(listOf(Tester.NOZZLE_TOKEN_TEST, Tester.CLOUD_CONTROLLER_API_AUTHORIZATION_TEST, Tester.CLOUD_CONTROLLER_API_TOKEN_TEST,
            Tester.BOSH_API_TOKEN_TEST, Tester.BOSH_API_PRODUCT_TEST), result.criticalResults.map { it.type })

        val wrongPassword = DataCollector().testConnection(connectionInfo("bosh_director_api_password" to "wrong"))
        assertFalse(wrongPassword.passed())
        // A wrong BOSH password fails only the token test.
        assertEquals(Tester.BOSH_API_TOKEN_TEST, wrongPassword.criticalResults.single { it.failed() }.type)
        // The product test does not run at all after the token test fails, so it is absent rather
        // than failed.
        assertTrue(wrongPassword.criticalResults.none { it.type == Tester.BOSH_API_PRODUCT_TEST })
    }

    @Test
    fun `collect`() {
        val result = collected
        // single fails the test if the name is missing or appears twice.
        val cell = result.named("cell", "Diego Cell - 0")
        val otherCell = result.named("cell", "Diego Cell - 1")
        val web = result.named("app", "web")
        val webInstance = result.named("app_instance", "web - 0")
        val development = result.named("space", "development")
        val engineering = result.named("organization", "engineering")
        val brain = result.ofType("brain").single()
        val foundation = result.named("foundation", "Local Foundation")

        // One resource of each source: Nozzle metrics, Cloud Controller lists and stats, BOSH instances and zones.
        assertEquals("40000.0", cell.getMetricStringValue("rep_memory_remaining"))
        assertEquals("25.0", webInstance.getMetricStringValue("cpu"))
        // This check reads a BOSH instance's cid.
        assertEquals("vm-0100", result.named("bosh_job", "MySQL Server - 0").getMetricStringValue("cid"))
        assertEquals(setOf("z1", "z2"), result.ofType("availability_zone").map { it.name }.toSet())
        assertEquals("95.0", otherCell.getMetricStringValue("vm_active_memory_usage_ratio"))
        assertEquals("2", engineering.getMetricStringValue("spaces_count"))

        assertTrue(result.linked(engineering, development))
        assertTrue(result.linked(development, web))
        assertTrue(result.linked(web, webInstance))
        assertTrue(result.linked(cell, webInstance))
        assertTrue(result.linked(brain, result.ofType("access").single()))
        assertTrue(result.linked(foundation, engineering))

        // With the collected data, cell 0 raises only a warning event, while cell 1 raises
        // critical events for two metrics.
        assertEquals(listOf("rep_memory_remaining_warning_event"), cell.events.map { it.type })
        assertEquals(setOf("rep_memory_remaining_critical_event", "vm_active_memory_usage_ratio_critical_event"), otherCell.events.map { it.type }.toSet())
    }

    @Test
    fun `discover the BOSH auth URL`() {
        val url = DataCollector().discoverBoshAuthUrl(connectionInfo())
        // The auth URL uses https, the BOSH port the StandIn reports, and the path /uaa.
        assertEquals(listOf("https", "${standIn.boshPort}", "/uaa"), listOf(url.protocol, "${url.port}", url.path))
    }

    @Test
    fun `describe the results`() {
        val collection = DataCollector().describeCollectionResult()
        // These counts follow the collector's definitions, so adding or removing a definition
        // means updating them.
        assertEquals(21, collection.resourceDefinitions.size)
        assertEquals(22, collection.relationshipDefinitions.size)
        assertEquals(8, DataCollector().describeTestConnectionResult().testDefinitions.size)
    }

    @Test
    fun `a wrong Nozzle password leaves the Nozzle out`() {
        val result = DataCollector().collect(connectionInfo("nozzle_api_password" to "wrong"))
        val cell = result.named("cell", "Diego Cell - 0")
        // With the Nozzle left out, the cell still has its BOSH cid but lacks
        // rep_memory_remaining.
        assertNull(cell.getMetricStringValue("rep_memory_remaining"))
        assertEquals("vm-0004", cell.getMetricStringValue("cid"))
        // App instances are counted the same as in the default run, so they do not depend on the
        // Nozzle credentials.
        assertEquals(collected.ofType("app_instance").size, result.ofType("app_instance").size)
    }

    @Test
    fun `paged Cloud Controller lists lose no resource`() {
        // With a page size of 2, the three apps need at least two pages, so a lost page would show
        // up as a count mismatch against the default run.
        val result = DataCollector().collect(connectionInfo("page_size" to "2"))
        val types = listOf("organization", "space", "app", "app_instance", "service", "service_plan")
        assertEquals(types.map { collected.ofType(it).size }, types.map { result.ofType(it).size })
        assertEquals(3, result.ofType("app").size)
        assertEquals(collected.relationships.size, result.relationships.size)
    }
}
