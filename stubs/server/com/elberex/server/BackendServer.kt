/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that holds its own
 * data (seed.json beside this file) and computes every reply from the request and that data. Paths are
 * /<company id>/<route>; replies are the app's envelope {"success": ...} or {"error": {code, message, log}}.
 * Run it alone with: mvn -q test-compile exec:java -Dexec.mainClass=com.elberex.server.BackendServerKt
 * -Dexec.classpathScope=test -Dexec.args=8080
 */
package com.elberex.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer(port: Int, seed: File = File("stubs/server/seed.json")) {
    private val data = JsonParser.parseString(seed.readText()).asJsonObject
    private val tokens = mutableMapOf<String, Int>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** What a route gets: the company, the query and form fields, and the user of the bearer token. */
    class Request(val company: JsonObject, val params: Map<String, String>, val user: JsonObject?, val path: List<String>)

    private class Failure(val code: Int, message: String, val log: JsonObject? = null) : Exception(message)

    private val routes: Map<String, (Request) -> JsonElement> = mapOf(
        "GET configuration" to ::configuration,
        "GET profile" to { request -> profile(signedIn(request)) },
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
        synchronized(data) {
            try {
                val company = list("companies").firstOrNull { it["id"].asString == path[0] }
                    ?: throw Failure(404, "No company ${path[0]}")
                val route = routes["${exchange.requestMethod} ${path.getOrNull(1)}"]
                    ?: throw Failure(404, "No route ${exchange.requestMethod} ${exchange.requestURI.path}")
                reply.add("success", route(Request(company, params, user, path.drop(2))))
            } catch (failure: Failure) {
                reply.add("error", JsonObject().apply {
                    addProperty("code", failure.code)
                    addProperty("message", failure.message)
                    add("log", failure.log ?: JsonObject())
                })
            }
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

    private fun groupBean(id: Int?): JsonElement = group(id)?.let {
        JsonObject().apply {
            addProperty("id", it["id"].asInt)
            addProperty("name", it["name"].asString)
        }
    } ?: JsonNull.INSTANCE

    private fun configuration(request: Request) = JsonObject().apply {
        val company = request.company
        add("company", JsonObject().apply { addProperty("name", company["name"].asString) })
        add("groups", company["groups"])
        add("auth", company["auth"])
        add("modules", company["modules"])
        add("passwordRules", JsonArray().apply { company["passwordRules"].asJsonArray.forEach { add(it.asJsonObject["title"]) } })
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
                add("region", groupBean(groupId("region")).also {
                    if (it is JsonObject) it.add("city", groupBean(groupId("city")))
                })
                listOf("position", "team", "department", "assignment", "role").forEach { add(it, groupBean(groupId(it))) }
            })
            add("chief", user["chief"] ?: JsonNull.INSTANCE)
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

fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in on http://127.0.0.1:${server.port}/<company id>/")
}
