/*
 * Drives the login screen end to end. Each test asks MineProvider to open login, then rebuilds
 * LoginActivity from the intent the application recorded and works through its views, reaching
 * private ones by reflection. Codes come from the shared test server. waitUntil pumps the main
 * looper until the network work lands, mostly until the activity is finishing. Results are checked
 * through the provider, account() and the watch history table.
 */
package com.torbedor.drama.plugin.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.account.api.account
import com.torbedor.drama.mine.api.ProviderLoginCallback
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.mine.db.DbUtil
import com.torbedor.drama.plugin.mine.db.WatchHistoryEntity
import com.torbedor.drama.plugin.mine.helper.UmengVerifyHelper
import com.torbedor.drama.plugin.mine.ui.activity.login.LoginActivity
import com.torbedor.drama.plugin.mine.ui.widget.DeleteEditText
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : HostTest() {
    private val phone = "13800138000"
    /**
     * Casts whatever mine() returns, so another implementation would throw here.
     */
    private val provider get() = mine() as MineProvider

    @After
    fun noPhone() {
        // The helper is a singleton that outlives a test, so a phone left here would turn a later
        // test's bottom button into a one-key login.
        UmengVerifyHelper.getInstance().phoneNumber = null
    }

    /** The login page the host opens for [start], as the user sees it. */
    private fun open(start: () -> Unit): LoginActivity {
        // start must launch the page first, because nextStarted pops the intent it recorded; setup
        // then runs the activity through resume.
        start()
        return Robolectric.buildActivity(LoginActivity::class.java, nextStarted()).setup().get()
    }

    /**
     * Page index as these tests see it: 0 when opened with 0, 1 for the code page, 2 when opened
     * with 1.
     */
    private fun LoginActivity.page() = field<ViewPager2>("mViewPager").currentItem

    /**
     * A wrong name throws NoSuchFieldException; the cast is unchecked, so a wrong type only fails
     * where the caller uses the value.
     */
    private fun <T> LoginActivity.field(name: String): T =
        LoginActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun LoginActivity.tapBottomButton() = field<ImageView>("mBottomImageView").performClick()

    private fun LoginActivity.typeAndGetCode(number: String) {
        mVerifyCodeLoginView.mPhoneNumEt.mEditText.setText(number)
        mVerifyCodeLoginView.mGetVerifyCodeTv.performClick()
    }

    /** On the code page, asks for a code and types the one the server sent. */
    private fun enterCode(activity: LoginActivity) {
        activity.tapBottomButton()
        activity.typeAndGetCode(phone)
        // The code request runs off the main thread, so the code is read only once the server
        // holds one for this number.
        waitUntil { HostExample.server.codeFor(phone) != null }
        activity.mVerifyCodeLoginView.mVerifyCodeEt.mEditText.setText(HostExample.server.codeFor(phone))
    }

    private fun loginByCode(activity: LoginActivity) {
        enterCode(activity)
        // Ticking the agreement first keeps the confirm dialog from appearing.
        activity.mVerifyCodeLoginView.changeCheckboxStatus(true)
        activity.mVerifyCodeLoginView.mLoginBtn.performClick()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun verifyCodeLoginStoresUserAndMovesGuestHistory() {
        // A guest row keyed visitor_5; after login it should come back as <userId>_5 under the new
        // user and be gone from visitor.
        background { DbUtil.roomDb.getVideoHistoryDao().insertVideoHistory(WatchHistoryEntity("visitor_5", "5", "visitor", "剧5")) }
        val activity = open { provider.jumpToLogin(0) }
        assertEquals(0, activity.page())
        activity.tapBottomButton()
        assertEquals("one-key unavailable falls back to the code page", 1, activity.page())
        activity.typeAndGetCode(phone)
        // The get-code label's text starting with 59 is what this test waits on as the sign that
        // the request came back.
        waitUntil { activity.mVerifyCodeLoginView.mGetVerifyCodeTv.text.startsWith("59") }
        activity.mVerifyCodeLoginView.mVerifyCodeEt.mEditText.setText(HostExample.server.codeFor(phone))
        activity.mVerifyCodeLoginView.changeCheckboxStatus(true)
        activity.mVerifyCodeLoginView.mLoginBtn.performClick()
        waitUntil { activity.isFinishing }
        assertTrue(provider.isLogin())
        assertEquals(3, provider.getLoginType())
        val userId = provider.getUserInfo().getString("user_id")
        assertEquals(userId, account().getName())
        // The guest history is moved asynchronously, so the table is polled until the user's row
        // shows up.
        waitUntil { background { DbUtil.roomDb.getVideoHistoryDao().findVideoHistory(userId).isNotEmpty() } }
        val moved = background { DbUtil.roomDb.getVideoHistoryDao().findVideoHistory(userId) }.single()
        assertEquals("${userId}_5", moved.historyId)
        assertTrue(background { DbUtil.roomDb.getVideoHistoryDao().findVideoHistory("visitor") }.isEmpty())
    }

    @Test
    fun badInputAndServerErrorsToast() {
        val activity = open { provider.jumpToLogin(0) }
        // A number starting with 2 is refused before any request, so the toast is checked at once
        // with no wait; verifyCodeLogin with a short number is refused the same way.
        activity.mViewModel.getVerifyCode("23800138000") {}
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast())
        activity.mViewModel.verifyCodeLogin("123", "1")
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast())
        var sent = 0
        activity.mViewModel.getVerifyCode(phone) { sent++ }
        waitUntil { sent == 1 }
        // A second request for the same number is refused by the server with a toast and its
        // callback never runs, so sent stays at 1.
        activity.mViewModel.getVerifyCode(phone) { sent++ }
        waitUntil { ShadowToast.getTextOfLatestToast() == "操作频繁" }
        activity.mViewModel.verifyCodeLogin(phone, "000000x")
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(provider.isLogin())
        assertEquals(1, sent)
    }

    @Test
    fun fieldFromLayoutAttributesTakesInput() {
        // Built from an empty attribute set, the field still takes and returns typed text.
        val field = DeleteEditText(app, Robolectric.buildAttributeSet().build())
        field.mEditText.setText("138")
        assertEquals("138", field.getText())
    }

    @Test
    fun uncheckedAgreementAsksFirstThenGoesOn() {
        val activity = open { provider.jumpToLogin(0) }
        enterCode(activity)
        // With the agreement unticked, login first shows a dialog. Refusing only closes it;
        // accepting ticks the box and logs in.
        activity.mVerifyCodeLoginView.mLoginBtn.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.decorView.findText("不同意")!!.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(provider.isLogin())
        activity.mVerifyCodeLoginView.mLoginBtn.performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.findText("同意并登录")!!.performClick()
        assertTrue(activity.mVerifyCodeLoginView.mCheckBox.isChecked)
        waitUntil { activity.isFinishing }
        assertTrue(provider.isLogin())
    }

    @Test
    fun wechatLoginByHostCode() {
        val activity = open { provider.jumpToLogin(1) }
        assertEquals(2, activity.page())
        activity.mNewUserLoginView.mCheckBox.isChecked = true
        // The label's parent takes the click. With no WeChat app under Robolectric, the page shows
        // a toast instead of leaving.
        activity.mNewUserLoginView.findText("微信登录后领取0.0元红包")!!.let { (it.parent as View).performClick() }
        assertEquals("未安装微信或者版本太低", ShadowToast.getTextOfLatestToast())
        // The host hands in the auth code, which completes the login as type 1 under the name the
        // server returns.
        mine().wechatLoginByCode("wx-auth-1")
        waitUntil { activity.isFinishing }
        assertEquals(1, provider.getLoginType())
        assertEquals("微信用户", provider.getUserInfo().getString("name"))
    }

    @Test
    fun oneKeyLoginWithDevicePhone() {
        // With a device phone set, the bottom button logs in straight away as type 2, with that
        // number as the name.
        UmengVerifyHelper.getInstance().phoneNumber = phone
        val activity = open { provider.jumpToLogin(0) }
        activity.tapBottomButton()
        waitUntil { provider.isLogin() }
        assertTrue(activity.isFinishing)
        assertEquals(2, provider.getLoginType())
        assertEquals(phone, provider.getUserInfo().getString("name"))
    }

    @Test
    fun callersGetUserInfoOnlyWhenAsked() {
        var lambdaResult: JSONObject? = null
        loginByCode(open { provider.jumpToLogin(Bundle(), true) { lambdaResult = it } })
        assertEquals(provider.getUserInfo().toString(), lambdaResult.toString())

        var providerResult: JSONObject? = JSONObject()
        var calls = 0
        loginByCode(open {
            // With false, the callback runs exactly once and with null, and LoginActivity's static
            // callback is cleared afterwards.
            provider.jumpToLogin(Bundle().apply { putInt("loginSources", 0) }, false, object : ProviderLoginCallback {
                override fun onLoginResult(userInfoJson: JSONObject?) { providerResult = userInfoJson; calls++ }
            })
        })
        assertNull(providerResult)
        assertEquals(1, calls)
        assertNull(LoginActivity.providerLoginCallback)
    }
}
