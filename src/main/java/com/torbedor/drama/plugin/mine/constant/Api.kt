package com.torbedor.drama.plugin.mine.constant

/**
 * Server paths; the host's fetcher resolves them against its base URL.
 */
object Api {
    const val GET_VERIFY_CODE = "/login/sendCode"
    const val VERIFY_CODE_LOGIN = "/login/verifyCode"
    const val ONE_KEY_LOGIN = "/login/oneKey"
    const val AUTH_LOGIN = "/login/wechat"
    const val GET_SIMPLE_USER_INFO = "/user/simpleInfo"
    const val GET_FEEDBACK_LIST = "/feedback/list"
    const val GET_FEEDBACK_DESC_BY_ID = "/feedback/detail"
    const val SUBMIT_FEEDBACK = "/feedback/submit"
    const val REPLY_FEEDBACK_DESC = "/feedback/reply"
}
