/*
 * Shows the feedback screen by placing a FeedBackFragment over the whole content area. onCreate
 * lets the proxy base run first, then gives the status and navigation bars the f5f5f5 color with
 * dark status-bar text and fitted system windows, and last commits the fragment replace.
 */
package com.torbedor.drama.plugin.mine.ui.activity

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.fragment.FeedBackFragment
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy

class FeedBackActivity : AppCompatBaseActivityProxy() {

    override fun getThemeName(): String {
        return "Theme.AppCompat.Light.NoActionBar"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .barColor(R.color.f5f5f5)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Runs on every onCreate, including recreation, so a new FeedBackFragment replaces any
        // fragment the manager restored.
        transaction.replace(android.R.id.content, FeedBackFragment())
        transaction.commit()
    }
}
