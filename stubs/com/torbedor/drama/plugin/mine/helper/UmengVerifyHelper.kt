// Stand-in for the carrier one-key sign-in SDK wrapper (Umeng verify). No auth page is shown:
// with a phone number on this device (the setting "mine.onekey.phone", or phoneNumber) it reports
// a tap on one-key login and hands over a token naming that number; without one it fails with
// code 1 ("no SIM / carrier not available").
package com.torbedor.drama.plugin.mine.helper

import android.content.Context
import com.torbedor.drama.plugin.mine.constant.LoginType

class UmengVerifyHelper private constructor() {
    var phoneNumber: String? = System.getProperty("mine.onekey.phone")
    private var agreed = false

    fun accelerateLoginPage(timeout: Int) {}

    fun oneKeyLogin(context: Context, callback: LoginCallback) {
        val phone = phoneNumber
        if (phone.isNullOrEmpty()) {
            callback.onLoginFail(1)
            return
        }
        agreed = true
        callback.onClick(LoginType.ONE_KEY_LOGIN)
        callback.onLoginSuccess("onekey-$phone")
    }

    fun isAgree(): Boolean = agreed

    fun dismiss() {
        agreed = false
    }

    companion object {
        private val INSTANCE = UmengVerifyHelper()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
