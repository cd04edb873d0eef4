// Stand-in for the app's server, for the paths that the plug-in's Api names: a small HTTP server
// on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps users, sessions, verify codes, feedback and
// replies in memory. Sign-in is a plain stand-in: a code it issues (random, one per phone, shown by
// codeFor) logs that phone in, a WeChat auth code is a user of its own, a one-key token
// "onekey-<phone>" is that phone's user. The caller is the user whose session comes in "zysid".
package com.torbedor.app.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class MineServer(port: Int = 0) {
    data class User(val avatar: String, val name: String, val nick: String, val user_id: String,
                    val session_id: String, val status: Int, val zyeid: String, val sex: Int)
    class Message(val interactive_content: String, val interactive_type: String)
    class Feedback(val id: String, val userId: String, val content: String, val phone: String,
                   val createDate: String, var status: String = "0", val interactiveList: MutableList<Message> = mutableListOf())

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val random = SecureRandom()
    private val users = HashMap<String, User>()
    private val codes = HashMap<String, Pair<String, Long>>()
    private val feedback = ArrayList<Feedback>()
    private val gson = Gson()
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        route("/login/sendCode") { form, _ -> sendCode(form["phone"] ?: "") }
        route("/login/verifyCode") { form, _ ->
            val phone = form["phone"] ?: ""
            if (codes[phone]?.first != form["code"]) fail(1001, "验证码错误")
            else { codes.remove(phone); ok(userFor("phone:$phone", phone)) }
        }
        route("/login/oneKey") { form, _ ->
            val phone = form["token"]?.removePrefix("onekey-") ?: ""
            if (form["token"]?.startsWith("onekey-") == true && phone.isNotEmpty()) ok(userFor("phone:$phone", phone)) else fail(1002, "一键登录失败")
        }
        route("/login/wechat") { form, _ ->
            val code = form["code"] ?: ""
            if (code.isEmpty()) fail(1003, "微信授权失败") else ok(userFor("wx:$code", "微信用户"))
        }
        route("/user/simpleInfo") { _, user -> if (user == null) fail(401, "请先登录") else ok(user) }
        route("/feedback/list") { _, user ->
            if (user == null) listFailure(401, "请先登录")
            else list(feedback.filter { it.userId == user.user_id }.reversed().map {
                mapOf("id" to it.id, "content" to it.content, "status" to it.status, "createDate" to it.createDate)
            })
        }
        route("/feedback/detail") { form, user ->
            val item = feedback.find { it.id == form["feid"] && it.userId == user?.user_id }
            if (item == null) listFailure(404, "反馈不存在") else list(listOf(item))
        }
        route("/feedback/submit") { form, user ->
            val content = form["content"] ?: ""
            when {
                user == null -> fail(401, "请先登录")
                content.isBlank() -> fail(1004, "反馈内容不能为空")
                else -> {
                    feedback += Feedback((feedback.size + 1).toString(), user.user_id, content, form["phone"] ?: "", now())
                    ok(null)
                }
            }
        }
        route("/feedback/reply") { form, user ->
            val item = feedback.find { it.id == form["feid"] && it.userId == user?.user_id }
            if (item == null) fail(404, "反馈不存在")
            else { item.interactiveList += Message(form["content"] ?: "", "0"); ok(null) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The last code issued to [phone], as the SMS would carry it. */
    @Synchronized
    fun codeFor(phone: String): String? = codes[phone]?.first

    /** Customer service answers feedback [feid]. */
    @Synchronized
    fun answer(feid: String, content: String) {
        feedback.first { it.id == feid }.apply { interactiveList += Message(content, "1"); status = "1" }
    }

    private fun sendCode(phone: String): Any {
        val last = codes[phone]
        if (last != null && System.currentTimeMillis() - last.second < 60_000) return fail(22, "操作频繁")
        codes[phone] = String.format("%06d", random.nextInt(1_000_000)) to System.currentTimeMillis()
        return ok("验证码已发送")
    }

    private fun userFor(identity: String, name: String): User {
        val old = users[identity]
        val id = old?.user_id ?: (10000 + users.size + 1).toString()
        return User("", name, "用户${id.takeLast(4)}", id, UUID.randomUUID().toString(), 1, "zy$id", 0)
            .also { users[identity] = it }
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    private fun ok(data: Any?) = mapOf("code" to 0, "msg" to "ok", "data" to data)
    private fun fail(code: Int, msg: String) = mapOf("code" to code, "msg" to msg)
    private fun list(body: Any) = mapOf("code" to "0", "msg" to "ok", "body" to body)
    private fun listFailure(code: Int, msg: String) = mapOf("code" to code.toString(), "msg" to msg)

    private fun route(path: String, handler: (Map<String, String>, User?) -> Any) {
        server.createContext(path) { exchange: HttpExchange ->
            val answer = synchronized(this) {
                val session = exchange.requestHeaders.getFirst("zysid") ?: ""
                handler(params(exchange), users.values.find { it.session_id == session && session.isNotEmpty() })
            }
            val bytes = gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun params(exchange: HttpExchange): Map<String, String> {
        val text = (exchange.requestURI.rawQuery ?: "") + "&" + exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return text.split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }
}
