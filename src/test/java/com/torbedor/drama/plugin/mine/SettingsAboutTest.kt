/*
 * Opens SettingActivity and AboutActivity directly and checks them against the login state saved
 * through MineProvider. Logging out goes through a confirm dialog whose buttons are found by their
 * string resources. About shows the app, version and account text and starts a titled intent for
 * each agreement.
 */
package com.torbedor.drama.plugin.mine

import android.content.Intent
import android.view.View
import com.torbedor.drama.plugin.mine.constant.LoginType
import com.torbedor.drama.plugin.mine.entity.LoginResultBean
import com.torbedor.drama.plugin.mine.ui.activity.AboutActivity
import com.torbedor.drama.plugin.mine.ui.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsAboutTest : HostTest() {

    /**
     * Builds a new activity on each call, so each page picks up the login state of that moment.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun logoutRowShowsOnlyWhenLoggedInAndLogsOut() {
        assertEquals(View.GONE, settings().mLogoutTv.visibility)
        MineProvider.saveUserInfo(LoginResultBean("", "n", "nick", "10001", "s", 1, "z", 0), LoginType.WECHAT_LOGIN)
        val activity = settings()
        assertEquals(View.VISIBLE, activity.mLogoutTv.visibility)

        activity.mLogoutTv.performClick()
        // Cancelling leaves both the login flag and the row as they were.
        ShadowDialog.getLatestDialog().window!!.decorView.findText(app.getString(R.string.cancel_text))!!.performClick()
        assertTrue(MineProvider.getBoolean(MineProvider.MINE_IS_LOGIN))
        assertEquals(View.VISIBLE, activity.mLogoutTv.visibility)

        activity.mLogoutTv.performClick()
        // Confirming clears the flag and hides the row on this same page, without a restart.
        ShadowDialog.getLatestDialog().window!!.decorView.findText(app.getString(R.string.confirm_text))!!.performClick()
        assertFalse(MineProvider.getBoolean(MineProvider.MINE_IS_LOGIN))
        assertEquals(View.GONE, activity.mLogoutTv.visibility)
    }

    @Test
    fun aboutRowOpensAbout() {
        val activity = settings()
        activity.window.decorView.findText(app.getString(R.string.about_fengyi_text))!!.performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutShowsAppAndOpensAgreements() {
        val page = Robolectric.buildActivity(AboutActivity::class.java).setup().get().window.decorView
        assertNotNull(page.findText(app.getString(R.string.app_name)))
        assertNotNull(page.findText("版本：1.0  (1100)"))
        // When logged out, the account line shows the guest name visitor.
        assertNotNull(page.findText("账号：visitor"))
        assertNotNull(page.findText(app.getString(R.string.filing_num)))
        page.findText("用户协议")!!.performClick()
        // The user agreement starts an intent whose title extra matches the link text.
        assertEquals("用户协议", nextStarted()!!.getStringExtra("title"))
        page.findText("隐私政策")!!.performClick()
        val privacy = nextStarted()!!
        // The privacy policy opens as a VIEW intent on a URL ending in a fixed page name.
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("隐私政策", privacy.getStringExtra("title"))
        assertTrue(privacy.dataString!!.endsWith("9b02f06c-2735-4da4-bcb2-26084636cbff.html"))
    }
}
