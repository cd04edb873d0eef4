/*
 * Reads and writes user feedback over HTTP: two methods fetch the feedback list and the replies
 * for one feedback id, and two post new feedback or a reply. Every method follows one path: it
 * builds a request-configuration lambda, looks up an IHttpFetcher through PluginRouterClient,
 * fetches the Api URL, converts the body according to a fixed result class, and casts the result.
 * Nothing is cached between calls. Each method wraps its whole body in runCatching, so a missing
 * fetcher, a network error, a parse error or a bad cast comes back as Result.failure instead of
 * being thrown.
 */
package com.torbedor.drama.plugin.mine.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpRequest
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.app.net.api.ResponseBody
import com.torbedor.app.net.api.http
import com.torbedor.drama.plugin.mine.base.BaseRepository
import com.torbedor.drama.plugin.mine.constant.Api
import com.torbedor.drama.plugin.mine.entity.BaseResult
import com.torbedor.drama.plugin.mine.entity.FeedbackDescBean
import com.torbedor.drama.plugin.mine.entity.FeedbackItemBean
import com.torbedor.modulep.router.PluginRouterClient

import java.io.InputStream
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Holds no fields of its own. Each method is an independent suspend call that must run inside a
 * coroutine.
 */
class FeedBackRepository : BaseRepository() {

    suspend fun getFeedbackList(): Result<BaseResult<List<FeedbackItemBean>>> {
        return runCatching {
            // TypeToken keeps the full generic type BaseResult<List<FeedbackItemBean>>, which a
            // plain class literal would lose to erasure. That full type is what lets parseObject
            // build the list elements as FeedbackItemBean.
            val itemType: Type? = object : TypeToken<BaseResult<List<FeedbackItemBean>>>() {}.type
            val requestUrl = Api.GET_FEEDBACK_LIST
            // Connect, read and write timeouts are 30_000 ms (30 s) each.
            val requestBlock: HttpRequest.() -> Unit = {
                connectTimeout = 30_000L
                readTimeout = 30_000L
                writeTimeout = 30_000L
            }
            // Looked up again on every call by module name and route path. If the provider is
            // absent or is not an IHttpFetcher, the thrown NullPointerException becomes this
            // method's failure result.
            val fetcher = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/net/fetcher") as? IHttpFetcher
                ?: throw NullPointerException("\u901a\u8fc7\u8def\u7531\u3010/main/net/fetcher\u3011\u83b7\u53d6IHttpFetcher\u5931\u8d25")
            // requestBlock runs after url is set, on the same HttpRequest receiver, so its
            // timeouts apply to this single request.
            val response: HttpResponse = fetcher.fetch {
                url = requestUrl
                requestBlock()
            }
            // Convert the response according to the requested result class
            val resultClass: KClass<*> = BaseResult::class
            // resultClass is fixed to BaseResult::class, which matches none of the listed classes.
            // The else branch is therefore taken, reading the body as a string and parsing it with
            // itemType.
            val value: Any? = when (resultClass) {
                HttpResponse::class -> response
                ResponseBody::class -> response.body
                String::class -> response.body.string
                ByteArray::class -> response.body.byteArray
                InputStream::class -> response.body.stream
                GenericResult::class -> {
                    val string = response.body.string
                    GenericResult<Any>(
                        string,
                        itemType
                            ?: throw NullPointerException("reified\u65e0\u6cd5\u4fdd\u7559\u5d4c\u5957\u8303\u578b\uff0c\u5fc5\u987b\u6307\u5b9atype\u65b9\u53ef\u89e3\u6790\u6570\u636e\uff0c\u6216\u4f7f\u7528httpGeneric\u51fd\u6570\u8bf7\u6c42\u63a5\u53e3")
                    )
                }
                else -> http().parseObject(response.body.string, itemType ?: BaseResult::class.java)
            }
            // This is an unchecked generic cast. A null from parseObject makes it throw, and
            // runCatching turns that into a failure.
            value as BaseResult<List<FeedbackItemBean>>
        }
    }


    /**
     * 根据反馈回复详情
     */
    suspend fun getFeedbackDesc(id: String): Result<BaseResult<List<FeedbackDescBean>>> {
        return runCatching {
            // Same TypeToken approach, so the nested list is parsed as FeedbackDescBean elements.
            val itemType: Type? = object : TypeToken<BaseResult<List<FeedbackDescBean>>>() {}.type
            val requestUrl = Api.GET_FEEDBACK_DESC_BY_ID

            // 参数
            val requestBlock: HttpRequest.() -> Unit = {
                readTimeout = 20_000L

                query {
                    // The id goes in the query string under the key feid. Only readTimeout (20 s)
                    // is set here; the other timeouts are left unset.
                    it["feid"] = id
                }
            }
            val fetcher = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/net/fetcher") as? IHttpFetcher
                ?: throw NullPointerException("\u901a\u8fc7\u8def\u7531\u3010/main/net/fetcher\u3011\u83b7\u53d6IHttpFetcher\u5931\u8d25")
            val response: HttpResponse = fetcher.fetch {
                url = requestUrl
                requestBlock()
            }
            val resultClass: KClass<*> = BaseResult::class
            // As in getFeedbackList, the else branch is taken, parsing into
            // BaseResult<List<FeedbackDescBean>>.
            val value: Any? = when (resultClass) {
                HttpResponse::class -> response
                ResponseBody::class -> response.body
                String::class -> response.body.string
                ByteArray::class -> response.body.byteArray
                InputStream::class -> response.body.stream
                GenericResult::class -> {
                    val string = response.body.string
                    GenericResult<Any>(
                        string,
                        itemType
                            ?: throw NullPointerException("reified\u65e0\u6cd5\u4fdd\u7559\u5d4c\u5957\u8303\u578b\uff0c\u5fc5\u987b\u6307\u5b9atype\u65b9\u53ef\u89e3\u6790\u6570\u636e\uff0c\u6216\u4f7f\u7528httpGeneric\u51fd\u6570\u8bf7\u6c42\u63a5\u53e3")
                    )
                }
                else -> http().parseObject(response.body.string, itemType ?: BaseResult::class.java)
            }
            value as BaseResult<List<FeedbackDescBean>>
        }
    }

    /**
     * Sends content and phoneNum as form fields. Returns the raw response text wrapped in a
     * GenericResult typed as String, without parsing it here.
     */
    suspend fun submitFeedback(content: String, phoneNum: String): Result<GenericResult<String>> {
        return runCatching {
            val requestUrl = Api.SUBMIT_FEEDBACK
            // 参数
            val requestBlock: HttpRequest.() -> Unit = {
                readTimeout = 20_000L

                form {
                    it["content"] = content
                    it["phone"] = phoneNum
                }
            }
            // Same per-call lookup and failure behaviour as in getFeedbackList.
            val fetcher = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/net/fetcher") as? IHttpFetcher
                ?: throw NullPointerException("\u901a\u8fc7\u8def\u7531\u3010/main/net/fetcher\u3011\u83b7\u53d6IHttpFetcher\u5931\u8d25")
            val response: HttpResponse = fetcher.fetch {
                url = requestUrl
                requestBlock()
            }
            // With String::class the when returns response.body.string unchanged. For example, a
            // body of {"code":0} comes back as exactly that text.
            val resultClass: KClass<*> = String::class
            val value: Any? = when (resultClass) {
                HttpResponse::class -> response
                ResponseBody::class -> response.body
                String::class -> response.body.string
                ByteArray::class -> response.body.byteArray
                InputStream::class -> response.body.stream
                GenericResult::class -> {
                    response.body.string
                    throw NullPointerException("reified\u65e0\u6cd5\u4fdd\u7559\u5d4c\u5957\u8303\u578b\uff0c\u5fc5\u987b\u6307\u5b9atype\u65b9\u53ef\u89e3\u6790\u6570\u636e\uff0c\u6216\u4f7f\u7528httpGeneric\u51fd\u6570\u8bf7\u6c42\u63a5\u53e3")
                }
                else -> http().parseObject(response.body.string, String::class.java)
            }
            // The String branch always yields a String, so this cast holds. The wrapper is given
            // String::class.java as its type.
            val s = value as String
            GenericResult<String>(s, String::class.java)
        }
    }

    /**
     * 回复反馈
     */
    suspend fun replyFeedbackDesc(id: String, content: String): Result<GenericResult<String>> {
        return runCatching {
            val requestUrl = Api.REPLY_FEEDBACK_DESC
            // 参数
            val requestBlock: HttpRequest.() -> Unit = {
                readTimeout = 20_000L

                form {
                    it["content"] = content
                    // Both the reply text and the feedback id travel as form fields here, whereas
                    // getFeedbackDesc sends feid as a query parameter.
                    it["feid"] = id
                }
            }
            val fetcher = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/net/fetcher") as? IHttpFetcher
                ?: throw NullPointerException("\u901a\u8fc7\u8def\u7531\u3010/main/net/fetcher\u3011\u83b7\u53d6IHttpFetcher\u5931\u8d25")
            val response: HttpResponse = fetcher.fetch {
                url = requestUrl
                requestBlock()
            }
            // Same raw-string conversion as submitFeedback: the body text is returned as is and
            // wrapped below.
            val resultClass: KClass<*> = String::class
            val value: Any? = when (resultClass) {
                HttpResponse::class -> response
                ResponseBody::class -> response.body
                String::class -> response.body.string
                ByteArray::class -> response.body.byteArray
                InputStream::class -> response.body.stream
                GenericResult::class -> {
                    response.body.string
                    throw NullPointerException("reified\u65e0\u6cd5\u4fdd\u7559\u5d4c\u5957\u8303\u578b\uff0c\u5fc5\u987b\u6307\u5b9atype\u65b9\u53ef\u89e3\u6790\u6570\u636e\uff0c\u6216\u4f7f\u7528httpGeneric\u51fd\u6570\u8bf7\u6c42\u63a5\u53e3")
                }
                else -> http().parseObject(response.body.string, String::class.java)
            }
            val s = value as String
            GenericResult<String>(s, String::class.java)
        }
    }
}
