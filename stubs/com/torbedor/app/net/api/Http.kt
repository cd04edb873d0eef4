// Stand-in for the host's HTTP library: the fetcher the host registers at "/main/net/fetcher"
// (real requests with HttpURLConnection, relative URLs resolved against baseUrl, the account's
// session sent in the "zysid" header), its response types, and http() with the host's URL params
// and JSON parsing (Gson).
package com.torbedor.app.net.api

import com.google.gson.Gson
import com.torbedor.app.account.api.AccountStandIn
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

enum class Method { GET, POST }

class HttpException(val code: Int, override val message: String) : Exception(message)

class ResponseBody(val byteArray: ByteArray) {
    val string: String get() = String(byteArray, Charsets.UTF_8)
    val stream: InputStream get() = ByteArrayInputStream(byteArray)
}

class HttpResponse(val code: Int, val body: ResponseBody)

/** A `{"code": 0, "msg": "...", "data": ...}` answer, data parsed as [type]. */
class GenericResult<T>(json: String, type: Type) {
    val code: Int
    val msg: String
    val data: T?

    init {
        val obj = JSONObject(json)
        code = obj.optInt("code", -1)
        msg = obj.optString("msg")
        @Suppress("UNCHECKED_CAST")
        data = when {
            obj.isNull("data") -> null
            type == String::class.java -> obj.get("data").toString() as T
            else -> Gson().fromJson<T>(obj.get("data").toString(), type)
        }
    }
}

interface IHttpFetcher {
    fun fetch(block: HttpRequest.() -> Unit): HttpResponse
}

class HttpFetcher(private val baseUrl: String = System.getProperty("mine.api.baseUrl", "http://127.0.0.1:8720")) : IHttpFetcher {
    override fun fetch(block: HttpRequest.() -> Unit): HttpResponse {
        val request = HttpRequest().apply(block)
        val query = encode(request.params)
        val url = (if (request.url.startsWith("http")) request.url else baseUrl + request.url) +
                (if (query.isEmpty()) "" else "?$query")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = request.connectTimeout.toInt()
            connection.readTimeout = request.readTimeout.toInt()
            connection.requestMethod = request.method.name
            connection.setRequestProperty("zysid", AccountStandIn.sessionId)
            if (request.method == Method.POST) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(encode(request.formFields).toByteArray()) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw HttpException(code, connection.responseMessage ?: "HTTP $code")
            return HttpResponse(code, ResponseBody(connection.inputStream.use { it.readBytes() }))
        } finally {
            connection.disconnect()
        }
    }

    private fun encode(map: Map<String, String>) =
        map.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
}

object HttpApi {
    /** The host's common URL parameters (p2: version code, p29: app id, ...). */
    val urlParams = HashMap<String, String>()

    fun getUrlParam(name: String): String = urlParams[name] ?: ""

    fun parseObject(json: String, type: Type): Any? = Gson().fromJson<Any>(json, type)
}

fun http() = HttpApi
