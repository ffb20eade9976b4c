/*
 * Exercises the collector's helpers without network calls. MetricHelper turns JSON into metrics,
 * EventProcessing attaches threshold events, MetricProcessing derives metrics, and
 * RelationshipHelper links resources; the file also covers BOSH task redirect handling and
 * GlobalConnectionInfo defaults and errors. Resources are built directly from resource definitions
 * through the resource and vm helpers. They are added to an ExUnoCollectionResult, which each
 * processor reads and changes in place. Time series are timed relative to one now value taken when
 * the test instance is created.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AccessDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AppDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AppInstanceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BbsDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BoshJobDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BrainDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CellDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CloudControllerDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CommonDefinitions
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.GoRouterDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.OrganizationDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.SpaceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.EventProcessing
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.MetricHelper
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.MetricProcessing
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.RelationshipHelper
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ExUnoCollectionResult
import com.garterel.exuno.result.ExUnoMetric
import com.garterel.exuno.result.ExUnoResource
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Proxy
import java.net.URL
import org.asynchttpclient.Response
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class CollectorRulesTest {

    /**
     * Each pair is looked up by metric type in this definition. The value's runtime class picks
     * the toMetric overload: String, Boolean, or else a cast to Number, as for an Int or a Double.
     */
    private fun ResourceDefinition.resource(name: String, vararg metrics: Pair<String, Any>): ExUnoResource =
        toResource(name, metrics.map { (type, value) ->
            val definition = getMetricDefinition(type)
            when (value) {
                is String -> definition.toMetric(value)
                is Boolean -> definition.toMetric(value)
                else -> definition.toMetric(value as Number)
            }
        })

    private fun vm(definition: ResourceDefinition, ip: String, vararg metrics: Pair<String, Any>) =
        definition.resource(ip, "job" to "j", "deployment" to "cf", "index" to "id-$ip", "ip" to ip, *metrics)

    /**
     * Only the named metric definitions are read from the parsed JSON. The result maps each
     * produced metric's type to its string value, so a metric the helper leaves out is simply
     * missing from the map.
     */
    private fun metrics(definition: ResourceDefinition, json: String, vararg types: String): Map<String, String?> =
        MetricHelper.getMetrics(definition, definition.metricDefinitions.filter { it.type in types },
            JsonParser.parseString(json).asJsonObject).associate { it.type to it.stringValue }

    /**
     * JUnit makes a new instance for each test method here, so each test gets its own now.
     */
    private val now = System.currentTimeMillis()

    /**
     * Builds {"metrics":[...]} with one sample per pair. Each timestamp is now minus secondsAgo,
     * in nanoseconds: 60 to 200 gives ((now - 60000) * 1000000) with value 200. The value is
     * spliced in raw, so a string sample must carry its own JSON quotes, as "\"many\"" does.
     */
    private fun series(vararg samples: Pair<Int, Any>) = samples.joinToString(",", """{"metrics":[""", "]}") { (secondsAgo, value) ->
        """{"timestamp":${(now - secondsAgo * 1000L) * 1_000_000},"value":$value}"""
    }

    @Test
    fun `metric helper time series`() {
        // AVG over one-minute deltas within five minutes: 300-200 and 200-50 average to 125; the
        // sample outside the window is left out. Without AGG_RULE the newest sample is taken.
        val rate = metrics(GoRouterDefinition.DEFINITION,
            """{"total_requests": ${series(0 to 300, 60 to 200, 120 to 50, 400 to 0)}}""",
            "total_requests_rate_avg", "total_requests")
        assertEquals(mapOf("total_requests_rate_avg" to "125", "total_requests" to "300"), rate)
        // MAX over the same deltas takes the larger one.
        assertEquals(mapOf("server_errors_rate_max" to "150"), metrics(GoRouterDefinition.DEFINITION,
            """{"responses.5xx": ${series(0 to 300, 60 to 200, 120 to 50)}}""", "server_errors_rate_max"))
        // A sample value that is not a number drops only its own metric.
        assertEquals(mapOf("total_requests" to "300"), metrics(GoRouterDefinition.DEFINITION,
            """{"total_requests": 300, "responses.5xx": ${series(0 to "\"many\"", 60 to 200)}}""", "total_requests", "server_errors_rate_max"))
        // Each failed-jobs metric reads its own queue.
        assertEquals(mapOf("cc_api_z1_0_failed_jobs" to "3.0"), metrics(CloudControllerDefinition.DEFINITION,
            """{"failed_job_count.cc-api_z1-0": 3, "failed_job_count.cc-api_z1-1": 7}""", "cc_api_z1_0_failed_jobs"))

        // A negative counter is dropped.
        assertTrue(metrics(GoRouterDefinition.DEFINITION, """{"total_requests": -5}""", "total_requests").isEmpty())

        // DATA_GAP of 30 seconds: samples 20 seconds apart have no gap, 50 seconds apart do.
        val upToDate = "bbs_cf-apps_domain_up_to_date"
        // The series here sits under ValueMetrics, and in the next check it sits at the top level;
        // both placements produce a value. Gaps of 20 seconds stay under the 30-second limit,
        // giving "true", while one gap of 50 seconds gives "false".
        assertEquals("true", metrics(BbsDefinition.DEFINITION, """{"ValueMetrics": {"Domain.cf-apps": ${series(0 to 1, 20 to 1, 40 to 1)}}}""", upToDate)[upToDate])
        assertEquals("false", metrics(BbsDefinition.DEFINITION, """{"Domain.cf-apps": ${series(0 to 1, 50 to 1)}}""", upToDate)[upToDate])
    }

    @Test
    fun `event processing`() {
        val memory = "vm_active_memory_usage_ratio"
        val result = ExUnoCollectionResult()
        // At memory 85 with job_state RUNNING, only the warning event is expected.
        val warning = vm(BoshJobDefinition.DEFINITION, "10.0.0.1", memory to 85, "job_state" to "RUNNING")
        // At memory 90 the critical event replaces the warning one, and job_state "failing" adds
        // vm_not_healthy.
        val ceiling = vm(BoshJobDefinition.DEFINITION, "10.0.0.2", memory to 90, "job_state" to "failing")
        val unhealthyCell = vm(CellDefinition.DEFINITION, "10.0.0.3", "rep_is_not_healthy" to true)
        val (inSync, outOfSync) = listOf(true, false).mapIndexed { i, sync -> vm(BbsDefinition.DEFINITION, "10.0.2.$i", "bbs_cf-apps_domain_up_to_date" to sync) }
        listOf(warning, ceiling, unhealthyCell, inSync, outOfSync).forEach { result.addResource(it) }

        // Events are attached to the resource objects themselves, so the assertions read them from
        // the same instances that were added.
        EventProcessing.processMetricEvents(result, listOf(BoshJobDefinition.DEFINITION, CellDefinition.DEFINITION, BbsDefinition.DEFINITION))

        assertEquals(listOf("${memory}_warning_event"), warning.events.map { it.type })
        // This is a set comparison, because the order of the two events is not asserted.
        assertEquals(setOf("${memory}_critical_event", "vm_not_healthy"), ceiling.events.map { it.type }.toSet())
        assertEquals(listOf("rep_is_not_healthy_critical_event"), unhealthyCell.events.map { it.type })
        assertTrue(inSync.events.isEmpty())
        assertEquals(listOf("bbs_cf-apps_domain_up_to_date_critical_event"), outOfSync.events.map { it.type })
    }

    @Test
    fun `a BOSH task redirect keeps the BOSH API host`() {
        // A dynamic proxy plays the Response: getStatusCode gives 302 and getHeader gives a URL
        // with another host and port. Every other method returns "", and only these two are meant
        // to be called.
        val redirect = Proxy.newProxyInstance(Response::class.java.classLoader, arrayOf(Response::class.java)) { _, method, _ ->
            when (method.name) { "getStatusCode" -> 302; "getHeader" -> "http://elsewhere.invalid:9999/tasks/7"; else -> "" }
        } as Response
        // httpClient and both request builders throw, so startBoshPerformanceMetricsTask can only
        // reach the server through callGetOnRequest, which returns the redirect.
        val bosh = object : IBoshApiClient {
            override val hostUri = "https://director:25555"
            override val host = "director"
            override val port = 25555
            override val username = ""
            override val password = ""
            override val httpClient get() = throw UnsupportedOperationException()
            override fun createGetRequest(endpoint: String) = throw UnsupportedOperationException()
            override fun createGetRequestFromUrl(url: URL) = throw UnsupportedOperationException()
            override fun requestToken() = Unit
            override fun hasToken() = true
            override fun callGetOnRequest(endpoint: String) = redirect
        }
        assertEquals("https://director:25555/tasks/7", startBoshPerformanceMetricsTask(bosh, sequenceOf("cf")).getValue("cf").toString())
    }

    @Test
    fun `metric processing`() {
        val result = ExUnoCollectionResult()
        val app = AppDefinition.DEFINITION.resource("web", "guid" to "a1")
        // Instance 0 has cpu 0.5 and disk 100; instance 1 has cpu 0.25 and disk 300.
        val instances = listOf(0.5 to 100, 0.25 to 300).mapIndexed { i, (cpu, disk) ->
            AppInstanceDefinition.DEFINITION.resource("web - $i", "guid" to "a1", "name" to "$i", "cpu" to cpu, "disk" to disk)
        }
        // The first bbs vm has bbs_is_master true. The second has no such metric at all, because
        // listOfNotNull drops the null pair.
        val bbs = listOf(true, null).mapIndexed { i, master ->
            vm(BbsDefinition.DEFINITION, "10.0.1.$i", *listOfNotNull(master?.let { "bbs_is_master" to it }).toTypedArray())
        }
        (listOf(app) + instances + bbs).forEach { result.addResource(it) }
        // The app-level figures asserted below are checked only after these parent-child links
        // exist.
        instances.forEach { result.addParentChildRelationship(app, it) }

        MetricProcessing.processMetrics(result)

        // The cpu fraction is scaled to a percentage: 0.5 becomes "50.0" and 0.25 becomes "25.0".
        assertEquals(listOf("50.0", "25.0"), instances.map { it.getMetricStringValue("cpu") })
        // The average of the scaled values: (50 + 25) / 2 = 37.5.
        assertEquals("37.5", app.getMetricStringValue("average_instance_cpu_usage"))
        // The sum of the instance disks: 100 + 300 = 400.0.
        assertEquals("400.0", app.getMetricStringValue("total_instance_disk_usage"))
        // No service resources were added, so the count is "0" rather than absent.
        assertEquals("0", app.getMetricStringValue("services_count"))
        // The vm that had no bbs_is_master metric now has it set to false.
        assertEquals(listOf(true, false), bbs.map { it.getMetricBooleanValue("bbs_is_master") })
    }

    @Test
    fun `relationship helper pairs`() {
        val result = ExUnoCollectionResult()
        val brain = vm(BrainDefinition.DEFINITION, "10.0.0.1")
        val access = vm(AccessDefinition.DEFINITION, "10.0.0.1")
        val otherAccess = vm(AccessDefinition.DEFINITION, "10.0.0.2")
        val cell = vm(CellDefinition.DEFINITION, "10.0.0.3")
        val organization = OrganizationDefinition.DEFINITION.resource("org", "guid" to "o1")
        val space = SpaceDefinition.DEFINITION.resource("space", "guid" to "s1", "organization_guid" to "o1")
        val app = AppDefinition.DEFINITION.resource("web", "guid" to "a1", "space_guid" to "s1")
        val instance = AppInstanceDefinition.DEFINITION.resource("web - 0", "guid" to "a1", "name" to "0", "host" to "10.0.0.3")
        listOf(brain, access, otherAccess, cell, organization, space, app, instance).forEach { result.addResource(it) }

        RelationshipHelper.createRelationshipsForNozzleResources(result)
        // NoRelatedRecords returns an empty object for every lookup, so only links derivable from
        // the resources' own metrics can be made.
        RelationshipHelper.createRelationshipsForCloudControllerResources(result, NoRelatedRecords)

        val links = result.relationships.map { it.resourceOneId to it.resourceTwoId }.toSet()
        // There are exactly five expected links, and each pair shares a value: brain and access
        // share an ip, organization and space share o1, space and app share s1, app and instance
        // share a1, and cell and instance share 10.0.0.3. otherAccess appears in none of them.
        assertEquals(setOf(brain, organization, space, app, cell).zip(listOf(access, space, app, instance, instance))
            .map { (parent, child) -> parent.uniqueId to child.uniqueId }.toSet(), links)
    }

    /** Answers every related-records request with an empty object, as a 400 does. */
    private object NoRelatedRecords : ICloudControllerApi {
        override val hostUri = ""
        override val host = ""
        override val username = ""
        override val password = ""
        /**
         * Any use beyond httpGetToJsonObject fails the test with UnsupportedOperationException.
         */
        override val httpClient get() = throw UnsupportedOperationException()
        override fun createGetRequest(endpoint: String) = throw UnsupportedOperationException()
        override fun requestToken() = Unit
        /**
         * Reporting a token as present means no token request is needed.
         */
        override fun hasToken() = true
        override fun discoverAuthorizationEndpoint() = Unit
        override fun httpGetToJsonObject(endpoint: String) = JsonObject()
    }

    @Test
    fun `global connection info`() {
        // Only three parameters are set: an empty host, a non-numeric port and page_size 2. Every
        // other value read below comes from defaults.
        GlobalConnectionInfo.set(ConnectionInfo(mapOf("bosh_director_api_host" to "", "bosh_director_api_port" to "x", "page_size" to "2")))
        // The global value is cleared in finally, so it cannot leak into other tests even when an
        // assertion fails.
        try {
            assertTrue(GlobalConnectionInfo.getBoolean("use_nozzle"))
            assertEquals("Verify", GlobalConnectionInfo.getString("ssl_config"))
            assertEquals(30, GlobalConnectionInfo.getInt("connection_timeout"))
            assertEquals(2, GlobalConnectionInfo.pageSize)
            // An empty string is treated as absent, so the optional read gives null and the
            // required read below throws.
            assertNull(GlobalConnectionInfo.getOptionalString("bosh_director_api_host"))
            // With the director host absent, BOSH collection is not attempted.
            assertFalse(GlobalConnectionInfo.attemptBoshCollection())
            assertEquals("The connection info parameter 'bosh_director_api_host' is not set.",
                assertThrows<ExUnoException> { GlobalConnectionInfo.getString("bosh_director_api_host") }.message)
            // The port value "x" is not an integer, so getInt throws ExUnoException.
            assertThrows<ExUnoException> { GlobalConnectionInfo.getInt("bosh_director_api_port") }
        } finally {
            GlobalConnectionInfo.unset()
        }
    }
}
