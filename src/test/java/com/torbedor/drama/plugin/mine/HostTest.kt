package com.torbedor.drama.plugin.mine

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.drama.plugin.mine.db.DbUtil
import com.torbedor.mmkvstore.KVStorage
import com.torbedor.utils.livedatabus.LiveDataBus
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Tests start in the host, logged out, with no watch history and no WeChat code pending. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    lateinit var app: Application

    @Before
    fun startHost() {
        app = HostExample.startHost()
        MineProvider.sp.edit().clear().commit()
        KVStorage.obtainSP("host_account").edit().clear().commit()
        background { DbUtil.roomDb.getVideoHistoryDao().clearTable() }
        LiveDataBus.get().destroy()
        ShadowLog.clear()
    }

    /** Runs [block] off the main thread (Room refuses the main thread) and returns its result. */
    fun <T> background(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /** Runs the main looper until [done] holds (background work lands there), 5 s at most. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun tracked(event: String) = ShadowLog.getLogsForTag("Track").map { it.msg }.filter { it.startsWith("$event ") }

    fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    fun View.findText(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }
}
