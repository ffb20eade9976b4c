package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.IBoshApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.ICloudControllerApi
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.INozzle
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.CollectionHelper
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.EventProcessing
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.MetricProcessing
import com.garterel.cloudfoundryfoundation.cloudfoundry.util.RelationshipHelper
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.ExUnoCollectionResult
import com.garterel.exuno.result.ExUnoResource
import com.garterel.exuno.result.ICollectionResult

internal object Collector {
    /**
     * Main function for collecting Cloud Foundry data
     */
    fun collect(foundationName: String?, nozzleClient: INozzle?, cloudControllerClient: ICloudControllerApi?, boshApiClient: IBoshApiClient?): ICollectionResult {
        val exUnoCollectionResult = ExUnoCollectionResult()

        // The BOSH client is mandatory. A null client or a null deployment list aborts the whole
        // collection with an ExUnoException. Nozzle and Cloud Controller problems are only logged.
        val deploymentIds = boshApiClient?.let {
            getDeploymentIds(it) ?: run { throw ExUnoException("Cannot query BOSH API. No cloud foundry deployment was found.") }
        } ?: throw ExUnoException("Cannot query BOSH API. Verify BOSH host is correct.")
        // The task is started before the other sources are collected. Its task URLs are read back
        // per deployment only after the Nozzle, Cloud Controller and BOSH metrics have been
        // gathered.
        val deploymentTaskUrlsByDeploymentId = time("Starting Bosh performance metrics task") {
            startBoshPerformanceMetricsTask(boshApiClient, deploymentIds)
        }
        /* This part gets the metrics from the Nozzle API from the endpoints listed in the NOZZLE_RESOURCE_DEFINITION_HOLDERS */
        if (GlobalConnectionInfo.getBoolean(CONNECTION_INFO_PARAMETERS.use_nozzle.name)) {
            time("Retrieving Nozzle Resources") {
                retrieveNozzleResources(nozzleClient, exUnoCollectionResult)
            }
        } else {
            ExUnoLogger.info("Not collecting Nozzle based metrics due to ${CONNECTION_INFO_PARAMETERS.use_nozzle.name} set to false")
        }


        /* This part gets the metrics from the CloudController API from the endpoints listed in the CLOUD_CONTROLLER_RESOURCE_DEFINITION_HOLDERS */
            if(GlobalConnectionInfo.getBoolean(CONNECTION_INFO_PARAMETERS.use_cloud_controller.name)) {
                time("Retrieving Cloud Controller Resources") {
                    retrieveCloudControllerResources(cloudControllerClient, exUnoCollectionResult)
                }
            } else {
                ExUnoLogger.info("Not collecting Cloud Controller based metrics due to ${CONNECTION_INFO_PARAMETERS.use_cloud_controller.name} set to false")
            }


        /* This part gets the metrics from the BOSH API; each non-empty returned message describes a failure */
            time("Retrieving Bosh Resources") {
                // Each returned message stands for one attempt. An empty string means success, so
                // only non-empty entries are logged.
                getBoshMetrics(boshApiClient, deploymentIds, exUnoCollectionResult)
            }.forEach {
                if(it.isNotEmpty()) {
                    ExUnoLogger.warn("Failure occured collecting from the BOSH API: $it.  Not returning any results.")
                }
            }

        /* This part gets the metrics from the BOSH performance API */
        deploymentTaskUrlsByDeploymentId.forEach { (deploymentId, deploymentTaskUrl) ->
            time("Retrieving Bosh performance metrics") {
                // One call per entry returned when the tasks were started. A deployment with no
                // entry in that map gets no performance metrics.
                addBoshPerformanceMetrics(boshApiClient, deploymentId, deploymentTaskUrl, exUnoCollectionResult)
            }
        }

        /* This creates any extra metrics from the metrics retrieved from the calls above */
        MetricProcessing.processMetrics(exUnoCollectionResult)

        /* This creates a foundation resource for the collected resources */
        RelationshipHelper.createFoundation(foundationName, exUnoCollectionResult)

        // This runs after the derived metrics and the foundation resource have been added to the
        // result.
        if (GlobalConnectionInfo.getBoolean(CONNECTION_INFO_PARAMETERS.collect_events.name)) {
            EventProcessing.processMetricEvents(exUnoCollectionResult, DataCollector.RESOURCE_DEFINITION_HOLDERS.map { it.DEFINITION })
        }

        return exUnoCollectionResult
    }

    /**
     * Collect all Nozzle API resources and add them to the given ExUnoCollectionResult
     */
    fun retrieveNozzleResources(nozzleClient: INozzle?, exUnoCollectionResult: ExUnoCollectionResult) {
        // A missing client only skips this source. The rest of the collection still runs.
        if(nozzleClient == null) {
            ExUnoLogger.error("Nozzle resources and metrics could not be collected. Check hostname and port.")
            return
        }

        // Any failure is logged and swallowed, so collection carries on with the other sources.
        // Resources merged before the failure stay in the result, but their relationships are not
        // created.
        try {
            // Resources are merged by uniqueId. A resource returned by more than one definition
            // keeps a single entry holding all of its metrics.
            DataCollector.NOZZLE_RESOURCE_DEFINITION_HOLDERS
                .flatMap { CollectionHelper.getNozzleResources(nozzleClient, it) }
                .forEach { combineResourcesIntoResult(it, exUnoCollectionResult) }

            //Creates all relationships between the items gathered above.
            RelationshipHelper.createRelationshipsForNozzleResources(exUnoCollectionResult)
        } catch (ee: ExUnoException) {
            ExUnoLogger.debug("Exception when requesting from the Nozzle API: ${ee.message}", ee)
            ExUnoLogger.error("Failed to retrieve resources from the Nozzle API: ${ee.message}")
        } catch (e: Exception) {
            ExUnoLogger.debug(e.message, e)
            ExUnoLogger.error("Unexpected Exception occurred when requesting from the Nozzle API: ${e.message}")
        }
    }

    /**
     * Collect all Cloud Controller API resources and add them to the given ExUnoCollectionResult
     */
    fun retrieveCloudControllerResources(cloudControllerClient: ICloudControllerApi?, exUnoCollectionResult: ExUnoCollectionResult) {
        if(cloudControllerClient == null) {
            ExUnoLogger.debug("Cloud Controller resources and metrics could not be collected. Check hostname and port.")
            return
        }

        // The token is requested before any resource call. If that request throws, no Cloud
        // Controller resources are added.
        try {
            //Retrieves the token.
            cloudControllerClient.requestToken()

            //Adds all endpoints using Cloud Controller API to the collection result
            exUnoCollectionResult.addResources(DataCollector.CLOUD_CONTROLLER_RESOURCE_DEFINITION_HOLDERS.flatMap {
                // Unlike Nozzle resources, these are added as returned, without merging by
                // uniqueId.
                CollectionHelper.getCloudControllerResources(cloudControllerClient, it )
            })

            //Creates all relationships between the items gathered above.
            RelationshipHelper.createRelationshipsForCloudControllerResources(exUnoCollectionResult, cloudControllerClient)

        } catch (ee: ExUnoException) {
            ExUnoLogger.debug("Exception occured when requesting the Cloud Controller API: ${ee.message}", ee)
            ExUnoLogger.error("Failed to retrieve resources from the Cloud Controller API: ${ee.message}")
        } catch (e: Exception) {
            ExUnoLogger.debug(e.message, e)
            ExUnoLogger.error("Unexpected Exception occurred when requesting from the Cloud Controller API: ${e.message}")
        }
    }

    /**
     * Combines the given ExUnoResource into the given ICollectionResult to prevent duplicates and data loss.
     * If a resource already exists, its metrics are added and the resource is NOT added.
     *
     * @param resource: The ExUnoResource to combine into the ICollectionResult
     * @param collectionResult: A ICollectionResult, possibly with existing objects.
     */
    private fun combineResourcesIntoResult(resource: ExUnoResource, collectionResult: ExUnoCollectionResult) {
        //Check if resource already exists
        if (collectionResult.hasResource(resource.uniqueId)) {
            //Resource already exists. Combine their metrics and do not add.
            val existingResource = (collectionResult.getResourceById(resource.uniqueId) as ExUnoResource)
            // The resource already in the result keeps its place. Only the duplicate's metrics are
            // added to it, and the duplicate itself is never added.
            existingResource.addMetrics(resource)
        } else {
            //New Resource. Add to collection.
            collectionResult.addResource(resource)
        }
    }
}
