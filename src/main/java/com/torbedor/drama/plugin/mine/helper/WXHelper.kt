/*
 * Keeps one process-wide WeChat API handle and sends a WeChat authorization request through it.
 * regToWX must run before wxLogin, because WXApi is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.torbedor.drama.plugin.mine.helper

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torbedor.utils.ToastUtil

object WXHelper {
    lateinit var WXApi: IWXAPI

    fun regToWX(context: Context) {
        val APP_ID = "YOUR_WX_APP_ID"
        WXApi = WXAPIFactory.createWXAPI(context, APP_ID, true)
        WXApi.registerApp(APP_ID)
    }

    fun wxLogin() {
        val isWXInstall = WXApi.isWXAppInstalled
        // If WeChat is absent, only a centered toast is shown and no request is sent.
        if (!isWXInstall) {
            //未安装微信或者版本太低
            ToastUtil.centerShow("未安装微信或者版本太低")
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "none"
        WXApi.sendReq(req)
    }
}
