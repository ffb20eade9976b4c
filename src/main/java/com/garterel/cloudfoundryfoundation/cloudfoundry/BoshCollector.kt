/*
 * Merges BOSH instance data for each deployment into an ExUnoCollectionResult that nozzle data
 * already fills. getDeploymentIds feeds getBoshMetrics, which reads each deployment's instance
 * statuses, adds resources the collection lacks, attaches CID, name and availability-zone data,
 * and for "cf-" deployments removes nozzle resources BOSH no longer lists. The performance path
 * runs in order: startBoshPerformanceMetricsTask gets a task URL per deployment from a 302
 * redirect, then addBoshPerformanceMetrics polls that task, downloads its line-delimited JSON
 * result and adds vitals metrics. Both paths match BOSH records to resources through the "index"
 * metric, which getResource fills with the BOSH instance ID.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AccessDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AvailabilityZoneDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BbsDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BoshJobDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BoshPerformance
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BrainDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CCBridgeDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CellDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CloudControllerDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CommonDefinitions
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.ConsulDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.DopplerDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.EtcdDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.GoRouterDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.SyslogDrainBinderDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.TrafficControllerDefinition
import com.garterel.excavator.JSON_TYPES
import com.garterel.excavator.JsonException
import com.garterel.excavator.UnexpectedTypeException
import com.garterel.excavator.UnsupportedTypeException
import com.garterel.excavator.digElement
import com.garterel.exuno.common.DefinitionNotFoundException
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.common.KeyNotSpecifiedException
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.exuno.logging.ExUnoLogger.debug
import com.garterel.exuno.logging.ExUnoLogger.error
import com.garterel.exuno.logging.ExUnoLogger.warn
import com.garterel.exuno.result.ExUnoCollectionResult
import com.garterel.exuno.result.ExUnoResource
import com.garterel.exuno.result.IResource
import com.garterel.reprlib.Repr
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import org.asynchttpclient.Response
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.net.URL

/**
 * Characters used in URLs that need to be escaped or avoided to prevent them from breaking the URL they're
 * inserted into
 */
const val URL_SPECIAL_CHARS = "/#?"

/**
 * Expected task URL scheme; don't trust whatever's returned from an API
 */
val EXPECTED_TASK_URL_SCHEME = "https"

/**
 * Regex representation of URL_SPECIAL_CHARS for detecting the special characters within
 * untrusted input
 */
private val URL_SPECIAL_REGEX = Regex("[${URL_SPECIAL_CHARS}]")

/**
 * How long to wait in milliseconds for the BOSH performance metric task to complete
 */
private const val TASK_COMPLETION_TIMEOUT_MS = 10000L

/**
 * How long to wait in milliseconds between calls to check the status of the BOSH performance metric task; this only
 * makes sense if the task isn't completed or completion status cannot be determined
 */
private const val TASK_COMPLETION_INTERVAL_MS = 1000L

/**
 * Resource types that don't get a direct relationship to their availability zone
 */
private val INDIRECT_AZ_RELATIONSHIP_TYPES = listOf(
        AccessDefinition.DEFINITION.type,
        CCBridgeDefinition.DEFINITION.type,
        SyslogDrainBinderDefinition.DEFINITION.type
)

/**
 * Display names of BOSH jobs
 */
internal val TILE_NAME_FOR_JOB: Map<String, String> = mapOf(
        "diego_brain" to "Diego Brain",
        "diego_database" to "Diego BBS",
        "diego_cell" to "Diego Cell",
        "cloud_controller" to "Cloud Controller",
        "consul_server" to "Consul",
        "doppler" to "Doppler Server",
        "etcd_tls_server" to "etcd Server",
        "etcd_server" to "etcd Server",
        "router" to "Router",
        "loggregator_trafficcontroller" to "Loggregator Trafficcontroller",
        "cloud_controller_worker" to "Cloud Controller Worker",
        "syslog_adapter" to "Syslog Adapter",
        "uaa" to "UAA",
        "syslog_scheduler" to "Syslog Scheduler",
        "nfs_server" to "File Storage",
        "nats" to "NATS",
        "ha_proxy" to "HAProxy",
        "mysql_monitor" to "MySQL Monitor",
        "mysql_proxy" to "MySQL Proxy",
        "mysql" to "MySQL Server",
        "clock_global" to "Clock Global",
        "backup-prepare" to "Backup Prepare Node"
)

/**
 * Suffixes appended to resource names to tell apart types that share a job
 */
internal val TYPE_CLARIFIER_FOR_JOB: Map<String, String> = mapOf(
        "ccbridge" to "CC-Bridge",
        "access" to "Access",
        "syslog_drain_binder" to "Syslog Drain Binder"
)

/**
 * Resource definitions for BOSH jobs that are also reported by the nozzle
 */
private val JOB_TYPE_TO_DEFINITION: Map<String, ResourceDefinition> = mapOf(
        "cloud_controller" to CloudControllerDefinition.DEFINITION,
        "consul_server" to ConsulDefinition.DEFINITION,
        "diego_brain" to BrainDefinition.DEFINITION,
        "diego_cell" to CellDefinition.DEFINITION,
        "diego_database" to BbsDefinition.DEFINITION,
        "doppler" to DopplerDefinition.DEFINITION,
        "etcd_tls_server" to EtcdDefinition.DEFINITION,
        "etcd_server" to EtcdDefinition.DEFINITION,
        "loggregator_trafficcontroller" to TrafficControllerDefinition.DEFINITION,
        "router" to GoRouterDefinition.DEFINITION
)

/**
 * Resource types collected from the nozzle that are expected to be present in BOSH
 */
private val NOZZLE_TYPES_IN_BOSH: Set<String> = JOB_TYPE_TO_DEFINITION.values.map { definition -> definition.type }.toSet()

/**
 * Starts BOSH performance metrics tasks for each deployment ID
 *
 * [deploymentIds] IDs of BOSH deployments to fetch performance metrics for
 *
 * @return Map of deployment ID to BOSH performance metrics task URL for each of the [deploymentIds] for which a task
 * was created
 */
fun startBoshPerformanceMetricsTask(boshApiClient: IBoshApiClient, deploymentIds: Sequence<String>): Map<String, URL> {
    // The requests run only when toMap consumes the sequence. Every skipped deployment returns
    // null and is dropped. If an ID repeats, the later URL replaces the earlier one in the map.
    return deploymentIds.mapNotNull { deploymentId ->
        if (deploymentId.contains(URL_SPECIAL_REGEX)) {
            // An ID such as "cf/1" would change the path of the endpoint built below, so it is
            // logged and gets no map entry.
            error("Deployment ID contains one or more special URL characters (${URL_SPECIAL_CHARS}), not " +
                    "inserting into URL: $deploymentId")
            return@mapNotNull null
        }

        val urlEndpoint = "/deployments/$deploymentId/instances?format=full"

        // A thrown ExUnoException and a null response both skip this deployment, so the caller
        // gets no entry for it rather than an exception.
        val response = try {
            boshApiClient.callGetOnRequest(urlEndpoint)
        } catch (e: ExUnoException) {
            debug("Deployment instance task response failed, ${e.message}", e)
            error("Bosh instance task failed, ${e.message}")
            return@mapNotNull null
        } ?: return@mapNotNull null

        debug("Request for $urlEndpoint responded with, ${response.responseBody}")

        // Only a 302 is accepted because the task URL is read from its Location header; a 200 or
        // any error code skips the deployment.
        if (response.statusCode != 302) {
            error("Expected an HTTP 302 redirect from deployment instance endpoint! Got ${response.statusCode} instead")
            return@mapNotNull null
        }

        val urlString = response.getHeader("Location")

        if (urlString == null) {
            error("Expected a Location header in deployment instance endpoint response")
            return@mapNotNull null
        }

        val url = try {
            URL(urlString)
        } catch (e: MalformedURLException) {
            error("Invalid URL received as a response to deployment instance endpoint request, ${e.message}", e)
            return@mapNotNull null
        }

        // Like the scheme and port, the host is not taken from the response; the BOSH API host is used.
        if (url.host != boshApiClient.host) {
            warn("Host ${url.host} in deployment instance endpoint response does not match BOSH API host"
                    + " ${boshApiClient.host}; using BOSH API host ${boshApiClient.host}")
        }

        if (url.protocol != EXPECTED_TASK_URL_SCHEME) {
            warn("Scheme ${url.protocol} in deployment instance endpoint response does not match the" +
                    " expected scheme of $EXPECTED_TASK_URL_SCHEME; using $EXPECTED_TASK_URL_SCHEME")
        }

        deploymentId to URL(EXPECTED_TASK_URL_SCHEME, boshApiClient.host, boshApiClient.port, url.file)
    }.toMap()
}

/**
 * Checks the JSON result of [taskUrl] to determine if the tasks completed successfully
 *
 * @return true if the task JSON has a state element with a "done" value; false if the request or JSON parsing fail, or
 * if the state is anything but "done"
 *
 */
private fun taskCompletedSuccessfully(boshApiClient: IBoshApiClient, taskUrl: URL): Boolean {
    // Every failure yields false, whether it is a null response, a missing or non-string state, or
    // any other exception. ensureTaskCompleted therefore treats a broken request like an
    // unfinished task and keeps polling until the timeout.
    return try {
        debug("Fetching status of BOSH performance metrics task")

        val response = boshApiClient.createGetRequestFromUrl(taskUrl).get()
                ?: throw ExUnoException("Retrieving BOSH performance metrics task status failed")

        val rootObj = boshApiClient.responseToJsonObject(response)
        // digAs throws JsonException when "state" is absent or not a string, and the catch below
        // turns that into false.
        val status = rootObj.digAs<String>(listOf("state"))

        return if (status == "done") {
            debug("BOSH performance metrics task has completed")

            true
        } else {
            debug("BOSH performance metrics task reported status of $status; expecting value of \"done\"")
            false
        }
    } catch (e: ExUnoException) {
        debug("Error fetching BOSH performance metrics task status: ${e.message}", e)
        warn("Error fetching BOSH performance metrics task status: ${e.message}")

        false
    } catch (e: JsonException) {
        debug("Error parsing BOSH performance metrics JSON : ${e.message}", e)
        warn("Error parsing BOSH performance metrics  JSON: ${e.message}")

        false
    } catch (e: Exception) {
        debug("Error fetching BOSH performance metrics ${e.message}", e)
        warn("Error fetching BOSH performance metrics ${e.message}")

        false
    }
}

/**
 * Ensures that the task at [taskUrl] has completed, up to [TASK_COMPLETION_TIMEOUT_MS]
 *
 * @throws ExUnoException If the task has not completed before [TASK_COMPLETION_TIMEOUT_MS] ms
 */
@Throws(ExUnoException::class, InterruptedException::class)
private fun ensureTaskCompleted(boshApiClient: IBoshApiClient, taskUrl: URL) {
    debug("Waiting up to ${TASK_COMPLETION_TIMEOUT_MS}ms for BOSH performance metrics task to complete")

    // The first check runs immediately, and the timeout is tested only after a failed check. With
    // a 10000 ms limit and 1000 ms sleeps, a check failing at 9999 ms leads to one more sleep and
    // a final check at about 10999 ms; if that check also fails, the method throws.
    val start = System.currentTimeMillis()
    var count = 1
    while (!taskCompletedSuccessfully(boshApiClient, taskUrl)) {
        val duration = System.currentTimeMillis() - start
        if (duration > TASK_COMPLETION_TIMEOUT_MS) {
            throw ExUnoException("Waiting for BOSH performance metrics task to complete timed out" +
                    " after ${duration}ms")
        }

        debug("Task was not complete after ${Repr.repr(count, "try")}; sleeping for ${TASK_COMPLETION_INTERVAL_MS}ms")

        Thread.sleep(TASK_COMPLETION_INTERVAL_MS)

        count += 1
    }
}

/**
 * Reads the line-delimited JSON output of a BOSH performance metrics task and adds its metrics to the matching
 * resources, adding resources that are missing from [collectionResult]
 */
@Throws(DefinitionNotFoundException::class, InvalidValueException::class, KeyNotSpecifiedException::class,
        IOException::class, IllegalAccessException::class, InvocationTargetException::class)
private fun processPerformanceMetrics(response: Response, deploymentId: String,
                                      resourcesByIndex: Map<String, IResource>,
                                      collectionResult: ExUnoCollectionResult) {
    // empty stays true only when the body has no lines at all; lines that fail to parse still
    // clear it.
    var empty = true

    val parser = JsonParser()

    // This is computed once, before any line is read. If the collection already held any
    // availability zone, no zone is created from this output, and zones created while reading do
    // not change this flag.
    val availabilityZonesDiscovered = collectionResult.getResourcesOfType("availability_zone").isNotEmpty()

    // useLines closes the reader when the block ends. Each line is a separate JSON document, and a
    // problem with one line skips only that line through return@forEachIndexed.
    response.responseBodyAsStream.bufferedReader().useLines { sequence ->
        sequence.forEachIndexed { i, metricsPerLine ->
            empty = false

            debug("Parsing root JSON element".withContext(i))
            val rootObj = try {
                parser.parse(metricsPerLine).readAs<JsonObject>(emptyList())
            } catch (e: JsonException) {
                debug("Failed to parse JSON element".withContext(i))

                return@forEachIndexed
            }

            debug("Parsing id and vitals object".withContext(i))
            val vitalsPath = listOf("vitals")
            // Both id and vitals are required. A line missing either one, or holding either with
            // the wrong JSON type, is skipped before any resource is looked up.
            val (id, vitalsObj) = try {
                val id = rootObj.digAs<String>(listOf("id"))
                val vitalsObj = rootObj.digAs<JsonObject>(vitalsPath)

                id to vitalsObj
            } catch (e: JsonException) {
                debug(e.message.withContext(i))

                return@forEachIndexed
            }

            // The output's "id" is matched against each resource's "index" metric, which
            // getResource fills with the BOSH instance ID rather than the numeric index.
            var resource: IResource? = resourcesByIndex[id]

            if (resource == null) {
                // When no resource matches, a new one is built from job_name, the numeric index
                // and the first IP. Every element of ips is read as a string before firstOrNull,
                // so a non-string element anywhere in the array skips the line. An empty array
                // skips it too.
                val (job, index, ip) = try {
                    val job = rootObj.digAs<String>(listOf("job_name"))
                    // The numeric index is turned into text for the resource name, as in "Router -
                    // 0".
                    val index = rootObj.digAs<Number>(listOf("index")).toString()
                    val ipsPath = listOf("ips")
                    val ip = rootObj.digAs<JsonArray>(ipsPath)
                            .mapIndexed { n, element -> element.readAs<String>(ipsPath + n.toString()) }
                            .firstOrNull()
                            ?: return@forEachIndexed

                    Triple(job, index, ip)
                } catch (e: JsonException) {
                    debug(e.message.withContext(i))

                    return@forEachIndexed
                }

                // getResource returns whatever toResource returns. An unknown job falls back to
                // the BOSH job definition instead of being rejected.
                resource = getResource(job, deploymentId, id, ip, index) ?: return@forEachIndexed

                debug("Looking for VM CID property".withContext(i))
                try {
                    // If vm_cid is missing, a nozzle-defined type gets no CID metric but is still
                    // added to the collection.
                    val cid = rootObj.digAs<String>(listOf("vm_cid"))

                    resource.addMetric(CommonDefinitions.CID_DEFINITION.toMetric(cid))
                } catch (e: JsonException) {
                    debug(e.message.withContext(i))

                    if (resource.type == BoshJobDefinition.DEFINITION.type) {
                        // Without a VM CID a BOSH job resource is skipped
                        return@forEachIndexed
                    }
                }

                debug(("Adding resource ${resource.uniqueId} from BOSH API that was not present in the" +
                        " NOZZLE").withContext(i))

                // The resource is added only after the checks above pass, so a skipped line leaves
                // the collection unchanged.
                collectionResult.addResource(resource)
            }

            // The cast lets the resource be passed to createAvailabilityZone, which takes an
            // ExUnoResource. A resource of any other IResource type would throw ClassCastException
            // here.
            resource as ExUnoResource

            debug("Found matching ${resource.type} resource with index $id".withContext(i))

            debug("Looking for VM Job State property".withContext(i))
            // job_state is optional; when it is absent, the line still gets its vitals metrics.
            try {
                val jobState = rootObj.digAs<String>(listOf("job_state"))

                resource.addMetric(CommonDefinitions.JOB_STATE_DEFINITION.toMetric(jobState))
            } catch (e: JsonException) {
                debug(e.message.withContext(i))
            }

            // Each extractor reads one metric from the vitals object, using vitalsPath for error
            // context. A missing value or a NumberFormatException skips only that metric, so a
            // line can yield a partial set.
            for ((def, extract) in BoshPerformance.METRIC_EXTRACTORS) {
                debug("Looking for metric ${def.type}".withContext(i))

                val metric = try {
                    extract(def, vitalsObj, vitalsPath)
                } catch (e: JsonException) {
                    val message = "${resource.type}: ${def.type}: ${e.message}"
                    debug(message.withContext(i))

                    continue
                } catch (e: NumberFormatException) {
                    val message = "${resource.type}: ${def.type}: ${e.message}"
                    debug(message.withContext(i))

                    continue
                }

                debug("Found metric: ${def.type} for resource type ${resource.type}".withContext(i))

                resource.addMetric(metric)
            }

            if (!availabilityZonesDiscovered) {
                rootObj.createAvailabilityZone(resource, collectionResult)
            }
        }
    }

    if (empty) {
        debug("No lines in BOSH performance metrics response!")
    }
}

/**
 * Waits for the BOSH performance metrics task at [taskUrl] and adds the metrics from its output to [collectionResult]
 */
fun addBoshPerformanceMetrics(boshApiClient: IBoshApiClient, deploymentId: String, taskUrl: URL, collectionResult: ExUnoCollectionResult) {
    // Create map of BOSH job indexes to collected CloudFoundry resource. This is used
    // to process/map the performance metric JSON into the right CF resource for that line.
    val resourcesByIndex = BoshPerformance.RESOURCE_DEFINITION_HOLDERS.flatMap { holder ->
        collectionResult.getResourcesOfType(holder.DEFINITION.type)
    }.associateBy { it.getMetricStringValue("index") }

    // A timeout is logged only at debug level, and this deployment then gets no performance
    // metrics.
    try {
        ensureTaskCompleted(boshApiClient, taskUrl)
    } catch (e: ExUnoException) {
        debug(e.message)

        return
    }

    // The task URL's scheme, host and port are kept, and the suffix is appended to its file. For
    // example, "/tasks/42" becomes "/tasks/42/output?type=result".
    val taskOutputUrl = URL(taskUrl.protocol, taskUrl.host, taskUrl.port,
            taskUrl.file + "/output?type=result")

    debug("Fetching BOSH performance metrics from $taskOutputUrl")

    // A null from get() ends the method without logging. ExUnoException and every other exception
    // are logged as errors and also end it, so nothing is processed.
    val response = try {
        boshApiClient.createGetRequestFromUrl(taskOutputUrl).get() ?: return
    } catch (e: ExUnoException) {
        error("Fetching BOSH performance metrics failed, ${e.message}", e)

        return
    } catch (e: Exception) {
        error("Fetching BOSH Performance metrics, ${e.message}", e)

        return
    }

    processPerformanceMetrics(response, deploymentId, resourcesByIndex, collectionResult)
}

/**
 * Adds BOSH instance data of each deployment to [exUnoCollectionResult]; yields an error message, or an empty string,
 * per deployment
 */
fun getBoshMetrics(
        boshApiClient: IBoshApiClient,
        deploymentIds: Sequence<String>,
        exUnoCollectionResult: ExUnoCollectionResult
): Sequence<String> {
    // The sequence is lazy, so no request runs and the collection does not change until the caller
    // iterates. Each deployment yields one string: empty on success or when getInstanceStatuses
    // gives null, otherwise the message from addBoshMetrics.
    return deploymentIds.mapNotNull { deploymentId ->
        val statusesById: Map<String, JsonObject> = getInstanceStatuses(boshApiClient, deploymentId)
                ?: return@mapNotNull ""

        addBoshMetrics(statusesById, exUnoCollectionResult, deploymentId)
    }
}

/**
 * Every ID starting with "cf-" collapses to "cf", so "cf-abc123" becomes "cf" while "mysql-1"
 * stays as it is. This value fills the deployment metric in getResource.
 */
fun getDeploymentId(deploymentId: String): String = if (deploymentId.startsWith("cf-")) "cf" else deploymentId

/**
 * Only array elements that are objects with a primitive "name" are kept.
 */
fun getDeploymentIds(boshApiClient: IBoshApiClient): Sequence<String> {
    return time("Fetching deployed products at ${BOSH_ENDPOINTS.DEPLOYED_PRODUCTS} endpoint") {
        boshApiClient.httpGetArray(BOSH_ENDPOINTS.DEPLOYED_PRODUCTS)
    }
            .asSequence()
            .filter { it.isJsonObject }
            .mapNotNull { element -> element.asJsonObject.getString("name") }
}

/**
 * Statuses are keyed by their "id". A status without one is stored under "", and when two statuses
 * share a key the later one wins.
 */
private fun getInstanceStatuses(boshApiClient: IBoshApiClient, deploymentId: String): Map<String, JsonObject>? =
        time("Fetching product statuses with id: [$deploymentId]") {
            boshApiClient.httpGetArray(BOSH_ENDPOINTS.PRODUCT_STATUS, deploymentId)
                    .filter { it.isJsonObject }
                    .map { it.asJsonObject }
                    .associateBy { it.getString("id") ?: "" }
        }

private fun addBoshMetrics(statusesById: Map<String, JsonObject>, exUnoCollectionResult: ExUnoCollectionResult, deploymentId: String): String {
    return try {
        // First pass: a resource is built for each complete status and added only if no resource
        // with the same unique ID exists yet, so nozzle resources are kept rather than replaced.
        statusesById.values.forEach { status ->
            val job = status.getString("job")
            val index = status.getString("index")
            val id = status.getString("id")
            // Only the first IP is used. If ips exists but is not an array, asJsonArray throws,
            // and the whole deployment returns the unexpected-exception message.
            val ip = status.get("ips")?.asJsonArray?.firstOrNull()?.asString

            if (ip == null || id == null || index == null || job == null) {
                debug("Resource [${job}] does not have all necessary fields ip <${ip}>, id " +
                        "<${id}>, index <${index}>, job <${job}>. Skipping.")
                return@forEach
            }

            // A missing cid key and an explicit JSON null are both treated as having no CID.
            if (status["cid"] == null || status["cid"].isJsonNull) {
                debug("Resource [${job}] did not have a CID. Skipping.")
                return@forEach
            }

            val resource = getResource(job, deploymentId, id, ip, index) ?: return@forEach

            if (!exUnoCollectionResult.hasResource(resource.uniqueId)) {
                debug("Adding resource ${resource.uniqueId} from BOSH API that was not present in the NOZZLE")
                exUnoCollectionResult.addResource(resource)
            }
        }

        // Removals are collected here and carried out after the loop, so the collection is not
        // changed while its resources are iterated.
        val deadResources = mutableListOf<ExUnoResource>()

        // The second pass covers every resource in the collection, including those just added and
        // those from other sources.
        exUnoCollectionResult.resources.forEach { resource: IResource ->

            if (resource !is ExUnoResource) {
                error("Cannot add BOSH Api metrics to resource ${resource.uniqueId}. The resource is not an ExUnoResource.")
                return@forEach
            }

            val index = resource.getMetricStringValue("index")
            if (index == null) {
                debug("Cannot add BOSH Api metrics to resource ${resource.uniqueId}. The resource does not have an 'index' metric.")
                return@forEach
            }

            // A resource whose index matches no status of this deployment is marked dead only if
            // its type is one the nozzle reports and BOSH is expected to hold; other types are
            // left alone.
            val status = statusesById[index] ?: run {
                if (NOZZLE_TYPES_IN_BOSH.contains(resource.type)) {
                    deadResources.add(resource)
                }

                return@forEach
            }

            // BoshMetricNameSetter is called with the index string only when both job and index
            // are primitive values.
            status.withString("job") { job ->
                status.withString("index", BoshMetricNameSetter(resource, job))
            }

            status.withString("cid") { vmCid ->
                resource.addMetric(CommonDefinitions.CID_DEFINITION.toMetric(vmCid))
            }

            status.createAvailabilityZone(resource, exUnoCollectionResult)
        }

        // Dead resources are removed only for deployments whose ID starts with "cf-"; for any
        // other deployment the list is discarded.
        if (deploymentId.startsWith("cf-")) {
            deadResources.forEach {
                debug("Removing resource ${it.uniqueId} from the NOZZLE that was not present in the BOSH API.")
                exUnoCollectionResult.removeResource(it.uniqueId)
            }
        }

        ""
    } catch (e: ExUnoException) {
        "An exception occurred during retrieval of resources from the BOSH API: ${e.message}"
    } catch (e: Exception) {
        "An unexpected exception occurred during retrieval of resources from the BOSH API: ${e.message}"
    }
}

@Throws(DefinitionNotFoundException::class, InvalidValueException::class, KeyNotSpecifiedException::class)
private fun getResource(job: String, deployment: String, id: String, ip: String, index: String): ExUnoResource? {
    // The name and the metrics use different inputs. The name uses the BOSH index, so job "router"
    // with index "0" gives "Router - 0". The "index" metric holds the instance ID, which is the
    // key both metric paths match on.
    val definition = getResourceDefinition(job)
    val name = constructName(job, index)

    return definition.toResource(name, listOf(
            definition.getMetricDefinition("job").toMetric(job),
            definition.getMetricDefinition("deployment").toMetric(getDeploymentId(deployment)),
            definition.getMetricDefinition("index").toMetric(id),
            definition.getMetricDefinition("ip").toMetric(ip)
    ))
}

/**
 * Unknown jobs keep their raw name, so "nats_tls" with "1" gives "nats_tls - 1". A clarifier is
 * appended only when type matches a TYPE_CLARIFIER_FOR_JOB key; with the default null, none is
 * added.
 */
private inline fun constructName(job: String, index: String, type: String? = null): String {
    val components = mutableListOf(TILE_NAME_FOR_JOB.getOrDefault(job, job), index)
    TYPE_CLARIFIER_FOR_JOB[type]?.let { components.add(it) }

    return components.joinToString(" - ")
}

/**
 * Returns null for a missing key, JSON null, objects and arrays. Number and boolean primitives
 * come back as their text, so 0 becomes "0".
 */
internal fun JsonObject.getString(key: String): String? = (get(key) as? JsonPrimitive)?.asString

/**
 * body runs only when getString finds a value; the Unit? result is null when it does not.
 */
private fun JsonObject.withString(key: String, body: (String) -> Unit): Unit? =
        getString(key)?.let { value -> body(value) }

private fun JsonObject.createAvailabilityZone(resource: ExUnoResource, exUnoCollectionResult: ExUnoCollectionResult) {
    withString("az") { name ->
        // Blank availability zone names are skipped
        if (name.isBlank()) {
            return@withString
        }

        // The candidate is built first only to compute the unique ID that an availability zone
        // with this name would have.
        val newAzResource = ExUnoResource("availability_zone", "Availability Zone", name,
                AvailabilityZoneDefinition.AVAILABILITY_ZONE_KEY_DEFINITION.toMetric(name)
        )

        // An existing zone with that ID is reused, so all resources in one zone share a single
        // zone resource instead of adding duplicates.
        val azResource = exUnoCollectionResult.getResourceById(newAzResource.uniqueId) ?: newAzResource.also {
            exUnoCollectionResult.addResource(it)
        }

        // Types in INDIRECT_AZ_RELATIONSHIP_TYPES still cause the zone to be created, but they get
        // no parent-child link to it.
        if (resource.type !in INDIRECT_AZ_RELATIONSHIP_TYPES) {
            exUnoCollectionResult.addParentChildRelationship(azResource, resource)
        }
    }
}

/**
 * Jobs absent from JOB_TYPE_TO_DEFINITION, such as "nats" or "uaa", map to the generic BOSH job
 * definition.
 */
private fun getResourceDefinition(job: String): ResourceDefinition {
    return JOB_TYPE_TO_DEFINITION.getOrDefault(job, BoshJobDefinition.DEFINITION)
}

/**
 * Reads the element at [path] below this object as a [T]
 *
 * @throws JsonException if the element cannot be found or has another JSON type
 */
private inline fun <reified T : Any> JsonObject.digAs(path: List<String>): T =
        digElement(path, emptyList()).readAs(path)

/**
 * Reads this element as a [T]; [path] locates the element in error messages
 *
 * @throws JsonException if the element has another JSON type
 */
private inline fun <reified T : Any> JsonElement.readAs(path: List<String>?): T {
    // A type missing from JSON_TYPES fails before anything is read, with UnsupportedTypeException
    // rather than a type mismatch.
    val expectedType = JSON_TYPES[T::class] ?: throw UnsupportedTypeException(T::class.toString())
    val value: Any? = try {
        // Gson's asJsonObject, asJsonArray and asJsonPrimitive throw IllegalStateException when
        // the element is of another kind. That case and a primitive of the wrong kind both become
        // null, so reading the number 5 as String gives null.
        when (T::class) {
            JsonObject::class -> asJsonObject
            JsonArray::class -> asJsonArray
            else -> asJsonPrimitive.let { primitive ->
                when (T::class) {
                    String::class -> primitive.takeIf { it.isString }?.asString
                    Number::class -> primitive.takeIf { it.isNumber }?.asNumber
                    Boolean::class -> primitive.takeIf { it.isBoolean }?.asBoolean
                    else -> throw UnsupportedTypeException(T::class.toString())
                }
            }
        }
    } catch (e: IllegalStateException) {
        null
    }

    // Any null from above surfaces as UnexpectedTypeException, naming the expected JSON type and
    // the path.
    return value as? T ?: throw UnexpectedTypeException(this, expectedType, path)
}

private fun String?.withContext(i: Int): String = "BOSH performance metrics: $this at line ${i + 1}"
