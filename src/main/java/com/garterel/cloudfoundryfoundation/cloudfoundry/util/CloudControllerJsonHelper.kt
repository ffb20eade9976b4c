/*
 * Turns Cloud Controller JSON responses into ExUno resources, holding no state of its own.
 * getResources builds one resource per response object, using key metrics plus those tagged for
 * the given endpoint, and drops objects that lack a name. getInstancedResources splits a single
 * response object into one resource per top-level key, found by getInstanceIdentifiers. Each such
 * resource gets the parent's keys and its instance metric, and a name prefixed with the parent's
 * name.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.CLOUD_CONTROLLER_ENDPOINTS
import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.isCloudControllerResourceInstanced
import com.google.gson.JsonObject
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.ServiceDefinition
import com.garterel.exuno.common.DefinitionNotFoundException
import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.common.KeyNotSpecifiedException
import com.garterel.exuno.definition.ResourceDefinition
import com.garterel.exuno.result.ExUnoMetric
import com.garterel.exuno.result.ExUnoResource
import com.garterel.exuno.result.IResource
import com.garterel.jason.Jason

object CloudControllerJsonHelper {

    fun getResources(resourceDefinition: ResourceDefinition, endpoint: CLOUD_CONTROLLER_ENDPOINTS, response: MutableList<JsonObject>) : List<ExUnoResource>{
        val resources = mutableListOf<ExUnoResource>()

        response.forEach {
            // Key metrics are kept whatever their endpoint, so each resource can still be
            // identified.
            val metrics = MetricHelper.getMetrics(resourceDefinition, resourceDefinition.metricDefinitions.filter { metricDefinition -> metricDefinition.isKey || metricDefinition.getMetadata(METADATA_KEYS.ENDPOINT.name) == endpoint.name }, it)
            // A null here means the name path is absent, and that object yields no resource.
            val name = Jason.digForElement(it, getNamePath(resourceDefinition))?.asString
            if(name != null){
                resources.add(resourceDefinition.toResource(name, metrics))
            }
        }
        return resources
    }

    fun getNamePath(resourceDefinition: ResourceDefinition) : String {
        // Services carry their display name under label, while other types use name.
        return if(resourceDefinition.type == ServiceDefinition.DEFINITION.type) "entity|label" else "entity|name"
    }

    @Throws(DefinitionNotFoundException::class, InvalidValueException::class, KeyNotSpecifiedException::class)
    fun getInstancedResources(resourceDefinition: ResourceDefinition, response: JsonObject, parent: IResource) : List<ExUnoResource>{
        val resources = mutableListOf<ExUnoResource>()

        val instanceResources = getInstanceIdentifiers(resourceDefinition, response)
        instanceResources.forEach {
            // The current instance metric is passed in so that values are read for that instance.
            val metrics = MetricHelper.getMetrics(resourceDefinition, resourceDefinition.metricDefinitions.filter { definition ->  definition.getMetadata(METADATA_KEYS.ENDPOINT.name) != null}, response, it).toMutableList()
            // The parent's keys and the instance identifier are added to tie the child resource
            // back to its parent.
            metrics.addAll(parent.keys)
            metrics.add(it)


            var name = metrics.firstOrNull { metric -> metric.type == COMMON_METRIC_KEYS.NAME.toString() }?.stringValue
            // For example, parent "org1" with a NAME metric of "web" gives "org1 - web".
            resources.add(resourceDefinition.toResource("${parent.name} - ${name}", metrics))

        }
        return resources
    }

    @Throws(DefinitionNotFoundException::class, InvalidValueException::class)
    fun getInstanceIdentifiers(resourceDefinition: ResourceDefinition, responseObject: JsonObject) : List<ExUnoMetric>{
        // Returns an empty list unless the resource is instanced and names its instance key
        // metric, so getInstancedResources then builds nothing.
        return if (resourceDefinition.isCloudControllerResourceInstanced() && resourceDefinition.hasMetadata(METADATA_KEYS.INSTANCE_KEY.name)) {
            val instanceKeyMetricDefinition = resourceDefinition.getMetricDefinition(resourceDefinition.getMetadata(METADATA_KEYS.INSTANCE_KEY.name))
            // Each top-level key of the response becomes one instance metric, so an object with
            // two keys gives two instances.
            responseObject.entrySet().map { it.key }.toSet().map {
                instanceKeyMetricDefinition.toMetric(it)
            }
        } else {
            listOf()
        }
    }
}
