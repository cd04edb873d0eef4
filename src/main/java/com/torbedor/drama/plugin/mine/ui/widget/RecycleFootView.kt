/*
 * Builds a 60dp-high end-of-list footer in code: a short message centered between two thin
 * horizontal lines, with 20dp padding at both ends.
 */
package com.torbedor.drama.plugin.mine.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel

/**
 * 列表底部视图
 */
class RecycleFootView(context: Context) : LinearLayout(context) {
    init {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dipToPixel(60f))
        setPadding(dipToPixel(20f), 0, dipToPixel(20f), 0)
        gravity = Gravity.CENTER
        View(context).apply {
            setBackgroundColor(resources.getColor(R.color.line_color))
            // Both lines have zero width and weight 1, so they equally share the width left after
            // the text and its 5dp margins. That split keeps the message centered.
            addView(this, LinearLayout.LayoutParams(0, dipToPixel(0.5f)).apply {
                weight = 1f
            })
        }
        TextView(context).apply {
            text = "已经到底了，没有更多了"
            textSize = 10f
            setTextColor(resources.getColor(R.color.item_h3_text_color))
            // The text is sized to its content, so only the two lines stretch to fill the row.
            addView(this, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    leftMargin = dipToPixel(5f)
                    rightMargin = dipToPixel(5f)
                })
        }
        View(context).apply {
            setBackgroundColor(resources.getColor(R.color.line_color))
            addView(this, LinearLayout.LayoutParams(0, dipToPixel(0.5f)).apply {
                weight = 1f
            })
        }
    }
}
