// Stand-in for the host's account service: a guest ("visitor") until onLogin, then the user whose
// user_id and session_id the plug-in hands in, until onLogout. Kept in the host's preferences.
package com.torbedor.app.account.api

import com.torbedor.mmkvstore.KVStorage
import org.json.JSONObject

object AccountStandIn : IAccount {
    const val GUEST_NAME = "visitor"
    private val sp get() = KVStorage.obtainSP("host_account")

    val sessionId: String get() = sp.getString("session_id", "") ?: ""

    override fun getName(): String = sp.getString("user_id", null) ?: GUEST_NAME

    override fun getStatus(): IAccount.AccountStatus =
        if (sp.contains("user_id")) IAccount.AccountStatus.LOGIN else IAccount.AccountStatus.VISIT

    override fun onLogin(userInfo: JSONObject) {
        sp.edit().putString("user_id", userInfo.optString("user_id"))
            .putString("session_id", userInfo.optString("session_id")).commit()
    }

    override fun onLogout(expired: Boolean) {
        sp.edit().clear().commit()
    }
}

fun account(): IAccount = AccountStandIn
