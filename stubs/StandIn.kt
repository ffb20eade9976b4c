/*
 * A plain local stand-in, not a rebuild, of the three servers the collector calls: the Nozzle REST API,
 * the Cloud Controller v2 API with its UAA and the BOSH director API with its UAA. Those servers command
 * other machines; this one only answers the requests the collector makes, from the JSON files in
 * stubs/data, over HTTPS with a self-signed certificate made when it starts.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.security.KeyStore
import java.util.Properties
import java.util.UUID
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Serves the APIs on 127.0.0.1 at the ports of [properties] (0 takes any free port, read back from the
 * *Port values) and accepts only the usernames and passwords given there.
 */
class StandIn(private val properties: Properties, dataDir: File) : AutoCloseable {
    private val nozzle = read(dataDir, "nozzle.json")
    private val cloudController = read(dataDir, "cloud_controller.json")
    private val bosh = read(dataDir, "bosh.json")
    private val tokens = List(3) { UUID.randomUUID().toString() }
    private val tasks = mutableListOf<String>()
    private val servers = mutableListOf<HttpsServer>()

    val nozzlePort get() = servers[0].address.port
    val cloudControllerPort get() = servers[1].address.port
    val boshPort get() = servers[2].address.port

    fun start(): StandIn {
        val ssl = selfSignedContext()
        listOf("nozzle_api_port" to ::nozzleApi, "cloud_controller_api_port" to ::cloudControllerApi, "bosh_director_api_port" to ::boshApi)
            .forEach { (port, api) ->
                servers += HttpsServer.create(InetSocketAddress("127.0.0.1", properties.getProperty(port).toInt()), 0).apply {
                    httpsConfigurator = HttpsConfigurator(ssl)
                    executor = Executors.newCachedThreadPool()
                    createContext("/") { exchange ->
                        try {
                            answer(exchange, api(exchange))
                        } finally {
                            exchange.close()
                        }
                    }
                    start()
                }
            }
        return this
    }

    override fun close() = servers.forEach { it.stop(0) }

    private class Reply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap())

    private fun json(body: JsonElement, status: Int = 200) = Reply(status, body.toString(), mapOf("Content-Type" to "application/json"))

    private val unauthorized = Reply(401, """{"description":"Invalid credentials"}""")
    private val notFound = Reply(404, """{"description":"Unknown request"}""")

    private fun answer(exchange: HttpExchange, reply: Reply) {
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        val bytes = reply.body.toByteArray()
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** The token GET takes username and password headers; data GETs take the token header. */
    private fun nozzleApi(exchange: HttpExchange): Reply {
        val path = path(exchange)
        val headers = exchange.requestHeaders
        if (path == "token") {
            return if (headers.getFirst("username") == credential("nozzle_api_username") &&
                headers.getFirst("password") == credential("nozzle_api_password")) Reply(200, headers = mapOf("token" to tokens[0]))
            else unauthorized
        }
        if (headers.getFirst("token") != tokens[0]) return unauthorized
        return nozzle[path]?.let { json(it) } ?: json(JsonArray(), 404)
    }

    private fun cloudControllerApi(exchange: HttpExchange): Reply {
        val path = path(exchange)
        when (path) {
            "info" -> return json(JsonObject().apply { addProperty("authorization_endpoint", "${base(exchange)}/uaa") })
            "uaa/oauth/token" -> return token(exchange, "password", "username", "password", "cloud_controller_api", tokens[1])
        }
        if (exchange.requestHeaders.getFirst("Authorization") != "bearer ${tokens[1]}") return unauthorized
        val parts = path.removePrefix("v2/").split("/")
        val query = query(exchange)
        val data = cloudController
        return when {
            parts.size == 1 && data.has(parts[0]) && data[parts[0]].isJsonArray -> page(data.getAsJsonArray(parts[0]), path, query)
            parts.size == 3 && parts[0] == "apps" && parts[2] == "stats" -> json(data.getAsJsonObject("app_stats")[parts[1]] ?: JsonObject())
            parts.size == 3 && parts[0] == "apps" && parts[2] == "summary" -> json(JsonObject().apply {
                addProperty("guid", parts[1])
                add("services", JsonArray().apply {
                    guids(data, "app_services", parts[1]).forEach { service ->
                        add(JsonParser.parseString("""{"service_plan":{"service":{"guid":"$service"}}}"""))
                    }
                })
            })
            parts.size == 3 && parts[0] == "spaces" && parts[2] == "services" ->
                page(filter(data, "services") { guids(data, "space_services", parts[1]).contains(it["metadata"].asJsonObject["guid"].asString) }, path, query)
            parts.size == 3 && parts[0] == "services" && parts[2] == "service_plans" ->
                page(filter(data, "service_plans") { it["entity"].asJsonObject["service_guid"].asString == parts[1] }, path, query)
            else -> notFound
        }
    }

    private fun boshApi(exchange: HttpExchange): Reply {
        val path = path(exchange)
        // Here info reports only name and user_authentication. A BOSH director's info also carries
        // fields such as uuid, version and cpi.
        when (path) {
            "info" -> return json(JsonParser.parseString(
                """{"name":"stand-in","user_authentication":{"type":"uaa","options":{"urls":["${base(exchange)}/uaa"]}}}"""))
            "uaa/oauth/token" -> return token(exchange, "client_credentials", "client_id", "client_secret", "bosh_director_api", tokens[2])
        }
        if (exchange.requestHeaders.getFirst("Authorization") != "bearer ${tokens[2]}") return unauthorized
        val parts = path.split("/")
        val instances = bosh.getAsJsonObject("instances")
        return when {
            path == "deployments" -> json(bosh["deployments"])
            parts.size == 3 && parts[0] == "deployments" && parts[2] == "instances" && instances.has(parts[1]) ->
                if (query(exchange)["format"] == "full") synchronized(tasks) {
                    tasks += parts[1]
                    Reply(302, headers = mapOf("Location" to "${base(exchange)}/tasks/${tasks.size}"))
                } else json(JsonArray().apply {
                    instances.getAsJsonArray(parts[1]).forEach { add(it.asJsonObject.deepCopy().apply { remove("vitals"); remove("job_state") }) }
                })
            parts.size >= 2 && parts[0] == "tasks" -> {
                val deployment = synchronized(tasks) { tasks.getOrNull((parts[1].toIntOrNull() ?: 0) - 1) } ?: return notFound
                // A task is reported done at once, with no queued or processing state. A BOSH task
                // runs asynchronously and is polled until it finishes. Any path deeper than
                // tasks/<id> returns the vitals output without checking for output or a type
                // parameter, while BOSH serves task output at tasks/<id>/output with a type such
                // as result.
                if (parts.size == 2) json(JsonParser.parseString("""{"id":${parts[1]},"state":"done"}"""))
                else Reply(200, instances.getAsJsonArray(deployment).joinToString("\n") { vitalsLine(it.asJsonObject) })
            }
            else -> notFound
        }
    }

    /** One line of the instance-vitals task output. */
    private fun vitalsLine(instance: JsonObject) = JsonObject().apply {
        add("id", instance["id"])
        add("job_name", instance["job"])
        add("index", instance["index"])
        add("ips", instance["ips"])
        add("vm_cid", instance["cid"])
        add("az", instance["az"])
        instance["job_state"]?.let { add("job_state", it) }
        add("vitals", instance["vitals"])
    }.toString()

    /** A UAA token request of the given grant with the credentials of the given API. */
    private fun token(exchange: HttpExchange, grant: String, user: String, secret: String, api: String, token: String): Reply {
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).let(::decode)
        // Only the form fields are checked, and any Authorization header is ignored. UAA requires
        // client authentication on its token endpoint, so it would refuse a password grant that
        // has no client credentials.
        return if (form["grant_type"] == grant && form[user] == credential("${api}_username") && form[secret] == credential("${api}_password"))
            // The reply carries only access_token and token_type. UAA also returns fields such as
            // expires_in, scope and jti.
            json(JsonObject().apply { addProperty("access_token", token); addProperty("token_type", "bearer") })
        else unauthorized
    }

    /** A Cloud Controller list page; results-per-page defaults to 50, and the first value counts. */
    private fun page(all: JsonArray, path: String, query: Map<String, String>): Reply {
        // Any results-per-page from 1 upwards is accepted. Cloud Controller v2 refuses values
        // above 100 with an error instead of serving the page.
        val perPage = query["results-per-page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 50
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pages = maxOf(1, (all.size() + perPage - 1) / perPage)
        return json(JsonObject().apply {
            addProperty("total_results", all.size())
            addProperty("total_pages", pages)
            addProperty("next_url", if (page < pages) "/$path?page=${page + 1}&results-per-page=$perPage" else null)
            add("resources", JsonArray().apply { all.drop((page - 1) * perPage).take(perPage).forEach { add(it) } })
        })
    }

    private fun filter(data: JsonObject, list: String, keep: (JsonObject) -> Boolean) =
        JsonArray().apply { data.getAsJsonArray(list).map { it.asJsonObject }.filter(keep).forEach { add(it) } }

    private fun guids(data: JsonObject, map: String, guid: String) =
        data.getAsJsonObject(map)[guid]?.asJsonArray?.map { it.asString } ?: emptyList()

    private fun credential(key: String): String = properties.getProperty(key)

    private fun base(exchange: HttpExchange) = "https://${exchange.requestHeaders.getFirst("Host")}"

    /** Read from the request line as sent: a path that starts "//" would otherwise be taken for a host. */
    private fun path(exchange: HttpExchange) =
        URLDecoder.decode(exchange.requestURI.toString().substringBefore('?'), Charsets.UTF_8).replace(Regex("/+"), "/").trim('/')

    private fun query(exchange: HttpExchange) = decode(exchange.requestURI.toString().substringAfter('?', ""))

    /** Form or query parameters; of a repeated name the first value counts. */
    private fun decode(text: String): Map<String, String> = text.split("&").filter { it.isNotEmpty() }
        .map { it.split("=", limit = 2).map { part -> URLDecoder.decode(part, Charsets.UTF_8) } }
        .groupBy({ it[0] }, { it.getOrElse(1) { "" } }).mapValues { it.value.first() }

    private companion object {
        fun read(dataDir: File, name: String): JsonObject = JsonParser.parseString(File(dataDir, name).readText()).asJsonObject

        /** A key pair and certificate for 127.0.0.1 and localhost, made with the running JDK's keytool. */
        fun selfSignedContext(): SSLContext {
            val dir = Files.createTempDirectory("stand-in").toFile().apply { deleteOnExit() }
            val keystore = File(dir, "stand-in.p12").apply { deleteOnExit() }
            val password = UUID.randomUUID().toString()
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "7", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.path, "-storepass", password, "-keypass", password).redirectErrorStream(true).start()
            val output = process.inputStream.readBytes().toString(Charsets.UTF_8)
            check(process.waitFor() == 0) { "keytool failed: $output" }
            val keyStore = KeyStore.getInstance("PKCS12").apply { keystore.inputStream().use { load(it, password.toCharArray()) } }
            val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password.toCharArray()) }
            return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        }
    }
}

/**
 * Starts the stand-in: arguments are the connection-properties file and the data folder.
 */
fun main(args: Array<String>) {
    val properties = Properties().apply { File(args.getOrElse(0) { "stubs/connection.properties" }).reader().use { load(it) } }
    val standIn = StandIn(properties, File(args.getOrElse(1) { "stubs/data" })).start()
    println("Stand-in serving: Nozzle on port ${standIn.nozzlePort}, Cloud Controller on ${standIn.cloudControllerPort}, " +
        "BOSH on ${standIn.boshPort}. Stop it with Ctrl-C.")
    Thread.currentThread().join()
}
