package com.torbedor.drama.plugin.mine.constant

enum class AgreementType { USER_AGREEMENT, PRIVACY_AGREEMENT }

/** The login page a login starts from. */
enum class LoginSource { WECHAT_LOGIN_PAGER, VERIFY_CODE_LOGIN_PAGE, NEW_USER_LOGIN_PAGER }

enum class LoginType { WECHAT_LOGIN, ONE_KEY_LOGIN, VERIFY_CODE_LOGIN }
