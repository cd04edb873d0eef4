// Stand-in for the host's image library: a resource id, a file path or an http(s) URL into an
// ImageView (URLs are fetched on a background thread), with rounded corners.
package com.torbedor.app.image.api

import android.graphics.BitmapFactory
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import java.net.URL

class ImageOptions {
    var radius = 0
    fun radius(px: Int) { radius = px }
}

fun ImageView.loadImage(src: Any?, block: ImageOptions.() -> Unit = {}) {
    val options = ImageOptions().apply(block)
    if (options.radius > 0) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, options.radius.toFloat())
        }
        clipToOutline = true
    }
    when {
        src is Int && src != 0 -> setImageResource(src)
        src is String && src.startsWith("http") -> Thread {
            val bitmap = runCatching { URL(src).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            if (bitmap != null) post { setImageBitmap(bitmap) }
        }.start()
        src is String && src.isNotEmpty() -> BitmapFactory.decodeFile(src)?.let { setImageBitmap(it) }
    }
}
