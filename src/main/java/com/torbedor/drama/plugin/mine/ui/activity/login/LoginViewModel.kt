/*
 * Runs the login screen's three server logins: phone number plus verification code, a one-key
 * token from UmengVerifyHelper, and a WeChat authorization code. Each one checks the network (and,
 * for phone login, the number's format), calls the repository on the IO dispatcher, then switches
 * to the main thread to handle the returned Result. Each non-null success goes to loginSuccess,
 * which moves a visitor's video history to the new user id, saves the user through MineProvider
 * and sets isLogin to true. On failure, an HttpException shows its own message and any other error
 * shows the network-error string. umOneKeyLogin connects the one-key dialog's callbacks to these
 * entry points and to click tracking.
 */
package com.torbedor.drama.plugin.mine.ui.activity.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.binder.getter.AppContext.getPluginContext
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.account
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.drama.plugin.mine.MineProvider
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.base.BaseViewModel
import com.torbedor.drama.plugin.mine.constant.LoginType
import com.torbedor.drama.plugin.mine.db.DbUtil
import com.torbedor.drama.plugin.mine.entity.LoginResultBean
import com.torbedor.drama.plugin.mine.helper.LoginCallback
import com.torbedor.drama.plugin.mine.helper.UmengVerifyHelper
import com.torbedor.drama.plugin.mine.helper.WXHelper
import com.torbedor.drama.plugin.mine.util.MineTrackUtil
import com.torbedor.drama.plugin.mine.util.isPhoneNum
import com.torbedor.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LoginViewModel : BaseViewModel<LoginRepository>() {

    /**
     * 登录状态
     */
    val isLogin by lazy { MutableLiveData<Boolean>(false) }

    /**
     * 获取用户信息
     */
    private fun getUserInfo(userInfoBean: LoginResultBean?) {
        viewModelScope.launch(Dispatchers.IO) {
            if (userInfoBean == null) return@launch
            val userId = userInfoBean.user_id
            val sessionId = userInfoBean.session_id
            val result = repository.getUserInfo(userId, sessionId)
            withContext(Dispatchers.Main) {
                result
                    .onSuccess {
                        it
                    }
                    .onFailure { throwable -> throwable }
            }
        }
    }

    /**
     * 登录成功
     */
    fun loginSuccess(userInfoBean: LoginResultBean?, loginType: LoginType) {
        // History migration needs a non-null bean and a non-null user_id. It also needs the
        // current account to be a visitor whose name differs from the new id, so logging in again
        // with the same id leaves the rows untouched.
        if (userInfoBean != null) {
            val userId = userInfoBean.user_id
            if (userId != null) {
                // The visitor's account name is the user id its history rows are stored under,
                // which is why it is the key for the lookup and the delete below.
                val oldName = account().name
                val status = account().getStatus()
                if (status == IAccount.AccountStatus.VISIT && userId != oldName) {
                    // The migration is launched and not awaited, so saveUserInfo and isLogin below
                    // take effect before the rows are copied.
                    viewModelScope.launch(Dispatchers.IO) {
                        val dao = DbUtil.roomDb.getVideoHistoryDao()
                        val videoHistories = dao.findVideoHistory(oldName)
                        videoHistories.forEach { video ->
                            video.historyId = "$userId" + "_" + video.id
                            video.userId = userId
                            dao.insertVideoHistory(video)
                        }
                        // The delete runs only after every insert has finished. If an insert
                        // throws, the coroutine stops before this line and the visitor's rows stay
                        // in place.
                        dao.deleteVideoHistoryByUserId(oldName)
                    }
                }
            }
        }

        // The user is saved whenever the bean is non-null, even when user_id is null. isLogin
        // becomes true even for a null bean.
        if (userInfoBean != null) {
            MineProvider.saveUserInfo(userInfoBean, loginType)
        }
        isLogin.value = true
    }

    /**
     * Builds the click_login_content event with fixed login-page fields plus the caller's label,
     * such as "一键登录" passed from umOneKeyLogin.
     */
    fun doClickTrack(iViewTrack: IViewTrack, content: String) {
        val jsonObject = JSONObject()
        jsonObject.putIfAbsent("page_type", "login")
        jsonObject.putIfAbsent("page", "登录页")
        jsonObject.putIfAbsent("position", "login")
        jsonObject.putIfAbsent("content", content)
        MineTrackUtil.doTrackEvent(iViewTrack, "click_login_content", jsonObject)
    }

    /**
     * 获取验证码
     */
    fun getVerifyCode(phoneNum: String, onResult: () -> Unit) {
        // The format check comes first, so a malformed number only shows a toast and sends no
        // request.
        if (!phoneNum.isPhoneNum()) {
            ToastUtil.centerShow("手机号格式错误")
            return
        }
        if (!checkNetworkAndToast()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.getVerifyCode(phoneNum)
                withContext(Dispatchers.Main) {
                    result
                        .onSuccess {
                            // onResult fires only for a non-null success payload; a null payload
                            // gives the user no feedback.
                            if (it != null) {
                                onResult()
                            }
                        }
                        .onFailure { throwable ->
                            if (throwable is HttpException) {
                                // HttpException code 22 gets a fixed toast. Any other code shows
                                // the server message. Other failures show the network error.
                                if (throwable.code == 22) {
                                    ToastUtil.centerShow("操作频繁")
                                } else {
                                    ToastUtil.centerShow(throwable.message)
                                }
                            } else {
                                ToastUtil.centerShow(R.string.login_network_error_msg)
                            }
                        }

                }
            } catch (e: Exception) {
                // Exceptions thrown outside the Result, such as from the repository call itself,
                // are only printed and show no toast.
                e.printStackTrace()
            }
        }
    }

    /**
     * 一键登录
     */
    fun oneKeyLoginByUmToken(umToken: String) {
        if (!checkNetworkAndToast()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.oneKeyLogin(umToken)
                withContext(Dispatchers.Main) {
                    result
                        .onSuccess {
                            if (it != null) {
                                loginSuccess(it, LoginType.ONE_KEY_LOGIN)
                            }
                        }
                        .onFailure { throwable ->
                            if (throwable is HttpException) {
                                ToastUtil.centerShow(throwable.message)
                            } else {
                                ToastUtil.centerShow(R.string.login_network_error_msg)
                            }
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 友盟登录代理
     */
    fun umOneKeyLogin(iViewTrack: IViewTrack, onResult: (Boolean) -> Unit) {
        // Token success is forwarded to oneKeyLoginByUmToken, which finishes the login through
        // loginSuccess. Failures and the dialog's other buttons report through onResult or start
        // other flows.
        UmengVerifyHelper.getInstance().oneKeyLogin(
            getPluginContext(),
            object : LoginCallback {
                override fun onLoginSuccess(token: String) {
                    oneKeyLoginByUmToken(token)
                }

                override fun onLoginFail(code: Int) {
                    // onResult receives true only when the failure code is 0; any other code gives
                    // false.
                    onResult(code == 0)
                }

                override fun onClick(loginType: LoginType) {
                    when (loginType) {
                        LoginType.ONE_KEY_LOGIN -> {
                            doClickTrack(iViewTrack, "一键登录")
                        }
                        LoginType.WECHAT_LOGIN -> {
                            doClickTrack(iViewTrack, "微信登录")
                            // WeChat login starts only when isAgree returns true. Otherwise a
                            // toast is shown and nothing else happens.
                            if (!UmengVerifyHelper.getInstance().isAgree()) {
                                ToastUtil.centerShow(R.string.custom_toast)
                            } else {
                                wechatLogin()
                            }
                        }
                        LoginType.VERIFY_CODE_LOGIN -> {
                            doClickTrack(iViewTrack, "其他手机号登录")
                            // Choosing another phone number reports false, the same value a
                            // nonzero failure code produces.
                            onResult(false)
                        }
                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * 验证码登录
     */
    fun verifyCodeLogin(phoneNum: String, verifyCode: String) {
        if (!phoneNum.isPhoneNum()) {
            ToastUtil.centerShow("手机号格式错误")
            return
        }
        if (!checkNetworkAndToast()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Blank or wrong codes are not checked locally; the server's rejection comes back
                // as a failure and is shown as a toast below.
                val result = repository.verifyCodeLogin(phoneNum, verifyCode);
                withContext(Dispatchers.Main) {
                    result
                        .onSuccess {
                            if (it != null) {
                                loginSuccess(it, LoginType.VERIFY_CODE_LOGIN)
                            }
                        }
                        .onFailure { throwable ->
                            if (throwable is HttpException) {
                                ToastUtil.centerShow(throwable.message)
                            } else {
                                ToastUtil.centerShow(R.string.login_network_error_msg)
                            }
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only hands off to WXHelper. The server login happens in wechatLoginByAuthCode once it is
     * given an authorization code.
     */
    fun wechatLogin() {
        WXHelper.wxLogin()
    }

    /**
     * 微信登录
     */
    fun wechatLoginByAuthCode(code: String) {
        if (!checkNetworkAndToast()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.authLogin(code)
                withContext(Dispatchers.Main) {
                    result
                        .onSuccess {
                            if (it != null) {
                                // The one-key dialog is closed only when WeChat login succeeds,
                                // because the WECHAT_LOGIN branch of umOneKeyLogin can start
                                // WeChat login from inside that dialog.
                                UmengVerifyHelper.getInstance().dismiss()
                                loginSuccess(it, LoginType.WECHAT_LOGIN)
                            }
                        }
                        .onFailure { throwable ->
                            if (throwable is HttpException) {
                                ToastUtil.centerShow(throwable.message)
                            } else {
                                ToastUtil.centerShow(R.string.login_network_error_msg)
                            }
                        }
                }
            } catch (e: Exception) {
                // As in the other logins, an exception outside the Result is printed and leaves
                // isLogin unchanged.
                e.printStackTrace()
            }
        }
    }
}
