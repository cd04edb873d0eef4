/*
 * Seeds the history table through Room off the main thread, then opens WatchHistoryActivity. It
 * checks which rows are listed, in what order, and what tapping one does; with no rows, it checks
 * the empty state instead.
 */
package com.torbedor.drama.plugin.mine

import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.mine.db.DbUtil
import com.torbedor.drama.plugin.mine.db.WatchHistoryEntity
import com.torbedor.drama.plugin.mine.ui.activity.history.WatchHistoryActivity
import com.torbedor.drama.plugin.mine.util.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class WatchHistoryTest : HostTest() {

    private fun open() = Robolectric.buildActivity(WatchHistoryActivity::class.java).setup().get().window.decorView

    @Test
    fun listsTheAccountsRowsAndPlaysOne() {
        background {
            val dao = DbUtil.roomDb.getVideoHistoryDao()
            dao.insertVideoHistory(WatchHistoryEntity("visitor_1", "1", "visitor", "甲", episodeNum = "2", duration = 40L, watchTime = 1_000L))
            dao.insertVideoHistory(WatchHistoryEntity("visitor_2", "2", "visitor", "乙", episodeNum = "5", duration = 70L, watchTime = 2_000L))
            // Rows of another user must not be listed, so two items are expected.
            dao.insertVideoHistory(WatchHistoryEntity("other_3", "3", "other", "丙"))
        }
        val page = open()
        val list = page.find(RecyclerView::class.java)!!
        // Loading is asynchronous, so the test waits for both the adapter count and the laid-out
        // children.
        waitUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        val first = list.getChildAt(0)
        // The newer watchTime (2000) comes first. Its label is the name, two spaces, then the
        // episode.
        assertNotNull(first.findText("乙  第5集"))
        assertNotNull(first.findText(DateUtil.formatToStr(2_000L, "yyyy-MM-dd")))
        assertFalse(page.findText(app.getString(R.string.not_have_watch_history))!!.isShown)
        first.performClick()
        // Tapping hands the drama id, episode and watched duration to the player provider
        // registered in startHost, which logs them.
        assertEquals("play 2 episode 5 from 70", ShadowLog.getLogsForTag("Player").single().msg)
    }

    @Test
    fun emptyHistoryShowsEmptyState() {
        val page = open()
        waitUntil { page.findText(app.getString(R.string.not_have_watch_history))!!.isShown }
    }
}
