/*
 * Fetches a user's info over HTTP using an IHttpFetcher looked up through the plugin router. The
 * fetcher sends a GET to the simple user info endpoint with the app id, user id and token as
 * params, and the response body is parsed into a GenericResult of UserInfoBean. Any failure,
 * including a missing fetcher, is returned as a failed Result rather than thrown.
 */
package com.torbedor.drama.plugin.mine.ui.fragment.mine

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.drama.plugin.mine.base.BaseRepository
import com.torbedor.drama.plugin.mine.constant.Api
import com.torbedor.drama.plugin.mine.entity.UserInfoBean
import com.torbedor.modulep.router.PluginRouterClient

class MineRepository : BaseRepository() {

    suspend fun getUserInfo(userId: String, token : String): Result<GenericResult<UserInfoBean>> {
        return runCatching {
            val url = Api.GET_SIMPLE_USER_INFO
            // The HTTP fetcher is provided by the host app through the plugin router
            val fetcher = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/net/fetcher") as? IHttpFetcher
                ?: throw NullPointerException("通过路由【/main/net/fetcher】获取IHttpFetcher失败")
            val response: HttpResponse = fetcher.fetch {
                setUrl(url)
                setMethod(Method.GET)
                setParams(mutableMapOf(
                    "app_id" to http().getUrlParam("p29"),
                    "user_id" to userId,
                    "zysid" to token
                ))
            }
            // Errors raised while reading the body or building GenericResult also end up in the
            // failed Result.
            GenericResult(response.body.string, UserInfoBean::class.java)
        }
    }
}
