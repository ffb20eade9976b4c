/*
 * An example host: it does a monitoring host's part and no more. It reads a connection-properties file
 * into a ConnectionInfo, creates the DataCollector, runs one job and prints the result.
 */
package example

import com.garterel.cloudfoundryfoundation.cloudfoundry.DataCollector
import com.garterel.exuno.request.ConnectionInfo
import com.garterel.exuno.result.ITestConnectionResult
import java.io.File
import java.util.Properties
import kotlin.system.exitProcess

/**
 * Printed to standard error, followed by exit status 2, when the job argument is missing or is not
 * one of the five jobs.
 */
private const val USAGE = "Usage: ExampleHost describe|validate|test|collect|discover-bosh-auth [connection.properties]"

/**
 * An unknown job still needs a readable properties file, because the file is loaded before the
 * when checks the job name; only a missing job argument exits before any file is opened.
 */
fun main(args: Array<String>) {
    // fail returns Nothing, so the elvis leaves job as a non-null String.
    val job = args.getOrNull(0) ?: fail(USAGE)
    // use closes the reader even when load throws; the second argument, if given, replaces the
    // stubs path.
    val properties = Properties().apply { File(args.getOrElse(1) { "stubs/connection.properties" }).reader().use { load(it) } }
    // Every key in the file becomes one connection info entry of strings, e.g. a line page_size=50
    // becomes page_size to "50".
    val connectionInfo = ConnectionInfo(properties.stringPropertyNames().associateWith { properties.getProperty(it) })
    val collector = DataCollector()

    // describe never reads connectionInfo; the other jobs each pass it to one collector call.
    when (job) {
        "describe" -> {
            println("Type: ${collector.collectorType}\nLabel: ${collector.collectorLabel}")
            println("Description: ${collector.collectorDescription}\nVersion: ${collector.collectorVersion}")
            println(collector.describeConnectionInfo())
            // The counts come from the definition lists' sizes, and each definition is then
            // printed on its own indented line.
            val collection = collector.describeCollectionResult()
            println("Resource definitions (${collection.resourceDefinitions.size}):")
            collection.resourceDefinitions.forEach { println("  ${it.type}: ${it.typeLabel}") }
            println("Relationship definitions (${collection.relationshipDefinitions.size}):")
            collection.relationshipDefinitions.forEach { println("  ${it.parentType} -> ${it.childType}") }
            val tests = collector.describeTestConnectionResult().testDefinitions
            println("Test definitions (${tests.size}):")
            tests.forEach { println("  ${it.type}: ${it.description}") }
        }
        "validate" -> printTestConnectionResult(collector.validateConnectionInfo(connectionInfo))
        "test" -> printTestConnectionResult(collector.testConnection(connectionInfo))
        "collect" -> {
            // collect may throw ExUnoException; nothing here catches it, so it ends the program
            // with a stack trace rather than status 2.
            val result = collector.collect(connectionInfo)
            println("Resources (${result.resources.size}):")
            // Each resource's metrics and events are printed indented one level below it.
            result.resources.forEach { resource ->
                println("  ${resource.type} '${resource.name}' ${resource.uniqueId}")
                resource.metrics.forEach { println("    ${it.type}=${it.stringValue}") }
                resource.events.forEach { println("    event ${it.type}: ${it.message}") }
            }
            println("Relationships (${result.relationships.size}):")
            result.relationships.forEach { println("  ${it.resourceOneId} -> ${it.resourceTwoId}") }
        }
        "discover-bosh-auth" -> println(collector.discoverBoshAuthUrl(connectionInfo))
        else -> fail(USAGE)
    }
}

/**
 * Prints every critical result, then every non-critical one, each marked pass or FAIL from
 * failed(), and ends with the overall verdict from passed().
 */
private fun printTestConnectionResult(result: ITestConnectionResult) {
    listOf("critical" to result.criticalResults, "non-critical" to result.nonCriticalResults).forEach { (kind, results) ->
        results.forEach { println("$kind ${if (it.failed()) "FAIL" else "pass"} ${it.type}: ${it.message}") }
    }
    println(if (result.passed()) "PASSED" else "FAILED")
}

/**
 * Nothing as the return type lets callers use fail in an elvis or a when branch as a value of any
 * type.
 */
private fun fail(message: String): Nothing {
    System.err.println(message)
    exitProcess(2)
}
