/*
 * Builds a 50dp-high title bar in code: a bold, centered title spread across the full width, with
 * a 50dp square back icon laid over its left end. Callers fill the title through setTitle and give
 * the icon its action through setBackClick or setBackIconResource. Until one of those runs, the
 * icon has no click listener.
 */
package com.torbedor.drama.plugin.mine.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel

/**
 * 公用标题栏
 */
class CommonTitleBar(context: Context) : RelativeLayout(context) {
    private lateinit var mTitleTv: TextView
    private lateinit var mBackImg: ImageView

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPixel(50f))
        //标题
        mTitleTv = TextView(context).apply {
            textSize = 18f
            setTextColor(context.resources.getColor(R.color.black_222222))
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // The title spans the whole bar rather than only the space beside the icon, so its
            // text is centered on the bar itself.
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPixel(50f)).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }
            addView(this, lp)
        }
        //返回
        mBackImg = ImageView(context).apply {
            setImageResource(R.drawable.black_back_icon)
            scaleType = ImageView.ScaleType.CENTER
            // Because it is added after the title, the icon is drawn above the title's left end
            // and is offered touches there first.
            addView(this, RelativeLayout.LayoutParams(dipToPixel(50f), dipToPixel(50f)))
        }
    }

    /**
     * 设置返回监听
     */
    fun setBackClick(onClick: () -> Unit) {
        mBackImg.setOnClickListener { onClick.invoke() }
    }


    /**
     * 设置返回按钮icon
     */
    fun setBackIconResource(resources: Int, onClick: () -> Unit) {
        // Replaces both the icon and any earlier click action.
        mBackImg.setImageDrawable(context.resources.getDrawable(resources))
        mBackImg.setOnClickListener { onClick.invoke() }
    }

    /**
     * 设置标题
     */
    fun setTitle(text: String, textColor: Int = context.resources.getColor(R.color.black_222222), textSize: Float = 18f) {
        // Color and size default to the initial style, so a call with only text also resets any
        // earlier custom color or size.
        mTitleTv.text = text
        mTitleTv.setTextColor(textColor)
        mTitleTv.textSize = textSize
    }
}
