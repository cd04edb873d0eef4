/*
 * Loads the plug-in the way a host would, mounts its Mine tab in a plain FragmentActivity and
 * prints the tab's visible text. startHost sets up the contexts and creates the plug-in's
 * Application. It registers routes and providers, including an HTTP fetcher aimed at the shared
 * MineServer, so it must run before anything is built through Router. Every HostTest calls it from
 * @Before: the server starts on first use and is then reused, while pluginApp is replaced on each
 * call.
 */
package com.torbedor.drama.plugin.mine

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.binder.getter.AppContext
import com.torbedor.app.net.api.HttpApi
import com.torbedor.app.net.api.HttpFetcher
import com.torbedor.app.server.MineServer
import com.torbedor.drama.player.PlayerProviderStandIn
import com.torbedor.drama.plugin.mine.ui.fragment.mine.MineFragment
import com.torbedor.modulep.base.PluginBaseApp
import com.torbedor.router.api.Router
import com.torbedor.tv.web.api.WebProviderStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: the host's part (Robolectric is Android) loads the plug-in, then shows its Mine tab
 * in a host activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    companion object {
        val server: MineServer by lazy { MineServer().start() }

        /** The plug-in's Application, which the host hands configuration changes on to. */
        lateinit var pluginApp: PluginBaseApp

        /** What the host does when it loads the plug-in. */
        fun startHost(): Application {
            val app = RuntimeEnvironment.getApplication()
            AppContext.init(app, app)
            // The plugin context is attached before onCreate, the same order Android uses for an
            // Application.
            pluginApp = PluginBaseApp().apply { attachBaseContext(AppContext.getPluginContext()); onCreate() }
            Router.getInstance().register(MineProvider::class.java)
            Router.getInstance().register(MineFragment::class.java)
            Router.getInstance().addProvider("/main/net/fetcher", HttpFetcher(server.baseUrl))
            Router.getInstance().addProvider("/main/web/provider/", WebProviderStandIn(app))
            Router.getInstance().addProvider("/plugin/pluginwebdiff_tv_player/player/provider", PlayerProviderStandIn())
            HttpApi.urlParams["p2"] = "1100"
            return app
        }

        /**
         * Walks the tree depth-first in child order. A view that is not VISIBLE drops its whole
         * subtree, and views that are neither TextView nor ViewGroup add nothing. For example, a
         * visible layout holding a GONE TextView "a" and a visible one "b" gives ["b"].
         */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @Test
    fun showMineTab() {
        startHost()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = Router.getInstance().build("/mine/maintab") as Fragment
        // commitNow makes the fragment's view exist before requireView below; a plain commit would
        // leave the transaction pending on the looper.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        println("Mine tab shows: " + texts(tab.requireView()).filter { it.isNotEmpty() })
    }
}
