// Stand-in for the web plug-in: IWebProvider, and a provider that opens the page with a view
// intent (the title goes along as an extra).
package com.torbedor.tv.web.api

import android.content.Context
import android.content.Intent
import android.net.Uri

interface IWebProvider {
    fun startToH5(url: String, title: String)
}

class WebProviderStandIn(private val context: Context) : IWebProvider {
    override fun startToH5(url: String, title: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .putExtra("title", title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
