package com.torbedor.drama.plugin.mine.ui.activity.login

import com.torbedor.drama.plugin.mine.constant.LoginSource
import com.torbedor.drama.plugin.mine.constant.LoginType

/**
 * A code was sent: the verify-code page starts its countdown.
 */
class ResendCodeCallback(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() = activity.mVerifyCodeLoginView.startCountdown()
}

/**
 * The agreement was accepted in VerifyCheckDialog: the page's box is checked and the same login
 * goes on.
 */
class ToLoginCallback(
    private val loginSource: LoginSource,
    private val activity: LoginActivity,
    private val loginType: LoginType
) : () -> Unit {
    override fun invoke() {
        when (loginSource) {
            LoginSource.WECHAT_LOGIN_PAGER -> activity.mWechatLoginView.mCheckBox.isChecked = true
            LoginSource.VERIFY_CODE_LOGIN_PAGE -> activity.mVerifyCodeLoginView.changeCheckboxStatus(true)
            LoginSource.NEW_USER_LOGIN_PAGER -> activity.mNewUserLoginView.mCheckBox.isChecked = true
        }
        activity.toLogin(loginType, loginSource, true)
    }
}
