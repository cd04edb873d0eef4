// Stand-in for the mine plug-in's API module as other plug-ins see it: the interface that
// MineProvider implements, and mine() that finds it through the router.
package com.torbedor.drama.mine.api

import android.os.Bundle
import com.torbedor.router.api.Router
import org.json.JSONObject

interface ProviderLoginCallback {
    fun onLoginResult(userInfoJson: JSONObject?)
}

interface IMine {
    fun isLogin(): Boolean
    fun jumpToLogin(loginSources: Int)
    fun jumpToLogin(bundle: Bundle, isNeedUserInfo: Boolean, loginCallback: (JSONObject?) -> Unit)
    fun jumpToLogin(bundle: Bundle, isNeedUserInfo: Boolean, loginCallback: ProviderLoginCallback)
    fun wechatLoginByCode(code: String)
    fun logout()
    fun getUserInfo(): JSONObject
}

fun mine(): IMine = Router.getInstance().getProvider("/mine/provider") as IMine
