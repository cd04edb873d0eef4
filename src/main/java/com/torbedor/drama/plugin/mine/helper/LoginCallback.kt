/*
 * Reports login results back to a caller: a token string on success, an Int code on failure, and
 * the LoginType the user tapped.
 */
package com.torbedor.drama.plugin.mine.helper

import com.torbedor.drama.plugin.mine.constant.LoginType

interface LoginCallback {
    /**
     * 登录成功
     */
    fun onLoginSuccess(token:String)

    /**
     * 登录失败
     */
    fun onLoginFail(code:Int)

    /**
     * 点击登录
     */
    fun onClick(loginType: LoginType)
}
