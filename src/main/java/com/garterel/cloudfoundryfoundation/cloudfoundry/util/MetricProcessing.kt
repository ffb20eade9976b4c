/*
 * Derives extra metrics on a collected result: unit conversions on single resources, aggregates
 * computed from each resource's descendants, and a default false master flag on BBS resources.
 * processMetrics is the entry point and runs three passes in a fixed order over every definition
 * in DataCollector.RESOURCE_DEFINITION_HOLDERS. Metadata on the non-key metric definitions decides
 * which metrics take part: a post-processing type, an aggregate operation, a descendant type and
 * the metric key to aggregate. Every pass changes the resources inside the passed result in place
 * by adding metrics, so that result is the shared state.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.cloudfoundryfoundation.cloudfoundry.AGGREGATE_OPERATIONS
import com.garterel.cloudfoundryfoundation.cloudfoundry.BBS_IS_MASTER_METRIC_TYPE
import com.garterel.cloudfoundryfoundation.cloudfoundry.DataCollector
import com.garterel.cloudfoundryfoundation.cloudfoundry.getAggregateOperation
import com.garterel.cloudfoundryfoundation.cloudfoundry.METADATA_KEYS
import com.garterel.cloudfoundryfoundation.cloudfoundry.POST_PROCESSING_TYPE
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BbsDefinition
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.IResourceDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.ExUnoCollectionResult
import com.garterel.exuno.result.ExUnoResource
import com.garterel.exuno.result.IResource
import com.garterel.kotluno.repr
import com.garterel.reprlib.Repr

/**
 * Holds no state of its own; every function works only on the ExUnoCollectionResult it is given.
 */
object MetricProcessing {

    /**
     * This function handles aggregating descendant metrics, post processing and any other metric specific work
     * that needs to be done.
     */
    @Throws(ExUnoException::class)
    fun processMetrics(exUnoCollectionResult: ExUnoCollectionResult) {
        //post processing
        DataCollector.RESOURCE_DEFINITION_HOLDERS
                .forEach {
                    // Post-processing finishes for all resource types before any aggregation
                    // starts, so aggregation reads descendant values as post-processing left them.
                    postProcessing(exUnoCollectionResult, it.DEFINITION)
                }

        //Do the descendant aggregation now
        DataCollector.RESOURCE_DEFINITION_HOLDERS
                .forEach { resourceDefinition ->
                    addDescendantMetrics(exUnoCollectionResult, resourceDefinition.DEFINITION)
                }

        // Runs last, after both passes have gone over every definition.
        addBbsIsMasterMetrics(exUnoCollectionResult)
    }

    /**
     * Acts only when at least one BBS resource reports the master metric as true. In that case
     * each BBS resource lacking the metric gets it set to false, so non-master nodes report an
     * explicit false rather than nothing. Resources that already have the metric, whether true or
     * false, are left unchanged.
     */
    @Throws(ExUnoException::class)
    private fun addBbsIsMasterMetrics(exUnoCollectionResult: ExUnoCollectionResult) {
        //get all existing BBS resources
        val type = BbsDefinition.DEFINITION.type
        ExUnoLogger.debug("Searching for resources of type ${Repr.repr(type)} with metrics of type ${Repr.repr(BBS_IS_MASTER_METRIC_TYPE)} set to true")
        val bbsResources = exUnoCollectionResult.getResourcesOfType(type)
        val masterNodes = bbsResources.filter {
            // Comparing with true means any value other than true counts as not master.
            val isMaster = it.getMetricBooleanValue(BBS_IS_MASTER_METRIC_TYPE) == true
            ExUnoLogger.debug("BBS ${it.repr()} ${if(isMaster) "is" else "is not"} a master node")
            isMaster
        }

        if(masterNodes.isEmpty()) {
            ExUnoLogger.debug("Did not find any BBS master node; not setting any ${Repr.repr(BBS_IS_MASTER_METRIC_TYPE)} metrics")
            return
        } else if(masterNodes.size > 1) {
            // Having more than one master is only logged; processing continues and still fills in
            // false on the remaining resources.
            ExUnoLogger.error("Found more than one BBS master node!")
        }

        //if there is a master node, set the metric to false on all BBS resources that don't have it yet
        ExUnoLogger.debug("Found at least one master node; adding metric ${Repr.repr(BBS_IS_MASTER_METRIC_TYPE)} set to false on resources where this metric is not present")
        bbsResources.forEach {
            if(it.hasMetric(BBS_IS_MASTER_METRIC_TYPE)) {
                ExUnoLogger.debug("${Repr.repr(BBS_IS_MASTER_METRIC_TYPE)} metric already present on BBS ${it.repr()}")
            } else {
                (it as ExUnoResource).run {
                    ExUnoLogger.debug("Adding metric ${Repr.repr(BBS_IS_MASTER_METRIC_TYPE)} set to false to resource ${it}")
                    addMetric(BbsDefinition.DEFINITION.toMetric(BBS_IS_MASTER_METRIC_TYPE, false))
                }
            }
        }
    }

    /**
     * For each resource of the definition's type, computes one metric per aggregating definition
     * from that resource's descendants of the definition's descendant type. The metric is either a
     * count of those descendants, or an average or total of a chosen descendant metric.
     */
    @Throws(InvalidValueException::class)
    private fun addDescendantMetrics(exUnoCollectionResult: ExUnoCollectionResult, resourceDefinition: IResourceDefinition) {

        //Find non-key metrics describing how to aggregate descendant metrics
        val operationToMetricDefinitions = resourceDefinition.nonKeyDefinitions
                .mapNotNull {
                    // Definitions without an aggregate operation are dropped, so an empty map
                    // means this type has nothing to aggregate.
                    val operation = it.getAggregateOperation() ?: return@mapNotNull null
                    operation to it
                }.groupBy({it.first}, {it.second})

        if(operationToMetricDefinitions.isEmpty()) return  //nothing to do

        val definitions = operationToMetricDefinitions
                .values
                .flatten()

        //For each resource, gather the actual metrics they want to aggregate the values of from the children
        exUnoCollectionResult.getResourcesOfType(resourceDefinition.type)
                .forEach { resource ->
                    val descendantTypeToUniqueIds = getDescendantTypeToUniqueIds(definitions, exUnoCollectionResult, resource)

                    // Each aggregating definition needs AGGREGATE_DESCENDANT_TYPE metadata that
                    // matches a key built by getDescendantTypeToUniqueIds; if no entry matches,
                    // the !! lookup below throws NullPointerException.
                    operationToMetricDefinitions.forEach { (aggregateOperation: AGGREGATE_OPERATIONS, metricDefinitionList) ->
                        metricDefinitionList.forEach { metricDefinition ->
                            val uniqueIds = descendantTypeToUniqueIds[metricDefinition.getMetadata(METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name)]!!

                            //No need to aggregate the operations if there are no descendants to aggregate
                            if(uniqueIds.isEmpty() && aggregateOperation != AGGREGATE_OPERATIONS.DESCENDANT_COUNT) return@forEach

                            // Reaching this point means descendants exist or the operation is a
                            // count. A resource with no matching descendants therefore gets a
                            // count of 0 but no average or total. The labelled returns leave only
                            // the current definition's lambda and move on to the next definition.
                            val number: Number? = when (aggregateOperation) {

                                AGGREGATE_OPERATIONS.DESCENDANT_COUNT -> {
                                    uniqueIds.count()
                                }

                                AGGREGATE_OPERATIONS.AVERAGE_METRIC_VALUE -> {
                                    // Descendants that are missing from the result or lack the
                                    // metric are left out of the average. With ids {a, b} where
                                    // only a has 2.0, the average is 2.0.
                                    getMetricValuesForIds(uniqueIds, exUnoCollectionResult, metricDefinition)
                                            .average()
                                            .let {
                                                // The average of an empty list is NaN, which happens
                                                // when descendants exist but none has the metric. It
                                                // becomes null, so no metric is added.
                                                if (it.isNaN()) {
                                                    null
                                                } else {
                                                    it
                                                }
                                            }
                                }

                                AGGREGATE_OPERATIONS.TOTAL_METRIC_VALUE -> {
                                    // Unlike the average, an empty list sums to 0, so a total of 0
                                    // is added when descendants exist but none carries the metric.
                                    getMetricValuesForIds(uniqueIds, exUnoCollectionResult, metricDefinition).sum()
                                }
                            }

                            number ?: return@forEach

                            (resource as ExUnoResource).addMetric(metricDefinition.toMetric(number))
                        }
                    }
                }
    }

    /**
     * Returns, in set order, the float value of the metric named by the AGGREGATE_METRIC_KEY
     * metadata for each id. Ids that are not found, lack that metric or have a null float value
     * contribute nothing.
     */
    private fun getMetricValuesForIds(uniqueIds: Set<String>, exUnoCollectionResult: ExUnoCollectionResult, metricDefinition: IMetricDefinition): List<Float> =
            uniqueIds
                    .mapNotNull { id ->
                        //Find a matching descendant and take its metric value
                        exUnoCollectionResult
                                .getResourceById(id)
                                ?.getMetric(
                                        metricDefinition.metadataMap[METADATA_KEYS.AGGREGATE_METRIC_KEY.name]
                                )
                                ?.floatValue
                    }

    //Map each descendant type needed for aggregation to the unique ids of the resource's descendants of that type
    private fun getDescendantTypeToUniqueIds(metricDefinitions: List<IMetricDefinition>, exUnoCollectionResult: ExUnoCollectionResult, resource: IResource): Map<String, Set<String>> {

        // Each distinct descendant type is walked once per resource, even when several definitions
        // share it. Each walk starts from its own empty set supplied by the default argument.
        return metricDefinitions.mapNotNull {
            it.metadataMap[METADATA_KEYS.AGGREGATE_DESCENDANT_TYPE.name]
        }.toSet().map {type ->
            Pair(type, uniqueDescendantsOfType(exUnoCollectionResult, resource.getUniqueId(), type))
        }.toMap()
    }

    /**
     * Walks depth-first along relationships in which resourceId is resourceOne. A child of
     * childType is collected and its own children are not searched; any other child is walked
     * further. All calls share countedDescendants, so an id reached by two paths is counted once.
     * Example: R→A→B and R→C→B, with B of childType, gives {B}.
     */
    private fun uniqueDescendantsOfType(collectionResult: ExUnoCollectionResult, resourceId: String, childType: String, countedDescendants: MutableSet<String> = mutableSetOf()): Set<String> {
        collectionResult.getRelationships(resourceId)
                .filter {
                    it.resourceOneId == resourceId
                }.forEach {
                    if(it.resourceTwoType == childType) {
                        countedDescendants.add(it.resourceTwoId)
                    } else {
                        // The recursive call fills the same set and returns it, so this addAll
                        // adds nothing new.
                        countedDescendants.addAll(
                                uniqueDescendantsOfType(collectionResult, it.resourceTwoId, childType, countedDescendants)
                        )
                    }
                }
        return countedDescendants
    }

    /**
     * Applies the conversions named by POST_PROCESSING metadata to every resource of the
     * definition's type. Values other than METRIC_TO_PERCENT match no branch and are ignored.
     */
    @Throws(InvalidValueException::class)
    private fun postProcessing(exUnoCollectionResult: ExUnoCollectionResult, resourceDefinition: IResourceDefinition) {
        val postProcessingDefinitions = resourceDefinition.nonKeyDefinitions
                .filter { definition ->
                    definition.metadataMap.containsKey(METADATA_KEYS.POST_PROCESSING.name)
                }

        if(postProcessingDefinitions.isEmpty()) return  //nothing to do

        exUnoCollectionResult.getResourcesOfType(resourceDefinition.type)
                .forEach { resource ->
                    postProcessingDefinitions.forEach { metricDefinition ->
                        when(metricDefinition.metadataMap[METADATA_KEYS.POST_PROCESSING.name]) {
                            POST_PROCESSING_TYPE.METRIC_TO_PERCENT.name -> {
                                metricToPercent(resource as ExUnoResource, metricDefinition)
                            }
                        }
                    }
                }
    }

    /**
     * Multiplies a resource's existing metric by 100 and adds the result as a metric of the same
     * definition, so 0.42 becomes 42.0. Resources without the metric are skipped.
     */
    @Throws(InvalidValueException::class)
    private fun metricToPercent(resource: ExUnoResource, metricDefinition: IMetricDefinition) {
        if(!resource.hasMetric(metricDefinition.type)) {
            ExUnoLogger.debug("Resource [${resource.name}] does not have metric [${metricDefinition.type}]. Not converting CPU Usage to percent")
            return
        }

        val metricValue = resource.getMetric(metricDefinition.type).doubleValue
        val metricPercent = metricValue * 100

        resource.addMetric(
                metricDefinition.toMetric(
                        metricPercent
                )
        )

        ExUnoLogger.trace("Converted metric [${metricDefinition.type}] for Resource ${resource.name} from [${metricValue}] to [${metricPercent}]")
    }
}
