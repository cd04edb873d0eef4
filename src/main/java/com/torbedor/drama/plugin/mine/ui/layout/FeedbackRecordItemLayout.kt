/*
 * Builds one feedback-record list row entirely in code, stacked vertically. The stack is a date
 * label, then a fixed 50dp row holding a one-line content text, a reply label and an arrow, then a
 * 1dp divider. All four lateinit fields are assigned in init, so callers can read them right after
 * construction to replace the placeholder texts and the reply state.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel

/**
 * 描述：反馈记录item
 */
class FeedbackRecordItemLayout(context: Context) : LinearLayout(context) {

    lateinit var mDateTv: TextView

    lateinit var mContentTv: TextView

    lateinit var mReplyTv: TextView

    lateinit var mContentLayout: View

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.parseColor("#fcfcfc"))
        orientation = VERTICAL
        setPadding(20f.dipToPixel(), 0, 20f.dipToPixel(), 0)

        // Starts with a fixed placeholder date, which shows until a caller sets mDateTv's text.
        mDateTv = TextView(context).apply {
            textSize = 12f
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(resources.getColor(R.color.item_h3_text_color))
            text = "2022-05-02"
        }
        addView(mDateTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = 16f.dipToPixel()
            bottomMargin = 16f.dipToPixel()
        })

        // One line with an END ellipsis keeps long feedback on a single line, so it fits inside
        // the fixed 50dp content row.
        mContentTv = TextView(context).apply {
            textSize = 13f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(resources.getColor(R.color.item_h1_text_color))
            text = "这是测试数据稍等 "
        }

        mReplyTv = TextView(context).apply {
            textSize = 13f
            gravity = Gravity.CENTER_VERTICAL
            // The hex literal has its top bit set and exceeds Int range, so Kotlin types it as
            // Long; toInt keeps the same ARGB bits as an opaque colour.
            setTextColor(0xFF60A6F8.toInt())
            text = "已回复"
        }

        // This inner LinearLayout keeps the default horizontal orientation, so content, reply
        // label and arrow sit side by side.
        mContentLayout = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // Zero width with weight 1 gives the content text only the width left over after the
            // reply label and arrow are measured, so those two stay visible.
            addView(mContentTv, LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            })
            addView(mReplyTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                rightMargin = 8f.dipToPixel()
            })
            addView(ImageView(context).apply {
                setImageResource(R.drawable.arrow_next)
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        addView(mContentLayout, LayoutParams(LayoutParams.MATCH_PARENT, 50f.dipToPixel()))
        addView(View(context).apply {
            setBackgroundResource(R.color.divider_color)
        }, LayoutParams(LayoutParams.MATCH_PARENT, 1f.dipToPixel()))
    }
}
