/*
 * Mounts the Mine tab fragment, built through Router, in a bare FragmentActivity and checks its
 * header and rows for a guest and for a logged-in user. Every click goes through click, which
 * resets the shared debounce time. Opened pages are read from the intents the application
 * recorded, and tracking is read from the Track log tag.
 */
package com.torbedor.drama.plugin.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torbedor.drama.plugin.mine.entity.LoginResultBean
import com.torbedor.drama.plugin.mine.constant.LoginType
import com.torbedor.drama.plugin.mine.ui.activity.FeedBackActivity
import com.torbedor.drama.plugin.mine.ui.activity.SettingActivity
import com.torbedor.drama.plugin.mine.ui.activity.history.WatchHistoryActivity
import com.torbedor.drama.plugin.mine.ui.activity.login.LoginActivity
import com.torbedor.drama.plugin.mine.ui.fragment.mine.MineFragment
import com.torbedor.drama.plugin.mine.util.SingleClickUtil
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

class MineTabTest : HostTest() {

    /**
     * The controller is returned so a test can drive pause and resume.
     */
    private fun openTab(): Pair<ActivityController<FragmentActivity>, MineFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val tab = Router.getInstance().build("/mine/maintab") as MineFragment
        host.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        return host to tab
    }

    private fun click(view: View) {
        // Zeroing the last click time lets clicks in quick succession get past the single-click
        // guard.
        SingleClickUtil.lastTime = 0
        view.performClick()
    }

    @Test
    fun loggedOutShowsLoginPrompt() {
        val (_, tab) = openTab()
        assertEquals(app.getString(R.string.login_or_register_text), tab.mUserNameTv.text.toString())
        assertEquals(View.GONE, tab.mUserCode.visibility)
        // Opening the tab logs exactly one enter event whose JSON carries bar_tab.
        assertTrue(tracked("enter_mine_page").single().contains("\"bar_tab\":\"我的\""))
    }

    @Test
    fun loggedInShowsNickAndIdOnResume() {
        val (host, tab) = openTab()
        MineProvider.saveUserInfo(LoginResultBean("", "n", "小明", "10001", "s1", 1, "zy", 0), LoginType.VERIFY_CODE_LOGIN)
        // The user is saved after the view exists, so the header shows it only after a resume.
        host.pause().resume()
        assertEquals("小明", tab.mUserNameTv.text.toString())
        assertEquals("10001", tab.mUserCode.text.toString())
        assertEquals(View.VISIBLE, tab.mUserCode.visibility)
    }

    @Test
    fun headerOpensLoginOnlyWhileLoggedOut() {
        val (_, tab) = openTab()
        val header = tab.requireView().findViewById<View>(R.id.user_header_info_view)
        click(header)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        // Setting the login flag alone is enough: with it set, the header opens nothing.
        MineProvider.putBoolean(MineProvider.MINE_IS_LOGIN, true)
        click(header)
        assertNull(nextStarted())
    }

    @Test
    fun rowsOpenTheirPagesAndTrack() {
        val (_, tab) = openTab()
        val root = tab.requireView()
        click(root.findText(app.getString(R.string.watch_history_text))!!)
        assertEquals(WatchHistoryActivity::class.java.name, nextStarted()!!.component!!.className)
        click(root.findText(app.getString(R.string.feedback_text))!!)
        assertEquals(FeedBackActivity::class.java.name, nextStarted()!!.component!!.className)
        click(root.findText(app.getString(R.string.setting_text))!!)
        assertEquals(SettingActivity::class.java.name, nextStarted()!!.component!!.className)
        val clicks = tracked("click_mine_content")
        // Three rows are clicked but only history and feedback are tracked; the settings row logs
        // no event.
        assertEquals(2, clicks.size)
        assertTrue(clicks[0].contains("\"position\":\"history\"") && clicks[0].contains("\"plugin_name\":\"pluginwebdiff_tv_mine\""))
        assertTrue(clicks[1].contains("\"position\":\"feedback\""))
    }
}
