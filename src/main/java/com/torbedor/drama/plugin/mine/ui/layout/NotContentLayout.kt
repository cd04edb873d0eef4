/*
 * Builds a centred empty-state view: a fixed image above a caller-supplied message, filling its
 * parent.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel

class NotContentLayout(context: Context, tipInfo: String) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        // MATCH_PARENT in both directions together with Gravity.CENTER keeps the image and message
        // in the middle of whatever space the parent gives.
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        gravity = Gravity.CENTER

        addView(
            ImageView(context).apply {
                setImageResource(R.drawable.not_content_img)
            },
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                bottomMargin = dipToPixel(10f)
            }
        )

        addView(
            TextView(context).apply {
                // The message is fixed at construction; no method changes it later.
                text = tipInfo
                textSize = 14f
                setTextColor(0x80333333.toInt())
            },
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        )
    }
}
