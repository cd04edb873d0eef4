/*
 * Sends login requests as form posts through the host's IHttpFetcher, which is looked up in the
 * router on every call, and returns each answer's data wrapped in a Result. getUserInfo is handed
 * to MineRepository.
 */
package com.torbedor.drama.plugin.mine.ui.activity.login

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.drama.plugin.mine.base.BaseRepository
import com.torbedor.drama.plugin.mine.constant.Api
import com.torbedor.drama.plugin.mine.entity.LoginResultBean
import com.torbedor.drama.plugin.mine.ui.fragment.mine.MineRepository
import com.torbedor.modulep.router.PluginRouterClient
import java.lang.reflect.Type

/**
 * Sign-in requests. An answer whose code is not 0 fails with HttpException(code, msg).
 */
class LoginRepository : BaseRepository() {

    suspend fun getUserInfo(userId: String, token: String) = MineRepository().getUserInfo(userId, token)

    suspend fun getVerifyCode(phoneNum: String): Result<String?> =
        post(Api.GET_VERIFY_CODE, String::class.java, "phone" to phoneNum)

    suspend fun verifyCodeLogin(phoneNum: String, verifyCode: String): Result<LoginResultBean?> =
        post(Api.VERIFY_CODE_LOGIN, LoginResultBean::class.java, "phone" to phoneNum, "code" to verifyCode)

    suspend fun oneKeyLogin(umToken: String): Result<LoginResultBean?> =
        post(Api.ONE_KEY_LOGIN, LoginResultBean::class.java, "token" to umToken)

    suspend fun authLogin(code: String): Result<LoginResultBean?> =
        post(Api.AUTH_LOGIN, LoginResultBean::class.java, "code" to code)

    /**
     * runCatching turns every failure, whether a missing fetcher, a network error or a non-zero
     * code, into a failed Result instead of a throw. The type argument tells GenericResult which
     * class to parse data into. For example, getVerifyCode posts phone=<number> to /login/sendCode
     * and reads data as a String.
     */
    private fun <T> post(path: String, type: Type, vararg fields: Pair<String, String>): Result<T?> = runCatching {
        val fetcher = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/net/fetcher") as? IHttpFetcher
            ?: throw NullPointerException("通过路由【/main/net/fetcher】获取IHttpFetcher失败")
        val response = fetcher.fetch {
            url = path
            form { it.putAll(fields) }
        }
        val result = GenericResult<T>(response.body.string, type)
        if (result.code != 0) throw HttpException(result.code, result.msg)
        result.data
    }
}
