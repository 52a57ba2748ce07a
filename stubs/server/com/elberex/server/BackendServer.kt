/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that holds its own
 * data (seed.json beside this file) and computes every reply from the request and that data. Paths are
 * /<company id>/<route>; replies are the app's envelope {"success": ...} or {"error": {code, message, log}}.
 * Run it alone, on port 8080, with: mvn -B -q test-compile exec:java -Dexec.mainClass=com.elberex.server.BackendServerKt
 * -Dexec.classpathScope=test
 */
package com.elberex.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BackendServer(port: Int, seed: File = File("stubs/server/seed.json")) {
    /** The server's data, as it is now (the seed and what requests changed). */
    val data: JsonObject = JsonParser.parseString(seed.readText()).asJsonObject
    private val tokens = mutableMapOf<String, Int>()
    private val codes = mutableMapOf<String, Int>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** What a route gets: the company, the query and form fields, the user of the bearer token, and the Host asked for. */
    class Request(val company: JsonObject, val params: Map<String, String>, val user: JsonObject?, val path: List<String>, val host: String)

    /** A reply that is a file, not JSON. */
    private class Download(val bytes: ByteArray) : Exception()

    private class Failure(val code: Int, message: String, val log: JsonObject? = null) : Exception(message)

    private val routes: Map<String, (Request) -> JsonElement> = mapOf(
        "GET configuration" to ::configuration,
        "GET profile" to { request -> profile(signedIn(request)) },
        "POST login" to ::login,
        "GET oauth" to ::oAuthAddress,
        "POST oauth" to ::oAuthLogin,
        "POST registration" to ::register,
        "GET license" to { request -> JsonPrimitive(request.company["license"].asString.replace("{domain}", domain(request))) },
        "POST license" to { request -> signedIn(request).apply { addProperty("licenseAccepted", true) }; JsonObject() },
        "GET groups" to ::groups,
        "POST verification" to ::verifyInfo,
        "POST password" to ::password,
        "GET catalogs" to ::catalog,
        "POST feedback" to { request ->
            val user = signedIn(request)
            val feedback = data.getAsJsonArray("feedback") ?: JsonArray().also { data.add("feedback", it) }
            val message = JsonObject().apply {
                addProperty("id", feedback.size() + 1)
                addProperty("user", user["id"].asInt)
                listOf("subject", "message", "info").forEach { addProperty(it, request.params[it].orEmpty()) }
            }
            feedback.add(message)
            message["id"]
        },
        "GET tasks" to { request ->
            val user = signedIn(request)
            val page = request.params["page"]?.toIntOrNull() ?: 1
            JsonArray().apply {
                list("tasks").filter { it["user"].asInt == user["id"].asInt }
                    .sortedWith(compareByDescending<JsonObject> { it["date"].asString }.thenByDescending { it["id"].asInt })
                    .drop((page - 1) * TASK_PAGE).take(TASK_PAGE).forEach { add(it) }
            }
        },
        "GET favorites" to { request -> signedIn(request).favorites() },
        "POST favorites" to { request ->
            val favorites = signedIn(request).favorites()
            val id = JsonPrimitive(request.params["id"]!!.toInt())
            JsonPrimitive(if (favorites.remove(id)) false else favorites.add(id).let { true })
        },
    )

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val params = fields(exchange.requestURI.rawQuery) + fields(exchange.requestBody.readBytes().decodeToString())
        val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
            ?.let { id -> users().firstOrNull { it["id"].asInt == id } }
        val reply = JsonObject()
        var file: ByteArray? = null
        synchronized(data) {
            try {
                val company = list("companies").firstOrNull { it["id"].asString == path[0] }
                    ?: throw Failure(404, "No company ${path[0]}")
                val route = routes["${exchange.requestMethod} ${path.getOrNull(1)}"]
                    ?: throw Failure(404, "No route ${exchange.requestMethod} ${exchange.requestURI.path}")
                val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
                reply.add("success", route(Request(company, params, user, path.drop(2), host)))
            } catch (download: Download) {
                file = download.bytes
            } catch (failure: Failure) {
                reply.add("error", JsonObject().apply {
                    addProperty("code", failure.code)
                    addProperty("message", failure.message)
                    add("log", failure.log ?: JsonObject())
                })
            }
        }
        file?.let {
            exchange.responseHeaders.add("Content-Type", "application/zip")
            exchange.sendResponseHeaders(200, it.size.toLong())
            exchange.responseBody.write(it)
            return
        }
        val redirect = reply["success"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("redirect")?.asString
        if (redirect != null) {
            exchange.responseHeaders.add("Location", redirect)
            exchange.sendResponseHeaders(302, -1)
            return
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun fields(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=').decode() to it.substringAfter('=').decode() }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    private fun list(name: String): List<JsonObject> = data[name].asJsonArray.map { it.asJsonObject }

    private fun users() = list("users")

    private fun signedIn(request: Request) = request.user ?: throw Failure(401, "Not signed in")

    private fun group(id: Int?) = list("groups").firstOrNull { it["id"].asInt == id }

    /** A group as the app reads it; one the user has not got is id 0 without a name. */
    private fun groupBean(id: Int?) = JsonObject().apply {
        val group = group(id)
        addProperty("id", group?.get("id")?.asInt ?: 0)
        group?.let { addProperty("name", it["name"].asString) }
    }

    private fun configuration(request: Request) = JsonObject().apply {
        val company = request.company
        add("company", JsonObject().apply { addProperty("name", company["name"].asString) })
        add("groups", company["groups"])
        add("auth", company["auth"])
        add("modules", company["modules"])
        add("passwordRules", JsonArray().apply { company["passwordRules"].asJsonArray.forEach { add(it.asJsonObject["title"]) } })
    }

    /** This server's address for the company, as the request named it (so as the app's domain setting gives it). */
    private fun domain(request: Request) = "http://${request.host}/${request.company["id"].asInt}/"

    private fun issueTokens(user: JsonObject) = JsonObject().apply {
        val token = UUID.randomUUID().toString()
        tokens[token] = user["id"].asInt
        addProperty("access_token", token)
        addProperty("refresh_token", UUID.randomUUID().toString())
        add("profile", profile(user))
    }

    private fun login(request: Request): JsonObject {
        val user = users().firstOrNull {
            it["company"].asInt == request.company["id"].asInt && it["login"].asString.equals(request.params["login"], true) &&
                it["password"]?.asString == request.params["password"]
        } ?: throw Failure(2015, "Wrong login or password")
        return issueTokens(user)
    }

    /** oauth/uri: the address of the sign-in page; oauth/authorize: that page, which sends a code to the app. */
    private fun oAuthAddress(request: Request): JsonObject = when (request.path.firstOrNull()) {
        "uri" -> JsonObject().apply {
            addProperty("url", "${domain(request)}oauth/authorize?profile=" +
                "${request.params["profileId"]}&redirect=${URLEncoder.encode(request.params["uri"], "UTF-8")}")
        }
        "authorize" -> {
            val user = login(request)
            val code = UUID.randomUUID().toString()
            codes[code] = tokens.remove(user["access_token"].asString)!!
            JsonObject().apply { addProperty("redirect", "${request.params["redirect"]}?code=$code") }
        }
        else -> throw Failure(404, "No such page")
    }

    private fun oAuthLogin(request: Request): JsonObject {
        val id = codes.remove(request.params["code"]) ?: throw Failure(2016, "The sign-in code is not valid")
        return issueTokens(users().first { it["id"].asInt == id })
    }

    /** A new account with the login alone; it has to accept the license and fill in its data. */
    private fun register(request: Request): JsonObject {
        val company = request.company
        if (company["auth"].asJsonArray.none { it.asJsonObject["type"].asString == "registration" }) throw Failure(-1, "")
        val login = request.params["login"].orEmpty()
        if (login.isBlank()) throw Failure(2002, "Enter a login")
        if (users().any { it["login"].asString.equals(login, true) }) throw Failure(2001, "This login is taken")
        val user = JsonObject().apply {
            addProperty("id", users().maxOf { it["id"].asInt } + 1)
            addProperty("company", company["id"].asInt)
            addProperty("login", login)
            listOf("firstname", "lastname", "email", "phone").forEach { addProperty(it, "") }
            add("groups", JsonObject())
            addProperty("userType", 0)
            addProperty("licenseAccepted", false)
            add("formAnswers", JsonArray())
        }
        data["users"].asJsonArray.add(user)
        return issueTokens(user)
    }

    /** groups/types: the company's group types with their labels; groups: one type's groups under a parent, searched. */
    private fun groups(request: Request): JsonArray = JsonArray().apply {
        if (request.path.firstOrNull() == "types") {
            val labels = request.company["groups"].asJsonObject
            GROUP_TYPES.forEach { (type, label) ->
                add(JsonObject().apply { addProperty("type", type); addProperty("name", labels[type]?.asString ?: label) })
            }
        } else {
            val parent = request.params["parent"]?.toInt() ?: 0
            val search = request.params["search"].orEmpty()
            list("groups").filter {
                it["type"].asString == request.params["type"] && it["parent"].asInt == parent &&
                    it["name"].asString.contains(search, true)
            }.forEach { add(groupBean(it["id"].asInt)) }
        }
    }

    /** verification/info: names must not be empty, groups must exist, and the city must be in the region. */
    private fun verifyInfo(request: Request): JsonObject {
        val user = signedIn(request)
        val log = JsonObject()
        val values = request.params
        listOf("firstname", "lastname").filter { it in values && values[it]!!.isBlank() }
            .forEach { log.addProperty(it, "Must not be empty") }
        val groups = values.filterKeys { it in GROUP_TYPES }.mapValues { (type, id) ->
            group(id.toIntOrNull())?.takeIf { it["type"].asString == type } ?: null.also { log.addProperty(type, "No such group") }
        }
        if (groups["city"] != null && groups["city"]!!["parent"].asInt != (groups["region"]?.get("id")?.asInt ?: user["groups"].asJsonObject["region"]?.asInt)) {
            log.addProperty("city", "The city is not in the region")
        }
        if (log.size() > 0) throw Failure(2010, "Some fields are not right", log)
        listOf("firstname", "lastname").filter { it in values }.forEach { user.addProperty(it, values[it]!!.trim()) }
        groups.forEach { (type, group) -> user["groups"].asJsonObject.addProperty(type, group!!["id"].asInt) }
        return profile(user)
    }

    /** password/check: each rule of the company against the password; password: the change itself. */
    private fun password(request: Request): JsonElement {
        val user = signedIn(request)
        val password = request.params["password"].orEmpty()
        val rules = request.company["passwordRules"].asJsonArray.map { it.asJsonObject }.map { rule ->
            rule["title"].asString to when (rule["kind"].asString) {
                "length" -> password.length >= rule["value"].asInt
                else -> Regex(rule["value"].asString).matches(password)
            }
        }
        if (request.path.firstOrNull() == "check") {
            return JsonArray().apply {
                rules.forEach { (title, passed) -> add(JsonObject().apply { addProperty("title", title); addProperty("passed", passed) }) }
            }
        }
        when {
            user["password"]?.asString != request.params["oldPassword"] -> throw Failure(2015, "Wrong password")
            rules.any { !it.second } -> throw Failure(2004, "The password does not meet the rules")
            password == user["password"].asString -> throw Failure(2005, "The password is the same as before")
            password.equals(user["login"].asString, true) || password.equals(user["email"].asString, true) ->
                throw Failure(2006, "The password is the login or the e-mail")
        }
        user.addProperty("password", password)
        return JsonObject()
    }

    private fun JsonObject.favorites(): JsonArray = getAsJsonArray("favorites") ?: JsonArray().also { add("favorites", it) }

    /** catalogs/<id>: its title and the size of its zip; catalogs/<id>/zip: its pages, zipped. */
    private fun catalog(request: Request): JsonElement {
        val catalog = list("catalogs").firstOrNull { it["id"].asString == request.path.firstOrNull() }
            ?: throw Failure(404, "No such catalog")
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { out ->
                catalog["pages"].asJsonObject.entrySet().forEach { (name, page) ->
                    out.putNextEntry(ZipEntry(name))
                    out.write(page.asString.replace("{domain}", domain(request)).toByteArray())
                }
            }
        }.toByteArray()
        if (request.path.getOrNull(1) == "zip") throw Download(zip)
        return JsonObject().apply {
            addProperty("title", catalog["title"].asString)
            addProperty("size", zip.size)
        }
    }

    /** The fields the company requires that the user has not filled, then the license flag. */
    private fun profile(user: JsonObject): JsonObject {
        val company = list("companies").first { it["id"].asInt == user["company"].asInt }
        val groups = user["groups"].asJsonObject
        fun groupId(type: String) = groups[type]?.asInt
        return JsonObject().apply {
            listOf("id", "login", "firstname", "lastname", "email", "phone", "userType", "formAnswers")
                .forEach { add(it, user[it]) }
            add("avatar", JsonObject().apply { addProperty("url", ""); addProperty("size", 0) })
            add("groups", JsonObject().apply {
                add("region", groupId("region")?.let { region -> groupBean(region).apply { add("city", groupBean(groupId("city"))) } })
                listOf("position", "team", "department", "assignment", "role").forEach { add(it, groupBean(groupId(it))) }
            })
            add("chief", user["chief"] ?: JsonObject())
            addProperty("allowSkipMaterial", 0)
            add("personalData", JsonObject())
            val missing = company["requiredFields"].asJsonArray.map { it.asString }.filter { field ->
                if (field == "firstname" || field == "lastname") user[field].asString.isBlank() else groupId(field) == null
            }
            add("needToVerify", JsonArray().apply { missing.forEach { add(it) } })
            addProperty("verified", if (missing.isEmpty()) 1 else 0)
            addProperty("needToAcceptLicense", if (user["licenseAccepted"]?.asBoolean == true) 0 else 1)
        }
    }
}

private const val TASK_PAGE = 5

private val GROUP_TYPES = mapOf(
    "region" to "Region", "city" to "City", "position" to "Position", "team" to "Team",
    "department" to "Department", "assignment" to "Assignment", "role" to "Role"
)

fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in on http://127.0.0.1:${server.port}/<company id>/")
}
