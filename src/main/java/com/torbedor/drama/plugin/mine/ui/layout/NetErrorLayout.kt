/*
 * Builds a centred no-network placeholder with an icon, a half-transparent message and a rounded
 * reload button stacked vertically. Tapping the button only calls reloadClick. The view keeps no
 * state, so retrying and removing this view are up to the caller.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel

/**
 * 描述：无网络的状态
 */
class NetErrorLayout(context: Context, reloadClick: () -> Unit) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        // Filling the parent both ways while using CENTER gravity keeps the three children centred
        // in whatever container holds this view.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        addView(ImageView(context).apply {
            setImageResource(R.drawable.net_not_connect)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = 18f.dipToPixel()
        })
        addView(TextView(context).apply {
            text = context.resources.getText(R.string.network_error_text)
            textSize = 14f
            // The 0x80 alpha byte draws the grey text at about half opacity; toInt is needed
            // because this literal exceeds Int range and is typed as Long.
            setTextColor(0x80333333.toInt())
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = 30f.dipToPixel()
        })
        addView(TextView(context).apply {
            text = context.resources.getText(R.string.click_reload_text)
            textSize = 13f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                val radius = 18f.dipToPixel().toFloat()
                // GradientDrawable takes an x and y radius for each of the four corners. All eight
                // are 18dp here, half the button's 36dp height, so the short ends come out fully
                // round.
                cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                setColor(context.resources.getColor(R.color.EB5E2F))
            }
            setOnClickListener {
                reloadClick.invoke()
            }
        },LayoutParams(114f.dipToPixel(),36f.dipToPixel()))
    }
}
