/*
 * Checks MineProvider's account and watch-history calls directly, without UI. saveUserInfo logs a
 * user in, which both the provider's getters and the host account then report, and logout reverses
 * it. Watch history is stored per account name, so switching users through saveUserInfo and logout
 * changes which rows the getters return. The history calls hit Room, which is why those tests run
 * in runBlocking on Dispatchers.IO.
 */
package com.torbedor.drama.plugin.mine

import android.os.Bundle
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.account
import com.torbedor.app.track.IViewTrack
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.mine.constant.LoginType
import com.torbedor.drama.plugin.mine.entity.LoginResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MineProviderTest : HostTest() {
    private val provider get() = mine() as MineProvider
    /**
     * Arguments are positional: the assertion below reads arg 1 as avatar, 2 name, 3 nick, 4
     * user_id, 5 session_id, 6 status and 7 zyeid.
     */
    private val user = LoginResultBean("a.png", "name1", "小明", "10001", "s1", 1, "zy1", 2)

    @Test
    fun accountStateFollowsLoginAndLogout() {
        assertFalse(provider.isLogin())
        // When logged out, the info still has its keys, filled with empty strings and status 0.
        assertEquals("", provider.getUserInfo().getString("nick"))
        assertEquals(0, provider.getUserInfo().getInt("status"))
        MineProvider.saveUserInfo(user, LoginType.ONE_KEY_LOGIN)
        assertTrue(provider.isLogin())
        val info = provider.getUserInfo()
        assertEquals(listOf("a.png", "name1", "小明", 1, "s1", "zy1", "10001"),
            listOf("avatar", "name", "nick", "status", "session_id", "zyeid", "user_id").map { info.get(it) })
        // The host account reports the login because user_id reaches the preferences that
        // account() reads.
        assertEquals(IAccount.AccountStatus.LOGIN, account().getStatus())
        assertEquals("10001", account().getName())
        assertEquals(2, provider.getLoginType())
        provider.logout()
        assertFalse(provider.isLogin())
        assertEquals("", provider.getUserInfo().getString("user_id"))
        assertEquals(IAccount.AccountStatus.VISIT, account().getStatus())
        assertEquals("login type stays after logout", 2, provider.getLoginType())
    }

    @Test
    fun loginTypeCodes() {
        // Each save overwrites the type: WECHAT_LOGIN reads back as 1, VERIFY_CODE_LOGIN as 3, and
        // ONE_KEY_LOGIN as 2 above.
        MineProvider.saveUserInfo(user, LoginType.WECHAT_LOGIN)
        assertEquals(1, provider.getLoginType())
        MineProvider.saveUserInfo(user, LoginType.VERIFY_CODE_LOGIN)
        assertEquals(3, provider.getLoginType())
    }

    @Test
    fun clickMineTabTracks() {
        provider.clickMineTab(IViewTrack { null })
        // Track log lines are the event name, a space, then JSON, so everything after the first
        // space is parsed.
        val event = JSONObject(tracked("click_mine_content").single().substringAfter(' '))
        assertEquals("mine", event.getString("page_type"))
        assertEquals("11", event.getString("plugin_ver"))
    }

    private fun drama(id: String, episode: String = "1") =
        JSONObject().put("id", id).put("name", "剧$id").put("episodeNum", episode).put("duration", 30L)

    @Test
    fun watchHistoryIsKeptPerAccountNewestFirst() = runBlocking(Dispatchers.IO) {
        // one write a millisecond apart at least, so that watchTime orders them
        provider.addWatchHistory(drama("7")).also { Thread.sleep(2) }
        provider.addWatchHistoryWithJava(Bundle().apply { putString("id", "8"); putString("name", "剧8") }).also { Thread.sleep(2) }
        provider.addWatchHistoryWithJava(drama("9")).also { Thread.sleep(2) }
        // Adding 7 again replaces its row and moves it to the front, giving 7, 9, 8. The Bundle
        // for 8 had no episodeNum, so its episode reads back empty.
        provider.addWatchHistory(Bundle().apply { putString("id", "7"); putString("episodeNum", "3"); putLong("duration", 99L) })
        val all = provider.getWatchHistory(false)
        assertEquals(listOf("7", "9", "8"), all.map { it.getString("id") })
        assertEquals("", all[2].getString("episodeNum"))
        assertEquals(listOf("7"), provider.getWatchHistory(true).map { it.getString("id") })
        val byId = provider.getWatchHistoryById("7")!!
        // By-id lookups return different keys: drama_id, episode_id and watch_duration.
        assertEquals(listOf("7", "3", 99L), listOf(byId.getString("drama_id"), byId.getString("episode_id"), byId.getLong("watch_duration")))
        assertNull(provider.getWatchHistoryById("1"))

        // another account watches drama 7: its own row, the guest's stays
        MineProvider.saveUserInfo(user, LoginType.WECHAT_LOGIN)
        provider.addWatchHistory(drama("7", "5"))
        // The logged-in user sees only its own row for 7, at episode 5, not the guest's.
        assertEquals(listOf("7"), provider.getWatchHistory(false).map { it.getString("id") })
        assertEquals("5", provider.getWatchHistoryByIdWithJava("7")!!.getString("episode_id"))
        provider.logout()
        // Back as guest, the guest's row for 7 is untouched and still at episode 3.
        assertEquals("3", provider.getWatchHistoryById("7")!!.getString("episode_id"))
    }

    /**
     * Unlike a Bundle, a JSON drama without episodeNum throws instead of storing an empty episode.
     */
    @Test(expected = JSONException::class)
    fun watchHistoryJsonNeedsEpisode() = runBlocking(Dispatchers.IO) {
        provider.addWatchHistory(JSONObject().put("id", "1").put("name", "x"))
    }
}
