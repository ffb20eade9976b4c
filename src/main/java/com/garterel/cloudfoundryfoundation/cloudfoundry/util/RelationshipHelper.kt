/*
 * Adds parent-child relationships to an ExUnoCollectionResult once its resources are collected;
 * nothing here removes a resource or a relationship. Most links are made in memory by matching one
 * metric of each parent to one metric of each child. The Cloud Controller links in
 * RELATIONSHIPS_BY_EACH_GUID instead request a paged list from the client for each parent guid and
 * link every listed guid to the child collected with that guid. createFoundation links only the
 * organizations and availability zones already in the result when it runs.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.COMMON_METRIC_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AccessDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AppDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AppInstanceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AvailabilityZoneDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BrainDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CCBridgeDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CellDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.DopplerDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.FoundationDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.IResourceDefinitionHolder
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.OrganizationDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.ServiceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.SpaceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.SyslogDrainBinderDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.ExUnoCollectionResult
import com.garterel.jason.Jason

/**
 * Creates the parent-child relationships between collected resources.
 */
object RelationshipHelper {
    /**
     * Metric types are compared by name, here "guid".
     */
    private val GUID = COMMON_METRIC_KEYS.guid.name
    /**
     * The metric type that Nozzle and cell resources are matched on.
     */
    private const val IP = "ip"

    /**
     * Adds one foundation resource, named by foundationName or else by the definition's label, as
     * the parent of every organization and availability zone.
     */
    fun createFoundation(foundationName: String?, exUnoCollectionResult: ExUnoCollectionResult) {
        val definition = FoundationDefinition.DEFINITION
        // A null foundationName gives the foundation its type label as its name.
        val foundation = definition.toResource(foundationName ?: definition.typeLabel, emptyList())
        exUnoCollectionResult.addResource(foundation)

        // Runs after the foundation is added; organizations or zones added to the result later get
        // no foundation parent.
        listOf(OrganizationDefinition, AvailabilityZoneDefinition)
            .flatMap { exUnoCollectionResult.getResourcesOfType(it.DEFINITION.type) }
            .forEach { exUnoCollectionResult.addParentChildRelationship(foundation, it) }
    }

    /**
     * Links the Nozzle resources that run on the same VM, by equal ip.
     */
    fun createRelationshipsForNozzleResources(exUnoCollectionResult: ExUnoCollectionResult) {
        // A brain is the parent of the access and CC bridge resources on its ip, and a doppler is
        // the parent of the syslog drain binders on its ip.
        linkByMetric(exUnoCollectionResult, BrainDefinition, IP, AccessDefinition, IP)
        linkByMetric(exUnoCollectionResult, BrainDefinition, IP, CCBridgeDefinition, IP)
        linkByMetric(exUnoCollectionResult, DopplerDefinition, IP, SyslogDrainBinderDefinition, IP)
    }

    /**
     * Links by guid metrics, an app instance to the cell whose ip is its host, and the rest through
     * the Cloud Controller endpoints of each RELATIONSHIPS_BY_EACH_GUID.
     */
    fun createRelationshipsForCloudControllerResources(exUnoCollectionResult: ExUnoCollectionResult, cloudControllerClient: ICloudControllerApi) {
        // Spaces name their organization through ORGANIZATION_GUID and apps their space through
        // SPACES_GUID, while an app and its instances share the same guid metric.
        linkByMetric(exUnoCollectionResult, OrganizationDefinition, GUID, SpaceDefinition, SpaceDefinition.ORGANIZATION_GUID)
        linkByMetric(exUnoCollectionResult, SpaceDefinition, GUID, AppDefinition, AppDefinition.SPACES_GUID)
        linkByMetric(exUnoCollectionResult, AppDefinition, GUID, AppInstanceDefinition, GUID)
        linkByMetric(exUnoCollectionResult, CellDefinition, IP, AppInstanceDefinition, AppInstanceDefinition.HOST_METRIC_TYPE)

        (SpaceDefinition.RELATIONSHIPS_BY_EACH_GUID + AppDefinition.RELATIONSHIPS_BY_EACH_GUID + ServiceDefinition.RELATIONSHIPS_BY_EACH_GUID)
            .forEach { linkByEndpoint(exUnoCollectionResult, cloudControllerClient, it) }
    }

    private fun linkByMetric(exUnoCollectionResult: ExUnoCollectionResult, parent: IResourceDefinitionHolder, parentMetric: String,
                             child: IResourceDefinitionHolder, childMetric: String) {
        val children = exUnoCollectionResult.getResourcesOfType(child.DEFINITION.type)
        exUnoCollectionResult.getResourcesOfType(parent.DEFINITION.type).forEach { parentResource ->
            val value = parentResource.getMetricStringValue(parentMetric) ?: return@forEach
            children.filter { it.getMetricStringValue(childMetric) == value }
                .forEach { exUnoCollectionResult.addParentChildRelationship(parentResource, it) }
        }
    }

    /**
     * Follows next_url as CollectionHelper does, so a paged list loses no child.
     */
    private fun linkByEndpoint(exUnoCollectionResult: ExUnoCollectionResult, client: ICloudControllerApi, relationship: RelationshipData) {
        // Indexes children by guid, so each listed guid costs one map lookup; for a repeated guid,
        // associateBy keeps the last child.
        val childrenByGuid = exUnoCollectionResult.getResourcesOfType(relationship.childType).associateBy { it.getMetricStringValue(GUID) }
        exUnoCollectionResult.getResourcesOfType(relationship.parentType).forEach { parent ->
            val guid = parent.getMetricStringValue(GUID) ?: return@forEach
            var response = client.httpGet(relationship.endpoint, guid)
            while (true) {
                // Elements whose guid is not a primitive, or names no collected child, add no
                // link.
                Jason.digForArray(response, relationship.arrayPath).forEach { element ->
                    val childGuid = Jason.digForElement(element, relationship.guidPath)?.takeIf { it.isJsonPrimitive }?.asString
                    childrenByGuid[childGuid]?.let { exUnoCollectionResult.addParentChildRelationship(parent, it) }
                }
                // The loop ends when getNextUrl gives null; each later page is fetched by its full
                // URL through httpGetToJsonObject, not by endpoint and guid.
                val nextUrl = CollectionHelper.getNextUrl(response) ?: break
                ExUnoLogger.debug("Fetching next URL: $nextUrl")
                response = client.httpGetToJsonObject(nextUrl)
            }
        }
    }
}
