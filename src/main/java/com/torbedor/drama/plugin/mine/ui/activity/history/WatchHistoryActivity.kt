/*
 * Shows the watch history of the account named by account().getName(). The views are built in code
 * with the plug-in context, under a title bar whose back button finishes the activity. A Room
 * LiveData feeds the list and toggles an empty-state view that sits over the list in the same
 * frame.
 */
package com.torbedor.drama.plugin.mine.ui.activity.history

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binder.getter.AppContext
import com.torbedor.app.account.api.account
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.base.MineBaseActivity
import com.torbedor.drama.plugin.mine.db.DbUtil
import com.torbedor.drama.plugin.mine.ui.adapter.WatchItemAdapter
import com.torbedor.drama.plugin.mine.ui.layout.NotContentLayout
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar

/**
 * The current account's watch history, newest first; the empty state when there is none.
 */
class WatchHistoryActivity : MineBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val context = AppContext.getPluginContext()
        val adapter = WatchItemAdapter(context)
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val empty = NotContentLayout(context, context.getString(R.string.not_have_watch_history))
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Inside apply, resources belongs to the LinearLayout, so the colour comes from the
            // plug-in context the layout was built with.
            setBackgroundColor(resources.getColor(R.color.f5f5f5))
            addView(CommonTitleBar(context).apply {
                setTitle(context.getString(R.string.watch_history_text))
                setBackClick { finish() }
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(FrameLayout(context).apply {
                addView(list, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                // Because it is added second, the empty view draws above the list; hiding it
                // reveals the list.
                addView(empty, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        })
        // With this activity as owner, rows arrive only while it is at least started, and the
        // observer is dropped on destroy. Each change to video_history delivers a new list.
        DbUtil.roomDb.getVideoHistoryDao().findVideoHistoryLiveData(account().getName()).observe(this) {
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            adapter.setData(it.toMutableList())
        }
    }
}
