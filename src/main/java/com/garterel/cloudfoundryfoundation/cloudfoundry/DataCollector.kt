/*
 * Serves as a Cloud Foundry data collector that describes what it can collect and test, then runs
 * connection tests, collection or BOSH auth URL discovery for a given connection info. The
 * resource types, their relationships and the available connection tests are fixed in
 * companion-object definitions that are built once and returned unchanged. Each of testConnection,
 * collect and discoverBoshAuthUrl first calls setConnectionInfoAndGetClients, which stores the
 * connection info in GlobalConnectionInfo and builds one shared async HTTP client plus the Nozzle,
 * Cloud Controller and BOSH clients on top of it. Work is then handed to Tester, Collector or the
 * BOSH client, and a finally block always calls tearDown, which closes the HTTP client and clears
 * the global connection info.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.cloudfoundryfoundation.cloudfoundry.client.BoshApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.CloudControllerApiClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.NozzleClient
import com.garterel.cloudfoundryfoundation.cloudfoundry.client.preferredSSLProtocols
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AccessDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AppDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AppInstanceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.AvailabilityZoneDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BbsDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BoshJobDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.BrainDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CCBridgeDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CellDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.CloudControllerDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.ConsulDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.DopplerDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.EtcdDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.FoundationDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.GoRouterDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.IResourceDefinitionHolder
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.OrganizationDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.ServiceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.ServicePlanDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.SpaceDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.SyslogDrainBinderDefinition
import com.garterel.cloudfoundryfoundation.cloudfoundry.definitions.TrafficControllerDefinition
import com.garterel.exuno.ISelfDescribingDataCollector
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.definition.CollectionResultDefinition
import com.garterel.exuno.definition.ICollectionResultDefinition
import com.garterel.exuno.definition.IConnectionInfoDefinition
import com.garterel.exuno.definition.ITestConnectionResultDefinition
import com.garterel.exuno.definition.RelationshipDefinition
import com.garterel.exuno.definition.TestConnectionResultDefinition
import com.garterel.exuno.definition.TestResultDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ICollectionResult
import com.garterel.exuno.result.ITestConnectionResult
import java.net.URL
import org.asynchttpclient.DefaultAsyncHttpClient
import org.asynchttpclient.DefaultAsyncHttpClientConfig

/**
 * Entry point of the Cloud Foundry data collector.
 *
 * @constructor Creates the DataCollector
 */
class DataCollector : ISelfDescribingDataCollector {
    /**
     * Holds the static definitions every instance reports, built once when the class is first
     * loaded.
     */
    companion object {

        /**
         * Every resource type the collector reports must be listed here; setOf keeps insertion
         * order, so the filtered lists and the mapped definitions below follow this order.
         */
        val RESOURCE_DEFINITION_HOLDERS: Set<IResourceDefinitionHolder> = setOf(
            FoundationDefinition,
            AccessDefinition,
            BrainDefinition,
            CCBridgeDefinition,
            CellDefinition,
            CloudControllerDefinition,
            ConsulDefinition,
            BbsDefinition,
            DopplerDefinition,
            EtcdDefinition,
            GoRouterDefinition,
            SyslogDrainBinderDefinition,
            TrafficControllerDefinition,
            AppDefinition,
            AppInstanceDefinition,
            OrganizationDefinition,
            ServiceDefinition,
            ServicePlanDefinition,
            SpaceDefinition,
            BoshJobDefinition,
            AvailabilityZoneDefinition
        )

        /**
         * Each filter returns a List in set order; a holder whose definition answers true to both
         * checks appears in both lists.
         */
        val NOZZLE_RESOURCE_DEFINITION_HOLDERS =
            RESOURCE_DEFINITION_HOLDERS.filter { it.DEFINITION.isNozzleResource() }
        val CLOUD_CONTROLLER_RESOURCE_DEFINITION_HOLDERS =
            RESOURCE_DEFINITION_HOLDERS.filter { it.DEFINITION.isCloudControllerResource() }


        /**
         * Registers the definition of every holder above, then the type pairs between them, each
         * built from DEFINITION.type, so a renamed type stays consistent. Every type named in
         * these pairs is also one of the registered holders; for example, Foundation pairs with
         * Organization and AvailabilityZone, and AvailabilityZone pairs with each listed platform
         * component.
         */
        val COLLECTION_RESULT_DEFINITION: CollectionResultDefinition = CollectionResultDefinition().withResourceDefinitions(
            RESOURCE_DEFINITION_HOLDERS.map { it.DEFINITION }
        ).withRelationshipDefinitions(
            RelationshipDefinition(BrainDefinition.DEFINITION.type, AccessDefinition.DEFINITION.type),
            RelationshipDefinition(BrainDefinition.DEFINITION.type, CCBridgeDefinition.DEFINITION.type),
            RelationshipDefinition(DopplerDefinition.DEFINITION.type, SyslogDrainBinderDefinition.DEFINITION.type),
            RelationshipDefinition(OrganizationDefinition.DEFINITION.type, SpaceDefinition.DEFINITION.type),
            RelationshipDefinition(SpaceDefinition.DEFINITION.type, AppDefinition.DEFINITION.type),
            RelationshipDefinition(SpaceDefinition.DEFINITION.type, ServiceDefinition.DEFINITION.type),
            RelationshipDefinition(AppDefinition.DEFINITION.type, ServiceDefinition.DEFINITION.type),
            RelationshipDefinition(AppDefinition.DEFINITION.type, AppInstanceDefinition.DEFINITION.type),
            RelationshipDefinition(CellDefinition.DEFINITION.type, AppInstanceDefinition.DEFINITION.type),
            RelationshipDefinition(ServiceDefinition.DEFINITION.type, ServicePlanDefinition.DEFINITION.type),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, BbsDefinition.DEFINITION.type),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, BoshJobDefinition.DEFINITION.type),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, BrainDefinition.DEFINITION.type),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, CellDefinition.DEFINITION.type),
            RelationshipDefinition(
                AvailabilityZoneDefinition.DEFINITION.type,
                CloudControllerDefinition.DEFINITION.type
            ),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, ConsulDefinition.DEFINITION.type),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, DopplerDefinition.DEFINITION.type),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, EtcdDefinition.DEFINITION.type),
            RelationshipDefinition(AvailabilityZoneDefinition.DEFINITION.type, GoRouterDefinition.DEFINITION.type),
            RelationshipDefinition(
                AvailabilityZoneDefinition.DEFINITION.type,
                TrafficControllerDefinition.DEFINITION.type
            ),
            RelationshipDefinition(FoundationDefinition.DEFINITION.type, OrganizationDefinition.DEFINITION.type),
            RelationshipDefinition(FoundationDefinition.DEFINITION.type, AvailabilityZoneDefinition.DEFINITION.type)
        )

        /**
         * Declares the eight test keys, taken from Tester's constants, that testConnection can
         * report, each with the text shown to the user; a new test needs a key here as well.
         */
        val TEST_CONNECTION_RESULT_DEFINITION: TestConnectionResultDefinition = TestConnectionResultDefinition().with(
            TestResultDefinition(
                Tester.NOZZLE_TOKEN_TEST,
                "Checks to see if we can successfully retrieve a token from the Nozzle API"
            )
        ).with(
            TestResultDefinition(
                Tester.NOZZLE_API_CONFIGURATION_TEST,
                "Checks to see if Nozzle connection info is properly configured"
            )
        ).with(
            TestResultDefinition(
                Tester.CLOUD_CONTROLLER_API_AUTHORIZATION_TEST,
                "Checks to see if we can successfully determine the system to retrieve an Cloud Controller OData token from"
            )
        ).with(
            TestResultDefinition(
                Tester.CLOUD_CONTROLLER_API_TOKEN_TEST,
                "Checks to see if we can successfully retrieve an OData token from the Cloud Controller Authorization target"
            )
        ).with(
            TestResultDefinition(
                Tester.CLOUD_CONTROLLER_API_CONFIGURATION_TEST,
                "Checks to see if Cloud Controller connection info is properly configured"
            )
        ).with(
            TestResultDefinition(
                Tester.BOSH_API_TOKEN_TEST,
                "Checks to see if we can successfully retrieve an OData token from the BOSH Authorization target"
            )
        ).with(
            TestResultDefinition(
                Tester.BOSH_API_PRODUCT_TEST,
                "Checks to see if we can successfully retrieve data from the BOSH deployed product target"
            )
        ).with(
            TestResultDefinition(
                Tester.BOSH_API_CONFIGURATION_TEST,
                "Checks to see if Bosh connection info is properly configured"
            )
        )
    }

    /**
     * Shared by every client built in the last setConnectionInfoAndGetClients call and closed by
     * tearDown; it is null until the first such call.
     */
    private var defaultAsyncHttpClient: DefaultAsyncHttpClient? = null

    override fun describeTestConnectionResult(): ITestConnectionResultDefinition {
        return TEST_CONNECTION_RESULT_DEFINITION
    }

    override fun describeCollectionResult(): ICollectionResultDefinition {
        return COLLECTION_RESULT_DEFINITION
    }

    override fun getCollectorType(): String {
        return "cloudfoundryfoundation.cloudfoundry"
    }

    override fun getCollectorDescription(): String {
        return "VMware Data Collector for Cloud Foundry Foundation Cloud Foundry"
    }

    override fun getCollectorLabel(): String {
        return "Cloud Foundry Foundation Cloud Foundry Data Provider"
    }

    override fun getCollectorVersion(): String {
        return "4.2.9"
    }

    override fun describeConnectionInfo(): IConnectionInfoDefinition {
        return GlobalConnectionInfo.connectionInfoDefinition
    }

    /**
     * Checks the values against the connection info definition only, without setting global state
     * or building any client.
     */
    override fun validateConnectionInfo(connectionInfo: ConnectionInfo): ITestConnectionResult {
        return describeConnectionInfo().validate(connectionInfo)
    }

    override fun testConnection(connectionInfo: ConnectionInfo): ITestConnectionResult {
        // The finally block runs tearDown even when client setup or a test throws, so the global
        // connection info is cleared on every path.
        return try {
            val clients = setConnectionInfoAndGetClients(connectionInfo)

            // A client that could not be built, or was switched off, is passed as null, and Tester
            // decides how to report that.
            Tester.testConnection(
                connectionInfo,
                clients.nozzleClient,
                clients.cloudControllerClient,
                clients.boshApiClient
            )
        } finally {
            tearDown()
        }
    }

    override fun collect(connectionInfo: ConnectionInfo): ICollectionResult {
        // The finally block runs tearDown even if client setup, the BOSH check or collection
        // throws.
        return try {
            val clients = setConnectionInfoAndGetClients(connectionInfo)

            // A missing Nozzle or Cloud Controller client is tolerated, but a missing BOSH client
            // aborts collection when a BOSH director host was configured.
            if (boshConnectionUnsuccessful(connectionInfo, clients.boshApiClient)) {
                throw ExUnoException("Unable to connect to BOSH with given connection info.")
            }

            // The value is looked up by the enum constant's name and passed unchanged to
            // Collector.
            val foundationName = connectionInfo[CONNECTION_INFO_PARAMETERS.foundation_name.name]
            Collector.collect(
                foundationName,
                clients.nozzleClient,
                clients.cloudControllerClient,
                clients.boshApiClient
            )
        } finally {
            tearDown()
        }
    }

    /**
     * Returns true on the following conditions
     *  1. This collector is configured with a BOSH director host.
     *  2. The BOSH client failed to construct from the given [connectionInfo]
     */
    private fun boshConnectionUnsuccessful(connectionInfo: ConnectionInfo, boshClient: BoshApiClient?): Boolean {
        // Both conditions must hold: a null client with no configured host gives false, so
        // collection goes on without BOSH. A null client with a host, for example after
        // BoshApiClient threw an ExUnoException, gives true.
        return (
            boshClient == null &&
                connectionInfo[CONNECTION_INFO_PARAMETERS.bosh_director_api_host.name] != null
            )
    }

    /**
     * Builds all three clients only to reach the BOSH one, throws ExUnoException when that one is
     * null, and still runs tearDown on every path.
     */
    fun discoverBoshAuthUrl(connectionInfo: ConnectionInfo): URL {
        return try {
            val boshApiClient = setConnectionInfoAndGetClients(connectionInfo).boshApiClient
                ?: throw ExUnoException("BOSH connection info not provided correctly!")

            boshApiClient.discoverAuthUrl()
        } finally {
            tearDown()
        }
    }

    /**
     * The connection info must be set globally first, because the ssl_config lookup below and the
     * use_nozzle and use_cloud_controller checks read it from GlobalConnectionInfo.
     */
    private fun setConnectionInfoAndGetClients(connectionInfo: ConnectionInfo): Clients {
        GlobalConnectionInfo.set(connectionInfo)

        // If the timed block yields null, the call fails here with ExUnoException before any API
        // client is built.
        defaultAsyncHttpClient = time("Creating Async HTTP Client") {
            DefaultAsyncHttpClient(
                DefaultAsyncHttpClientConfig.Builder()
                    .setShutdownQuietPeriod(0)
                    .setShutdownTimeout(0)
                    .setEnabledProtocols(preferredSSLProtocols())
                    .setUseInsecureTrustManager(GlobalConnectionInfo.getString(CONNECTION_INFO_PARAMETERS.ssl_config.name) == "No Verify")
                    .build()
            )
        } ?: throw ExUnoException("Failed to Create Async HTTP Client")

        // This value cannot be null, because the assignment above either stored a client or threw;
        // a local val is used because the field is a mutable var.
        val httpClient = defaultAsyncHttpClient!!

        // The clients are built in the order Nozzle, Cloud Controller, BOSH, all on the same HTTP
        // client. Each attempt turns an ExUnoException into null, so one failure does not stop the
        // others; any other exception propagates.
        return Clients(
            attemptNozzleClientConstruction(httpClient),
            attemptCloudControllerClientConstruction(httpClient),
            attemptBoshClientConstruction(httpClient)
        )
    }

    /**
     * Returns null with an info log when use_cloud_controller is false. Returns null with a
     * warning when construction throws ExUnoException. Otherwise returns the new client.
     */
    private fun attemptCloudControllerClientConstruction(defaultAsyncHttpClient: DefaultAsyncHttpClient): CloudControllerApiClient? {
        return try {
            if (!GlobalConnectionInfo.getBoolean(CONNECTION_INFO_PARAMETERS.use_cloud_controller.name)) {
                ExUnoLogger.info("Not using Cloud Controller client.")
                null
            } else {
                CloudControllerApiClient(defaultAsyncHttpClient)
            }
        } catch (e: ExUnoException) {
            ExUnoLogger.warn("Cannot create Cloud Controller client: ${e.localizedMessage} Verify Cloud Controller host is correct.")
            null
        }
    }

    /**
     * Follows the same rules as the Cloud Controller attempt, gated by use_nozzle instead.
     */
    private fun attemptNozzleClientConstruction(defaultAsyncHttpClient: DefaultAsyncHttpClient): NozzleClient? {
        return try {
            if (!GlobalConnectionInfo.getBoolean(CONNECTION_INFO_PARAMETERS.use_nozzle.name)) {
                ExUnoLogger.info("Not using Nozzle client.")
                null
            } else {
                NozzleClient(defaultAsyncHttpClient)
            }
        } catch (e: ExUnoException) {
            ExUnoLogger.warn("Cannot create Nozzle client: ${e.localizedMessage} Verify Nozzle host is correct.")
            null
        }
    }

    /**
     * Unlike the other two attempts, BOSH is tried without a flag check, and a failure is logged
     * at error level. The resulting null is fatal only in collect and discoverBoshAuthUrl, and
     * only under their conditions.
     */
    private fun attemptBoshClientConstruction(defaultAsyncHttpClient: DefaultAsyncHttpClient): BoshApiClient? {
        return try {
            BoshApiClient(defaultAsyncHttpClient)
        } catch (e: ExUnoException) {
            ExUnoLogger.error("Cannot create BOSH client: ${e.localizedMessage} Verify BOSH host is correct.")
            null
        }
    }

    /**
     * Runs after every public operation that builds clients, including when setup failed after the
     * field was assigned.
     */
    private fun tearDown() {
        if (defaultAsyncHttpClient != null) {
            time("Closing AsyncHttpClient") {
                defaultAsyncHttpClient!!.close()

                // This wait adds five seconds to every testConnection, collect and
                // discoverBoshAuthUrl call that created an HTTP client.
                Thread.sleep(5000)
            }
        }
        // Runs whether or not a client existed, so a later call never reads connection info left
        // over from this one.
        GlobalConnectionInfo.unset()
    }
}
