package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.DataCollector
import com.garterel.cloudfoundryfoundation.cloudfoundry.GUID_IN_ENDPOINT
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.NOZZLE_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.RESOURCES_RESPONSE_KEY
import com.garterel.cloudfoundryfoundation.cloudfoundry.time
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.INozzle
import com.google.gson.JsonObject
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.IResourceDefinitionHolder
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.ExUnoResource
import com.garterel.jason.Jason

object CollectionHelper {
    private val GUID_TYPE = COMMON_METRIC_KEYS.guid.name
    private const val NEXT_URL = "next_url"

    //region Nozzle
    /**
     * Gets the Resources from the provided [resourceDefinitionHolder] from the nozzle.
     *
     * Goes through all of the endpoints created from the definitions creating a [ExUnoResource] for each applicable one and adding them to a list.
     *
     * @param client The [INozzle] used to make requests.
     * @param resourceDefinitionHolder The [IResourceDefinitionHolder] to pull data for.
     * @return List of [ExUnoResource]s created for the provided [resourceDefinitionHolder].
     */
    fun getNozzleResources(client: INozzle, resourceDefinitionHolder: IResourceDefinitionHolder): List<ExUnoResource> {
        return time("Collecting metrics for ${resourceDefinitionHolder.DEFINITION.typeLabel} resources") {
            val resources = mutableListOf<ExUnoResource>()

            // First make sure we have a valid token
            client.requestToken()

            for (endpointString in resourceDefinitionHolder.ENDPOINT_STRING_SET) {
                // valueOf throws when the endpoint string is not a NOZZLE_ENDPOINTS name, which
                // aborts the whole collection.
                val response = client.httpGet(NOZZLE_ENDPOINTS.valueOf(endpointString))
                ExUnoLogger.debug("Requested $endpointString from nozzle, and received $response")

                resources.addAll(
                        NozzleJsonHelper.getAllResources(
                                resourceDefinitionHolder.DEFINITION,
                                resourceDefinitionHolder.DEFINITION.nonKeyDefinitions.filter { it.getMetadata(METADATA_KEYS.ENDPOINT.name) == endpointString },
                                response
                        )
                )
            }
            return@time resources
        }
    }
    //endregion

    //region Cloud Controller
    /**
     * Gets the Resources from the provided [resourceDefinitionHolder] from the Cloud Controller.
     *
     * Makes a request to the primary endpoint and loops until it retrieves all the pages.
     * For each page, it creates a list of [ExUnoResource]s and adds them to a list. If the [resourceDefinitionHolder] contains the
     * [METADATA_KEYS.INSTANCE_CHILD] metadata, then it will call [getInstancedResources] to retrieve all of the instanced resources of these.
     *
     * @param client The [ICloudControllerApi] used to make requests.
     * @param resourceDefinitionHolder The [IResourceDefinitionHolder] to pull data for.
     * @return List of [ExUnoResource]s created for the provided [resourceDefinitionHolder].
     */
    fun getCloudControllerResources(client: ICloudControllerApi, resourceDefinitionHolder: IResourceDefinitionHolder): List<ExUnoResource> {
        return time("Collecting metrics for ${resourceDefinitionHolder.DEFINITION.typeLabel} resources") {
            val resources = mutableListOf<ExUnoResource>()

            val primaryEndpoint = getPrimaryEndpoint(resourceDefinitionHolder)
            var url = primaryEndpoint.toString()

            // Each pass handles one page and follows "next_url". The loop ends on an exception, an
            // empty response or a missing next URL.
            while (true) {
                val response = try {
                    ExUnoLogger.debug("Making Cloud Controller request for $url")
                    client.httpGetToJsonObject(url).also { ExUnoLogger.debug("Cloud Controller request $url, responded with $it") }
                } catch (e: Exception) {
                    ExUnoLogger.debug("Error making request $url, ${e.message}", e)
                    // A failed request ends paging without failing the whole collection; pages
                    // already parsed stay in the result.
                    break
                }

                // An empty JSON object is taken as a failed request. Paging stops, but resources
                // from earlier pages are kept.
                if (response.size() == 0) {
                    // Hit an error on the request
                    ExUnoLogger.debug("Error making request $url; response empty, no details available")
                    break
                }

                // Resources are read from the RESOURCES_RESPONSE_KEY array of each page, against
                // the primary endpoint.
                resources.addAll(CloudControllerJsonHelper.getResources(resourceDefinitionHolder.DEFINITION, primaryEndpoint, Jason.digForArray(response, RESOURCES_RESPONSE_KEY)))


                // Get the next url to loop again
                val nextUrl = getNextUrl(response)
                if (nextUrl == null) {
                    ExUnoLogger.debug("Response did not contain a next URL")
                    break
                }
                url = nextUrl
                ExUnoLogger.debug("Fetching next URL: $url")
            }

            // This runs only after every parent page is fetched, so each parent gets its
            // instances. A failure here drops only the instanced resources, never the parents.
            if (resourceDefinitionHolder.DEFINITION.hasMetadata(METADATA_KEYS.INSTANCE_CHILD.name)) {
                resources.addAll(try {
                    getInstancedResources(client, resources, resourceDefinitionHolder)
                } catch (e: Exception) {
                    "Could not collected instanced resources".also {
                        ExUnoLogger.warn("$it: ${e.message}")
                        ExUnoLogger.debug(it, e)
                    }
                    emptyList<ExUnoResource>()
                })
            }
            return@time resources
        }
    }

    /**
     * Gets the instanced Resources for all the provided [resources] for the parent [resourceDefinitionHolder].
     *
     * The [resourceDefinitionHolder] must have the [METADATA_KEYS.INSTANCE_CHILD] metadata. This metadata stores what [ResourceDefinition]
     * has the endpoint and definition for the instanced requests. For each resource in the provided [resources], it finds its guid
     * from the [GUID_TYPE] and makes a request to the instance endpoint. The endpoint contains the placeholder [GUID_IN_ENDPOINT] which is
     * dyamically swapped out depending on the current [resources] being iterated.
     *
     * @param client The [ICloudControllerApi] used to make requests.
     * @param resources List of created parent resources
     * @param resourceDefinitionHolder The [IResourceDefinitionHolder] to pull data for the instances
     * @return [Set] of [ExUnoResource]s created from the provided [resources].
     */
    fun getInstancedResources(client: ICloudControllerApi, resources: List<ExUnoResource>, resourceDefinitionHolder: IResourceDefinitionHolder): Set<ExUnoResource> {

        val instanceCollectionHolder = getInstanceCollectionHolder(resourceDefinitionHolder.DEFINITION.getMetadata(METADATA_KEYS.INSTANCE_CHILD.name))
        // A set, so an equal resource returned on more than one page or for more than one parent
        // is kept once.
        val newResources = mutableSetOf<ExUnoResource>()
        for (resource in resources) {

            // Parents without a guid metric cannot fill the endpoint placeholder and are skipped.
            val guid: String? = resource.getMetricStringValue(GUID_TYPE)
            if (guid == null) {
                ExUnoLogger.debug("Resource $resource does not have metric $GUID_TYPE")
                continue
            }

            // The endpoint is rebuilt for every parent, so each guid starts on its own first page.
            var url = getInstanceEndpoint(instanceCollectionHolder).toString().replace(GUID_IN_ENDPOINT, guid)
            while (true) {
                val response = try {
                    ExUnoLogger.debug("Making request for $url")
                    client.httpGetToJsonObject(url)
                } catch (e: Exception) {
                    ExUnoLogger.debug("Error making request for $url", e)
                    break
                }

                if (response.size() == 0) {
                    // Hit an error on the request
                    ExUnoLogger.debug("Error making request for $url; no details available")
                    break
                }
                // Each instanced resource is built with the parent it was requested for.
                newResources.addAll(CloudControllerJsonHelper.getInstancedResources(instanceCollectionHolder.DEFINITION, response, resource))

                val nextUrl = getNextUrl(response)
                if (nextUrl == null) {
                    ExUnoLogger.debug("Response did not contain a next URL")
                    break
                }
                url = nextUrl
                ExUnoLogger.debug("Fetching next URL: $url")
            }

        }
        return newResources
    }

    private fun getInstanceCollectionHolder(holderType: String): IResourceDefinitionHolder {
        // get() throws NoSuchElementException when no holder has this type. From
        // getCloudControllerResources that is caught and logged.
        return DataCollector.RESOURCE_DEFINITION_HOLDERS.stream().filter { it.DEFINITION.type == holderType }.findFirst().get()
    }

    /*
   Helper Methods below
    */

    /**
     * Gets the Primary Endpoint from the [resourceDefinitionHolder]s definition's metadata.
     *
     * Reads the [METADATA_KEYS.CLOUD_CONTROLLER_PRIMARY_ENDPOINT] metadata.
     *
     * @return Primary [CLOUD_CONTROLLER_ENDPOINTS].
     */
    fun getPrimaryEndpoint(resourceDefinitionHolder: IResourceDefinitionHolder): CLOUD_CONTROLLER_ENDPOINTS {
        val endpoint = resourceDefinitionHolder.DEFINITION.getMetadata(METADATA_KEYS.CLOUD_CONTROLLER_PRIMARY_ENDPOINT.name)
        // valueOf throws IllegalArgumentException when the metadata names no
        // CLOUD_CONTROLLER_ENDPOINTS constant.
        return CLOUD_CONTROLLER_ENDPOINTS.valueOf(endpoint)
    }

    /**
     * Gets the Instance Endpoint from the [IResourceDefinitionHolder]s definition's metadata.
     *
     * Looks for the [METADATA_KEYS.CLOUD_CONTROLLER_INSTANCE_ENDPOINT] metadata.
     *
     * @return The [CLOUD_CONTROLLER_ENDPOINTS] for the provided [IResourceDefinitionHolder]s [ResourceDefinition].
     */
    private fun getInstanceEndpoint(resourceDefinitionHolder: IResourceDefinitionHolder): CLOUD_CONTROLLER_ENDPOINTS {
        val endpoint = resourceDefinitionHolder.DEFINITION.getMetadata(METADATA_KEYS.CLOUD_CONTROLLER_INSTANCE_ENDPOINT.name)
        return CLOUD_CONTROLLER_ENDPOINTS.valueOf(endpoint)
    }

    /**
     * Digs the provided [response] and grabs the [NEXT_URL] entry.
     *
     * @return The [NEXT_URL] entry without its "/v2" prefix if it exists. Else, null.
     */
    fun getNextUrl(response: JsonObject): String? {
        // A missing "next_url" key or a JSON null value returns null, which is what ends the
        // paging loops. A string value loses its leading "/v2", so "/v2/apps?page=2" becomes
        // "/apps?page=2" before it is requested.
        val nextUrlEntry = response[NEXT_URL] ?: return null
        var nextUrl: String? = null
        // Only a primitive is read; an object or array here is treated as no next page.
        if (nextUrlEntry.isJsonPrimitive) {
            nextUrl = nextUrlEntry.asString.removePrefix("/v2")
        }
        return nextUrl
    }
    //endregion
}
